/*
 * Gathers in one interface the object names, attribute names, domain identifiers and domain values
 * that business code uses for locations, assets, reconciliation links, the deployed asset view,
 * work orders, financial data and promotion defaults. Nothing here runs. A class reads these names
 * unqualified by implementing the interface, or writes them as TloamCommonConstants.NAME, and each
 * field is implicitly public, static and final. Several constants hold the same string in
 * different roles, so either name may appear in code for one database name.
 */
package psdi.tloam.app.common;

public interface TloamCommonConstants
{
    public static final String COPYRIGHT = CopyRight.COPYRIGHT;

    public static final String TLOAM_MAXIMOMESSAGE_GROUP = "tloam";

    /**
     * Constants for the LOCATIONS object
     */
    public static final String MBO_LOCATION = "LOCATIONS";
    /**
     * Attribute names are lower case, while the object names above them are upper case. The
     * siteid, orgid, status and glaccount strings recur for ASSET below.
     */
    public static final String ATT_LOC_LOCATIONSID = "locationsid";
    public static final String ATT_LOC_LOCATION = "location";
    public static final String ATT_LOC_ORGID = "orgid";
    public static final String ATT_LOC_SITEID = "siteid";
    public static final String ATT_LOC_STATUS = "status";
    public static final String ATT_LOC_GLACCOUNT = "glaccount";

    /**
     * Constants for the ASSET object
     */
    public static final String MBO_ASSET = "ASSET";
    public static final String MBO_ASSETANCESTOR = "ASSETANCESTOR";
    public static final String ATT_ASSET_ASSETID = "assetid";
    public static final String ATT_ASSET_ASSETNUM = "assetnum";
    public static final String ATT_ASSET_SITEID = "siteid";
    public static final String ATT_ASSET_ITEMNUM = "itemnum";
    public static final String ATT_ASSET_ORGID = "orgid";
    public static final String ATT_ASSET_STATUS = "status";
    public static final String ATT_ASSET_GLACCOUNT = "glaccount";
    public static final String ATT_ASSET_PARENT = "parent";
    public static final String ATT_ASSET_ITCATEGORY = "tloamitcategory";
    public static final String ATT_ASSET_COMPDES = "tloamcompdesignation";
    public static final String ATT_ASSET_PLATFORMBASE = "tloamplatformbase";
    /**
     * Unlike the attributes around it, this name is upper case. It holds the same string as
     * DOMAIN_PARTITIONTYPE, so one value names both the attribute and its domain.
     */
    public static final String ATT_ASSET_PARTITIONTYPE = "TLOAMPARTITIONTYPE";
    public static final String ATT_ASSET_LICENSECOMPLIANCE = "TLOAMLICENSECOMPLIANCE";
    public static final String ATT_CLASSSTRUCTUREID = "classstructureid";

    /***
     * Constants for the RECONLINK object
     */
    public static final String MBO_RECONLINK = "RECONLINK";
    public static final String ATT_RECONLINK_LINKRULENAME = "linkrulename";
    public static final String ATT_RECONLINK_COMPSET = "compset";
    public static final String ATT_RECONLINK_RECONTYPE = "recontype";
    public static final String ATT_RECONLINK_GUID = "guid";

    /**
     * Constants for the DEPLOYED table - Deployed Asset view
     */
    public static final String ATT_DEPLOYED_NODEID = "nodeid";
    public static final String ATT_DEPLOYED_ASSETCLASS = "assetclass";
    public static final String ATT_DEPLOYED_ISPROMOTED = "tloamispromoted";
    public static final String ATT_DEPLOYED_GUID = "guid";

    public static final String SERVICE_CURRENCY = "CURRENCY";
    public static final String ATT_PERSON_PERSONID = "personid";
    public static final String MBO_PERSON = "PERSON";
    public static final String MBO_CHARTACC = "CHARTOFACCOUNTS";
    public static final String ATT_CHARTACC_CHARTACCID = "CHARTOFACCOUNTSID";
    public static final String ATT_CHARTACC_GLACCOUNT = "GLACCOUNT";
    public static final String ATT_CHARTACC_ORGID = "ORGID";
    public static final String SERVICE_FINANCIAL = "FINANCIAL";
    public static final String MBO_ORG = "ORGANIZATION";
    /**
     * Holds an attribute name, ORGID, although it has the prefix used elsewhere for object names.
     */
    public static final String MBO_ORG_ORGID = "ORGID";
    public static final String MBO_SITE = "SITE";

    public static final String MBO_FINANCIALPER = "FINANCIALPERIODS";
    public static final String ATT_FINANCIALPER_ACTUALDATE = "actualdate";
    public static final String ATT_FINANCIALPER_PERSTART = "periodstart";
    public static final String ATT_FINANCIALPER_PEREND = "periodend";
    public static final String ATT_FINANCIALPER_ORGID = "ORGID";

    /**
     * Constants for WORKORDER object
     */
    public static final String MBO_WORKORDER = "WORKORDER";
    public static final String ATT_WO_HISTORYFLAG = "historyflag";
    public static final String ATT_WO_ACCEPTCHARGES = "woacceptscharges";
    public static final String ATT_WO_SITEID = "siteid";
    public static final String ATT_WO_WONUM = "wonum";

    /**
     * Contants for Domains
     */
    public static final String DOMAIN_COMPLIANCESTATUS = "TLOAMCOMPSTATUS";
    public static final String DOMAIN_SYNONYM = "synonymdomain";
    public static final String DOMAIN_SYNONYM_MAXVALUE = "maxvalue";
    public static final String DOMAIN_SYNONYM_DOMAINID = "domainid";

    public static final String DOMAIN_LOCASSETSTATUS = "LOCASSETSTATUS";
    public static final String DOMAIN_LOCASSETSTATUS_DECOMMISSIONED = "DECOMMISSIONED";
    /**
     * The value contains a space, so a comparison or a quoted where-clause literal must keep it
     * exactly as written.
     */
    public static final String DOMAIN_LOCASSETSTATUS_NOTREADY = "NOT READY";
    public static final String DOMAIN_LOCASSETSTATUS_OPERATING = "OPERATING";

    /**
     * Same string as DOMAIN_LOCASSETSTATUS_OPERATING, so either constant matches the operating
     * status.
     */
    public static final String LOC_STATUS_OPERATING = "OPERATING";

    public static final String DOMAIN_ASSET_CATEGORY = "TLOAMASSETCATEGORY";
    /**
     * COMPUTER is also the value of RECON_ASSETCLASS_COMPUTER, so a category check and an
     * asset-class check compare against the same string.
     */
    public static final String ASSET_ITCAT_COMPUTER = "COMPUTER";
    public static final String ASSET_ITCAT_PARTITION = "PARTITION";
    public static final String DOMAIN_PARTITIONTYPE = "TLOAMPARTITIONTYPE";
    public static final String DOMAIN_MACHINEDESIGNATION = "TLOAMCOMPDES";
    /**
     * Names and values differ: WLCPSLCCAPACITY holds SYSPLEX, and code compares against the value,
     * not the name.
     */
    public static final String DOMAIN_MACHINEDESIGNATION_WLCSUBCAPACITY = "SUBCAPACITY";
    public static final String DOMAIN_MACHINEDESIGNATION_WLCFULLCAPACITY = "FULLCAPACITY";
    public static final String DOMAIN_MACHINEDESIGNATION_WLCPSLCCAPACITY = "SYSPLEX";

    //WLC type domain data
    public static final String DOMAIN_PSYSPLEXTYPE = "TLOAMPSYSPLEXTYPE";
    public static final String DOMAIN_PSYSPLEXTYPE_WLC = "WLC";
    public static final String DOMAIN_PSYSPLEXTYPE_PSLC = "PSLC";
    public static final String DOMAIN_PSYSPLEXTYPE_NA = "NA";

    /**
     * Same domain name and values as DOMAIN_TLOAMPLATFORMBASE in TloamSoftwareConstants, where the
     * distributed value is named DOMAIN_TLOAMPLATFORMBASE_DISTRIBUTED rather than DIST.
     */
    public static final String DOMAIN_PLATFORMBASE = "TLOAMPLATFORMBASE";
    public static final String DOMAIN_PLATFORMBASE_MAINFRAME = "MAINFRAME";
    public static final String DOMAIN_PLATFORMBASE_DIST = "DISTRIBUTED";

    public static final String DOMAIN_TLOAMYESNO = "TLOAMYESNO";
    public static final String DOMAIN_TLOAMYESNO_YES = "YES";
    public static final String DOMAIN_TLOAMYESNO_NO = "NO";

    public static final String RECON_COMPSET_DEPLOYED = "DEPLOYED ASSET";
    public static final String RECON_ASSETCLASS_COMPUTER = "COMPUTER";
    public static final String RECON_RECONTYPE_ASSET = "ASSET";
    public static final String RECON_LINKRULENAME_PROMOTED = "PROMOTED";

    /**
     * An always-false condition. Used as a where clause, it makes a query return no rows, whatever
     * the table.
     */
    public static final String SQL_WHERE_NO_RECORDS = "1=2";

    /**
     * The three names below spell this prefix out as literals rather than building on it. A change
     * to the prefix must be repeated in each of them to keep them matching.
     */
    public static final String PROMOTION_DEFAULTNAME_ = "DO_NOT_CHANGE_THIS_";			// Common Header, everything else builds of this
    public static final String PROMOTION_DEFAULTNAME_DPLDASSET = "DO_NOT_CHANGE_THIS_DPLDASSET";
    public static final String PROMOTION_DEFAULTNAME_NDASSET = "DO_NOT_CHANGE_THIS_NDASSET";
    public static final String PROMOTION_DEFAULTNAME_NPASSET = "DO_NOT_CHANGE_THIS_NPASSET";

    public static final String MBO_TLOAMPRMVALUE = "TLOAMPRMVALUE";
    public static final String MBO_TLOAMPRMDFLT = "TLOAMPRMDFLT";

    public static final String MBO_TLOAMPROMOTE = "TLOAMPROMOTE";
    public static final String ATT_TLOAMPROMOTE_PROMOTECHILDREN = "promotechildren";
    public static final String ATT_TLOAMPROMOTE_DEFAULTNAME = "defaultname";

    public static final String ATT_TLOAMPROMOTE_PLUSPCUSTOMER = "pluspcustomer";

}
