/*
 * Fills a read-only display attribute with a spec's value. init sets the READONLY flag on
 * PMCCIACTSPECVALUE of the owning record. initValue then copies the first non-null of ALNVALUE,
 * NUMVALUE and TABLEVALUE, read as a string, into the attribute this class is bound to.
 */
package com.ibm.ism.cci.app.ci;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class CCIFldActSpecValue extends MAXTableDomain {
	
	public static final String IBM_COPYRIGHT = "\n\n" +
    "Licensed Materials - Property of IBM\n" +
    "5725-E24\n" +
    "(C)Copyright IBM Corporation 2007, 2012.\n" +
    "All Rights Reserved.\n" +
    "US Government Users Restricted Rights - Use, duplication \n" +
    "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	
	private static final Class CLASS = CCIFldActSpecValue.class;
	private static String ALNVALUE = "ALNVALUE";
	private static String NUMVALUE = "NUMVALUE";
	private static String TABLEVALUE = "TABLEVALUE";
	private static String VALUE_FIELD = "PMCCIACTSPECVALUE";
			
			
	public CCIFldActSpecValue(MboValue mbv)
	throws MXException
	{
		super(mbv);
	}
	
	public void init()
	  throws MXException, RemoteException
	{
		MboValue mbv = getMboValue();
		// Sets READONLY on the display field when the domain initializes.
		mbv.getMbo().setFieldFlag(VALUE_FIELD, MboConstants.READONLY, true);
	}
	
	public void initValue()
	 throws MXException, RemoteException
	{
		MboRemote mbo = getMboValue().getMbo();
		
		if (mbo != null)
		{
			// The order sets the precedence: with ALNVALUE null and NUMVALUE 4, the shown value is
			// "4" even if TABLEVALUE is also set. When all three are null, no value is set.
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
