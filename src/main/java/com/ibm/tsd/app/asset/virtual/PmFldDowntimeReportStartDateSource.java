/*
 * Validates and applies the choice of which date on the owning record becomes a downtime report's
 * start date. validate() accepts only REPORTDATE, ACTSTART, ACTUALSTART or NONE, in any letter
 * case, and stores the entered text in dateSource, so action() relies on validate() having run
 * first. action() either clears startdate or copies a date from the owner, or from the owner's
 * owner when the owner is based on MULTIASSETLOCCI.
 */
package com.ibm.tsd.app.asset.virtual;

import com.ibm.tsd.TSDCommonMessage;
import com.ibm.tsd.exception.TSDApplicationException;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PmFldDowntimeReportStartDateSource extends MboValueAdapter {
	/**
	 * Holds the value seen by the last validate() call so that action() can use it.
	 */
	String dateSource = "";

	public PmFldDowntimeReportStartDateSource(MboValue mbv) throws MXException {
		super(mbv);
	}

	@Override
	public void validate() throws MXException, RemoteException {
		dateSource = getMboValue().getString();
		if (dateSource.equalsIgnoreCase("REPORTDATE") || dateSource.equalsIgnoreCase("ACTSTART")
				|| dateSource.equalsIgnoreCase("ACTUALSTART") || dateSource.equalsIgnoreCase("NONE")) {
			
		} else
			throw new TSDApplicationException(TSDCommonMessage.CTGRD00015E_notvalidmaxvarvalue);
	}

	@Override
	public void action() throws MXException, RemoteException {
		// NONE is matched in any letter case, as validate() accepts it.
		if (dateSource.equalsIgnoreCase("NONE")) {
			getMboValue("startdate").setValueNull(MboConstants.NOACCESSCHECK);
			return;
		}
		// The owner's type overrides the entered choice: for example, REPORTDATE on a WORKORDER
		// owner becomes ACTSTART.
		if (getMboValue().getMbo().getOwner().getName().equalsIgnoreCase("WORKORDER"))
			dateSource = "ACTSTART";
		if (getMboValue().getMbo().getOwner().getName().equalsIgnoreCase("INCIDENT")||getMboValue().getMbo().getOwner().getName().equals("SR")||getMboValue().getMbo().getOwner().getName().equals("PROBLEM"))
			dateSource = "ACTUALSTART";
		// For a MULTIASSETLOCCI owner, the type of the record above it decides the column instead.
		if (getMboValue().getMbo().getOwner().isBasedOn("MULTIASSETLOCCI")) {
			if (getMboValue().getMbo().getOwner().getOwner().getName().equalsIgnoreCase("WORKORDER"))
				dateSource = "ACTSTART";
			if (getMboValue().getMbo().getOwner().getOwner().getName().equalsIgnoreCase("INCIDENT")||
					getMboValue().getMbo().getOwner().getOwner().getName().equalsIgnoreCase("PROBLEM")||getMboValue().getMbo().getOwner().getOwner().getName().equalsIgnoreCase("SR"))
				dateSource = "ACTUALSTART";
		}
		// Any value not overridden above, such as REPORTDATE on another owner type, is used as the
		// date column name unchanged.
		String startToUse = dateSource;
		if (getMboValue().getMbo().getOwner().isBasedOn("MULTIASSETLOCCI"))
			getMboValue("startdate").setValue(
					getMboValue().getMbo().getOwner().getOwner().getDate(startToUse), MboConstants.NOACCESSCHECK);
		else
			getMboValue("startdate").setValue(
					getMboValue().getMbo().getOwner().getDate(startToUse), MboConstants.NOACCESSCHECK);

	}
}
