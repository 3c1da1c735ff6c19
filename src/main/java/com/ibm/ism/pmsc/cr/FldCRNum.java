/*
 * Validates a change request number field against the pmsccr table, matching the current record's
 * site and the field's value, and reports pmsccr InvalidCRNum when no row matches.
 */
package com.ibm.ism.pmsc.cr;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldCRNum extends MAXTableDomain {
	public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n"
		+ "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n"
		+ "The source code for this program is not published or otherwise divested\n"
		+ "of its trade secrets, irrespective of what has been deposited with the\n"
		+ "U.S. Copyright Office.";
	public FldCRNum(MboValue mbv) {
		super(mbv);
		// The field name is read here so the relationship binds to whichever attribute this class
		// is attached to.
		String fieldName = getMboValue().getName();
		setRelationship( 	"pmsccr",
						"siteid=:siteid and pmsccrnum = :" + fieldName);
		addConditionalListWhere( "siteid", "1", "siteid=:siteid" );

		setErrorMessage( "pmsccr", "InvalidCRNum" );
	}

}
