/*
 * Prepares a work order's topology for a server modification request by marking topology nodes as
 * selected or adding cardinality customizations, after the inherited preparation has run.
 * applyCustomAction picks exactly one of three paths from the keys present in the inherited
 * inputMap. Node IDs given directly select those nodes; a server quantity creates cardinality
 * items for CREATION requirements; otherwise the management plan's SELFORMOD and SELFORDEL
 * requirements choose the nodes. Every path reaches the service instance, its topology and the
 * management plan through relationships of the work order and uses only the first record of each.
 * The node-ID path also removes keys from inputMap, so later steps see the reduced map.
 */
package com.ibm.ism.pmrdp.action;

import com.ibm.ism.pmrdp.app.generated.RDP_CLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanMboRemote;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanTopologyRequirementMboRemote;
import com.ibm.ism.pmzhb.sc.app.RequiredInstanceState;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyCustomizationItemMbo;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyCustomizationMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.app.ticket.SRSetRemote;
import psdi.app.ticket.TicketRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Reads and mutates the inputMap field inherited from TopologyPreparationAction; the class
 * declares no instance state of its own.
 */
public class ModifyTopologyPreparationAction extends TopologyPreparationAction {

    /**
     * The copyright notice.
     */
    static final String IBM_COPYRIGHT =
      "Licensed Materials - Property of Examplesoft\n" +
      "5724-W78\n" +
      "(C) Copyright Examplesoft 2010\n" +
      "All Rights Reserved\n" +
      "US Government Users Restricted Rights - Use, duplication or\n" +
      " disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";

    /** The class. */
    private static final Class CLASS = ModifyTopologyPreparationAction.class;

    /** The logger. */
    private static final String LOGGER = "maximo.application.pmzhb";

    /**
     * Runs the inherited action, then chooses one branch: node selection when a node-ID key is
     * present, expansion when only the server quantity key is present, and requirement-driven
     * selection when neither is present.
     */
    @Override
    public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
        final String methodName = "applyCustomAction";

        LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

        // Runs before any of the branches below read inputMap, so they see whatever state the
        // inherited step leaves.
        super.applyCustomAction(mbo, params);

        /*
         * Handle retrieving the selected node IDs from the input map
         */
        List<String> topoNodeIdConstant = new ArrayList<String>();
        topoNodeIdConstant.add(RDP_CLASSIFICATION.A_PMRDP_SR_MODSERVER.PMRDPCLCVS_VSNODEID.toString());
        topoNodeIdConstant.add(RDP_CLASSIFICATION.A_PMRDP_SR_RESTORER.PMRDPCLCVSIMG_VSINODEID.toString());
        // retainAll keeps only the constants that are actual keys of inputMap, in list order; for
        // example, when only the restore image node key is present, the list shrinks to that one
        // entry.
        topoNodeIdConstant.retainAll(this.inputMap.keySet());

        // Node IDs take precedence: if a node-ID key and the server quantity key are both present,
        // only node selection runs and no cardinality items are created.
        if (topoNodeIdConstant.size() > 0) {
            for (String topoNodeId : topoNodeIdConstant) {
                LogHelper.debugNote(LOGGER, CLASS, methodName, topoNodeId);
                // Each call may remove keys from inputMap, so with both keys present the second
                // call sees the map as the first call left it.
                this.performTopologyNodeSelection(mbo, topoNodeId);
            }
        }
        else if (this.inputMap.containsKey(RDP_CLASSIFICATION.A_PMRDP_SR_ADDSERVER.PMRDPCLCPR_SERVERQTY.toString())) {
            this.performExpandTopologyPreparation(mbo);
        }
        else {
            // Fallback when the input carries neither node IDs nor a server quantity; selection
            // then comes entirely from the management plan.
            this.handleManagementPlanSelectionRequirements(mbo);
        }

        LogHelper.debugExit(LOGGER, CLASS, methodName, null);
    }

    /**
     * Selects the topology node whose ID is given by the named input attribute.
     *
     * @param wo the work order MBO.
     * @param nodeIdName name of the node ID.
     * @throws RemoteException the remote exception
     * @throws MXException the mX exception
     */
    private void performTopologyNodeSelection(MboRemote wo, String nodeIdName) throws RemoteException, MXException {
        // Looks up one node by the numeric ID stored under nodeIdName and marks it selected; for
        // the restore node key it also copies the remaining input values onto the node.
        final String methodName = "performTopologyNodeSelection";

        LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

        // Only the first service instance of the work order and the first topology of that
        // instance are used.
        MboRemote si = wo.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWSERVICEINSTANCEREL.toString()).getMbo(0);
        MboRemote topo = si.getMboSet(SCMBO.R_PMZHBSSVCI.SERVICETOPOLOGY.toString()).getMbo(0);

        String idStr = this.inputMap.get(nodeIdName);
        // A missing or empty value is not an error; it is logged at info level further down and
        // nothing is selected.
        if (!StringUtil.isEmpty(idStr)) {
            Number num = null;
            try {
                // Any Throwable from parsing is wrapped in an application exception whose message
                // parameters are the raw string and the attribute name, with the cause kept.
                num = StringUtil.getNumberFromString(idStr, wo);
            } catch (Throwable t) {
                LogHelper.errorNote(LOGGER, CLASS, "Exception while parsing string as number.", t.getMessage());
                LogHelper.logException(CLASS, methodName, t);
                throw new PmZhbApplicationException("ctjzh",
                        "CTJZH8260E",
                        new Object[] {
                                idStr,
                                nodeIdName
                        },
                        t);
            }
            // Number.longValue drops any fraction, so a parsed value of 12.7 selects node 12.
            Long nodeId = num.longValue();

            LogHelper.debugNote(LOGGER, CLASS, "ID of TopologyNode to be selected: " + nodeId, null);
            MboSetRemote nodesSet = topo.getMboSet(WASMBO.R_PMZHBWTOPO.NODES.toString());
            String[] key = {WASMBO.A_PMZHBWTN.PMZHBWTNID.toString()};
            // The integration-key lookup compares strings, so ID 42 is searched for as "42".
            String[] val = {""+nodeId};
            TopologyNodeMboRemote node = (TopologyNodeMboRemote) nodesSet.findByIntegrationKey(key, val);
            // An unknown ID only logs an error; no exception is thrown and the request continues.
            if (node != null) {
                /*
                 * Mark the node as selected; for restore requests its attribute values are set as well
                 */
                node.setValue(WASMBO.A_PMZHBWTN.IS_SELECTED.toString(), true);

                // The attribute updates below happen only when the name equals this restore
                // constant, compared ignoring case; any other name only gets the selected flag
                // set.
                if (nodeIdName.equalsIgnoreCase(RDP_CLASSIFICATION.A_PMRDP_SR_RESTORER.PMRDPCLCVS_VSNODEID.toString())) {
                    /*
                     * Remove the image name and description from the inputMap
                     */
                    this.inputMap.remove(RDP_CLASSIFICATION.A_PMRDPCLCVSIMG.PMRDPCLCVSIMG_NAME.toString());
                    // These removals change the shared inputMap itself, so the image name and
                    // description never reach setNodeAttributeValues and stay removed for any
                    // later use of the map.
                    this.inputMap.remove(RDP_CLASSIFICATION.A_PMRDPCLCVSIMG.PMRDPCLCVSIMG_DESCRIPTION.toString());

                    // Without a ticket ID the classification check is skipped and all remaining
                    // input values, resource sizes included, are applied to the node.
                    String ticketId = wo.getString("SRTICKETID");

                    if(!StringUtil.isEmpty(ticketId)){
                        LogHelper.debugNote(LOGGER, CLASS, methodName, "TicketId = "+ticketId);
                        // Uses a relationship named __SYNC_SR to the SR object; setWhere followed
                        // by reset makes the set re-query with the new condition.
                        SRSetRemote serviceRequestSet = (SRSetRemote)wo.getMboSet("__SYNC_SR", "SR");
                        // Single quotes are doubled inside the literal, so a ticket ID of A'1
                        // becomes TICKETID='A''1'.
                        serviceRequestSet.setWhere("TICKETID='" + ticketId.replace("'", "''") +"'");
                        serviceRequestSet.reset();

                        // Only the first matching service request is read to decide the
                        // classification.
                        TicketRemote serviceRequest = (TicketRemote) serviceRequestSet.getMbo(0);
                        String classification = serviceRequest.getString("CLASSIFICATIONID");
                        LogHelper.debugNote(LOGGER, CLASS, methodName, "SR classification = "+classification);
                        // The comparison ignores case; on a match the five resource keys below are
                        // dropped before the attributes are applied.
                        if(classification.equalsIgnoreCase(RDP_CLASSIFICATION.PMRDP_SR_MODIFY_SERVER_RESOURCES.PMRDP_SR_MODIFY_SERVER_RESOURCES.toString()))
                        {
                            /*
                             * Resource values of a modify-server-resources request are not set on the node
                             */
                            this.inputMap.remove(RDP_CLASSIFICATION.A_PMRDPCLCVS.PMRDPCLCVS_MEMORY.toString());
                            this.inputMap.remove(RDP_CLASSIFICATION.A_PMRDPCLCVS.PMRDPCLCVS_NUMBER_CPUS.toString());
                            this.inputMap.remove(RDP_CLASSIFICATION.A_PMRDPCLCVS.PMRDPCLCVS_NUMBER_PCPUS.toString());
                            this.inputMap.remove(RDP_CLASSIFICATION.A_PMRDPCLCVS.PMRDPCLCVS_STORAGE_SIZE.toString());
                            this.inputMap.remove(RDP_CLASSIFICATION.A_PMRDPCLCVS.PMRDPCLCVS_SWAP_SIZE.toString());
                        }
                    }

                    /*
                     * Apply the remaining input values as node attributes.
                     */
                    node.setNodeAttributeValues(this.inputMap);
                }
            }
            else {
                LogHelper.errorNote(LOGGER, CLASS, "TopologyNode with ID " + nodeId + " not found in Topology.", null);
            }
        }
        else {
            LogHelper.infoNote(LOGGER, CLASS, "Attribute " + nodeIdName + " not found in input data.", null);
        }

        LogHelper.debugExit(LOGGER, CLASS, methodName, null);
    }

    /**
     * Adds cardinality customization items for the requested server quantity.
     *
     * @param wo the work order MBO.
     * @throws RemoteException the remote exception
     * @throws MXException the mX exception
     */
    private void performExpandTopologyPreparation(MboRemote wo) throws RemoteException, MXException {
        // Creates or reuses one topology customization for the work order and adds a cardinality
        // item for every CREATION requirement of the management plan, each set to the requested
        // server quantity.
        final String methodName = "performExpandTopologyPreparation";

        LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

        // Falls back to 1 when the quantity is absent or empty.
        int serverQuantity = this.getServerQuantity(wo);

        MboRemote serviceInstance = wo.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWSERVICEINSTANCEREL.toString()).getMbo(0);
        // The flag is only logged here; nothing in this method branches on it.
        boolean acceptDefaults = serviceInstance.getBoolean(SCMBO.A_PMZHBSSVCI.ACCEPTDEFAULTCUSTOMIZATION.toString());
        LogHelper.debugNote(LOGGER, CLASS, "acceptDefaults = " + acceptDefaults, null);

        TopologyMboRemote topologyInstance = (TopologyMboRemote) serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.SERVICETOPOLOGY.toString()).getMbo(0);
        ManagementPlanMboRemote managementPlan = (ManagementPlanMboRemote) wo.getMboSet("PMZHB@PMZHBSMPLN").getMbo(0);

        // The relationship name is built by prefixing the customization object name.
        MboSetRemote customizationSet = wo.getMboSet("PMZHB*" + WASMBO.PMZHBWTOCU.PMZHBWTOCU);
        TopologyCustomizationMboRemote topologyCustomization = null;
        // A customization is created only when none exists; it is initialized from the service
        // instance and tied to the topology's unique ID. Otherwise the first existing one is
        // reused, so repeated runs add items to it rather than creating a second customization.
        if (customizationSet.count() == 0) {
            topologyCustomization = (TopologyCustomizationMboRemote) customizationSet.add();
            topologyCustomization.initializeWithServiceInstance((ServiceInstanceMboRemote) serviceInstance, null);
            topologyCustomization.setValue(WASMBO.A_PMZHBWTOCU.TOPOLOGY_ID.toString(), topologyInstance.getUniqueIDValue());
        }
        else {
            topologyCustomization = (TopologyCustomizationMboRemote) customizationSet.getMbo(0);
        }

        /*
         * Each ManagementPlanTopologyRequirement with required instance state CREATION gets a cardinality
         * customization item.
         */
        MboSetRemote topoReqs = managementPlan.getMboSet(SCMBO.R_PMZHBSMPLN.TOPOLOGY_REQUIREMENTS.toString());
        LogHelper.debugNote(LOGGER, CLASS, "ManagementPlan has " + topoReqs.count() + " TopologyRequirements.", null);
        // count() is evaluated again on each pass; the loop reads the requirements but does not
        // add to them.
        for (int i = 0; i < topoReqs.count(); i++) {
            ManagementPlanTopologyRequirementMboRemote topoReq = (ManagementPlanTopologyRequirementMboRemote) topoReqs.getMbo(i);
            String requiredInstanceState = topoReq.getString(SCMBO.A_PMZHBSMPTR.REQUIRED_INSTANCE_STATE.toString());

            // Converts the stored value to its internal value in the PMZHBSMPTRTY domain, so the
            // comparison against the enum does not depend on the displayed value.
            requiredInstanceState = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("PMZHBSMPTRTY",requiredInstanceState,topoReq);

            LogHelper.debugNote(LOGGER, CLASS, "TopologyRequirement required instance state: " + requiredInstanceState, null);

            // Requirements in any other state get no customization item.
            if (requiredInstanceState.equalsIgnoreCase(RequiredInstanceState.CREATION.toString())) {
                long nodeId = topoReq.getLong(SCMBO.A_PMZHBSMPTR.PMZHBWTNID.toString());
                LogHelper.debugNote(LOGGER, CLASS, "Processing CREATION requirement for node " + nodeId, null);

                LogHelper.debugNote(LOGGER, CLASS, "Creating customization item with cardinality " + serverQuantity, null);
                // Each CREATION requirement adds its own item: a quantity of 3 and two CREATION
                // requirements give two items, each with cardinality 3 for its own node.
                MboRemote ci = topologyCustomization.getMboSet(WASMBO.R_PMZHBWTOCU.CUSTOMIZATION_ITEMS.toString()).add();
                ci.setValue(WASMBO.A_PMZHBWTOCUI.TOPOLOGY_NODE_ID.toString(), nodeId);
                ci.setValue(WASMBO.A_PMZHBWTOCUI.CUSTOMIZATION_TYPE.toString(),
                        TopologyCustomizationItemMbo.CustomizationType.CARDINALITY.toString());
                ci.setValue(WASMBO.A_PMZHBWTOCUI.CARDINALITY.toString(), serverQuantity);
            }
        }

        LogHelper.debugExit(LOGGER, CLASS, methodName, null);
    }

    /**
     * Gets the server quantity.
     *
     * @param wo the work order MBO.
     * @return the server quantity
     * @throws MXException the mX exception
     */
    private int getServerQuantity(MboRemote wo) throws MXException {
        // Parses the server quantity from inputMap, defaulting to 1 when the value is missing or
        // empty and throwing when it cannot be parsed.
        final String methodName = "getServerQuantity";

        LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

        int quantity = 1;
        String quantityStr = this.inputMap.get(RDP_CLASSIFICATION.A_PMRDP_SR_ADDSERVER.PMRDPCLCPR_SERVERQTY.toString());

        if (!StringUtil.isEmpty(quantityStr)) {
            Number num = null;
            try {
                num = StringUtil.getNumberFromString(quantityStr, wo);
            } catch (Throwable t) {
                LogHelper.errorNote(LOGGER, CLASS, "Exception while parsing string as number.", t.getMessage());
                LogHelper.logException(CLASS, methodName, t);
                throw new PmZhbApplicationException("ctjzh",
                        "CTJZH8260E",
                        new Object[] {
                                quantityStr,
                                RDP_CLASSIFICATION.A_PMRDP_SR_NEWPROJECT.PMRDPCLCPR_SERVERQTY.toString()
                        },
                        t);
            }
            // Number.intValue narrows the parsed value; a parsed 2.9 yields 2.
            quantity = num.intValue();
        }
        else {
            // A missing value goes to standard error rather than the logger, and the default of 1
            // is kept.
            System.err.println("Attribute " + RDP_CLASSIFICATION.A_PMRDP_SR_ADDSERVER.PMRDPCLCPR_SERVERQTY + " not found in input data.");
        }

        LogHelper.debugExit(LOGGER, CLASS, methodName, "" + quantity);

        return quantity;
    }

    /**
     * Handle management plan selection requirements.
     *
     * @param wo the work order MBO.
     * @throws RemoteException the remote exception
     * @throws MXException the mX exception
     */
    private void handleManagementPlanSelectionRequirements(MboRemote wo) throws RemoteException, MXException {
        // Marks nodes as selected for each management plan requirement whose internal state is
        // SELFORMOD or SELFORDEL, either through the requirement's node pointer or, when that is
        // null, by node classification within this topology.
        final String methodName = "handleManagementPlanSelectionRequirements";

        LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

        MboRemote si = wo.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWSERVICEINSTANCEREL.toString()).getMbo(0);
        MboRemote topo = si.getMboSet(SCMBO.R_PMZHBSSVCI.SERVICETOPOLOGY.toString()).getMbo(0);
        ManagementPlanMboRemote managementPlan = (ManagementPlanMboRemote) wo.getMboSet("PMZHB@PMZHBSMPLN").getMbo(0);

        MboSetRemote topoReqs = managementPlan.getMboSet(SCMBO.R_PMZHBSMPLN.TOPOLOGY_REQUIREMENTS.toString());

        // With no requirements nothing is selected and the method only logs its exit.
        if (topoReqs.count() > 0) {
            LogHelper.debugNote(LOGGER, CLASS, "ManagementPlan has " + topoReqs.count() + " TopologyRequirements.", null);

            for (int i = 0; i < topoReqs.count(); i++) {
                ManagementPlanTopologyRequirementMboRemote topoReq = (ManagementPlanTopologyRequirementMboRemote) topoReqs.getMbo(i);
                String requiredInstanceState = topoReq.getString(SCMBO.A_PMZHBSMPTR.REQUIRED_INSTANCE_STATE.toString());

                LogHelper.debugNote(LOGGER, CLASS, "TopologyRequirement required instance state: " + requiredInstanceState, null);

                // Translates through the requirement's own translator in the PMZHBSMPTRTY domain;
                // the displayed value is still used in the log and error texts.
                String internalInstanceState = ((Mbo) topoReq).getTranslator().toInternalString("PMZHBSMPTRTY", requiredInstanceState);
                // Requirements in other states, including CREATION, are skipped without a log
                // entry.
                if (internalInstanceState.equalsIgnoreCase(RequiredInstanceState.SELFORMOD.toString())
                        || internalInstanceState.equalsIgnoreCase(RequiredInstanceState.SELFORDEL.toString())) {
                    // A set node pointer takes priority; the classification ID is read only when
                    // the pointer is null.
                    if (!topoReq.isNull(SCMBO.A_PMZHBSMPTR.PMZHBWTNID.toString())) {
                        LogHelper.debugNote(LOGGER, CLASS, "Processing ManagementPlanTopologyRequirement using a template node pointer.",
                                null);
                        long nodeId = topoReq.getLong(SCMBO.A_PMZHBSMPTR.PMZHBWTNID.toString());

                        LogHelper.debugNote(LOGGER, CLASS, "Looking up node with ID " + nodeId, null);
                        // Only the first node of this relationship is used, even if it holds
                        // several.
                        MboSetRemote nodeSet = topoReq.getMboSet(SCMBO.R_PMZHBSMPTR.TOPOLOGY_NODE.toString());
                        LogHelper.debugNote(LOGGER, CLASS, "Found " + nodeSet.count() + " nodes", null);

                        if (nodeSet.count() > 0) {
                            TopologyNodeMboRemote templateNode = (TopologyNodeMboRemote) nodeSet.getMbo(0);
                            // If the topology node is a group template node select all nodes from the group
                            // that belong to this topology, otherwise just select that single node per se.
                            if (templateNode.getBoolean(WASMBO.A_PMZHBWTN.IS_TEMPLATE.toString())) {
                                LogHelper.debugNote(LOGGER, CLASS, "Node is a group template node", null);
                                // Every node in the group-instance set is flagged; the template
                                // node itself is not marked selected.
                                MboSetRemote instanceNodes = templateNode.getMboSet(WASMBO.R_PMZHBWTN.GROUP_NODE_INSTANCES.toString());
                                for (int instanceNodeIndex = 0; instanceNodeIndex < instanceNodes.count(); instanceNodeIndex++) {
                                    MboRemote instanceNode = instanceNodes.getMbo(instanceNodeIndex);
                                    instanceNode.setValue(WASMBO.A_PMZHBWTN.IS_SELECTED.toString(), true);
                                }
                            }
                            else {
                                LogHelper.debugNote(LOGGER, CLASS, "Node is an instance node", null);
                                templateNode.setValue(WASMBO.A_PMZHBWTN.IS_SELECTED.toString(), true);
                            }
                        }
                        else {
                            LogHelper.errorNote(LOGGER, CLASS, "No node related to template node with ID " + nodeId
                                    + " found for TopologyRequirement of type '" + requiredInstanceState + "'. No action performed.", null);
                        }
                    }
                    else {
                        // This is the legacy way of selecting nodes by Node type (CLASSSTRUCTUREID)
                        LogHelper.warnNote(LOGGER, CLASS,
                                "Processing legacy service definition that uses PMZHBSMPTR.CLASSSTRUCTUREID!", null);

                        String classificationId = topoReq.getString(SCMBO.A_PMZHBSMPTR.CLASSSTRUCTUREID.toString());

                        // An empty classification ID selects nothing and logs an error below.
                        if (!StringUtil.isEmpty(classificationId)) {
                            // The query below builds a set named after the classification that
                            // holds non-template nodes whose class structure belongs to that
                            // classification and whose topology ID equals this topology's unique
                            // ID; single quotes in the classification are doubled inside the
                            // literal.
                            LogHelper.debugNote(LOGGER, CLASS, "Selecting nodes of type " + classificationId, null);
                            // look for nodes that are instances (no template nodes!!!) and are part of that particular topology
                            MboSetRemote nodes = topo.getMboSet(classificationId + "_NODES", WASMBO.PMZHBWTN.PMZHBWTN.toString(),
                                    WASMBO.A_PMZHBWTN.IS_TEMPLATE + " = 0" +
                                            " and " +
                                            WASMBO.A_PMZHBWTN.CLASSSTRUCTUREID + " " +
                                            "in " +
                                            "(select CLASSSTRUCTUREID from CLASSSTRUCTURE where CLASSIFICATIONID = '" +
                                            classificationId.replace("'", "''") + "')" +
                                            " and " +
                                            WASMBO.A_PMZHBWTN.TOPOLOGY_ID + " = " + topo.getUniqueIDValue());
                            LogHelper.debugNote(LOGGER, CLASS, "Found " + nodes.count() + " nodes", null);
                            // Every matching node is marked selected; an empty result only logs a
                            // count of 0.
                            for (int j = 0; j < nodes.count(); j++) {
                                MboRemote node = nodes.getMbo(j);
                                node.setValue(WASMBO.A_PMZHBWTN.IS_SELECTED.toString(), true);
                            }
                        }
                        else {
                            // The error includes the displayed state so the requirement can be
                            // found; processing continues with the next requirement.
                            LogHelper.errorNote(LOGGER, CLASS, "No Node Type defined for TopologyRequirement of type '"
                                    + requiredInstanceState + "'. No action performed.", null);
                        }
                    }
                }
            }
        }

        LogHelper.debugExit(LOGGER, CLASS, methodName, null);
    }

}
