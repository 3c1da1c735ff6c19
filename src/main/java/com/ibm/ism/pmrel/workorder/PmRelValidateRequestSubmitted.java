package com.ibm.ism.pmrel.workorder;

import com.ibm.ism.pmrel.util.logging.PmRelLogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * This class is used to validate if the request is submitted.
 */
public class PmRelValidateRequestSubmitted implements ActionCustomClass, MboConstants {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Group\n5725-E24\n(C)Copyright Northwind Group 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Northwind Group.\n\n";

	private static final Class CLASS = PmRelValidateRequestSubmitted.class;

	/**
	 * default constructor
	 */
	public PmRelValidateRequestSubmitted() {

		PmRelLogHelper.debugExit(CLASS, "constructor", "");

	}

	/**
	 * This method is used to validate if the request is submitted.
	 *
	 * @param mbo
	 *            mbo contains the owner table
	 * @param params
	 *            action parameters
	 * @throws psdi.util.MXException
	 * @throws java.rmi.RemoteException
	 */
	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
		final String METHOD = "applyCustomAction";
		PmRelLogHelper.debugEntry(CLASS, "applyCustomAction", "");
		// Get the status of the request.
		String reqStatus = mbo.getString("status");
		PmRelLogHelper.debugNote(CLASS, "applyCustomAction", "Request status is: " + reqStatus);
		// Since the (default) status is the DD-language dependent description
		// we must convert it to its internal value in order to
		// check whether or not the initial request has been submitted.
        MXServer mxserver = MXServer.getMXServer();
		// The status held on the request is the language-dependent description, so comparing it
		// directly with "QUEUED" would fail in any other language; it is translated to the
		// internal SRSTATUS value first.
		String internalStatus = mxserver.getMaximoDD().getTranslator().toInternalString("SRSTATUS", reqStatus, mbo);
        // Only QUEUED counts as submitted; every other internal status, including a null result,
        // is rejected.
        if (!"QUEUED".equalsIgnoreCase(internalStatus)) {
			PmRelLogHelper.debugNote(CLASS, "applyCustomAction", "The request is not in the submitted state.");
			throw new MXApplicationException("pmrelrel", "invalidreleaserequeststate");
		}
		PmRelLogHelper.debugNote(CLASS, "applyCustomAction", "The request is in the submitted state, so passes validation.");
		PmRelLogHelper.debugExit(CLASS, "applyCustomAction", "");
	}
}
