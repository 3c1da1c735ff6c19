/*
 * Ties a person-group field to PERSONGROUP rows whose key equals the field's value. The bind takes
 * the name of whatever attribute the domain is attached to. Both action and validate are
 * overridden with empty bodies and never call super, so the inherited existence check and
 * follow-up action do not run when the value changes.
 */
package com.ibm.ism.pmzhb.sc.app;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Domain class for field ServiceDefinitionAndInstance's 'persongroup' This
 * field defines the sub list for the extended attribute for persongroup
 * 
 */
public class FldServiceDefinitionAndInstancePersonGroup extends MAXTableDomain {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	private static final Class CLASS = FldServiceDefinitionAndInstancePersonGroup.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Constructor
	 * 
	 * @param mboValue
	 */
	public FldServiceDefinitionAndInstancePersonGroup(MboValue mboValue) {
		super(mboValue);
		final String METHOD = "FldServiceDefinitionAndInstancePersonGroup";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		String thisAttr = getMboValue().getAttributeName();
		// For example, when the domain is attached to persongroup, the clause reads PERSONGROUP =
		// :persongroup.
		setRelationship("PERSONGROUP", "PERSONGROUP = :" + thisAttr);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	@Override
	public void action() {

		
	}

	@Override
	public void validate() throws MXException, RemoteException {

		
	}

}
