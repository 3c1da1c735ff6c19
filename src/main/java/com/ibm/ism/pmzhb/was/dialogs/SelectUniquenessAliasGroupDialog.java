/*
 * Lets the user pick an alias-type attribute uniqueness group from the same topology as the record
 * shown in the parent bean, and stores that group's id on the record. getMboSetRemote lists the
 * candidate groups. selectrecord writes the chosen id, closes the dialog and calls execute, which
 * refreshes the parent table.
 */
package com.ibm.ism.pmzhb.was.dialogs;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.topology.AttributeUniquenessGroupMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * Dialog to select the Alias group
 */
public class SelectUniquenessAliasGroupDialog extends DataBean implements MboConstants {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n5724-W78\n(C) " +
			"Copyright Sample Vendor Inc. 2010\nAll Rights Reserved\nUS Government Users Restricted " +
			"Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule " +
			"Contract with Sample Vendor Inc.";
    private static final Class CLASS = SelectUniquenessAliasGroupDialog.class;
    private static final String LOGGER = "maximo.application.pmzhb";
    
	/**
	 * Constructor
	 */
	public SelectUniquenessAliasGroupDialog() {
		super();
	}

	
	/**
	 * After super.execute, the parent is reset, its table reloaded and a data-changed event fired,
	 * so the parent table shows the newly assigned group.
	 */
	@Override
	public synchronized int execute() throws MXException, RemoteException {
		final String methodName = "execute";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);
		
		int result = super.execute();
		getParent().reset();
		getParent().reloadTable();
		getParent().fireDataChangedEvent();

		
		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
		return result;
	}


	/**
	 * Keeps groups whose topology id equals the parent record's and whose TYPE equals the
	 * synonymdomain value mapped to ALIAS_GROUP in domain PMZHBWATUGTY; for topology 7 the first
	 * test is "= 7". The set name ends with the parent record's unique id, so each record uses its
	 * own name.
	 */
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		final String methodName = "getMboSetRemote";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);
		MboSetRemote mboSet = null;

		// get TOPOLOGY ID
		MboRemote udef = getParent().getMbo();
		
		long topologyId = udef.getLong(WASMBO.A_PMZHBWATUD.TOPOLOGY_ID.toString());
		
		mboSet = udef.getMboSet(WASMBO.PMZHBWATUG.PMZHBWATUG.toString() + udef.getUniqueIDValue(), WASMBO.PMZHBWATUG.PMZHBWATUG.toString(), 
				WASMBO.A_PMZHBWATUG.TOPOLOGY_ID + " = " + topologyId + " and " + WASMBO.A_PMZHBWATUG.TYPE + " = " +
				"(select value from synonymdomain where domainid = '" + "PMZHBWATUGTY" + "' and " +
				"maxvalue = '" + AttributeUniquenessGroupMboRemote.UniquenessGroupType.ALIAS_GROUP + "')");

		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
		return mboSet;
		
	}	
	
	/**
	 * select the group
	 */
	public int selectrecord() throws MXException, RemoteException{
		final String methodName = "selectrecord";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);
		
		WebClientEvent event=clientSession.getCurrentEvent();
		int row=getRowIndexFromEvent(event);
		
		// Set the alias group
		MboRemote group = (MboRemote) this.getMbo(row);
		
		MboRemote udef = getParent().getMbo();
		
		// The chosen group's unique id goes into ATTR_NAME_ALIAS_GROUP_ID on the parent record;
		// the parent refresh follows in execute.
		udef.setValue(WASMBO.A_PMZHBWATUD.ATTR_NAME_ALIAS_GROUP_ID.toString(), group.getUniqueIDValue());
		
		WebClientRuntime.sendEvent(new WebClientEvent("dialogclose",app.getCurrentPageId(),null,clientSession));
		int result = execute();
		
		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
		return result;
	}
}
