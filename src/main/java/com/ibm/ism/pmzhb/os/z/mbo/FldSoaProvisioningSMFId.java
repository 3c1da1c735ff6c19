/*
 * Adds no behaviour to FldSoaProvisioningBase; the constructor only hands its MboValue to the base
 * class, so all lookup, validation and defaulting come from there.
 */
package com.ibm.ism.pmzhb.os.z.mbo;

import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldSoaProvisioningSMFId extends FldSoaProvisioningBase {
	private static final Class CLASS = FldSoaProvisioningSMFId.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Northwind\n"
			+ "5724-W78\n" + "(C) Copyright Northwind Ltd. 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.";

	/**
	 * No extra setup is done here, unlike the sibling field classes, which set lookup
	 * relationships or defaults when isInApplication is true.
	 */
	public FldSoaProvisioningSMFId(MboValue mboValue) throws MXException {
		super(mboValue);
	}

}
