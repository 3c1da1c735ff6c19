/*
 * Shared constants for impact assessment: a license notice string and the depth limit for
 * following impacted and related CIs.
 */
package com.ibm.ism.pmchg.app.change;

public interface PmChgImpactAssessmentConstants {

    public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n"
	    + "(C)Copyright IBM Corporation 2007, 2012.\n"
	    + "All Rights Reserved.\n"
	    + "US Government Users Restricted Rights - Use, duplication \n"
	    + "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	/**
	 * Limit of recursing impacted and related CIs;
	 */
	public static final int IA_MAXDEPTH = 1;
}
