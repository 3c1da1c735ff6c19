/*
 * Binds an attribute to the JOBPLAN table as its domain: the constructor relates the attribute's
 * own value to JPNUM, so job plans can be looked up and listed for it. Both action and validate
 * are overridden with empty bodies, so setting the value runs no field action or validation from
 * this class.
 */
package com.ibm.ism.pmzhb.sc.app;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldManagementPlanJobPlan extends MAXTableDomain {


	final static String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n" 
			+ "5724-W78\n" 
			+ "(C) Copyright Example Vendor 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n" 
			+ " disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	/**
	 * Class logger-name
	 */
	private static final Class CLASS = FldManagementPlanJobPlan.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	public FldManagementPlanJobPlan(MboValue mbv) {
		super(mbv);

		final String METHOD = "FldManagementPlanJobPlan";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		String thisAttr = getMboValue().getAttributeName();

		// The bind variable is built from the attribute's own name, so the same class works for
		// whichever attribute it is attached to.
		setRelationship("JOBPLAN", "jpnum=:" + thisAttr);

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	@Override
	public void action() {

	}

	@Override
	public void validate() throws MXException, RemoteException {

	}
}
