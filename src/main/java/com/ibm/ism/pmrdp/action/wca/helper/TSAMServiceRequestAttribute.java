/*
 * Base for one service-request value aimed at a TPM template: it holds the target object id, the
 * attribute name and the value. TSAMHelper calls populate on each attribute with maps from source
 * template ids to cloned ones, and subclasses decide how the value is written.
 */
package com.ibm.ism.pmrdp.action.wca.helper;

import com.ibm.tivoli.tpm.virtualization.model.ResourceRequirement;

import java.sql.Connection;
import java.util.Map;

public abstract class TSAMServiceRequestAttribute {

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /**
     * The id of the source template; in the SRT subclass it is looked up as a key of
     * sourceSRTIDToInstanceSRTID.
     */
    private final int objectID;
    private final String attributeName;
    private final String attributeValue;

    protected TSAMServiceRequestAttribute(int objectID, String attributeName, String attributeValue) {
        this.objectID = objectID;
        this.attributeName = attributeName;
        this.attributeValue = attributeValue;
    }

    public int getObjectID() {
        return this.objectID;
    }

    public String getAttributeName() {
        return this.attributeName;
    }

    public String getAttributeValue() {
        return this.attributeValue;
    }

    /**
     * Returns true when a value was written. A NumberFormatException thrown here is converted by
     * TSAMHelper into a ValidationException carrying the attribute name.
     */
    protected abstract boolean populate(Connection conn, Map<Integer, Integer> sourceSRTIDToInstanceSRTID,
            Map<Integer, Map<Integer, ResourceRequirement>> masterVSTIDToInstanceVSTResourceRequirements)
            throws NumberFormatException;
}
