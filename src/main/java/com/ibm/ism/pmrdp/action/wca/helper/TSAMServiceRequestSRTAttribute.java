/*
 * Service-request attribute that sets a parameter on the cloned copy of a software resource
 * template. populate maps the source template id to its clone, finds the parameter with the
 * attribute's name there, stores the value and updates the row. The encrypted flag is only kept
 * for the getter and toString.
 */
package com.ibm.ism.pmrdp.action.wca.helper;

import com.ibm.ism.util.LogHelper;
import com.ibm.tivoli.tpm.software.model.TemplateParam;
import com.ibm.tivoli.tpm.virtualization.model.ResourceRequirement;

import java.sql.Connection;
import java.util.Map;

public final class TSAMServiceRequestSRTAttribute extends TSAMServiceRequestAttribute {

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    private static final Class CLASS = TSAMServiceRequestSRTAttribute.class;
    private static final String LOGGER = "maximo.application.pmzhb";

    /**
     * Not consulted by populate, which writes getAttributeValue as given.
     */
    private final boolean attributeEncrypted;

    public TSAMServiceRequestSRTAttribute(int objectID, String attributeName, String attributeValue, boolean attributeEncrypted) {
        super(objectID, attributeName, attributeValue);

        this.attributeEncrypted = attributeEncrypted;
    }

    public boolean isAttributeEncrypted() {
        return attributeEncrypted;
    }

    @Override
    protected boolean populate(Connection conn, Map<Integer, Integer> sourceSRTIDToInstanceSRTID,
            Map<Integer, Map<Integer, ResourceRequirement>> masterVSTIDToInstanceVSTResourceRequirements) {

        LogHelper.debugEntry(LOGGER, CLASS, "populate-SRT", "");

        // The int object id is autoboxed to Integer, so it matches keys that collectImageSRT put
        // from getSourceTemplateId.
        final Integer instanceSRTID = sourceSRTIDToInstanceSRTID.get(getObjectID());
        if (instanceSRTID != null) {
            final String attributeName = getAttributeName();
            final TemplateParam instanceTemplateParam = TemplateParam.findByTemplateAndName(conn, instanceSRTID, attributeName);
            // A missing mapping or a template without a parameter of this name writes nothing and
            // yields false.
            if (instanceTemplateParam != null) {
                final String attributeValue = getAttributeValue();
                instanceTemplateParam.setValue(attributeValue);
                instanceTemplateParam.update(conn);
                LogHelper.debugExit(LOGGER, CLASS, "populate-SRT", "");
                return true;
            }
        }

        LogHelper.debugExit(LOGGER, CLASS, "populate-SRT", "");
        return false;
    }

    @Override
    public String toString() {
        // Lists every field, including the value and the encrypted flag.
        return getClass().getSimpleName() + "] objectID [" + getObjectID() + "] attributeName [" + getAttributeName()
                + "] attributeValue [" + getAttributeValue() + "] attributeEncrypted [" + attributeEncrypted + "]";
    }
}
