/*
 * Checks, when a landscape work order runs this action, that each topology node whose cardinality
 * or resource allocation can vary has a matching customization item. If one is missing, it logs an
 * error note and throws an application exception. applyCustomAction reads the internal state of
 * the service instance's topology to choose a path. An instantiated topology is checked against
 * the work order's own customization record and its modified-node relationships. Any other state
 * is checked against the service definition's template topology and the service instance's
 * customization. Both paths pass each node to the same two per-node checks, and the first node
 * that lacks an item stops the run.
 */
package com.ibm.ism.pmzhb.was.actions;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyCustomizationMbo;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Validates that all necessary customizations for the request have been
 * performed (when required a WO is to stop until all customizations are carried out).
 */
public class TopologyCustomizationValidationAction implements ActionCustomClass {
	static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of Example Vendor\n" +
		"5724-W78\n" +
		"(C) Copyright Example Vendor 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - " +
		"Use, duplication or\n disclosure restricted by GSA ADP " +
		"Schedule Contract with Example Vendor.";

	/**
	 * Class and logger name are passed to every LogHelper call, so the entry, exit and error notes
	 * of this action go to one logger.
	 */
	private final static Class CLASS = TopologyCustomizationValidationAction.class;
	private final static String LOGGER = "maximo.application.pmzhb";
	
	/**
	 *
	 * @see ActionCustomClass#applyCustomAction(MboRemote mbo, Object[] params)
	 */
	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
		final String $METHOD = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);
		
		// Any other kind of record is ignored, and the action returns without checking anything.
		if (mbo instanceof LandscapeWorkorderMboRemote) {
			LandscapeWorkorderMboRemote lswo = (LandscapeWorkorderMboRemote) mbo;

			MboRemote serviceInstance = mbo.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWSERVICEINSTANCEREL.toString()).getMbo(0);
			MboRemote topologyInstance = serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCD.SERVICETOPOLOGY.toString()).getMbo(0);
			
			// The state is compared ignoring case; null or any value other than INSTANTIATED leads
			// to the initialization check.
			String internalState = topologyInstance.getString(WASMBO.A_PMZHBWTOPO.INTERNAL_STATE.toString());
			
			if (internalState != null && internalState.equalsIgnoreCase(TopologyMboRemote.InternalState.INSTANTIATED.toString())) {
				this.validateCustomizationForModification(lswo);
			} else {
				this.validateCustomizationForInitialization(lswo);
			}
		}

		LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
	}

	private void validateCustomizationForInitialization(LandscapeWorkorderMboRemote lswo) throws RemoteException, MXException {
		final String $METHOD = "validateCustomizationForInitialization";
		LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

		// Nodes come from the template topology reached through the service definition, but items
		// are looked up on the service instance's customization, so both relationships must yield
		// a first record.
		MboRemote serviceDefinition = lswo.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWSERVICEDEFINITIONREL.toString()).getMbo(0);
		MboRemote serviceInstance = lswo.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWSERVICEINSTANCEREL.toString()).getMbo(0);

		MboRemote topology = serviceDefinition.getMboSet(SCMBO.R_PMZHBSSVCD.SERVICETOPOLOGY.toString()).getMbo(0);
		MboRemote topologyCustomization = serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.TOPOLOGYCUSTOMIZATION.toString()).getMbo(0);

		// Cardinality and resource-allocation nodes come from two separate relationships; a node
		// in both is checked once for each kind.
		MboSetRemote variableNodesCard = topology.getMboSet(WASMBO.R_PMZHBWTOPO.VARIABLE_NODES_CARDINALITY.toString());
		for (int i = 0; i < variableNodesCard.count(); i++) {
			TopologyNodeMboRemote node = (TopologyNodeMboRemote) variableNodesCard.getMbo(i);
			this.validateCardinalityCustomization(node, topologyCustomization);
		}

		MboSetRemote variableNodesRar = topology.getMboSet(WASMBO.R_PMZHBWTOPO.VARIABLE_NODES_RESOURCE_ALLOCATION.toString());
		for (int i = 0; i < variableNodesRar.count(); i++) {
			TopologyNodeMboRemote node = (TopologyNodeMboRemote) variableNodesRar.getMbo(i);
			this.validateResourceAllocationCustomization(node, topologyCustomization);
		}

		LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
	}
	
	private void validateCustomizationForModification(LandscapeWorkorderMboRemote lswo) throws RemoteException, MXException {
		final String $METHOD = "validateCustomizationForModification";
		LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

		// For modification the customization is read straight from the work order through this
		// relationship name, and the node lists come from that customization's modified-node
		// relationships rather than from the template topology.
		MboSetRemote customizationSet = lswo.getMboSet("PMZHB*" + WASMBO.PMZHBWTOCU.PMZHBWTOCU);
		MboRemote topologyCustomization = customizationSet.getMbo(0);
		
		MboSetRemote variableNodesCard = topologyCustomization.getMboSet(WASMBO.R_PMZHBWTOCU.VAR_NODES_CARD_MOD.toString());
		for (int i = 0; i < variableNodesCard.count(); i++) {
			TopologyNodeMboRemote node = (TopologyNodeMboRemote) variableNodesCard.getMbo(i);
			this.validateCardinalityCustomization(node, topologyCustomization);
		}

		MboSetRemote variableNodesRar = topologyCustomization.getMboSet(WASMBO.R_PMZHBWTOCU.VAR_NODES_RES_ALLOC_MOD.toString());
		for (int i = 0; i < variableNodesRar.count(); i++) {
			TopologyNodeMboRemote node = (TopologyNodeMboRemote) variableNodesRar.getMbo(i);
			this.validateResourceAllocationCustomization(node, topologyCustomization);
		}
		
		LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
	}
	
	private void validateCardinalityCustomization(
			TopologyNodeMboRemote node,
			MboRemote topologyCustomization
	) throws RemoteException, MXException {
		final String $METHOD = "validateCardinalityCustomization";
		LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);
		
		// A node needs a cardinality choice only when its count can vary: min 1 and max 3 must be
		// customized, while min 2 and max 2 with no unbounded flag is fixed and skipped.
		int minCard = node.getInt(WASMBO.A_PMZHBWTN.MIN_CARDINALITY.toString());
		int maxCard = node.getInt(WASMBO.A_PMZHBWTN.MAX_CARDINALITY.toString());
		boolean maxCardUnbounded = node.getBoolean(WASMBO.A_PMZHBWTN.MAX_CARDINALITY_UNBOUNDED.toString());
		
		if (maxCardUnbounded || minCard != maxCard) {
			// The item is found by the node's unique ID; a missing item and an item with an empty
			// cardinality fail the same way.
			MboRemote ci = TopologyCustomizationMbo.getCardinalityCustomizationItem(topologyCustomization, node.getUniqueIDValue());
			
			if (ci == null || ci.isNull(WASMBO.A_PMZHBWTOCUI.CARDINALITY.toString())) {
				// The service instance is fetched only after a failure is known, and only for the
				// log note and message parameters.
				MboRemote serviceInstance = topologyCustomization.getMboSet(WASMBO.R_PMZHBWTOPO.SERVICE_INSTANCE.toString()).getMbo(0);
				LogHelper.errorNote(LOGGER, CLASS, "No customization item found for node with variable cardinality. " +
						"TopologyNode ID: " + node.getUniqueIDValue() + "; " +
						"ServiceInstance ID: " + serviceInstance.getUniqueIDValue(), null);
				// CTJZH3200E takes node name, node ID, service instance name and service instance
				// ID in that order; the throw ends the caller's loop, so later nodes are not
				// checked.
				throw new PmZhbApplicationException("ctjzh", "CTJZH3200E", new Object[] { 
						node.getString(WASMBO.A_PMZHBWTN.NAME.toString()), node.getUniqueIDValue(),
						serviceInstance.getString(SCMBO.A_PMZHBSSVCI.NAME.toString()), serviceInstance.getUniqueIDValue()
				});
			}
		}
		
		LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
	}
	
	private void validateResourceAllocationCustomization(
			TopologyNodeMboRemote node,
			MboRemote topologyCustomization
	) throws RemoteException, MXException {
		final String $METHOD = "validateResourceAllocationCustomization";
		LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

		// Unlike the cardinality check, no min/max test guards this one: every node passed in must
		// have an item with a resource allocation record ID.
		MboRemote ci = TopologyCustomizationMbo.getResourceAllocationCustomizationItem(topologyCustomization, node.getUniqueIDValue());
		
		if (ci == null || ci.isNull(WASMBO.A_PMZHBWTOCUI.RESOURCE_ALLOCATION_RECORD_ID.toString())) {
			MboRemote serviceInstance = topologyCustomization.getMboSet(WASMBO.R_PMZHBWTOPO.SERVICE_INSTANCE.toString()).getMbo(0);
			LogHelper.errorNote(LOGGER, CLASS, "No customization item found for node with variable resource allocation. " +
					"TopologyNode ID: " + node.getUniqueIDValue() + "; " +
					"ServiceInstance ID: " + serviceInstance.getUniqueIDValue(), null);
			// CTJZH3201E takes the same four parameters, in the same order, as the cardinality
			// message.
			throw new PmZhbApplicationException("ctjzh", "CTJZH3201E", new Object[] { 
					node.getString(WASMBO.A_PMZHBWTN.NAME.toString()), node.getUniqueIDValue(),
					serviceInstance.getString(SCMBO.A_PMZHBSSVCI.NAME.toString()), serviceInstance.getUniqueIDValue()
			});
		}

		LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
	}
}
