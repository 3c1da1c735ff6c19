/*
 * Save image action. For a landscape work order, it copies each A_PMRDPCLCVS attribute plus the
 * PMRDPCLCSWS_SWSTACKID attribute from the input container to the output container, then runs the
 * base action. The backend hook hands back tpmParams unchanged. The backendless hook writes a
 * fixed newVMID to the output container and returns null.
 */
package com.ibm.ism.pmrdp.tpm.actions;

import com.ibm.ism.pmrdp.app.generated.RDP_CLASSIFICATION;
import com.ibm.ism.pmzhb.was.actions.TpmBaseInternalAction;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class SaveImageAction extends TpmBaseInternalAction implements
		ActionCustomClass, MboConstants {

	static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of IBM\n" +
		"5724-W78\n" +
		"(C) Copyright IBM Corp. 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";


	private final static Class<?> CLASS = SaveImageAction.class;

	public void applyCustomAction(MboRemote mbo, Object[] parms) throws MXException, RemoteException {
		final String METHOD_NAME = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		if(mbo instanceof LandscapeWorkorderMboRemote){
			LandscapeWorkorderMboRemote lwo  = (LandscapeWorkorderMboRemote) mbo;
			// Collects the key names first: all A_PMRDPCLCVS names in enum order, then the
			// software stack id from A_PMRDPCLCVSIMG. The copy loop below then treats both groups
			// alike.
			List<String> copyParamneterList = new ArrayList<String>();

			for (RDP_CLASSIFICATION.A_PMRDPCLCVS attribute : RDP_CLASSIFICATION.A_PMRDPCLCVS.values()) {		
				copyParamneterList.add(attribute.toString());
			}
			copyParamneterList.add(RDP_CLASSIFICATION.A_PMRDPCLCVSIMG.PMRDPCLCSWS_SWSTACKID.toString());

			// A name listed twice is copied twice with the same value, which leaves the output
			// unchanged.
			for(String para : copyParamneterList){
				String atributeValue = lwo.getInputContainer().getValue(para);
				lwo.getOutputContainer().setValue(para, atributeValue);
			}
		}

		// The base action runs after the copy, and also for mbos that are not landscape work
		// orders.
		super.applyCustomAction(mbo, parms);
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}

	@Override
	protected Map<String, String> getSpecificBackendImpl(LandscapeWorkorderMboRemote lwo, Map<String,String> tpmParams) 
		throws MXException, RemoteException {
		
			// Returns the caller's own map rather than a copy.
			return tpmParams;
	}

	@Override
	protected String getSpecificBackendlessImpl(LandscapeWorkorderMboRemote lwo, String worfklowId)
		throws MXException, RemoteException {
		
		// Fixed value. The null return means this hook produces no request id.
		lwo.getOutputContainer().setValue("newVMID", "123456");
		
		return null;
	}


	private final static String LOGGER = "maximo.application.pmzhb";

}
