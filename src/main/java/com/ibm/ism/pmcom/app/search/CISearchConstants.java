/*
 * Central string constants for the search-class feature: the two MBO names and the attribute and
 * relationship names used on them, so that validators and set code share one spelling of each
 * database name.
 */
package com.ibm.ism.pmcom.app.search;

/**
 * Useful constants for CI Search
 */
public interface CISearchConstants {

    public static final String IBM_COPYRIGHT =
    		"Licensed Materials - Property of IBM\n" +
    		"5724-W78\n" +
			"(C) Copyright IBM Corp. 2010\n" +
			"All Rights Reserved\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    
    // MBO names
    public static final String SEARCHCLASS_MBO = "SEARCHCLASS";

    public static final String SEARCHSPEC_MBO = "SEARCHSPEC";
    
    // Constants for SEARCHCLASS MBO
    public static final String SEARCHCLASS_SEARCHCLASSID_ATTR = "searchclassid";
    public static final String SEARCHCLASS_SEARCHCLASSNUM_ATTR = "searchclassnum";
    public static final String SEARCHCLASS_PARENTSEARCHCLASSID_ATTR = "parentsearchclassid";
    public static final String SEARCHCLASS_DESCRIPTION_ATTR = "description";
    /**
     * The constant name drops an R, but its value is the real attribute name, and the class
     * structure validators refer to it by this spelling.
     */
    public static final String SEARCHCLASS_CLASSSTUCTUREID_ATTR = "classstructureid";
    public static final String SEARCHCLASS_CONDITIONNUM_ATTR = "conditionnum";
    public static final String SEARCHCLASS_OBJECTNAME_ATTR = "objectname";
    public static final String SEARCHCLASS_STATUS_ATTR = "status";
    public static final String SEARCHCLASS_LOCATION_ATTR = "location";
    public static final String SEARCHCLASS_RELATIONNUM_ATTR = "relationnum";
    public static final String SEARCHCLASS_ISPARENTTARGET_ATTR = "isparenttarget";
    /**
     * Names the relationship from a search class to its spec rows; its value is the same as the
     * SEARCHSPEC MBO name.
     */
    public static final String SEARCHCLASS_RELATION_SEARCHSPEC = "SEARCHSPEC";

    // Constants for SEARCHSPEC MBO
    public static final String SEARCHSPEC_SEARCHSPECID_ATTR = "searchspecid";
    public static final String SEARCHSPEC_SEARCHCLASSID_ATTR = "searchclassid";
    public static final String SEARCHSPEC_ASSETATTRID_ATTR = "assetattrid";
    public static final String SEARCHSPEC_SECTION_ATTR = "section";
    public static final String SEARCHSPEC_SEARCHVALUE_ATTR = "searchvalue";
    public static final String SEARCHSPEC_CONDITIONNUM_ATTR = "conditionnum";



}
