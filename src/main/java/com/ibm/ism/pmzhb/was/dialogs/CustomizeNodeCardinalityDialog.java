package com.ibm.ism.pmzhb.was.dialogs;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyCustomizationItemMbo;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

// used to allow cardinality editing of a single node item customization, after it was created
public class CustomizeNodeCardinalityDialog extends DataBean implements MboConstants {
    
    // boilerplate
    static final String IBM_COPYRIGHT = 
        "Licensed Materials - Property of IBM" + "\n" + 
        "5724-W78" + "\n" +
        "(C) Copyright IBM Corp. 2010" + "\n" + 
        "All Rights Reserved" + "\n" + 
        "US Government Users Restricted Rights - Use, duplication or" + "\n" + 
        " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /**
     * Uses the same logger name as the bean that opens this dialog, so both write to one trace.
     */
    private static final Class CLASS = CustomizeNodeCardinalityDialog.class;
    private static final String LOGGER = "maximo.application.pmzhb";

    // executes the dialog, saves, and restores the selected row of the nodes table
    @Override
    public synchronized int execute() throws MXException, RemoteException {
        // save the selected row
        DataBean varNodeCardTable = app.getDataBean("var_nodes_card_table");
        // The row is read before super.execute() and the save, and set back afterwards, because
        // either of them may change the nodes table's current row.
        int selectedRow = varNodeCardTable.getCurrentRow();
        
        int result = super.execute();
        
        // save any updates
        app.getAppBean().save();
        
        // select back the row on the table
        varNodeCardTable.setCurrentRow(selectedRow);
        
        return result;
    }

    
    /**
     * Get the MboSetRemote object for this dialog.
     * 
     * @return The MboSetRemote object for this dialog.
     * @throws psdi.util.MXException
     *             if an application-level error occurs.
     * @throws java.rmi.RemoteException
     *             if a network error occurs.
     */
    @Override
    protected psdi.mbo.MboSetRemote getMboSetRemote() throws psdi.util.MXException, java.rmi.RemoteException {

        // navigation is: topologycustomization -> customizationitem
        // 1. get parent's selected node id
        // 2. get the topology customization owning the parent's set, and its id
        // 3. query the customization items for that customization, node id and type
        // 4. return set
        
        String method = "getMboSetRemote";
        LogHelper.debugEntry(LOGGER, CLASS, "getMboSetRemote", null);
        
        // get parent's selected topologynode
        MboRemote selectedNode = ((CustomizeNodeCardinality)getParent()).getSelectedTopologyNode();
        // The parent must be a CustomizeNodeCardinality whose customizeNodeCardinality ran first;
        // otherwise selectedNode is null here.
        int topologyNodeId = selectedNode.getInt(WASMBO.A_PMZHBWTN.PMZHBWTNID.toString());
        LogHelper.debugNote(LOGGER, CLASS, "Selected TopologyNode ID is " + topologyNodeId, null);

        // get topology customization id
        MboRemote topologyCustomization = getTopologyCustomization();
        // The customization id narrows the query, because the same node id could have items under
        // other customizations.
        int topologyCustomizationId = topologyCustomization.getInt(WASMBO.A_PMZHBWTOCU.PMZHBWTOCUID.toString());
        
        // set where clause on target set
        MboSetRemote mboSet = this.getMXSession().getMboSet(WASMBO.PMZHBWTOCUI.PMZHBWTOCUI.toString());
        // Gives at most the one item created or found by the parent; for example, customization 7
        // and node 42 give "... = 7 and ... = 42 and ... = 'CARDINALITY'", assuming the enum's
        // toString is its name.
        mboSet.setWhere(
            WASMBO.A_PMZHBWTOCUI.CUSTOMIZATION_ID + " = " + topologyCustomizationId + 
            " and " + WASMBO.A_PMZHBWTOCUI.TOPOLOGY_NODE_ID + " = " + topologyNodeId +
            " and " + WASMBO.A_PMZHBWTOCUI.CUSTOMIZATION_TYPE + " = '" + TopologyCustomizationItemMbo.CustomizationType.CARDINALITY + "'"
            );
        LogHelper.debugNote(LOGGER, CLASS, "Using whereClause " + mboSet.getWhere(), null);
        
        LogHelper.debugExit(LOGGER, CLASS, "getMboSetRemote", null);
        return mboSet;
    }
    
    protected MboRemote getTopologyCustomization() throws RemoteException, MXException {
        String method = "getTopologyCustomizationId";
        LogHelper.debugEntry(LOGGER, CLASS, "getTopologyCustomizationId", null);

        // The parent's set is owned by the topology customization, the same owner the parent bean
        // uses.
        MboSetRemote mboSet = getParent().getMboSet();
        MboRemote topologyCustomization = mboSet.getOwner();
        
        LogHelper.debugExit(LOGGER, CLASS, "getTopologyCustomizationId", null);
        return topologyCustomization;
    }


}
