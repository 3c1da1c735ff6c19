/*
 * Prepares a newly requested topology by adding one cardinality customization item for each node
 * in the topology customization's variable-cardinality set. It first runs the parent handler, then
 * reads the server quantity and the software selections from the inherited inputMap. The software
 * attributes are written to the work order's input container through TopologyPreparationHelper,
 * and the same parsed map then decides each node's count. Nodes of the PMRDPCLCVS classification
 * get the server quantity, nodes whose classification was named in a software selection get 1, and
 * all others keep their minimum cardinality.
 */
package com.ibm.ism.pmrdp.action.swsel;

import com.ibm.ism.pmrdp.action.TopologyPreparationAction;
import com.ibm.ism.pmrdp.app.generated.RDP_CLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyCustomizationItemMbo;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * The action handler for the automated topology preparation.
 * The purpose of this action is to prepare a topology for instantiation,
 * with default data, such as assigning cardinalities to the topology nodes,
 * based on the input data.
 */
public class InitialTopologyPreparationAction extends TopologyPreparationAction {
    static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp\n5724-W78\n(C) Copyright Example Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    
    private static final Class CLASS = InitialTopologyPreparationAction.class;
    private static final String LOGGER = "maximo.application.pmzhb";
    
    @Override
    public void applyCustomAction(MboRemote mbo, Object[] args) throws MXException, RemoteException {
        String methodName = "applyCustomAction";
        LogHelper.debugEntry( LOGGER, CLASS, methodName, null );
        
        // The parent handler runs before any inputMap read below, so everything after it sees the
        // input data as the parent leaves it.
        super.applyCustomAction(mbo, args);
        
        // Worked example: an input quantity of "3" yields 3, and a missing or empty value yields
        // the default 1.
        int quantity = getServerQuantity(mbo);
        // The returned map is keyed by software class, and that key is compared with node
        // classification IDs in the loop below.
        Map<String, Map<String, String>> softwareInformation = TopologyPreparationHelper.getSoftwareInformation(inputMap);
        TopologyPreparationHelper.storeSoftwareAttributesInInputContainer(softwareInformation, mbo);
        
        
        // get topology customization object
        MboRemote si = mbo.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWSERVICEINSTANCEREL.toString()).getMbo(0);
        // Each relationship is followed to its first record only: the first service instance, then
        // its first topology customization.
        MboRemote topologyCustomization = si.getMboSet(SCMBO.R_PMZHBSSVCI.TOPOLOGYCUSTOMIZATION.toString()).getMbo(0);
        MboSetRemote custItems = topologyCustomization.getMboSet(WASMBO.R_PMZHBWTOCU.CUSTOMIZATION_ITEMS.toString());
        
        MboSetRemote varNodesCard = topologyCustomization.getMboSet(WASMBO.R_PMZHBWTOCU.VARIABLE_NODES_CARDINALITY.toString());
        // count() is called again on each pass, and the loop only adds to custItems, never to
        // varNodesCard, so the bound does not change.
        for (int i = 0; i < varNodesCard.count(); i++) {
            TopologyNodeMboRemote node = (TopologyNodeMboRemote)varNodesCard.getMbo(i);
            String nodeClass = node.getClassificationID();
            int nodeCount = 0;
            // The order of the checks matters: a PMRDPCLCVS node takes the quantity even if a
            // software selection also names that class. With quantity 3, such a node gets 3, a
            // node whose class appears in the software map gets 1, and any other node keeps its
            // MIN_CARDINALITY.
            if (nodeClass.equals(RDP_CLASSIFICATION.PMRDPCLCVS.PMRDPCLCVS.toString())) {
                nodeCount = quantity;
            } else if (softwareInformation.containsKey(nodeClass)) {
                nodeCount = 1;
            } else {
                nodeCount = node.getInt(WASMBO.A_PMZHBWTN.MIN_CARDINALITY.toString());
            }
            // Each node gets a new item that links to the node by its unique ID and is typed as a
            // CARDINALITY customization.
            MboRemote custItem = custItems.add();
            custItem.setValue(WASMBO.A_PMZHBWTOCUI.TOPOLOGY_NODE_ID.toString(), node.getUniqueIDValue());
            custItem.setValue(WASMBO.A_PMZHBWTOCUI.CUSTOMIZATION_TYPE.toString(), TopologyCustomizationItemMbo.CustomizationType.CARDINALITY.toString());
            custItem.setValue(WASMBO.A_PMZHBWTOCUI.CARDINALITY.toString(), nodeCount);
        }
        
        LogHelper.debugExit(LOGGER, CLASS, methodName, null );
    }

    /**
     * Reads the new-project server quantity from inputMap, converts it with
     * StringUtil.getNumberFromString in the work order's context and returns its int value, so any
     * fraction is dropped. The result stays 1 when the key is missing or empty. A parse failure is
     * logged and rethrown as PmZhbApplicationException CTJZH8260E, with the raw string and the
     * attribute name.
     */
    private int getServerQuantity(MboRemote wo) throws MXException {
        String methodName = "getServerQuantity";
        LogHelper.debugEntry( LOGGER, CLASS, methodName, null );
        
        int quantity = 1;
        
        String quantityStr = inputMap.get( RDP_CLASSIFICATION.A_PMRDP_SR_NEWPROJECT.PMRDPCLCPR_SERVERQTY.toString());
        if (!StringUtil.isEmpty(quantityStr)) {
            Number num = null;
            try {
                num = StringUtil.getNumberFromString(quantityStr, wo);
            } catch (Throwable t) {
                LogHelper.errorNote(LOGGER, CLASS, "Exception while parsing string as number.", t.getMessage());
                LogHelper.logException(CLASS, methodName, t);
                throw new PmZhbApplicationException("ctjzh", "CTJZH8260E", new Object[]{ quantityStr, RDP_CLASSIFICATION.A_PMRDP_SR_NEWPROJECT.PMRDPCLCPR_SERVERQTY.toString() }, t);
            }
            quantity = num.intValue();
        } else {
            // A missing quantity is not an error: it is only reported on stderr, and the default
            // of 1 is used.
            System.err.println("Attribute " + RDP_CLASSIFICATION.A_PMRDP_SR_NEWPROJECT.PMRDPCLCPR_SERVERQTY + " not found in input data.");
        }
        
        LogHelper.debugExit( LOGGER, CLASS, methodName, "" + quantity );
        
        return quantity;
    }
}
