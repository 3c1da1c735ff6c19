/*
 * Tracks correlation requests in the PMZHBCRQCOL table, each tied to a workflow instance, and lets
 * callers resume that workflow when a request ends. createRequest adds a record whose status is
 * STARTED, translated through the PMZHBCRQCST synonym domain. closeRequest, closeRequestAsync and
 * finishRequestAsync later look that record up by the ID createRequest returned. closeRequest and
 * finishRequestAsync also load the WFINSTANCE row with the stored WFID and call waitComplete only
 * when that workflow sits at a wait node, while closeRequestAsync only marks the record finished.
 * Each request method opens, saves and closes its own MBO sets, so calls share no state.
 */
package com.ibm.ism.pmzhb.common.mbo;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.Constants;
import com.ibm.ism.pmzhb.common.WorkflowHelper;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.workflow.WFInstanceRemote;
import psdi.workflow.WFInstanceSetRemote;

public class RequestCorrelationService extends AppService implements
		RequestCorrelationServiceRemote
{
	private static final long serialVersionUID = 4851525902719433381L;
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n" //$NON-NLS-1$
			+ "5724-W78\n" //$NON-NLS-1$
			+ "(C) Copyright Example Vendor 2010\n" //$NON-NLS-1$
			+ "All Rights Reserved\n" //$NON-NLS-1$
			+ "US Government Users Restricted Rights - Use, duplication or\n " //$NON-NLS-1$
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$
	/**
	 * Synonym domain that maps the internal status values below to the external values actually
	 * stored in STATUS.
	 */
	public static final String REQUEST_DOMAIN_ID = "PMZHBCRQCST"; //$NON-NLS-1$
	/**
	 * Internal status values; they are converted through REQUEST_DOMAIN_ID before being written,
	 * and the running-request query matches them against MAXVALUE.
	 */
	public static final String STATUS_STARTED = "STARTED"; //$NON-NLS-1$
	public static final String STATUS_INPROGRESS = "INPROGRESS"; //$NON-NLS-1$
	public static final String STATUS_FINISHED = "FINISHED"; //$NON-NLS-1$
	private static final Class<RequestCorrelationService> CLASS = RequestCorrelationService.class;
	private static final String LOGGER = "maximo.application.pmzhb"; //$NON-NLS-1$

	public RequestCorrelationService() throws RemoteException
	{
		super();
	}

	public RequestCorrelationService(MXServer mxServer) throws RemoteException
	{
		super(mxServer);
	}

	/**
	 * Intializes the service
	 */
	@Override
	public void init()
	{
		super.init();
	}

	/**
	 * Request for initiating the correlator
	 */
	public long createRequest(String workorder, String siteId,
			long workflowId, Constants.ReqCorType requestType,
			String correlationData) throws RemoteException, MXException
	{
		// Delegates with the enum's toString() value as the stored TYPE.
		return createRequest(workorder, siteId, workflowId,
				requestType.toString(), correlationData);
	}

	/**
	 * Request for initiating the correlator
	 */
	public long createRequest(String workorder, String siteId,
			long workflowId, String requestType, String correlationData)
			throws RemoteException, MXException
	{

		final String METHOD = "createRequest"; //$NON-NLS-1$
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$

		long requestId = -1;
		MboSetRemote requestSet = MboHelper
				.getMboSetFromMXServer(WASMBO.PMZHBCRQCOL.PMZHBCRQCOL.toString());

		// Matches requests of this workflow whose status is any synonym of the internal STARTED
		// value, not just the default external one.
		requestSet.setWhere("WFID = " + workflowId //$NON-NLS-1$
				+ " and STATUS IN (SELECT VALUE " //$NON-NLS-1$
				+ "FROM SYNONYMDOMAIN WHERE DOMAINID = '" + REQUEST_DOMAIN_ID //$NON-NLS-1$
				+ "' AND MAXVALUE = '" + STATUS_STARTED + "')"); //$NON-NLS-1$ //$NON-NLS-2$

		// A request still running for the same workflow is only logged; the new request is created
		// anyway, so several STARTED rows can exist for one WFID.
		if (requestSet.count() > 0)
		{
			LogHelper
					.errorNote(
							LOGGER,
							CLASS,
							METHOD,
							"Another request is still running for the same workflow instance:" + workflowId); //$NON-NLS-1$
		}

		// add() on the filtered set creates the new record; the cast relies on this set's MBO
		// class implementing RequestCorrelationMboRemote.
		RequestCorrelationMboRemote request = (RequestCorrelationMboRemote) requestSet
				.add();
		// set a new Mbo or request
		request.setValue(WASMBO.A_PMZHBCRQCOL.STARTED.toString(), mxServer.getDate());
		request.setValue(WASMBO.A_PMZHBCRQCOL.WONUM.toString(), workorder);
		request.setValue(WASMBO.A_PMZHBCRQCOL.SITEID.toString(), siteId);
		request.setValue(WASMBO.A_PMZHBCRQCOL.WFID.toString(), workflowId);
		request.setValue(WASMBO.A_PMZHBCRQCOL.TYPE.toString(), requestType);
		request.setValue(WASMBO.A_PMZHBCRQCOL.CORRELATION.toString(), correlationData);
		// Converts the internal STARTED value into the domain's default external value, which is
		// the form STATUS holds.
		String externalStatus = MXServer.getMXServer().getMaximoDD()
				.getTranslator()
				.toExternalDefaultValue(REQUEST_DOMAIN_ID, STATUS_STARTED, request);
		request.setValue(WASMBO.A_PMZHBCRQCOL.STATUS.toString(), externalStatus);

		// The ID is read from the new record before save(), and this is the value callers later
		// pass to the close and finish methods.
		requestId = request.getLong(WASMBO.A_PMZHBCRQCOL.PMZHBCRQCOLID.toString());

		requestSet.save();
		requestSet.close();

		LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$

		return requestId;
	}

	/**
	 * close the request. If workflow is already at a wait node, it will
	 * be continued.
	 */
	public void closeRequest(long requestId) throws RemoteException,
			MXException
	{
		String METHOD = "closeRequest"; // $NON-NLS-1$
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); // $NON-NLS-1$

		MboSetRemote requestSet = MboHelper
				.getMboSetFromMXServer(WASMBO.PMZHBCRQCOL.PMZHBCRQCOL.toString());

		// Looks the request up by primary key; reset() applies the new where clause so count() and
		// getMbo(0) see the filtered rows.
		requestSet.setWhere(WASMBO.A_PMZHBCRQCOL.PMZHBCRQCOLID.toString() + " = " + requestId);
		requestSet.reset();

		// Zero rows means an unknown ID, which leads to the set being closed and an exception in
		// the else branch.
		if (requestSet.count() > 0)
		{

			RequestCorrelationMboRemote request = (RequestCorrelationMboRemote) requestSet
					.getMbo(0);

			long wfId = request
					.getLong(WASMBO.A_PMZHBCRQCOL.WFID.toString());

			// Get the corresponding workflow

			WFInstanceSetRemote wfSet = (WFInstanceSetRemote) MboHelper
					.getMboSetFromMXServer("WFINSTANCE"); //$NON-NLS-1$

			// SqlFormat binds wfId as a number into the WFINSTANCE filter.
			SqlFormat sql = new SqlFormat("wfid = :1"); //$NON-NLS-1$
			sql.setLong(1, wfId);
			wfSet.setWhere(sql.format());
			wfSet.reset();

			// A missing workflow instance is only logged; the request record stays unchanged and
			// no exception is thrown.
			if (wfSet.count() > 0)
			{

				WFInstanceRemote workflowInstance = (WFInstanceRemote) wfSet
						.getMbo(0);

				// Check the node of the workflow.
				if (WorkflowHelper.atWaitNode(workflowInstance))
				{
					// Only at a wait node is the request marked finished and processed, and the
					// record is saved before waitComplete(), so its new state is already stored
					// when the workflow is resumed.
					request.setValue(WASMBO.A_PMZHBCRQCOL.FINISHED.toString(), mxServer.getDate());
					String externalStatus = MXServer.getMXServer().getMaximoDD()
							.getTranslator()
							.toExternalDefaultValue(REQUEST_DOMAIN_ID, STATUS_FINISHED, request);
					request.setValue(WASMBO.A_PMZHBCRQCOL.STATUS.toString(), externalStatus);
					request.setValue(WASMBO.A_PMZHBCRQCOL.PROCESSED.toString(), true);
					requestSet.save();
					LogHelper.debugNote(LOGGER, CLASS, METHOD,
							"workflow wait complete." + wfId); //$NON-NLS-1$
					workflowInstance.waitComplete();
				}
				else
				{
					// Nothing is written here, so the request keeps its current status and a later
					// call will check the workflow node again.
					LogHelper
							.debugNote(
									LOGGER,
									CLASS,
									METHOD,
									"Workflow has not reached the wait node yet"); //$NON-NLS-1$
				}

			}
			else
			{
				LogHelper.debugNote(LOGGER, CLASS, METHOD,
						"No workflow found with ID:" + wfId); //$NON-NLS-1$
			}
			wfSet.close();
			requestSet.close();
			LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
		}
		else
		{
			LogHelper.errorNote(LOGGER, CLASS, METHOD,
					"No request found with ID:" + requestId); //$NON-NLS-1$
			requestSet.close();
			// Unknown request IDs end in an application exception whose single message parameter
			// is the ID.
			throw new MXApplicationException(
					"ctjzh", //$NON-NLS-1$
					"CTJZH3114E", //$NON-NLS-1$
					new String[]
					{ Long.valueOf(requestId).toString() });
		}
	}

	/**
	 * Marks the request as finished without continuing the workflow.
	 */
	public void closeRequestAsync(long requestId) throws RemoteException,
			MXException
	{
		String METHOD = "closeRequestAsync"; // $NON-NLS-1$
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); // $NON-NLS-1$

		MboSetRemote requestSet = MboHelper
				.getMboSetFromMXServer(WASMBO.PMZHBCRQCOL.PMZHBCRQCOL.toString());

		requestSet.setWhere(WASMBO.A_PMZHBCRQCOL.PMZHBCRQCOLID.toString() + " = " + requestId);
		requestSet.reset();

		if (requestSet.count() > 0)
		{

			RequestCorrelationMboRemote request = (RequestCorrelationMboRemote) requestSet
					.getMbo(0);

			// Unlike closeRequest, the record is marked finished without checking or resuming the
			// workflow, and PROCESSED is set to false.
			request.setValue(WASMBO.A_PMZHBCRQCOL.FINISHED.toString(), mxServer.getDate());
			String externalStatus = MXServer.getMXServer().getMaximoDD()
					.getTranslator()
					.toExternalDefaultValue(REQUEST_DOMAIN_ID, STATUS_FINISHED, request);
			request.setValue(WASMBO.A_PMZHBCRQCOL.STATUS.toString(), externalStatus);
			request.setValue(WASMBO.A_PMZHBCRQCOL.PROCESSED.toString(), false);
			requestSet.save();

			requestSet.close();
			LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
		}
		else
		{
			LogHelper.errorNote(LOGGER, CLASS, METHOD,
					"No request found with ID:" + requestId); //$NON-NLS-1$
			requestSet.close();
			throw new MXApplicationException(
					"ctjzh", //$NON-NLS-1$
					"CTJZH3114E", //$NON-NLS-1$
					new String[]
					{ Long.valueOf(requestId).toString() });
		}
	}

	/**
	 * Marks the request as processed. If workflow is already at a wait node,
	 * it will be continued.
	 */
	public void finishRequestAsync(long requestId) throws RemoteException,
			MXException
	{
		String METHOD = "finishRequestAsync"; // $NON-NLS-1$
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); // $NON-NLS-1$

		MboSetRemote requestSet = MboHelper
				.getMboSetFromMXServer(WASMBO.PMZHBCRQCOL.PMZHBCRQCOL.toString());

		requestSet.setWhere(WASMBO.A_PMZHBCRQCOL.PMZHBCRQCOLID.toString() + " = " + requestId);
		requestSet.reset();

		if (requestSet.count() > 0)
		{

			RequestCorrelationMboRemote request = (RequestCorrelationMboRemote) requestSet
					.getMbo(0);

			long wfId = request
					.getLong(WASMBO.A_PMZHBCRQCOL.WFID.toString());

			// Get the corresponding workflow

			WFInstanceSetRemote wfSet = (WFInstanceSetRemote) MboHelper
					.getMboSetFromMXServer("WFINSTANCE"); //$NON-NLS-1$

			SqlFormat sql = new SqlFormat("wfid = :1"); //$NON-NLS-1$
			sql.setLong(1, wfId);
			wfSet.setWhere(sql.format());
			wfSet.reset();

			if (wfSet.count() > 0)
			{

				WFInstanceRemote workflowInstance = (WFInstanceRemote) wfSet
						.getMbo(0);

				// Check the node of the workflow.
				if (WorkflowHelper.atWaitNode(workflowInstance))
				{
					// Only PROCESSED changes here; FINISHED and STATUS keep whatever they held
					// before, for example the values written by closeRequestAsync.
					request.setValue(WASMBO.A_PMZHBCRQCOL.PROCESSED.toString(), true);
					requestSet.save();
					LogHelper.debugNote(LOGGER, CLASS, METHOD,
							"workflow wait complete." + wfId); //$NON-NLS-1$
					workflowInstance.waitComplete();
				}
				else
				{
					// If the workflow is not waiting yet, PROCESSED keeps its earlier value.
					LogHelper
							.debugNote(
									LOGGER,
									CLASS,
									METHOD,
									"Workflow has not reached the wait node yet"); //$NON-NLS-1$
				}

			}
			else
			{
				LogHelper.debugNote(LOGGER, CLASS, METHOD,
						"No workflow found with ID:" + wfId); //$NON-NLS-1$
			}
			wfSet.close();
			requestSet.close();
			LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
		}
		else
		{
			LogHelper.errorNote(LOGGER, CLASS, METHOD,
					"No request found with ID:" + requestId); //$NON-NLS-1$
			requestSet.close();
			throw new MXApplicationException(
					"ctjzh", //$NON-NLS-1$
					"CTJZH3114E", //$NON-NLS-1$
					new String[]
					{ Long.valueOf(requestId).toString() });
		}
	}
}
