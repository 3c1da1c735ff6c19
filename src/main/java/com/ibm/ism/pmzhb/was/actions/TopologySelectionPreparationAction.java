/*
 * Marks topology nodes as selected according to values the requester entered in the landscape work
 * order's input container. applyCustomAction indexes the service instance's topology nodes by
 * unique ID and then walks the management plan's topology requirements. For each requirement that
 * asks for selection for modification or deletion and points at a template node,
 * getNodeRequestedSelection reads the requested node ID from the input container through
 * readInputContainer. It uses the attribute name stored on the template node. IS_SELECTED is set
 * to true only on the group instance of that template node whose ID matches the request; any other
 * case leaves the nodes unchanged.
 */
package com.ibm.ism.pmzhb.was.actions;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.common.UUID;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanMboRemote;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanTopologyRequirementMboRemote;
import com.ibm.ism.pmzhb.sc.app.RequiredInstanceState;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyInstanceHelper;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Sets the "selected" attribute in some Topology nodes to reflect the selections
 * asked by the user in the work order's input container.
 */
public class TopologySelectionPreparationAction implements ActionCustomClass {
	static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of Example Vendor\n" +
		"5724-W78\n" +
		"(C) Copyright Example Vendor 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - " +
		"Use, duplication or\n disclosure restricted by GSA ADP " +
		"Schedule Contract with Example Vendor.";

	private final static Class CLASS = TopologySelectionPreparationAction.class;
	private final static String LOGGER = "maximo.application.pmzhb";
	
	/**
	 *
	 * @see ActionCustomClass#applyCustomAction(MboRemote mbo, Object[] params)
	 */
	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
		final String $METHOD = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

		if (mbo instanceof LandscapeWorkorderMboRemote) {
			LandscapeWorkorderMboRemote lswo = (LandscapeWorkorderMboRemote) mbo;
			
			MboRemote serviceInstance = lswo.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWSERVICEINSTANCEREL.toString()).getMbo(0);
			TopologyMboRemote topologyInstance = (TopologyMboRemote) serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.SERVICETOPOLOGY.toString()).getMbo(0);

			ManagementPlanMboRemote managementPlan = (ManagementPlanMboRemote) lswo.getMboSet("PMZHB@PMZHBSMPLN").getMbo(0);
			
			// Prepare map for efficient lookup
			MboSetRemote nodesSet = topologyInstance.getMboSet(WASMBO.R_PMZHBWTOPO.NODES.toString());
			// Nodes are indexed once by unique ID so a matching group instance can be mapped back
			// to the record in the topology's own NODES set, which is where the flag is set.
			Map<Long, MboRemote> nodesById = new HashMap<Long, MboRemote>(nodesSet.count());
			for (int i = 0; i < nodesSet.count(); i++) {
				MboRemote node = nodesSet.getMbo(i);
				nodesById.put(node.getUniqueIDValue(), node);
			}
			
			MboSetRemote topoReqs = managementPlan.getMboSet(SCMBO.R_PMZHBSMPLN.TOPOLOGY_REQUIREMENTS.toString());
			if (topoReqs.count() > 0) {
				LogHelper.debugNote(LOGGER, CLASS, "ManagementPlan has " + topoReqs.count() + " TopologyRequirements.", null);
				for (int i = 0; i < topoReqs.count(); i++) {
					ManagementPlanTopologyRequirementMboRemote topoReq = (ManagementPlanTopologyRequirementMboRemote) topoReqs.getMbo(i);
					String requiredInstanceState = topoReq.getString(SCMBO.A_PMZHBSMPTR.REQUIRED_INSTANCE_STATE.toString());
					LogHelper.debugNote(LOGGER, CLASS, "TopologyRequirement required instance state: " + requiredInstanceState, null);
					// The stored state is converted through the PMZHBSMPTRTY value list to its
					// internal value before comparing. Only SELFORMOD and SELFORDEL requirements
					// go further; all others are passed over.
					String __requiredInstanceState = ((Mbo) topoReq).getTranslator().toInternalString("PMZHBSMPTRTY", requiredInstanceState);
					if (__requiredInstanceState.equalsIgnoreCase(RequiredInstanceState.SELFORMOD.toString()) || __requiredInstanceState.equalsIgnoreCase(RequiredInstanceState.SELFORDEL.toString())) {
						if (!topoReq.isNull(SCMBO.A_PMZHBSMPTR.PMZHBWTNID.toString())) {
							LogHelper.debugNote(LOGGER, CLASS, "Processing ManagementPlanTopologyRequirement using a template node pointer.", null);
							long refNodeId = topoReq.getLong(SCMBO.A_PMZHBSMPTR.PMZHBWTNID.toString());
							LogHelper.debugNote(LOGGER, CLASS, "Node referenced by topology requirement is: " + refNodeId, null);
							// A fresh UUID names this ad hoc relationship, whose where clause
							// filters the template node table to the referenced ID.
							MboSetRemote refNodeSet = topoReq.getMboSet(UUID.getUUID(), WASMBO.PMZHBWTN.PMZHBWTN.toString(), WASMBO.A_PMZHBWTN.PMZHBWTNID + " = " + refNodeId);
							if (refNodeSet.count() > 0) {
								TopologyNodeMboRemote refNode = (TopologyNodeMboRemote) refNodeSet.getMbo(0);
								
								// Check a selected attribute value in request
								Integer requestedSelection = this.getNodeRequestedSelection(refNode, lswo);
								// Null means there is no request: the template node has no
								// selector attribute, the input has no value for it, or the value
								// did not parse.
								if (requestedSelection != null) {
									LogHelper.debugNote(LOGGER, CLASS, "Found requested selection node ID:" + requestedSelection, null);
									// The requested value is an instance node ID, not the template
									// ID. For example, for template node 100 with instances 501
									// and 502, a request of 502 selects only 502.
									List<TopologyNodeMboRemote> groupNodeInstances = TopologyInstanceHelper.getGroupTemplateNodeInstances(refNode, true);
									for (TopologyNodeMboRemote gInstNode : groupNodeInstances) {
										if (gInstNode.getUniqueIDValue() == requestedSelection.longValue()) {
											LogHelper.debugNote(LOGGER, CLASS,
													"Node requested for selection is an instance of the node referenced by the topology requirement. Selecting it.", null);
											nodesById.get(gInstNode.getUniqueIDValue()).setValue(WASMBO.A_PMZHBWTN.IS_SELECTED.toString(), true);
											// The scan stops at the first instance whose ID
											// matches.
											break;
										}
									}
								}
							} else {
								// A pointer to a node that cannot be found is only logged, and
								// processing moves on to the next requirement.
								LogHelper.errorNote(LOGGER, CLASS, "Node referenced by topology requirement not found!", null);
							}
						}
					}
				}
			}
		}
		
		LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
	}
	
	/**
	 * Find requested selection for a node
	 */
	private Integer getNodeRequestedSelection(TopologyNodeMboRemote node, LandscapeWorkorderMboRemote lswo) throws RemoteException, MXException {
		final String $METHOD = "getNodeRequestedSelection";
		LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);
		
		Integer requestedSelection = null;
		
		// SELECTABLE_BY_ATTR names the input container entry that holds the requested node; an
		// empty value means the node cannot be selected by request.
		String attrName = node.getString(WASMBO.A_PMZHBWTN.SELECTABLE_BY_ATTR.toString());
		if (!StringUtil.isEmpty(attrName)) {
			LogHelper.debugNote(LOGGER, CLASS, "Node can be selected by request attribute " + attrName, null);
			// The input container is read again for every node that has a selector attribute.
			Map<String,String> inputMap = this.readInputContainer(lswo);
			if (inputMap.containsKey(attrName)) {
				String valueStr = inputMap.get(attrName);
				LogHelper.debugNote(LOGGER, CLASS, "Got value for attribute: " + valueStr, null);
				
				try {
					// The string is parsed with the work order passed along and then narrowed with
					// intValue, so only IDs in the int range can match later.
					requestedSelection = StringUtil.getNumberFromString(valueStr, lswo).intValue();
				} catch (ParseException e) {
					// A parse failure is logged and treated as no request, so the action does not
					// fail.
					LogHelper.logException(LOGGER, CLASS, "Error while parsing number string", e);
					requestedSelection = null;
				}
			}
		}

		LogHelper.debugExit(LOGGER, CLASS, $METHOD, "" + requestedSelection);
		return requestedSelection;
	}
	
	/**
	 * Read pairs of (attr,value) from a WO's input container
	 */
	private Map<String,String> readInputContainer(MboRemote wo) throws RemoteException, MXException {
		MboSetRemote icSet = wo.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWINPUTCONTREL.toString());
		Map<String,String> inputMap = new HashMap<String, String>(icSet.count());
		for (int i = 0; i < icSet.count(); i++) {
			MboRemote ic = icSet.getMbo(i);
			String name = ic.getString(WASMBO.A_PMZHBCINPUTCONTAINER.NAME.toString());
			// Entries with a null text value are left out, so their names are missing from the
			// map; when two entries share a name, the later one in the set replaces the earlier
			// one.
			if (!ic.isNull(WASMBO.A_PMZHBCINPUTCONTAINER.ALNVALUE.toString())) {
				String alnValue = ic.getString(WASMBO.A_PMZHBCINPUTCONTAINER.ALNVALUE.toString());
				inputMap.put(name, alnValue);
			}
		}

		return inputMap;
	}	
}
