/*
 * Limits the lookup for a task's topology node field to the nodes of one topology, chosen once
 * when the field object is built. The constructor goes from the task to its owning management
 * plan. From there it follows the service definition or service instance relationship, picked by
 * owner type, to the first service topology, and uses that topology's id as list criteria. The
 * chosen node's id is mapped back into this field. If any related set is empty, the constructor
 * returns early and sets no list criteria or key map. action and validate do nothing beyond
 * logging.
 */
package com.ibm.ism.pmzhb.sc.app;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Lookup of topology nodes limited to the topology of the plan's service definition or instance.
 */
public class FldManagementPlanTaskTopologyNode extends MAXTableDomain {

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n" + "5724-W78\n" + "(C) Copyright Example Vendor 2010\n" + "All Rights Reserved\n"
            + "US Government Users Restricted Rights - Use, duplication or\n" + " disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

    /**
     * Class logger-name
     */
    private static final Class CLASS = FldManagementPlanTaskTopologyNode.class;
    private static final String LOGGER = "maximo.application.pmzhb";

    public FldManagementPlanTaskTopologyNode(MboValue mbv) {
        super(mbv);

        // set lookup filter
        final String METHOD = "FldManagementPlanTaskTopologyNode";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

        try {
            long topologyId = 0;
            String whereClause = null;

            // Needs the owning management plan; its owner type chooses which service record gives
            // the topology.
            MboRemote managementPlan = mbv.getMbo().getOwner();
            // The test ignores case, so "d" also counts as a definition. Every other owner type,
            // an empty one included, takes the instance branch.
            String ownerType = managementPlan.getString(SCMBO.A_PMZHBSMPLN.OWNERTYPE.toString());
            // "D" marks a plan owned by a service definition
            if (ownerType.equalsIgnoreCase("D")) {
                LogHelper.debugNote(LOGGER, CLASS, METHOD, "owner is Definition");
                Vector serviceDefinitions = managementPlan.getMboDataSet(SCMBO.R_PMZHBSMPLN.SERVICEDEFINITION.toString());

                if (serviceDefinitions.isEmpty()) {
                    // Returning here skips the list criteria, the key map and the exit log at the
                    // end of the constructor.
                    LogHelper.debugExit(LOGGER, CLASS, METHOD, "Service Definition not available");
                    return;
                }
                // Only the first related service definition is used.
                MboRemote serviceDefinition = (MboRemote) serviceDefinitions.get(0);
                Vector topologies = serviceDefinition.getMboDataSet(SCMBO.R_PMZHBSSVCD.SERVICETOPOLOGY.toString());
                if (topologies.isEmpty()) {
                    LogHelper.debugExit(LOGGER, CLASS, METHOD, "Service Topology not available");
                    return;
                }
                // The first topology of the set gives the id.
                MboRemote topology = (MboRemote) topologies.get(0);
                topologyId = topology.getLong(WASMBO.A_PMZHBWTOPO.PMZHBWTOPOID.toString());

            } else {
                LogHelper.debugNote(LOGGER, CLASS, METHOD, "owner is Instance");
                // The instance branch follows the same steps as the definition branch, through the
                // instance relationships.
                Vector serviceInstances = managementPlan.getMboDataSet(SCMBO.R_PMZHBSMPLN.SERVICEINSTANCE.toString());
                if (serviceInstances.isEmpty()) {
                    LogHelper.debugExit(LOGGER, CLASS, METHOD, "Service Deployment Instance not available");
                    return;
                }
                MboRemote serviceInstance = (MboRemote) serviceInstances.get(0);
                Vector topologies = serviceInstance.getMboDataSet(SCMBO.R_PMZHBSSVCI.SERVICETOPOLOGY.toString());
                if (topologies.isEmpty()) {
                    LogHelper.debugExit(LOGGER, CLASS, METHOD, "Service Topology not available");
                    return;
                }
                MboRemote topology = (MboRemote) topologies.get(0);
                topologyId = topology.getLong(WASMBO.A_PMZHBWTOPO.PMZHBWTOPOID.toString());
            }

            // Example: topology id 42 gives "TOPOLOGY_ID = 42" with the generated column name.
            whereClause = WASMBO.A_PMZHBWTN.TOPOLOGY_ID.toString() + " = " + topologyId;
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "Where clause:" + whereClause);
            // The relationship to the node object matches every row, so only the list criteria
            // limit the lookup list to the chosen topology.
            setRelationship(WASMBO.PMZHBWTN.PMZHBWTN.toString(), "1 = 1");
            setListCriteria(whereClause);
            String[] targetKeys = { mbv.getAttributeName() };
            String[] sourceKeys = { WASMBO.A_PMZHBWTN.PMZHBWTNID.toString() };

            // Target key i takes source key i, so the selected node's id is written into this task
            // field.
            setLookupKeyMapInOrder(targetKeys, sourceKeys);
        }
        catch (RemoteException re) {
            // On failure the lookup stays unfiltered, and construction still succeeds.
            re.printStackTrace();
        }
        catch (MXException mx) {
            mx.printStackTrace();
        }
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }

    @Override
    public void action() {

    }

    /**
     * Only entry and exit are logged here, and the superclass check is not called, so this method
     * does not test the entered node against the node table.
     */
    @Override
    public void validate() throws MXException, RemoteException {
        final String METHOD = "validate";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }
}
