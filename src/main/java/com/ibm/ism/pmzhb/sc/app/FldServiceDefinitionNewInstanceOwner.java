/*
 * Makes a service definition's new-instance-owner field a person lookup. A chosen row's PERSONID
 * is written back into NEWINSTANCEOWNER, and the relationship links the field's value to PERSONID.
 * Action and validate are overridden with empty bodies, so no inherited table-domain check or
 * action runs when the value changes.
 */
package com.ibm.ism.pmzhb.sc.app;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Domain class for field ServiceDefinitionNewInstanceOwner's This
 * field defines the sub list for the extended attribute 'newinstanceowner'
 * 
 */
public class FldServiceDefinitionNewInstanceOwner extends MAXTableDomain {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	private static final Class CLASS = FldServiceDefinitionNewInstanceOwner.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Constructor
	 * 
	 * @param mboValue
	 */
	public FldServiceDefinitionNewInstanceOwner(MboValue mboValue) {
		super(mboValue);
		final String METHOD = "FldServiceDefinitionNewInstanceOwner";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		setLookupKeyMapInOrder(new String[] {  SCMBO.A_PMZHBSSVCD.NEWINSTANCEOWNER.toString() },
		new String[] { "PERSONID" });
		String thisAttr = getMboValue().getAttributeName();
		// The bind uses the attribute this domain is attached to, not the key-map constant. The
		// lookup and the relationship therefore refer to the same field only when the domain is
		// attached to NEWINSTANCEOWNER.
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
