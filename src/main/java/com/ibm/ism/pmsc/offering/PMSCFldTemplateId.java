/*
 * Table-domain field class that checks a template id against TKTEMPLATE records. The relationship
 * matches templateid to the value of whichever attribute the class is bound to, and the lookup map
 * copies the chosen record's templateid back into that attribute.
 */
package com.ibm.ism.pmsc.offering;

import com.ibm.ism.pmsc.common.ScLogger;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class PMSCFldTemplateId extends MAXTableDomain  {

    public static final String COPYRIGHT =
		"IBM Confidential OCO Source Material\n" +
		"5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" +
		"The source code for this program is not published or otherwise divested\n" +
		"of its trade secrets, irrespective of what has been deposited with the\n" +
		"U.S. Copyright Office.";

	private static final Class CLASSNAME = PMSCFldTemplateId.class;
    private final ScLogger log = ScLogger.getInstance
	(ScLogger.Type.OFFERING_LOGGER);
	
	public PMSCFldTemplateId(MboValue mbv) {
		// The single-argument constructor passes a null criteria name, which the two-argument
		// constructor only logs.
		this(mbv, null);
	}	
	
	public PMSCFldTemplateId(MboValue mbv, String criteriaName)
	{
		super(mbv);
		final String METHOD = "PMSCFldTempateId";
		log.debugEntry(CLASSNAME,METHOD,criteriaName);
		
		String thisAttr = this.getMboValue().getAttributeName();
		// The :thisAttr bind is filled from the current record. For example, when the class is
		// bound to TEMPLATEID the clause becomes templateid = :TEMPLATEID.
		setRelationship("TKTEMPLATE", "templateid = :" + thisAttr);

        String[] target = new String[] {thisAttr};
        String[] source = new String[] {"templateid"};
        setLookupKeyMapInOrder(target, source);
        
        log.debugExit(CLASSNAME,METHOD);
	}

}
