/*
 * Ensures that the topology node in the current row of this table has a cardinality customization
 * item. customizeNodeCardinality stores that node in a field, and CustomizeNodeCardinalityDialog
 * reads it through getSelectedTopologyNode to build its query, so the dialog depends on this
 * handler having run first. The item is looked up, and if missing added, in the
 * CUSTOMIZATION_ITEMS relationship of the record that owns this bean's set. refreshNodesTable
 * rebuilds and re-renders the table.
 */
package com.ibm.ism.pmzhb.was.dialogs;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyCustomizationItemMbo;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.util.LogHelper;

import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

// used to lookup/create customization for a node
public class CustomizeNodeCardinality extends DataBean
{
	// boilerplate
	static final String IBM_COPYRIGHT =
			"Licensed Materials - Property of IBM" + "\n" + 
			"5724-W78" + "\n" +
			"(C) Copyright IBM Corp. 2010" + "\n" + 
			"All Rights Reserved" + "\n" + 
			"US Government Users Restricted Rights - Use, duplication or" + "\n" + 
			" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Class and logger name passed to every LogHelper call in this bean.
	 */
	private static final Class CLASS = CustomizeNodeCardinality.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Null until customizeNodeCardinality runs; it keeps the last clicked node after the handler
	 * returns.
	 */
	protected TopologyNodeMboRemote selectedTopologyNode = null;

	/**
	 * Returns 1 when the current row holds no node, and 2 once the node's cardinality item exists,
	 * whether it was found or created here.
	 */
	public int customizeNodeCardinality() throws MXException, RemoteException {
		String method = "customizeNodeCardinality";
		LogHelper.debugEntry(LOGGER, CLASS, "customizeNodeCardinality", null);

		// get the selected node from the current row
		selectedTopologyNode = (TopologyNodeMboRemote) this.getMbo(this.currentRow);
		
		// Returns here before the item lookup, so nothing is created and the debug exit is not
		// logged.
		if (selectedTopologyNode == null) {
			return 1;
		}
		
		int topologyNodeId = selectedTopologyNode.getInt(WASMBO.A_PMZHBWTN.PMZHBWTNID.toString());
		LogHelper.debugNote(LOGGER, CLASS, "Selected TopologyNode ID is " + topologyNodeId, null);

		// check if we already have a customization record for this one
		MboRemote topologyCustomization = getTopologyCustomization();
		// The owner is fetched once and passed to both the lookup and the create, so both work on
		// the same items relationship.
		MboRemote ci = getCustomizationItem(topologyCustomization, topologyNodeId);
		if (ci == null) {
			LogHelper.debugNote(LOGGER, CLASS, "Customization Item for TopologyNode does not exist. Creating new one.", null);
			createCustomizationItem(topologyCustomization, topologyNodeId);
		}
		else {
			LogHelper.debugNote(LOGGER, CLASS, "Customization Item for TopologyNode already exists.", null);
			// Even when nothing changes, the owner is fetched again and marked modified, so the
			// existing item still counts as an edit.
			getTopologyCustomization().setModified(true);
		}
		
		LogHelper.debugExit(LOGGER, CLASS, "customizeNodeCardinality", null);
		return 2;
	}

	/**
	 * The nodes in this bean's set are children of a topology customization, so the set's owner is
	 * that record.
	 */
	protected MboRemote getTopologyCustomization() throws RemoteException, MXException {
		String method = "getTopologyCustomizationId";
		LogHelper.debugEntry(LOGGER, CLASS, "getTopologyCustomizationId", null);

		MboSetRemote mboSet = getMboSet();
		MboRemote topologyCustomization = mboSet.getOwner();
		
		LogHelper.debugExit(LOGGER, CLASS, "getTopologyCustomizationId", null);
		return topologyCustomization;
	}

	/**
	 * The -1 default is always overwritten by the owner's SERVICE_INSTANCE_ID value.
	 */
	protected int getServiceInstanceId() throws RemoteException, MXException {
		String method = "getServiceInstanceId";
		LogHelper.debugEntry(LOGGER, CLASS, "getServiceInstanceId", null);
		
		int serviceInstanceId = -1;
		// get owner topology customization
		MboSetRemote mboSet = getMboSet();
		MboRemote topologyCustomization = mboSet.getOwner();

		// get the serviceinstance id
		serviceInstanceId = topologyCustomization.getInt(WASMBO.A_PMZHBWTOCU.SERVICE_INSTANCE_ID.toString());
		
		// done
		LogHelper.debugExit(LOGGER, CLASS, "getServiceInstanceId", null);
		return serviceInstanceId;
	}

	// low-level method
	protected MboRemote getCustomizationItem(MboRemote topologyCustomization, int topologyNodeId) throws MXException, RemoteException {
		String method = "getCustomizationItem";
		LogHelper.debugEntry(LOGGER, CLASS, "getCustomizationItem", null);
		
		// get the topology customization items set, looking for the item with this nodeid
		MboSetRemote ciSet = topologyCustomization.getMboSet(WASMBO.R_PMZHBWTOCU.CUSTOMIZATION_ITEMS.toString());
		String[] integrationKeys = {WASMBO.A_PMZHBWTOCUI.TOPOLOGY_NODE_ID.toString(), WASMBO.A_PMZHBWTOCUI.CUSTOMIZATION_TYPE.toString()};
		// Integration keys are matched as strings, so node id 42 is passed as "42", paired with
		// the CARDINALITY type string.
		String[] integrationKeyValues = {""+topologyNodeId, TopologyCustomizationItemMbo.CustomizationType.CARDINALITY.toString()};
		// A null result means no cardinality item exists yet for this node, and
		// customizeNodeCardinality then creates one.
		MboRemote ci = ciSet.findByIntegrationKey(integrationKeys, integrationKeyValues);

		LogHelper.debugExit(LOGGER, CLASS, "getCustomizationItem", null);
		return ci;
	}

	// low-level method
	protected MboRemote createCustomizationItem(MboRemote topologyCustomization, int topologyNodeId) throws RemoteException, MXException {
		String method = "createCustomizationItem";
		LogHelper.debugEntry(LOGGER, CLASS, "createCustomizationItem", null);

		// save current row
		int selectedRow = this.currentRow;
		
		// add a new item for this nodeid to the topology customization items set
		MboSetRemote ciSet = topologyCustomization.getMboSet(WASMBO.R_PMZHBWTOCU.CUSTOMIZATION_ITEMS.toString());
		// The row is added through the owner's relationship, so the new item belongs to that
		// customization.
		MboRemote ci = ciSet.add();
		ci.setValue(WASMBO.A_PMZHBWTOCUI.TOPOLOGY_NODE_ID.toString(), topologyNodeId);
		ci.setValue(WASMBO.A_PMZHBWTOCUI.CUSTOMIZATION_TYPE.toString(), TopologyCustomizationItemMbo.CustomizationType.CARDINALITY.toString());
		// The parent bean is saved at once, so the item is stored before the dialog queries for
		// it; afterwards the remembered row is selected again.
		this.getParent().save();
		
		// restore selected row
		this.select(selectedRow);

		LogHelper.debugExit(LOGGER, CLASS, "createCustomizationItem", null);
		return ci;
	}

	public TopologyNodeMboRemote getSelectedTopologyNode() {
		return selectedTopologyNode;
	}
	
	public int refreshNodesTable() throws MXException, RemoteException {
		final String METHOD = "refreshNodesTable";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// Clears the bean and fetches its rows again before the table refresh and reload, so the
		// table shows data read fresh.
		this.fireDataChangedEvent();
		this.reset();
		this.clearBean();
		fetchTableData();
		this.refreshTable();
		this.reloadTable();

		// set marker
		app.setRefreshCanvas(true);
		app.setReload(true);
		
		// DO render
		try {
			// render runs after the refresh and reload flags are set, so it draws the whole page
			// again.
			app.render();
		} 
		catch (NoSuchMethodException e) {
			// Reflection errors from render are only printed, and the method still returns 1.
			e.printStackTrace();
		} 
		catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return 1;
	}
	
}
