/*
 * Adds cardinality customization items to a work order's topology customization after the
 * inherited preparation step runs. applyCustomAction follows the work order to its first service
 * instance, then to that instance's first topology customization. For each node in the
 * variable-cardinality set, it adds one customization item holding the node's unique ID, the
 * CARDINALITY type and a count. Nodes classified PMRDPCLCVS or PMRDPCLCVSINST get the server
 * quantity that getServerQuantity reads from the inherited inputMap; all other nodes get their own
 * minimum cardinality.
 */
package com.ibm.ism.pmrdp.action;

import com.ibm.ism.pmrdp.app.generated.RDP_CLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyCustomizationItemMbo;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * The <code>InitialTopologyPreparationAction</code> class implements required
 * customization to be applied to <code>TopologyNodeMboRemote</code>.
 * 
 * @see com.ibm.ism.pmzhb.was.mbo.topology.TopologyCustomizationItemMbo
 */
public class InitialTopologyPreparationAction extends TopologyPreparationAction {
    static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor"
            + "\n5724-W78\n(C) Copyright Example Vendor 2010\nAll Rights "
            + "Reserved\nUS Government Users Restricted Rights - Use, "
            + "duplication or\n disclosure restricted by GSA ADP Schedule "
            + "Contract with Example Vendor.";

    private static final Class CLASS = InitialTopologyPreparationAction.class;
    /** Logger name. */
    private static final String LOGGER = "maximo.application.pmzhb";

    @Override
    public void applyCustomAction(MboRemote mbo, Object[] params)
            throws MXException, RemoteException {
        final String $METHOD = "applyCustomAction";
        LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

        // The inherited preparation runs before the server quantity is read from inputMap and
        // before any item is added.
        super.applyCustomAction(mbo, params);

        // The quantity is computed once, before the loop, so an unparsable value throws before any
        // customization item is created.
        int quantity = getServerQuantity(mbo);

        // applying customization to topology nodes
        // workload service workorder (wo)
        MboRemote serviceInstance = mbo.getMboSet(
                WASMBO.R_PMZHBWLSWO.PMZHBWSERVICEINSTANCEREL.toString()).getMbo(0);
        // service instance (ssvci)
        MboRemote topologyCustomization = serviceInstance
                .getMboSet(
                        SCMBO.R_PMZHBSSVCI.TOPOLOGYCUSTOMIZATION.toString())
                .getMbo(0);
        // customization items set (pmzhbwtocu)
        MboSetRemote custItems = topologyCustomization
                .getMboSet(WASMBO.R_PMZHBWTOCU.CUSTOMIZATION_ITEMS
                        .toString());
        // topology node cardinality set (pmzhbwtocu)
        MboSetRemote varNodesCard = topologyCustomization
                .getMboSet(WASMBO.R_PMZHBWTOCU.VARIABLE_NODES_CARDINALITY
                        .toString());
        // Items are added to custItems, not varNodesCard, so the loop bound stays fixed. Existing
        // items are not checked, so each call adds one more item per node.
        for (int i = 0; i < varNodesCard.count(); i++) {
            // topology node mbo
            TopologyNodeMboRemote node = (TopologyNodeMboRemote) varNodesCard
                    .getMbo(i);

            String nodeClass = node.getClassificationID();
            int nodeCount = 0;
            // Example: with a server quantity of "3", a PMRDPCLCVS or PMRDPCLCVSINST node gets
            // cardinality 3. Any other node with MIN_CARDINALITY 1 gets 1.
            if (nodeClass.equals(RDP_CLASSIFICATION.PMRDPCLCVS.PMRDPCLCVS
                    .toString())
                    || 
                nodeClass.equals("PMRDPCLCVSINST")) {
                nodeCount = quantity;
            }
            else {
                nodeCount = node
                        .getInt(WASMBO.A_PMZHBWTN.MIN_CARDINALITY.toString());
            }

            // customization item mbo
            MboRemote custItem = custItems.add();
            // The item refers to its node by unique ID rather than by a relationship.
            custItem.setValue(
                    WASMBO.A_PMZHBWTOCUI.TOPOLOGY_NODE_ID.toString(), node
                            .getUniqueIDValue());
            custItem
                    .setValue(
                            WASMBO.A_PMZHBWTOCUI.CUSTOMIZATION_TYPE
                                    .toString(),
                            TopologyCustomizationItemMbo.CustomizationType.CARDINALITY
                                    .toString());
            custItem.setValue(WASMBO.A_PMZHBWTOCUI.CARDINALITY
                    .toString(), nodeCount);
        }
        LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
    }

    /**
     * Obtain value for server quantity topology variable from input data.
     * 
     * @param wo
     *            workorder mbo
     * @return requested server cardinality provided in the input data, 1
     *         by default
     * @throws MXException
     *             if the quantity cannot be parsed as a number
     */
    private int getServerQuantity(final MboRemote wo) throws MXException {
        final String $METHOD = "getServerQuantity";
        LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

        // Stays 1 when the server quantity attribute is absent from inputMap or empty.
        int quantity = 1;
        String quantityStr = inputMap
                .get(RDP_CLASSIFICATION.A_PMRDP_SR_NEWPROJECT.PMRDPCLCPR_SERVERQTY
                        .toString());
        if (!StringUtil.isEmpty(quantityStr)) {
            Number num = null;
            try {
                // The work order is passed as context for the conversion. Any Throwable from it is
                // logged and rethrown as an application exception.
                num = StringUtil.getNumberFromString(quantityStr, wo);
            } catch (Throwable t) {
                LogHelper.errorNote(LOGGER, CLASS,
                        "Exception while parsing string as number.", t
                                .getMessage());
                LogHelper.logException(CLASS, $METHOD, t);
                // The message CTJZH8260E receives the raw string and the attribute name, and the
                // original cause is kept.
                throw new PmZhbApplicationException("ctjzh", "CTJZH8260E",
                        new Object[] {
                                quantityStr,
                                RDP_CLASSIFICATION.A_PMRDP_SR_NEWPROJECT.PMRDPCLCPR_SERVERQTY
                                        .toString()}, t);
            }
            // Number.intValue drops any fractional part, so a parsed value of 2.7 yields a
            // quantity of 2.
            quantity = num.intValue();
        } else {
            // A missing value is reported only on standard error, not through LogHelper, and
            // processing continues with the default of 1.
            System.err
                    .println("Attribute "
                            + RDP_CLASSIFICATION.A_PMRDP_SR_NEWPROJECT.PMRDPCLCPR_SERVERQTY
                                    + " not found in input data.");
        }

        // The chosen quantity is logged as a string on exit.
        LogHelper.debugExit(LOGGER, CLASS, $METHOD, "" + quantity);
        return quantity;
    }
}
