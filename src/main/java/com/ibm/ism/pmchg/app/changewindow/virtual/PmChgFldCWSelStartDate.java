/*
 * Field logic for the selector's start date, mirroring the end-date field. On initialisation it
 * copies the owning record's STARTDATE. On validation it rejects a non-empty start date outside
 * the owner's STARTDATE to ENDDATE range. When the row has no owner, neither step does anything.
 */
package com.ibm.ism.pmchg.app.changewindow.virtual;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PmChgFldCWSelStartDate extends MboValueAdapter 
{
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";
	private static final Class CLASS =  PmChgFldCWSelStartDate.class;

	public PmChgFldCWSelStartDate(MboValue mbv) 
	{
		super(mbv);
	}

	@Override
	public void initValue() throws MXException, RemoteException 
	{
		// With no owner, the field keeps whatever default it already had.
		MboRemote changeWindow = getMboValue().getMbo().getOwner();
		if (changeWindow != null)
		{
			MboValue startDate = getMboValue();
			// Written without validation or action, so the copied value does not pass through
			// validate() below.
			startDate.setValue(changeWindow.getDate("STARTDATE"), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
		}
	}
	
	/**
	 * The entered date must lie within the Change Window's start and end dates.
	 */
	@Override
	public void validate() throws MXException, RemoteException
	{
		String METHOD = "validate";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "");
		
		MboValue startDateValue = getMboValue();
		
		// An empty start date is accepted with no range check.
		if (startDateValue.isNull())
		{
			return;
		}
		
		MboRemote changeWindow = getMboValue().getMbo().getOwner();
		if (changeWindow != null)
		{
			Date startDate = startDateValue.getDate();
			Date cwStartDate = changeWindow.getDate("STARTDATE");
			// The comparisons are strict, so boundary dates pass: for a window of 10 to 20 June,
			// 10 June passes and 9 June fails. A null owner date skips that side's check.
			if (cwStartDate!=null && cwStartDate.after(startDate))
			{
				throw new MXApplicationException("pmchg", "StartDateIsOutsideCW");
			}
			
			Date cwEndDate = changeWindow.getDate("ENDDATE");
			if (cwEndDate!=null && cwEndDate.before(startDate))
			{
				throw new MXApplicationException("pmchg", "StartDateIsOutsideCW");
			}
		}
	}
}
