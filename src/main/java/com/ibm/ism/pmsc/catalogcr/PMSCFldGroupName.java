/*
 * Field domain that checks and looks up a security group name in the MAXGROUP table for whichever
 * attribute it is attached to, so the same class serves any group-name field.
 */
package com.ibm.ism.pmsc.catalogcr;

import com.ibm.ism.pmsc.common.ScLogger;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PMSCFldGroupName extends MAXTableDomain
{
    public static final String COPYRIGHT = 
            "IBM Confidential OCO Source Material\n" +
                    "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" +
                    "The source code for this program is not published or otherwise divested\n" +
                    "of its trade secrets, irrespective of what has been deposited with the\n" +
                    "U.S. Copyright Office.";
    
    private final static Class CLASSNAME = PMSCFldGroupName.class;
    private final ScLogger log = ScLogger.getInstance(ScLogger.Type.CATALOG_LOGGER);

    /**
     * Delegates to the two-argument constructor with a null criteria name.
     */
    public PMSCFldGroupName(MboValue mbv) throws MXException
    {
        this(mbv, null);
    }
    
    public PMSCFldGroupName(MboValue mbv, String criteriaName)
    {
        super(mbv);
        
        final String METHOD = "PMSCFldGroupName";
        log.debugEntry(CLASSNAME, METHOD);
        
        // Set the keys and filter
        String thisAttr = this.getMboValue().getAttributeName();
        // The bind variable is the attribute's own name, so a field called GROUPNAME yields
        // groupname = :GROUPNAME, matching the value currently entered.
        setRelationship("MAXGROUP", "groupname = :" + thisAttr );
        String[] target =
            { thisAttr };
        String[] source =
            { "groupname" };
        // The arrays pair by position, so a chosen MAXGROUP row copies its groupname into the
        // bound attribute.
        setLookupKeyMapInOrder(target, source);
        
        log.debugExit(CLASSNAME, METHOD);
        
    }
}
