/*
 * Plain field class for an offering attribute that adds no behaviour of its own. Because it
 * overrides nothing, validation, initialisation and action all fall through to the default
 * MboValueAdapter handling for the attribute it is bound to.
 */
package com.ibm.ism.pmsc.offering;

import com.ibm.ism.pmsc.common.ScLogger;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PMSCFldOffExcludeFromTemplates extends MboValueAdapter {


    public static final String COPYRIGHT =
    	"IBM Confidential OCO Source Material\n" +
    	"5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" +
    	"The source code for this program is not published or otherwise divested\n" +
    	"of its trade secrets, irrespective of what has been deposited with the\n" +
    	"U.S. Copyright Office.";
    
	public PMSCFldOffExcludeFromTemplates(MboValue mbv) throws MXException {
		super(mbv);		
	}
	
    private final static Class CLASSNAME = PMSCFldOffDialogCheckbox.class;
    private final ScLogger log = ScLogger.getInstance
	(ScLogger.Type.OFFERING_LOGGER);

}
