/*
 * Restore-and-create image action. For a landscape work order, it copies every A_PMRDPCLCVS
 * attribute from the input container to the output container before handing control to the base
 * action. The backend hook passes its parameters through adaptParams, which returns a fresh copy.
 * The backendless hook writes a fixed newVMID into the output container and returns null instead
 * of a request id.
 */
package com.ibm.ism.pmrdp.tpm.actions;

import com.ibm.ism.pmrdp.app.generated.RDP_CLASSIFICATION;
import com.ibm.ism.pmzhb.common.InputContainer;
import com.ibm.ism.pmzhb.common.OutputContainer;
import com.ibm.ism.pmzhb.was.actions.TpmBaseInternalAction;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class RestoreCreateVirtualServerImageAction extends TpmBaseInternalAction implements
		ActionCustomClass, MboConstants {

	static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of IBM\n" +
		"5724-W78\n" +
		"(C) Copyright IBM Corp. 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";


	private final static Class<?> CLASS = RestoreCreateVirtualServerImageAction.class;

	public void applyCustomAction(MboRemote mbo, Object[] parms) throws MXException, RemoteException {
		final String METHOD_NAME = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		// Mbos of any other type skip the copy but still reach the base call below.
		if(mbo instanceof LandscapeWorkorderMboRemote){
			LandscapeWorkorderMboRemote lwo  = (LandscapeWorkorderMboRemote) mbo;

			// Both containers are fetched once and reused for every attribute. Each enum
			// constant's toString value is the key on both sides.
			InputContainer in = lwo.getInputContainer();
			OutputContainer out = lwo.getOutputContainer();
			for (RDP_CLASSIFICATION.A_PMRDPCLCVS attribute : RDP_CLASSIFICATION.A_PMRDPCLCVS.values()) {		
				String atributeValue = in.getValue(attribute.toString());
				out.setValue(attribute.toString(), atributeValue);
			}
		}

		// Runs after the copy, so the base action sees an output container that is already filled.
		super.applyCustomAction(mbo, parms);
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}

	/**
	 * Returns a new HashMap with the same entries, so the caller can change the result without
	 * touching tpmParams. An empty input gives an empty map.
	 */
	protected Map<String, String> adaptParams(Map<String, String> tpmParams) throws MXException, RemoteException {
		final String METHOD_NAME = "adaptParams";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
		final Map<String,String> adaptedTpmParams = new HashMap<String,String>();	

		for (String key : tpmParams.keySet()){
			String value = tpmParams.get(key); 
			adaptedTpmParams.put(key, value);
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
		return adaptedTpmParams;
	}

	@Override
	protected Map<String, String> getSpecificBackendImpl(LandscapeWorkorderMboRemote lwo,
			Map<String, String> tpmParams) throws MXException,
			RemoteException {

		// Delegates to adaptParams, so the map returned here is a copy.
		return adaptParams(tpmParams);
	}

	@Override
	protected String getSpecificBackendlessImpl(LandscapeWorkorderMboRemote lwo, String worfklowId)
	throws MXException, RemoteException {
		OutputContainer out = lwo.getOutputContainer();
		// Fixed value stored under newVMID. The null return means this hook yields no request id,
		// unlike the start and stop actions.
		out.setValue("newVMID", "123458");

		return null;
	}

	private final static String LOGGER = "maximo.application.pmzhb";
}
