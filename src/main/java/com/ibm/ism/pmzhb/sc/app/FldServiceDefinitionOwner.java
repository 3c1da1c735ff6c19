/*
 * Makes a service definition's owner field a person lookup. A chosen row's PERSONID is copied into
 * OWNER, and the relationship matches PERSONID against the field's current value. Action and
 * validate are overridden with empty bodies, so neither the inherited existence check nor any
 * follow-up action runs.
 */
package com.ibm.ism.pmzhb.sc.app;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Domain class for field ServiceDefinition's This
 * field defines the sub list for the extended attribute 'owner'
 * 
 */
public class FldServiceDefinitionOwner extends MAXTableDomain {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	private static final Class CLASS = FldServiceDefinitionOwner.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Constructor
	 * 
	 * @param mboValue
	 */
	public FldServiceDefinitionOwner(MboValue mboValue) {
		super(mboValue);
		final String METHOD = "FldServiceDefinitionOwner";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		setLookupKeyMapInOrder(new String[] {  SCMBO.A_PMZHBSSVCD.OWNER.toString() },
		new String[] { "PERSONID" });
		String thisAttr = getMboValue().getAttributeName();
		// The bind names the attribute this domain is attached to. It matches the key-map target
		// only when the domain is attached to OWNER.
		setRelationship("PERSON", "PERSONID = :" + thisAttr);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	@Override
	public void action() {

		
	}

	@Override
	public void validate() throws MXException, RemoteException {

		
	}

}
