package com.ibm.ism.srmapp.webclient.beans.srm;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class ProductHelper {

	private static final String TLSM_MAXVAR_NAME = "SRMSAAS";
	private static final String TFSM_MAXVAR_NAME = "SRMFSM";
	private static final String TFSM_PRODUCT_ACRONYM = "TFSM";
	private static final String TLSM_PRODUCT_ACRONYM = "TLsm";

	public static boolean isTFSM() throws MXException, RemoteException {
		MXServer mxServer = MXServer.getMXServer();

		UserInfo userInfo = mxServer.getSystemUserInfo();
		MboSetRemote maxvarsSet = mxServer.getMboSet("MAXVARS", userInfo);

		// Maxvar for TFSM exists
		maxvarsSet.findKey(TFSM_MAXVAR_NAME);
		if (!maxvarsSet.isEmpty()) {
			return true;
		}

		maxvarsSet.findKey(TLSM_MAXVAR_NAME);
		if (!maxvarsSet.isEmpty()) {
			return false;
		}

		// Neither exist, so just assume TLsm
		return false;
	}

	// Opposite of TFSM
	public static boolean isTLsm() throws MXException, RemoteException {
		return !isTFSM();
	}

	// Get acronym representing product
	public static String getProductAcronym() throws RemoteException, MXException {
		if (isTFSM()) {
			return TFSM_PRODUCT_ACRONYM;
		} else {
			return TLSM_PRODUCT_ACRONYM;
		}

	}

}
