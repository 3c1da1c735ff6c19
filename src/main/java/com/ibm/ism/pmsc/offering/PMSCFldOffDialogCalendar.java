/*
 * Field logic for the calendar flag of an offering dialog record. After the flag changes, action
 * either clears and locks the checkbox and multiline flags or unlocks them. It works with the
 * checkbox and multiline field classes, which lock calendar in turn, so that a field cannot be set
 * up as a calendar field together with one of those input styles.
 */
package com.ibm.ism.pmsc.offering;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PMSCFldOffDialogCalendar extends MboValueAdapter {


    public static final String COPYRIGHT =
    	"IBM Confidential OCO Source Material\n" +
    	"5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" +
    	"The source code for this program is not published or otherwise divested\n" +
    	"of its trade secrets, irrespective of what has been deposited with the\n" +
    	"U.S. Copyright Office.";
    
	public PMSCFldOffDialogCalendar(MboValue mbv) throws MXException {
		super(mbv);		
	}
	
    private final static Class CLASSNAME = PMSCFldOffDialogCalendar.class;
    private final ScLogger log = ScLogger.getInstance(ScLogger.Type.OFFERING_LOGGER);
	/**
	 * Method : action<br>
	 * Operation: When calendar is checked, clears the checkbox and multiline
	 * flags and makes them read-only; otherwise makes them editable again. <br>
	 * 
	 * @return none
	 * @exception MXException,RemoteException
	 */
	public void action() throws MXException, RemoteException
	{
		final String METHOD = "action";
		log.debugEntry(CLASSNAME, METHOD);
		MboValue thisValue = getMboValue();
		MboRemote offdialog = thisValue.getMbo();
		// Reads the new boolean value of the bound attribute; getMboValue() and thisValue refer to
		// the same MboValue, and action runs after that value has been set.
		if (getMboValue().getBoolean()) {
			// The value is cleared before the field is locked, so a read-only flag never keeps a
			// true value left from earlier input.
			offdialog.setValue("checkbox", false, 11L);
			offdialog.setFieldFlag("checkbox", MboConstants.READONLY, true);
			offdialog.setValue("multiline", false, 11L);
			offdialog.setFieldFlag("multiline", MboConstants.READONLY, true);
		}
		else {
			// Unlocking does not restore earlier values; both flags stay false until the user sets
			// them again.
			offdialog.setFieldFlag("checkbox", MboConstants.READONLY, false);
			offdialog.setFieldFlag("multiline", MboConstants.READONLY, false);
		} 
		
	    log.debugExit(CLASSNAME, METHOD);
	}
	
}
