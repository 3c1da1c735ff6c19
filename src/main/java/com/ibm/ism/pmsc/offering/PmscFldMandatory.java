/*
 * Field action for an offering dialog item's required flag. Turning it on clears and locks hidden,
 * readonly and checkbox. Turning it off unlocks hidden and readonly, and unlocks checkbox only for
 * ALN or NUMERIC items without a domain that have neither calendar nor multiline set. Unlike the
 * hidden-flag action, it also runs for items still being added.
 */
package com.ibm.ism.pmsc.offering;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PmscFldMandatory extends MboValueAdapter
{
	
	public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n" +
			"5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" +
			"The source code for this program is not published or otherwise divested\n" +
			"of its trade secrets, irrespective of what has been deposited with the\n" +
			"U.S. Copyright Office.";

	private static final Class CLASSNAME = PmscFldMandatory.class;
	private final ScLogger log = ScLogger.getInstance(ScLogger.Type.OFFERING_LOGGER);
	
    public PmscFldMandatory(MboValue mbv) 
    {
        super(mbv);
    }

    public void action()
        throws MXException, RemoteException
    {
        String METHOD = "action";
		log.debugEntry(CLASSNAME, METHOD);

        MboValue thisValue = getMboValue();
        // The cast assumes a PmscItemDialog, which is needed for getInternalDataType and
        // hasDomain.
        PmscItemDialog offdialog = (PmscItemDialog)thisValue.getMbo();
        if (getMboValue().getBoolean()) {
            // Clearing before locking means a required item can never also be hidden, readonly or
            // a checkbox.
            offdialog.setValue("hidden", false, 11L);
            offdialog.setFieldFlag("hidden", MboConstants.READONLY, true);
            offdialog.setValue("readonly", false, 11L);
            offdialog.setFieldFlag("readonly", MboConstants.READONLY, true);
            offdialog.setValue("checkbox", false, 11L);
            offdialog.setFieldFlag("checkbox", MboConstants.READONLY, true);
            
        } else {
	    	offdialog.setFieldFlag("hidden", MboConstants.READONLY, false);
            offdialog.setFieldFlag("readonly", MboConstants.READONLY, false);
            // Example: a NUMERIC item with no domain and both calendar and multiline false gets
            // checkbox unlocked. The same item with multiline true leaves checkbox's lock state as
            // it was.
            if(offdialog.getInternalDataType().equals("ALN") && !offdialog.hasDomain()
                && (!offdialog.getBoolean("calendar") && !offdialog.getBoolean("multiline")))
            	 offdialog.setFieldFlag("checkbox", MboConstants.READONLY, false);
            else if(offdialog.getInternalDataType().equals("NUMERIC") && !offdialog.hasDomain()
                    && (!offdialog.getBoolean("calendar") && !offdialog.getBoolean("multiline")))
            	 offdialog.setFieldFlag("checkbox", MboConstants.READONLY, false);
        }
		log.debugExit(CLASSNAME, METHOD);
    }
}
