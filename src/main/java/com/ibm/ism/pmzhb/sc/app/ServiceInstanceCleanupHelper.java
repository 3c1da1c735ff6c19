/*
 * Force-deletes a service instance by first clearing the records that still depend on it. It finds
 * the instance's workorders once and groups them by site, and that map feeds two steps: closing
 * request correlations and stopping active workflow instances. Next it runs an optional custom
 * cleanup action on a freshly read copy of the instance. Then it sets the instance and its
 * reservation record to CANCELED and marks the instance deleted. Each step catches every Throwable
 * and only prints it, so a failing step never stops the steps after it.
 */
package com.ibm.ism.pmzhb.sc.app;

import com.ibm.ism.pmzhb.app.generated.COMMONCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import psdi.common.action.ActionRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.workflow.WFInstanceRemote;

public class ServiceInstanceCleanupHelper
{
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Software Inc.\n5724-W78\n(C) Copyright Example Software Inc. 2010\nAll Rights Reserved\n" +
	"US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Software Inc.";

	private static final Class CLASS = ServiceInstanceCleanupHelper.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Holds the values later steps need for each workorder, all set only in the constructor. The
	 * numeric id is matched against workflow OWNERID, and the WONUM/SITEID pair is matched against
	 * request correlations.
	 */
	private static class WorkorderIdentity
	{
		private long workorderId = 0;
		private String wonum = null;
		private String siteId = null;

		WorkorderIdentity(long workorderId, String wonum, String siteId)
		{
			this.workorderId = workorderId;
			this.wonum = wonum;
			this.siteId = siteId;
		}

		public String getSiteId() {return siteId;}

		public String getWonum() {return wonum;}

		public long getWorkorderId() {return workorderId;}

	};

	/**
	 * The order matters: the workorder map is read before anything changes, and the status change
	 * and delete come last. delete() only marks the caller's record, so the status change and
	 * deletion are committed when the caller saves its set.
	 */
	public static void performServiceInstanceForceDelete(ServiceInstanceMboRemote serviceInstance) throws RemoteException, MXException
	{
		final String METHOD = "performServiceInstanceForceDelete";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);

		// The map is built once because the correlation and workflow steps both query by these
		// workorders; an empty map means no workorder was linked or the lookup failed.
		Map<String, List<WorkorderIdentity>> siWorkorders = getServiceInstanceWorkorders(serviceInstance);
		cleanupRequestCorrelations(serviceInstance, siWorkorders);
		cleanupWorkflowInstances(serviceInstance, siWorkorders);
		cleanupReservations(serviceInstance);
		performCustomCleanup(serviceInstance);
		changeServiceInstanceStatus(serviceInstance);
		serviceInstance.delete();

		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
	}

	/**
	 * Runs the ACTION named in CUSTOM_CLEANUP_ACTION, if that attribute is set and a matching
	 * ACTION row exists. The action gets a copy of the instance re-read by unique id into its own
	 * set, and that set is saved here. A null attribute or no matching row leaves everything
	 * untouched.
	 */
	private static void performCustomCleanup(ServiceInstanceMboRemote serviceInstance)
	{
		final String METHOD = "performCustomCleanup";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);

		MboSetRemote siSet = null;
		try
		{
			if (!serviceInstance.isNull(SCMBO.A_PMZHBSSVCI.CUSTOM_CLEANUP_ACTION.toString()))
			{
				String action = serviceInstance.getString(SCMBO.A_PMZHBSSVCI.CUSTOM_CLEANUP_ACTION.toString());
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "Found custom cleanup action " + action);

				// Quotes are doubled so an action name containing ' stays one SQL literal. The
				// relationship name carries the action name, so each action gets its own related
				// set.
				MboSetRemote actionSet = serviceInstance.getMboSet("ACTION_" + action, "ACTION", "ACTION = '" + action.replace("'", "''") + "'");
				if (actionSet.count() > 0)
				{
					// Only the first matching ACTION row is used.
					ActionRemote customCleanupAction = (ActionRemote)actionSet.getMbo(0);
					siSet = MboHelper.getMboSetFromMXServer(SCMBO.PMZHBSSVCI.PMZHBSSVCI.toString(), serviceInstance);
					// After reset, index 0 holds the one row whose PMZHBSSVCIID equals this
					// instance's unique id.
					siSet.setWhere(SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID + " = " + serviceInstance.getUniqueIDValue());
					siSet.reset();
					MboRemote serviceInstance2 = siSet.getMbo(0);

					LogHelper.debugNote(LOGGER, CLASS, METHOD, "Calling custom cleanup action");
					customCleanupAction.executeAction(serviceInstance2);

					siSet.save();
				}
			}
		}
		catch (Throwable t)
		{
			// Any failure, including one thrown by the custom action, is only printed, so the
			// force delete goes on to the status change and delete.
			t.printStackTrace();
		}
		finally
		{
			// Closing in finally releases the separate set even when the action or save throws.
			try
			{
				if (siSet != null)
					siSet.close();
			}
			catch (Throwable t)
			{
				t.printStackTrace();
			}
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
	}

	/**
	 * Returns the linked workorders keyed by SITEID. For example, spec rows pointing at W1 and W2
	 * in site S1 and W3 in S2 give {S1:[W1,W2], S2:[W3]}. It returns an empty map when nothing
	 * matches or the query throws.
	 */
	private static Map<String, List<WorkorderIdentity>> getServiceInstanceWorkorders(ServiceInstanceMboRemote serviceInstance)
	{
		final String METHOD = "getServiceInstanceWorkorders";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);

		Map<String, List<WorkorderIdentity>> workorders = new HashMap<String, List<WorkorderIdentity>>();
		try
		{
			// workorders are linked to the service instance through a classification spec holding its id
			String wospecWonumSelectClause = "(select WONUM from WORKORDERSPEC" +
				" where ASSETATTRID = '" + COMMONCLASSIFICATION.A_PMZHBCLSWOCLASS.PMZHB_PMZHBSSVCIID +
				"' and NUMVALUE = " + serviceInstance.getUniqueIDValue() +
				" and WORKORDERSPEC.SITEID = WORKORDER.SITEID)";
			String wospecSiteidSelectClause = "(select SITEID from WORKORDERSPEC" +
				" where ASSETATTRID = '" + COMMONCLASSIFICATION.A_PMZHBCLSWOCLASS.PMZHB_PMZHBSSVCIID +
				"' and NUMVALUE = " + serviceInstance.getUniqueIDValue() + ")";
			// The WONUM subselect is tied to the workorder's own SITEID, so only a workorder
			// whose number and site come from the same spec row matches.
			String whereClause = "WONUM in " + wospecWonumSelectClause +
				" and SITEID in " + wospecSiteidSelectClause;
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Selecting workorders for whereClause " + whereClause);

			MboSetRemote woSet = serviceInstance.getMboSet("ALL_WORKORDERS_" + serviceInstance.getUniqueIDValue(), "WORKORDER", whereClause);
			int woCount = woSet.count();
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Found " + woCount + " workorders");
			for (int i = 0; i < woCount; i++)
			{
				MboRemote wo = woSet.getMbo(i);
				long workorderId = wo.getLong("WORKORDERID");
				String wonum = wo.getString("WONUM");
				String siteId = wo.getString("SITEID");
				// A site's list is created the first time the site is seen. Putting it back on
				// every pass stores the same list object again.
				List<WorkorderIdentity> woList = (workorders.containsKey(siteId) ? workorders.get(siteId) : new LinkedList<WorkorderIdentity>());
				woList.add(new WorkorderIdentity(workorderId, wonum, siteId));
				workorders.put(siteId, woList);
			}
			woSet.close();
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);

		return workorders;
	}

	/**
	 * Builds one predicate per site and ORs them. For {S1:[W1,W2], S2:[W3]} the result is roughly
	 * (site = 'S1' and wonum in ('W1','W2')) or (site = 'S2' and wonum in ('W3')). This way a
	 * WONUM only matches within its own site.
	 */
	private static void cleanupRequestCorrelations(ServiceInstanceMboRemote serviceInstance, Map<String, List<WorkorderIdentity>> siWorkorders)
	{
		final String METHOD = "cleanupRequestCorrelations";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);

		MboSetRemote rcSet = null;
		try
		{
			List<String> selectClauses = new LinkedList<String>();
			for (String siteId : siWorkorders.keySet())
			{
				// Site ids and workorder numbers get their single quotes doubled before being
				// placed inside SQL literals.
				String selectClause = WASMBO.A_PMZHBCRQCOL.SITEID + " = '" + siteId.replace("'", "''") +
					"' and " + WASMBO.A_PMZHBCRQCOL.WONUM + " in (";
				boolean firstWO = true;
				for (WorkorderIdentity woIdentity : siWorkorders.get(siteId))
				{
					String wonum = woIdentity.getWonum().replace("'", "''");
					// Only the first number is written without a leading comma, which gives
					// 'W1','W2' rather than ,'W1','W2'.
					selectClause = selectClause + (firstWO ? "'" + wonum + "'" : ",'" + wonum + "'");
					firstWO = false;
				}
				selectClause = selectClause + ")";
				selectClauses.add(selectClause);
			}

			// without workorders an empty where clause would select every request correlation
			if (selectClauses.isEmpty())
			{
				LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
				return;
			}

			String whereClause = "";
			boolean firstSelectClause = true;
			for (String selectClause : selectClauses)
			{
				// The first site predicate has no leading " or ", so the joined clause starts with
				// a parenthesis.
				whereClause = whereClause + (firstSelectClause ? "(" + selectClause + ")" : " or (" + selectClause + ")");
				firstSelectClause = false;
			}

			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Looking up request correlations for whereClause " + whereClause);
			rcSet = MboHelper.getMboSetFromMXServer(WASMBO.PMZHBCRQCOL.PMZHBCRQCOL.toString(), serviceInstance);
			rcSet.setWhere(whereClause);
			rcSet.reset();
			int rcCount = rcSet.count();
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Found " + rcCount + " request correlations");
			for (int i = 0; i < rcCount; i++)
			{
				MboRemote rc = rcSet.getMbo(i);
				// A correlation is closed if FINISHED is empty or PROCESSED is false. Rows that
				// are already finished and processed are left as they are.
				if (rc.isNull(WASMBO.A_PMZHBCRQCOL.FINISHED.toString()) ||
					!rc.getBoolean(WASMBO.A_PMZHBCRQCOL.PROCESSED.toString()))
				{
					LogHelper.debugNote(LOGGER, CLASS, METHOD, "Closing request correlation " + rc.getUniqueIDValue());
					// FINISHED is stamped with the server's current date, and PROCESSED is set so
					// the row also counts as handled.
					rc.setValue(WASMBO.A_PMZHBCRQCOL.FINISHED.toString(), MXServer.getMXServer().getDate());
					rc.setValue(WASMBO.A_PMZHBCRQCOL.PROCESSED.toString(), true);
				}
			}

			// One save after the loop writes every changed correlation; if anything above threw,
			// this is skipped and the error is only printed.
			rcSet.save();
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
		finally
		{
			try
			{
				if (rcSet != null)
					rcSet.close();
			}
			catch (Throwable t)
			{
				t.printStackTrace();
			}
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
	}

	/**
	 * Stops every active landscape workorder workflow whose OWNERID is one of the instance's
	 * WORKORDERIDs, e.g. ACTIVE = 1 and OWNERTABLE = 'PMZHBWLSWO' and OWNERID in (101,102).
	 */
	private static void cleanupWorkflowInstances(ServiceInstanceMboRemote serviceInstance, Map<String, List<WorkorderIdentity>> siWorkorders)
	{
		final String METHOD = "cleanupWorkflowInstances";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);

		MboSetRemote wfSet = null;
		try
		{
			String whereClause = "ACTIVE = 1 and OWNERTABLE = '" + WASMBO.PMZHBWLSWO.PMZHBWLSWO + "' and OWNERID in (";
			boolean firstWO = true;
			for (String siteId : siWorkorders.keySet())
				for (WorkorderIdentity woIdentity : siWorkorders.get(siteId))
				{
					// Wrapping the first id in Long.valueOf makes both ternary branches objects.
					// Concatenation then yields "101" for the first id and ",102" for each later
					// one.
					whereClause = whereClause + (firstWO ? Long.valueOf(woIdentity.getWorkorderId()) : "," + woIdentity.getWorkorderId());
					firstWO = false;
				}
			whereClause = whereClause + ")";

			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Looking up workflow instances for whereClause " + whereClause);
			wfSet = MboHelper.getMboSetFromMXServer("WFINSTANCE", serviceInstance);
			wfSet.setWhere(whereClause);
			wfSet.reset();
			int wfCount = wfSet.count();
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Found " + wfCount + " workflow instances");
			for (int i = 0; i < wfCount; i++)
			{
				WFInstanceRemote wfInstance = (WFInstanceRemote)wfSet.getMbo(i);
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "Trying to stop workflow with WFID " + wfInstance.getInt("WFID") +
					" and PROCESSNAME " + wfInstance.getString("PROCESSNAME"));
				// Each active instance is stopped with an empty string argument. The WFID and
				// PROCESSNAME are logged before the stop, so a failure can be traced to one
				// workflow.
				wfInstance.stopWorkflow("");
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "Workflow stopped successfully");
			}

			// The stopped instances' changes are written with one save on the set.
			wfSet.save();
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
		finally
		{
			try
			{
				if (wfSet != null)
					wfSet.close();
			}
			catch (Throwable t)
			{
				t.printStackTrace();
			}
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
	}

	private static void cleanupReservations(ServiceInstanceMboRemote serviceInstance) {
		final String METHOD = "cleanupReservations";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);

		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);

	}

	/**
	 * Moves the instance to CANCELED through changeMaxStatus, passing null for both extra
	 * arguments. It then sets the first reservation record's STATUS to the same string, which
	 * equals the reservation record's own STATUS_CANCELED value. Both changes stay in the caller's
	 * sets.
	 */
	private static void changeServiceInstanceStatus(ServiceInstanceMboRemote serviceInstance)
	{
		final String METHOD = "changeServiceInstanceStatus";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);

		try
		{
			serviceInstance.changeMaxStatus(ServiceInstanceMboRemote.STATUS_CANCELED, null, null);
			// getMbo(0) gives null on an empty related set, so an instance without a reservation
			// record only has its own status changed.
			MboRemote sirr = serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.INSTANCE_RESERVATION_RECORD.toString()).getMbo(0);
			if (sirr != null)
				sirr.setValue(SCMBO.A_PMZHBSSVCIRR.STATUS.toString(), ServiceInstanceMboRemote.STATUS_CANCELED);
		}
		catch (Throwable t)
		{
			// A failure here is only printed, and the caller still goes on to delete the instance.
			t.printStackTrace();
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
	}

}
