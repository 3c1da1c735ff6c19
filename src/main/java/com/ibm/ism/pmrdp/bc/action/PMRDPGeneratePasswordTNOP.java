/*
 * Asks BlueCloudAPI for a generated password while a landscape work order's workflow condition is
 * checked. The password is stored encrypted under "NewPassword" in both the work order's input and
 * output containers. On an MXException the error goes to the work order log under "BC" and the
 * condition is false. Otherwise it is true, including for mbos that are not landscape work orders.
 */
package com.ibm.ism.pmrdp.bc.action;

import com.ibm.ism.pmrdp.bc.api.BlueCloudAPI;
import com.ibm.ism.pmrdp.bc.api.BlueCloudAPIFactory;
import com.ibm.ism.pmzhb.common.InputContainer;
import com.ibm.ism.pmzhb.common.OutputContainer;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PMRDPGeneratePasswordTNOP implements CustomCondition {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	final static Class CLASS = PMRDPGeneratePasswordTNOP.class;
	final static String LOGGER = "maximo.application.pmzhb";
	
	public boolean evaluateCondition(MboRemote mbo, Object param) throws MXException, RemoteException {
		final String METHOD = "evaluateCondition";
		
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		LandscapeWorkorderMboRemote lwo = null; 
		MXServer.getMXServer();
		
		if(mbo != null && mbo instanceof LandscapeWorkorderMboRemote){
			lwo = (LandscapeWorkorderMboRemote)mbo;
			// LRW Landscape Request Work Order 
			InputContainer inputContainer = lwo.getInputContainer();
			OutputContainer outputContainer = lwo.getOutputContainer();
			
			BlueCloudAPI bcAPI = new BlueCloudAPIFactory().getBlueCloudAPI();
			
			try {
				String password = bcAPI.generatePassword();
				// The same value goes into both containers under one key, so steps reading either
				// container see the same password.
				inputContainer.setEncryptedValue("NewPassword", password);
				outputContainer.setEncryptedValue("NewPassword", password);
			}
			catch ( MXException e ) {
				lwo.addLogEntry ( e.getErrorGroup(), e.getErrorKey(), e.getParameters(), "BC" );
				e.printStackTrace();
				LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
				return false;
			}
		}
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	
		return true;
	}

	public String toWhereClause(Object param, MboSetRemote msr) throws MXException, RemoteException {
		// Returns no where clause; the result comes from evaluateCondition alone.
		return null;
	}

}
