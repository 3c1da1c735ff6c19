package com.ibm.ism.pmzhb.was.mbo.topology;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import psdi.util.MXException;

/**
 * Tracks, for one instantiation run, which original nodes map to which copied nodes, which group
 * template nodes (GTNs) were copied for each original node, and which group instance nodes each
 * GTN has produced. All state lives in per-instance hash maps with no locking, so one helper
 * should serve one run on one thread.
 */
public class TopologyInstantiationHelper {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final Class CLASS = TopologyInstantiationHelper.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Enum of the two possible processing modes: Copy Topology or Expand Topology
	 * 
	 */
	public static enum ProcessingMode {
		INIT_OR_COPY, EXPAND_TOPOLOGY
	}
	
	/**
	 * The ProcessingMode for the current TopologyInstantiationHelper.
	 * 
	 * @see ProcessingMode
	 */
	private ProcessingMode processingMode = null;
	
	/**
	 * Original node ID to the IDs copied from it. In Copy mode each list holds one ID; in Expand
	 * mode a list can grow, but it never holds a group instance node or a duplicate.
	 */
	private Map<Long, List<Long>> origNodeToCopiedNodeMap = null;
	/**
	 * Original node ID to every GTN registered for it, across all levels; getGroupTemplateNodes
	 * picks among them by level.
	 */
	private Map<Long, List<GroupTemplateNodeInfo>> origNodeToGroupTemplateMap = null;
	/**
	 * GTN ID in the target topology to its info. Its key set defines what isGroupTemplateNodeId
	 * accepts and what isGroupInstanceNode scans.
	 */
	private Map<Long, GroupTemplateNodeInfo> groupTemplateInformationMap = null;
	
	/**
	 * Every ID passed to addOrigNodeToCopiedNodeMapping, even those left out of the copy map
	 * because they are group instances.
	 */
	private Set<Long> newNodes = null;
	
	public TopologyInstantiationHelper(ProcessingMode processingMode) {
		this.processingMode = processingMode;
		
		origNodeToGroupTemplateMap = new HashMap<Long, List<GroupTemplateNodeInfo>>();
		groupTemplateInformationMap = new HashMap<Long, TopologyInstantiationHelper.GroupTemplateNodeInfo>();
		origNodeToCopiedNodeMap = new HashMap<Long, List<Long>>();

		newNodes = new HashSet<Long>();
	}
	
	public ProcessingMode getProcessingMode() {
		return processingMode;
	}
	
	/**
	 * Registers a copied GTN for an original node. Registering the same GTN ID again replaces its
	 * entry in groupTemplateInformationMap and drops its recorded instances, but the older info
	 * object stays in the original node's list.
	 */
	public void addTemplateNodeInformation(TopologyNodeMboRemote groupTemplateNode, long originalNodeId, int level,
		boolean createOrigToNewMapping) throws RemoteException, MXException {
		
		final String methodName = "addTemplateNodeInformation";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

		LogHelper.debugNote(LOGGER, CLASS, 
			"Adding GTN information: orig node ID " + originalNodeId + "; GTN ID "
			+ groupTemplateNode.getUniqueIDValue() + "; level " + level, null);

		
		// Create the GTN information object: 
		final GroupTemplateNodeInfo gtInfo = new GroupTemplateNodeInfo(groupTemplateNode, originalNodeId, level);

		// Create/retrieve the GTN information list for the given node ID:
		List<GroupTemplateNodeInfo> gtInfos = (origNodeToGroupTemplateMap.containsKey(originalNodeId)) ? 
			origNodeToGroupTemplateMap.get(originalNodeId) : (new LinkedList<GroupTemplateNodeInfo>());
		// A new list is created only when the key is absent; otherwise this appends to the list
		// already stored in the map.
		gtInfos.add(gtInfo);
		
		// Add that list to be the value for the given orig node ID key:
		origNodeToGroupTemplateMap.put(originalNodeId, gtInfos);
		
		
		// Store the GTN information object for the given GTN ID:
		groupTemplateInformationMap.put(groupTemplateNode.getUniqueIDValue(), gtInfo);
		
		// Finally add an orig node to copied node mapping if needed:
		if (createOrigToNewMapping) 
			addOrigNodeToCopiedNodeMapping(originalNodeId, groupTemplateNode.getUniqueIDValue());

		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
	}
	
	/**
	 * Adds a mapping information from the original node ID to the copied (i.e. new) node ID.
	 * 
	 * If the new node ID is a registered group instance node, no mapping entry is added.
	 * 
	 * In Expand Topology mode: if an original node ID already exists in the map then the
	 * "new node ID" is added to the list associated to it, unless it is already part of it.
	 * 
	 * In Copy Topology mode: if an original node ID already exists in the map then the
	 * existing entry is kept unchanged.
	 * 
	 * Otherwise a mapping is added. In all cases the new node ID is recorded as a new node.
	 * 
	 * @param origNodeId The original node's ID
	 * @param newNodeId The new node's ID
	 */
	public void addOrigNodeToCopiedNodeMapping(long origNodeId, long newNodeId) {
		final String methodName = "addOrigNodeToCopiedNodeMapping";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, "orig node: " + origNodeId + "; new node: "
			+ newNodeId);

		LogHelper.debugNote(LOGGER, CLASS, 
			"Adding mapping information for orig node ID " + origNodeId + " to copied node ID " + newNodeId, null);

		// The group-instance check is needed because instance nodes created from a GTN must not be
		// reported as copies of the original node; only the GTN or plain copies are.
		if (origNodeToCopiedNodeMap.containsKey(origNodeId)) {
			LogHelper.debugNote(LOGGER, CLASS, "Mapping for orig node already exists.", null);
			
			// Only Expand Topology mode adds further entries for an existing orig node:
			if (processingMode == ProcessingMode.EXPAND_TOPOLOGY) {
				LogHelper.debugNote(LOGGER, CLASS, "Checking if new node is an " +
					"instance of a registred group template node", null);

				if (isGroupInstanceNode(newNodeId)) {
					LogHelper.debugNote(LOGGER, CLASS, "New node is instance of a GTN. " +
						"Not adding extra entry.", null);
				} else {
					LogHelper.debugNote(LOGGER, CLASS, "New node is not an " +
						"instance of a GTN. Adding entry for new node.", null);
					
					// Also check that we don't already have an entry for the same node ID:
					if (!origNodeToCopiedNodeMap.get(origNodeId).contains(newNodeId))
						origNodeToCopiedNodeMap.get(origNodeId).add(newNodeId);
				}
			}
		} else {
			LogHelper.debugNote(LOGGER, CLASS, "Mapping for orig node does not exists.", null);
			
			// First check if the new node ID has been registered as a group instance:
			LogHelper.debugNote(LOGGER, CLASS, "Checking if new node is an " +
				"instance of a registred group template node", null);

			
			// On a first mapping the group-instance filter applies in both modes. A filtered ID
			// leaves the key absent, so a later call for the same original node still takes this
			// branch.
			if (isGroupInstanceNode(newNodeId)) {
				LogHelper.debugNote(LOGGER, CLASS, "New node is instance of a GTN. " +
					"Not adding extra entry.", null);
			} else {
				LogHelper.debugNote(LOGGER, CLASS, "New node is not an " +
					"instance of a GTN. Adding entry for new node.", null);
				
				List<Long> newNodeList = new LinkedList<Long>();
				newNodeList.add(newNodeId);
				origNodeToCopiedNodeMap.put(origNodeId, newNodeList);
			}
		}
		
		// Recorded even when no mapping was added above, so isNewNode also returns true for group
		// instance nodes.
		newNodes.add(newNodeId);

		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
	}
	
	/**
	 * Checks if the given node ID is a group instance node ID; what this means that 
	 * the node ID is part of one of the registred group template node's group instance nodes list.
	 * 
	 * @param nodeId The node id to check
	 * 
	 * @return TRUE if the given node id is a group instance node ID; FALSE otherwise. 
	 */
	private boolean isGroupInstanceNode(long nodeId) {
		boolean result = false;
		
		// Find the group template entry that has the given node ID as part of
		// the instance nodes list:
		for (long gtnId : groupTemplateInformationMap.keySet()) {
			GroupTemplateNodeInfo gtnInfo = groupTemplateInformationMap.get(gtnId);
			if (gtnInfo.groupNodeInstances.contains(nodeId)) {
				result = true;
				break;
			}
		}
	
		return result;
	}

	
	/**
	 * Returns only the GTNs at the lowest level that is still at least minLevel. For example, with
	 * levels 1, 3, 3, 5 and minLevel 2, the two level-3 entries are returned. If no level
	 * qualifies, closestLevel stays -1 and the list is empty, as long as no GTN was stored with
	 * level -1.
	 */
	public List<GroupTemplateNodeInfo> getGroupTemplateNodes(long originalNodeId, int minLevel) {
		final String methodName = "getGroupTemplateNodes";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

		// Initialize the GTN list:
		List<GroupTemplateNodeInfo> gtInfos = new LinkedList<GroupTemplateNodeInfo>();
		
		LogHelper.debugNote(LOGGER, CLASS, 
			"Looking up GTN infos for original node " + originalNodeId + " and minimum level " + minLevel, null);

		if (origNodeToGroupTemplateMap.containsKey(originalNodeId)) {
			List<GroupTemplateNodeInfo> gtInfoList = origNodeToGroupTemplateMap.get(originalNodeId);
			
			// First find the closest level for which we have a GTN.
			// We start with -1 which means we have 0 information about the level. 
			int closestLevel = -1;
			for (GroupTemplateNodeInfo gtInfo : gtInfoList) {
				if (gtInfo.getGroupTemplateNodeLevel() >= minLevel) {
					// A sentinel of -1 is used here. That is sound only if minLevel is
					// non-negative; a negative minLevel lets negative levels compete with the
					// sentinel.
					if (closestLevel == -1)
						closestLevel = gtInfo.getGroupTemplateNodeLevel();
					else {
						if (gtInfo.getGroupTemplateNodeLevel() < closestLevel)
							closestLevel = gtInfo.getGroupTemplateNodeLevel();
					}
				}
			}
			
			LogHelper.debugNote(LOGGER, CLASS, 
				"Closest level of GTN infos found is " + closestLevel, null);

			// Finally create the list of GTNs that match the closest level criteria:
			for (GroupTemplateNodeInfo gtInfo : gtInfoList) {
				if (gtInfo.getGroupTemplateNodeLevel() == closestLevel)
					gtInfos.add(gtInfo);
			}
		}
		
		LogHelper.debugExit(LOGGER, CLASS, methodName, null);

		return gtInfos;
	}

	/**
	 * Returns a fresh list holding every GTN for the original node, at all levels, so callers may
	 * change the list itself without touching the map. The info objects inside are shared, not
	 * copied.
	 */
	public List<GroupTemplateNodeInfo> getGroupTemplateNodes(long originalNodeId) {
		final String methodName = "getGroupTemplateNodes";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

		// Initialize the GTN list:
		List<GroupTemplateNodeInfo> gtInfos = new LinkedList<GroupTemplateNodeInfo>();
		
		LogHelper.debugNote(LOGGER, CLASS, 
			"Looking up GTN infos for original node " + originalNodeId, null);

		if (origNodeToGroupTemplateMap.containsKey(originalNodeId)) {
			List<GroupTemplateNodeInfo> gtInfoList = origNodeToGroupTemplateMap.get(originalNodeId);
			
			for (GroupTemplateNodeInfo gtInfo : gtInfoList) {
				gtInfos.add(gtInfo);
			}
		}
		
		LogHelper.debugExit(LOGGER, CLASS, methodName, null);

		return gtInfos;
	}
	
	/**
	 * Returns the live map, so callers' changes are seen by this helper.
	 */
	public Map<Long, List<Long>> getOrigNodeToCopiedNodeMap() {
		return origNodeToCopiedNodeMap;
	}
	
	public boolean isGroupTemplateNodeId(long nodeId) {
		final String methodName = "isGroupTemplateNodeId";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, "" + nodeId);

		boolean result = groupTemplateInformationMap.containsKey(nodeId);
		
		LogHelper.debugExit(LOGGER, CLASS, methodName, "" + result);

		return result;
	}

	/**
	 * A GTN that has not been registered yet is only logged, and the link is dropped, so GTNs must
	 * be added before their instances are linked.
	 */
	public void addGroupTemplateNodeInstanceLink(long groupTemplateNodeId, long groupInstanceNodeId) {
		final String methodName = "addGroupTemplateNodeInstanceLink";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, "GTN: " + groupTemplateNodeId
				+ "; GIN: " + groupInstanceNodeId);

		if (groupTemplateInformationMap.containsKey(groupTemplateNodeId)) {
			GroupTemplateNodeInfo gtnInfo = groupTemplateInformationMap.get(groupTemplateNodeId);
			
			// Check we don't have already added the instance node id:
			if (!gtnInfo.groupNodeInstances.contains(groupInstanceNodeId))
				gtnInfo.groupNodeInstances.add(groupInstanceNodeId);
		} else {
			LogHelper.debugNote(LOGGER, CLASS, "No entry found for GTN " + groupTemplateNodeId, null);
		}

		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
	}

	public boolean isNewNode(long nodeId) {
		return newNodes.contains(nodeId);
	}
	
	/** 
	 * Contains all necessary information about a Group Template Node,
	 * such as the copied Group Template Node (i.e. as it was copied into 
	 * the target TN), its node ID, the GTN level and a list 
	 * of all the the GTN instances that have been created
	 * in the target TN. 
	 * 
	 */
	public class GroupTemplateNodeInfo {
		/**
		 * The MBO of the GTN that is part of the target topology.
		 * 
		 */
		private TopologyNodeMboRemote nodeMbo = null;

		
		/**
		 * The GTN's node ID in the target topology.
		 */
		private long groupTemplateNodeId = 0l;
		
		/**
		 * The level of the GTN in the topology.
		 */
		private int groupTemplateNodeLevel = 0;

		/**
		 * The GTN's instances node ID collection.
		 */
		private List<Long> groupNodeInstances = null;

		/**
		 * The originalNodeId parameter is not stored. The node ID is read from the MBO once here,
		 * so a later change on the MBO is not reflected.
		 */
		public GroupTemplateNodeInfo(TopologyNodeMboRemote groupTemplateNode, 
				long originalNodeId, int level) throws RemoteException, MXException {
			
			this.nodeMbo = groupTemplateNode;
			this.groupTemplateNodeId = groupTemplateNode.getUniqueIDValue();
			this.groupTemplateNodeLevel = level;

			this.groupNodeInstances = new LinkedList<Long>();
		}
		
		public TopologyNodeMboRemote getNode() {
			return nodeMbo;
		}

		public List<Long> getGroupNodeInstances() {
			return groupNodeInstances;
		}

		public long getGroupTemplateNodeId() {
			return groupTemplateNodeId;
		}
		
		public int getGroupTemplateNodeLevel() {
			return groupTemplateNodeLevel;
		}
	}
}
