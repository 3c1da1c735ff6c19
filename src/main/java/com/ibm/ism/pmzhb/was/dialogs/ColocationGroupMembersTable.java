package com.ibm.ism.pmzhb.was.dialogs;

import com.ibm.ism.pmzhb.was.mbo.topology.TopologyColocationGroupMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 *  Bean helper for the co-location group members table.
 */
public class ColocationGroupMembersTable extends DataBean
{
    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
                                        "5724-W78\n" +
                                        "(C) Copyright IBM Corp. 2010\n" +
                                        "All Rights Reserved\n" +
                                        "US Government Users Restricted Rights - Use, duplication or\n" +
                                        " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /** Name of this class */
    private static final Class CLASS = ColocationGroupMembersTable.class;

    /** Name of Logger category*/
    private static final String LOGGER = "maximo.application.pmzhb";

    /**
     * Saves the application bean and restores the selected co-location group row.
     */
    @Override
    public synchronized int execute()
                           throws MXException, RemoteException
    {

        String methodName = "execute";
        LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

        // get the safe list bean and save the current row selection:

        DataBean colocGroupsTableBean = app.getDataBean("coloc_groups_table");
        // Saved before saving, which can move the group table's row, and restored afterwards.
        int selectedColocGroup = colocGroupsTableBean.getCurrentRow();

        app.getAppBean().save();

        // reselect old colocation group:

        colocGroupsTableBean.setCurrentRow(selectedColocGroup);
        // done:
        LogHelper.debugExit(LOGGER, CLASS, methodName, null);
        return 1;
    }


    /**
     * Method launching the Add Co-Location Group Membership dialog on the members page.
     *
     * @return  the client instruction code
     */
    public int addColocationGroupMember()
               throws MXException, RemoteException
    {
        String methodName = "addColocationGroupMember";
        LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

        LogHelper.debugExit(LOGGER, CLASS, methodName, null);
        // Returns 2, unlike the 1 of the other actions here; it changes no data.
        return 2;
    }

    /**
     * Method removing the selected topology node from the selected co-location group.
     *
     * @return  the result of saving the updated group membership
     */
    public int removeColocationGroupMember()
               throws MXException, RemoteException
    {
        String methodName = "removeColocationGroupMember";
        LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

        // Get the selected node from this bean:

        TopologyNodeMboRemote selectedTopologyNode =
           (TopologyNodeMboRemote) this.getMbo(currentRow);

        if (selectedTopologyNode == null) {

            // nothing to do if no node selected:

        	return 1;
        }

        // get the currently selected co-location group:

        ColocationGroupsTable colocGroupsTableBean =
           (ColocationGroupsTable) app.getDataBean("coloc_groups_table");

        // The group is the current row of the groups table, which this members table belongs to.
        TopologyColocationGroupMboRemote colocGroup =
        	(TopologyColocationGroupMboRemote) colocGroupsTableBean.getMbo(
        			colocGroupsTableBean.getCurrentRow());

        // Invoke the "remove from group" action on the Topology node:

        selectedTopologyNode.removeFromColocationGroup(colocGroup);

        // Saves through execute so the group table's selected row stays the same after removal.
        int result = execute();

        // done:
        LogHelper.debugExit(LOGGER, CLASS, methodName, null);
        return result;
    }

}
