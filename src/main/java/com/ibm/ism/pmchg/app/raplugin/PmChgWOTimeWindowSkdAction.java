package com.ibm.ism.pmchg.app.raplugin;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;
import com.ibm.ism.pmgui.app.raplugin.PmGuiTimeWindowSkdAction;
import com.ibm.tivoli.maximo.skd.model.pmgui.raplugin.TimeWindowState;

import java.rmi.RemoteException;

import psdi.util.MXException;

public class PmChgWOTimeWindowSkdAction extends PmGuiTimeWindowSkdAction implements PmChgTimeWindowConstants{
 // Class name for logging
    private static final Class CLASS = PmChgWOTimeWindowSkdAction.class;
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    /**
     * Tasks are read through the WOACTIVITY object rather than WORKORDER.
     */
    protected String getWorkorderObjectName() {
        return "WOACTIVITY";
    }

    protected String getWorkorderFilterSqlString() {
        // This fragment is appended to an existing where clause, so it starts with "and". It
        // limits results to active task rows only.
        return "and istask=1 and status in " + WORKORDER_ACTIVE;
    }

    protected boolean isDebugEnabled() {
        return PmChgLogHelper.isDebugEnabled();
    }
    
    /** 
     * Initialize the constraint state
     * @param state the constraint state
     * @throws MXException for a model exception
     * @throws RemoteException for RMI communication exceptions
     */
    protected void initializeStateObject(TimeWindowState state) throws MXException, RemoteException {
        // Expand the root node in the tree.
        state.addExpandedNode("_ID_ROOT");
        
        // Set the description table column width so that we get a wide Description column.
        state.setDescriptionTableColumnWidth(200);
        
        // Set the debug mode
        state.setDebugMode(PmChgLogHelper.isDebugEnabled());
    }
}
