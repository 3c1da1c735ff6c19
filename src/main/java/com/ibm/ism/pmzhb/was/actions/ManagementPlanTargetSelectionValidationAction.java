/*
 * Checks that a landscape work order's topology has at least one selected node matching the first
 * topology requirement of its management plan. It reads the plan id from the work order's spec
 * attributes and loads the plan, then reads only the first requirement. The requirement's required
 * instance state is translated to its internal value, and only SELFORMOD and SELFORDEL lead to a
 * check. A requirement with a template node pointer is matched by counting that node, or its
 * instances, that are selected. Without the pointer, a query selects nodes by classification.
 * Other MBO types, a plan count other than one, no requirements or another state end the action
 * with only debug logging.
 */
package com.ibm.ism.pmzhb.was.actions;

import com.ibm.ism.pmzhb.app.generated.COMMONCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanTopologyRequirementMboRemote;
import com.ibm.ism.pmzhb.sc.app.RequiredInstanceState;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyInstanceHelper;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.List;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Checks that the targets required by the Management Plan of a Landscape
 * Workorder are selected in its topology.
 */
public class ManagementPlanTargetSelectionValidationAction implements
        ActionCustomClass {

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM" + "\n" + "5724-W78" + "\n"
        + "(C) Copyright IBM Corp. 2010" + "\n" + "All Rights Reserved" + "\n"
        + "US Government Users Restricted Rights - Use, duplication or" + "\n"
        + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /**
     * Class passed to every LogHelper call for log context.
     */
    private static final Class CLASS = ManagementPlanTargetSelectionValidationAction.class;

    /**
     * Logger name shared by all log calls in this action.
     */
    private static final String LOGGER = "maximo.application.pmzhb";

    /**
     * @see psdi.common.action.ActionCustomClass#applyCustomAction(psdi.mbo.MboRemote, java.lang.Object[])
     */
    public void applyCustomAction(final MboRemote mbo, final Object[] arguments) throws MXException, RemoteException {

        String methodName = "applyCustomAction";
        LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

        if (mbo instanceof LandscapeWorkorderMboRemote) {

            LandscapeWorkorderMboRemote lswo = (LandscapeWorkorderMboRemote) mbo;

            // get the management plan that is attached to the Landscape Workorder of concern
            long mplanId = lswo.getSpecLong(COMMONCLASSIFICATION.A_PMZHBCLSWOCLASS.PMZHB_PMZHBSMPLNID.toString());
            // The set name carries the plan id, which keeps sets loaded for different plans apart;
            // the where clause limits it to that single plan.
            MboSetRemote mplanSet = lswo.getMboSet(SCMBO.PMZHBSMPLN.PMZHBSMPLN.toString() + mplanId,
                SCMBO.PMZHBSMPLN.PMZHBSMPLN.toString(), SCMBO.A_PMZHBSMPLN.PMZHBSMPLNID + " = " + mplanId);

            // Check if a Management Plan is found.

            if (mplanSet.count() == 1) {
                // Only an exact count of one gets here; zero or several matching plans fall
                // through to the branch that does nothing.
                MboRemote mplan = mplanSet.getMbo(0);
                MboSetRemote topoReqs = mplan.getMboSet(SCMBO.R_PMZHBSMPLN.TOPOLOGY_REQUIREMENTS.toString());

                // ensure that there is at least one TopologyRequirement

                if (topoReqs.count() > 0) {

                    LogHelper.debugNote(LOGGER, CLASS, "ManagementPlan has " + topoReqs.count()
                        + " TopologyRequirements.", null);

                    // Only the first requirement is evaluated, even when the log above reports
                    // more.
                    ManagementPlanTopologyRequirementMboRemote topoReq = (ManagementPlanTopologyRequirementMboRemote) topoReqs
                        .getMbo(0);
                    // This value is translated through the PMZHBSMPTRTY domain to its internal
                    // form, which is compared case-insensitively with SELFORMOD and SELFORDEL.
                    String requiredInstanceState = topoReq.getString(SCMBO.A_PMZHBSMPTR.REQUIRED_INSTANCE_STATE.toString());

                    LogHelper.debugNote(LOGGER, CLASS, "TopologyRequirement required instance state: "
                        + requiredInstanceState, null);

                    // translate the required instance state to its internal domain value

                    String __requiredInstanceState = ((Mbo) topoReq).getTranslator().toInternalString("PMZHBSMPTRTY",
                        requiredInstanceState);

                    // only SELFORMOD and SELFORDEL targets need a selected node

                    if (__requiredInstanceState.equalsIgnoreCase(RequiredInstanceState.SELFORMOD.toString())
                        || __requiredInstanceState.equalsIgnoreCase(RequiredInstanceState.SELFORDEL.toString())) {

                        // A set PMZHBWTNID selects the template node pointer path; a null one
                        // falls back to the classification based path below.
                        if (!topoReq.isNull(SCMBO.A_PMZHBSMPTR.PMZHBWTNID.toString())) {
                            LogHelper.debugNote(LOGGER, CLASS,
                                "Processing ManagementPlanTopologyRequirement using a template node pointer.", null);

                            long nodeId = topoReq.getLong(SCMBO.A_PMZHBSMPTR.PMZHBWTNID.toString());
                            // Counts selected nodes for this requirement; the check fails only
                            // when it is still zero after the lookup.
                            int selectCount = 0;
                            // On this path the topology is used only to name its id in the error
                            // log when the node is missing.
                            MboRemote topology = lswo.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWTOPINSTREL.toString()).getMbo(0);

                            MboSetRemote nodeSet = topoReq.getMboSet(SCMBO.R_PMZHBSMPTR.TOPOLOGY_NODE.toString());

                            // If the requirement's node relationship is empty, the error is logged
                            // and selectCount stays zero, so the exception below follows.
                            if (nodeSet.count() > 0) {

                                LogHelper.debugNote(LOGGER, CLASS, "Found node with ID " + nodeId, null);
                                TopologyNodeMboRemote node = (TopologyNodeMboRemote) nodeSet.getMbo(0);

                                // A template node counts each of its selected instances, while a
                                // plain node counts only itself. For example, a template with
                                // three instances of which one is selected gives 1 and passes.
                                if (node.getBoolean(WASMBO.A_PMZHBWTN.IS_TEMPLATE.toString())) {
                                    List<TopologyNodeMboRemote> instanceNodeList = TopologyInstanceHelper
                                        .getGroupTemplateNodeInstances(node, false);
                                    for (TopologyNodeMboRemote instanceNode : instanceNodeList) {
                                        if (instanceNode.getBoolean(WASMBO.A_PMZHBWTN.IS_SELECTED.toString())) {
                                            selectCount++;
                                        }
                                    }
                                } else if (node.getBoolean(WASMBO.A_PMZHBWTN.IS_SELECTED.toString())) {
                                    selectCount++;
                                }
                            } else {

                                LogHelper.errorNote(LOGGER, CLASS, "Could not find a node with ID " + nodeId
                                    + " in topology with ID " + topology.getUniqueIDValue(), null);
                            }

                            LogHelper.debugNote(LOGGER, CLASS, "Found " + selectCount
                                + " selected nodes for node ID " + nodeId, null);

                            // Zero selected nodes raise CTJZH3224E with the node id and the plan
                            // name as arguments.
                            if (selectCount == 0) {

                                LogHelper.errorNote(LOGGER, CLASS,
                                    "At least one node related to node ID " + nodeId
                                        + " must be selected for the current Management Plan, but none is selected.",
                                    null);

                                String mplanName = mplan.getString(SCMBO.A_PMZHBSMPLN.NAME.toString());

                                throw new PmZhbApplicationException("ctjzh", "CTJZH3224E", new Object[] {nodeId,
                                    mplanName});
                            }

                        } else {

                            // The legacy path treats the requirement's CLASSSTRUCTUREID value as a
                            // single classification id.
                            LogHelper.warnNote(LOGGER, CLASS,
                                "Processing legacy service definition that uses PMZHBSMPTR.CLASSSTRUCTUREID!", null);
                            // get the node type classification of the selected target
                            // (here we assume there is precisely one)
                            String classificationId = topoReq.getString(SCMBO.A_PMZHBSMPTR.CLASSSTRUCTUREID.toString());
                            MboRemote topology = lswo.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWTOPINSTREL.toString()).getMbo(0);

                            // The where clause keeps nodes of this topology whose class structure
                            // has the given CLASSIFICATIONID, that are not templates and that are
                            // selected. The set name carries the classification id and "_SELECTED"
                            // so each classification gets its own set. The id goes through
                            // escapeSqlLiteral, so O'X becomes 'O''X' inside the literal.
                            MboSetRemote nodes = topology.getMboSet(WASMBO.PMZHBWTN.PMZHBWTN.toString() + classificationId + "_SELECTED",
                                WASMBO.PMZHBWTN.PMZHBWTN.toString(), WASMBO.A_PMZHBWTN.TOPOLOGY_ID + " = " + topology.getUniqueIDValue()
                                    + " and " + WASMBO.A_PMZHBWTN.CLASSSTRUCTUREID + " in "
                                    + "(select CLASSSTRUCTUREID from CLASSSTRUCTURE where CLASSIFICATIONID = '"
                                    + escapeSqlLiteral(classificationId) + "') and " + WASMBO.A_PMZHBWTN.IS_TEMPLATE + " = 0 and "
                                    + WASMBO.A_PMZHBWTN.IS_SELECTED + " = 1");

                            // read the related node(s) from the topology instance

                            MboSetRemote mboSet = nodes;

                            // An empty result means no selected node of the required type exists.
                            if (mboSet.count() < 1) {

                                LogHelper.errorNote(LOGGER, CLASS, "At least one node of type " + classificationId
                                    + " must be selected for the current Management Plan, but none is selected.", null);

                                // get names (description instead of classification id) for the exception
                                String classDescr = classificationId;
                                // Looks up the description for the error message, matching the
                                // value against CLASSSTRUCTUREID; when no row matches, the raw
                                // classification id set above is kept.
                                MboSetRemote classstructureSet = lswo.getMboSet("CLASSSTRUCTURE_" + classificationId,
                                    "CLASSSTRUCTURE", "CLASSSTRUCTUREID = '" + escapeSqlLiteral(classificationId) + "'");

                                if (classstructureSet.count() > 0) {
                                    classDescr = classstructureSet.getMbo(0).getString("DESCRIPTION");
                                }

                                String mplanName = mplan.getString(SCMBO.A_PMZHBSMPLN.NAME.toString());

                                // CTJZH3217E takes the type description and the plan name.
                                throw new PmZhbApplicationException("ctjzh", "CTJZH3217E", new Object[] {classDescr,
                                    mplanName});
                            }
                        }
                    }

                }
            }

            else {
                // Reached when the plan set has zero rows or more than one.
                LogHelper.debugNote(LOGGER, CLASS, "No ManagementPlan attached to work order. Doing nothing.", null);
            }
        }

        else {
            LogHelper.debugNote(LOGGER, CLASS, "Not a LandscapeWorkorder. Doing nothing.", null);
        }

        // Reached on every path that does not throw, including those that skip validation.
        LogHelper.debugExit(LOGGER, CLASS, methodName, null);
    }

    // doubles single quotes so the value stays inside its SQL string literal
    private static String escapeSqlLiteral(String value) {
        // Null passes through unchanged; for example a'b becomes a''b.
        return value == null ? null : value.replace("'", "''");
    }

}
