/*
 * A work order selection bean that adds child rows of a chosen class under the parent work order.
 * newactivity and newrelease set the parent's NEWCHILDCLASS to the WOCLASS domain's default
 * external value for ACTIVITY or RELEASE. They then call the inherited addrow and restore the
 * earlier NEWCHILDCLASS in a finally block, so the temporary class is used only while that row is
 * added.
 */
package com.ibm.ism.pmrel.webclient.beans.release;

import java.rmi.RemoteException;

import psdi.app.workorder.WORemote;
import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.beans.workorder.SelectWORecordsBean;

public class PmRelSelectWORecordsBean extends SelectWORecordsBean {

	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n5725-E24\n(C)Copyright Sample Vendor Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Corp.\n\n";

	public static final String ATTR_ACTIVITY = "ACTIVITY";
	public static final String ATTR_RELEASE = "RELEASE";
	public static final String ATTR_NEWCHILDCLASS  ="NEWCHILDCLASS";
	
	public PmRelSelectWORecordsBean() {
		super();
	}

	public int newactivity() throws MXException, RemoteException {
		int retValue = 1;
		WORemote wo = (WORemote) parent.getMbo();
		// The old value is kept so that the parent's NEWCHILDCLASS is unchanged once the row is
		// added.
		String oldChildClass = wo.getString(ATTR_NEWCHILDCLASS);
		wo.setValue(ATTR_NEWCHILDCLASS, obtainValueFromSynonymdomin(wo,
				ATTR_ACTIVITY));
		try {
			retValue = super.addrow();
		} finally {
			// Restoring in finally puts the old class back even when addrow throws.
			wo.setValue(ATTR_NEWCHILDCLASS, oldChildClass);
		}
		return retValue;
	}

	/**
	 * Asks the data dictionary's translator for the default external value of internal value
	 * className in the WOCLASS domain, with wo passed as the lookup context.
	 */
	private String obtainValueFromSynonymdomin(MboRemote wo, String className)
			throws MXException, RemoteException {
		MXServer mxserver = MXServer.getMXServer();
		return mxserver.getMaximoDD().getTranslator()
				.toExternalDefaultValue("WOCLASS", className, wo);
	}

	public int newrelease() throws MXException, RemoteException {
		int retValue = 1;
		WORemote wo = (WORemote) parent.getMbo();
		String oldChildClass = wo.getString(ATTR_NEWCHILDCLASS);
		wo.setValue(ATTR_NEWCHILDCLASS, obtainValueFromSynonymdomin(wo,
				ATTR_RELEASE));
		try {
			retValue = super.addrow();
		} finally {
			// Same restore as in newactivity, so a failed release add also leaves the parent's
			// class unchanged.
			wo.setValue(ATTR_NEWCHILDCLASS, oldChildClass);
		}
		return retValue;
	}
	
	
}
