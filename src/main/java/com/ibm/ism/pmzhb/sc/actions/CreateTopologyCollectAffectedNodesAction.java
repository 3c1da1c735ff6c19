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
 * Collects the creating nodes of the service instance's topology and adds them
 * to the list of affected nodes of the landscape workorder.
 */
public class CreateTopologyCollectAffectedNodesAction implements
		ActionCustomClass {
	
    static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of Acme Systems\n" +
        "5724-W78\n" +
        "(C) Copyright Acme Systems 2010\n" +
        "All Rights Reserved\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        " disclosure restricted by GSA ADP Schedule Contract with Acme Systems";
	
	
	private static final Class CLASS = CreateTopologyCollectAffectedNodesAction.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	

	/**
	 * Adds one affected-node entry per creating node of the instantiated topology; runs on the
	 * landscape workorder, and nothing is removed or deduplicated, so running it twice adds every
	 * node twice.
	 */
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
		// Only the first topology is used; this record serves just for its unique id, the writable
		// record is looked up again below.
		TopologyMboRemote topology = (TopologyMboRemote)topologySet.getMbo(0);
		
		// get topology that we deep copied the service topology to
		MboSetRemote mxTopologySet = MboHelper.getMboSetFromMXServer(
			WASMBO.PMZHBWTOPO.PMZHBWTOPO.toString(), mbo);
		// Looking up by unique id in a set from the server gives the deep-copied topology itself
		// rather than the relationship copy, so its creating nodes reflect the instantiation.
		MboRemote mxTopology = mxTopologySet.getMboForUniqueId(topology.getUniqueIDValue());
		
		// get currently affected nodes
		MboSetRemote affectedNodesSet = mbo.getMboSet("PMZHB*" + WASMBO.PMZHBWMPAN.PMZHBWMPAN);
		
		// copy all creating nodes to list of affected nodes
		MboSetRemote creatingNodes = mxTopology.getMboSet(
				WASMBO.R_PMZHBWTOPO.CREATING_NODES.toString());
		// The count is read once before the loop; nodes added to the set during the loop would not
		// be visited.
		int count = creatingNodes.count();
		
		for (int i = 0; i < count; i++) {
			MboRemote node = creatingNodes.getMbo(i);
			MboRemote anEntry = affectedNodesSet.add();

			anEntry.setValue(WASMBO.A_PMZHBWMPAN.TOPOLOGY_NODE_ID.toString(), node.getUniqueIDValue());
			// Every entry is marked CREATING regardless of the node's own state field.
			anEntry.setValue(WASMBO.A_PMZHBWMPAN.INSTANCE_STATE.toString(), TopologyNodeMboRemote.InstanceStates.CREATING.toString());
		}
		
		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
	}
	
	
}
