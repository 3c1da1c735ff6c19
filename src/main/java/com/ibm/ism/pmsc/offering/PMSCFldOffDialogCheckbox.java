/*
 * Field logic for the checkbox flag of an offering dialog record. Checking it clears and locks the
 * calendar, required and multiline flags. Unchecking it unlocks required at once, but it unlocks
 * calendar and multiline only when the PmscItemDialog record has internal data type ALN and no
 * domain. It pairs with the calendar and multiline field classes, which lock checkbox in return.
 */
package com.ibm.ism.pmsc.offering;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PMSCFldOffDialogCheckbox extends MboValueAdapter {


    public static final String COPYRIGHT =
    	"IBM Confidential OCO Source Material\n" +
    	"5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" +
    	"The source code for this program is not published or otherwise divested\n" +
    	"of its trade secrets, irrespective of what has been deposited with the\n" +
    	"U.S. Copyright Office.";
    
	public PMSCFldOffDialogCheckbox(MboValue mbv) throws MXException {
		super(mbv);		
	}
	
    private final static Class CLASSNAME = PMSCFldOffDialogCheckbox.class;
    private final ScLogger log = ScLogger.getInstance
	(ScLogger.Type.OFFERING_LOGGER);
	/**
	 * Method : action<br>
	 * Operation: When checkbox is checked, clears the calendar, required and
	 * multiline flags and makes them read-only; otherwise makes required
	 * editable, and calendar and multiline too for ALN attributes without a domain. <br>
	 * 
	 * @return none
	 * @exception MXException,RemoteException
	 */
	public void action() throws MXException, RemoteException
	{
		final String METHOD = "action";
		log.debugEntry(CLASSNAME, METHOD);	
		MboValue thisValue = getMboValue();
		// The cast requires the owning record to be a PmscItemDialog, because getInternalDataType
		// and hasDomain are called on that type; any other owner fails here with a
		// ClassCastException.
		PmscItemDialog offdialog = (PmscItemDialog)thisValue.getMbo();
		if (getMboValue().getBoolean()) {
			offdialog.setValue("calendar", false, 11L);
			offdialog.setFieldFlag("calendar", MboConstants.READONLY, true);
			// Required is also reset and locked here, which the calendar and multiline classes do
			// not do.
			offdialog.setValue("required", false, 11L);
			offdialog.setFieldFlag("required", MboConstants.READONLY, true);
			offdialog.setValue("multiline", false, 11L);
			offdialog.setFieldFlag("multiline", MboConstants.READONLY, true);
		}
		else {
			offdialog.setFieldFlag("required", MboConstants.READONLY, false);
			log.debugNote(CLASSNAME, METHOD, "checking attribute datatype");
           	// Example: for an ALN attribute without a domain, unchecking leaves all three flags
           	// editable. For a numeric attribute, or for an ALN attribute with a domain, calendar
           	// and multiline stay read-only.
           	if(offdialog.getInternalDataType().equals("ALN")&&!offdialog.hasDomain())	{
        		offdialog.setFieldFlag("calendar", MboConstants.READONLY, false);
        		offdialog.setFieldFlag("multiline", MboConstants.READONLY, false);
        	}	
		} 
		
	    log.debugExit(CLASSNAME, METHOD);
	}
	
}
