package com.ibm.ism.pmzhb.was.actions;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanMboRemote;
import com.ibm.ism.pmzhb.sc.app.RequiredInstanceState;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyCustomizationItemMbo;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyCustomizationMbo;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyCustomizationMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyInstanceHelper;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXException;

public class TopologyCustomizationPreparationAction implements
        ActionCustomClass {

    // Class identification constants.
    // -------------------------------------------------------------------------

    /** Copyright IBM legal text. */
    static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of IBM\n"
            + "5724-W78\n"
            + "(C) Copyright IBM Corp. 2010\n"
            + "All Rights Reserved\n"
            + "US Government Users Restricted Rights - Use, duplication or\n" +
            " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    private static final Class CLASS = TopologyCustomizationPreparationAction.class;
    private static final String LOGGER = "maximo.application.pmzhb";


    // Action method
    // -------------------------------------------------------------------------

    /**
     * Action entry point.
     *
     * @param mbo The calling {@link MboRemote}.
     * @param params The array of parameters.
     * @throws MXException Thrown for any Maximo related exception.
     * @throws RemoteException Thrown for any remote related exception.
     */
    @Override
    public void applyCustomAction(MboRemote mbo, Object[] params)
            throws MXException, RemoteException {
        String methodName = "applyCustomAction";
        LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

        // Any other MBO type makes this action a no-op apart from entry and exit logging.
        if (mbo instanceof LandscapeWorkorderMboRemote) {
            LandscapeWorkorderMboRemote lswo = (LandscapeWorkorderMboRemote) mbo;

            // Get the service instance.
            MboRemote serviceInstance =
                lswo.getMboSet(
                    WASMBO.R_PMZHBWLSWO.PMZHBWSERVICEINSTANCEREL.toString())
                    .getMbo(0);
            // This flag only takes effect on the initial path, because the modification path never
            // reads defaults.
            boolean acceptDefaults =
                serviceInstance.getBoolean(SCMBO.A_PMZHBSSVCI.ACCEPTDEFAULTCUSTOMIZATION.toString());
            LogHelper.debugNote(LOGGER, CLASS, "acceptDefaults = "
                + acceptDefaults, null);

            TopologyMboRemote topologyInstance =
                (TopologyMboRemote) serviceInstance.getMboSet(
                    SCMBO.R_PMZHBSSVCI.SERVICETOPOLOGY.toString()).getMbo(0);
            ManagementPlanMboRemote managementPlan =
                (ManagementPlanMboRemote) lswo.getMboSet("PMZHB@PMZHBSMPLN")
                    .getMbo(0);

            // Preparation actions depend on whether the topology has been
            // initialized already or not.
            String internalState =
                topologyInstance
                    .getString(WASMBO.A_PMZHBWTOPO.INTERNAL_STATE.toString());
            // The null check comes before equalsIgnoreCase. Any state other than INSTANTIATED,
            // including null or empty, takes the initial-plan branch.
            if (internalState != null && internalState
                    .equalsIgnoreCase(TopologyMboRemote.InternalState.INSTANTIATED.toString())) {
                // There's already an instantiated topology that has to be
                // modified.
                LogHelper.debugNote(LOGGER, CLASS, "Topology is initialized",
                    null);

                // Get existing topology customization MBO.
                MboSetRemote customizationSet =
                    lswo.getMboSet("PMZHB*"
                        + WASMBO.PMZHBWTOCU.PMZHBWTOCU);
                TopologyCustomizationMboRemote topologyCustomization = null;
                // Only one customization is expected per workorder. If none exists, one is created
                // and tied to the instantiated topology; otherwise the first entry is reused.
                if (customizationSet.count() == 0) {
                    // The customization still does not exist and must be
                    // created.
                    topologyCustomization =
                        (TopologyCustomizationMboRemote) customizationSet.add();
                    // The customization is initialized from the service instance before
                    // TOPOLOGY_ID is set, so the topology ID is written last.
                    topologyCustomization
                        .initializeWithServiceInstance(
                            (ServiceInstanceMboRemote) serviceInstance, null);
                    // Set topology ID of original instantiated topology on
                    // customization.
                    topologyCustomization
                        .setValue(WASMBO.A_PMZHBWTOCU.TOPOLOGY_ID.toString(),
                            topologyInstance.getUniqueIDValue());

                } else {
                    topologyCustomization =
                        (TopologyCustomizationMboRemote) customizationSet
                            .getMbo(0);
                }

                // Create and sort the actual creation requirements into
                // variability groups.
                LogHelper
                    .debugNote(LOGGER, CLASS,
                        "Creating and sorting actual CREATION requirements for current topology instance",
                        null);
                TopologyInstanceHelper topoHelper = new TopologyInstanceHelper();
                Map<Long, List<TopologyNodeMboRemote>> reqsByGroup =
                    topoHelper.getCreationRequirementsByVariabilityGroup(lswo,
                        topologyInstance, managementPlan);

                // Since we are modifying an existing topology, selected nodes
                // must be marked as such.
                LogHelper.debugNote(LOGGER, CLASS,
                    "Selecting actual template nodes in current topology", null);
                // Nodes are marked as selected, together with their whole subtrees, before any
                // customization items are prepared for the same groups.
                selectTemplateNodesForModification(reqsByGroup);

                // Prepare the CREATION requirements as created before.
                LogHelper.debugNote(LOGGER, CLASS,
                    "Preparing topology customization for template nodes", null);
                prepareTopologyCustomizationForModification(lswo, reqsByGroup,
                    topologyCustomization, managementPlan, acceptDefaults);

            } else {
                // This is an initial management plan - walk the variable
                // nodes of the topology template and preset defaults and user
                // requests.
                LogHelper
                    .debugNote(LOGGER, CLASS,
                        "Topology is not initialized -> initial management plan",
                        null);

                // On the initial path the customization is taken from the service instance, not
                // created here. The template's variable nodes are then walked, not nodes of an
                // instance.
                TopologyCustomizationMboRemote topologyCustomization =
                    (TopologyCustomizationMboRemote) serviceInstance.getMboSet(
                        SCMBO.R_PMZHBSSVCI.TOPOLOGYCUSTOMIZATION.toString()).
                        getMbo(0);

                MboRemote serviceDefinition =
                    lswo.getMboSet(
                        WASMBO.R_PMZHBWLSWO.PMZHBWSERVICEDEFINITIONREL.
                            toString()).getMbo(0);
                // The template topology is read from the service definition, using the same
                // relationship name that is used for the instance.
                TopologyMboRemote topologyTemplate =
                    (TopologyMboRemote) serviceDefinition.getMboSet(
                        SCMBO.R_PMZHBSSVCI.SERVICETOPOLOGY.toString()).
                        getMbo(0);

                prepareTopologyCustomizationForInitialization(lswo,
                    topologyTemplate, topologyCustomization, managementPlan,
                    acceptDefaults);
            }
        }

        LogHelper.debugExit(LOGGER, CLASS, methodName, null);
    }


    // Helper methods
    // -------------------------------------------------------------------------

    /**
     * This method walks the variable nodes of the topology template and
     * prepares customization entries with defaults and requested
     * cardinalities. This is done only for the initial creation of a topology.
     * 
     * @param lswo The current landscape workorder
     * @param topologyTemplate The template from which the landscape is
     *            instantiated
     * @param topologyCustomization The customization container to fill
     * @param managementPlan The current management plan
     * @param acceptDefaults If the nodes' default cardinality should be used
     * @throws RemoteException Thrown if there is a network exception
     * @throws MXException Thrown if there is a persistence exception
     */
    private void prepareTopologyCustomizationForInitialization(
            LandscapeWorkorderMboRemote lswo, TopologyMboRemote topologyTemplate,
            TopologyCustomizationMboRemote topologyCustomization,
            ManagementPlanMboRemote managementPlan, boolean acceptDefaults)
            throws RemoteException, MXException {
        String methodName = "prepareTopologyCustomizationForInitialization";
        LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

        MboSetRemote variableNodes =
            topologyTemplate
                .getMboSet(WASMBO.R_PMZHBWTOPO.VARIABLE_NODES_CARDINALITY
                    .toString());
        // count() is evaluated on every pass. An empty set simply produces no items.
        for (int i = 0; i < variableNodes.count(); i++) {
            TopologyNodeMboRemote node =
                (TopologyNodeMboRemote) variableNodes.getMbo(i);
            LogHelper.debugNote(LOGGER, CLASS,
                "Processing variable node with ID " + node.getUniqueIDValue(),
                null);

            // No group map is passed and children are not handled. Only the variable nodes listed
            // by this relationship get items.
            prepareCardinalityCustomization(lswo, node, managementPlan, null,
                topologyCustomization, acceptDefaults, false);
        }

        LogHelper.debugExit(LOGGER, CLASS, methodName, null);
    }

    /**
     * This method prepares the current topology instance for modification by
     * the current management plan. For every node of every variability group
     * and all of its children, a cardinality customization entry is prepared
     * in the supplied topology customization container.
     *
     * @param lswo The landscape workorder
     * @param topologyRequirementsByGroup The requirements on the topology sorted
     *            by variability group
     * @param topologyCustomization The topology customization container
     * @param managementPlan The current management plan
     * @param acceptDefaults If the nodes' default cardinality should be used
     * @throws RemoteException Thrown for any remote related exception
     * @throws MXException Thrown for any Maximo related exception
     */
    private void prepareTopologyCustomizationForModification(LandscapeWorkorderMboRemote lswo,
            Map<Long, List<TopologyNodeMboRemote>> topologyRequirementsByGroup,
            TopologyCustomizationMboRemote topologyCustomization,
            ManagementPlanMboRemote managementPlan,
            boolean acceptDefaults) throws RemoteException, MXException {
        String methodName = "prepareTopologyCustomizationForModification";
        LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

        // Every node in every group is processed with its children. A node that is both listed and
        // reached through a parent is handled twice, but the item lookup keeps it to one item.
        for (long groupId : topologyRequirementsByGroup.keySet()) {
            LogHelper.debugNote(LOGGER, CLASS, "Processing group below node "
                + groupId, null);
            List<TopologyNodeMboRemote> groupNodes =
                topologyRequirementsByGroup.get(groupId);
            for (TopologyNodeMboRemote node : groupNodes) {
                LogHelper.debugNote(LOGGER, CLASS, "Processing node "
                    + node.getUniqueIDValue(), null);

                // Create cardinality customization entry if cardinality is
                // variable
                prepareCardinalityCustomization(lswo, node, managementPlan,
                    topologyRequirementsByGroup, topologyCustomization,
                    acceptDefaults, true);
            }
        }

        LogHelper.debugExit(LOGGER, CLASS, methodName, null);
    }

    /**
     * This method prepares cardinality customization for the given topology
     * node and, if requested, for all of its child nodes. The cardinality
     * customization for a node is only prepared if its cardinality is
     * variable, that is, if the maximum cardinality is unbounded or the
     * minimum cardinality differs from the maximum cardinality. A custom
     * cardinality takes precedence over a requested cardinality, which takes
     * precedence over the default cardinality. Custom and requested
     * cardinalities are checked against the node's maximum cardinality.
     *
     * @param lswo The landscape workorder
     * @param node The node for which the cardinality customization is to be
     *            prepared.
     * @param managementPlan The management plan
     * @param topologyRequirementsByGroup The requirements on the topology sorted
     *            by variability group, may be <tt>null</tt>.
     * @param topologyCustomization The topology customization container
     * @param acceptDefaults If the nodes default cardinality should be used;
     *            only applied when children are not handled
     * @param handleChildren If the children are to be processed, too.
     * @throws RemoteException Thrown for any remote related exception
     * @throws MXException Thrown for any Maximo related exception
     */
    private void prepareCardinalityCustomization(LandscapeWorkorderMboRemote lswo,
            TopologyNodeMboRemote node, ManagementPlanMboRemote managementPlan,
            Map<Long, List<TopologyNodeMboRemote>> topologyRequirementsByGroup,
            MboRemote topologyCustomization,
            boolean acceptDefaults, boolean handleChildren)
            throws RemoteException, MXException {
        String methodName = "prepareCardinalityCustomization(node)";
        LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

        int minCard = node.getInt(WASMBO.A_PMZHBWTN.MIN_CARDINALITY.toString());
        int maxCard = node.getInt(WASMBO.A_PMZHBWTN.MAX_CARDINALITY.toString());
        boolean maxCardUnbounded =
            node.getBoolean(WASMBO.A_PMZHBWTN.MAX_CARDINALITY_UNBOUNDED
                .toString());
        LogHelper.debugNote(LOGGER, CLASS, "MinCard: " + minCard
            + "; MaxCard: " + maxCard + "; MaxCardUnbounded: " + maxCardUnbounded,
            null);
        // A node is variable when its maximum is unbounded or its minimum differs from its
        // maximum. For example, min 1 and max 1 (bounded) is fixed and gets no item, while min 1
        // and max 3 is variable. A fixed node still falls through to the child handling below, so
        // its variable children are reached.
        if (!(maxCardUnbounded || minCard != maxCard)) {
            // node cardinality has a fixed value, no customization needed
        } else {

            // Get the default cardinality - only when children are not
            // handled.
            Integer defaultCardinality =
                (acceptDefaults && !handleChildren)
                    ? getNodeDefaultCardinality(node)
                    : null;

            // Get requested cardinality for node if the node can be customized
            // by the user.
            Integer requestedCardinality =
                getNodeRequestedCardinality(node, lswo);
            LogHelper.debugNote(LOGGER, CLASS, "Got default cardinality: "
                + defaultCardinality, null);
            LogHelper.debugNote(LOGGER, CLASS, "Got requested cardinality: "
                + requestedCardinality, null);

            // Get the cardinality customization entry for the node, or create
            // it if it does not exist yet.
            MboRemote ci =
                TopologyCustomizationMbo
                    .getCardinalityCustomizationItem(topologyCustomization,
                        node.getUniqueIDValue());

            // An existing item for the node is reused instead of adding a second one. This keeps a
            // single cardinality item per node when the action runs again, or when a node is
            // reached both from its group list and from a parent's recursion.
            if (ci == null) {
                ci =
                    topologyCustomization.getMboSet(
                        WASMBO.R_PMZHBWTOCU.CUSTOMIZATION_ITEMS.toString())
                        .add();
                // New items are keyed by node ID and typed as CARDINALITY. The next lookup for the
                // same node depends on these two values.
                ci.setValue(WASMBO.A_PMZHBWTOCUI.TOPOLOGY_NODE_ID.toString(),
                    node.getUniqueIDValue());
                ci.setValue(WASMBO.A_PMZHBWTOCUI.CUSTOMIZATION_TYPE.toString(),
                    TopologyCustomizationItemMbo.CustomizationType.CARDINALITY
                        .toString());
            }

            // A custom value has higher priority than a default or a requested
            // value.
            Integer customCardinality =
                ci.isNull(WASMBO.A_PMZHBWTOCUI.CARDINALITY.toString())
                    ? null
                    : ci.getInt(WASMBO.A_PMZHBWTOCUI.CARDINALITY.toString());

            if (customCardinality != null) {
                LogHelper.debugNote(LOGGER, CLASS, "Found custom cardinality "
                    + customCardinality + " for node " + node.getUniqueIDValue(),
                    null);
                // Prepare the customization item with this customized
                // cardinality, but first check, whether the inferred
                // cardinality would not violate the nodes maximum cardinality.
                if (isRequestedCardinalityInLimits(customCardinality, node,
                    lswo)) {
                    lswo.addLogEntry("ctjzh", "CTJZH3233I",
                        new Object[] {node.getString(WASMBO.A_PMZHBWTN.NAME.toString()),
                            customCardinality}, "SERVICE");
                    ci.setValue(WASMBO.A_PMZHBWTOCUI.CARDINALITY.toString(),
                        customCardinality);
                } else {
                    // The requested cardinality would violate node
                    // boundaries, unset it.
                    ci.setValueNull(WASMBO.A_PMZHBWTOCUI.CARDINALITY.toString());
                    // Log entry already added by isRequestedCardinalityInLimits
                }

            } else if (requestedCardinality != null) {
                LogHelper.debugNote(LOGGER, CLASS, "Found requested cardinality "
                    + requestedCardinality + " for node " + node.getUniqueIDValue(),
                    null);
                // Prepare the customization item with this requested
                // cardinality, but first check, whether the inferred
                // cardinality would not violate the nodes maximum cardinality.
                if (isRequestedCardinalityInLimits(requestedCardinality, node,
                    lswo)) {
                    lswo.addLogEntry("ctjzh", "CTJZH3232I",
                        new Object[] {node.getString(WASMBO.A_PMZHBWTN.NAME.toString()),
                            requestedCardinality}, "SERVICE");
                    ci.setValue(WASMBO.A_PMZHBWTOCUI.CARDINALITY.toString(),
                        requestedCardinality);
                }

            } else if (defaultCardinality != null) {
                // Otherwise the default value is used
                LogHelper.debugNote(LOGGER, CLASS, "Found default cardinality "
                    + defaultCardinality + " for node " + node.getUniqueIDValue(),
                    null);
                lswo.addLogEntry("ctjzh", "CTJZH3231I",
                    new Object[] {node.getString(WASMBO.A_PMZHBWTN.NAME.toString()),
                        defaultCardinality}, "SERVICE");
                ci.setValue(WASMBO.A_PMZHBWTOCUI.CARDINALITY.toString(),
                    defaultCardinality);
            }
        }

        // Process the children recursively if requested.
        if (handleChildren) {
            MboSetRemote children = node.getMboSet(WASMBO.R_PMZHBWTN.CHILDREN.toString());
            for (int i = 0; i < children.count(); i++) {
                TopologyNodeMboRemote child =
                    (TopologyNodeMboRemote) children.getMbo(i);
                prepareCardinalityCustomization(lswo, child, managementPlan,
                    topologyRequirementsByGroup, topologyCustomization,
                    acceptDefaults, true);
            }
        }

        LogHelper.debugExit(LOGGER, CLASS, methodName, null);
    }

    /**
     * Tests if a requested cardinality is within the limits defined for a node.
     * If the resulting cardinality would not fall within node boundaries, this
     * method returns <tt>false</tt>.
     *
     * @param requestedCardinality The requested cardinality
     * @param node The node under investigation
     * @param lswo The landscape workorder
     * @return <tt>True</tt> if the requested cardinality falls within node
     *         boundaries, <tt>false</tt> otherwise
     * @throws RemoteException Thrown for any remote related exception
     * @throws MXException Thrown for any Maximo related exception
     */
    private boolean isRequestedCardinalityInLimits(int requestedCardinality,
            TopologyNodeMboRemote node, LandscapeWorkorderMboRemote lswo)
            throws RemoteException, MXException {

        String methodName = "isRequestedCardinalityInLimits";
        LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

        boolean inLimits = true;

        // Figure out how many instances of this node already exist.
        MboSetRemote groupNodeInstances =
            node.getMboSet(WASMBO.R_PMZHBWTN.GROUP_NODE_INSTANCES.toString());
        // The limit counts instances that already exist plus the requested amount. For example, 2
        // existing instances and a request of 3 give 5. That is rejected when the bounded maximum
        // is 4 and accepted when it is 5.
        int actualCard = groupNodeInstances.count();
        actualCard += requestedCardinality;

        int maxCard = node.getInt(WASMBO.A_PMZHBWTN.MAX_CARDINALITY.toString());
        boolean maxCardUnbounded =
            node.getBoolean(WASMBO.A_PMZHBWTN.MAX_CARDINALITY_UNBOUNDED.toString());

        // An unbounded node always passes, whatever maxCard holds. The bounded check is strict: a
        // total equal to the maximum is accepted.
        if (actualCard > maxCard && !maxCardUnbounded) {
            String nodeName = node.getString(WASMBO.A_PMZHBWTN.NAME.toString());
            long nodeId = node.getUniqueIDValue();
            LogHelper.errorNote(LOGGER, CLASS,
                "The requested cardinality for a node would violate node cardinality constraints "
                    + "of node " + nodeName + " with ID " + nodeId + ". " +
                    "The maximum cardinality is " + maxCard +
                    " and the resulting cardinality would be " + actualCard, null);
            // This is the user-visible error entry for a rejected value. Callers rely on it being
            // written here and do not log the rejection themselves.
            lswo.addLogEntry("ctjzh", "CTJZH3234E",
                new Object[] {requestedCardinality, nodeName, nodeId, maxCard}, "SERVICE");
            // The result is false only for a bounded node whose total is over its maximum. Every
            // other case returns true.
            inLimits = false;
        }

        LogHelper.debugExit(LOGGER, CLASS, methodName, null);
        return inLimits;
    }

    /**
     * Returns the default cardinality for the given node.
     *
     * @param node The node for which the default cardinality is to be read
     * @return The default cardinality if not <tt>null</tt>, <tt>null</tt>
     *         otherwise
     * @throws RemoteException Thrown for any remote related exception
     * @throws MXException Thrown for any Maximo related exception
     */
    private Integer getNodeDefaultCardinality(TopologyNodeMboRemote node)
            throws RemoteException, MXException {
        String methodName = "getNodeDefaultCardinality";
        LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

        Integer defaultCard = null;
        if (!node.isNull(WASMBO.A_PMZHBWTN.DEFAULT_CARDINALITY.toString())) {
            defaultCard =
                node.getInt(WASMBO.A_PMZHBWTN.DEFAULT_CARDINALITY.toString());
        }

        LogHelper.debugExit(LOGGER, CLASS, methodName, null);
        return defaultCard;
    }

    /**
     * Returns the cardinality requested by the user for the given node or
     * <tt>null</tt> if the user has not requested one entry for this node.
     *
     * @param node The node for which the requested cardinality is to be read
     * @param lswo The LSWO from which the input container is read
     * @return The requested cardinality if not <tt>null</tt>, <tt>null</tt>
     *         otherwise
     * @throws RemoteException Thrown for any remote related exception
     * @throws MXException Thrown for any Maximo related exception
     */
    private Integer getNodeRequestedCardinality(TopologyNodeMboRemote node,
            LandscapeWorkorderMboRemote lswo) throws RemoteException, MXException {
        String methodName = "getNodeRequestedCardinality";
        LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

        Integer requestedCard = null;
        String attrName =
            node
                .getString(WASMBO.A_PMZHBWTN.CARDINALITY_CUSTOMIZED_BY_ATTR.toString());
        // An empty attribute name means the user cannot customize this node. In that case the
        // input container is never read and the result is null.
        if (!StringUtil.isEmpty(attrName)) {
            LogHelper.debugNote(LOGGER, CLASS,
                "Cardinality of node can be customized by request attribute "
                    + attrName, null);
            // The node can be customized by the user. Therefore, we have to
            // read the input container, because the requested value is stored
            // there under the attribute name.
            Map<String, String> inputMap = readInputContainer(lswo);
            // A missing key yields null. So does a key whose ALN value was null, because
            // readInputContainer skips such entries.
            if (inputMap.containsKey(attrName)) {
                String valueStr = inputMap.get(attrName);
                LogHelper.debugNote(LOGGER, CLASS, "Got value for attribute: "
                    + valueStr, null);
                try {
                    // Let's parse the string representing the value.
                    requestedCard = StringUtil.getNumberFromString(valueStr, lswo).intValue();
                } catch (ParseException e) {
                    LogHelper.logException(LOGGER, CLASS,
                        "Error while parsing number string", e);
                    // Continue without a requested cardinality
                    requestedCard = null;
                }
            }
        }

        LogHelper.debugExit(LOGGER, CLASS, methodName, null);
        return requestedCard;
    }

    /**
     * Reads the input container of the given MBO.
     *
     * @param wo The MBO for which the input container is to be read
     * @return A {@link Map} with attribute names to attribute values for all
     *         attributes which are in the input container
     * @throws RemoteException Thrown for any remote related exception
     * @throws MXException Thrown for any Maximo related exception
     */
    private Map<String, String> readInputContainer(MboRemote wo)
            throws RemoteException, MXException {
        MboSetRemote icSet =
            wo.getMboSet(
                WASMBO.R_PMZHBWLSWO.PMZHBWINPUTCONTREL.toString());
        // The capacity is sized to the number of container rows. Every row can become one entry at
        // most.
        Map<String, String> inputMap =
            new HashMap<String, String>(icSet.count());
        for (int i = 0; i < icSet.count(); i++) {
            MboRemote ic = icSet.getMbo(i);
            String name =
                ic.getString(WASMBO.A_PMZHBCINPUTCONTAINER.NAME
                    .toString());
            // Entries with a null ALN value are left out of the map. Later duplicate names
            // overwrite earlier ones, so the last entry in the set wins.
            if (!ic
                .isNull(WASMBO.A_PMZHBCINPUTCONTAINER.ALNVALUE.toString())) {
                String alnValue =
                    ic.getString(WASMBO.A_PMZHBCINPUTCONTAINER.ALNVALUE.toString());
                inputMap.put(name, alnValue);
            }
        }
        return inputMap;
    }

    private boolean managementPlanRequiresNodeCreation(
            ManagementPlanMboRemote managementPlan,
            Map<Long, List<TopologyNodeMboRemote>> topologyRequirementsByGroup,
            TopologyNodeMboRemote node)
            throws RemoteException, MXException {
        String methodName = "managementPlanRequiresNodeCreation";
        LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

        boolean requiresCreation = false;
        // When a group map is given, membership in it decides the result. Without a map, the
        // plan's CREATION requirements are checked instead.
        if (topologyRequirementsByGroup != null) {
            LogHelper.debugNote(LOGGER, CLASS,
                "Checking topology requirsments by group", null);
            for (long groupId : topologyRequirementsByGroup.keySet()) {
                LogHelper.debugNote(LOGGER, CLASS, "Processing group below node "
                    + groupId, null);
                List<TopologyNodeMboRemote> groupNodes =
                    topologyRequirementsByGroup.get(groupId);
                for (TopologyNodeMboRemote groupNode : groupNodes) {
                    LogHelper.debugNote(LOGGER, CLASS, "Processing node "
                        + groupNode.getUniqueIDValue(), null);
                    // Node IDs are compared as primitive long values. The first match ends both
                    // loops.
                    if (groupNode.getUniqueIDValue() == node.getUniqueIDValue()) {
                        requiresCreation = true;
                        break;
                    }
                }
                if (requiresCreation) break;
            }

        }
        else {
            LogHelper.debugNote(LOGGER, CLASS,
                "Checking management plan topology requirsments", null);
            MboSetRemote requirementsSet =
                managementPlan.getMboSet(SCMBO.R_PMZHBSMPLN.TOPOLOGY_REQUIREMENTS.toString());
            for (int i = 0; i < requirementsSet.count(); i++) {
                MboRemote req = requirementsSet.getMbo(i);
                String reqInstStateRaw =
                    req.getString(SCMBO.A_PMZHBSMPTR.REQUIRED_INSTANCE_STATE.toString());
                // The stored value is translated to its internal form, so the comparison with
                // CREATION does not depend on which synonym value was stored.
                Translate translator =
                    MXServer.getMXServer().getMaximoDD().getTranslator();
                String reqInstState =
                    translator.toInternalString("PMZHBSMPTRTY",
                        reqInstStateRaw);
                LogHelper.debugNote(LOGGER, CLASS,
                    "Required instance state " + reqInstState, null);
                // A requirement matches only when its state is CREATION and its node ID equals
                // this node's ID.
                if (reqInstState
                    .equals(RequiredInstanceState.CREATION.toString())
                    && req.getLong(SCMBO.A_PMZHBSMPTR.PMZHBWTNID.toString()) ==
                            node.getUniqueIDValue()) {

                    requiresCreation = true;
                    break;
                }
            }
        }

        LogHelper.debugExit(LOGGER, CLASS, methodName, "result = "
            + requiresCreation);
        return requiresCreation;
    }

    /**
     * Selects the nodes in a topology which have a creation requirement and
     * either have no parent node or whose parent node is the node of their
     * variability group. Selected nodes are marked together with all their
     * children.
     * 
     * @param topologyRequirementsByGroup The creation requirements of the
     *            current management plan as given by variability group below
     *            the requiring node
     * @throws RemoteException Thrown if there is a network exception
     * @throws MXException Thrown if there is a persistence exception
     */
    private void selectTemplateNodesForModification(
            Map<Long, List<TopologyNodeMboRemote>> topologyRequirementsByGroup)
            throws RemoteException, MXException {
        String methodName = "selectTemplateNodesForModification";
        LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

        for (long groupId : topologyRequirementsByGroup.keySet()) {
            LogHelper.debugNote(LOGGER, CLASS, "Processing group below node "
                + groupId, null);
            List<TopologyNodeMboRemote> groupNodes =
                topologyRequirementsByGroup.get(groupId);
            for (TopologyNodeMboRemote node : groupNodes) {
                // Only nodes without parent or directly below the group node
                // are selected.
                if (node.isNull(WASMBO.A_PMZHBWTN.PARENT_NODE_ID.toString()) ||
                        node.getLong(WASMBO.A_PMZHBWTN.PARENT_NODE_ID.toString()) == groupId) {
                    selectNode(node);
                }
            }
        }

        LogHelper.debugExit(LOGGER, CLASS, methodName, null);
    }

    /**
     * This marks the node and every descendant as selected. It follows the CHILDREN relationship
     * with no depth limit.
     */
    private void selectNode(TopologyNodeMboRemote node)
            throws RemoteException, MXException {
        String methodName = "selectNode";
        LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

        LogHelper.debugNote(LOGGER, CLASS,
            "Selecting node " + node.getUniqueIDValue(), null);
        node.setValue(WASMBO.A_PMZHBWTN.IS_SELECTED.toString(), true);

        MboSetRemote children = node
                .getMboSet(WASMBO.R_PMZHBWTN.CHILDREN.toString());
        for (int i = 0; i < children.count(); i++) {
            TopologyNodeMboRemote child = (TopologyNodeMboRemote) children
                    .getMbo(i);
            selectNode(child);
        }

        LogHelper.debugExit(LOGGER, CLASS, methodName, null);
    }

}
