/*
 * Wraps a topology node specification entry as a spec attribute and adds what the uniqueness
 * checks need: a back reference to the owning uniqueness definition and the entry's template
 * value. The constructor builds the TemplateValue right away, so the data type and both template
 * values are read once from the records and then served from fields by the getters.
 */
package com.ibm.ism.pmzhb.was.mbo.topology.udef;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.SpecAttribute;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeSpecMboRemote;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.SpecificationMboRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXException;

public class TopologyNodeSpecAttribute extends SpecAttribute {

    // ===============================================
    // Class attributes section
    // ===============================================

    static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\n"
            + "US Government Users Restricted Rights - Use, duplication or\n"
            + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";


    // ===============================================
    // Instance attributes section
    // ===============================================

    protected UniquenessDefinition uniquenessDefinition = null;

    /**
     * Built in the constructor from the same spec entry, so it is set whenever construction
     * completes.
     */
    protected TemplateValue templateValue = null;

    // ===============================================
    // Constructor section
    // ===============================================

    public TopologyNodeSpecAttribute(SpecificationMboRemote specEntryMbo, UniquenessDefinition uniquenessDefinition) throws RemoteException, MXException {
        super(specEntryMbo);
        this.uniquenessDefinition = uniquenessDefinition;

        // The entry passed in must also be a TopologyNodeSpecMboRemote; any other specification
        // Mbo makes this cast throw ClassCastException.
        templateValue = new TemplateValue((TopologyNodeSpecMboRemote)specEntryMbo);
    }

    // ===============================================
    // Method section
    // ===============================================

    public UniquenessDefinition getUniquenessDefinition() {
        return uniquenessDefinition;
    }

    public TemplateValue getTemplateValue() {
        return templateValue;
    }

    // ===============================================
    //Internal classes
    // ===============================================

    public class TemplateValue implements MboConstants {

        private Type type = null;
        private String alnTemplateValue = null;
        private Double numTemplateValue = null;

        public TemplateValue(TopologyNodeSpecMboRemote specEntryMbo) throws RemoteException, MXException {
            // Only the first record of the asset attribute relationship is read; the data type of
            // the spec entry comes from that record.
            MboRemote assetAttr = specEntryMbo.getMboSet(WASMBO.R_PMZHBWTNSPEC.ASSETATTRIBUTE.toString()).getMbo(0);
            String dataTypeStr = assetAttr.getString("DATATYPE");

            Translate translator = MXServer.getMXServer().getMaximoDD().getTranslator();
            // DATATYPE holds the value as stored in the record; the translator maps it to the
            // internal value of the DATATYPE domain, and valueOf then needs a Type constant with
            // exactly that name.
            String typeStr = translator.toInternalString("DATATYPE", dataTypeStr);
            type = Type.valueOf(typeStr);

            alnTemplateValue = specEntryMbo.getString(WASMBO.A_PMZHBWTNSPEC.ALNVALUE_TEMPLATE.toString());
            // Both template values are read regardless of the type, so the field that does not
            // match the data type holds whatever that column of the record carries.
            numTemplateValue = specEntryMbo.getDouble(WASMBO.A_PMZHBWTNSPEC.NUMVALUE_TEMPLATE.toString());
        }

        public Type getType() {
            return type;
        }

        public String getAlnTemplateValue() {
            return alnTemplateValue;
        }

        public Double getNumTemplateValue() {
            return numTemplateValue;
        }
    }
}
