/*
 * Handles a modify-service request by choosing one of three paths, based on which keys appear in
 * the inherited inputMap after the parent handler has run. If a virtual server node ID is present,
 * that topology node is marked selected and receives the input attribute values. Otherwise, if an
 * add-server quantity is present, software attributes go to the input container and each
 * creation-state topology requirement of the management plan is duplicated once per extra server.
 * If neither key is present, every instance of a template node referenced by a select-for-modify
 * or select-for-delete requirement is marked selected. Each path reads the service instance or the
 * management plan through the work order's relationships and takes only the first record.
 */
package com.ibm.ism.pmrdp.action.swsel;

import com.ibm.ism.pmrdp.action.TopologyPreparationAction;
import com.ibm.ism.pmrdp.app.generated.RDP_CLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanMboRemote;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanTopologyRequirementMboRemote;
import com.ibm.ism.pmzhb.sc.app.RequiredInstanceState;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyInstanceHelper;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * The action handler for the automated topology preparation (for modify service operation).
 * The purpose of this action is to handle software selections for modify operations.
 */
public class ModifyTopologyPreparationAction extends TopologyPreparationAction {
    static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp\n5724-W78\n(C) Copyright Example Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    
    private static final Class CLASS = ModifyTopologyPreparationAction.class;
    private static final String LOGGER = "maximo.application.pmzhb";
    
    @Override
    public void applyCustomAction(MboRemote mbo, Object[] args) throws MXException, RemoteException {
        String methodName = "applyCustomAction";
        
        LogHelper.debugEntry( LOGGER, CLASS, methodName, null );
        
        super.applyCustomAction(mbo, args);
        
        // The branch depends on whether the key is present, not on its value, and the node-ID
        // check comes first. A request that carries both keys therefore only does node selection,
        // and an empty node ID ends up logging to stderr and changing nothing.
        if (inputMap.containsKey(RDP_CLASSIFICATION.A_PMRDP_SR_MODSERVER.PMRDPCLCVS_VSNODEID.toString()))
            performTopologyNodeSelection(mbo);
        else if (inputMap.containsKey(RDP_CLASSIFICATION.A_PMRDP_SR_ADDSERVER.PMRDPCLCPR_SERVERQTY.toString()))
            performExpandTopologyPreparation(mbo);
        else
            handleManagementPlanSelectionRequirements(mbo);
        
        LogHelper.debugExit( LOGGER, CLASS, methodName, null );
    }
    
    /**
     * Performs internal selection of the TopologyNode whose ID is given
     * in the input data, and sets its attribute values from the input data.
     *  
     * @param wo
     * @throws RemoteException
     * @throws MXException
     */
    private void performTopologyNodeSelection(MboRemote wo) throws RemoteException, MXException {
        // The node ID is parsed with the same rules as the quantity: it goes through
        // StringUtil.getNumberFromString, and a failure becomes CTJZH8260E, which names the
        // node-ID attribute.
        String methodName = "performTopologyNodeSelection";
        LogHelper.debugEntry( LOGGER, CLASS, methodName, null );
        
        // get service topology
        MboRemote si = wo.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWSERVICEINSTANCEREL.toString()).getMbo(0);
        // Only the first service topology of the first service instance is searched for the node.
        MboRemote topo = si.getMboSet(SCMBO.R_PMZHBSSVCI.SERVICETOPOLOGY.toString()).getMbo(0);
        
        String idStr = inputMap.get(RDP_CLASSIFICATION.A_PMRDP_SR_MODSERVER.PMRDPCLCVS_VSNODEID.toString());
        if (!StringUtil.isEmpty(idStr)) {
            Number num = null;
            try {
                num = StringUtil.getNumberFromString(idStr, wo);
            } catch (Throwable t) {
                LogHelper.errorNote(LOGGER, CLASS, "Exception while parsing string as number.", t.getMessage());
                LogHelper.logException(CLASS, methodName, t);
                throw new PmZhbApplicationException("ctjzh", "CTJZH8260E", new Object[]{ idStr, RDP_CLASSIFICATION.A_PMRDP_SR_MODSERVER.PMRDPCLCVS_VSNODEID.toString() }, t);
            }
            // longValue drops any fraction before the ID is used for the lookup.
            Long nodeId = num.longValue();
            LogHelper.debugNote( LOGGER, CLASS, "ID of TopologyNode to be selected: " + nodeId, null );
            
            MboSetRemote nodesSet = topo.getMboSet(WASMBO.R_PMZHBWTOPO.NODES.toString());
            // The lookup runs only within this topology's NODES set, so an ID that is not in that
            // set gives null.
            TopologyNodeMboRemote node = (TopologyNodeMboRemote)nodesSet.getMboForUniqueId(nodeId); 
            if (node != null) {
                // The node is flagged as selected first, and then it copies its attribute values
                // from the whole input map.
                node.setValue(WASMBO.A_PMZHBWTN.IS_SELECTED.toString(), true);
                node.setNodeAttributeValues(inputMap);
            } else {
                // An unknown node ID is not treated as an error: it is reported on stderr and the
                // request continues.
                System.err.println("TopologyNode with ID " + nodeId + " not found in Topology.");
            }
        } else {
            System.err.println("Attribute " + RDP_CLASSIFICATION.A_PMRDP_SR_MODSERVER.PMRDPCLCVS_VSNODEID + " not found in input data.");
        }
        
        LogHelper.debugExit( LOGGER, CLASS, methodName, null );
    }

    /**
     * Creates the extra servers by copying requirements. Every management-plan topology
     * requirement whose required instance state is CREATION gets serverQuantity − 1 duplicates.
     * For example, a quantity of 3 with two such requirements adds four duplicates, which makes
     * three of each. The software attributes are stored whatever the quantity is.
     */
    private void performExpandTopologyPreparation(MboRemote wo) throws RemoteException, MXException {
        String methodName = "performExpandTopologyPreparation";
        LogHelper.debugEntry( LOGGER, CLASS, methodName, null );
        
        int serverQuantity = getServerQuantity(wo);
        Map<String, Map<String, String>> softwareInformation = TopologyPreparationHelper.getSoftwareInformation(inputMap);
        TopologyPreparationHelper.storeSoftwareAttributesInInputContainer(softwareInformation, wo);
        
        // A quantity of 1 or less, including 0 or a negative value, leaves the requirements
        // unchanged.
        if (serverQuantity > 1) {
            // Matching requirements are collected before any is duplicated. The scan loop calls
            // count() again on each pass, so duplicates added during the scan would otherwise be
            // scanned too, and duplicated again.
            List<ManagementPlanTopologyRequirementMboRemote> requirementsToDuplicate = new LinkedList<ManagementPlanTopologyRequirementMboRemote>();
            ManagementPlanMboRemote managementPlan = (ManagementPlanMboRemote)wo.getMboSet("PMZHB@PMZHBSMPLN").getMbo(0);
            
            MboSetRemote topoReqs = managementPlan.getMboSet(SCMBO.R_PMZHBSMPLN.TOPOLOGY_REQUIREMENTS.toString());
            if (topoReqs.count() > 0) {
                LogHelper.debugNote( LOGGER, CLASS, "ManagementPlan has " + topoReqs.count() + " TopologyRequirements.", null );
                for (int i = 0; i < topoReqs.count(); i++) {
                    ManagementPlanTopologyRequirementMboRemote topoReq = (ManagementPlanTopologyRequirementMboRemote)topoReqs.getMbo(i);
                    String requiredInstanceState = topoReq.getString(SCMBO.A_PMZHBSMPTR.REQUIRED_INSTANCE_STATE.toString());
                    LogHelper.debugNote( LOGGER, CLASS, "TopologyRequirement required instance state: " + requiredInstanceState, null );
                    
                    // The stored state string is compared with CREATION as it is, ignoring case,
                    // without translating it through the value list.
                    if (requiredInstanceState.equalsIgnoreCase(RequiredInstanceState.CREATION.toString()))
                        requirementsToDuplicate.add(topoReq);
                }
            }
            
            for (ManagementPlanTopologyRequirementMboRemote req : requirementsToDuplicate) {
                // The loop starts at 1 because the original requirement already counts as one
                // server.
                for (int i = 1; i < serverQuantity; i++) {
                    req.duplicate();
                }
            }
        }
        
        LogHelper.debugExit( LOGGER, CLASS, methodName, null );
    }
    
    /**
     * Same parsing rules as the new-project variant, but it reads the add-server quantity key. It
     * returns 1 when that key is empty, and it throws CTJZH8260E when parsing fails.
     */
    private int getServerQuantity(MboRemote wo) throws MXException {
        String methodName = "getServerQuantity";
        LogHelper.debugEntry( LOGGER, CLASS, methodName, null );
        
        int quantity = 1;
        
        String quantityStr = inputMap.get( RDP_CLASSIFICATION.A_PMRDP_SR_ADDSERVER.PMRDPCLCPR_SERVERQTY.toString());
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
            System.err.println("Attribute " + RDP_CLASSIFICATION.A_PMRDP_SR_ADDSERVER.PMRDPCLCPR_SERVERQTY + " not found in input data.");
        }
        
        LogHelper.debugExit( LOGGER, CLASS, methodName, "" + quantity );
        
        return quantity;
    }

    /**
     * Marks as selected every instance node of each template node that is referenced by a
     * requirement whose internal state is SELFORMOD or SELFORDEL. Nodes that are already selected
     * stay selected, because nothing here clears the flag.
     */
    private void handleManagementPlanSelectionRequirements(MboRemote wo) throws RemoteException, MXException {
        String methodName = "handleManagementPlanSelectionRequirements";
        LogHelper.debugEntry( LOGGER, CLASS, methodName, null );

        MboRemote si = wo.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWSERVICEINSTANCEREL.toString()).getMbo(0);
        si.getMboSet(SCMBO.R_PMZHBSSVCI.SERVICETOPOLOGY.toString()).getMbo(0);

        // The management plan is reached through the literal relationship name and its first
        // record.
        ManagementPlanMboRemote managementPlan = (ManagementPlanMboRemote)wo.getMboSet("PMZHB@PMZHBSMPLN").getMbo(0);
        
        MboSetRemote topoReqs = managementPlan.getMboSet(SCMBO.R_PMZHBSMPLN.TOPOLOGY_REQUIREMENTS.toString());
        if (topoReqs.count() > 0) {
            LogHelper.debugNote( LOGGER, CLASS, "ManagementPlan has " + topoReqs.count() + " TopologyRequirements.", null );
            for (int i = 0; i < topoReqs.count(); i++) {
                ManagementPlanTopologyRequirementMboRemote topoReq = (ManagementPlanTopologyRequirementMboRemote)topoReqs.getMbo(i);
                String requiredInstanceState = topoReq.getString(SCMBO.A_PMZHBSMPTR.REQUIRED_INSTANCE_STATE.toString());
                LogHelper.debugNote( LOGGER, CLASS, "TopologyRequirement required instance state: " + requiredInstanceState, null );
                
                // The stored value is translated through the PMZHBSMPTRTY value list into its
                // internal value, so the comparison below works on internal state names rather
                // than on displayed values.
                requiredInstanceState = ((Mbo)topoReq).getTranslator().toInternalString("PMZHBSMPTRTY", requiredInstanceState);

                if (requiredInstanceState.equalsIgnoreCase(RequiredInstanceState.SELFORMOD.toString()) || requiredInstanceState.equalsIgnoreCase(RequiredInstanceState.SELFORDEL.toString())) {
                    TopologyNodeMboRemote templateNode = topoReq.getReferencedTopologyNode();
                    // A requirement with no referenced topology node is skipped.
                    if (templateNode != null) {
                        // Every node in the returned instance list is flagged, so one template can
                        // select many instances.
                        List<TopologyNodeMboRemote> instanceNodes = TopologyInstanceHelper.getGroupTemplateNodeInstances(templateNode, false);
                        for (TopologyNodeMboRemote instanceNode : instanceNodes) {
                            instanceNode.setValue(WASMBO.A_PMZHBWTN.IS_SELECTED.toString(), true);
                        }
                    }
                }
            }
        }
        
        LogHelper.debugExit( LOGGER, CLASS, methodName, null );
    }
}
