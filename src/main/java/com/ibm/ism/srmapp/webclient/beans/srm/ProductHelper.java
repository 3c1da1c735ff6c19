/*
 * Tells which product variant is installed by looking for a MAXVARS row named SRMFSM: if the row
 * exists the variant is TFSM, otherwise it is TLsm. Each call to isTFSM, isTLsm or
 * getProductAcronym runs this query once and closes the set afterwards.
 */
package com.ibm.ism.srmapp.webclient.beans.srm;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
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
		try {
			// Maxvar for TFSM exists
			SqlFormat sqf = new SqlFormat("varname = :1");
			// The variable name is bound as parameter 1 through SqlFormat rather than concatenated
			// into the where clause.
			sqf.setObject(1, "MAXVARS", "VARNAME", TFSM_MAXVAR_NAME);
			maxvarsSet.setWhere(sqf.format());
			// Otherwise only the TLsm maxvar, or neither exist, so just assume TLsm
			return !maxvarsSet.isEmpty();
		} finally {
			maxvarsSet.close();
		}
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
