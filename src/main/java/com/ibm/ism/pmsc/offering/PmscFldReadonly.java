/*
 * Field action for an offering dialog item's readonly flag. When readonly is set, hidden and
 * required are cleared and locked; when it is cleared, both are unlocked without their values
 * changing. It checks neither data type nor domain, and it works on any MboRemote, so no cast is
 * needed.
 */
package com.ibm.ism.pmsc.offering;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PmscFldReadonly extends MboValueAdapter
{

	public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n" +
			"5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" +
			"The source code for this program is not published or otherwise divested\n" +
			"of its trade secrets, irrespective of what has been deposited with the\n" +
			"U.S. Copyright Office.";

	private static final Class CLASSNAME = PmscFldReadonly.class;
	private final ScLogger log = ScLogger.getInstance(ScLogger.Type.OFFERING_LOGGER);

    public PmscFldReadonly(MboValue mbv)
    {
        super(mbv);
    }

    public void action()
        throws MXException, RemoteException
    {
        String METHOD = "action";
		log.debugEntry(CLASSNAME, METHOD);

        MboValue thisValue = getMboValue();
        MboRemote offdialog = thisValue.getMbo();
        if (getMboValue().getBoolean()) {
            // Clearing before locking means a readonly item can never also be hidden or required.
            offdialog.setValue("hidden", false, 11L);
            offdialog.setFieldFlag("hidden", MboConstants.READONLY, true);
            offdialog.setValue("required", false, 11L);
            offdialog.setFieldFlag("required", MboConstants.READONLY, true);
        } else {
	    	// Unlocking leaves hidden and required false until the user sets them again.
	    	offdialog.setFieldFlag("hidden", MboConstants.READONLY, false);
            offdialog.setFieldFlag("required", MboConstants.READONLY, false);
        }
	log.debugExit(CLASSNAME, METHOD);
    }
}
