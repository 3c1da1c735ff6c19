/*
 * Field logic for the selector's end date, tied to the record that owns the selector row. On
 * initialisation it copies the owner's ENDDATE. On validation it rejects a non-empty date that
 * falls before the owner's STARTDATE or after its ENDDATE. When the row has no owner, neither step
 * does anything.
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

public class PmChgFldCWSelEndDate extends MboValueAdapter 
{
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";
	private static final Class CLASS =  PmChgFldCWSelEndDate.class;

	public PmChgFldCWSelEndDate(MboValue mbv) 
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
			MboValue endDateValue = getMboValue();
			// Written without validation or action, so the copied value does not pass through
			// validate() below.
			endDateValue.setValue(changeWindow.getDate("ENDDATE"), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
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
		
		MboValue endDateValue = getMboValue();
		
		// An empty end date is accepted with no range check.
		if (endDateValue.isNull())
		{
			return;
		}
		
		MboRemote changeWindow = getMboValue().getMbo().getOwner();
		if (changeWindow != null)
		{
			Date endDate = endDateValue.getDate();
			Date cwEndDate = changeWindow.getDate("ENDDATE");
			// The comparisons are strict, so a date equal to either boundary passes: for a window
			// of 1 to 31 March, 31 March passes and 1 April fails. A null owner date skips that
			// side's check.
			if (cwEndDate!=null && cwEndDate.before(endDate))
			{
				throw new MXApplicationException("pmchg", "EndDateIsOutsideCW");
			}
			
			Date cwStartDate = changeWindow.getDate("STARTDATE");
			if (cwStartDate!=null && cwStartDate.after(endDate))
			{
				throw new MXApplicationException("pmchg", "EndDateIsOutsideCW");
			}
		}
			
		PmChgLogHelper.debugExit(CLASS, METHOD, "");
	}
}
