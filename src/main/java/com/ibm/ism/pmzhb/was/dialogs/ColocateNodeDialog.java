package com.ibm.ism.pmzhb.was.dialogs;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyColocationGroupMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * Helper bean for the Co-Location dialog.  This bean adds a single node to a
 * co-location group via the Co-Location page.
 *
 */
public class ColocateNodeDialog extends DataBean
                                            implements MboConstants
{
    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
                                        "5724-W78\n" +
                                        "(C) Copyright IBM Corp. 2010\n" +
                                        "All Rights Reserved\n" +
                                        "US Government Users Restricted Rights - Use, duplication or\n" +
                                        " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /** Name of this class */
    private static final Class CLASS = ColocateNodeDialog.class;

    /** Name of Logger category*/
    private static final String LOGGER = "maximo.application.pmzhb";

    /**
     * Filled by getMboSetRemote; selectrecord and execute need that to have run first.
     */
    private TopologyNodeMboRemote    selectedTopologyNode = null;

    /**
     * Saves the application bean, resolves node attribute uniqueness and
     * restores the selected co-location group row.
     */
    @Override
    public synchronized int execute()
                           throws MXException, RemoteException
    {

        String methodName = "execute";
        LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

        // get the safe list bean and save the current row selection:

        DataBean colocGroupsTableBean = app.getDataBean("coloc_groups_table");
        // Saved before saving the application bean, which can move the table's current row, and
        // restored below.
        int selectedColocGroup = colocGroupsTableBean.getCurrentRow();

        // The membership is saved before the uniqueness resolution, which reloads the topology
        // from the server.
        app.getAppBean().save();

        // Integrity check and uniqueness resolution may need to be performed.
        performUniquenessResolution();

        // reselect old colocation group:

        colocGroupsTableBean.setCurrentRow(selectedColocGroup);
        // done:
        LogHelper.debugExit(LOGGER, CLASS, methodName, null);
        // Always 1; failures come back only as exceptions.
        return 1;
    }

    /**
     * Method called to ensure that all topology node properties are known to be
     * unique within a node type.
     */
    private void performUniquenessResolution()
            throws RemoteException, MXException
    {
        String methodName = "performUniquenessResolution";
        LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

        long topologyId = selectedTopologyNode.getLong(WASMBO.A_PMZHBWTN.TOPOLOGY_ID.toString());
        long topologyNodeId = selectedTopologyNode.getUniqueIDValue();

        // Get the topology MBO from the MXServer:

        UserInfo user = app.getWebClientSession().getUserInfo();
        // A separate server set is used so the resolution and its save do not run through the
        // application bean's sets.
        MboSetRemote topologySet = MboHelper.getMboSetFromMXServer(
                WASMBO.PMZHBWTOPO.PMZHBWTOPO.toString(), user);
        try
        {
            TopologyMboRemote topology = (TopologyMboRemote)
                                         topologySet.getMboForUniqueId(topologyId);

            MboSetRemote nodesSet = topology.getMboSet(WASMBO.R_PMZHBWTOPO.NODES.toString());

            // The node is looked up again in the reloaded set so the resolution acts on an MBO that
            // topologySet.save() writes.
            TopologyNodeMboRemote node = (TopologyNodeMboRemote) nodesSet.getMboForUniqueId(topologyNodeId);

            // Call the topology's node attribute uniqueness resolution method:

            topology.performNodeAttributeUniquenessResolution(node);

            // Invoke save action on the MBO's owning MBO set:

            topologySet.save();
        }
        finally
        {
            topologySet.close();
        }

        LogHelper.debugExit(LOGGER, CLASS, methodName, null);
    }

    /**
     * Returns the co-location groups of the selected node's topology.
     */
    @Override
    protected MboSetRemote getMboSetRemote()
                           throws MXException, RemoteException
    {
        String methodName = "getMboSetRemote";
        LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

        MboSetRemote mboSet = null;

        // Get the selected standalone topology node from the colocation standalone nodes
        // data bean of the parent colocation page.

        ColocationStandaloneNodesTable colocStandaloneNodesBean =
        	(ColocationStandaloneNodesTable) getParent();

        // Null if colocateNode found no selected row; the navigation below then fails.
        selectedTopologyNode = colocStandaloneNodesBean.getSelectedTopologyNode();

        // Navigate to the Topology and find the existing co-location groups.

        MboRemote topology = selectedTopologyNode.getMboSet(
        		WASMBO.R_PMZHBWTN.TOPOLOGY.toString()).getMbo(0);

        mboSet = topology.getMboSet(WASMBO.R_PMZHBWTOPO.COLOC_GROUPS.toString());

        // done:
        LogHelper.debugExit(LOGGER, CLASS, methodName, null);
        return mboSet;
    }

    /**
     * Method called when a co-location group is selected in the list.
     *
     * @return  executes the save action to save the colocation group change to this topology node.
     */
    public int selectrecord()
               throws MXException, RemoteException
    {
        String methodName = "selectrecord";
        LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

        WebClientEvent event = clientSession.getCurrentEvent();
        // The row index refers to this bean's set, the co-location groups of the node's topology.
        int row = getRowIndexFromEvent(event);

        // find the corresponding ColocationGroup and associate it to the selected topology node.

        TopologyColocationGroupMboRemote colocGroup = (TopologyColocationGroupMboRemote) getMbo(row);

        selectedTopologyNode.addToColocationGroup(colocGroup);

        // done: close the dialog and save the updated group membership

        WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));

        // The close event is queued before saving; if execute throws, the dialog is already
        // closing.
        int result = execute();

        LogHelper.debugExit(LOGGER, CLASS, methodName, null);

        return result;
    }

    /**
     * @return  executes the save action to save the colocation group change to this topology node.
     */
    public int defineNewColocationGroup()
               throws MXException, RemoteException
    {
        String methodName = "defineNewColocationGroup";
        LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

        // Get the selected standalone topology node from the colocation standalone nodes
        // data bean of the parent colocation page.

        ColocationStandaloneNodesTable colocStandaloneNodesBean =
        	(ColocationStandaloneNodesTable) getParent();

        // Read again from the parent rather than the field, so this works even if getMboSetRemote
        // has not run.
        TopologyNodeMboRemote topologyNode = colocStandaloneNodesBean.getSelectedTopologyNode();

        // Navigate to the Topology and find the existing co-location groups.

        MboRemote topology = topologyNode.getMboSet(
        		WASMBO.R_PMZHBWTN.TOPOLOGY.toString()).getMbo(0);

        MboSetRemote colocGroupsSet = topology.getMboSet(WASMBO.R_PMZHBWTOPO.COLOC_GROUPS.toString());

        // Create a new colocation group for this topology

        TopologyColocationGroupMboRemote colocGroup = (TopologyColocationGroupMboRemote)
        		colocGroupsSet.add();
        // add the node to the new group, then close the dialog and save the updated group membership

        topologyNode.addToColocationGroup(colocGroup);

        WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));

        // execute needs selectedTopologyNode for uniqueness resolution, which is set only in
        // getMboSetRemote.
        int result = execute();

        LogHelper.debugExit(LOGGER, CLASS, methodName, null);

        return result;
    }

}
