/*
 * Creates landscape work orders and operation work orders, and at service start activates the
 * newest revision of three workflow processes. The three-argument createLandscapeWorkorder calls
 * the four-argument form with validation on, which calls the five-argument form with no context
 * mbo. The five-argument form builds one unsaved work order plus one status record and returns
 * their set. The three-argument form then saves and closes that set and returns the new id. Every
 * creation path locks on the shared static object syncLandscapeWorkorderService, so building and
 * saving work orders is serialized across threads of this JVM.
 */
package com.ibm.ism.pmzhb.was.mbo;

import com.ibm.ism.pmcom.PmComWOService;
import com.ibm.ism.pmzhb.app.generated.COMMONCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.UUID;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.workflow.WFProcessRemote;

/**
 * LandscapeWorkorderService service implementation.
 */
public class LandscapeWorkorderService extends PmComWOService implements
	LandscapeWorkorderServiceRemote {
	/**
	 * Instantiates a new LandscapeWorkorderService.
	 *
	 * @throws RemoteException the remote  exception
	 *
	 */
	public LandscapeWorkorderService() throws RemoteException {

	}

	/**
	 * Instantiates a new LandscapeWorkorderService with MXServer.
	 *
	 * @param mxServer the mx server name
	 *
	 * @throws RemoteException the remote  exception
	 */
	public LandscapeWorkorderService(MXServer mxServer)
		throws RemoteException {
		super(mxServer);

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see psdi.server.AppService#init()
	 */
	@Override
	public void init() {
		super.init();

		// Any Throwable from the listener setup or a workflow activation is caught here, so init
		// itself never throws; a failure in one step skips every later step in this block.
		try {
			// Runs before any workflow activation; if it throws, none of the three workflows below
			// are activated.
			LandscapeWorkorderStatusChangeListener.init();

			// Activate latest revisions of workflows
			activateLatestWorkflowRevision("PMZHBCEHWF");
			activateLatestWorkflowRevision("PMZHBSIWWA");
			activateLatestWorkflowRevision("PMZHBSIMOD");


		}
		catch (final Throwable t) {
			// The failure is wrapped with the "system" group, key "ServiceInitFailed" and the
			// original cause, and it is only logged as fatal, not rethrown.
			final MXException mxe =
				new MXApplicationException("system", "ServiceInitFailed", t);
			getServiceLogger().fatal(mxe);
		}

	}

	/**
	 * Activates the latest revision of the given workflow process.
	 *
	 * @param processName
	 *            the process name
	 *
	 * @throws RemoteException
	 *             the remote exception
	 * @throws MXException
	 *             the MX exception
	 */
	private void activateLatestWorkflowRevision(final String processName)
		throws RemoteException, MXException {

		final String METHOD = "activateLatestWorkflowRevision";
		LogHelper.debugEntry(LOGGER,
			LandscapeWorkorderService.CLASS, METHOD, processName);
		// A fresh standalone WFProcess set owned by this method; the finally block closes it
		// whether the lookup, activation or save succeeds or fails.
		final MboSetRemote workflowSet =
			MboHelper.getMboSetFromMXServer("WFProcess");
		try {

			LogHelper.debugNote(LOGGER,
				LandscapeWorkorderService.CLASS, METHOD,
				"Looking up latest revision of workflow " + processName);
			// The subquery picks the highest PROCESSREV for the name, so only the newest revision
			// is loaded, active or not. For example, with revisions 1, 2 and 3 on record, only
			// revision 3 is selected.
			workflowSet.setWhere("PROCESSNAME = '" + processName
				+ "' and PROCESSREV = "
				+ "(select max(PROCESSREV) from WFPROCESS where PROCESSNAME = '"
				+ processName + "')");
			// The reset makes the new where clause take effect before count() is read.
			workflowSet.reset();
			final int count = workflowSet.count();
			// A count of 0 means no process of that name exists; this is logged as an error and
			// not thrown, so init goes on with the next workflow.
			if (count > 0) {
				final WFProcessRemote proc =
					(WFProcessRemote) workflowSet.getMbo(0);
				final String s = proc.getString("PROCESSNAME");
				final int rev = proc.getInt("PROCESSREV");
				final boolean isActive = proc.getBoolean("ACTIVE");
				LogHelper.debugNote(LOGGER,
					LandscapeWorkorderService.CLASS, METHOD,
					"Found process revision " + rev + "; active = " + isActive);
				// An already active newest revision is left untouched and nothing is saved.
				if (!isActive) {
					try {
						LogHelper.debugNote(LOGGER,
							LandscapeWorkorderService.CLASS, METHOD,
							"Activating process with revision " + rev);
						// Activation and save are both inside the inner try, so a failure in
						// either is only logged at debug level and does not stop init.
						proc.makeProcessActive();
						workflowSet.save();
					}
					catch (final Exception e) {
						LogHelper.debugNote(LOGGER,
							LandscapeWorkorderService.CLASS, METHOD,
							"Failed to activate Workflow " + s + " ("
								+ e.getMessage() + ")");
					}
				}
			}
			else {
				LogHelper.errorNote(LOGGER,
					LandscapeWorkorderService.CLASS, METHOD,
					"Failed to load latest revision of workflow " + processName);
			}
		}
		finally {
			workflowSet.close();
		}

		LogHelper.debugExit(LOGGER,
			LandscapeWorkorderService.CLASS, METHOD, "");
	}

	/**
	 * The class used for logging.
	 */
	private static final Class CLASS =
		LandscapeWorkorderService.class;

	/**
	 * Serial version UID.
	 */
	private static final long serialVersionUID = -5655307374161755480L;

	/**
	 * Logger name.
	 */
	private static final String LOGGER =
		"maximo.application.pmzhb";

	/**
	 * IBM copyright.
	 */
	static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of IBM"
			   + "\n5724-W78"
			   + "\n(C) Copyright IBM Corp. 2010"
			   + "\nAll Rights Reserved"
			   + "\nUS Government Users Restricted Rights - Use, duplication or"
			   + "\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Synchronization Object.
	 */
	static private Object syncLandscapeWorkorderService = new Object();

	/*
	 * (non-Javadoc)
	 *
	 * @see com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderServiceRemote#
	 * createLandscapeWorkorder(long, long, long)
	 */
	public long createLandscapeWorkorder(final long managementPlanId,
		final long serviceInstanceId, final long serviceDefinitionId)
		throws MXException, RemoteException {

		final String METHOD = "createLandscapeWorkorder";
		LogHelper.debugEntry(LOGGER,
			LandscapeWorkorderService.CLASS, METHOD, "");

		// The id is read only after the set has been built successfully; any MXException is
		// rethrown rather than returned as a value.
		long workorderId = -1L;
		try {
			// Validation is forced on, so a negative id for the service instance, service
			// definition or management plan throws before anything is saved.
			final LandscapeWorkorderMboSetRemote woSet =
				createLandscapeWorkorder(managementPlanId, serviceInstanceId,
					serviceDefinitionId, true);

			// Get the created Workorder
			final LandscapeWorkorderMboRemote workorder =
				(LandscapeWorkorderMboRemote) woSet.getMbo(0);

			// The id is read from the new row before the save, and this is the value the caller
			// receives.
			workorderId = workorder.getUniqueIDValue();

			// Synchronize saving the set of workorders
			synchronized (LandscapeWorkorderService.syncLandscapeWorkorderService) {
				try {
					woSet.save();
				}
				finally {
					// The set is closed even when the save throws, so a failed save leaves no set
					// open.
					woSet.close();
				}
			}

		}
		catch (final MXException e) {
			LogHelper.debugNote(LOGGER,
				LandscapeWorkorderService.CLASS, METHOD,
				"MxException occurred:" + e.getLocalizedMessage());
			LogHelper.debugNote(LOGGER,
				LandscapeWorkorderService.CLASS, METHOD,
				"StackTrace:" + e.getStackTrace());
			e.printStackTrace();
			throw e;
		}

		LogHelper.debugExit(LOGGER,
			LandscapeWorkorderService.CLASS, METHOD, "");

		return workorderId;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderServiceRemote#
	 * createLandscapeWorkorder(long, long, long, boolean)
	 */
	public LandscapeWorkorderMboSetRemote createLandscapeWorkorder(final long managementPlanId,
		final long serviceInstanceId, final long serviceDefinitionId,
		final boolean checkForValidLswo)
		throws MXException, RemoteException {

		final String METHOD = "createLandscapeWorkorder";
		LogHelper.debugEntry(LOGGER,
			LandscapeWorkorderService.CLASS, METHOD, "");

		// A null context mbo makes the five-argument form take a standalone set from the server,
		// which the caller must save and close.
		final LandscapeWorkorderMboSetRemote woSet =
			createLandscapeWorkorder(
				managementPlanId, serviceInstanceId, serviceDefinitionId, null, checkForValidLswo);

		LogHelper.debugExit(LOGGER,
			LandscapeWorkorderService.CLASS, METHOD, "");

		return woSet;

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderServiceRemote#
	 * createLandscapeWorkorder(long, long, long, psdi.mbo.MboRemote, boolean)
	 */
	public LandscapeWorkorderMboSetRemote createLandscapeWorkorder(final long managementPlanId,
		final long serviceInstanceId, final long serviceDefinitionId,
		final MboRemote contextMbo, final boolean checkForValidLswo)
		throws MXException, RemoteException {
		final String METHOD = "createLandscapeWorkorder(long, long, long, MboRemote, boolean)";
		LogHelper.debugEntry(LOGGER,
			LandscapeWorkorderService.CLASS, METHOD, "");
		LandscapeWorkorderMboSetRemote woSet = null;
		// Synchronization of Workorder generation
		synchronized (LandscapeWorkorderService.syncLandscapeWorkorderService) {
			try {
				// With no context mbo the set comes straight from the server. Otherwise a child
				// set of the context mbo is used, named with a fresh UUID prefix so each call gets
				// its own set and not one already held under that name.
				if (contextMbo == null) {
				woSet =
					(LandscapeWorkorderMboSetRemote) MboHelper
						.getMboSetFromMXServer(WASMBO.PMZHBWLSWO.PMZHBWLSWO
							.toString());
				}
				else {
					woSet =
						(LandscapeWorkorderMboSetRemote) contextMbo
							.getMboSet(UUID.getUUID() + WASMBO.PMZHBWLSWO.PMZHBWLSWO
								.toString(), WASMBO.PMZHBWLSWO.PMZHBWLSWO
								.toString());
				}

				// Adds exactly one new work order row; every value below is set on this unsaved
				// row.
				final LandscapeWorkorderMboRemote workorder =
					(LandscapeWorkorderMboRemote) woSet.add();

				LogHelper.debugNote(LOGGER,
					LandscapeWorkorderService.CLASS, METHOD,
					"End of LandscapeWorkorder add()");

				// Set the workflow status using its external value
				final String newStateOfWorkorderAsExternalValue =
					MXServer.getMXServer().getMaximoDD().getTranslator()
						.toExternalDefaultValue("PMZHBCWFSTATUS",
							"INPREPARATION", workorder);
				workorder.setValue(
					WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString(),
					newStateOfWorkorderAsExternalValue);
				workorder.setValue(
					WASMBO.A_PMZHBWLSWO.WFINTSTATUSDATE.toString(),
					MXServer.getMXServer().getDate());
				LogHelper.debugNote(LOGGER,
					LandscapeWorkorderService.CLASS, METHOD, "Set "
						+ WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString()
						+ " to="
						+ newStateOfWorkorderAsExternalValue);
				// Setting PMZHBWLSWO classification value
				workorder
					.setValue(
						WASMBO.A_PMZHBWLSWO.CLASSSTRUCTUREID.toString(),
						COMMONCLASSIFICATION.PMZHBCLSWOCLASS.PMZHBCLSWOCLASS
							.toString());
				LogHelper.debugNote(
					LOGGER,
					LandscapeWorkorderService.CLASS,
					METHOD,
					"Set Classification:"
						+ COMMONCLASSIFICATION.PMZHBCLSWOCLASS.PMZHBCLSWOCLASS
							.toString());

				// Setting PMZHB_PMZHBSSVCIID attribute value
				if (serviceInstanceId >= 0) {
					// A value of 0 or more counts as present. For each of the three ids in turn
					// (instance, definition, plan), a negative value either throws when
					// checkForValidLswo is set or logs a warning and leaves that spec attribute
					// unset.
					workorder.setSpecValue(
						COMMONCLASSIFICATION.A_PMZHBCLSWOCLASS.PMZHB_PMZHBSSVCIID.toString(),
						serviceInstanceId);
				}
				else {
					// With validation on, the first negative id stops the build. For example,
					// serviceInstanceId 7 with serviceDefinitionId -1 sets the instance id and
					// then throws CTJZH3118E before the plan id is checked.
					if (checkForValidLswo) {
						LogHelper.errorNote(
							LOGGER,
							LandscapeWorkorderService.CLASS,
							METHOD,
							"Service Deployment Instance Id is empty");
						throw new MXApplicationException("ctjzh",
							"CTJZH3118E");
					}
					LogHelper.warnNote(
						LOGGER,
						LandscapeWorkorderService.CLASS,
						METHOD,
						"Service Deployment Instance Id is empty");
				}

				// Setting PMZHB_PMZHBSSVCDID attribute value
				if (serviceDefinitionId >= 0) {
					workorder.setSpecValue(
						COMMONCLASSIFICATION.A_PMZHBCLSWOCLASS.PMZHB_PMZHBSSVCDID.toString(),
						serviceDefinitionId);
				}
				else {
					// The definition id fails with the same message key as the instance id,
					// CTJZH3118E.
					if (checkForValidLswo) {
						LogHelper
							.errorNote(
								LOGGER,
								LandscapeWorkorderService.CLASS,
								METHOD,
								"Service Definition Id is empty");
						throw new MXApplicationException(
							"ctjzh",
							"CTJZH3118E");
					}
					LogHelper
						.warnNote(
							LOGGER,
							LandscapeWorkorderService.CLASS,
							METHOD,
							"Service Definition Id is empty");
				}

				// Setting PMZHB_PMZHBSMPLNID attribute value
				if (managementPlanId >= 0) {
					workorder.setSpecValue(
						COMMONCLASSIFICATION.A_PMZHBCLSWOCLASS.PMZHB_PMZHBSMPLNID.toString(),
						managementPlanId);
				}
				else {
					// A missing management plan has its own message key, CTJZH3119E.
					if (checkForValidLswo) {
						LogHelper
							.errorNote(
								LOGGER,
								LandscapeWorkorderService.CLASS,
								METHOD,
								"Management Plan is empty");
						throw new MXApplicationException(
							"ctjzh",
							"CTJZH3119E");
					}
					LogHelper
						.warnNote(
							LOGGER,
							LandscapeWorkorderService.CLASS,
							METHOD,
							"Management Plan is empty");
				}

				// SITEID and WONUM are read from the new work order so they can be copied into its
				// status record below.
				final String siteid =
					workorder.getString(WASMBO.A_PMZHBWLSWO.SITEID.toString());
				workorder.getUniqueIDValue();
				final String wonum =
					workorder.getString(WASMBO.A_PMZHBWLSWOSTATUS.WONUM
						.toString());
				LogHelper.debugNote(LOGGER,
					LandscapeWorkorderService.CLASS, METHOD,
					WASMBO.A_PMZHBWLSWOSTATUS.WONUM.toString() + "=" + wonum);

				// The relationship clause "1=1" sets no condition; the status record is linked to
				// the work order only through the WONUM and SITEID values copied into it.
				final LandscapeWorkorderStatusMboSetRemote woStatusSet =
					(LandscapeWorkorderStatusMboSetRemote) workorder.getMboSet(
						WASMBO.PMZHBWLSWOSTATUS.PMZHBWLSWOSTATUS.toString(),
						WASMBO.PMZHBWLSWOSTATUS.PMZHBWLSWOSTATUS.toString(),
						"1=1");
				// Exactly one status record is added for each new work order.
				final LandscapeWorkorderStatusMboRemote woStatus =
					(LandscapeWorkorderStatusMboRemote) woStatusSet.add();
				woStatus.setValue(
					WASMBO.A_PMZHBWLSWOSTATUS.WONUM.toString(),
					wonum);
				woStatus.setValue(
					WASMBO.A_PMZHBWLSWOSTATUS.SITEID.toString(),
					siteid);

				// The new status record starts with wait status STARTED, stamped with the current
				// server date, and with SIINTSTATUS INITIAL.
				woStatus.setValue(
					WASMBO.A_PMZHBWLSWOSTATUS.WFINTWAITSTATUS
						.toString(),
					"STARTED");
				woStatus.setValue(
					WASMBO.A_PMZHBWLSWOSTATUS.WFINTWAITSTATUSDATE
						.toString(),
					MXServer.getMXServer().getDate());
				LogHelper.debugNote(
					LOGGER,
					LandscapeWorkorderService.CLASS,
					METHOD,
					"Set "
						+ WASMBO.A_PMZHBWLSWOSTATUS.WFINTWAITSTATUS
							.toString()
						+ " to="
						+ "STARTED");
				woStatus.setValue(
					WASMBO.A_PMZHBWLSWOSTATUS.SIINTSTATUS.toString(),
					"INITIAL");
			}
			catch (final MXException e) {
				LogHelper.debugNote(LOGGER,
					LandscapeWorkorderService.CLASS, METHOD,
					"MxException occurred:" + e.getLocalizedMessage());
				LogHelper.debugNote(LOGGER,
					LandscapeWorkorderService.CLASS, METHOD,
					"StackTrace:" + e.getStackTrace());
				// The exception leaves the lock and is rethrown; the half-built, unsaved set is
				// closed here when it came straight from the server.
				e.printStackTrace();
				// A set obtained from the context mbo is not closed here; it is left to that mbo.
				if (contextMbo == null && woSet != null) {
					woSet.close();
				}
				throw e;

			}

		}
		LogHelper.debugExit(LOGGER,
			LandscapeWorkorderService.CLASS, METHOD, "");
		// Nothing is saved in this method; the returned set holds the new, unsaved work order and
		// status record until the caller saves it.
		return woSet;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderServiceRemote#
	 * createLandscapeOperationWorkorder(String, String, long)
	 */
	public long createLandscapeOperationWorkorder(final String activityWonum,
		final String activitySite, final long operationSequenceNumber)
		throws MXException, RemoteException {

		final String METHOD = "createLandscapeOperationWorkorder";
		LogHelper.debugEntry(LOGGER,
			LandscapeWorkorderService.CLASS, METHOD, "");

		long workorderId = -1L;

		// Synchronization of Workorder generation
		synchronized (LandscapeWorkorderService.syncLandscapeWorkorderService) {
			// The set is obtained inside the lock, so building, saving and closing an operation
			// work order all run under one hold of the lock.
			final LandscapeWorkorderMboSetRemote woSet =
				(LandscapeWorkorderMboSetRemote) MboHelper
					.getMboSetFromMXServer(WASMBO.PMZHBWLSWO.PMZHBWLSWO
						.toString());
			try {
				final LandscapeWorkorderMboRemote workorder =
					(LandscapeWorkorderMboRemote) woSet.add();

				// Setting operation work order classification value
				workorder
					.setValue(
						WASMBO.A_PMZHBWLSWO.CLASSSTRUCTUREID.toString(),
						COMMONCLASSIFICATION.PMZHBCLSOPWOCLASS.PMZHBCLSOPWOCLASS
							.toString());
				// Operation work orders get their own classification and an operation sequence
				// spec value, not the three ids used by landscape work orders.
				LogHelper.debugNote(
					LOGGER,
					LandscapeWorkorderService.CLASS,
					METHOD,
					"Set Classification:"
						+ COMMONCLASSIFICATION.PMZHBCLSOPWOCLASS.PMZHBCLSOPWOCLASS
							.toString());

				// Setting operation work order classification attribute value
				workorder
					.setSpecValue(
						COMMONCLASSIFICATION.A_PMZHBCLSOPWOCLASS.PMZHB_OPERATION_SEQUENCE
							.toString(),
						operationSequenceNumber);

				// Set WOACCEPTSCHARGES attribute value
				workorder.setValue("WOACCEPTSCHARGES", true,
					11L);

				// Set PARENTCHGSSTATUS attribute value
				workorder.setValue("PARENTCHGSSTATUS", false,
					11L);

				// Set FLOWCONTROLLED attribute value
				workorder.setValue("FLOWCONTROLLED", true,
					11L);

				// Set SUSPENDFLOW attribute value
				workorder.setValue("SUSPENDFLOW", false,
					11L);

				// Set SITEID attribute value
				workorder.setValue("SITEID", activitySite,
					11L);

				// Set PARENT attribute value
				workorder.setValue("PARENT", activityWonum);

				// relate this workorder task to the service activity
				workorder.relateToParent(activityWonum);

				// The id is read from the row before the save; no exception is caught in this
				// method, so any failure reaches the caller after the finally block closes the
				// set.
				workorderId = workorder.getUniqueIDValue();

				// Save the set of operation workorders
				woSet.save();
			}
			finally {
				// close all the records in the rowset
				woSet.close();
			}
		}

		LogHelper.debugExit(LOGGER,
			LandscapeWorkorderService.CLASS, METHOD, "");
		// Returns the id of the saved operation work order.
		return workorderId;
	}
}
