/*
 * Constants shared by the cron task, its parameter validators and the file import, which get them
 * by implementing this interface. They hold the cron parameter Mbo set name, parameter names with
 * their defaults and description keys, and message keys that all live in MSG_GROUP. They also hold
 * column names for the parsed input and for the target license record, fixed values for fields the
 * input does not supply, and XML tag delimiters.
 */
package psdi.tamit.iface.app.shopz;

import psdi.tloam.app.common.CopyRight;

/**
 * ShopzImportConstants contains non-messagebundle
 * constants used for Shopz Import Program.
 *
 */
public interface ShopzImportConstants {

    public static final String COPYRIGHT = CopyRight.COPYRIGHT;


    /**
     * Identifiers for an external system and an enterprise service, kept as plain strings so they
     * can be compared with configuration names.
     */
    public static final String EXTERNAL_SYSTEM = "TAMITEXTSYS";


    public static final String ENTERPRISE_SERVICE = "ShopzLicenseInterface";


    /**
     * String identifying the shopz license import cron task
     */
    public static final String TAMITSHOPZCRON = "TAMITSHOPZCRON";

    /**
     * Cron Task Parameter Names
     */
    public static final String CRONPARAM_COMPANY = "COMPANY";
    /**
     * Each CRONPARAM_* value is the name a cron parameter is stored under and is read back with
     * getParamAsString.
     */
    public static final String CRONPARAM_DELIMITER = "DELIMITER";
    public static final String CRONPARAM_DIRECTORY = "DIRECTORY";
    public static final String CRONPARAM_ORGANIZATION = "ORGANIZATION";
    public static final String CRONPARAM_TEXTQUALIFIER = "TEXTQUALIFIER";
    public static final String CRONPARAM_STATUS = "STATUS";


    /**
     * Cron Task Parameter default values
     */
    public static final String CRONDEFAULT_DIRECTORY = "C:\\\\temp\\\\";
    /**
     * Defaults offered when the parameter is defined: a comma delimiter and a double-quote text
     * qualifier.
     */
    public static final String CRONDEFAULT_DELIMITER = ",";
    public static final String CRONDEFAULT_TEXTQUALIFIER = "\"";
    /**
     * STATUS has a null default, so ShopzCronTask registers the STATUS parameter with no preset
     * value.
     */
    public static final String CRONDEFAULT_STATUS = null;

    /**
     * Cron Task Parameter Keys
     */
    public static final String CRONPARAM_DIRECTORY_KEY = "directory";
    /**
     * These keys are not shown to users directly; ShopzCronTask passes them with MSG_GROUP to
     * setDescription, so the description text comes from that message group.
     */
    public static final String CRONPARAM_COMPANY_KEY = "company";
    public static final String CRONPARAM_ORGANIZATION_KEY = "organization";
    public static final String CRONPARAM_STATUS_KEY = "status";


    /**
     * Message group for every key in this interface, used for both MXApplicationException and
     * parameter descriptions.
     */
    public static final String MSG_GROUP = "tamitppa";

    // Errors
    public static final String SHOPZ_IMPORT_NULL_DIRECTORY = "paramNullDir";
    /**
     * Error message keys looked up in MSG_GROUP. For example, ShopzFldCompany raises
     * SHOPZ_IMPORT_MISSING_COMPANY when the value is null, and raises SHOPZ_IMPORT_INVALID_COMPANY
     * with the entered value as parameter when no COMPANIES row matches.
     */
    public static final String SHOPZ_IMPORT_DIR_NOT_CREATED = "dirCreateError";
    public static final String SHOPZ_IMPORT_DIR_NOT_READABLE = "dirReadError";
    public static final String SHOPZ_IMPORT_DIR_NOT_WRITABLE = "dirWriteError";
    public static final String SHOPZ_IMPORT_DIR_NOT_DIRECTORY = "dirNotDirectory";
    public static final String SHOPZ_IMPORT_MISSING_COMPANY = "paramNullCompany";
    public static final String SHOPZ_IMPORT_MISSING_ORGANIZATION = "paramNullOrganization";
    public static final String SHOPZ_IMPORT_INVALID_ORGANIZATION = "paramInvalidOrganization";
    public static final String SHOPZ_IMPORT_INVALID_COMPANY = "paramInvalidCompany";
    public static final String SHOPZ_IMPORT_MISSING_STATUS = "paramNullStatus";
    public static final String SHOPZ_IMPORT_INVALID_STATUS = "paramInvalidStatus";

    /**
     * Column Names
     */
    public static final String COLUMN_EID = "EID";
    /**
     * Names of the columns found in the imported license data.
     */
    public static final String COLUMN_STARTDATE = "STARTDATE";
    public static final String COLUMN_CAPACITY = "CAPACITY";
    public static final String COLUMN_LICENSENUM = "LICENSENUM";
    public static final String COLUMN_DESCRIPTION = "DESCRIPTION";
    public static final String COLUMN_COMPPERIOD = "COMPPERIOD";
    public static final String COLUMN_LICENSENAME = "LICENSENAME";
    public static final String COLUMN_SERIALNUMBER = "SERIALNUMBER";
    public static final String COLUMN_TERMINATEDATE = "TERMINATEDATE";
    public static final String COLUMN_SOURCE = "SOURCE";
    public static final String COLUMN_PLUSPCUSTOMER = "PLUSPCUSTOMER";
    public static final String COLUMN_GLACCOUNT = "GLACCOUNT";

    /**
     * Column Names mapping to MAXIMO
     */
    public static final String COLUMN_RESPARTY = "RESPARTY";
    /**
     * Unlike the others, this value is lowercase.
     */
    public static final String COLUMN_GLACCOUNT_ORDER = "glorder";
    public static final String COLUMN_COMPANY = "COMPANY";
    public static final String COLUMN_ORGID = "ORGID";
    public static final String COLUMN_ISSUBCAP = "ISSUBCAP";
    public static final String COLUMN_CAPACITYUNIT = "CAPACITYUNIT";
    /**
     * Several constant names differ from the attribute they hold: COLUMN_TYPE is LICTYPE,
     * COLUMN_PLATFORM is PLATFORMBASE, COLUMN_SCOPE is LICSCOPE, COLUMN_TERM is LICTERM and
     * COLUMN_CREATEDBY is CREATEBY. Search by value when tracing an attribute.
     */
    public static final String COLUMN_TYPE = "LICTYPE";
    public static final String COLUMN_PLATFORM = "PLATFORMBASE";
    public static final String COLUMN_SCOPE = "LICSCOPE";
    public static final String COLUMN_TERM = "LICTERM";
    public static final String COLUMN_CREATEDBY = "CREATEBY";
    public static final String COLUMN_CREATEDATE = "CREATEDATE";
    public static final String COLUMN_STATUS = "STATUS";
    public static final String COLUMN_STATUSDATE = "STATUSDATE";
    public static final String COLUMN_CHANGEBY = "CHANGEBY";
    public static final String COLUMN_CHANGEDATE = "CHANGEDATE";
    public static final String COLUMN_TLOAMSOFTWAREID = "TLOAMSOFTWAREID";
    public static final String COLUMN_CHARGETYPE = "CHARGETYPE";

    /**
     * "Default" values for data not provided by shopz
     */

    public static final String DEFAULT_TYPE = "GENERIC"; // LICTYPE
    /**
     * Each default pairs with the record attribute named in its trailing comment, for example
     * DEFAULT_PLATFORM with PLATFORMBASE.
     */
    public static final String DEFAULT_PLATFORM = "MAINFRAME"; // PLATFORMBASE

    public static final String DEFAULT_SCOPE = "ENTERPRISE"; // LICSCOPE
    public static final String DEFAULT_TERM = "INSTALLED"; // LICTERM
    public static final String DEFAULT_STATUS = "DRAFT"; // STATUS
    /**
     * Marks the origin of an imported record; unlike the values above it, it is not paired with a
     * license attribute name.
     */
    public static final String DEFAULT_SOURCE = "SHOPZ"; // Record source


    /**
     * XML-related definitions
     */

    public static final char XML_START_TAG = '<';
    /**
     * Characters that open and close a tag, plus the prefix of a closing tag, for scanning tag
     * text by hand.
     */
    public static final char XML_END_TAG = '>';
    public static final String XML_START_END_TAG = "</";


}
