/*
 * Presents a specification's value in the read-only PMCCISPECVALUE field by copying whichever of
 * ALNVALUE, NUMVALUE or TABLEVALUE is set when the field is initialized. The alphanumeric, numeric
 * and table field classes in this package write into the same field on later edits.
 */
package com.ibm.ism.cci.app.ci;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class CCIFldSpecValue extends MAXTableDomain
{
	public static final String IBM_COPYRIGHT = 
		"\n\nLicensed Materials - Property of IBM\n5725-E24\n" +
		"(C)Copyright IBM Corporation 2007, 2012.\n" +
		"All Rights Reserved.\n" +
		"US Government Users Restricted Rights - Use, duplication \n" +
		"or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	private static final Class CLASS = CCIFldSpecValue.class;
	
	/**
	 * Column names on the owning specification mbo that initValue checks.
	 */
	private static String ALNVALUE = "ALNVALUE";
	private static String NUMVALUE = "NUMVALUE";
	private static String TABLEVALUE = "TABLEVALUE";
	private static String VALUE_FIELD = "PMCCISPECVALUE";
	
	public CCIFldSpecValue(MboValue mbv) throws MXException {
		super(mbv);
	}
	
	public void init() throws MXException, RemoteException {
		
		// Sets READONLY on PMCCISPECVALUE before the value is filled in by initValue.
		getMboValue().getMbo().setFieldFlag(VALUE_FIELD, MboConstants.READONLY, true);
	}
	
	/**
	 * Checks ALNVALUE, then NUMVALUE, then TABLEVALUE and copies the first non-null one with the
	 * 11L flags. For example, a null ALNVALUE with NUMVALUE set gives NUMVALUE's string form. If
	 * all three are null, or there is no owning mbo, the field keeps its initial value.
	 */
	public void initValue() throws MXException, RemoteException {
		
		// Pull in available specification value from different value types (only one will have value)
		MboRemote mbo = getMboValue().getMbo();
		if (mbo != null)
		{
			if (!mbo.isNull(ALNVALUE))
			{
				String alnValue = mbo.getString(ALNVALUE);
				getMboValue().setValue(alnValue, 11L);
			}
			else if (!mbo.isNull(NUMVALUE))
			{
				String numValue = mbo.getString(NUMVALUE);
				getMboValue().setValue(numValue, 11L);
			}
			else if (!mbo.isNull(TABLEVALUE))
			{
				String tableValue = mbo.getString(TABLEVALUE);
				getMboValue().setValue(tableValue, 11L);
			}
		}
	}
}
