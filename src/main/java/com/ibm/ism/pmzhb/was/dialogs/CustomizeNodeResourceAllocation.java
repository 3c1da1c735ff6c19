/*
 * Ensures that the topology node in the current row of this table has a resource allocation
 * customization item. customizeNodeResourceAllocation stores that node in a field, and
 * CustomizeNodeResourceAllocationDialog reads it through getSelectedTopologyNode to query the item
 * it edits. CustomizeNodeResourceAllocationDialogRarTable then writes the chosen record id into
 * that item. Lookup and creation both go through the CUSTOMIZATION_ITEMS relationship of the
 * record that owns this bean's set.
 */
package com.ibm.ism.pmzhb.was.dialogs;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyCustomizationItemMbo;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

// used to lookup/create customization for a node
public class CustomizeNodeResourceAllocation extends DataBean {

	// boilerplate
	static final String IBM_COPYRIGHT =
			"Licensed Materials - Property of IBM" + "\n" + 
			"5724-W78" + "\n" +
			"(C) Copyright IBM Corp. 2010" + "\n" + 
			"All Rights Reserved" + "\n" + 
			"US Government Users Restricted Rights - Use, duplication or" + "\n" + 
			" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Class and logger name used in every debug call here.
	 */
	private static final Class CLASS = CustomizeNodeResourceAllocation.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Set from the current row by customizeNodeResourceAllocation; null until that handler runs.
	 */
	protected TopologyNodeMboRemote selectedTopologyNode = null;

	/**
	 * Returns 1 without changes when no node is in the current row, and 2 after the node's
	 * resource allocation item has been found or created.
	 */
	public int customizeNodeResourceAllocation() throws MXException, RemoteException {
		String method = "customizeNodeResourceAllocation";
		LogHelper.debugEntry(LOGGER, CLASS, "customizeNodeResourceAllocation", null);

		// get the selected node from the current row
		selectedTopologyNode = (TopologyNodeMboRemote) this.getMbo(this.currentRow);
		
		if (selectedTopologyNode == null) {
			return 1;
		}
		
		int topologyNodeId = selectedTopologyNode.getInt(WASMBO.A_PMZHBWTN.PMZHBWTNID.toString());
		LogHelper.debugNote(LOGGER, CLASS, "Selected TopologyNode ID is " + topologyNodeId, null);

		// check if we already have a customization record for this one
		MboRemote topologyCustomization = getTopologyCustomization();
		// Only an item that matches both this node and the RESOURCE_ALLOCATION type counts, so a
		// cardinality item for the same node does not stop a new one being created.
		MboRemote ci = getCustomizationItem(topologyCustomization, topologyNodeId);
		if (ci == null) {
			LogHelper.debugNote(LOGGER, CLASS, "Customization Item for TopologyNode does not exist. Creating new one.", null);
			createCustomizationItem(topologyCustomization, topologyNodeId);
		}
		else {
			LogHelper.debugNote(LOGGER, CLASS, "Customization Item for TopologyNode already exists.", null);
			// For an item that already exists, the owning customization is marked modified anyway.
			getTopologyCustomization().setModified(true);
		}
		
		LogHelper.debugExit(LOGGER, CLASS, "customizeNodeResourceAllocation", null);
		return 2;
	}

	/**
	 * Returns the owner of this bean's own set, the topology customization that holds the nodes.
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
	 * The starting value of -1 is replaced by the owner's SERVICE_INSTANCE_ID.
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
		// Node id 7 becomes the key value "7"; the second key value is the RESOURCE_ALLOCATION
		// type string.
		String[] integrationKeyValues = {""+topologyNodeId, TopologyCustomizationItemMbo.CustomizationType.RESOURCE_ALLOCATION.toString()};
		// Returns null when no item matches both keys.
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
		// The new item is added through the owner's items relationship and gets only the node id
		// and type here.
		MboRemote ci = ciSet.add();
		ci.setValue(WASMBO.A_PMZHBWTOCUI.TOPOLOGY_NODE_ID.toString(), topologyNodeId);
		ci.setValue(WASMBO.A_PMZHBWTOCUI.CUSTOMIZATION_TYPE.toString(), TopologyCustomizationItemMbo.CustomizationType.RESOURCE_ALLOCATION.toString());
		// The parent bean is saved right away, and the row saved before the add is selected again
		// afterwards, so the same node stays current.
		this.getParent().save();
		
		// restore selected row
		this.select(selectedRow);

		LogHelper.debugExit(LOGGER, CLASS, "createCustomizationItem", null);
		return ci;
	}

	/**
	 * Read by the dialog bean to get the id of the node it queries.
	 */
	public TopologyNodeMboRemote getSelectedTopologyNode() {
		return selectedTopologyNode;
	}
}
