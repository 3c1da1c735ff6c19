/*
 * Application bean for the PMZHBOZMPRV sub record that saves without the network check
 * PmZhbOZPOAppBean does: setAppState saves and adds ApplicationPrvVS, which
 * WasApplicationCalled_ProvVS checks, and a second save follows.
 */
package com.ibm.ism.pmzhb.os.z.app;

import com.ibm.ism.pmzhb.app.generated.SOA_MBO;
import com.ibm.ism.pmzhb.os.z.mbo.PmZhbOZWorkOrderAppHelper;

import java.rmi.RemoteException;

import psdi.util.MXException;

public class PmZhbOZPVAppBean extends PmZhbOZWorkOrderAppBean {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n5724-W78\n"
			+ "(C) Copyright Sample Vendor 2010\n" + "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";

	@Override
	public int SAVE() throws MXException, RemoteException {
		setAppState(PmZhbOZWorkOrderAppHelper.AppState.ApplicationPrvVS);
		return super.SAVE();
	}

	@Override
	protected String getSubMboName() {
		// Same sub record as PmZhbOZPOAppBean, so only the stored state tells the two steps apart.
		return SOA_MBO.PMZHBOZMPRV.PMZHBOZMPRV.toString();
	}
}
