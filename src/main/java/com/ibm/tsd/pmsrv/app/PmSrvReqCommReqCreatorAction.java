/*
 * Custom action that, when invoked on a record, has PmUtility create a process request for that
 * record. It passes the server and the system user's info, not the user who triggered the action.
 */
package com.ibm.tsd.pmsrv.app;

import com.ibm.tsd.util.PmUtility;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PmSrvReqCommReqCreatorAction implements ActionCustomClass,
		MboConstants {
	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.INCIDENT_LOGGER);
	private static final Class CLASS = PmSrvReqCommReqCreatorAction.class;

	public PmSrvReqCommReqCreatorAction() {
		super();
	}

	public void applyCustomAction(MboRemote mbo, Object[] params)
			throws MXException, RemoteException {
		comLogger.debugEntry(CLASS, "applyCustomAction", "Entering ...");

		MXServer mxserver = MXServer.getMXServer();
		UserInfo userinfo = mxserver.getSystemUserInfo();
		PmUtility util = new PmUtility();
		util.createProcessRequest(mbo, mxserver, userinfo);
		comLogger.debugExit(CLASS, "applyCustomAction", "Created CommonRequest " );

	}

}
