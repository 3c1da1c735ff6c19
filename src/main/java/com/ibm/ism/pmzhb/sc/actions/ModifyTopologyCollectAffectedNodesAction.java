/*
 * Adds entries to the workorder's affected-nodes set for the nodes of the service instance's
 * instantiated topology. That topology is found through the instance relation and reloaded by
 * unique id from a set fetched from the server. Creating nodes are added with state CREATING and
 * deleting nodes with state DELETING. Selected nodes keep their own current instance state and are
 * flagged IS_SELECTED. Entries are only added, nothing is removed or checked for duplicates, and
 * nothing is saved here.
 */
package com.ibm.ism.pmzhb.sc.actions;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Collects all deleting, new and selected nodes and adds them to the list of
 * affected nodes.
 */
public class ModifyTopologyCollectAffectedNodesAction implements ActionCustomClass {
	
    static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of Acme Systems\n" +
        "5724-W78\n" +
        "(C) Copyright Acme Systems 2010\n" +
        "All Rights Reserved\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        " disclosure restricted by GSA ADP Schedule Contract with Acme Systems";
	
	
	private static final Class CLASS = ModifyTopologyCollectAffectedNodesAction.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	

	public void applyCustomAction(MboRemote mbo, Object[] params)
		throws MXException, RemoteException {
		
		String methodName = "applyCustomAction"; 
		
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);
		
		// get service deployment instance
		MboRemote serviceInstance = mbo.getMboSet(
			WASMBO.R_PMZHBWLSWO.PMZHBWSERVICEINSTANCEREL.toString()).getMbo(0);

		// get copy of service topology
		MboSetRemote topologySet = serviceInstance.getMboSet(
			SCMBO.R_PMZHBSSVCI.SERVICETOPOLOGY.toString());
		// Only the unique id of this topology is used, to find the same record in mxTopologySet
		// below.
		TopologyMboRemote topology = (TopologyMboRemote)topologySet.getMbo(0);
		
		// get topology that we deep copied the service topology to
		MboSetRemote mxTopologySet = MboHelper.getMboSetFromMXServer(
			WASMBO.PMZHBWTOPO.PMZHBWTOPO.toString(), mbo);
		// The three node relations are read from this reloaded topology, not from the one reached
		// through the instance relation.
		MboRemote mxTopology = mxTopologySet.getMboForUniqueId(topology.getUniqueIDValue());
		
		// get currently affected nodes
		MboSetRemote affectedNodesSet = mbo.getMboSet("PMZHB*" + WASMBO.PMZHBWMPAN.PMZHBWMPAN);
		
		// copy all creating nodes to list of affected nodes
		MboSetRemote creatingNodes = mxTopology.getMboSet(WASMBO.R_PMZHBWTOPO.CREATING_NODES.toString());
		// Each node gets a new entry holding its unique id, so a node in two of the three
		// relations ends up with two entries.
		for (int i = 0; i < creatingNodes.count(); i++) {
			MboRemote node = creatingNodes.getMbo(i);
			MboRemote anEntry = affectedNodesSet.add();

			// The entry records the node's unique id, not a copy of the node.
			anEntry.setValue(WASMBO.A_PMZHBWMPAN.TOPOLOGY_NODE_ID.toString(), node.getUniqueIDValue());
			anEntry.setValue(WASMBO.A_PMZHBWMPAN.INSTANCE_STATE.toString(), TopologyNodeMboRemote.InstanceStates.CREATING.toString());
		}
		
		// copy all deleting nodes to list of affected nodes
		MboSetRemote deletingNodes = mxTopology.getMboSet(WASMBO.R_PMZHBWTOPO.DELETING_NODES.toString());
		// The state is set to DELETING here whatever state the node itself carries.
		for (int i = 0; i < deletingNodes.count(); i++) {
			MboRemote node = deletingNodes.getMbo(i);
			MboRemote anEntry = affectedNodesSet.add();
			
			anEntry.setValue(WASMBO.A_PMZHBWMPAN.TOPOLOGY_NODE_ID.toString(), node.getUniqueIDValue());
			anEntry.setValue(WASMBO.A_PMZHBWMPAN.INSTANCE_STATE.toString(), TopologyNodeMboRemote.InstanceStates.DELETING.toString());
		}
		
		// copy all selected nodes to list of affected nodes
		MboSetRemote selectedNodes = mxTopology.getMboSet(WASMBO.R_PMZHBWTOPO.SELECTED_NODES.toString());
		for (int i = 0; i < selectedNodes.count(); i++) {
			MboRemote node = selectedNodes.getMbo(i);
			MboRemote anEntry = affectedNodesSet.add();
			
			anEntry.setValue(WASMBO.A_PMZHBWMPAN.TOPOLOGY_NODE_ID.toString(), node.getUniqueIDValue());
			// Unlike the first two loops, the entry takes the node's own INSTANCE_STATE, so a
			// selected node with state CREATING is recorded as CREATING.
			anEntry.setValue(WASMBO.A_PMZHBWMPAN.INSTANCE_STATE.toString(), node.getString(WASMBO.A_PMZHBWTN.INSTANCE_STATE.toString()));
			// Only entries from this loop set IS_SELECTED; the creating and deleting entries leave
			// it at whatever the new mbo starts with.
			anEntry.setValue(WASMBO.A_PMZHBWMPAN.IS_SELECTED.toString(), true);
		}
		
		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
	}
	
	
}
