/*
 * Restore-and-replace image action. For a landscape work order, it copies each A_PMRDPCLCVS
 * attribute from the input container to the output container, then runs the base action. The
 * backend hook hands tpmParams back unchanged. The backendless hook stores a fixed newVMID in the
 * output container and returns null.
 */
package com.ibm.ism.pmrdp.tpm.actions;

import com.ibm.ism.pmrdp.app.generated.RDP_CLASSIFICATION;
import com.ibm.ism.pmzhb.was.actions.TpmBaseInternalAction;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class RestoreReplaceVirtualServerImageAction extends TpmBaseInternalAction implements
		ActionCustomClass, MboConstants {

	static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of IBM\n" +
		"5724-W78\n" +
		"(C) Copyright IBM Corp. 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";


	private final static Class<?> CLASS = RestoreReplaceVirtualServerImageAction.class;

	public void applyCustomAction(MboRemote mbo, Object[] parms) throws MXException, RemoteException {
		final String METHOD_NAME = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		// Mbos that are not landscape work orders go straight to the base call without any
		// copying.
		if(mbo instanceof LandscapeWorkorderMboRemote){
			LandscapeWorkorderMboRemote lwo  = (LandscapeWorkorderMboRemote) mbo;

			for (RDP_CLASSIFICATION.A_PMRDPCLCVS attribute : RDP_CLASSIFICATION.A_PMRDPCLCVS.values()) {		
				// The containers are fetched from lwo again on each pass. Keys are the enum
				// constants' toString values on both sides.
				String atributeValue = lwo.getInputContainer().getValue(attribute.toString());
				lwo.getOutputContainer().setValue(attribute.toString(), atributeValue);
			}

		}

		// Called after the copy, so the base action sees the copied values.
		super.applyCustomAction(mbo, parms);
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}


	@Override
	protected Map<String, String> getSpecificBackendImpl(LandscapeWorkorderMboRemote lwo, Map<String,String> tpmParams) 
	throws MXException, RemoteException {
		// The same map instance the caller passed in.
		return tpmParams;
	}

	@Override
	protected String getSpecificBackendlessImpl(LandscapeWorkorderMboRemote lwo, String worfklowId)
	throws MXException, RemoteException {

		// Fixed newVMID value. No request id is returned.
		lwo.getOutputContainer().setValue("newVMID", "123457");

		return null;
	}


	private final static String LOGGER = "maximo.application.pmzhb";

}
