/*
 * Writes diagnostic details about a landscape workorder before the instantiation workflow runs,
 * and changes no data. It prints the workorder description, then reads the management plan id and
 * the related service instance and writes both to the debug log. A failure in these lookups is
 * logged and swallowed, so the workflow continues.
 */
package com.ibm.ism.pmzhb.sc.actions;

import com.ibm.ism.pmzhb.app.generated.COMMONCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Implementation of Maximo Workflow Action which prints and logs information about
 * a landscape workorder before the instantiation workflow runs.
 */
public class PrepareInitWorkflowAction implements ActionCustomClass {
	
	static final String IBM_COPYRIGHT =
	    "Licensed Materials - Property of IBM\n" +
	    "5724-W78\n" +
	    "(C) Copyright IBM Corp. 2010\n" +
	    "All Rights Reserved\n" +
	    "US Government Users Restricted Rights - Use, duplication or\n" +
	    " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	/**
	 * deliver the current class reference
	 */
	private static final Class CLASS = PrepareInitWorkflowAction.class;
	
	/**
	 * the logger name 
	 */
	private static final String LOGGER = "maximo.application.pmzhb";

	 /**
     * {@inheritDoc}
     */
	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
				
		final String METHOD_NAME = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
	
		System.out.println("-----> PREPARE INSTANTIATON WORKFLOW ACTION: START <-----");
		System.out.println("Landscape Workorder Description: " + 
				mbo.getString(WASMBO.A_PMZHBWLSWO.DESCRIPTION.toString()));
		System.out.println("-----> PREPARE INSTANTIATON WORKFLOW ACTION: END <-----");
		
		// The cast sits before the try block, so the catch below covers only the lookups that
		// follow it.
		LandscapeWorkorderMboRemote landscapeWorkorder = (LandscapeWorkorderMboRemote) mbo;
		
		try {
			// The plan id is read from the workorder's classification spec attribute, the same
			// source the topology action uses.
			long mgmPlanId = landscapeWorkorder.getSpecLong(
					COMMONCLASSIFICATION.A_PMZHBCLSWOCLASS.PMZHB_PMZHBSMPLNID.toString());
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "---------------------------> 1. mplan id " + mgmPlanId);
			
			// Find ServiceInstance with relationship
			ServiceInstanceMboRemote serviceInstance = 
				(ServiceInstanceMboRemote) landscapeWorkorder.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWSERVICEINSTANCEREL.toString()).getMbo(0);
			// This line fails if the relationship yields no service instance; that failure is
			// caught by the handler below.
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "---------------------------> 2. srvinst id " + serviceInstance.getUniqueIDValue());
			
			// This logs the same id read above again; no plan lookup happens here.
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "---------------------------> 3. found mplan id " + mgmPlanId);
		}
		catch (Exception e) {
			// This overload takes no logger name, unlike the other log calls in this class.
			LogHelper.logException(CLASS,
					"Trouble executing Jobplan", e);
		}	
	}
		
}
