/*
 * Workflow condition that reaches the PMZHBOZMPRV sub record through the landscape workorder and
 * asks checkApplicationState about the ApplicationPrvOS state, which PmZhbOZPOAppBean adds once
 * validation passes.
 */
package com.ibm.ism.pmzhb.os.z.conditions;

import com.ibm.ism.pmzhb.app.generated.SOA_MBO;
import com.ibm.ism.pmzhb.os.z.mbo.PmZhbOZWorkOrderAppHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class WasApplicationCalled_ProvOS extends WasApplicationCalledBase {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n5724-W78\n"
			+ "(C) Copyright Sample Vendor 2010\n" + "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";

	public boolean evaluateCondition(MboRemote mbo, Object param)
			throws MXException, RemoteException {
		// PmZhbOZPVAppBean uses the same relation, so the state, not the record, separates this
		// condition from WasApplicationCalled_ProvVS.
		return evaluateAppCondition(mbo, 
				"PMZHB*"+SOA_MBO.PMZHBOZMPRV.PMZHBOZMPRV.toString(),
				PmZhbOZWorkOrderAppHelper.AppState.ApplicationPrvOS);
	}

}
