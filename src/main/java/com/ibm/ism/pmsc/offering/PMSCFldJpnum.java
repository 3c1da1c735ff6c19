/*
 * Lookup for a job plan number that lists only job plans in an active status and copies the chosen
 * jpnum into the field it is attached to.
 */
package com.ibm.ism.pmsc.offering;

import com.ibm.ism.pmsc.common.ScLogger;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

/**
 * 
 * 
 * Job plan lookup restricted to active job plans
 * 
 * 
 */

public class PMSCFldJpnum extends MAXTableDomain {

	public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n5725-E24 "
			+ "(C) COPYRIGHT International Business Machines Corp. 2007, 2012\n"
			+ "The source code for this program is not published or otherwise divested\n"
			+ "of its trade secrets, irrespective of what has been deposited with the\n"
			+ "U.S. Copyright Office.";

	private static final Class<PMSCFldJpnum> CLASSNAME = PMSCFldJpnum.class;
	private final ScLogger log = ScLogger.getInstance(ScLogger.Type.OFFERING_LOGGER);

	/**
	 * Constructor
	 */
	public PMSCFldJpnum(MboValue mbv) {
		this(mbv, null);
	}

	/**
	 * MboValue constructor
	 * 
	 */
	public PMSCFldJpnum(MboValue mbv, String criteriaName) {
		super(mbv);
		final String METHOD = "PMSCFldJpnum";
		// criteriaName is only logged here; it does not affect the criteria set below.
		log.debugEntry(CLASSNAME, METHOD, criteriaName);

		String thisAttr = this.getMboValue().getAttributeName();

		setRelationship("JOBPLAN", "jpnum = :" + thisAttr);
		// Any status whose synonym maps to the internal ACTIVE value passes, so user-defined
		// synonyms of ACTIVE are listed as well.
		setListCriteria("status in (select value from synonymdomain where "
				+ "domainid = 'JOBPLANSTATUS' and maxvalue = 'ACTIVE')");

		String target[] = { thisAttr };
		String source[] = { "jpnum" };
		setLookupKeyMapInOrder(target, source);

		log.debugExit(CLASSNAME, METHOD);
	}
}
