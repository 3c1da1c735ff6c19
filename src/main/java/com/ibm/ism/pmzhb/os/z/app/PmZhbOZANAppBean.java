/*
 * Application bean for the screen working on the PMZHBOZMANI sub record: on save, setAppState
 * saves the page and adds the ApplicationAddNI state to that record, which
 * WasApplicationCalled_AddNI later checks, and then a second save follows.
 */
package com.ibm.ism.pmzhb.os.z.app;

import com.ibm.ism.pmzhb.app.generated.SOA_MBO;
import com.ibm.ism.pmzhb.os.z.mbo.PmZhbOZWorkOrderAppHelper;

import java.rmi.RemoteException;

import psdi.util.MXException;

public class PmZhbOZANAppBean extends PmZhbOZWorkOrderAppBean {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n5724-W78\n"
			+ "(C) Copyright Sample Vendor 2010\n" + "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";

	@Override
	public int SAVE() throws MXException, RemoteException {
		setAppState(PmZhbOZWorkOrderAppHelper.AppState.ApplicationAddNI);
		return super.SAVE();
	}

	@Override
	protected String getSubMboName() {
		// getSubMbo appends this to "PMZHB*" to form the relation name, and
		// WasApplicationCalled_AddNI builds the same name.
		return SOA_MBO.PMZHBOZMANI.PMZHBOZMANI.toString();
	}
}
