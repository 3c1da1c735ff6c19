/*
 * Field logic for the multiline flag of an offering dialog record. action acts only when the bound
 * attribute is named exactly MULTILINE. In that case a true value clears and locks the checkbox
 * and calendar flags, and a false value unlocks them. Together with the calendar and checkbox
 * field classes, this keeps a field from being multiline while also being set up in one of the
 * other input styles.
 */
package com.ibm.ism.pmsc.offering;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PMSCFldOffDialogMultiline extends MboValueAdapter {


    public static final String COPYRIGHT =
    	"IBM Confidential OCO Source Material\n" +
    	"5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" +
    	"The source code for this program is not published or otherwise divested\n" +
    	"of its trade secrets, irrespective of what has been deposited with the\n" +
    	"U.S. Copyright Office.";
    
	public PMSCFldOffDialogMultiline(MboValue mbv) throws MXException {
		super(mbv);		
	}
	
    private final static Class CLASSNAME = PMSCFldOffDialogCalendar.class;
    private final ScLogger log = ScLogger.getInstance(ScLogger.Type.OFFERING_LOGGER);
	/**
	 * Method : action<br>
	 * Operation: For the MULTILINE attribute, when checked clears the checkbox
	 * and calendar flags and makes them read-only; otherwise makes them editable again. <br>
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
		// The name comparison is case-sensitive, so the class does nothing when it is bound to an
		// attribute whose name does not come back as MULTILINE in upper case.
		String fieldname=thisValue.getAttributeName();
		if(fieldname.equals("MULTILINE")){	
			if (getMboValue().getBoolean()) {
				offdialog.setValue("checkbox", false, 11L);
				offdialog.setFieldFlag("checkbox", MboConstants.READONLY, true);
				offdialog.setValue("calendar", false, 11L);
				offdialog.setFieldFlag("calendar", MboConstants.READONLY, true);
			}
			else {
				// Unchecking unlocks both flags without the ALN and domain test that the checkbox
				// class applies before it unlocks calendar and multiline.
				offdialog.setFieldFlag("checkbox", MboConstants.READONLY, false);
				offdialog.setFieldFlag("calendar", MboConstants.READONLY, false);
			}
			log.debugExit(CLASSNAME, METHOD);
		}	
		
	}
	
}
