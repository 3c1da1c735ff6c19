/*
 * Copies a non-null table-type specification value into PMCCISPECVALUE on the same specification
 * mbo once the inherited table-value handling has run.
 */
package com.ibm.ism.cci.app.ci;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.FldSpecificationTableValue;
import psdi.app.assetcatalog.SpecificationMbo;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class CCIFldSpecTableValue extends FldSpecificationTableValue 
{
	public static final String IBM_COPYRIGHT = 
		"\n\nLicensed Materials - Property of IBM\n5725-E24\n" +
		"(C)Copyright IBM Corporation 2007, 2012.\n" +
		"All Rights Reserved.\n" +
		"US Government Users Restricted Rights - Use, duplication \n" +
		"or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	private static final Class CLASS = CCIFldSpecTableValue.class;
	private static String VALUE_FIELD = "PMCCISPECVALUE";
	
	public CCIFldSpecTableValue(MboValue mbv) throws MXException {
		super(mbv);
	}
	
	public void action() throws MXException, RemoteException {
		// Runs before the copy so the inherited handling completes first.
		super.action();

		SpecificationMbo mbo = (SpecificationMbo)getMboValue().getMbo();
		// A null value or a missing owning mbo skips the copy, so clearing the table value leaves
		// PMCCISPECVALUE unchanged.
		if (mbo != null && !getMboValue().isNull())
		{
			mbo.setValue(VALUE_FIELD, getMboValue().getString(), 11L);
		}
	}

}
