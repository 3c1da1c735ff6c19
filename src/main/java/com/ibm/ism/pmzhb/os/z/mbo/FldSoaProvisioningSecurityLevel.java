/*
 * Fills an empty provisioning field from the operating system entry of the TN, only while inside
 * the application. The constructor reads PMZHB_OS_SECURITY_LEVEL through getTNStringSpec and
 * stores it, so a null spec leaves the field empty.
 */
package com.ibm.ism.pmzhb.os.z.mbo;

import com.ibm.ism.pmzhb.app.generated.OSZCLASSIFICATION;
import com.ibm.ism.util.LogHelper;

import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldSoaProvisioningSecurityLevel extends FldSoaProvisioningBase {
	private static final Class CLASS = FldSoaProvisioningSecurityLevel.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Northwind\n"
			+ "5724-W78\n" + "(C) Copyright Northwind Ltd. 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.";
	
	public FldSoaProvisioningSecurityLevel(MboValue mboValue) throws MXException {
		super(mboValue);
		
		if( isInApplication() ) {
			/*
			 * define constants
			 */
			final String METHOD_NAME = "FldSoaProvisioningSecurityLevel";
	
			LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
	
			// Any exception from the lookup or setValue is swallowed without logging, leaving the
			// field unset while construction still succeeds.
			try {
				/*
				 * If the SECURITY_LEVEL is not set, default it from the TN
				 */
				if(mboValue.isNull()) {
					String val = 
						getTNStringSpec(TN_OPERATING_SYSTEM, attributeRef(OSZCLASSIFICATION.A_PMZHBCLOZOS.PMZHB_OS_SECURITY_LEVEL));
					if( val != null ) {
						// Existing values are never overwritten; only a null field receives this
						// default.
						mboValue.setValue(val);
					}
				}
			} catch (Exception e) {
			}
			LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
		}
	}

}
