/*
 * On construction, looks up whether a topology node listed under a topology customization has a
 * customization item, and if so puts the customized value into the field. The relation that loaded
 * the node's set decides the kind of item sought: cardinality relations look for cardinality
 * items, and resource allocation relations look for resource allocation items. A matching item
 * stores its value in one of two instance fields. The constructor then copies whichever of those
 * fields fits the attribute this instance is bound to: initial cardinality or selected resource
 * allocation template ID.
 */
package com.ibm.ism.pmzhb.was.mbo.topology.fld;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyCustomizationItemMbo;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyCustomizationMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldTopologyNodeIsCustomized extends MAXTableDomain {
    
    static final String IBM_COPYRIGHT = 
    "Licensed Materials - Property of IBM\n" + 
    "5724-W78\n" + 
    "(C) Copyright IBM Corp. 2010\n" + 
    "All Rights Reserved\n" + 
    "US Government Users Restricted Rights - Use, duplication or\n" + 
    " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    
    private static final Class CLASS = FldTopologyNodeIsCustomized.class;
    private static final String LOGGER = "maximo.application.pmzhb";
    /**
     * Holds -1 until a matching cardinality item with a non-null value is found; -1 tells the
     * constructor to leave the field alone.
     */
    private int customInitialCardinality = -1;
    /**
     * Holds -1 until a matching resource allocation item with a non-null record ID is found.
     */
    private long selectedResAllocTemplateId = -1;
    
    public FldTopologyNodeIsCustomized(MboValue mbv) throws MXException, RemoteException {
        super(mbv);
        String methodName = "FldTopologyNodeIsCustomized";
        LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

        MboRemote mbo = mbv.getMbo();
        String thisAttrName = mbv.getAttributeName();
        
        //Check if the Mbo is for Topology Nodes
        if(mbo instanceof TopologyNodeMboRemote) {
            // The node ID is read only when debug logging is on, which avoids the extra lookup
            // otherwise.
            if (LogHelper.isDebugEnabled(LOGGER)) {
                int topologyNodeId = mbo.getInt(WASMBO.A_PMZHBWTN.PMZHBWTNID.toString());
                LogHelper.debugNote(LOGGER, CLASS, "Analyzing TopologyNode with ID " + topologyNodeId, null);
            }
            // Fills the two instance fields that the attribute checks below read.
            isNodeCustomized(mbo);
            if (thisAttrName.equalsIgnoreCase(WASMBO.A_PMZHBWTN.INITIAL_CARDINALITY.toString())) {
                // With no matching item, the field keeps the value it was loaded with.
                if (customInitialCardinality != -1) {
                    mbv.setValue(customInitialCardinality);
                } 
            } else if (thisAttrName.equalsIgnoreCase(WASMBO.A_PMZHBWTN.SELECTED_RES_ALLOC_TEMPLID.toString())) {
                if (selectedResAllocTemplateId != -1) {
                    mbv.setValue(selectedResAllocTemplateId);
                }
            }
        }
        LogHelper.debugExit(LOGGER, CLASS, methodName, null);
    }
    
    /**
     * Returns false and leaves both instance fields at -1 unless the node's owner is a topology
     * customization and the node's set came from one of the four relations checked below.
     */
    private boolean isNodeCustomized(MboRemote topologyNode) throws RemoteException, MXException {
        String methodName = "isNodeCustomized";
        LogHelper.debugEntry(LOGGER, CLASS, methodName, null);
        boolean isCustomized = false;
        
        //Get the topologyCustomization MBO
        if (topologyNode.getOwner() instanceof TopologyCustomizationMboRemote) {
            MboRemote topologyCustomization = topologyNode.getOwner();
            MboSetRemote mboSet = topologyNode.getThisMboSet();
            // Relation names are compared ignoring case, and the regular and modification
            // relations of each kind are handled alike.
            if (mboSet.getRelationName().equalsIgnoreCase(WASMBO.R_PMZHBWTOCU.VARIABLE_NODES_CARDINALITY.toString()) ||
                    mboSet.getRelationName().equalsIgnoreCase(WASMBO.R_PMZHBWTOCU.VAR_NODES_CARD_MOD.toString())) {
                //If mbo is from a node's cardinality relationship.
                isCustomized = isNodeCustomized(topologyNode, topologyCustomization, TopologyCustomizationItemMbo.CustomizationType.CARDINALITY);
            } else if (mboSet.getRelationName().equalsIgnoreCase(WASMBO.R_PMZHBWTOCU.VARIABLE_NODES_RESOURCE_ALLOCATION.toString()) ||
                    mboSet.getRelationName().equalsIgnoreCase(WASMBO.R_PMZHBWTOCU.VAR_NODES_RES_ALLOC_MOD.toString())) {
                //If mbo is from a node's resource allocation relationship
                isCustomized = isNodeCustomized(topologyNode, topologyCustomization, TopologyCustomizationItemMbo.CustomizationType.RESOURCE_ALLOCATION);
            }
        }
        
        LogHelper.debugExit(LOGGER, CLASS, methodName, null);
        return isCustomized;
    }
    
    /**
     * Scans all customization items of the customization for ones whose node ID equals this node's
     * ID and whose type text matches the requested type, ignoring case.
     */
    private boolean isNodeCustomized(MboRemote topologyNode, MboRemote topologyCustomization, TopologyCustomizationItemMbo.CustomizationType customizationType) throws RemoteException, MXException {
        String methodName = "isNodeCustomized";
        LogHelper.debugEntry(LOGGER, CLASS, methodName, null);
        boolean isCustomized = false;
        
        //Get all the topology customization items
        
        MboSetRemote customizationItems = topologyCustomization.getMboSet(WASMBO.R_PMZHBWTOCU.CUSTOMIZATION_ITEMS.toString());
        int topologyNodeId = topologyNode.getInt(WASMBO.A_PMZHBWTN.PMZHBWTNID.toString());

        // The loop does not stop at a match, so when several items match, the last one with a
        // non-null value decides the stored field.
        for (int i = 0; i < customizationItems.count(); i++) {
            MboRemote customizationItem = customizationItems.getMbo(i);
            //Check if the customization item refers to the node with the requested type.
            if (customizationItem.getInt(WASMBO.A_PMZHBWTOCUI.TOPOLOGY_NODE_ID.toString()) == topologyNodeId &&
                    customizationItem.getString(WASMBO.A_PMZHBWTOCUI.CUSTOMIZATION_TYPE.toString()).equalsIgnoreCase(customizationType.toString())) {
                
                if (customizationType == TopologyCustomizationItemMbo.CustomizationType.CARDINALITY) {
                    //If the customization is set to cardinality and the CARDINALITY field is not null, the node is customized.
                    if (!customizationItem.isNull(WASMBO.A_PMZHBWTOCUI.CARDINALITY.toString())) {
                        isCustomized = true;
                        customInitialCardinality = customizationItem.getInt(WASMBO.A_PMZHBWTOCUI.CARDINALITY.toString());
                    }
                } else if (customizationType == TopologyCustomizationItemMbo.CustomizationType.RESOURCE_ALLOCATION) {
                    //If the customization is set to resource allocation and the RESOURCE_ALLOCATION_RECORD_ID field is not null, the node is customized.
                    if (!customizationItem.isNull(WASMBO.A_PMZHBWTOCUI.RESOURCE_ALLOCATION_RECORD_ID.toString())) {
                        isCustomized = true;
                        // The record ID is read as an int and widened into the long field.
                        selectedResAllocTemplateId = customizationItem.getInt(WASMBO.A_PMZHBWTOCUI.RESOURCE_ALLOCATION_RECORD_ID.toString());
                    }
                }
            }
        }
        LogHelper.debugExit(LOGGER, CLASS, methodName, null);
        return isCustomized;
    }
    
    /**
     * The empty override replaces the inherited domain validation for this field.
     */
    public void validate() throws MXException, RemoteException {
    }
}
