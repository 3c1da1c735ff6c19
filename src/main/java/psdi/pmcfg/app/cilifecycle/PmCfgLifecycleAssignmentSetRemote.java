/*
 * Shared table, key, relationship and column names for lifecycle assignments.
 */
package psdi.pmcfg.app.cilifecycle;

import psdi.mbo.MboSetRemote;

public interface PmCfgLifecycleAssignmentSetRemote extends MboSetRemote
{
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n"
		 								 + "(C)Copyright IBM Corporation 2007, 2012.\n"
		 								 + "All Rights Reserved.\n"
		 								 + "US Government Users Restricted Rights - Use, duplication \n"
		 								 + "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	public static final String LIFECYCLE = "LIFECYCLE";
	public static final String LCNAME = "LCNAME";
	/**
	 * CITYPE names the classification column, which add() blanks; LIFECYCLE and LCNAME come from
	 * an owning lifecycle and are skipped when an assignment is copied.
	 */
	public static final String CITYPE = "CLASSSTRUCTUREID";
	public static final String ID = "PMCFGLCASGNID";
	public static final String TO_LC = "PMCFGASGN2LC";
	
	public static final String TABLE = "PMCFGLCASGN";

}
