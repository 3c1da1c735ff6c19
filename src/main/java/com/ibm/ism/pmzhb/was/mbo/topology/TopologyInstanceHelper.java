package com.ibm.ism.pmzhb.was.mbo.topology;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanMboRemote;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanTopologyRequirementMboRemote;
import com.ibm.ism.pmzhb.sc.app.RequiredInstanceState;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXException;

public class TopologyInstanceHelper {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5724-W78\n(C) Copyright Example Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	private static final Class CLASS = TopologyInstanceHelper.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	//Enum defining the different relation types between two topology nodes.
	public enum RelatedNodesRelationType {
		/**
		 * Returned only if no branch assigns a type. The shown logic always replaces it.
		 */
		UNDEFINED,	//initial value, replaced once the type is determined
		SOURCE_FIX_TARGET_FIX,
		SOURCE_FIX_TARGET_VARIABLE,
		SOURCE_VARIABLE_TARGET_FIX,
		SOURCE_VARIABLE_TARGET_VARIABLE
	}
	

	//map from topology node IDs to their additional info objects
	private Map<Long, TopologyNodeInfo> topologyNodeInfos = null;
	
	
	
	
	/**
	 * Constructor
	 */
	public TopologyInstanceHelper(){
		topologyNodeInfos = new HashMap<Long,TopologyNodeInfo>();
	}
	
	
	/**
	 * Returns an additional info object for the given topology node.
	 * If there is already an additional info object in the cache for that node,
	 * it will be reused. Otherwise, a new one will be created and added to
	 * the cache. Applications using that class will benefit from caches
	 * from previous invocations.
	 * 
	 * @param node
	 * @return
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	public TopologyNodeInfo getTopologyNodeInfo(TopologyNodeMboRemote node) throws RemoteException, MXException {
		
		TopologyNodeInfo nodeInfo = null;
		
		//if the given node has been processed
		//already, the stored object can be
		//reused
		
		if (topologyNodeInfos.containsKey(node.getUniqueIDValue())){
			nodeInfo = topologyNodeInfos.get(node.getUniqueIDValue());
		}
		
		else {
			nodeInfo = new TopologyNodeInfo(node);
			topologyNodeInfos.put(node.getUniqueIDValue(), nodeInfo);
		}
		
		return nodeInfo;
	
	}
	
	
	/**
	 * Returns all instance nodes of the given template node.
	 * If the argument 'includeIntermediateTemplates' is true,
	 * intermediate template nodes found below the given template node
	 * ARE also included in the returned result.
	 * If that argument is false, intermediate template nodes
	 * are NOT included in the result list.
	 * 
	 * @param templateNode
	 * @return		list of all instance nodes of the given
	 * 				template nodes; can be empty if the given template node has no
	 *				instances underneath.
	 * @throws RemoteException
	 * @throws MXException
	 */
	public static List<TopologyNodeMboRemote> getGroupTemplateNodeInstances(
			TopologyNodeMboRemote templateNode, boolean includeIntermediateTemplates) throws RemoteException, MXException{
		
		String methodName = "getGroupTemplateNodeInstances";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);
		
		List<TopologyNodeMboRemote> resultList = new LinkedList<TopologyNodeMboRemote>();
		getGroupTemplateNodeInstances(templateNode, resultList, includeIntermediateTemplates);
		
		LogHelper.debugExit(LOGGER, CLASS, methodName, "results = " + resultList.size());
		return resultList;
		
	}
	
	
	private static void getGroupTemplateNodeInstances(
			TopologyNodeMboRemote templateNode, List<TopologyNodeMboRemote> resultList, boolean includeIntermediateTemplates) throws RemoteException, MXException{
		
		MboSetRemote groupInstances = templateNode.getMboSet(WASMBO.R_PMZHBWTN.GROUP_NODE_INSTANCES.toString());
		int count = groupInstances.count();
		TopologyNodeMboRemote instanceNode = null;
		
		for (int i=0; i<count; i++){
			
			instanceNode = (TopologyNodeMboRemote)groupInstances.getMbo(i);
			LogHelper.debugNote(LOGGER, CLASS, "Processing node with ID: "+instanceNode.getUniqueIDValue(), null);
			
			// Template children are not returned unless requested, but their instances are always
			// collected through recursion. Nested templates therefore contribute their instances
			// too.
			if (instanceNode.getBoolean(WASMBO.A_PMZHBWTN.IS_TEMPLATE.toString())==true){
				//another template node
				
				LogHelper.debugNote(LOGGER, CLASS, "Node is a template node.", null);
				
				if (includeIntermediateTemplates == true){
					
					LogHelper.debugNote(LOGGER, CLASS, "Adding intermediate template to result list", null);
					resultList.add(instanceNode);
					
				}
				
				LogHelper.debugNote(LOGGER, CLASS, "Recursing to find related instances.",  null);
				getGroupTemplateNodeInstances(instanceNode, resultList, includeIntermediateTemplates);
				
			}
			else {
				
				//an instance node
				LogHelper.debugNote(LOGGER, CLASS, "Node is an instance. Adding it to result list.", null);
				resultList.add(instanceNode);
				
			}
			
		}
		
	}
	
	
	/**
	 * Follows the group template node references of the given node upwards
	 * and returns the topmost node that has no group template node.
	 * 
	 * @param node
	 * @return
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	public static TopologyNodeMboRemote getPrimaryGroupTemplateNode(
			TopologyNodeMboRemote node) throws RemoteException, MXException{
		
		String methodName = "getPrimaryGroupTemplateNode";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, "Node ID = "+node.getUniqueIDValue());
		
		TopologyNodeMboRemote groupTemplateNode = null;
		
		// Follows the group template reference up until a node without one is reached. That node
		// is returned, and it is the given node itself when it has no reference.
		if (node.isNull(WASMBO.A_PMZHBWTN.GROUP_TEMPLATE_NODE_ID.toString()) == false){
			
			//get next group template level
			TopologyNodeMboRemote templateNode = (TopologyNodeMboRemote)node.getMboSet(WASMBO.R_PMZHBWTN.GROUP_TEMPLATE_NODE.toString()).getMbo(0);
			
			//recursively process the group template node until one is found
			//that has no group template node itself
			groupTemplateNode = getPrimaryGroupTemplateNode(templateNode);
			
		}
		else {
			//there is no next group template level -> done
			groupTemplateNode = node;
		}
		
		LogHelper.debugExit(LOGGER, CLASS, methodName, "Template Node ID = "+groupTemplateNode.getUniqueIDValue());
		return groupTemplateNode;
		
	}
	
	
	/**
	 * Resolves the creation requirements from the passed management plan
	 * to an actual topology instance.
	 * 
	 * Returns a map from node IDs to the list of creation
	 * occurrences that have to be created for each node.
	 * 
	 * For each original creation requirement, the method
	 * determines the topology instance at which the creation
	 * has to happen.
	 * 
	 * For each requirement where that template node is not
	 * variable itself, a map entry with that one node is created.
	 * 
	 * If the template node is variable itself, map entries for
	 * all currently selected instances of that node will be added.
	 * 
	 * If more than one creation requirement exists in the same
	 * variability group, the resulting entry can contain more than
	 * one node as well.
	 * 
	 * If a requirement has to be fulfilled at a tree level under
	 * a given variability group node, an entry is added for each selected
	 * instance of that variability group node.
	 * 
	 * @param lswo
	 * @param topologyInstance
	 * @param managementPlan
	 * @return
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	public Map<Long, List<TopologyNodeMboRemote>> getCreationRequirementsByVariabilityGroup(
			LandscapeWorkorderMboRemote lswo, TopologyMboRemote topologyInstance, ManagementPlanMboRemote managementPlan) throws RemoteException, MXException{

		
		String methodName="getCreationRequirementsByVariabilityGroup";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);
		
		//first step: identify all creation requirements defined at template nodes and
		//sort them into different lists, grouped by the top level template node's ID
		//of each variability group
		Map<Long, List<TopologyNodeMboRemote>> reqsByGroup = new HashMap<Long, List<TopologyNodeMboRemote>>();
		
		LogHelper.debugNote(LOGGER, CLASS, "first pass: sorting original requirements", null);
		
		MboSetRemote requirementsSet = managementPlan.getMboSet(SCMBO.R_PMZHBSMPLN.TOPOLOGY_REQUIREMENTS.toString());
		ManagementPlanTopologyRequirementMboRemote req = null;
		int count = requirementsSet.count();
		
		for (int i=0; i<count; i++){
			
			req = (ManagementPlanTopologyRequirementMboRemote)requirementsSet.getMbo(i);
			
			String rawInstanceState = req.getString(SCMBO.A_PMZHBSMPTR.REQUIRED_INSTANCE_STATE.toString());
			Translate translator = MXServer.getMXServer().getMaximoDD().getTranslator();
			String reqInstState = translator.toInternalString("PMZHBSMPTRTY",rawInstanceState);
			
			LogHelper.debugNote(LOGGER, CLASS, "Required instance state " + reqInstState, null);
			// Only requirements whose translated state equals CREATION are kept. The raw value is
			// mapped through the PMZHBSMPTRTY domain first, so a displayed or synonym value still
			// compares against the internal one.
			if (reqInstState.equals(RequiredInstanceState.CREATION.toString()) == false) continue;
			
			TopologyNodeMboRemote templateNode = req.getReferencedTopologyNode();
			
			if (templateNode == null){
				//no referenced node set
				//cannot lookup node, so no need to process the requirement
				continue;
			}
			
			LogHelper.debugNote(LOGGER, CLASS, "Processing CREATION requirement for node "+templateNode.getUniqueIDValue(), null);
			
			//retrieve additional variability group information about the current template node
			TopologyNodeInfo nodeInfo = this.getTopologyNodeInfo(templateNode);
			// For a non-template node the root ID stays 0, so all such requirements share one list
			// under key 0.
			long varGroupRootNodeId = nodeInfo.getVariabilityGroupRootNodeId();
			LogHelper.debugNote(LOGGER, CLASS, "VarGroupRootNodeId is "+varGroupRootNodeId, null);
			
			List<TopologyNodeMboRemote> groupNodes = null;
			
			if (reqsByGroup.containsKey(varGroupRootNodeId) == true){
				
				LogHelper.debugNote(LOGGER, CLASS, "Adding node to existing list for var group", null);
				
				groupNodes = reqsByGroup.get(varGroupRootNodeId);
				
				//make sure that the list is sorted in the order from parent node to child node
				//-> if the new node is a parent of any of the existing nodes, it has to be placed
				//before them in the list
				boolean nodeAdded = false;
				
				// Iterating with for-each while inserting is only valid because the loop breaks
				// right after the add. Removing that break would make the next iteration fail with
				// a ConcurrentModificationException.
				for (TopologyNodeMboRemote listNode : groupNodes){
					
					LogHelper.debugNote(LOGGER, CLASS, "comparing with list node "+listNode.getUniqueIDValue(), null);
					
					TopologyNodeInfo listNodeInfo = this.getTopologyNodeInfo(listNode);
					
					// The new node goes before the first list node that has it as a group template
					// ancestor. This keeps every ancestor ahead of its descendants within a group,
					// so the second pass can treat element 0 as the topmost node.
					if (listNodeInfo.isGroupTemplateParentNode(templateNode)){
						
						//insert new node before current list entry to ensure order from parent to child node
						LogHelper.debugNote(LOGGER, CLASS, "new is parent of list node. inserting before list node", null);
						int listNodeIndex = groupNodes.indexOf(listNode);
						groupNodes.add(listNodeIndex, templateNode);
						nodeAdded = true;
						break;
						
					}
					
				}
				
				//if node has no parent related to any other node in the list, it is added at the end of the list
				if (nodeAdded == false){
					LogHelper.debugNote(LOGGER, CLASS, "new node not parent of any other node. adding node at end of list", null);
					groupNodes.add(templateNode);
				}
				
			}
			else {
				
				LogHelper.debugNote(LOGGER, CLASS, "Creating new entry for var group", null);
				
				//no list for that var group yet, so create a new one
				groupNodes = new LinkedList<TopologyNodeMboRemote>();
				groupNodes.add(templateNode);
				reqsByGroup.put(varGroupRootNodeId, groupNodes);
				
			}
			
		}

		
		//second step: adapt the original creation requirements to the
		//current topology instance.
		//as the original MBO nodes and the TopologyNodeInfo objects are
		//only related to the template tree and not to a specific instance
		//of that tree, the creation requirements have to be adapted to
		//actual instances of the topology tree
		
		LogHelper.debugNote(LOGGER, CLASS, "second pass: adapting original requirements to actual topology instance", null);
		
		Map<Long, List<TopologyNodeMboRemote>> reqsByGroupFinal = new HashMap<Long, List<TopologyNodeMboRemote>>();
		
		// Keys in the result are not group root IDs. They are either the top node's own ID (no
		// parent) or the ID of the parent instance the requirements apply under. Different groups
		// can therefore merge into one entry.
		for (long groupRootNodeId : reqsByGroup.keySet() ){
			
			LogHelper.debugNote(LOGGER, CLASS, "Processing entry for VarGroupRootNodeId "+groupRootNodeId, null);
			
			//there are at least 1 node in the list, otherwise the map entry would
			//not exist. get topmost topology node of the current variability group
			TopologyNodeMboRemote topNode = reqsByGroup.get(groupRootNodeId).get(0);
			
			LogHelper.debugNote(LOGGER, CLASS, "Top node is "+topNode.getUniqueIDValue(), null);
			
			if (topNode.isNull(WASMBO.A_PMZHBWTN.PARENT_NODE_ID.toString()) == true){
				//no parent node: no adaptation necessary, just add a map entry for that group root node
					
				LogHelper.debugNote(LOGGER, CLASS, "Top node does not have parent. No adaptation necessary", null);
				// The list is stored as is, not copied. A later addAll on the same key at 453
				// would also change the list held in reqsByGroup.
				if (reqsByGroupFinal.containsKey(topNode.getUniqueIDValue())){
					reqsByGroupFinal.get(topNode.getUniqueIDValue()).addAll(reqsByGroup.get(groupRootNodeId));
				}
				else {
					reqsByGroupFinal.put(topNode.getUniqueIDValue(), reqsByGroup.get(groupRootNodeId));
				}
				
			}
			else {
				
				TopologyNodeMboRemote parentNode = (TopologyNodeMboRemote)topNode.getMboSet(WASMBO.R_PMZHBWTN.PARENT.toString()).getMbo(0);
				
				LogHelper.debugNote(LOGGER, CLASS, "Parent node is "+parentNode.getUniqueIDValue(), null);
				
				if (parentNode.getBoolean(WASMBO.A_PMZHBWTN.IS_TEMPLATE.toString()) == true){
					
					LogHelper.debugNote(LOGGER, CLASS, "Parent node is a template. Getting all selected instances.", null);
					
					//the topmost node of the group has a template node as parent
					//that means that the selected instance of that parent node define
					//topology levels to which the requirements have to be adapted
					List<TopologyNodeMboRemote> parentNodeInstances = 
						getGroupTemplateNodeInstances(parentNode, false);
					
					// The warning is only logged when a work order is given. With no instances the
					// loop below does nothing, so foundSelectedParent stays false and the second
					// warning at 437 is logged as well.
					if ( (parentNodeInstances == null || parentNodeInstances.size() == 0) && lswo != null ){
						
						//no instance node at all -> invalid topology
						String mpNum = managementPlan.getString(SCMBO.A_PMZHBSMPLN.MPNUM.toString());
						String parentNodeName = parentNode.getString(WASMBO.A_PMZHBWTN.NAME.toString())+" ("+parentNode.getUniqueIDValue()+")";
						String nodeNames = "";
						for (TopologyNodeMboRemote node : reqsByGroup.get(groupRootNodeId)){
							if (nodeNames.length()>0){
								nodeNames += ", ";
							}
							nodeNames += node.getString(WASMBO.A_PMZHBWTN.NAME.toString())+" ("+node.getUniqueIDValue()+")";
						}
						lswo.addLogEntry("ctjzh","CTJZH3228W",new Object[]{mpNum, nodeNames, parentNodeName}, "LSWO");
						
					}
					
					boolean foundSelectedParent = false;
							
					// Only selected instances produce entries. Each selected instance gets its own
					// translated copy of the group's requirements, so two selected instances yield
					// two map entries.
					for (TopologyNodeMboRemote parentNodeInstance : parentNodeInstances){
						
						LogHelper.debugNote(LOGGER, CLASS, "Processing instance node "+parentNodeInstance.getUniqueIDValue(), null);
						
						if (parentNodeInstance.getBoolean(WASMBO.A_PMZHBWTN.IS_SELECTED.toString()) == true){
							
							foundSelectedParent = true;
							
							LogHelper.debugNote(LOGGER, CLASS, "Instance is selected. Translating original CREATION requirements for that instance", null);
							
							//one implicit level of group instances is selected for the current group
							//create a map entry for that node and each node in the current list 
							//of original requirements
							List<TopologyNodeMboRemote> translatedReqs = 
								this.getTranslatedRequirementsForParent(reqsByGroup.get(groupRootNodeId), parentNodeInstance);
							
							// Several variability groups can sit under the same parent instance.
							// Their translated requirements are appended to one list rather than
							// replacing it.
							if (reqsByGroupFinal.containsKey(parentNodeInstance.getUniqueIDValue())){
								
								LogHelper.debugNote(LOGGER, CLASS, "List for that parent instance node already contains nodes. Adding entries.", null);
								//parent instance has already been processed for another var group.
								//add entries to the existing list
								reqsByGroupFinal.get(parentNodeInstance.getUniqueIDValue()).addAll(translatedReqs);
								
							}
							else {
								LogHelper.debugNote(LOGGER, CLASS, "List for that parent instance node is empty. Adding entries.", null);
								reqsByGroupFinal.put(parentNodeInstance.getUniqueIDValue(), translatedReqs);	
							}
							
						} //endif is selected
						
					} //end for parent node instances
					
					// If no instance is selected, this group adds nothing to the result. The only
					// trace is the log entry, written when a work order is present.
					if (foundSelectedParent == false){
						
						if (lswo != null){
							
							//no selected node as parent -> invalid topology
							String mpNum = managementPlan.getString(SCMBO.A_PMZHBSMPLN.MPNUM.toString());
							String parentNodeName = parentNode.getString(WASMBO.A_PMZHBWTN.NAME.toString())+" ("+parentNode.getUniqueIDValue()+")";
							String nodeNames = "";
							for (TopologyNodeMboRemote node : reqsByGroup.get(groupRootNodeId)){
								if (nodeNames.length()>0){
									nodeNames += ", ";
								}
								nodeNames += node.getString(WASMBO.A_PMZHBWTN.NAME.toString())+" ("+node.getUniqueIDValue()+")";
							}
							lswo.addLogEntry("ctjzh","CTJZH3229W",new Object[]{mpNum, nodeNames, parentNodeName}, "LSWO");
							
						}
						
					}
					
				}
				else {
					
					LogHelper.debugNote(LOGGER, CLASS, "Parent node is an instance node. Creating one entry for that instance.", null);
					
					//parent node is an instance node. no need for adaptation
					//just create one entry for that parent node with the original requirements
					if (reqsByGroupFinal.containsKey(parentNode.getUniqueIDValue())){
						
						LogHelper.debugNote(LOGGER, CLASS, "List for that parent node already contains nodes. Adding entries.", null);
						reqsByGroupFinal.get(parentNode.getUniqueIDValue()).addAll(reqsByGroup.get(groupRootNodeId));
						
					}
					else {
						LogHelper.debugNote(LOGGER, CLASS, "List for that parent node is empty. Adding entries.", null);
						// The parent is already a concrete instance, so the template requirements
						// are used unchanged under that parent's ID.
						reqsByGroupFinal.put(parentNode.getUniqueIDValue(), reqsByGroup.get(groupRootNodeId));
					}
					
				}
				
			}
			
		} //end for group root node ids
		
		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
		
		return reqsByGroupFinal;
		
		
	}
	
	
	/**
	 * Translates the passed original creation requirements into definitions
	 * for the passed parent node.
	 * 
	 * @param originalReqs
	 * @param parentNode
	 * @return
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	private List<TopologyNodeMboRemote> getTranslatedRequirementsForParent(List<TopologyNodeMboRemote> originalReqs, TopologyNodeMboRemote parentNode) throws RemoteException, MXException{
		
		String methodName = "getTranslatedRequirementsForParentNode";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);
		
		List<TopologyNodeMboRemote> translatedReqs = new LinkedList<TopologyNodeMboRemote>();
		
		for (TopologyNodeMboRemote originalNode : originalReqs){
			
			LogHelper.debugNote(LOGGER, CLASS, "Processing original node "+originalNode.getUniqueIDValue(), null);
			// Each original template node is replaced by the node in its group-instance tree whose
			// parent is the given instance. The result list keeps the parent-to-child order of the
			// input. A node with none under that instance (a child of another original node, whose
			// copy hangs under that node's copy) is left out: it is reached through its parent.
			TopologyNodeMboRemote newNode = this.getTemplateNodeForParent(originalNode, parentNode);
			if (newNode == null) continue;
			LogHelper.debugNote(LOGGER, CLASS, "Translated node is "+newNode.getUniqueIDValue(), null);
			translatedReqs.add(newNode);
			
		}
		
		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
		
		return translatedReqs;
		
	}
	
	
	/**
	 * Returns an entry of the template node instance of the given
	 * original node whose parent group node is the passed
	 * parent node.
	 * 
	 * @param originalNode
	 * @param parentNode
	 * @return
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	private TopologyNodeMboRemote getTemplateNodeForParent(TopologyNodeMboRemote originalNode, TopologyNodeMboRemote parentNode) throws RemoteException, MXException{
		
		String methodName = "getTemplateNodeForParent";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);
		
		TopologyNodeMboRemote newNode = null;
		
		// A match needs a template node whose direct parent is the given parent instance.
		// Otherwise the search descends through the node's group instances depth-first, and the
		// first match wins.
		if (originalNode.getBoolean(WASMBO.A_PMZHBWTN.IS_TEMPLATE.toString()) == true 
				&& originalNode.isNull(WASMBO.A_PMZHBWTN.PARENT_NODE_ID.toString()) == false
				&& originalNode.getLong(WASMBO.A_PMZHBWTN.PARENT_NODE_ID.toString()) == parentNode.getUniqueIDValue()){
			
			//found related node
			LogHelper.debugNote(LOGGER, CLASS, "Found template node with ID "+originalNode.getUniqueIDValue(), null);
			newNode = originalNode;
		
		}
		else {
			
			LogHelper.debugNote(LOGGER, CLASS, "Check group node instances", null);
			
			//check group node instances
			TopologyNodeMboRemote instNode;
			MboSetRemote groupNodeInstances = originalNode.getMboSet(WASMBO.R_PMZHBWTN.GROUP_NODE_INSTANCES.toString());
			int count = groupNodeInstances.count();
			
			for (int i=0; i<count; i++){
				
				instNode = (TopologyNodeMboRemote)groupNodeInstances.getMbo(i);
				LogHelper.debugNote(LOGGER, CLASS, "Processing group instance node "+instNode.getUniqueIDValue(), null);
				newNode = getTemplateNodeForParent(instNode, parentNode);
				
				// Stop at the first group instance subtree that yields a match. The result is null
				// when no subtree matches.
				if (newNode != null) break;
				
			}
			
		}
		
		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
		return newNode;
		
	}
	
	
	/**
	 * Determines the relation type of the two passed nodes.
	 * 
	 * @return
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	public RelatedNodesRelationType getRelatedNodesRelationType(
			TopologyNodeMboRemote sourceNode, TopologyNodeMboRemote targetNode) throws MXException, RemoteException{
		
		String methodName = "getRelatedNodesMappingType";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);
		
		RelatedNodesRelationType mappingType = RelatedNodesRelationType.UNDEFINED;
		
		TopologyNodeInfo sourceNodeInfo = this.getTopologyNodeInfo(sourceNode);
		TopologyNodeInfo targetNodeInfo = this.getTopologyNodeInfo(targetNode);
		
		// A node counts as variable if its own cardinality varies or if it belongs to any
		// variability group (non-zero group root ID). Either condition alone is enough.
		if (sourceNodeInfo.hasVariableCardinality() == true || sourceNodeInfo.isInVariableGroup() == true){
			
			//source node has variable cardinality or is in variable group
			LogHelper.debugNote(LOGGER, CLASS, "source node is variable", null);
			
			if (targetNodeInfo.hasVariableCardinality() == true || targetNodeInfo.isInVariableGroup() == true){
				LogHelper.debugNote(LOGGER, CLASS, "target node is variable", null);
				mappingType = RelatedNodesRelationType.SOURCE_VARIABLE_TARGET_VARIABLE;
			}
			else {
				LogHelper.debugNote(LOGGER, CLASS, "target node is fix", null);
				mappingType = RelatedNodesRelationType.SOURCE_VARIABLE_TARGET_FIX;
			}
			
		}
		else {
			
			//source node isn't variable
			LogHelper.debugNote(LOGGER, CLASS, "source node is fix", null);

			if (targetNodeInfo.hasVariableCardinality() == true || targetNodeInfo.isInVariableGroup() == true){
				LogHelper.debugNote(LOGGER, CLASS, "target node is variable", null);
				mappingType = RelatedNodesRelationType.SOURCE_FIX_TARGET_VARIABLE;
			}
			else {
				LogHelper.debugNote(LOGGER, CLASS, "target node is fix", null);
				mappingType = RelatedNodesRelationType.SOURCE_FIX_TARGET_FIX;
			}
			
		}
		
		LogHelper.debugExit(LOGGER, CLASS, methodName, mappingType.toString());
		return mappingType;

	}
	
	

	
	
	/**
	 * Class containing additional information about a
	 * topology node for the use in the software topology
	 * specific part of the PMZHB implementation.
	 * 
	 * Mainly used for storing information about the variability
	 * group of that node.
	 * 
	 *
	 */
	public class TopologyNodeInfo {
		
		private TopologyNodeMboRemote nodeMbo = null;
		private long nodeId = 0;
		private boolean isTemplate = false;
		private boolean hasVariableCardinality = false;
		/**
		 * 0 means not in any variability group; see isInVariableGroup.
		 */
		private long varGroupTemplateRootNodeId = 0;
		private int variabilityGroupLevel = 0;
		private List<Long> groupTemplateParentNodeIds = null;
		private List<Long> parentNodeIds = null;
		
		public TopologyNodeInfo(TopologyNodeMboRemote node) throws RemoteException, MXException{
			

			nodeMbo = node;
			nodeId = node.getUniqueIDValue();
			isTemplate = node.getBoolean(WASMBO.A_PMZHBWTN.IS_TEMPLATE.toString());
			
			hasVariableCardinality = this.hasNodeVariableCardinality(node);
			
			groupTemplateParentNodeIds = new LinkedList<Long>();
			parentNodeIds = new LinkedList<Long>();
			
			//var group information is for template nodes only
			if (node.getBoolean(WASMBO.A_PMZHBWTN.IS_TEMPLATE.toString()) == true){
				
				// The level is reset before the walk because getVariabilityGroupTemplateRootNodeId
				// increments it once per template ancestor. For example, a template node under two
				// template ancestors ends with level 2.
				variabilityGroupLevel = 0;
				// Walking up the tree also fills groupTemplateParentNodeIds and counts
				// variabilityGroupLevel, so this call must come after the list is created at 650.
				varGroupTemplateRootNodeId = this.getVariabilityGroupTemplateRootNodeId(node);
				
			}
			
			this.buildParentNodeList(node);
			
		}
		
		/**
		 * Returns the node ID of the root node of the
		 * variability group where the given template node is located.
		 * Walks up through all template parent nodes and records them.
		 * 
		 * @return
		 */
		private long getVariabilityGroupTemplateRootNodeId(TopologyNodeMboRemote node) throws RemoteException, MXException{
			
			long rootNodeId = 0;
			
			MboSetRemote parentSet = node.getMboSet(WASMBO.R_PMZHBWTN.PARENT.toString());
			// A node with no parent is its own root. A parent count above 1 matches neither branch
			// and leaves the root ID at 0, so such a node reports not being in a variable group.
			if (parentSet.count() == 0){
				//no parent, so current node is the root node
				rootNodeId = node.getUniqueIDValue();
			}
			else if (parentSet.count() == 1) {
				
				TopologyNodeMboRemote parentNode = (TopologyNodeMboRemote)parentSet.getMbo(0);
				
				// The walk stops at the first non-template parent. The last template node reached
				// is the group root, and its ID is returned.
				if (parentNode.getBoolean(WASMBO.A_PMZHBWTN.IS_TEMPLATE.toString())){
					
					variabilityGroupLevel++;
					groupTemplateParentNodeIds.add(parentNode.getUniqueIDValue());
					rootNodeId = getVariabilityGroupTemplateRootNodeId(parentNode);
					
				}
				else {
					rootNodeId = node.getUniqueIDValue();
				}
				
			}
			
			return rootNodeId;
			
		}
		
		
		private void buildParentNodeList(TopologyNodeMboRemote node) throws RemoteException, MXException{
			
			MboSetRemote parentSet = node.getMboSet(WASMBO.R_PMZHBWTN.PARENT.toString());
			// Only the first parent is followed at each level. The list records ancestors from the
			// nearest up to the tree root, and its size is used as the topology level.
			if (parentSet.count() > 0){
				
				TopologyNodeMboRemote parentNode = (TopologyNodeMboRemote)parentSet.getMbo(0);
				parentNodeIds.add(parentNode.getUniqueIDValue());
				buildParentNodeList(parentNode);
				
			}
			
		}
		
		public long getVariabilityGroupRootNodeId(){
			
			return this.varGroupTemplateRootNodeId;
			
		}
		
		
		
		private boolean hasNodeVariableCardinality(TopologyNodeMboRemote node) throws RemoteException, MXException{
			
			boolean hasVarCard = false;
			
			int minCard = node.getInt(WASMBO.A_PMZHBWTN.MIN_CARDINALITY.toString());
			int maxCard = node.getInt(WASMBO.A_PMZHBWTN.MAX_CARDINALITY.toString());
			boolean maxCardUnbounded = node.getBoolean(WASMBO.A_PMZHBWTN.MAX_CARDINALITY_UNBOUNDED.toString());
			
			// Cardinality is variable when the maximum is unbounded or the minimum differs from
			// the maximum. For example, min 1 and max 3 is variable, while min 2 and max 2
			// (bounded) is fixed.
			if (maxCardUnbounded == true || minCard != maxCard){
				hasVarCard = true;
			}
			
			return hasVarCard;
			
			
		}
		
		
		public boolean hasVariableCardinality(){
			
			return this.hasVariableCardinality;
			
		}
		
		
		public boolean isInVariableGroup(){
			
			// Zero means no group root was determined. This is always the case for instance nodes,
			// whose root ID is never computed.
			return (this.varGroupTemplateRootNodeId != 0);
			
		}
		
		
		/**
		 * Returns true if the current node is the root node
		 * of it's variability group. Otherwise, false is returned.
		 * 
		 * @return
		 */
		public boolean isVariableGroupRoot(){
		
			// Only true for template nodes that have no template parent, since only they record
			// their own ID as root.
			return (varGroupTemplateRootNodeId == nodeId);
		
		}
		
		
		public boolean isInSameVariableGroupTemplate(TopologyNodeMboRemote otherNode) throws RemoteException, MXException{
			
			boolean inSameGroup = false;
			
			// Info objects come from the outer cache, so both nodes share the cached data of this
			// helper instance.
			TopologyNodeInfo otherNodeInfo = getTopologyNodeInfo(otherNode);
			
			inSameGroup = (
				isInVariableGroup() && otherNodeInfo.isInVariableGroup()
				&& this.varGroupTemplateRootNodeId == otherNodeInfo.varGroupTemplateRootNodeId
			);	
			
			return inSameGroup;
			
		}
		
		
		/**
		 * 
		 * @param otherNode
		 * @return
		 * @throws RemoteException 
		 * @throws MXException 
		 */
		public boolean isInSameVariableGroupInstance(TopologyNodeMboRemote otherNode) throws RemoteException, MXException{
			
			String methodName = "isInSameVariableGroupInstance";
			LogHelper.debugEntry(LOGGER, CLASS, methodName, null);
			
			boolean inSameGroup = false;
			
			LogHelper.debugNote(LOGGER, CLASS, "Own ID: "+this.nodeId, null);
			LogHelper.debugNote(LOGGER, CLASS, "Other ID: "+otherNode.getUniqueIDValue(), null);
			
			TopologyNodeInfo otherNodeInfo = getTopologyNodeInfo(otherNode);
			
			int ownTopologyLevel = parentNodeIds.size();
			int otherTopologyLevel = otherNodeInfo.parentNodeIds.size();
			
			LogHelper.debugNote(LOGGER, CLASS, "Own topology level: "+ownTopologyLevel+"; other topology level: "+otherTopologyLevel, null);
			
			// Level here is the number of ancestors, as collected by buildParentNodeList. When the
			// levels differ, only the subtree of the higher node is checked. Both nodes are in the
			// same group instance only if that subtree contains both.
			if (ownTopologyLevel != otherTopologyLevel){
			
				//use the higher of the two nodes (the one with fewer parents)
				//as reference node
				TopologyNodeMboRemote referenceNode = 
					ownTopologyLevel < otherTopologyLevel ? this.nodeMbo : otherNode;
					
				LogHelper.debugNote(LOGGER, CLASS, "Checking subtree below node "+referenceNode.getUniqueIDValue(), null);
				
				//collect all nodes in the subtree below the reference node
				Set <Long> groupMembers = getSubtreeNodeIds(referenceNode);
				
				boolean thisNodeInGroup = groupMembers.contains(nodeId);
				boolean otherNodeInGroup = groupMembers.contains(otherNodeInfo.nodeId);
				
				LogHelper.debugNote(LOGGER, CLASS, "thisNodeInGroup: "+thisNodeInGroup+"; otherNodeInGroup: "+otherNodeInGroup, null);
				
				if (thisNodeInGroup == true && otherNodeInGroup == true){
					
					LogHelper.debugNote(LOGGER, CLASS, "Both nodes are contained in same group instance", null);
					inSameGroup = true;
					
				}
				
			
			}
			else {
				
				// Same depth: each node is lifted to its topmost group template. The closest
				// common parent of those two is then used to find the group instance that might
				// contain both.
				TopologyNodeMboRemote ownPrimaryGroupTemplateNode = getPrimaryGroupTemplateNode(this.nodeMbo);
				TopologyNodeMboRemote otherPrimaryGroupTemplateNode = getPrimaryGroupTemplateNode(otherNode);
				
				TopologyNodeMboRemote templateNodeCommonParent = getClosestCommonParent(ownPrimaryGroupTemplateNode, otherPrimaryGroupTemplateNode);
				
				if (templateNodeCommonParent != null){
					
					LogHelper.debugNote(LOGGER, CLASS, "Found closes common parent for group template nodes: "+templateNodeCommonParent.getUniqueIDValue(), null);
					
					// A template common parent stands for several instances. The nodes are in the
					// same group only if one instance subtree contains both, and the first such
					// subtree ends the search.
					if (templateNodeCommonParent.getBoolean(WASMBO.A_PMZHBWTN.IS_TEMPLATE.toString())){
						
						LogHelper.debugNote(LOGGER, CLASS, "Common parent is a template node. Need to get instances.", null);
						
						List<TopologyNodeMboRemote> groupInstanceNodes =
							getGroupTemplateNodeInstances(templateNodeCommonParent, false);
						
						for (TopologyNodeMboRemote groupInstanceNode : groupInstanceNodes){
							
							LogHelper.debugNote(LOGGER, CLASS, "Processing group instance at node "+groupInstanceNode.getUniqueIDValue(), null);
							
							Set <Long> groupMembers = getSubtreeNodeIds(groupInstanceNode);
							
							boolean thisNodeInGroup = groupMembers.contains(nodeId);
							boolean otherNodeInGroup = groupMembers.contains(otherNodeInfo.nodeId);
							
							LogHelper.debugNote(LOGGER, CLASS, "thisNodeInGroup: "+thisNodeInGroup+"; otherNodeInGroup: "+otherNodeInGroup, null);
							
							if (thisNodeInGroup == true && otherNodeInGroup == true){
								
								LogHelper.debugNote(LOGGER, CLASS, "Both nodes are contained in same group instance", null);
								inSameGroup = true;
								break;
									
							}
							
						}
						
						
					}
					else {
						
						LogHelper.debugNote(LOGGER, CLASS, "Common parent is an instance node. Checking subtree below it.", null);

						Set <Long> groupMembers = getSubtreeNodeIds(templateNodeCommonParent);
						
						boolean thisNodeInGroup = groupMembers.contains(nodeId);
						boolean otherNodeInGroup = groupMembers.contains(otherNodeInfo.nodeId);
						
						LogHelper.debugNote(LOGGER, CLASS, "thisNodeInGroup: "+thisNodeInGroup+"; otherNodeInGroup: "+otherNodeInGroup, null);
						
						if (thisNodeInGroup == true && otherNodeInGroup == true){
							
							LogHelper.debugNote(LOGGER, CLASS, "Both nodes are contained in same group instance", null);
							inSameGroup = true;
								
						}
						
					}
					
				}
				else {
					LogHelper.debugNote(LOGGER, CLASS, "No common parent found. Nodes not in same group.", null);
				}
				
			}
			
			
			LogHelper.debugExit(LOGGER, CLASS, methodName, "inSameGroup="+inSameGroup);
			return inSameGroup;
			
		}
		
		
		/**
		 * Returns the IDs of the given node and of all nodes below it.
		 * 
		 * @param subtreeRoot
		 * @throws RemoteException 
		 * @throws MXException 
		 */
		private Set<Long> getSubtreeNodeIds(TopologyNodeMboRemote subtreeRoot) throws RemoteException, MXException {
			
			// The set includes the root itself, so a node is always counted as a member of its own
			// subtree.
			Set<Long> nodeIds = new HashSet<Long>();
			
			nodeIds.add(subtreeRoot.getUniqueIDValue());
			
			// Recurses through all children with one set per call. Deep trees cost one remote set
			// fetch per node.
			MboSetRemote children = subtreeRoot.getMboSet(WASMBO.R_PMZHBWTN.ALL_CHILDREN.toString());
			int count = children.count();
			TopologyNodeMboRemote child = null;
			
			for (int i=0; i<count; i++){
				
				child = (TopologyNodeMboRemote)children.getMbo(i);
				nodeIds.addAll(getSubtreeNodeIds(child));
				
			}
			
			return nodeIds;
			
		}
		
		
		
		
		public int getVariabilityGroupLevel(){
			
			return this.variabilityGroupLevel;
			
		}
		
		
		public boolean isGroupTemplateParentNode(TopologyNodeMboRemote otherNode) throws RemoteException, MXException{
			
			boolean isParent = false;
			
			// True if the other node is a template ancestor of this node within its variability
			// group. Instance ancestors are not recorded in this list.
			isParent = this.groupTemplateParentNodeIds.contains(otherNode.getUniqueIDValue());
				
			return isParent;
			
		}
		
		
		/**
		 * Returns true if the current tree node is a template node.
		 * 
		 * @return
		 */
		public boolean isTemplate(){
			
			return this.isTemplate;
			
		}
		
	}
	
	
	
	
	/**
	 * Returns the closest common parent node of the two 
	 * passed nodes. If there is no 
	 * common parent node, null is returned.
	 * 
	 * @param node1
	 * @param node2
	 * @return
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	public TopologyNodeMboRemote getClosestCommonParent(TopologyNodeMboRemote node1, TopologyNodeMboRemote node2) throws RemoteException, MXException{
		
		//make sure both nodes are valid
		//otherwise, no common parent node can be found
		//in that case, returns null
		
		String methodName = "getClosestCommonParent";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);
		
		TopologyNodeMboRemote commonParent = null;
		
		if (node1 != null && node2 != null){
		
			LogHelper.debugNote(LOGGER, CLASS, "Node 1: "+node1.getUniqueIDValue(), null);
			LogHelper.debugNote(LOGGER, CLASS, "Node 2: "+node2.getUniqueIDValue(), null);
			
			// getMbo(0) on an empty parent set gives null, so a node without a parent ends the
			// search immediately.
			MboRemote parent1 = node1.getMboSet(WASMBO.R_PMZHBWTN.PARENT.toString()).getMbo(0);
			MboRemote parent2 = node2.getMboSet(WASMBO.R_PMZHBWTN.PARENT.toString()).getMbo(0); 
			
			// Both parent chains are walked one level per step in lockstep. A common parent is
			// found only when it is the same number of levels above both nodes; otherwise the loop
			// ends when either chain runs out and null is returned.
			while (parent1 != null && parent2 != null) {
				
				LogHelper.debugNote(LOGGER, CLASS, "Checking parent 1: "+parent1.getUniqueIDValue(), null);
				LogHelper.debugNote(LOGGER, CLASS, "Checking parent 2: "+parent2.getUniqueIDValue(), null);
				
				// Nodes are compared by unique ID, not by object identity, because each fetch
				// returns a fresh remote object.
				if (parent1.getUniqueIDValue() == parent2.getUniqueIDValue()){
					//same parent found
					commonParent = (TopologyNodeMboRemote)parent1;
					break;
				}
				else {
					//get next level of parent nodes
					parent1 = parent1.getMboSet(WASMBO.R_PMZHBWTN.PARENT.toString()).getMbo(0);
					parent2 = parent2.getMboSet(WASMBO.R_PMZHBWTN.PARENT.toString()).getMbo(0);
				}
				
			}
		 
		}
		else {
			LogHelper.debugNote(LOGGER, CLASS, "One of the nodes is null. Cannot lookup common parent.", null);
		}
		
		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
		
		return commonParent;
		
	}

}
