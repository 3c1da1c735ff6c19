/*
 * Lookup domain for an attribute that holds an automation script name. The list shows only scripts
 * whose status is an AUTOSCRPHASE synonym of Production, and the relationship matches the value
 * against AUTOSCRIPT.autoscript. setValueFromLookup copies the picked row's autoscript directly
 * into the field rather than using a key map.
 */
package com.ibm.ism.pmsc.offering;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PmscFldValidationAttr extends MAXTableDomain
{

	public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n" +
		"5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" +
		"The source code for this program is not published or otherwise divested\n" +
		"of its trade secrets, irrespective of what has been deposited with the\n" +
		"U.S. Copyright Office.";


	private static final Class CLASSNAME = PmscFldValidationAttr.class;
	private final ScLogger log = ScLogger.getInstance(ScLogger.Type.OFFERING_LOGGER);

    public PmscFldValidationAttr(MboValue mbv)
        throws MXException
    {
        super(mbv);
        // Any exception while setting criteria is logged and not rethrown, and the object is still
        // built.
        try {
		    // only scripts whose status maps to the Production phase
		    setListCriteria("status in (select value from synonymdomain where maxvalue='Production' and domainid='AUTOSCRPHASE')");
	    	setRelationship( "AUTOSCRIPT","autoscript = :" + mbv.getAttributeName() );
        } catch (Exception e) {
            log.debugNote(CLASSNAME, "constructor", "exception thrown in constructor" + e.toString());
            return ;
        }
    }

    public void	setValueFromLookup( MboRemote sourceMbo ) 
        throws MXException, RemoteException 
    {	
	    String value = sourceMbo.getString("autoscript");
	    // Copies only autoscript; no other column of the source row is mapped into the record.
	    getMboValue().setValue(value);
    }
}
