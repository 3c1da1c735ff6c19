package com.ibm.ism.pmzhb.was.dialogs;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyColocationGroupMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * Bean helper for the co-location groups table. This is essentially a "safe list" for users
 * assigning node to co-location groups and vice a versa.
 *
 */
public class ColocationGroupsTable extends DataBean
{
    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
                                        "5724-W78\n" +
                                        "(C) Copyright IBM Corp. 2010\n" +
                                        "All Rights Reserved\n" +
                                        "US Government Users Restricted Rights - Use, duplication or\n" +
                                        " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /** Name of this class */
    private static final Class CLASS = ColocationGroupsTable.class;

    /** Name of Logger category*/
    private static final String LOGGER = "maximo.application.pmzhb";

    /**
     * The selected co-location group.
     */
    protected TopologyColocationGroupMboRemote selectedColocGroup = null;


    /**
     * Removes the selected co-location group unless one of its members is already provisioned.
     *
     */
    public int removeColocationGroup()
               throws MXException, RemoteException
    {
        String methodName = "removeColocationGroup";
        LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

        // Get the selected group from this bean:

        selectedColocGroup =
        	(TopologyColocationGroupMboRemote) getMbo(currentRow);

        if (selectedColocGroup == null) {

            // nothing to do if no group selected:

        	return 1;
        }

        // debug:

        int colocGroupId = selectedColocGroup.getInt(WASMBO.A_PMZHBWTCLGR.PMZHBWTCLGRID.toString());
        // The ID is fetched only for this debug message.
        LogHelper.debugNote(LOGGER, CLASS, "Selected TopologyColocationGroup ID is " + colocGroupId, null);

        // Remove the co-location group from the enclosing topology:

        if (selectedColocGroup.isGroupCreated(null)) {

        	// some members of this group have been provisioned. signal an error
        	// instead of removing the group.

            String groupDescr =  selectedColocGroup.getString(WASMBO.A_PMZHBWTCLGR.DESCRIPTION.toString());

            LogHelper.errorNote(
            		LOGGER, CLASS, "Co-Location group '" + groupDescr + "' with ID " +
            		selectedColocGroup.getUniqueIDValue() + " cannot be removed since one of its " +
            		"members is already provisioned.", null);

            throw new PmZhbApplicationException("ctjzh", "CTJZH3208E", new Object[] {groupDescr});

        } else {
            // prepareDelete runs before delete, and the removal is saved right away rather than
            // left to the page.
            selectedColocGroup.prepareDelete();
            selectedColocGroup.delete();
            app.getAppBean().save();
        }

        // done:
        LogHelper.debugExit(LOGGER, CLASS, methodName, null);
        // Returns 2 after a removal; returns 1 when no row was selected.
        return 2;
    }

}
