/*
 * Shows a spec's actual variance as a read-only field. init sets the READONLY flag on
 * ACTUALVARIANCE of the owning record. initValue passes that record to
 * CCIFldHasActVariance.varianceHelper and writes element 1 of the returned array into the
 * attribute this class is bound to.
 */
package com.ibm.ism.cci.app.ci;

import com.ibm.ism.cci.app.ccibaseline.CCIBaselineConstants;
import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class CCIFldActVariance extends MAXTableDomain implements CCIBaselineConstants
{
	
	public static final String IBM_COPYRIGHT = "\n\n" + 
			"Licensed Materials - Property of IBM\n" +
			"5725-E24\n" +
			"(C)Copyright IBM Corporation 2007, 2012.\n" +
			"All Rights Reserved.\n" +
			"US Government Users Restricted Rights - Use, duplication \n" +
			"or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private static final Class<CCIFldActVariance> CLASS = CCIFldActVariance.class;
	
	private static String VALUE_FIELD = "ACTUALVARIANCE";

	public CCIFldActVariance(MboValue mbv) throws MXException 
	{
		super(mbv);
	}

	@Override
	public void init() throws MXException, RemoteException
	{
		MboValue mbv = getMboValue();
		// Sets READONLY on ACTUALVARIANCE when the domain initializes, as the spec value field
		// does.
		mbv.getMbo().setFieldFlag(VALUE_FIELD, MboConstants.READONLY, true);
	}

	@Override
	public void initValue() throws MXException, RemoteException 
	{
		final String METHOD = "initValue()";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");

		String actualVariance = null;
		
		MboRemote authCISpec = this.getMboValue().getMbo();
		
		// Relies on the helper returning an array of at least two entries whose element 1 is a
		// String or null; any other type fails the cast below.
		Object[] varianceInfo = CCIFldHasActVariance.varianceHelper(authCISpec);
		
		actualVariance = (String)varianceInfo[1];
		
		PmCciLogHelper.debugNote(CLASS,METHOD,"Issue setValue against MboValue with " + actualVariance);
		this.getMboValue().setValue(actualVariance, 11L);
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
	}

}
