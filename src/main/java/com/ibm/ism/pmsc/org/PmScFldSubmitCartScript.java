/*
 * Field domain that checks a script name against AUTOSCRIPT, matching the script name to this
 * field's value. The lookup lists only scripts whose status is a synonym in the AUTOSCRPHASE
 * domain with internal value production. Setup errors are only logged.
 */
package com.ibm.ism.pmsc.org;

import com.ibm.ism.pmsc.common.ScLogger;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueListener;

public class PmScFldSubmitCartScript extends MAXTableDomain implements MboValueListener
{
    private static final Class CLASSNAME = PmScFldSubmitCartScript.class;
    private final ScLogger log = ScLogger.getInstance(ScLogger.Type.PMSCCR_LOGGER);
    
	public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n" +
			"5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" +
			"The source code for this program is not published or otherwise divested\n" +
			"of its trade secrets, irrespective of what has been deposited with the\n" +
			"U.S. Copyright Office.";

    /***
     * Constructor method, the domain criteria is added here
     */
    public PmScFldSubmitCartScript(MboValue mbv)
    {
    	super(mbv);
    	// Any exception from setting the criteria is caught and logged at debug level, so
    	// construction always completes, possibly without the list criteria or relationship.
    	try{
    	// The subquery accepts every status value that is a synonym of production, not only the
    	// literal word.
    	setListCriteria("status in (select value from synonymdomain where maxvalue='production' and domainid='AUTOSCRPHASE')");
    	setRelationship("AUTOSCRIPT", "autoscript = :" + mbv.getAttributeName());

    	}
    	catch(Exception e)
    	{
    		log.debugNote(CLASSNAME, "constructor", "exception thrown in constructor" + e.toString()); 
    	}
    }
    
}
