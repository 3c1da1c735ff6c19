/*
 * Custom action that passes the record it runs on, the server and the system user's info to
 * PmUtility.createProcessRequest, where the request is built.
 */
package com.ibm.tsd.pmpro.app;

import com.ibm.tsd.util.PmUtility;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Action that creates a process request for the given record.
 */

public class PmProCommReqCreatorAction implements ActionCustomClass, MboConstants {

	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.INCIDENT_LOGGER);

	private static final Class CLASS = PmProCommReqCreatorAction.class;

	public PmProCommReqCreatorAction() {
		super();
	}

	public void applyCustomAction(MboRemote mboRemote, Object[] objects) throws MXException, RemoteException {
		comLogger.debugEntry(CLASS, "applyCustomAction", "");
		MXServer mxserver = MXServer.getMXServer();
		UserInfo userinfo = mxserver.getSystemUserInfo();
		PmUtility pu = new PmUtility();
		// A fresh PmUtility is made on each call, and the system user's info is passed rather than
		// the session user's.
		pu.createProcessRequest(mboRemote, mxserver, userinfo);
		comLogger.debugExit(CLASS, "applyCustomAction", "Created CommonRequest: ");
	}
}
