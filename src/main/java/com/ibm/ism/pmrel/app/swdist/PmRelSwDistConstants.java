/*
 * Holds the string names shared by the software distribution classes: object, attribute and
 * relationship names, status and deployment-type codes, property keys and a table id. Classes take
 * them in by implementing the interface, as PmRelSwDistCIRelMbo does, or by qualified reference.
 * PmRelSwDistFldCINum writes its attribute names as literals ("SOFTWARECI", "ompid"), so changing
 * a value here does not reach that class.
 */
package com.ibm.ism.pmrel.app.swdist;

/**
 * Constants used in package
 */
public interface PmRelSwDistConstants
{
	public static final String IBM_COPYRIGHT =
		  "\n\nLicensed Materials - Property of Example Vendor"
	    + "\n" + "5725-E24"
	    + "\n" + "(C)Copyright Example Vendor 2007, 2012."
		+ "\nAll Rights Reserved."
		+ "\nUS Government Users Restricted Rights - Use, duplication "
		+ "\nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor."
		+ "\n\n";
	/**
	 * Domain Id of PMREL software status domain
	 */
	final public static String PMREL_SWSTATUS_DOMAINID =
		"SWSTATUS";
	/**
	 * List Of Value Mnemonic for deploy
	 */
	final public static String LMO_SIMULATEDEPLOY =
		"DEPLOY";
	/**
	 * List Of Value Mnemonic for Status
	 */
	final public static String LMO_SIMULATESTATUS =
		"STATUS";
	/**
	 * Object names; the _MBO suffix marks an object, and _ATTR marks an attribute.
	 */
	final public static String PMRELSWDST_MBO =
		"PMRELSWDST";
	final public static String PMRELSWDSTCIREL_MBO =
		"PMRELSWDSTCIREL";
	final public static String MULTIASSETLOCCI_MBO =
		"MULTIASSETLOCCI";
	/**
	 * CINUM belongs with MULTIASSETLOCCI, as the constant name says, even though it sits among the
	 * object names.
	 */
	final public static String MULTIASSETLOCCI_CIATTR =
		"CINUM";
	final public static String WORKORDERSPEC_MBO =
		"WORKORDERSPEC";
	/**
	 * PMRELSWDST_ names are attribute names. SOFTWARECI is the value PmRelSwDistFldCINum reads to
	 * find the CI row.
	 */
	final public static String PMRELSWDST_TASK_ATTR =
		"TASKWONUM";
	final public static String PMRELSWDST_SWDSTID_ATTR =
		"PMRELSWDSTID";
	final public static String PMRELSWDST_SOFTWARE_ATTR =
		"SOFTWARECI";
	/**
	 * The PMRELSWDSTCIREL_ prefix marks attribute names for that object.
	 */
	final public static String PMRELSWDSTCIREL_NOTIFY_OWNER_ATTR =
		"NOTIFYCIOWNER";
	final public static String PMRELSWDSTCIREL_TARGET_ATTR =
		"TARGETCI";
	final public static String PMRELSWDST_NOTIFYTSKOWNER_ATTR =
		"NOTIFYTSKOWNER";
	final public static String PMRELSWDST_NOTIFYPROCOWNER_ATTR =
		"NOTIFYPROCOWNER";
	final public static String PMRELSWDST_ISOFFLINE_ATTR =
		"ISOFFLINE";
	final public static String PMRELSWDST_SITEID_ATTR =
		"SITEID";
	final public static String PMRELSWDST_ORGID_ATTR =
		"ORGID";
	final public static String PMRELSWDST_DISTSTATUS_ATTR =
		"DISTSTATUS";
	final public static String PMRELSWDST_DEPLTYPE_ATTR =
		"DEPLTYPE";
	final public static String PMRELSWDST_INSTALLCMD_ATTR =
		"INSTALLCMD";
	/**
	 * PmRelSwDistFldCINum.action fills this attribute, spelled there as lowercase ompid, from the
	 * first OMP row reached from the software CI.
	 */
	final public static String PMRELSWDST_OMPID_ATTR =
		"OMPID";
	final public static String PMRELSWDST_DISTSTARTDATE_ATTR =
		"DISTSTARTDATE";
	final public static String PMRELSWDST_DISTENDDATE_ATTR =
		"DISTENDDATE";
	final public static String PMRELSWDST_INSTALLOPTIONS_ATTR =
		"INSTALLOPTIONS";
	/**
	 * These are attribute names like the _ATTR ones, though the constant names lack the suffix.
	 */
	final public static String PMRELSWDST_OMPDEPLOYMENTID =
		"OMPDEPLOYMENTID";
	final public static String PMRELSWDST_TOOLREPORTEDSTATUS =
		"TOOLREPORTEDSTATUS";
	final public static String PMRELSWDST_DESCRIPTION_ATTR =
		"DESCRIPTION";
	final public static String PMRELSWDST_ENVLABEL_ATTR =
		"ENVLABEL";
	final public static String PMRELSWDST_PROCESSWONUM_ATTR =
		"PROCESSWONUM";	
	final public static String PMRELSWDST_OWNER_ATTR =
		"OWNER";
	/**
	 * Holds the same string as TABLE_TARGETS below. Change both together, or code using one name
	 * will point at a different table id than code using the other.
	 */
	final public static String MULTI_TARGETS_TABLE_ID =
		"work_multiassetlocci_table";
	/**
	 * DESCRIPTION here has the same value as PMRELSWDST_DESCRIPTION_ATTR, but the two are kept as
	 * separate constants.
	 */
	final public static String TASK_DESC_ATTR =
		"DESCRIPTION";
	final public static String TASK_WONUM_ATTR =
		"WONUM";
	final public static String TASK_PARENT_ATTR =
		"PARENT";
	/**
	 * ENVLABEL_CLASSIFICATION_ATTR has the same value as PMRELSWDST_ENVLABEL_ATTR, but it is a
	 * separate constant.
	 */
	final public static String SWDISTID_CLASSIFICATION_ATTR =
		"SWDISTID";
	final public static String ENVLABEL_CLASSIFICATION_ATTR =
		"ENVLABEL";
	final public static String OFFLINE_CLASSIFICATION_ATTR =
		"OFFLINE";
	final public static String SWPKG_CLASSIFICATION_ATTR =
		"SWPKG";
	final public static String ASSETATTRID_ATTR =
		"ASSETATTRID";
	final public static String ALNVALUE_ATTR =
		"ALNVALUE";
	/**
	 * The constant says NUMERIC, but the attribute name it holds is NUMVALUE; refer to it through
	 * the constant, not a spelled-out name.
	 */
	final public static String NUMERICVALUE_ATTR =
			"NUMVALUE";
	final public static String TABLEVALUE_ATTR =
		"TABLEVALUE";
	final public static String TESTCONNECTION_ATTR =
		"TESTCONNECTION";
	final public static String SWDIST_CLASSIFICATION_NAME =
		"SWDIST";
	//default values
	final public static String DEFAULT_OFFLINE_VAL ="0";
	//distribution status values

	final public static String STATUS_PENDING = "PENDING";	
	/**
	 * Distribution status codes. With STATUS_PENDING above, there are six in all.
	 */
	final public static String STATUS_INPROGRESS = "INPROGRESS";
	final public static String STATUS_SUCCESS = "SUCCESS";
	final public static String STATUS_FAILED = "FAILED";
	final public static String STATUS_CANCELLED = "CANCELLED";
	final public static String STATUS_PARTSUCS = "PARTSUCS";

	//deployment type values
	final public static String DEPLYTYPE_HARDWARE = "HARDWARE";
	/**
	 * Deployment type codes. The constant prefix is spelled DEPLYTYPE, unlike DEPLTYPE in
	 * PMRELSWDST_DEPLTYPE_ATTR.
	 */
	final public static String DEPLYTYPE_SOFTWARE = "SOFTWARE";
	final public static String DEPLYTYPE_OTHERS = "OTHERS";
	//workflow keys
	final public static String WORKFLOW_DISTRIBUTE = "pmrel.distsoftware.workflow";
	/**
	 * These are dotted keys, like PROPERTY_TASK_NEEDED below, rather than object or attribute
	 * names.
	 */
	final public static String WORKFLOW_TESTCONN = "pmrel.testompconn.workflow";
	final public static String WORKFLOW_GETSTATUS = "pmrel.getdiststatus.workflow";

	/**
	 * Same value as MULTI_TARGETS_TABLE_ID.
	 */
	final public static String TABLE_TARGETS =
		"work_multiassetlocci_table";
    /**
     * Relationship name, kept exactly as spelled, including MULITRL.
     */
    final static public String TARGETS_MULTI_REL = "SWDSTMULITRL";		
	final public static String PMRELSWDST_PMCOMSRID_ATTR =
		"PMCOMSRID";
	/**
	 * Ten PMRELSWDST attribute names in the order given. final fixes only the array reference; the
	 * element slots can still be assigned.
	 */
	final public static String[] SET_READONLY =
		{
		PMRELSWDST_TASK_ATTR,
		PMRELSWDST_PROCESSWONUM_ATTR,
		PMRELSWDST_DEPLTYPE_ATTR,
		PMRELSWDST_INSTALLCMD_ATTR,
		PMRELSWDST_INSTALLOPTIONS_ATTR,
		PMRELSWDST_OMPID_ATTR,
		PMRELSWDST_DISTENDDATE_ATTR,
		PMRELSWDST_DISTSTARTDATE_ATTR,
		PMRELSWDST_SOFTWARE_ATTR,
		PMRELSWDST_PMCOMSRID_ATTR		
		};

	/**
	 * Three relationship names with the _BUTTON_REL suffix.
	 */
	final public static String DEPLOY_BUTTON_REL = "DEPBUTTON";
	final public static String GETSTATUS_BUTTON_REL = "GETSTATUSBUTTON";
	final public static String TESTCONN_BUTTON_REL = "TESTCONNBUTTON";
	/**
	 * PMRELDEPACTIONS_ names are attribute names, following the _ATTR convention.
	 */
	final public static String 	PMRELDEPACTIONS_WRKFLOWPROP_ATTR	= "DEPWKFLPROP";
	final public static String 	PMRELDEPACTIONS_LICID_ATTR	= "LICID";
	/**
	 * Dotted key, in the same style as the WORKFLOW_ keys.
	 */
	final public static String PROPERTY_TASK_NEEDED =	"pmrel.processTaskNeededForDeployment";
	final public static String SWDEPTOTASK_REL =	"PMRELSWDSTTSKREL";
    /**
     * The INPRG task state is a different code from the STATUS_INPROGRESS distribution code above;
     * the two are not interchangeable.
     */
    final public static String WOACTIVITY_TASK_STATUS_ATTR = "STATUS";
    final public static String WOACTIVITY_TASK_INPROG_STATE = "INPRG";
    
    final public static String PMRELSWDST_ACTIONNAME = "ACTIONNAME";
}
