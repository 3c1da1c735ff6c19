/*
 * Shared string constants for the provisioning code: the work order object, its number attribute
 * and the main workflow name, managed system names, product keys, supported operating system
 * names, and the relationship, attribute and classification names used to reach related
 * configuration items. Several values coincide, such as DB2, DSGROUP, MVSSYS and SYSPLEX appearing
 * both as managed system names and as product keys, so the constant chosen is what shows which
 * meaning a comparison has.
 */
package com.ibm.ism.pmzhb.pd.mbo;

public class PDConstants {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5724-W78\n"
			+ "(C) Copyright IBM Corp. 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";


	/**
	 * Sentinel -1 for no original topology node; unlike the other constants it has package access
	 * only.
	 */
	static final int ORIGINAL_NO_TOPOLOGY_NODE = -1;
	
	// work orders
	public static final String MBO_PMZHBPWO = "PMZHBPWO";
	public static final String ATTR_WO_WONUM = "WONUM";
	public static final String PMZHBP_MAIN_WORKFLOW = "PMZHBPMAIN";

	/* managed system names */
	public static final String MANAGED_SYSTEM_NAME_MVSSYS = "MVSSYS";
	public static final String MANAGED_SYSTEM_NAME_SYSPLEX = "SYSPLEX";
	public static final String MANAGED_SYSTEM_NAME_MVS = "MVS";
	public static final String MANAGED_SYSTEM_NAME_DB2 = "DB2";
	public static final String MANAGED_SYSTEM_NAME_DSGROUP = "DSGROUP";
	public static final String MANAGED_SYSTEM_NAME_DB2PLEX = "DB2PLEX";
	
	/* product keys */
	public static final String PRODUCT_KEY_KUX = "KUX";
	public static final String PRODUCT_KEY_LZ = "LZ";
	public static final String PRODUCT_KEY_PX = "PX";
	public static final String PRODUCT_KEY_DB2 = "DB2";
	public static final String PRODUCT_KEY_DSGROUP = "DSGROUP";
	public static final String PRODUCT_KEY_MVSSYS = "MVSSYS";
	public static final String PRODUCT_KEY_SYSPLEX = "SYSPLEX";

	
	/* supported monitored operating systems */
	public static final String OS_LINUX = "LINUX";
	public static final String OS_AIX = "AIX";
	public static final String OS_ZOS = "ZOS";

	// interfacing relationships, attributes & classifications
	public static final String R_RELATEDDCI = "RELATEDCI";
	/**
	 * Dotted relationship path form; R_RUNSON holds the bare RUNSON name.
	 */
	public static final String R_RELATION_RUNSON = "RELATION.RUNSON";
	public static final String R_RUNSON 	= "RUNSON";
	public static final String	R_TARGETCI	= "TARGETCI";
	public static final String	R_SOURCECI	= "SOURCECI";	  
	public static final String	R_CLASSSTRUCTURE	= "CLASSSTRUCTURE";
	
	public static final String A_OPERATINGSYSTEM_NAME = "OPERATINGSYSTEM_NAME";
	public static final String A_OSNAME		= "OSNAME";	 
	public static final String A_OPERATINGSYSTEM_OSNAME = "OPERATINGSYSTEM_OSNAME";

	/**
	 * AIX systems use the general operating system classification, while Linux has a
	 * classification of its own.
	 */
	public static final String AIX_OS_CLASSIFICATION	= "SYS.OPERATINGSYSTEM";
    public static final String LINUX_OS_CLASSIFICATION	= "PMZHB.LINUX.LNX";

}
