package com.ibm.ism.pmzhb.sc.wf;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanMboRemote;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanTopologyRequirementMboRemote;
import com.ibm.ism.pmzhb.sc.app.RequiredInstanceState;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyInstanceHelper;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.common.condition.CustomCondition;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Workflow condition that is true only for a landscape work order whose management plan needs a
 * topology node selection that the currently selected nodes do not yet satisfy. Any other kind of
 * record yields false.
 */
public class IsTopologyNodeSelectionNecessary implements CustomCondition {

    static final String IBM_COPYRIGHT = ""
            + "Licensed Materials - Property of IBM" + "\n" //$NON-NLS-1$
            + "5724-W78" + "\n" //$NON-NLS-1$ //$NON-NLS-2$
            + "(C) Copyright IBM Corp. 2010"
            + "\n" + "All Rights Reserved" + "\n" //$NON-NLS-1$ //$NON-NLS-2$
            + "US Government Users Restricted Rights - Use, duplication or" //$NON-NLS-1$
            + "\n"
            + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

    private static final Class CLASS = IsTopologyNodeSelectionNecessary.class;
    private static final String LOGGER = "maximo.application.pmzhb";

    /***************************************************************************
     * @see psdi.common.condition.CustomCondition#evaluateCondition(psdi.mbo.MboRemote, java.lang.Object)
     **************************************************************************/
    public boolean evaluateCondition(MboRemote mbo, Object param) throws MXException, RemoteException {
        final String METHOD = "evaluateCondition";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$

        // return value
        boolean condition = false;

        // check type of mbo
        if (mbo instanceof LandscapeWorkorderMboRemote) {
            LandscapeWorkorderMboRemote landscapeWorkorder = (LandscapeWorkorderMboRemote) mbo;

            // Only the first related management plan is read. A missing plan is not guarded here,
            // unlike in the sub-workflow conditions.
            ManagementPlanMboRemote managementPlan =
                    (ManagementPlanMboRemote) landscapeWorkorder.getMboSet("PMZHB@PMZHBSMPLN").getMbo(0);

            // the condition is true if the management plan needs a topology node selection
            // and the current selection does not satisfy its topology requirements
            condition = managementPlan.needsTopologyNodeSelection();

            // The service instance and topology are looked up only when a selection is needed, so
            // plans without that need never touch the topology.
            if (condition) {

                // determine topology from service instance
                MboRemote serviceInstance = landscapeWorkorder.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWSERVICEINSTANCEREL.toString()).getMbo(0);

                // The first service instance's first topology is taken as the one whose nodes are
                // checked.
                MboRemote topology = serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.SERVICETOPOLOGY.toString()).getMbo(0);

                // The condition inverts satisfaction. An unsatisfied selection means the workflow
                // must still ask for nodes.
                condition = !isSelectionSatisfied(managementPlan, topology);
            }
        }

        LogHelper.debugExit(LOGGER, CLASS, METHOD, condition + ""); //$NON-NLS-1$

        return condition;
    }


    /**
     * Checks whether the topology requirements of the management plan are satisfied with respect to the selected nodes.
     *
     * @param managementPlan
     * @param topology
     * @return
     * @throws RemoteException
     * @throws MXException
     */
    private boolean isSelectionSatisfied(ManagementPlanMboRemote managementPlan,  MboRemote topology) throws RemoteException, MXException {
        final String METHOD = "isSelectionSatisfied";
        LogHelper.debugEntry(LOGGER, CLASS, "isSelectionSatisfied", null); //$NON-NLS-1$

        // Stays true when the plan has no topology requirements, or when none of them uses a
        // selection state, so an empty requirement list is always satisfied.
        boolean satisfied = true;

        // number of selected nodes per classification and per group template node
        Map<String, Integer> selectedNodeTypes = new HashMap<String, Integer>();
        // Keyed by the primary group template node's unique id, not the selected node's own id.
        // Requirements that point to a template node match against this key.
        Map<Long, Integer> selectedNodesById = new HashMap<Long, Integer>();

        // determine used node types and their cardinalities
        MboSetRemote selectedNodesSet = topology.getMboSet(WASMBO.R_PMZHBWTOPO.NODES.toString());
        // Only nodes flagged as selected are counted. Each one adds one to both its classification
        // count and its template node count.
        for (int i = 0; i < selectedNodesSet.count(); i++) {
            TopologyNodeMboRemote node = (TopologyNodeMboRemote) selectedNodesSet.getMbo(i);

            if (node.getBoolean(WASMBO.A_PMZHBWTN.IS_SELECTED.toString())) {
                String classificationId = node.getClassificationID();

                // the requirements refer to the primary group template node of the selected node
                TopologyNodeMboRemote groupTemplateNode = TopologyInstanceHelper.getPrimaryGroupTemplateNode(node);
                // Two selected nodes that share a primary group template node both count against
                // that one id. For example, two selected nodes under template node 42 give the
                // entry 42 -> 2.
                long selectionNodeId = groupTemplateNode.getUniqueIDValue();

                // increase cardinality for this type
                if (selectedNodeTypes.containsKey(classificationId)) {
                    int count = selectedNodeTypes.get(classificationId);
                    count++;
                    selectedNodeTypes.put(classificationId, count);
                }
                else {
                    selectedNodeTypes.put(classificationId, 1);
                }

                if (selectedNodesById.containsKey(selectionNodeId)) {
                    int count = selectedNodesById.get(selectionNodeId);
                    count++;
                    selectedNodesById.put(selectionNodeId, count);
                }
                else {
                    selectedNodesById.put(selectionNodeId, 1);
                }
            }
        }

        // satisfaction requires the required nodes to be present among the selected nodes
        MboSetRemote topoReqs = managementPlan.getMboSet(SCMBO.R_PMZHBSMPLN.TOPOLOGY_REQUIREMENTS.toString());

        // The requirement set's count() is read on each loop pass as well as here.
        if (topoReqs.count() > 0) {
            LogHelper.debugNote(LOGGER, CLASS, "ManagementPlan has " + topoReqs.count() + " TopologyRequirements.", null); //$NON-NLS-1$ //$NON-NLS-2$

            for (int i = 0; i < topoReqs.count(); i++) {
                ManagementPlanTopologyRequirementMboRemote topoReq =
                        (ManagementPlanTopologyRequirementMboRemote) topoReqs.getMbo(i);

                // The stored value is a synonym, so it is translated before it is compared with
                // the RequiredInstanceState values.
                String requiredInstanceState = topoReq.getString(SCMBO.A_PMZHBSMPTR.REQUIRED_INSTANCE_STATE.toString());

                LogHelper.debugNote(LOGGER, CLASS, "TopologyRequirement required instance state: " + requiredInstanceState, null); //$NON-NLS-1$

                // translate the synonym to its internal value
                String internalState = ((Mbo) topoReq).getTranslator().toInternalString(
                                           "PMZHBSMPTRTY", requiredInstanceState);

                // evaluate by required instance state
                if (internalState.equalsIgnoreCase(RequiredInstanceState.SELFORMOD.toString())
                || internalState.equalsIgnoreCase(RequiredInstanceState.SELFORDEL.toString())) {

                    // a requirement either points to a template node or, in legacy definitions,
                    // only names a classification

                    if (topoReq.isNull(SCMBO.A_PMZHBSMPTR.PMZHBWTNID.toString())) {

                        // legacy mode: match by classification
                        LogHelper.warnNote(LOGGER, CLASS, "Processing legacy service definition that uses PMZHBSMPTR.CLASSSTRUCTUREID!", null); //$NON-NLS-1$

                        // Legacy requirements carry no template node id and are matched by
                        // classification instead. A blank classification only matches selected
                        // nodes whose classification id is the same value.
                        String classificationId = topoReq.getString(SCMBO.A_PMZHBSMPTR.CLASSSTRUCTUREID.toString());

                        // The first unmet requirement ends the check. Requirements after it are
                        // neither evaluated nor logged.
                        if (!selectedNodeTypes.containsKey(classificationId)) {
                            LogHelper.debugNote(LOGGER, CLASS, "TopologyRequirement is not satisfied.", null); //$NON-NLS-1$

                            satisfied = false;
                            break; // break for loop, not satisfied anymore
                        }
                        else {
                            LogHelper.debugNote(LOGGER, CLASS, "TopologyRequirement is satisfied.", null); //$NON-NLS-1$

                            // consume one selected node for this requirement
                            int count = selectedNodeTypes.get(classificationId);
                            // Each met requirement consumes one selected node, so two requirements
                            // for the same classification need two selected nodes of it. For
                            // example, a count of 2 becomes 1, and the next matching requirement
                            // removes the key.
                            if (--count <= 0) {
                                selectedNodeTypes.remove(classificationId);
                            }
                            else {
                                selectedNodeTypes.put(classificationId, count);
                            }
                        }
                    }
                    else {
                        LogHelper.debugNote(LOGGER, CLASS, "Processing ManagementPlanTopologyRequirement using a template node pointer.", null); //$NON-NLS-1$

                        // match by template node
                        long nodeId = topoReq.getLong(SCMBO.A_PMZHBSMPTR.PMZHBWTNID.toString());

                        // Same consumption rule as the legacy branch, counted per primary group
                        // template node id.
                        if (!selectedNodesById.containsKey(nodeId)) {
                            LogHelper.debugNote(LOGGER, CLASS, "TopologyRequirement is not satisfied.", null); //$NON-NLS-1$

                            satisfied = false;
                            break; // break for loop, not satisfied anymore
                        }
                        else {
                            LogHelper.debugNote(LOGGER, CLASS, "TopologyRequirement is satisfied.", null); //$NON-NLS-1$

                            // consume one selected node for this requirement
                            int count = selectedNodesById.get(nodeId);
                            // The key is removed once its count reaches zero, so containsKey alone
                            // tells whether a node is still available for later requirements.
                            if (--count <= 0) {
                                selectedNodesById.remove(nodeId);
                            }
                            else {
                                selectedNodesById.put(nodeId, count);
                            }
                        }
                    } // else isNull(PMZHBWTNID)
                }
            } // for
        } // if (topoReqs.count() > 0)

        LogHelper.debugExit(LOGGER, CLASS, "isSelectionSatisfied", satisfied + ""); //$NON-NLS-1$

        return satisfied;
    }





    /***************************************************************************
     * @see psdi.common.condition.ConditionNode#toWhereClause(java.lang.Object, psdi.mbo.MboSetRemote)
     **************************************************************************/
    public String toWhereClause(Object param, MboSetRemote msr) throws MXException, RemoteException {
        // No SQL form of this condition exists, so it can only be evaluated against a single
        // record.
        return null;
    }

}
