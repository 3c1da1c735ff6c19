package com.ibm.ism.pmzhb.was.dialogs;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * Bean helper for the standalone topology nodes of this topology. This, together with the co-location
 * group table is essentially a "safe list" for users assigning node to co-location groups
 * and vice a versa.
 *
 */
public class ColocationStandaloneNodesTable extends DataBean
{
    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
                                        "5724-W78\n" +
                                        "(C) Copyright IBM Corp. 2010\n" +
                                        "All Rights Reserved\n" +
                                        "US Government Users Restricted Rights - Use, duplication or\n" +
                                        " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /** Name of this class */
    private static final Class CLASS = ColocationStandaloneNodesTable.class;

    /** Name of Logger category*/
    private static final String LOGGER = "maximo.application.pmzhb";

    /**
     * The selected topology node.
     */
    protected TopologyNodeMboRemote selectedTopologyNode = null;


    /**
     * Remembers the currently selected topology node for the co-location dialog.
     *
     */
    public int colocateNode()
               throws MXException, RemoteException
    {
        String methodName = "colocateNode";
        LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

        // Get the selected node from this bean:

        selectedTopologyNode =
        	(TopologyNodeMboRemote) getMbo(currentRow);

        // Returns 1 without opening the dialog when no row is selected; the field is then null.
        if (selectedTopologyNode == null) {

            // nothing to do if no node selected:

        	return 1;
        }

        // debug:

        int topologyNodeId = selectedTopologyNode.getInt(WASMBO.A_PMZHBWTN.PMZHBWTNID.toString());
        LogHelper.debugNote(LOGGER, CLASS, "Selected TopologyNode ID is " + topologyNodeId, null);

        // done:
        LogHelper.debugExit(LOGGER, CLASS, methodName, null);
        // Returns 2 after storing the selection that ColocateNodeDialog reads through
        // getSelectedTopologyNode.
        return 2;
    }

    /**
     * Returns the selected topology node.
     * This is the node that is going to have its colocation groups changed.
     */
    public TopologyNodeMboRemote getSelectedTopologyNode()
    {
    	// Null until colocateNode has run on a selected row.
    	return selectedTopologyNode;
    }

}
