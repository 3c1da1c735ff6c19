/*
 * Validates a date field on a work record so that REPORTDATE never falls after TARGETFINISH on the
 * same record, raising an application error when it does.
 */
package com.ibm.ism.pmcom;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PmComFldTargetFinish extends MboValueAdapter
{
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private static final Class CLASS = PmComFldTargetFinish.class;
	
	public PmComFldTargetFinish(MboValue mbv) 
	{
		super(mbv);
		LogHelper.debugExit(CLASS, "PmComFldTargetFinish(MboValue mbv)", "");
	}
	  
	public void validate() throws MXException, RemoteException
	{
		LogHelper.debugEntry(CLASS, "validate()", "");
		
		// An empty attached field skips the check entirely, so clearing the field always passes.
		if(!getMboValue().isNull())
		{
			MboValue mvReportDate = getMboValue("REPORTDATE");
			MboValue mvTargetFinish = getMboValue("TARGETFINISH");
			
			// Both dates must be set to compare; a null on either side passes without error.
			if (!mvReportDate.isNull() && !mvTargetFinish.isNull())
			{
				Date reportDate = mvReportDate.getDate();
				Date targetFinish = mvTargetFinish.getDate();
				
				// The comparison is strict: equal timestamps pass, while a report date one day
				// after the target finish throws pmpcommon FINISHBEFORESTART.
				if(reportDate.after(targetFinish))
					throw new MXApplicationException("pmpcommon", "FINISHBEFORESTART");
			}
		}
		LogHelper.debugExit(CLASS, "validate()", "");
	}
}
