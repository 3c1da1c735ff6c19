package psdi.tloam.app.common;

/**
 * The ProcurementConstants interface is used by classes
 * in the psdi.tloam.app.common package.  It contains:
 * (1) standard copyright message,
 * (2) MBO names,
 * (3) Attribute names,
 * (4) Relationship names,
 * (5) Domain names,
 * (6) MBOSet names,
 * and other extraneous strings
 */
public interface ProcurementConstants {

    /**
     * Copyright message inserted into each class.
     */
    public static final String COPYRIGHT = CopyRight.COPYRIGHT;

    /**
     * Each of these five values equals its own constant name. Nothing in this interface groups
     * them with the object names below, so check the calling code before treating them as object
     * names.
     */
    static final String TLOAMSHOWALLPLANLICENSE = "TLOAMSHOWALLPLANLICENSE";
    static final String TLOAMSHOWACTUALLICENSE = "TLOAMSHOWACTUALLICENSE";
    static final String TLOAMSHOWPLANLICENSE = "TLOAMSHOWPLANLICENSE";
    static final String TLOAMWPLICENSE = "TLOAMWPLICENSE";
    static final String TLOAMLICTRANS = "TLOAMLICTRANS";

    /**
     * MBO Names
     */
    public static final String ORGANIZATION = "ORGANIZATION";
    /**
     * Same value as DOMAIN_WOCLASS_WORKORDER, so a string comparison cannot tell this object name
     * from the work order class entry.
     */
    public static final String WORKORDER = "WORKORDER";
    static final String TLOAMLICRECEIPT = "TLOAMLICRECEIPT";
    public static final String TLOAMLICPURCHLINE = "TLOAMLICPURCHLINE";
    public static final String TLOAMSWITEM = "TLOAMSWITEM";
    static final String TLOAMLICENSE = "TLOAMLICENSE";
    static final String TLOAMSOFTWARE = "TLOAMSOFTWARE";
    /**
     * Same value as DOMAIN_LINETYPE_ITEM. Use the constant that matches the meaning, because
     * equals() treats the two alike.
     */
    public static final String ITEM = "ITEM";
    static final String SITE = "SITE";
    public static final String MATRECTRANS = "MATRECTRANS";
    public static final String ASSETTRANS = "ASSETTRANS";
    public static final String ASSET = "ASSET";
    static final String LOCATIONS = "LOCATIONS";
    public static final String POLINE = "POLINE";
    public static final String TLOAMLICPR = "TLOAMLICPR";
    public static final String TLOAMLICPO = "TLOAMLICPO";
    public static final String PO = "PO";
    public static final String PR = "PR";
    public static final String PRLINE = "PRLINE";
    public static final String TLOAMCONTSFWLIC = "TLOAMCONTSFWLIC";
    public static final String CONTRACTREF = "CONTRACTREF";
    public static final String CONTRACTREFLINE = "CONTRACTREFLINE";

    /**
     * Attribute Names
     */
    static final String ATT_ITEMSETID = "itemsetid";
    public static final String ATT_STORELOC = "storeloc";
    static final String ATT_VENDOR = "vendor";
    static final String ATT_TASKID = "taskid";
    static final String ATT_CLEARINGACCT = "clearingacct";
    static final String ATT_ITEM_TLOAMISSOFTWARE = "tloamissoftware";
    static final String ATT_TLOAMLICREQUIRED = "tloamlicrequired";
    public static final String ATT_TLOAMSOFTWAREID = "tloamsoftwareid";

    /**
     * ATT_TLOAMSOFTWAREID and ATT_SOFTWAREID are distinct attributes, tloamsoftwareid and
     * softwareid. Use the one the target object actually carries.
     */
    static final String ATT_SOFTWAREID = "softwareid";
    static final String ATT_CLASSSTRUCTUREID = "classstructureid";

    static final String ATT_ANCESTOR = "ancestor";

    public static final String ATT_LINETYPE = "linetype";
    static final String ATT_PURCHNUM = "purchnum";
    static final String ATT_MEASUREUNIT = "measureunit";
    public static final String ATT_STATUS = "status";
    static final String ATT_STATUSCHANGEBY = "statuschangeby";
    public static final String ATT_STATUSDATE = "statusdate";
    static final String ATT_CONVERSION = "conversion";
    static final String ATT_DOWNLOADED = "downloaded";
    /**
     * The value is tloamwlicense, not tloamlicense as the constant name suggests. Code that reads
     * or sets this attribute gets that exact spelling.
     */
    static final String ATT_TLOAMLICENSE = "tloamwlicense";
    public static final String ATT_GLACCOUNT = "glaccount";
    public static final String ATT_ITEMNUM = "itemnum";
    static final String ATT_LICSTATUS = "licstatus";
    static final String ATT_QUANTITY = "quantity";
    /**
     * ATT_TLOAMLICENSENUM, ATT_LICENSEID, ATT_TLOAMLICENSEID and ATT_LICENSENUM hold four separate
     * strings. Swapping one for its neighbour names a different attribute.
     */
    static final String ATT_TLOAMLICENSENUM = "tloamlicensenum";

    static final String ATT_LICENSEID = "licenseid";

    static final String ATT_TLOAMLICENSEID = "tloamlicenseid";
    static final String ATT_LICENSENUM = "licensenum";
    static final String ATT_ACTUALDATE = "actualdate";
    static final String ATT_ASSETNUM = "assetnum";
    static final String ATT_BELONGSTO = "belongsto";
    static final String ATT_CURRENCYCODE = "currencycode";
    static final String ATT_CURRENCYLINECOST = "currencylinecost";
    static final String ATT_DESCRIPTION = "description";
    static final String ATT_DESCRIPTION_LONGDESCRIPTION = "description_longdescription";
    static final String ATT_ENTERBY = "enterby";
    static final String ATT_EXCHANGERATE = "exchangerate";
    public static final String ATT_EXTERNALREFID = "externalrefid";
    public static final String ATT_REFWO = "refwo";
    static final String ATT_FINANCIALPERIOD = "financialperiod";
    static final String ATT_GLCREDITACCT = "glcreditacct";
    /**
     * gldebitacct here and gldebitaccount below are two separate attribute names. Use whichever
     * one the object being read defines.
     */
    public static final String ATT_GLDEBITACCT = "gldebitacct";
    static final String ATT_GLDEBITACCOUNT = "gldebitaccount";
    public static final String ATT_HASLD = "hasld";
    static final String ATT_LANGCODE = "langcode";
    public static final String ATT_LINECOST = "linecost";
    static final String ATT_UNITCOST = "unitcost";
    static final String ATT_ORDERUNIT = "orderunit";
    public static final String ATT_LOCATION = "location";
    static final String ATT_MATRECTRANSID = "matrectransid";
    static final String ATT_MEMO = "memo";
    static final String ATT_MRLINENUM = "mrlinenum";
    static final String ATT_MRNUM = "mrnum";
    static final String ATT_ORGID = "orgid";
    static final String ATT_OWNERSYSID = "ownersysid";
    public static final String ATT_PERSONID = "personid";
    public static final String ATT_POLINENUM = "polinenum";
    public static final String ATT_PONUM = "ponum";
    public static final String ATT_PRLINENUM = "prlinenum";
    public static final String ATT_PRNUM = "prnum";
    static final String ATT_SENDERSYSID = "sendersysid";
    public static final String ATT_SITEID = "siteid";
    static final String ATT_SOURCESYSID = "sourcesysid";
    static final String ATT_TLOAMLICTRANSID = "tloamlictransid";
    static final String ATT_TRANSDATE = "transdate";
    static final String ATT_TRANSTYPE = "transtype";
    static final String ATT_WONUM = "wonum";
    public static final String ATT_TARGSTARTDATE = "targstartdate";
    public static final String ATT_SCHEDSTART = "schedstart";
    public static final String ATT_ONBEHALFOF = "onbehalfof";
    static final String ATT_WOTASKID = "wotaskid";
    public static final String ATT_ISSUETYP = "issuetyp";
    static final String ATT_RECEIPTQUANTITY = "receiptquantity";
    /**
     * The value is platformbase, the same string as TloamClusterConstants.ATT_CLUST_PLATFORMBASE.
     */
    static final String ATT_PLATFORM = "platformbase";
    public static final String ATT_CONTRACTTYPE = "contracttype";
    public static final String ATT_CONTREFLINEID = "contreflineid";
    public static final String ATT_REQUESTEDBY = "requestedby";
    public static final String ATT_REQUESTEDDATE = "requesteddate";
    public static final String ATT_ESTLICCOST = "estliccost";
    public static final String ATT_ESTATAPPRLICCOST = "estatapprliccost";
    public static final String ATT_ACTLICCOST = "actliccost";
    public static final String ATT_ESTTOTALCOST = "esttotalcost";
    public static final String ATT_ESTATAPPRTOTALCOST = "estatapprtotalcost";
    public static final String ATT_ACTTOTALCOST = "acttotalcost";
    /**
     * These four short strings match pieces of the cost attribute names above. ATT_WOTOTAL_EST +
     * ATT_WOTOTAL_TOTAL + "cost" spells esttotalcost, the value of ATT_ESTTOTALCOST, and
     * ATT_WOTOTAL_ACT + "liccost" spells actliccost, the value of ATT_ACTLICCOST.
     */
    public static final String ATT_WOTOTAL_TOTAL = "total";
    public static final String ATT_WOTOTAL_EST = "est";
    public static final String ATT_WOTOTAL_ESTATAPPR = "estatappr";
    public static final String ATT_WOTOTAL_ACT = "act";
    static final String ATT_PARENT = "parent";
    static final String ATT_WOCLASS = "woclass";
    /**
     * Relationship Names
     */
    static final String MBO_CLASSANCESTOR = "classancestor";

    /**
     * Domain Names
     */
    static final String DOMAIN_LICTRANS = "TLOAMLICTRANSTYPE";
    /**
     * These are entries of the TLOAMLICTRANSTYPE domain. The adjustment entry is LICCSTADJ, which
     * does not follow the LIC-plus-word pattern of the other entries.
     */
    static final String DOMAIN_LICTRANS_TRANSFER = "LICTRANSFER";
    static final String DOMAIN_LICTRANS_RECEIPT = "LICRECEIPT";
    public static final String DOMAIN_LICTRANS_ISSUE = "LICISSUE";
    static final String DOMAIN_LICTRANS_INSERT = "LICINSERT";
    static final String DOMAIN_LICTRANS_ADJUST = "LICCSTADJ";
    static final String DOMAIN_PRSTATUS = "PRSTATUS";
    /**
     * APPR here and DOMAIN_WOSTATUS_APPR are the same string in two different domains. An equal
     * value does not show which domain it came from.
     */
    static final String DOMAIN_PRSTATUS_APPROVE = "APPR";
    static final String DOMAIN_LINETYPE = "LINETYPE";
    public static final String DOMAIN_LINETYPE_ITEM = "ITEM";
    static final String DOMAIN_RECEIPTSTATUS = "RECEIPTSTATUS";
    static final String DOMAIN_RECEIPTSTATUS_COMPLETE = "COMP";
    static final String DOMAIN_ISSUETYP = "ISSUETYP";
    static final String DOMAIN_ISSUETYP_TRANSFER = "TRANSFER";
    public static final String DOMAIN_CONTRACTTYPE = "CONTRACTTYPE";
    public static final String DOMAIN_CONTRACTTYPE_SFW = "SFWCONTRACT";
    static final String DOMAIN_ITEMSTATUS = "ITEMSTATUS";
    /**
     * Only these five ITEMSTATUS entries have constants, so any other status a record holds cannot
     * be compared through this interface.
     */
    public static final String DOMAIN_ITEMSTATUS_ACTIVE = "ACTIVE";
    public static final String DOMAIN_ITEMSTATUS_PLANNING = "PLANNING";
    public static final String DOMAIN_ITEMSTATUS_PENDOBS = "PENDOBS";
    public static final String DOMAIN_ITEMSTATUS_OBSOLETE = "OBSOLETE";
    public static final String DOMAIN_ITEMSTATUS_PENDING = "PENDING";
    /**
     * WORKORDER Domain Names
     */
    static final String DOMAIN_WOVIEWCOST = "WOVIEWCOST";
    /**
     * LICENSECOST and LICENSECOSTS differ only by the trailing S, so a one-letter slip selects the
     * other entry without any error.
     */
    static final String DOMAIN_WOVIEWCOST_LICENSECOST = "LICENSECOST";
    static final String DOMAIN_WOVIEWCOST_LICENSECOSTS = "LICENSECOSTS";
    public static final String DOMAIN_WOSTATUS = "WOSTATUS";
    static final String DOMAIN_WOSTATUS_WAPPR = "WAPPR";
    static final String DOMAIN_WOSTATUS_APPR = "APPR";
    static final String DOMAIN_WOSTATUS_WSCH = "WSCH";
    /**
     * The cancelled status value is the short form CAN.
     */
    public static final String DOMAIN_WOSTATUS_CANCELLED = "CAN";
    static final String DOMAIN_WOCLASS = "WOCLASS";
    static final String DOMAIN_WOCLASS_ACTIVITY = "ACTIVITY";
    static final String DOMAIN_WOCLASS_CHANGE = "CHANGE";
    static final String DOMAIN_WOCLASS_WORKORDER = "WORKORDER";
    static final String DOMAIN_WOCLASS_RELEASE = "RELEASE";
    /**
     * Measure unit values
     */
    public static final String DOMAIN_MEASUREUNIT_EACH = "EACH";
    public static final String DOMAIN_MEASUREUNIT_EA = "EA";

    /**
     * mboset name for default licenses
     */
    static final String MBOSET_DEFAULTLICENSE = "$DEFAULTLICENSE";

    /**
     * Name of the MAXVAR that stores the software root.
     */
    static final String SOFTWARE_ROOT_MAXVAR = "ITSFW";

    /**
     * Unlike the other ATT_ constants, these two values are upper case. String.equals against a
     * lower-case spelling will not match them.
     */
    static final String ATT_ALLOCATETO = "ALLOCATETO";
    static final String ATT_USERNAME = "USERNAME";

    /**
     * This where-clause fragment selects the ids of licenses in organization :1 whose
     * license-software rows, joined on orgid and licensenum, point at the same software as item :2
     * in item set :3. Licenses whose status is in the %1 list are left out. The fragment starts
     * with a space so it can be appended to other text. The binds are positional. %1 is not a bind
     * marker: it sits inside not in (...) and must be replaced with a list of status values before
     * the clause reaches the database.
     */
    static final String CRIT_LIC_FROM_ITEM_SW =
            " tloamlicenseid in (select tloamlicenseid from tloamlicense inner join tloamlicsw on tloamlicense.orgid = tloamlicsw.orgid and tloamlicense.licensenum = tloamlicsw.licensenum inner join item on tloamlicsw.tloamsoftwareid = item.tloamsoftwareid where tloamlicense.orgid = :1 and item.itemnum = :2 and item.itemsetid = :3 and tloamlicense.status not in (%1) )";

    static final String EMPTY_STRING = "";

    /**
     * Joins an attribute name to a bind number. For example, "siteid" + EQUALS_BIND + 1 gives
     * "siteid = :1".
     */
    static final String EQUALS_BIND = " = :";

    /**
     * The value equals the constant name. ProcurementUIConstants uses related but different
     * strings for the promotion logger and the tloampromote message group.
     */
    static final String TLOAMPROMOTE = "TLOAMPROMOTE";

}
