package com.ibm.ism.pmsc.org;

import com.ibm.ism.pmsc.common.ScLogger;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueListener;

/**
 * validate workflow process name for work order 
 *
 */
public class PmScFldWOProcessName extends MAXTableDomain implements MboValueListener
{
    private static final Class CLASSNAME = PmScFldWOProcessName.class;
    private final ScLogger log = ScLogger.getInstance(ScLogger.Type.PMSCCR_LOGGER);
    
	public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n" +
			"5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" +
			"The source code for this program is not published or otherwise divested\n" +
			"of its trade secrets, irrespective of what has been deposited with the\n" +
			"U.S. Copyright Office.";

    /***
     * Constructor method, the domain criteria is added here
     */
    public PmScFldWOProcessName(MboValue mbv)
    {
    	super(mbv);
    	 // Links the field to WFPROCESS by matching the process name against this attribute's
    	 // value.
    	 setRelationship("WFPROCESS","processname = :" + mbv.getAttributeName() + " and active = :yes and objectname = 'WORKORDER' ");
         // Lists only active workflow processes bound to the WORKORDER object.
         setListCriteria("active = :yes and objectname = 'WORKORDER' ");
    	//set error message if this process is not alive
    	setErrorMessage("workflow","NotActiveProcessName");
    }
    
}
