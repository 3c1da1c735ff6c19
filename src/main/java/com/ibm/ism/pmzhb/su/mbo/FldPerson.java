/*
 * Field class that ties the field it is attached to to PERSON records. It matches PERSONID to the
 * field's own value. It overrides action and validation with empty bodies.
 */
package com.ibm.ism.pmzhb.su.mbo;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Field domain that links the field to a PERSON record by PERSONID.
 *
 *
 */
public class FldPerson extends MAXTableDomain {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final Class CLASS = FldPerson.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	public FldPerson(MboValue mbv) {
		super(mbv);
		final String METHOD = "FldPerson";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		String thisAttr = getMboValue().getAttributeName();
		// The bind variable is the field's own attribute name, so an attribute named OWNER yields
		// the clause "PERSONID = :OWNER".
		setRelationship("PERSON", "PERSONID = :"	+ thisAttr);

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	public void action() {
		// no action
	}

	/**
	 * Empty, so this class does not check the value against PERSON records.
	 */
	public void validate() throws MXException, RemoteException {
		// no validation
	}

}
