package com.ibm.ism.pmzhb.sc.actions;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderStatusMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Implementation of Maximo Workflow Action which sets the internal service instance
 * state of a landscape workorder to APPROVE.
 */
public class SetIntSIStateApproveAction implements ActionCustomClass {
	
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
	private static final Class CLASS = SetIntSIStateApproveAction.class;
	
	/**
	 * the logger name 
	 */
	private static final String LOGGER = "maximo.application.pmzhb";

	 /**
     * {@inheritDoc}
     */
	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {

		final String METHOD = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// Get Landscape Workorder
		LandscapeWorkorderMboRemote landscapeWorkorder = (LandscapeWorkorderMboRemote) mbo;

		// The first record of the status relationship is assumed to exist; with none, the call
		// below fails with a NullPointerException.
		LandscapeWorkorderStatusMboRemote lswoStatus = (LandscapeWorkorderStatusMboRemote)
				landscapeWorkorder.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWLSWOSTATUSREL.toString()).getMbo(0);

		// Set internal SI state to APPROVE
		lswoStatus.setValue(WASMBO.A_PMZHBWLSWOSTATUS.SIINTSTATUS.toString(), "APPROVE");

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
		
}
