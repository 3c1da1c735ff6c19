/*
 * Mbo for status history rows of a PMSCCR record. On add, it refuses any owner that is not PMSCCR,
 * then copies the owner's number, status, status date, site and organisation and records the
 * current user as changer. Rows that are loaded, not newly added, get pmsccrnum made read-only in
 * init.
 */
package com.ibm.ism.pmsc.cr;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Mbo for CR status object.
 */
public class PmScCRStatus extends Mbo implements PmScCRStatusRemote {
	private final ScLogger log = ScLogger.getInstance(ScLogger.Type.PMSCCR_LOGGER);
	public static final String COPYRIGHT = 
		"IBM Confidential OCO Source Material\n" +
		"5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" +
		"The source code for this program is not published or otherwise divested\n" +
		"of its trade secrets, irrespective of what has been deposited with the\n" +
		"U.S. Copyright Office.";
	
	private static final Class CLASSNAME = PmScCRStatus.class; // Refer to class name when carrying out logging with this class.

	/**
	 * Constructor
	 * @param ms mbo set
	 * @throws MXException
	 * @throws RemoteException
	 */
	public PmScCRStatus(MboSet ms) throws MXException, RemoteException {
		super(ms);
	 }
	
	/**
	 * Initializes Mbo class.
	 */
	@Override
	public void init() throws MXException { 
		final String METHOD = "init";
		log.debugEntry(CLASSNAME, METHOD);
		super.init();
		
		// toBeAdded is false for rows read from the database. New rows keep pmsccrnum editable so
		// add can set it.
		if(!toBeAdded())
			setFieldFlag("pmsccrnum", MboConstants.READONLY, true);
		
		log.debugExit(CLASSNAME, METHOD);
	}

	 /** 
	  * Add new PmScCRstatus record
	  */
	 @Override
	 public void add() throws MXException, RemoteException {
		final String METHOD = "add";
		log.debugEntry(CLASSNAME, METHOD);
		// The owner is read before super.add. When it is missing or not PMSCCR, the error is
		// thrown only after super.add has run.
		MboRemote owner = getOwner();
		super.add();
		if (owner != null && owner.getName().equals("PMSCCR")) {	
			log.debugNote(CLASSNAME, METHOD, "Owner is " + owner.getName());
			setValue("pmsccrnum", owner.getString("pmsccrnum"), 11L);
			setValue("status", owner.getString("status"), 11L);
			setValue("changeby", getUserInfo().getUserName(), 11L);
			// changedate comes from the owner's statusdate, not the current time, so the history
			// row matches the status change it records.
			setValue("changedate", owner.getDate("statusdate"), 11L);
			setValue("siteid", owner.getString("siteid"), 11L);
			setValue("orgid", owner.getString("orgid"), 11L);
			log.debugExit(CLASSNAME, METHOD);
		}	else{
			throw new MXApplicationException("pmsccr", "addstatus");
		}
	}
}
