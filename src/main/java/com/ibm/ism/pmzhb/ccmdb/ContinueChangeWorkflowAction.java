/*
 * When a landscape work order triggers this action, it builds a correlation key from its WONUM and
 * SITEID and looks up an asynchronous-workflow request correlation record with that key. If one
 * exists, it asks the PMZHBCREQSVC service to close that request asynchronously by its unique ID;
 * otherwise it logs an error and changes nothing.
 */
package com.ibm.ism.pmzhb.ccmdb;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.Constants;
import com.ibm.ism.pmzhb.common.mbo.RequestCorrelationMboRemote;
import com.ibm.ism.pmzhb.common.mbo.RequestCorrelationServiceRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.server.MXServerRemote;
import psdi.util.MXException;

public class ContinueChangeWorkflowAction implements ActionCustomClass,
		MboConstants {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5724-W78\n"
			+ "(C) Copyright IBM Corp. 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n "
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final Class CLASS = ContinueChangeWorkflowAction.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Mbos that are not landscape work orders only produce entry and exit log lines.
	 */
	public void applyCustomAction(MboRemote mbo, Object args[])
			throws MXException, RemoteException {
		final String methodName = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

		if (mbo instanceof LandscapeWorkorderMboRemote) {
			final LandscapeWorkorderMboRemote lswo = (LandscapeWorkorderMboRemote) mbo;
			final String wonum = lswo.getString(WASMBO.A_PMZHBWLSWO.WONUM
					.toString());
			final String siteid = lswo.getString(WASMBO.A_PMZHBWLSWO.SITEID
					.toString());

			// Example: WONUM 1001 and SITEID BEDFORD give the key "1001++BEDFORD".
			final String correlationKey = wonum + "++"
					+ siteid;
			// The type value is written into the SQL text as a quoted literal, and only the
			// correlation key is bound as a parameter.
			final SqlFormat sqf = new SqlFormat(lswo.getUserInfo(),
					WASMBO.A_PMZHBCRQCOL.TYPE + " = '"
							+ Constants.ReqCorType.ASYNC_WF + "' and "
							+ WASMBO.A_PMZHBCRQCOL.CORRELATION + " = :1");
			sqf.setObject(1, WASMBO.PMZHBCRQCOL.PMZHBCRQCOL.toString(),
					WASMBO.A_PMZHBCRQCOL.CORRELATION.toString(), correlationKey);
			// The set name is the table name followed by the WONUM, giving each work order its own
			// named set.
			final MboSetRemote requestCorrelationSet = lswo.getMboSet(
					WASMBO.PMZHBCRQCOL.PMZHBCRQCOL + wonum,
					WASMBO.PMZHBCRQCOL.PMZHBCRQCOL.toString(),
					sqf.format());

			// Only the first matching correlation record is closed, even if several match.
			if (requestCorrelationSet.count() > 0) {
				final RequestCorrelationMboRemote requestCorrelation = (RequestCorrelationMboRemote) requestCorrelationSet
						.getMbo(0);
				final long requestId = requestCorrelation.getUniqueIDValue();
				LogHelper.debugNote(LOGGER, CLASS, methodName,
						"Found correlation request with ID " + requestId);

				// The service is obtained by name from the running server and called with the
				// record's unique ID.
				final MXServerRemote mxserver = MXServer.getMXServer();
				final RequestCorrelationServiceRemote requestService = (RequestCorrelationServiceRemote) mxserver
						.lookup("PMZHBCREQSVC");
				requestService.closeRequestAsync(requestId);
			} else {
				LogHelper.errorNote(LOGGER, CLASS, methodName,
						"Could not find correlation request for key "
								+ correlationKey);
			}
		}

		LogHelper.debugExit(LOGGER, CLASS, methodName, "");
	}

}
