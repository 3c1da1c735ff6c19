/*
 * Applies one named attribute value to a single resource requirement of a virtual server template
 * instance and writes it to the database. populate finds the requirement map by this attribute's
 * object ID, then the requirement by its resource type. If both exist and the name is one of the
 * four known keys, it parses the string value into that field's type, sets it and calls update on
 * the given connection. It returns true only after such an update and false on any missing lookup
 * or unknown name.
 */
package com.ibm.ism.pmrdp.action.wca.helper;

import com.ibm.ism.util.LogHelper;
import com.ibm.tivoli.tpm.virtualization.model.ResourceRequirement;

import java.sql.Connection;
import java.util.Map;

public final class TSAMServiceRequestVSTAttribute extends TSAMServiceRequestAttribute {

    static final String IBM_COPYRIGHT  = 
        "Licensed Materials - Property of IBM\n" +
        "5724-W78\n" +
        "(C) Copyright IBM Corp. 2010\n" +
        "All Rights Reserved\n" +
        "US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    private final static Class CLASS = TSAMServiceRequestVSTAttribute.class;
    private final static String LOGGER = "maximo.application.pmzhb";

    /**
     * The four names are matched with case-sensitive equals, so "HowMany" is treated as unknown
     * and nothing is written.
     */
    public final static String RESOURCE_REQUIREMENT_HOW_MANY = "howMany";
    public final static String RESOURCE_REQUIREMENT_SIZE = "size";
    public final static String RESOURCE_REQUIREMENT_GROUP_NAME = "groupName";
    public final static String RESOURCE_REQUIREMENT_SHARED = "shared";

    /**
     * Second-level key: selects one requirement inside the map found by object ID.
     */
    private final int resourceType;

    public TSAMServiceRequestVSTAttribute(int objectID, int resourceType, String attributeName, String attributeValue) {
        super(objectID,attributeName,attributeValue);

        this.resourceType = resourceType;
        
    }

    public int getResourceType() {
        return this.resourceType;
    }

    @Override
    protected boolean populate(Connection conn, 
                               Map<Integer, Integer> sourceSRTIDToInstanceSRTID,
                               Map<Integer, Map<Integer,ResourceRequirement>> masterVSTIDToInstanceVSTResourceRequirements) throws NumberFormatException {
        LogHelper.debugEntry(LOGGER,CLASS,"populate-VST","");

        Integer objectID = this.getObjectID();

        // A null here means the caller supplied no requirements for this template, so populate
        // falls through and returns false.
        Map<Integer,ResourceRequirement> instanceResourceRequirements = masterVSTIDToInstanceVSTResourceRequirements.get(objectID);

        if( instanceResourceRequirements != null ) {
            
            Integer resourceType = this.getResourceType();
            
            // Boxed to Integer so it matches the Integer keys of the inner map.
            ResourceRequirement instanceResourceRequirement = instanceResourceRequirements.get(resourceType);

            if( instanceResourceRequirement != null ) {
                String attributeName = this.getAttributeName();
                String attributeValue = this.getAttributeValue();
                
                // Starts true and is cleared only for an unknown name, so only a recognised
                // attribute reaches update.
                boolean needsUpdate = true;
                
                if( RESOURCE_REQUIREMENT_GROUP_NAME.equals(attributeName) ) {
                    instanceResourceRequirement.setGroupName(attributeValue);
                } else if( RESOURCE_REQUIREMENT_HOW_MANY.equals(attributeName) ) {
                    // A value such as "2.5" or "" makes parseInt throw NumberFormatException,
                    // which leaves populate before any setter or update runs.
                    int parsedHowMany = Integer.parseInt(attributeValue);
                    instanceResourceRequirement.setHowMany(parsedHowMany);
                } else if( RESOURCE_REQUIREMENT_SHARED.equals(attributeName) ) {
                    // parseBoolean never throws; only "true" in any case gives true, so "yes" or
                    // "1" sets shared to false.
                    boolean shared = Boolean.parseBoolean(attributeValue);
                    instanceResourceRequirement.setShared(shared);
                } else if( RESOURCE_REQUIREMENT_SIZE.equals(attributeName) ) {
                    // Accepts decimals such as "2.5"; text that is not a number throws
                    // NumberFormatException out of populate.
                    double parsedSize = Double.parseDouble(attributeValue);
                    instanceResourceRequirement.setSize(parsedSize);
                } else {
                    needsUpdate = false;
                }
                
                if( needsUpdate ) {
                    // Persists the modified requirement through the caller's connection; the
                    // caller owns that connection and any commit.
                    instanceResourceRequirement.update(conn);

                    LogHelper.debugExit(LOGGER,CLASS,"populate-VST","");
                    return true;
                }
            }
        }

        LogHelper.debugExit(LOGGER,CLASS,"populate-VST","");
        return false;
    }
    
    @Override
    public String toString() {
        // The result has no bracket before the class name, e.g. "TSAMServiceRequestVSTAttribute]
        // objectID [5] resourceType [1] attributeName [size] attributeValue [2.0]".
        return this.
            getClass().
            getSimpleName() + 
            "] objectID [" +
            getObjectID() +
            "] resourceType [" +
            this.resourceType +
            "] attributeName [" +
            getAttributeName() +
            "] attributeValue [" +
            getAttributeValue() +
            "]";
    }
}
