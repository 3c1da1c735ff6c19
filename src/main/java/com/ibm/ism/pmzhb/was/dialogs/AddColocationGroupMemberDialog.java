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
 * Helper bean for the Add Co-Location Group Member dialog.  This bean adds a single
 * node to the selected co-location group.
 */
public class AddColocationGroupMemberDialog extends DataBean
                                            implements MboConstants
{
    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
                                        "5724-W78\n" +
                                        "(C) Copyright IBM Corp. 2010\n" +
                                        "All Rights Reserved\n" +
                                        "US Government Users Restricted Rights - Use, duplication or\n" +
                                        " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /** Name of this class */
    private static final Class CLASS = AddColocationGroupMemberDialog.class;

    /** Name of Logger category*/
    private static final String LOGGER = "maximo.application.pmzhb";

    /**
     * Set only by selectrecord; execute relies on it through performUniquenessResolution, so
     * execute must not run before a row has been picked.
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
        // The row index is captured before saving because saving the application bean can move the
        // table's current row; it is restored afterwards.
        int selectedColocGroup = colocGroupsTableBean.getCurrentRow();

        // The membership change is saved first, so the uniqueness resolution below works on the
        // topology as stored rather than on unsaved edits.
        app.getAppBean().save();

        // Integrity check and uniqueness resolution may need to be performed.
        performUniquenessResolution();

        // reselect old colocation group:

        colocGroupsTableBean.setCurrentRow(selectedColocGroup);
        // done:
        LogHelper.debugExit(LOGGER, CLASS, methodName, null);
        // Always returns 1, whatever the save and resolution did; failures surface only as
        // exceptions.
        return 1;
    }


    /**
     * Returns the standalone resource nodes of the topology owning the co-location group.
     */
    @Override
    protected MboSetRemote getMboSetRemote()
                           throws MXException, RemoteException
    {
        String methodName = "getMboSetRemote";
        LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

        MboSetRemote mboSet = null;

        // The parent bean's set is the group members table, whose owner is the co-location group
        // chosen on the page.
        MboSetRemote groupMembersSet = getParent().getMboSet();

        // Navigate to the TopologyColocationGroup MBO and find its topology parent.

        MboRemote colocGroup = groupMembersSet.getOwner();
        // Takes the first row of the relationship; a group without a topology gives a null MBO and
        // fails on the next call.
        MboRemote topology = colocGroup.getMboSet(WASMBO.R_PMZHBWTCLGR.TOPOLOGY.toString()).getMbo(0);

        // From the Topology, get its standalone resource nodes. This is the
        // safe list of nodes that can be associated with co-location groups.

        mboSet = topology.getMboSet(WASMBO.R_PMZHBWTOPO.STANDALONE_RESOURCE_NODES.toString());

        // done:
        LogHelper.debugExit(LOGGER, CLASS, methodName, null);
        return mboSet;
    }

    /**
     * Method called when a topology node is selected in the list.
     *
     * @return  executes the save action to save the colocation group change to this topology node.
     */
    public int selectrecord()
               throws MXException, RemoteException
    {
        String methodName = "selectrecord";
        LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

        WebClientEvent event = clientSession.getCurrentEvent();
        // The row index refers to this bean's set, the standalone resource nodes from
        // getMboSetRemote.
        int row = getRowIndexFromEvent(event);

        // find the corresponding TopologyNode and associate it to the selected colocation group.

        selectedTopologyNode = (TopologyNodeMboRemote) getMbo(row);

        MboSetRemote groupMembersSet = getParent().getMboSet();
        TopologyColocationGroupMboRemote colocGroup = (TopologyColocationGroupMboRemote)
                                                       groupMembersSet.getOwner();

        // The node is bound to the group before execute runs, so that save persists the new
        // membership.
        selectedTopologyNode.addToColocationGroup(colocGroup);

        // done: close the dialog and save the updated group membership

        WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));

        // The close event is queued before saving; if execute throws, the dialog has already been
        // told to close.
        int result = execute();

        LogHelper.debugExit(LOGGER, CLASS, methodName, null);

        return result;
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

        // Only the IDs are read from the dialog's node; the topology is reloaded through a fresh
        // server set so the resolution and its save are kept apart from the application bean's
        // sets.
        long topologyId = selectedTopologyNode.getLong(WASMBO.A_PMZHBWTN.TOPOLOGY_ID.toString());
        long topologyNodeId = selectedTopologyNode.getUniqueIDValue();

        // Get the topology MBO from the MXServer:

        UserInfo user = app.getWebClientSession().getUserInfo();
        MboSetRemote topologySet = MboHelper.getMboSetFromMXServer(
                WASMBO.PMZHBWTOPO.PMZHBWTOPO.toString(), user);
        try
        {
            TopologyMboRemote topology = (TopologyMboRemote)
                                         topologySet.getMboForUniqueId(topologyId);

            MboSetRemote nodesSet = topology.getMboSet(WASMBO.R_PMZHBWTOPO.NODES.toString());

            // The node is looked up again in the reloaded topology's node set, so the resolution acts
            // on an MBO that topologySet.save() writes.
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

}
