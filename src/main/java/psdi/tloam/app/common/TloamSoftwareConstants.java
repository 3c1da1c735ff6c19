/*
 * Names the software tables, their attributes, the relationships between software records, and the
 * domains with their allowed values that software code reads by implementing this interface.
 * TLOAMSOFTWARE_OBJECTS_REFERENCING_TLOAMSOFTWARE holds eight rows, each pairing an object name
 * with a handle name. TLOAMPVRCHILDVER and TLOAMPVRCHILDREL share one handle, as do
 * TLOAMSWRELPARENT and TLOAMSWRELCHILD, so several objects map to fewer handles. The array
 * reference is final, but its elements are not, and every reader shares the one instance. Several
 * constants are aliases with the same string, so different names may appear in code for one
 * attribute or domain.
 */
package psdi.tloam.app.common;

public interface TloamSoftwareConstants
{
    public static final String COPYRIGHT = CopyRight.COPYRIGHT;

    public static final String TABLE_TLOAMSOFTWARE = "TLOAMSOFTWARE";
    public static final String TABLE_DPAMSOFTWARE = "DPAMSOFTWARE";
    public static final String TABLE_DPAMMANUVARIANT = "DPAMMANUVARIANT";

    // Attribute constants for TABLE_TLOAMSOFTWARE
    public static final String ATT_TLOAMSOFTWARE_SWID = "tloamsoftwareid";
    /**
     * Alias of ATT_TLOAMSOFTWARE_SWID with the same value; both name the tloamsoftwareid
     * attribute.
     */
    public static final String ATT_SOFTWAREID = "tloamsoftwareid";

    public static final String ATT_TLOAMSOFTWARE_SWNAME = "swname";

    public static final String ATT_TLOAMSOFTWARE_DESCRIPTION = "description";

    public static final String ATT_TLOAMSOFTWARE_TYPE = "type";

    public static final String ATT_TLOAMSOFTWARE_VERSION = "version";

    public static final String ATT_TLOAMSOFTWARE_RELEASE = "release";

    /**
     * Holds parent, not parentid. ATT_TLOAMSOFTWARE_PARENT_ID below names a different attribute,
     * and the two are not interchangeable.
     */
    public static final String ATT_TLOAMSOFTWARE_PARENT = "parent";

    public static final String ATT_TLOAMSOFTWARE_EXTERNALID = "externalid";

    public static final String ATT_TLOAMSOFTWARE_CATALOGSOURCEID = "catalogsourceid";

    public static final String ATT_TLOAMSOFTWARE_ZID = "zid";

    public static final String ATT_TLOAMSOFTWARE_MANUFACTURER = "manufacturer";

    public static final String ATT_TLOAMSOFTWARE_ROLE = "role";

    public static final String ATT_TLOAMSOFTWARE_PLATFORMBASE = "platformbase";

    public static final String ATT_TLOAMSOFTWARE_TARGETSOFTWAREID = "targetsoftwareid";

    /**
     * WHERECLAUSETEMPLATE_TLOAMSOFTWARE_UNIQUEID filters on tloamsoftwareid, not on this uniqueid
     * attribute.
     */
    public static final String ATT_TLOAMSOFTWARE_UNIQUEID = "uniqueid";

    public static final String ATT_TLOAMSOFTWARE_PRODUCTID = "productid";

    public static final String ATT_TLOAMSOFTWARE_FUNC = "func";

    public static final String ATT_TLOAMSOFTWARE_MANAGEDAS = "managedas";

    public static final String ATT_TLOAMSOFTWARE_URL = "url";

    public static final String ATT_TLOAMSOFTWARE_ISIPLA = "isipla";

    public static final String ATT_TLOAMSOFTWARE_ISPVU = "ispvu";

    public static final String ATT_TLOAMSOFTWARE_ISSUBCAP = "issubcap";

    public static final String ATT_TLOAMSOFTWARE_VULEXHIBITID = "vulexhibitid";

    public static final String ATT_TLOAMSOFTWARE_ZIPLATERMS = "ziplaterms";

    public static final String ATT_TLOAMSOFTWARE_ISDELETED = "isdeleted";

    public static final String ATT_TLOAMSOFTWARE_DELETEDATE = "deletedate";

    public static final String ATT_TLOAMSOFTWARE_ISREVIEWED = "isreviewed";

    public static final String ATT_TLOAMSOFTWARE_SSPID = "sspid";

    public static final String ATT_TLOAMSOFTWARE_SSEID = "sseid";

    public static final String ATT_TLOAMSOFTWARE_POINTS = "points";

    public static final String ATT_DPAM_VARIANT_VALIDATED = "validated";

    // Attribute constants for TABLE_DPAMSOFTWARE
    public static final String ATT_DPAMSOFTWARE_SOFTWARENAME = "softwarename";

    /**
     * Same value as ATT_TLOAMSOFTWARE_EXTERNALID, so either name reaches the externalid attribute.
     */
    public static final String ATT_TLOAMSOFTWARE_EXTERNAL_ID = "externalid";

    public static final String ATT_TLOAMSOFTWARE_PARENT_ID = "parentid";

    /**
     * Same string as REL_TLOAMSOFTWARE in the catalog and inventory source interfaces, so a class
     * implementing two of them must qualify the name.
     */
    public static final String REL_TLOAMSOFTWARE = "TLOAMSOFTWARE";

    public static final String REL_TLOAMPVRCHILDREN = "TLOAMPVRCHILDREN";

    public static final String REL_TLOAMPVRPARENT = "TLOAMPVRPARENT";

    public static final String REL_TLOAMSWVARIANT = "TLOAMSWVARIANT";

    /**
     * Its value, TLOAMSWRELPARENT, also names a row of
     * TLOAMSOFTWARE_OBJECTS_REFERENCING_TLOAMSOFTWARE.
     */
    public static final String REL_TLOAM_SWREL_PARENT = "TLOAMSWRELPARENT";

    public static final String TABLE_TLOAMSWREL = "TLOAMSWREL";
    public static final String ATT_TLOAMSWREL_PARENTSW = "parentsw";
    public static final String ATT_TLOAMSWREL_CHILDSW = "childsw";
    public static final String ATT_TLOAMSWREL_RELATIONSHIPTYPE = "relationshiptype";
    /**
     * The relationship table uses the same isdeleted and deletedate column names as the software
     * table above.
     */
    public static final String ATT_TLOAMSWREL_ISDELETED = "isdeleted";
    public static final String ATT_TLOAMSWREL_DELETEDATE = "deletedate";

    public static final String DOMAIN_TLOAMSWRELTYPE="TLOAMSWRELTYPE";
    public static final String DOMAIN_TLOAMSWRELTYPE_CHARGED="CHARGED";
    public static final String DOMAIN_TLOAMSWRELTYPE_FREE="FREE";
    public static final String DOMAIN_TLOAMSWRELTYPE_MANAGED="MANAGED";
    public static final String DOMAIN_TLOAMSWRELTYPE_PARENT_PROGRAM="PARENT_PROGRAM";

    public static final String DOMAIN_TLOAMSWTYPE="TLOAMSWTYPE";
    public static final String DOMAIN_TLOAMSWTYPE_PRODUCT="PRODUCT";
    public static final String DOMAIN_TLOAMSWTYPE_VERSION="VERSION";
    public static final String DOMAIN_TLOAMSWTYPE_RELEASE="RELEASE";
    
    public static final String DOMAIN_COMPLIANCESETTING = "COMPLIANCESETTING";
    /**
     * These values are mixed case, unlike the upper-case values of the other domains here. A
     * comparison with equals must match this exact casing.
     */
    public static final String DOMAIN_COMPLIANCESETTING_AUTHORIZED = "Authorized";
    public static final String DOMAIN_COMPLIANCESETTING_IGNORED = "Ignored";
    public static final String DOMAIN_COMPLIANCESETTING_MANAGED = "Managed";
    public static final String DOMAIN_COMPLIANCESETTING_PROHIBITED = "Prohibited";
    
    public static final String DOMAIN_TLOAMLICCOMPFLG = "TLOAMLICCOMPFLG";
    public static final String DOMAIN_TLOAMLICCOMPFLG_BACKUP = "BACKUP";
    public static final String DOMAIN_TLOAMLICCOMPFLG_DEVELOPMENT = "DEVELOPMENT";
    public static final String DOMAIN_TLOAMLICCOMPFLG_INCLUDED = "INCLUDED";

    public static final String DOMAIN_TLOAMPLATFORMBASE = "TLOAMPLATFORMBASE";
    /**
     * Same domain and values as DOMAIN_PLATFORMBASE in TloamCommonConstants, where the distributed
     * value is named DOMAIN_PLATFORMBASE_DIST.
     */
    public static final String DOMAIN_TLOAMPLATFORMBASE_DISTRIBUTED = "DISTRIBUTED";
    public static final String DOMAIN_TLOAMPLATFORMBASE_MAINFRAME = "MAINFRAME";

    public static final String DOMAIN_TLOAMPRODROLE = "TLOAMPRODROLE";
    public static final String DOMAIN_TLOAMPRODROLE_COMPONENT = "COMPONENT";
    public static final String DOMAIN_TLOAMPRODROLE_FEATURE = "FEATURE";
    public static final String DOMAIN_TLOAMPRODROLE_OFFERING = "OFFERING";
    public static final String DOMAIN_TLOAMPRODROLE_SOFTWAREPRODUCT = "SOFTWAREPRODUCT";
    public static final String DOMAIN_TLOAMPRODROLE_THIRDPARTY = "THIRDPARTY";

    public static final String DOMAIN_TLOAMZIPLATERMS = "TLOAMZIPLATERMS";
    public static final String DOMAIN_TLOAMZIPLATERMS_EXECUTION = "EXECUTION";
    public static final String DOMAIN_TLOAMZIPLATERMS_FULLMACHINE = "FULLMACHINE";
    public static final String DOMAIN_TLOAMZIPLATERMS_REFERENCE = "REFERENCE";
    public static final String DOMAIN_TLOAMZIPLATERMS_ZOS = "ZOS";

    /**
     * Points at the same COMPLIANCESETTING domain as DOMAIN_COMPLIANCESETTING. Its two values
     * repeat that domain's Ignored and Prohibited, while Authorized and Managed have no alias
     * here.
     */
    public static final String DOMAIN_TLOAMPRODMANAGEDAS="COMPLIANCESETTING";
    public static final String DOMAIN_TLOAMPRODMANAGEDAS_IGNORED="Ignored";
    public static final String DOMAIN_TLOAMPRODMANAGEDAS_PROHIBITED="Prohibited";

    /**
     * Holds one marker, :0, which is to be replaced by the software id before the clause is used
     * as a filter.
     */
    public static final String WHERECLAUSETEMPLATE_TLOAMSOFTWARE_UNIQUEID = "tloamsoftwareid=:0";

    /**
     * Object/Attributes that includes attributes that link/reference TLOAMSOFTWARE Array of (TABLE_NAME and
     * BeanHandleName)
     */
    public static final String[][] TLOAMSOFTWARE_OBJECTS_REFERENCING_TLOAMSOFTWARE =
    {
     {"TLOAMSWVARIANT", "catalogHasVariants"},

     {"DPASOFTWARE", "catalogReferenceDPASOFTWARE"}, {"TLOAMLICSW", "catalogReferenceTLOAMLICSW"},
     {"TLOAMPVRPARENT", "catalogReferenceTLOAMPVRPARENT"}, {"TLOAMPVRCHILDVER", "catalogReferenceTLOAMPVRCHILD"},
     {"TLOAMPVRCHILDREL", "catalogReferenceTLOAMPVRCHILD"}, {"TLOAMSWRELPARENT", "catalogReferenceTLOAMSWREL"},
     {"TLOAMSWRELCHILD", "catalogReferenceTLOAMSWREL"}};

    /**
     * TLOAMDPAMMANUVARIANT is a relationship name, and manufacturername is an attribute name used
     * with the DPAMMANUVARIANT table named above.
     */
    public static final String REL_TLOAMDPAMMANUVARIANT = "TLOAMDPAMMANUVARIANT";
    public static final String ATT_DPAMMANUVARIANT_MANUFACTURERNAME = "manufacturername";

}
