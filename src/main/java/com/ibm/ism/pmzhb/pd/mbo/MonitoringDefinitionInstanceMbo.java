/*
 * Builds a monitoring definition instance for one service instance and creates logical agent
 * instances on the topology nodes that were instantiated from a template. initialize copies the
 * IDs and attributes of a monitoring definition onto this record. instantiateFromTemplate then
 * walks every top node of a template topology depth-first, and instantiateNode handles one
 * template node on its own. For each monitored node and each of its agent type assignments, the
 * code finds the instance node through the instantiation record. It may copy the agent type onto a
 * group node, expands group instances, and checks the node's operating system before adding an
 * agent. The overrides of add, delete, init, getString and skipCopyField keep the service instance
 * link, cascade deletes, lock fields while the service instance is in operation, and shape copies
 * and string reads.
 */
package com.ibm.ism.pmzhb.pd.mbo;

import com.ibm.ism.pmzhb.app.generated.PDMBO;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboSetRemote;
import com.ibm.ism.pmzhb.was.mbo.DuplicableMboRemote;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.pmzhb.was.mbo.topology.MonitoringAgentAssignmentMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.MonitoringAgentAssignmentMboSetRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyInstantiationRecordItemMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyInstantiationRecordItemMboSetRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyInstantiationRecordMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyMboSetRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboSetRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Set;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;
import psdi.util.MaxType;

/**
 * Each public instantiation entry point reads this record's own IDs, so initialize or add must
 * have set them first.
 */
public class MonitoringDefinitionInstanceMbo extends Mbo implements MonitoringDefinitionInstanceMboRemote {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp\n" + 
			"5724-W78\n" + 
			"(C) Copyright Example Corp. 2010\n" + 
			"All Rights Reserved\n" + 
			"US Government Users Restricted Rights - Use, duplication or\n" + 
			" disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	private static final Class CLASS = MonitoringDefinitionInstanceMbo.class;

	private static final String LOGGER = "maximo.application.pmzhb";

	static final long serialVersionUID = 2616524468203330782L;

	/**
	 * Pairs of agent product key and operating system text, loaded into a multi-value map on each
	 * platform check. An agent whose product key is listed may only go on a node whose operating
	 * system name contains the paired text. For example, key "LZ" needs a name containing "LINUX",
	 * and both "KUX" and "PX" need "AIX".
	 */
	private static final String[][] OSMAPPING = {
													{"KUX", "AIX"},
													{"LZ", "LINUX"},
													{"PX", "AIX"},
													{"DB2", "ZOS"},
													{"DSGROUP", "ZOS"},
													{"MVSSYS", "ZOS"},
													{"SYSPLEX", "ZOS"}
												};
	
	/**
	 * Spec attribute IDs read from the operating system CI, in this order. Each ID fills one slot
	 * of the array that checkAgentPlatform scans, and a slot stays null when the CI has no such
	 * attribute.
	 */
	private static String[] OSNAMES = {"OPERATINGSYSTEM_NAME", "OSNAME", "OPERATINGSYSTEM_OSNAME"};
	
	public MonitoringDefinitionInstanceMbo(MboSet ms) throws RemoteException {
		super(ms);
	}

	/**
	 * Stores the service instance ID and the definition's PMZHBPMDID on this record, then copies
	 * the definition's attributes. The cast needs the definition to also implement
	 * DuplicableMboRemote, or a ClassCastException is thrown.
	 */
	public void initialize(ServiceInstanceMboRemote serviceInstance,
			MonitoringDefinitionMboRemote monitoringDefinition)
			throws MXException, RemoteException {
		final String METHOD = "initialize";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		int serviceInstanceId = serviceInstance.getInt(SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID.toString());
		
		LogHelper.debugNote(LOGGER, CLASS, "ServiceInstance ID is " + serviceInstanceId, null);
		
		setValue(PDMBO.A_PMZHBPMDI.SERVICEINSTANCEID.toString(), serviceInstanceId);
		setValue(PDMBO.A_PMZHBPMDI.MONITORINGDEFINITIONID.toString(), monitoringDefinition.getInt(PDMBO.A_PMZHBPMD.PMZHBPMDID.toString()));
		MboHelper.copyMboAttributes((DuplicableMboRemote)monitoringDefinition, this);
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Runs once per top node with useCopiedAgent false, so the recursive helper also visits every
	 * child below each top node. The set count is read again on each pass of the loop.
	 */
	public void instantiateFromTemplate(ServiceInstanceMboRemote serviceInstance,
			TopologyMboRemote topologyTemplate,
			TopologyInstantiationRecordMboRemote topologyInstantiationRecord)
			throws RemoteException, MXException {
		final String METHOD = "instantiateAgentsFromTemplate";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);

		
		MboSetRemote templateTopNodes = topologyTemplate.getMboSet(WASMBO.R_PMZHBWTOPO.TOP_NODES.toString());

		LogHelper.debugNote(LOGGER, CLASS, "count of template nodes = " + templateTopNodes.count(), null);
		//Iterate over each topology node of the Topology Template
		for (int i=0; i<templateTopNodes.count(); i++){
			TopologyNodeMboRemote templateNode = (TopologyNodeMboRemote)templateTopNodes.getMbo(i);
			instantiateAgentsFromAgentAssignments(serviceInstance, templateNode, topologyInstantiationRecord, false);
		}

		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
		
	}

	/**
	 * Handles a single template node with useCopiedAgent true. In that mode every agent type
	 * assigned to the node is instantiated, whatever its TOPOLOGYNODEID, and child nodes are not
	 * visited.
	 */
	public void instantiateNode(ServiceInstanceMboRemote serviceInstance, int templateNodeId, int count,
			TopologyInstantiationRecordMboRemote instantiationRecord)
			throws RemoteException, MXException
	{
		final String METHOD = "instantiateAgentsFromTemplate";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
		
		TopologyMboSetRemote topologySet = (TopologyMboSetRemote)serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.SERVICETOPOLOGY.toString());
		
		//Only the first topology of the service instance is used
		TopologyMboRemote topology = (TopologyMboRemote)topologySet.getMbo(0);
		
		TopologyNodeMboSetRemote nodesSet = (TopologyNodeMboSetRemote)topology.getMboSet(WASMBO.R_PMZHBWTOPO.TEMPLATE_NODES.toString());
		// The QBE narrows the template nodes to the given ID. reset re-runs the query so that
		// getMbo(0) returns the filtered match and not the first row of the unfiltered set.
		nodesSet.setQbe(WASMBO.A_PMZHBWTN.PMZHBWTNID.toString(), "" + templateNodeId);
		nodesSet.reset();
		
		TopologyNodeMboRemote templateNode = (TopologyNodeMboRemote)nodesSet.getMbo(0);
		instantiateAgentsFromAgentAssignments(serviceInstance, templateNode, instantiationRecord, true);
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
	}
	
	/**
	 * Recursive worker. Agents are created for this node first, and then, only in template mode,
	 * each child is processed the same way, giving a depth-first, parent-before-child order.
	 */
	private void instantiateAgentsFromAgentAssignments(
			ServiceInstanceMboRemote serviceInstance, TopologyNodeMboRemote templateNode, 
			TopologyInstantiationRecordMboRemote topologyInstantiationRecord, boolean useCopiedAgent) throws RemoteException, MXException{
		final String METHOD = "instantiateAgentsFromAgentAssignments";
		LogHelper.debugEntry(LOGGER, CLASS, "instantiateAgentsFromAgentAssignments", null);

		// An unmonitored node gets no agents, but in template mode its children are still walked
		// below.
		boolean isMonitored = templateNode.getBoolean(WASMBO.A_PMZHBWTN.IS_MONITORED.toString());

		if(isMonitored){

			MonitoringAgentAssignmentMboSetRemote monitoringAgentAssSet = (MonitoringAgentAssignmentMboSetRemote)templateNode.getMboSet(WASMBO.R_PMZHBWTN.MONITORING_AGENT_ASSIGNMENTS.toString());

			for (int i=0; i<monitoringAgentAssSet.count(); i++){	
				
				MonitoringAgentAssignmentMboRemote monitoringAgentAss = (MonitoringAgentAssignmentMboRemote)monitoringAgentAssSet.getMbo(i);
				
				//Agent types assigned to this node
				AgentTypeMboSetRemote agentTypeSet = (AgentTypeMboSetRemote)monitoringAgentAss.getMboSet(WASMBO.R_PMZHBWMAAS.AGENT_DEFINITION.toString());
				for (int j=0; j<agentTypeSet.count(); j++){
					AgentTypeMboRemote agentType = (AgentTypeMboRemote)agentTypeSet.getMbo(j);
					int nodeId = templateNode.getInt(WASMBO.A_PMZHBWTN.PMZHBWTNID.toString());
					int topNodeId;
					// With useCopiedAgent true the short-circuit skips reading TOPOLOGYNODEID.
					// Otherwise only agent types whose TOPOLOGYNODEID is -1 are instantiated. For
					// example, an agent type with TOPOLOGYNODEID 42 is skipped during a template
					// walk but used by instantiateNode.
					if (useCopiedAgent || (topNodeId = agentType.getInt(PDMBO.A_PMZHBPMAT.TOPOLOGYNODEID.toString())) == -1){
						LogHelper.debugNote(LOGGER, CLASS, 
								("Topology Node " + nodeId + " is monitored and has " + 
										" agent type assignment " + agentType.getString(PDMBO.A_PMZHBPMAT.NAME.toString())), 
										null);
						instantiateLogicalAndPhysicalAgent(serviceInstance, agentType, templateNode, topologyInstantiationRecord, useCopiedAgent);
					}
				}
			}
		}
		// Recursion happens only in template mode, so instantiateNode never descends below the
		// node it was given.
		if (!useCopiedAgent){
			MboSetRemote children = templateNode.getMboSet(WASMBO.R_PMZHBWTN.CHILDREN.toString());
			LogHelper.debugNote(LOGGER, CLASS, "Topology Node has " + children.count() + " children.", null);
			for (int childNum=0; childNum<children.count(); childNum++){
				TopologyNodeMboRemote templateChildNode = (TopologyNodeMboRemote)children.getMbo(childNum);
				int templateChildNodeId = templateChildNode.getInt(WASMBO.A_PMZHBWTN.PMZHBWTNID.toString());
				instantiateAgentsFromAgentAssignments(serviceInstance, templateChildNode, topologyInstantiationRecord, false);
			}
		}
		LogHelper.debugExit(LOGGER, CLASS, "instantiateAgentsFromAgentAssignments", null);
	}
	
	/**
	 * Turns one agent type on one template node into logical agent instances. It first maps the
	 * template node to its instance node. On a group node it may copy the agent type onto that
	 * node. It then adds one logical agent instance per resulting instance node that passes the
	 * platform check.
	 */
	private void instantiateLogicalAndPhysicalAgent(ServiceInstanceMboRemote serviceInstance, AgentTypeMboRemote agentType, TopologyNodeMboRemote topologyNode, TopologyInstantiationRecordMboRemote topologyInstantiationRecord, boolean useCopiedAgent) throws MXException, RemoteException{
		final String METHOD = "instantiateLogicalAndPhysicalAgent";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		TopologyNodeMboRemote topologyInstanceNodes[] = null;

		TopologyNodeMboRemote instTopologyNode = findTopologyNodeInstance(topologyNode, topologyInstantiationRecord);

		int instTopologyNodeId = instTopologyNode.getInt(WASMBO.A_PMZHBWTN.PMZHBWTNID.toString());
		int serviceInstanceId = serviceInstance.getInt(SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID.toString());
		boolean isTemplateNode = instTopologyNode.getBoolean(WASMBO.A_PMZHBWTN.IS_TEMPLATE.toString());
		
		// The copy is made only when the instance node is itself a template (group) node, the call
		// comes from a template walk, and the agent type is unbound (-1). The copy receives this
		// record's MONITORINGDEFINITIONID, the instance node ID and the service instance ID.
		if (isTemplateNode && !useCopiedAgent && agentType.getInt(PDMBO.A_PMZHBPMAT.TOPOLOGYNODEID.toString()) == -1){
			int agentTypeId = agentType.getInt(PDMBO.A_PMZHBPMAT.PMZHBPMATID.toString());
			int monitorDefTypeId = this.getInt(PDMBO.A_PMZHBPMDI.MONITORINGDEFINITIONID.toString());
			
			AgentTypeMboSetRemote agentTypeSet = (AgentTypeMboSetRemote)agentType.
					getMboSet(PDMBO.R_PMZHBPMAT.AGENTTYPES.toString());
					
			AgentTypeMboRemote newAgentType = agentType.copyAgentType(agentTypeSet,
					monitorDefTypeId, instTopologyNodeId, false, serviceInstanceId);
			
			MonitoringAgentAssignmentMboRemote newAgentAssignment = (MonitoringAgentAssignmentMboRemote)instTopologyNode.getMboSet(WASMBO.R_PMZHBWTN.MONITORING_AGENT_ASSIGNMENTS.toString()).add();
			// The new assignment links the copied agent type, is flagged as a template, and is
			// bound to the instance node. NOVALIDATION_AND_NOACTION stores these three values
			// without running field validation or field actions.
			newAgentAssignment.setValue(WASMBO.A_PMZHBWMAAS.AGENT_ID.toString(), newAgentType.getInt(PDMBO.A_PMZHBPMAT.PMZHBPMATID.toString()), MboConstants.NOVALIDATION_AND_NOACTION);
			newAgentAssignment.setValue(WASMBO.A_PMZHBWMAAS.IS_TEMPLATE.toString(), true, MboConstants.NOVALIDATION_AND_NOACTION);
			newAgentAssignment.setValue(WASMBO.A_PMZHBWMAAS.TOPOLOGY_NODE_ID.toString(), instTopologyNodeId, MboConstants.NOVALIDATION_AND_NOACTION);
		
		}
		
		// Yields either all group instances of the instance node or just the node itself; an empty
		// result creates no agents.
		topologyInstanceNodes = findGroupInstances(instTopologyNode, topologyInstantiationRecord, useCopiedAgent);
		
		for (int i=0; i < topologyInstanceNodes.length; i++){
			LogHelper.debugNote(LOGGER, CLASS, "Generate Logical Agent Instance for Topology Node Instance ID: " + topologyInstanceNodes[i].getString(WASMBO.A_PMZHBWTN.PMZHBWTNID.toString()), null);
			
			// The check runs once per instance node, so members of one group can differ in whether
			// they receive the agent.
			boolean installAgent = checkAgentPlatform(agentType,topologyInstanceNodes[i]);
			
			LogHelper.infoNote(LOGGER, CLASS, "agent type with ID " + agentType.getString(PDMBO.A_PMZHBPMAT.PMZHBPMATID.toString()) + " and name " 
					+ agentType.getString(PDMBO.A_PMZHBPMAT.NAME.toString()) + " to be installed = " + installAgent +
					" on topologyNode " + topologyInstanceNodes[i].getInt(WASMBO.A_PMZHBWTN.PMZHBWTNID.toString()), null);
			
			if(installAgent){
				                               
				// Adding through this record's LOGICALAGENTINSTANCES relationship ties the new
				// agent to this definition instance. It is initialized with this record's
				// PMZHBPMDIID and the instance node's ID, not the template node's.
				LogicalAgentInstanceMboRemote logicalAgentInstance = (LogicalAgentInstanceMboRemote)this.getMboSet(PDMBO.R_PMZHBPMDI.LOGICALAGENTINSTANCES.toString()).add();
	
				LogHelper.debugNote(LOGGER, CLASS, "Generate Physical Agent Instance", null);
				int monitorDefInstId = this.getInt(PDMBO.A_PMZHBPMDI.PMZHBPMDIID.toString());
				LogHelper.debugNote(LOGGER, CLASS, " agent type = " + agentType.getString(PDMBO.A_PMZHBPMAT.PMZHBPMATID.toString()), null);
				logicalAgentInstance.initialize(monitorDefInstId, serviceInstance, agentType, topologyInstanceNodes[i].getInt(WASMBO.A_PMZHBWTN.PMZHBWTNID.toString()));
			}
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Maps a template node to its instance node. It finds the instantiation record item whose
	 * TEMPLATE_NODE_ID equals the template node's PMZHBWTNID, follows that item's INSTANCE_NODE
	 * relationship, and returns the first node found.
	 */
	private TopologyNodeMboRemote findTopologyNodeInstance(TopologyNodeMboRemote topologyNode, TopologyInstantiationRecordMboRemote topologyInstantiationRecord) throws MXException, RemoteException {
		final String METHOD = "findTopologyNode";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		int topologyInstanceId[] = null;

		// Find this topology node from the instantiation record
		TopologyInstantiationRecordItemMboSetRemote topInstRecItemSet = (TopologyInstantiationRecordItemMboSetRemote)
		topologyInstantiationRecord.getMboSet(WASMBO.R_PMZHBWTIR.ITEMS.toString());
		
		String[] integrationKeys = {WASMBO.A_PMZHBWTIRI.TEMPLATE_NODE_ID.toString()};
		// findByIntegrationKey takes string values, so the integer node ID is converted to text,
		// for example 17 becomes "17".
		String[] integrationKeyValues = {new Integer(topologyNode.getInt(WASMBO.A_PMZHBWTN.PMZHBWTNID.toString())).toString()};
		TopologyInstantiationRecordItemMboRemote topInstRecItem = (TopologyInstantiationRecordItemMboRemote)topInstRecItemSet.findByIntegrationKey(integrationKeys, integrationKeyValues);
		
		int instanceTopologyNodeId = topInstRecItem.getInt(WASMBO.A_PMZHBWTIRI.PMZHBWTIRIID.toString());
		
		boolean isTemplateNode = topologyNode.getBoolean(WASMBO.A_PMZHBWTN.IS_TEMPLATE.toString());
	
		LogHelper.debugNote(LOGGER, CLASS, "Topology Node is template node: " + isTemplateNode , null);
		
		TopologyNodeMboSetRemote instanceNodesSet =  (TopologyNodeMboSetRemote)
			topInstRecItem.getMboSet(WASMBO.R_PMZHBWTIRI.INSTANCE_NODE.toString());
		
		LogHelper.debugNote(LOGGER, CLASS, "count of instanceNodesSet  = " + instanceNodesSet.count(), null);
		
		// Only the first instance node of the item is used, even if the relationship returns
		// several.
		TopologyNodeMboRemote instNode = (TopologyNodeMboRemote)instanceNodesSet.getMbo(0);
		
		LogHelper.debugNote(LOGGER, CLASS, "instanceNode = " + instNode.getInt(WASMBO.A_PMZHBWTN.PMZHBWTNID.toString()) , null);

		return instNode;		
	}

	/**
	 * 
	 * Return the topology instances
	 * If this is a template node, we will return the instances of the node that we have created...
	 * If this node is not template, it is a single instance
	 * 
	 * @param topologyNode
	 * @param topologyInstantiationRecord
	 */
	private TopologyNodeMboRemote[] findGroupInstances(TopologyNodeMboRemote topologyNode, TopologyInstantiationRecordMboRemote topologyInstantiationRecord, boolean useCopiedAgent) throws MXException, RemoteException {
		final String METHOD = "findGroupInstances";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		TopologyNodeMboRemote topologyInstanceNodes[] = null;

		// A group (template) node in template mode expands to every node in GROUP_NODE_INSTANCES.
		// Any other case gives a one-element array holding the node itself. For example, a group
		// with 3 instances yields length 3, but the same node in copied mode yields length 1.
		boolean isInstNodeTemplate = topologyNode.getBoolean(WASMBO.A_PMZHBWTN.IS_TEMPLATE.toString());
	
		LogHelper.debugNote(LOGGER, CLASS, "Instance Topology Node is template node: " + isInstNodeTemplate , null);
		
		if (isInstNodeTemplate && !useCopiedAgent){
			LogHelper.debugNote(LOGGER, CLASS, "ISTEMPLATE(topologyNode)= "+ isInstNodeTemplate, null);
			LogHelper.debugNote(LOGGER, CLASS, "ISTEMPLATE(instanceNode " + topologyNode.getInt(WASMBO.A_PMZHBWTN.PMZHBWTNID.toString()) + ")= "+ 
					topologyNode.getBoolean(WASMBO.A_PMZHBWTN.IS_TEMPLATE.toString()), null);
			//Get all Group Instance Nodes
			TopologyNodeMboSetRemote groupInstanceSet = (TopologyNodeMboSetRemote) topologyNode.getMboSet(WASMBO.R_PMZHBWTN.GROUP_NODE_INSTANCES.toString());
			LogHelper.debugNote(LOGGER, CLASS, "Number of GROUP Instance NODES: " + groupInstanceSet.count(), null);
			// The array is sized from the set count before it is filled, so its length equals the
			// number of group instances.
			topologyInstanceNodes = new TopologyNodeMboRemote[groupInstanceSet.count()];
			for(int instNodeNum=0; instNodeNum < groupInstanceSet.count(); instNodeNum++){
				topologyInstanceNodes[instNodeNum] = (TopologyNodeMboRemote) groupInstanceSet.getMbo(instNodeNum);
			}
		}else{
			topologyInstanceNodes = new TopologyNodeMboRemote[1];
			topologyInstanceNodes[0] = topologyNode;
			LogHelper.debugNote(LOGGER, CLASS, "Topology Node Instance ID: " + topologyInstanceNodes[0].getString(WASMBO.A_PMZHBWTN.PMZHBWTNID.toString()), null);
		}

		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return topologyInstanceNodes;		
	}

	/**
	 * 
	 * Check if the Agent can be installed on the Topology Node based on platform
	 * This is implemented only for Operating System Platform
	 * 
	 * 
	 * @param agentType
	 * @param topologyNode
	 */
	private boolean checkAgentPlatform(AgentTypeMboRemote agentType, TopologyNodeMboRemote topologyNode) throws MXException, RemoteException {
		final String METHOD = "checkAgentPlatform";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		boolean installAgent = false;
		
		// The map is rebuilt from OSMAPPING on every call; only lookups are made on it here.
		PmZhbPMultiValueHashMap osMappingMap = new PmZhbPMultiValueHashMap();
		for (int i=0; i<OSMAPPING.length; i++){
			osMappingMap.put(OSMAPPING[i][0], OSMAPPING[i][1]);
		}
		
		String osNames[] = getOperatingSystemForCI(topologyNode);
		// A null array means the node has no resource allocation record, and then the agent is
		// allowed without any platform check.
		if (osNames == null){
			return true;
		}
		
		for(int i=0; i < osNames.length; i++){
			if (osNames[i] == null || osNames[i] == ""){
				continue;
			}
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "CI osNames["+i+"] = " + osNames[i].toUpperCase());
			String productKey = agentType.getString(PDMBO.A_PMZHBPMAT.PRODUCTKEY.toString());
			// A product key missing from OSMAPPING yields null, so this slot cannot set
			// installAgent. Such an agent is installed only through the null case above.
			Set operatingSystems = osMappingMap.get(productKey);
			if(operatingSystems != null){
				Iterator iter = operatingSystems.iterator();
				while (iter.hasNext()){
					String opSystem = (String)iter.next();
					LogHelper.debugNote(LOGGER, CLASS, METHOD, "Agent opSystem = " + opSystem.toUpperCase());
					// The test is a case-insensitive substring match. For example, key "LZ" with
					// an OS name of "Linux 3.10" becomes "LINUX 3.10", which contains "LINUX", so
					// the result is true. break leaves only the inner iterator loop, and once true
					// the result is never reset to false.
					if (osNames[i].toUpperCase().contains(opSystem.toUpperCase())){
						LogHelper.debugNote(LOGGER, CLASS, METHOD, "CI osName " + osNames[i] + " contains Agent opSystem " + opSystem);
						installAgent = true;
						break;
					}
					else
					{
						LogHelper.debugNote(LOGGER, CLASS, METHOD, "CI osName " + osNames[i] + " does not contain Agent opSystem" + opSystem);
					}
				}
			}
		}
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return installAgent;
	}
	
	/**
	 * Looks in the CI's CISPECCLASS set for the row whose ASSETATTRID equals attrName and returns
	 * its ALNVALUE.
	 */
	private String getSpecValue(MboRemote osCI, String attrName) throws RemoteException, MXException {
			final String METHOD = "getSpecValue";  
			LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
			String alnValue = null;
			LogHelper.debugNote(LOGGER, CLASS, "Getting osname attribute for CI: " + osCI.getString("CIID"), null);

			MboSetRemote specSet = osCI.getMboSet("CISPECCLASS");
			if (specSet == null || specSet.count() == 0){
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "No Spec object found");
			}
			String integrationKey[] = {"ASSETATTRID"};
			String integrationValue[] = {attrName};
			// When no spec row matches, alnValue stays null and the caller's slot for that
			// attribute stays null.
			MboRemote spec = specSet.findByIntegrationKey(integrationKey, integrationValue);
			if (spec != null){
				alnValue = spec.getString(WASMBO.A_PMZHBWTNSPEC.ALNVALUE.toString());
			}
			
			LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
			return alnValue;
	}
	
	/**
	 * Follows a chain of first entries: the node's resource allocation record, then its CIAR, then
	 * its CI, then that CI's RUNSON relations, and then each relation's SOURCECI spec values. A
	 * missing allocation record returns null. Each later missing link throws
	 * PmZhbApplicationException with a message key and the node ID.
	 */
	private String[] getOperatingSystemForCI(TopologyNodeMboRemote topologyNode) throws MXException, RemoteException {
			final String METHOD = "getOperatingSystemForCI";  
			LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
			String osNames[] = null;
			String classification = topologyNode.getClassificationID();
			if (classification.equalsIgnoreCase(WASCLASSIFICATION.PMZHBWTNCDBMSZOS.PMZHBWTNCDBMSZOS.toString())||
					classification.equalsIgnoreCase(WASCLASSIFICATION.PMZHBWTNCDBINST.PMZHBWTNCDBINST.toString())){
				osNames = new String[]{"ZOS"};
			}
			int topNodeId = topologyNode.getInt(WASMBO.A_PMZHBWTN.PMZHBWTNID.toString());
			MboSetRemote rarSet = topologyNode.getMboSet(WASMBO.R_PMZHBWTN.INSTANCE_RES_ALLOC_RECORD.toString());
			if (rarSet.count() <= 0){
				LogHelper.debugNote(LOGGER, CLASS, "No resource allocation record found " +
						"for topology node: " + topNodeId, null);
				return null;
			}
			MboSetRemote ciarSet = rarSet.getMbo(0).getMboSet(WASMBO.R_PMZHBWRAR.CIARS.toString());
			if (ciarSet.count() <= 0){
				String rarId = rarSet.getMbo(0).getString(WASMBO.A_PMZHBWRAR.PMZHBWRARID.toString());
				LogHelper.errorNote(LOGGER, CLASS, 
						"No ciar allocation record for topology node: " + topNodeId + " and rar: " + rarId, null);
				throw new PmZhbApplicationException("pmzhb", "CTJZH1008E_CIAR_NOT_FOUND", new Object[]{topNodeId, rarId});
			}
			MboSetRemote ciSet = ciarSet.getMbo(0).getMboSet(WASMBO.R_PMZHBWCIAR.CI.toString());
			if (ciSet.count() <= 0){
				String ciarId = ciarSet.getMbo(0).getString(WASMBO.A_PMZHBWCIAR.PMZHBWCIARID.toString());
				LogHelper.errorNote(LOGGER, CLASS, 
						"No CIs allocated for topology node: " + topNodeId + " and ciar: " + ciarId, null);
				throw new PmZhbApplicationException("pmzhb", "CTJZH1009E_CI_NOT_FOUND", new Object[]{topNodeId, ciarId});
			}
			MboSetRemote ciRelSet = ciSet.getMbo(0).getMboSet("RELATEDCI");
			String ciId = ciSet.getMbo(0).getString("CIID");
			String ciNum = ciSet.getMbo(0).getString("CINUM");
			if (ciRelSet.count() <= 0){
				LogHelper.errorNote(LOGGER, CLASS, 
						"No CI relationships allocated for topology node: " + topNodeId + " and CI: " + ciId + ciNum, null);
				throw new PmZhbApplicationException("pmzhb", "CTJZH1010E_CI_RELATIONSHIPS_NOT_FOUND", new Object[]{topNodeId, ciNum});
			}
			// The QBE keeps only relations whose RELATIONNUM is RELATION.RUNSON. reset re-queries,
			// so the count below reflects the filtered set.
			ciRelSet.setQbe("RELATIONNUM", 
					"RELATION.RUNSON");
			ciRelSet.reset();
			if (ciRelSet.count() <= 0){
				LogHelper.errorNote(LOGGER, CLASS, 
						"No RUNSON relationships allocated for topology node: " + topNodeId + " and CI: " + ciId + ciNum, null);
				throw new PmZhbApplicationException("pmzhb", "CTJZH1011E_CI_RELSHIP_RUNSON_NOT_FOUND", new Object[]{topNodeId, ciNum});
			}
			// Each RUNSON relation rebuilds osNames from scratch, so when several exist the array
			// from the last relation is returned.
			for (int i=0; i<ciRelSet.count(); i++){
				MboSetRemote osCISet = ciRelSet.getMbo(i).getMboSet("SOURCECI");
				if (osCISet.count() <= 0){
					LogHelper.errorNote(LOGGER, CLASS, 
							"No operating system CI allocated for topology node: " + 
							topNodeId + " and CI: " + 
							ciId + 
							ciNum, null);
					throw new PmZhbApplicationException("pmzhb", "CTJZH1012E_TARGETCI_NOT_FOUND", new Object[]{topNodeId, ciNum});
	
				}
				//assumes only the one related operating system CI for this topology node
				osNames = new String[OSNAMES.length];
				// One slot is read for each listed spec attribute name.
				for(int j=0; j < OSNAMES.length; j++)
				{
					// Only the first source CI of the relation is read, once for each entry in
					// OSNAMES.
					osNames[j] = getSpecValue(osCISet.getMbo(0), OSNAMES[j]);
					if(osNames[j] != null)
						LogHelper.debugNote(LOGGER, CLASS, METHOD, "CI osNames["+j+"] = " + osNames[j].toUpperCase());
				}
			}
			return osNames;
	}

	/**
	 * Delegates to copy(), which consults skipCopyField below to decide which attributes carry
	 * over.
	 */
	public MboRemote duplicate() throws MXException, RemoteException {
        return copy();
    }
	
	/*
	 *  (non-Javadoc)
	 * @see psdi.mbo.Mbo#add()
	 */
	@Override
	public void add() throws MXException, RemoteException {
		// The superclass add runs first, so the new record has its defaults before the service
		// instance ID is set.
		super.add();
		final String METHOD = "add";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
        // The ID is filled only when this record is added through a service instance; under
        // another owner the field is left as set by super.add.
        if (  this.getOwner() instanceof ServiceInstanceMboRemote) {
            setValue(PDMBO.A_PMZHBPMDI.SERVICEINSTANCEID.toString(), this.getOwner().getLong(SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID.toString()));
        }
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }
	
	/* (non-Javadoc)
	 * @see psdi.mbo.Mbo#delete(long)
	 */
	@Override
	public void delete(long accessModifier) throws MXException,	RemoteException {
		final String METHOD = "delete";
		  LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		// The logical agent instances and then the copied agent types are deleted with the same
		// access modifier, and only then is this record itself deleted.
		MboSetRemote logicalAgentsSet = this.getMboSet(PDMBO.R_PMZHBPMDI.LOGICALAGENTINSTANCES.toString());
		logicalAgentsSet.deleteAll(accessModifier);
		MboSetRemote agentTypeSet = this.getMboSet(PDMBO.R_PMZHBPMDI.COPIEDAGENTTYPES.toString());
		agentTypeSet.deleteAll(accessModifier);
		super.delete(accessModifier);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/*
     *  (non-Javadoc)
     * @see psdi.mbo.Mbo#skipCopyField(psdi.mbo.MboValueInfo)
     */
    protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException {
        // Key attributes are not copied, except SITEID and ORGID. For example, PMZHBPMDIID is
        // skipped so the copy gets its own key, while SITEID and a non-key NAME are copied over.
        if (!mvi.getAttributeName().equalsIgnoreCase("SITEID") && !mvi.getAttributeName().equalsIgnoreCase("ORGID") 
                && mvi.isKey()) {
            return true;
        }
		return false;

    }
    
    @Override
    public String getString(String attributeName) throws MXException, RemoteException {
    
        // getMboForAttribute resolves a dotted attribute path. When the path points at this
        // record, the value is read locally; otherwise the read goes to the related record.
        MboRemote mbo = getMboForAttribute(attributeName);
        String result = null;
        if (mbo == this) {
    		MboValue mv = getMboValue(attributeName);
    		int type = mv.getType();
    	
    		// integer value types are returned without formatting
    		if( type == 6 || type == 7)
    		{
    			if (mv.isNull())
    			{
    				return "";
    			}
    			MaxType mt = mv.getCurrentValue();
    			result = ("" + mt.asInt());
    		}
    		else
    		{
    			result = mv.getString();
    		}
    		
    		return result;
           
        }
        // For a dotted name such as "SERVICEINSTANCE.NAME", the related record is asked for
        // "NAME", which is the text after the first dot.
        return mbo.getString(getAttributeName(attributeName));
    }
	
	
	/*
	 *  (non-Javadoc)
	 * @see psdi.mbo.Mbo#init()
	 */
	@Override
	public void init() throws MXException {
	      final String METHOD = "init";
	      LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
	      // The superclass init runs before the read-only flags are set, so these flags are
	      // applied on top of whatever it configured.
	      super.init();
	      
	      try {
	      		// Only records already saved are checked; new records stay editable. The status
	      		// comes from the first service instance of the SERVICEINSTANCE relationship and is
	      		// compared without regard to case.
	      		if (!isNew()) {
	      				ServiceInstanceMboSetRemote si_set = (ServiceInstanceMboSetRemote) getMboSet(PDMBO.R_PMZHBPMDI.SERVICEINSTANCE.toString());
	      				ServiceInstanceMboRemote si = (ServiceInstanceMboRemote) si_set.getMbo(0);
	      				
	      				if (si.getInternalStatus().equalsIgnoreCase("OPERATION")) {
	      					String[] readOnlyFieldNames = new String[] {
	      							PDMBO.A_PMZHBPMDI.AHUBNAME.toString(),
	      							PDMBO.A_PMZHBPMDI.AHUBPORT1.toString(),
	      							PDMBO.A_PMZHBPMDI.AHUBPORT2.toString(),
	      							PDMBO.A_PMZHBPMDI.AHUBPORT3.toString(),
	      							PDMBO.A_PMZHBPMDI.AHUBPROT1.toString(),
	      							PDMBO.A_PMZHBPMDI.AHUBPROT2.toString(),
	      							PDMBO.A_PMZHBPMDI.AHUBPROT3.toString(),
	      							PDMBO.A_PMZHBPMDI.DEPOTIMG.toString(),
	      							PDMBO.A_PMZHBPMDI.DEPOTNAME.toString(),
	      							PDMBO.A_PMZHBPMDI.DESCRIPTION.toString(),
	      							PDMBO.A_PMZHBPMDI.DESCRIPTION_LONGDESCRIPTION.toString(),
	      							PDMBO.A_PMZHBPMDI.HUBNAME.toString(),
	      							PDMBO.A_PMZHBPMDI.HUBPORT1.toString(),
	      							PDMBO.A_PMZHBPMDI.HUBPORT2.toString(),
	      							PDMBO.A_PMZHBPMDI.HUBPORT3.toString(),
	      							PDMBO.A_PMZHBPMDI.HUBPROT1.toString(),
	      							PDMBO.A_PMZHBPMDI.HUBPROT2.toString(),
	      							PDMBO.A_PMZHBPMDI.HUBPROT3.toString(),
	      							PDMBO.A_PMZHBPMDI.LOGINPASSFILE.toString(),
	      							PDMBO.A_PMZHBPMDI.LOGINPASSWORD.toString(),
	      							PDMBO.A_PMZHBPMDI.LOGINUSERNAME.toString(),
	      							PDMBO.A_PMZHBPMDI.NAME.toString(),
	      							PDMBO.A_PMZHBPMDI.TEPSNAME.toString(),
	      							PDMBO.A_PMZHBPMDI.TEPSPORT.toString()
	      					};
	      					
	      					// While the service instance is in OPERATION, the hub, port, protocol,
	      					// depot, TEPS, login, name and description fields all become read-only
	      					// together.
	      					setFieldFlag(readOnlyFieldNames, MboConstants.READONLY, true);

	      					// Reads through the overridden getString, so an integer ID is logged
	      					// without number formatting.
	      					String mbo_id = getString(PDMBO.A_PMZHBPMDI.PMZHBPMDIID.toString());
	      					LogHelper.debugNote(LOGGER, CLASS, METHOD, "MonitoringDefinitionInstanceMbo " + mbo_id + " set READONLY");
	      				}
	      		}
	      		}catch (RemoteException e){
	      		    e.printStackTrace();
	      		}
	      
	      LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
	
	/**
	 * Returns the text after the first dot, or the name unchanged when there is no dot. For
	 * example, "A.B.C" gives "B.C".
	 */
	String getAttributeName(String attributeName) { 
        int index = attributeName.indexOf('.');
        if (index != -1) { 
            return attributeName.substring(index + 1);
        }
        return attributeName;
    }
}
