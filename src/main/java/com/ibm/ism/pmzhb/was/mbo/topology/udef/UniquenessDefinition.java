/*
 * Loads one attribute uniqueness definition record into plain fields: its ids, its scope, how
 * attribute names are matched, the linked topology node spec entry and the resolution rule built
 * from the record. All work happens in the constructor, which translates the stored domain values
 * to their internal names and then creates the spec attribute and the rule; the getters only
 * return those fields. Equality and hashing rest solely on the record's unique id, so two objects
 * loaded from the same record are equal.
 */
package com.ibm.ism.pmzhb.was.mbo.topology.udef;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.topology.AttributeUniquenessDefinitionMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeSpecMboRemote;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.SpecificationMboRemote;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Represents a topology node attribute uniqueness definition. It contains shortcuts to the
 * uniqueness definition Mbo, its spec attribute and its resolution rule.
 *
 */
public class UniquenessDefinition {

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

    private long uniquenessDefinitionUniqueId = 0;
    /**
     * Business identifier read from the record, distinct from the numeric unique id that equals
     * and hashCode use.
     */
    private String uniquenessDefinitionId = null;

    /**
     * Scope and name handling are kept as enum constants, resolved from the record's domain values
     * in the constructor.
     */
    private AttributeUniquenessDefinitionMboRemote.UniquenessScope uniquenessScope = null;
    private long uniquenessScopeGroupId = 0;

    private AttributeUniquenessDefinitionMboRemote.AttrNameHandling attributeNameHandling = null;
    private String attributeNameExpression = null;
    private long attributeNameAliasGroupId = 0;

    private AttributeUniquenessDefinitionMboRemote uniquenessDefinitionMbo = null;
    private TopologyNodeSpecAttribute specAttribute = null;
    private UniquenessResolutionRule resolutionRule = null;


    // ===============================================
    // Constructor section
    // ===============================================

    public UniquenessDefinition(AttributeUniquenessDefinitionMboRemote uniquenessDefinitionMbo) throws RemoteException, MXException {
        this.uniquenessDefinitionMbo = uniquenessDefinitionMbo;

        // The Mbo's unique id value is the identity of this object; see equals and hashCode.
        uniquenessDefinitionUniqueId = uniquenessDefinitionMbo.getUniqueIDValue();
        uniquenessDefinitionId = uniquenessDefinitionMbo.getString(WASMBO.A_PMZHBWATUD.UNIQUENESS_DEFINITION_ID.toString());

        String rawScope = uniquenessDefinitionMbo.getString(WASMBO.A_PMZHBWATUD.UNIQUENESS_SCOPE.toString());
        Translate translator = MXServer.getMXServer().getMaximoDD().getTranslator();
        // The record holds the value as stored for the domain PMZHBWATUSC; toInternalString maps
        // it to the internal value, which must match a UniquenessScope constant name exactly for
        // valueOf to succeed.
        String scope = translator.toInternalString("PMZHBWATUSC", rawScope);
        uniquenessScope = AttributeUniquenessDefinitionMboRemote.UniquenessScope.valueOf(scope);

        uniquenessScopeGroupId = uniquenessDefinitionMbo.getLong(WASMBO.A_PMZHBWATUD.UNIQUENESS_SCOPE_GROUP_ID.toString());

        String rawAttrNameHandling = uniquenessDefinitionMbo.getString(WASMBO.A_PMZHBWATUD.ATTR_NAME_HANDLING.toString());
        // Same translation for name handling, using the PMZHBWATNHA domain and the
        // AttrNameHandling constants.
        String attrNameHandling = translator.toInternalString("PMZHBWATNHA", rawAttrNameHandling);
        attributeNameHandling = AttributeUniquenessDefinitionMboRemote.AttrNameHandling.valueOf(attrNameHandling);
        attributeNameExpression = uniquenessDefinitionMbo.getString(WASMBO.A_PMZHBWATUD.ATTR_NAME_EXPRESSION.toString());
        attributeNameAliasGroupId = uniquenessDefinitionMbo.getLong(WASMBO.A_PMZHBWATUD.ATTR_NAME_ALIAS_GROUP_ID.toString());

        // Only the first record of the topology node spec relationship is used; the cast requires
        // it to implement TopologyNodeSpecMboRemote.
        TopologyNodeSpecMboRemote specEntry = (TopologyNodeSpecMboRemote)uniquenessDefinitionMbo.getMboSet(WASMBO.R_PMZHBWATUD.TOPOLOGY_NODE_SPEC.toString()).getMbo(0);
        // Hands over this object while its constructor is still running: resolutionRule is
        // assigned only on the next step, so the spec attribute must not read the rule through the
        // back reference during its own construction.
        specAttribute = new TopologyNodeSpecAttribute((SpecificationMboRemote)specEntry, this);

        // The rule is built last by the static factory on UniquenessResolutionRule, which receives
        // the raw definition Mbo rather than this wrapper.
        resolutionRule = UniquenessResolutionRule.createUniquenessResolutionRule(uniquenessDefinitionMbo);
    }

    // ===============================================
    // Method section
    // ===============================================

    @Override
    public boolean equals(Object o) {
        // Only the unique id is compared; instanceof also makes a null argument return false.
        if (o instanceof UniquenessDefinition) {
            return (((UniquenessDefinition)o).getUniquenessDefinitionUniqueId() == uniquenessDefinitionUniqueId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The long id is narrowed to int, keeping its low 32 bits; ids 5 and 4294967301 both hash
        // to 5, which is allowed because equal ids still give equal hashes.
        return (int)uniquenessDefinitionUniqueId;
    }


    /**
     * get the attribute name alias group id specified in advanced uniqueness definition configuration.
     *
     * @return long
     */
    public long getAttributeNameAliasGroupId() {
        return attributeNameAliasGroupId;
    }

    /**
     * get the attribute name expression specified in advanced uniqueness definition configuration.
     *
     * @return String
     */
    public String getAttributeNameExpression() {
        return attributeNameExpression;
    }

    /**
     * get the configured name handling strategy.
     *
     * @return AttrNameHandling
     */
    public AttributeUniquenessDefinitionMboRemote.AttrNameHandling getAttributeNameHandling() {
        return attributeNameHandling;
    }

    public TopologyNodeSpecAttribute getSpecAttribute() {
        return specAttribute;
    }

    public String getUniquenessDefinitionId() {
        return uniquenessDefinitionId;
    }

    public AttributeUniquenessDefinitionMboRemote getUniquenessDefinitionMbo() {
        return uniquenessDefinitionMbo;
    }

    public long getUniquenessDefinitionUniqueId() {
        return uniquenessDefinitionUniqueId;
    }

    public AttributeUniquenessDefinitionMboRemote.UniquenessScope getUniquenessScope() {
        return uniquenessScope;
    }

    public long getUniquenessScopeGroupId() {
        return uniquenessScopeGroupId;
    }

    public UniquenessResolutionRule getResolutionRule() {
        return resolutionRule;
    }
}
