/*
 * Shared name strings for the DSL classes, which implement this interface to use them unqualified.
 * By prefix, R_ values name relationships, A_ attributes, V_ fixed values, M_ a message group and
 * keys, and X_ a table id. TICKET and PMCOMSR are object names. For example, R_SWIMGSRCHRLN is
 * passed to getMboSet, and A_DSLNUM and A_DSLID are read from owner records.
 */
package com.ibm.ism.pmrel.app.dsl;

public interface PmRelDslConstants
{
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	public static final String R_DSLSOFTWAREPKG = "PMRELDSLCIRLN";
	public static final String R_DSLOMP = "PMRELOMPRLN";
	/**
	 * R_DSLOMPGUID differs from R_DSLOMP only by its GUID suffix; pick the one whose relationship
	 * matches the key you join on.
	 */
	public static final String R_DSLOMPGUID = "PMRELOMPGUIDRLN";
	public static final String R_DSLCI = "PMRELDSLCI";
	public static final String R_DSLPERSON = "PMRELDSLPERSON";
	public static final String R_SWIMGSRCHRLN = "PMRELSWIMGSRCH";
	public static final String R_SWIMGCLASSSTRUCID = "PMRELSWIMGCLASSSTRUC";
	public static final String R_SWIMGACTCICLASSSTRUCID = "PMRELSWIMGACTCICLASSSTRUC";
	
	/**
	 * A_CIDESC and A_DESCRIPTION share the value DESCRIPTION, so either name reaches the same
	 * attribute.
	 */
	public static final String A_CIDESC = "DESCRIPTION";
	public static final String A_ACTCINAME = "ACTCINAME";
	public static final String A_CISTATUS = "STATUS";
	public static final String A_TSTATUS = "TSTATUS";
	public static final String A_CISOURCETOKEN = "CISOURCETOKEN";
	public static final String A_GUID = "GUID";
	public static final String A_CCIDISGUID = "CCIDISGUID";
	/**
	 * A_CLASSSTRUID and A_CLASSSTRUCTUREID both hold CLASSSTRUCTUREID; changing one leaves the
	 * other pointing at the old attribute.
	 */
	public static final String A_CLASSSTRUID = "CLASSSTRUCTUREID";
	public static final String A_CHANGEDATE = "CHANGEDATE";
	public static final String A_CHANGEBY = "CHANGEBY";
	
	/**
	 * A_OMPGUID and A_DSLOMPGUID both hold OMPGUID, while A_DSLOMPNAME and A_OMPNAME differ
	 * (OMPNAME versus NAME).
	 */
	public static final String A_OMPGUID = "OMPGUID";
	public static final String A_VERSION = "VERSION";
	
	public static final String A_NEWCIFLG = "NEWCIFLG";
	
	public static final String V_CISTATUS = "NOT READY";
	
	
	public static final String V_CLASSIFICATIONID = "PMCFGUR";

	public static final String V_PMCOMTYPE = "Configuration";
	public static final String A_CLASSSTRUCTUREID = "CLASSSTRUCTUREID";
	/**
	 * A_PROCESSREQUESTID holds TICKETID, the attribute that carries a request's system-assigned id
	 * once it is saved.
	 */
	public static final String A_PROCESSREQUESTID = "TICKETID";
	public static final String A_CLASS = "CLASS";
	public static final String A_RECORDKEY = "RECORDKEY";
	public static final String A_RECORDCLASS = "RECORDCLASS";
	public static final String A_ORGID = "ORGID";
	public static final String A_SITEID = "SITEID";
	public static final String A_PMCOMTYPE = "PMCOMTYPE";
	public static final String A_LONGDESCRIPTION = "DESCRIPTION_LONGDESCRIPTION";
	public static final String A_DESCRIPTION = "DESCRIPTION";
	public static final String A_ORIGRECORDCLASS = "ORIGRECORDCLASS";
	public static final String V_ORIGRECORDCLASS = "DSL Repository";
	public static final String R_TICKETMULTIASSETLOCCI = "MULTIASSETLOCCI";
	
	public static final String TICKET = "TICKET";
	public static final String PMCOMSR = "PMCOMSR";
	
	/**
	 * PmRelDslSpecMbo copies the owner's A_DSLID value into refobjectid. A_DSLNUM is copied into
	 * every new link and specification row.
	 */
	public static final String A_DSLID = "PMRELDSLID";
	public static final String A_DSLNUM = "DSLNUM";
	public static final String A_CINUM = "CINUM";

	public static final String A_DSLOMPNAME = "OMPNAME";
	public static final String A_OMPNAME = "NAME";
	public static final String A_DSLOMPGUID = "OMPGUID";
	public static final String A_DSLPERSONID = "PERSONID";

	public static final String X_DSLIMGTBL = "pmreldsl_dslswimg_table";
	
	/**
	 * PmRelDslFldCINum raises its invaliddslci error with the same literal group pmreldsl rather
	 * than this constant.
	 */
	public static final String M_DSLGROUP = "pmreldsl";
	public static final String M_DUPCI = "duplicatedslci";
	public static final String M_NOSTATUS = "NoDslCiStatus";

}
