/*
 * Restricts the lookup for the field it is attached to, so that only PMZHBOZMHPL rows whose
 * DCMID_HOST_PLATFORM equals the field's current value are listed.
 */
package com.ibm.ism.pmzhb.os.z.mbo;

import com.ibm.ism.util.LogHelper;

import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * 
 * Relates the disk pool field to its host platform
 *
 */
public class FldSoaDiskPoolHostPlatform extends FldSoaProvisioningBase 
{
	private static final Class CLASS = FldSoaDiskPoolHostPlatform.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	
	public static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of IBM\n" +
		"5724-W78\n" +
		"(C) Copyright IBM Corp. 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n " +
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	/**
	 * The where clause is built from the attribute name of the MboValue, so one class serves any
	 * field; bound to a field named X, it becomes DCMID_HOST_PLATFORM=:X.
	 */
	public FldSoaDiskPoolHostPlatform(MboValue mboValue) throws MXException 
	{
		super(mboValue);
		final String METHOD_NAME = "FldSoaDiskPoolHostPlatform";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
		
		// Retrieve the field name this instance has been created on
		String thisAttr = this.getMboValue().getAttributeName();
		
		// Update the relationship
		this.setRelationship(
			"PMZHBOZMHPL", 
			"DCMID_HOST_PLATFORM" + "=:" + thisAttr
		);
				  
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");		
	}
	
}
