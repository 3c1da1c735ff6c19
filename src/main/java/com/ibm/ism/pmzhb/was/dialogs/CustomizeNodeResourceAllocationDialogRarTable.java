package com.ibm.ism.pmzhb.was.dialogs;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

// nested RAR table of the resource allocation dialog
public class CustomizeNodeResourceAllocationDialogRarTable extends DataBean implements MboConstants {

	// boilerplate
	static final String IBM_COPYRIGHT = 
	"Licensed Materials - Property of IBM" + "\n" + 
	"5724-W78" + "\n" +
	"(C) Copyright IBM Corp. 2010" + "\n" + 
	"All Rights Reserved" + "\n" + 
	"US Government Users Restricted Rights - Use, duplication or" + "\n" + 
	" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * CLASS and LOGGER group this table's trace output under the shared pmzhb logger.
	 */
	private static final Class CLASS = CustomizeNodeResourceAllocationDialogRarTable.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	// select the clicked record on the nested RAR table, to be edited on the parent dialog
	// pre: parent's MBO is TopologyCustomizationItemMBO
	public int selectrecord() throws MXException, RemoteException {
		String method = "selectrecord";
		LogHelper.debugEntry(LOGGER, CLASS, method, null);

		// which row was selected?
		WebClientEvent event=clientSession.getCurrentEvent();
		// The row comes from the click event, not from the current row, so the record clicked is
		// the one used.
		int row=this.getRowIndexFromEvent(event);

		// Throws if the row index has no MBO, because getString is called on the result without a
		// check.
		MboRemote selectedRar = this.getMbo(row);
		LogHelper.debugNote(LOGGER, CLASS, "Selected row: " + row + "; RAR: " + selectedRar.getString(WASMBO.A_PMZHBWRAR.DESCRIPTION.toString()), null);
		
        // get the parent - CustomizeNodeResourceAllocationDialog
        DataBean dialogBean= this.getParent().getParent();
        
        // get the parent's MBO - should be a TopologyCustomizationItemMBO
        MboRemote tocui = dialogBean.getMbo();
        // Two levels up is the resource allocation dialog bean; this assumes the table sits
        // directly in it.
        LogHelper.debugNote(LOGGER, CLASS, "Parent's MBO: " + tocui.getClass().getName(), null);
        
        // set the customization item's ID...
        tocui.setValue(WASMBO.A_PMZHBWTOCUI.RESOURCE_ALLOCATION_RECORD_ID.toString(), selectedRar.getUniqueIDValue());
        
        // close dialog
        WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(),null, clientSession));

        // execute the parent dialog to persist the change
        dialogBean.execute();
        
		// The dialog is closed first, then executed, which saves the chosen record id and restores
		// the nodes table row.
		LogHelper.debugExit(LOGGER, CLASS, "selectrecord", null);
		return 1;
	}
}
