/*
 * Defines the fixed XML element names, attribute names, default text values and database kind
 * codes that the customer map parser matches against node names and reads from elements.
 * CustMapParser implements this interface, so it uses these constants without qualification.
 */
package com.ibm.ism.cci.util.mapcust;

public interface CustMapConstants
{
    public static final int DB_DB2 = 0;
    public static final int DB_ORACLE = 1;
    public static final int DB_MSSQL = 2;

    /**
     * parseLogic matches these three names case-sensitively against node names and builds
     * LogicWrap kinds 1, 2 and 4 from them; any other node name builds no logic wrapper.
     */
    public static final String ELEMENT_AND = "AND";
    public static final String ELEMENT_OR = "OR";
    public static final String ELEMENT_NOT = "NOT";
    public static final String ELEMENT_CUSTOMER = "customer";
    /**
     * parseLogic also falls back to an equals match for any child of an attribute element that is
     * not startswith, endswith or like.
     */
    public static final String ELEMENT_EQUALS = "equals";
    public static final String ELEMENT_STARTSWITH = "startswith";
    public static final String ELEMENT_ENDSWITH = "endswith";
    public static final String ELEMENT_LIKE = "like";
    public static final String ELEMENT_ATTRIBUTE ="attribute";
    
    /**
     * Read on the root and on each customer; a value failing validEmailAddress is cut by
     * fixEmailIfCan to its parts with exactly one @, so "a@b,bad" becomes "a@b", and if no part
     * survives the value is dropped.
     */
    public static final String ATTRIBUTE_COMPLETIONEMAIL = "completionEmailTo";
    public static final String ATTRIBUTE_PREVIEW = "preview";
    public static final String ATTRIBUTE_NAME = "name";
    public static final String ATTRIBUTE_TYPE = "type";
    public static final String ATTRIBUTE_STOPCLASSIFICATIONS = "stopClassifications";
    public static final String ATTRIBUTE_ONLY_USE_CONTAINMENT_RELATIONSHIPS = "onlyContaimentRelationships";
    public static final String ATTRIBUTE_VALUE = "value";
    
    /**
     * Used as defaults when an attribute is absent: preview and ignoreCase fall back to "false",
     * requireItic to "true".
     */
    public static final String TRUE_TEXT = "true";
    public static final String FALSE_TEXT = "false";
    /**
     * An attribute element with no type attribute gets alnvalue as its type.
     */
    public static final String ALNVALUE_TEXT = "alnvalue";
    public static final String NUMVALUE_TEXT = "numvalue";
    
    public static final String ATTRIBUTE_REQUIREITIC = "requireItic";
    public static final String ATTRIBUTE_EMAIL_SUBJECT = "completionEmailSubject";
    public static final String ATTRIBUTE_IGNORE_CASE = "ignoreCase";
    public static final String ATTRIBUTE_SECONDARY_CUSTOMERS = "secondaryCustomers";
    public static final String ATTRIBUTE_IGNOREIPADDRESSVALUES = "ignoreIPAddressValues";
    
    public static final String ATTRIBUTE_FROM_CLASSIFICATION = "fromClassification";
    public static final String ATTRIBUTE_INCLUDE_ALL_RELATED_AS_CONTAINMENT = "includeAllRelatedAsContainment";
    public static final String ATTRIBUTE_INCLUDE_ONLY_RELATED_AS_CONTAINMENT = "includeOnlyRelatedAsContainment";
    public static final String ATTRIBUTE_INCLUDE_ALL_RELATED_BY_RELATION = "includeAllRelatedByRelation";
    public static final String ATTRIBUTE_TO_CLASSIFICATION = "toClassification";
    public static final String ATTRIBUTE_IGNORERELATIONS = "ignoreRelations";
}
