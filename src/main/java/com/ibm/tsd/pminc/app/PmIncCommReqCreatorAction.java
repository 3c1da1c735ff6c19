/*
 * Action the framework runs on a record to create a process request from it. All the work is
 * handed to PmUtility, together with the record, the server and the system user's info.
 */
package com.ibm.tsd.pminc.app;

import com.ibm.tsd.util.PmUtility;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PmIncCommReqCreatorAction implements ActionCustomClass,
		MboConstants {

	TsdLogHelper comLogger = TsdLogHelper
			.getInstance(TsdLogHelper.Type.INCIDENT_LOGGER);

	private final static Class CLASS = PmIncCommReqCreatorAction.class;

	public void applyCustomAction(MboRemote mbo, Object[] params)
			throws MXException, RemoteException {

		comLogger.debugEntry(CLASS, "applyCustomAction", "");

		MXServer mxserver = MXServer.getMXServer();
		// The system user's info, not the current session's, is what the utility receives.
		UserInfo userinfo = mxserver.getSystemUserInfo();
		PmUtility util = new PmUtility();

		util.createProcessRequest(mbo, mxserver, userinfo);

		comLogger.debugExit(CLASS, "applyCustomAction", "Created CommonRequest: ");

	}

}
