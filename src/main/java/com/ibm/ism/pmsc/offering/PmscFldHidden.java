/*
 * Field action for an offering dialog item's hidden flag that keeps the other display flags in
 * line with it. Turning hidden on clears and locks checkbox, calendar, required, readonly and
 * multiline. Turning it off unlocks required and readonly, and unlocks the remaining flags
 * depending on the item's data type and whether it has a domain. Items still being added are left
 * untouched.
 */
package com.ibm.ism.pmsc.offering;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PmscFldHidden extends MboValueAdapter
{

	public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n" +
			"5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" +
			"The source code for this program is not published or otherwise divested\n" +
			"of its trade secrets, irrespective of what has been deposited with the\n" +
			"U.S. Copyright Office.";

	private static final Class CLASSNAME = PmscFldHidden.class;
	private final ScLogger log = ScLogger.getInstance(ScLogger.Type.OFFERING_LOGGER);

    public PmscFldHidden(MboValue mbv)
    {
        super(mbv);
    }

    public void action()
        throws MXException, RemoteException
    {
        String METHOD = "action";
		log.debugEntry(CLASSNAME, METHOD);

        MboValue thisValue = getMboValue();

        // Records being added skip every flag update, so a new item keeps its flags as they are.
        if (!thisValue.getMbo().toBeAdded()) {
	        // The cast assumes the record is a PmscItemDialog; any other record type throws
	        // ClassCastException.
	        PmscItemDialog offdialog = (PmscItemDialog)thisValue.getMbo();
	        // When hidden, checkbox, calendar, required, readonly and multiline are set false and
	        // get READONLY, which PmscFldTableAttribute.getList treats as read-only.
	        if(getMboValue().getBoolean()) {
   		    	// Each flag is set false before its field is locked, so while hidden is on every
   		    	// locked flag reads false.
   		    	offdialog.setValue("checkbox", false, 11L);
        		offdialog.setFieldFlag("checkbox", MboConstants.READONLY, true);
		    	offdialog.setValue("calendar", false, 11L);
        		offdialog.setFieldFlag("calendar", MboConstants.READONLY, true);
		    	offdialog.setValue("required", false, 11L);
        		offdialog.setFieldFlag("required", MboConstants.READONLY, true);
        		offdialog.setValue("readonly", false, 11L);
        		offdialog.setFieldFlag("readonly", MboConstants.READONLY, true);
        		offdialog.setValue("multiline", false, 11L);
        		offdialog.setFieldFlag("multiline", MboConstants.READONLY, true);
    		}	else	{
    				// Example: an ALN item with no domain gets all five flags editable again. A
    				// NUMERIC item with no domain gets required, readonly and checkbox. Any other
    				// type, or any item with a domain, gets only required and readonly.
    				offdialog.setFieldFlag("required", MboConstants.READONLY, false);
		        offdialog.setFieldFlag("readonly", MboConstants.READONLY, false);
    				if(offdialog.getInternalDataType().equals("ALN") && !offdialog.hasDomain()) {
	    				offdialog.setFieldFlag("checkbox", MboConstants.READONLY, false);
	    				offdialog.setFieldFlag("calendar", MboConstants.READONLY, false);
	    				offdialog.setFieldFlag("multiline", MboConstants.READONLY, false);
    				} else if(offdialog.getInternalDataType().equals("NUMERIC") && !offdialog.hasDomain()) {
       				offdialog.setFieldFlag("checkbox", MboConstants.READONLY, false);
    				}
    		}
        }
	log.debugExit(CLASSNAME, METHOD);
    }
}
