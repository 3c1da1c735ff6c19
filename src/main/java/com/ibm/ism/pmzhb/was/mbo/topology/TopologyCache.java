package com.ibm.ism.pmzhb.was.mbo.topology;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Caches the entire tree structure of a topology for fast searches of nodes by
 * uniqueId.
 */
public class TopologyCache {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Ltd.\n5724-W78\n(C) Copyright Example Ltd. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Ltd.";

	private static final Class CLASS = TopologyCache.class;

	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * This map holds every node keyed by unique ID, and topNodes holds only nodes with no parent
	 * ID. A node with a parent ID that is not yet cached ends up in neither tree, only in this
	 * map.
	 */
	private Map<Long, CachedNode> nodesById = new HashMap<Long, CachedNode>();
	private List<CachedNode> topNodes = new LinkedList<CachedNode>();
	private TopologyMboRemote topologyMbo = null;

	/**
	 * Creates a TopologyCache instance and link the TopologyMboRemote with it.
	 * 
	 * @param topologyMbo
	 *            The topology whose whole tree structure will be added to the
	 *            cache.
	 */
	public TopologyCache(TopologyMboRemote topologyMbo) {
		super();
		this.topologyMbo = topologyMbo;
	}

	/**
	 * Initializes the cache by recursively adding all the nodes from the
	 * relation TOPO - TOP_NODES -> TN - ALL_CHILDREN -> TN.
	 * 
	 * @throws java.rmi.RemoteException
	 * @throws psdi.util.MXException
	 */
	public void init() throws RemoteException, MXException {
		String $METHOD = "init";
		LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

		MboSetRemote topNodesSet = topologyMbo.getMboSet(WASMBO.R_PMZHBWTOPO.TOP_NODES.toString());
		// count() is called on each pass; the set is only read here, so the bound does not change.
		for (int i = 0; i < topNodesSet.count(); i++) {
			TopologyNodeMboRemote node = (TopologyNodeMboRemote) topNodesSet.getMbo(i);
			addNodeInternal(node);
		}
		LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
	}

	/**
	 * Adds the input TN and all its children (recursively) to the cache.
	 * 
	 * @param node
	 * @throws java.rmi.RemoteException
	 * @throws psdi.util.MXException
	 */
	private void addNodeInternal(TopologyNodeMboRemote node) throws RemoteException, MXException {
		String $METHOD = "addNodeInternal";
		LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

		// The node is added before its children, so each child finds its parent already in the map
		// and gets linked.
		addNode(node);

		MboSetRemote allNodesSet = node.getMboSet(WASMBO.R_PMZHBWTN.ALL_CHILDREN.toString());

		for (int i = 0; i < allNodesSet.count(); i++) {
			TopologyNodeMboRemote child = (TopologyNodeMboRemote) allNodesSet.getMbo(i);
			// Each node is visited once per ALL_CHILDREN path that reaches it; reaching it again
			// replaces its map entry with a new CachedNode.
			addNodeInternal(child);
		}
		LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
	}

	/**
	 * Adds the input TN to the cache. The input TN is linked to its parent
	 * only if the parentNodeId attribute is set and the parent node has been
	 * previously added to the cache.<br>
	 * Group template and group instance nodes are linked through the
	 * '<b>groupTemplateNodeId</b>' attribute with the nodes already in the cache.
	 *
	 * @param node The TN to be added to the cache.
	 * @throws java.rmi.RemoteException
	 * @throws psdi.util.MXException
	 */
	public void addNode(TopologyNodeMboRemote node) throws RemoteException, MXException {
		String $METHOD = "addNode";
		LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

		LogHelper.debugNote(LOGGER, CLASS, "Adding node with ID " + node.getUniqueIDValue(), null);
		CachedNode newNode = new CachedNode(node);
		// A node with the same ID replaces the earlier map entry, but any parent or group links to
		// the old CachedNode stay.
		nodesById.put(node.getUniqueIDValue(), newNode);

		if (node.isNull(WASMBO.A_PMZHBWTN.PARENT_NODE_ID.toString())) {
			// it's a top node
			topNodes.add(newNode);
		}
		else {
			// The parent link works only if the parent is already cached, so the order of adds
			// decides the tree's shape.
			if (nodesById.containsKey(node.getLong(WASMBO.A_PMZHBWTN.PARENT_NODE_ID.toString()))) {
				CachedNode parent = nodesById.get(node.getLong(WASMBO.A_PMZHBWTN.PARENT_NODE_ID.toString()));
				parent.addChild(newNode);
			}
		}

		// Template and instance can arrive in either order, so both sides are checked. A template
		// added first links its instances when they arrive in the block below. A template added
		// later finds, in this loop, the instances already cached.
		if (node.getBoolean(WASMBO.A_PMZHBWTN.IS_TEMPLATE.toString())==true) {
			LogHelper.debugNote(LOGGER, CLASS, "Node is a template. Checking if it is a group template for other nodes", null);
			for (long existingNodeId : nodesById.keySet()) {
				CachedNode existingNode = nodesById.get(existingNodeId);
				// getGroupTemplateNodeId returns 0 when the ID is null, so a node with no template
				// never matches a real ID.
				if (existingNode.getGroupTemplateNodeId() == node.getUniqueIDValue()) {
					LogHelper.debugNote(LOGGER, CLASS, "Node is group template for node with ID " + existingNodeId, null);
					//it is the template for an other node
					newNode.addGroupInstanceNode(existingNode);
					existingNode.setGroupTemplateNode(newNode);
				}
			}
		}
		// Zero means no group template, following getGroupTemplateNodeId.
		if(newNode.getGroupTemplateNodeId()!=0){
			LogHelper.debugNote(LOGGER, CLASS, "Checking if node is a group instance node of another node", null);
			for (long existingNodeId : nodesById.keySet()) {
				CachedNode existingNode = nodesById.get(existingNodeId);
				// This scans every key for a single lookup, and at most one key can match.
				if (existingNodeId == newNode.getGroupTemplateNodeId()) {
					LogHelper.debugNote(LOGGER, CLASS, "Node is group instance of node with ID " + existingNodeId, null);
					//the other node is the template for this node
					existingNode.addGroupInstanceNode(newNode);
					newNode.setGroupTemplateNode(existingNode);
				}
			}			
		}

		LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
	}

	/**
	 * Writes the cache to the logger.
	 *
	 * @throws java.rmi.RemoteException
	 * @throws psdi.util.MXException
	 */
	public void dumpCache() throws RemoteException, MXException {
		String str = "TopologyCache for TopologyMbo " +
				topologyMbo.getUniqueIDValue() + "\n";
		for (CachedNode node : topNodes) {
			str += node.dumpNode() + "\n";
		}
		str += "\n";
		LogHelper.debugNote(LOGGER, CLASS, str, null);
	}

	/**
	 * Cached mbo structure that only stores the mbo's with just the very needed
	 * information for the cache that allows fast search inside an entire
	 * topology tree.
	 */
	private class CachedNode {

		private TopologyNodeMboRemote nodeMbo = null;
		private String name = null;
		private long uniqueId = 0;
		private CachedNode parent = null;
		private List<CachedNode> children = new LinkedList<CachedNode>();
		private List<CachedNode> groupNodeInstances = new LinkedList<CachedNode>();
		private CachedNode groupTemplateNode = null;

		public CachedNode(TopologyNodeMboRemote nodeMbo) throws RemoteException, MXException {
			super();
			this.nodeMbo = nodeMbo;
			this.name = nodeMbo.getString(WASMBO.A_PMZHBWTN.NAME.toString());
			this.uniqueId = nodeMbo.getUniqueIDValue();
		}

		public CachedNode getParent() {
			return parent;
		}

		public void setParentNode(CachedNode parent) {
			this.parent = parent;
		}

		public CachedNode getGroupTemplateNode() {
			return groupTemplateNode;
		}

		public void setGroupTemplateNode(CachedNode groupTemplateNode) {
			this.groupTemplateNode = groupTemplateNode;
		}

		public List<CachedNode> getChildren() {
			return children;
		}

		/**
		 * This sets both directions of the parent link so the tree stays consistent.
		 */
		public void addChild(CachedNode child) {
			this.children.add(child);
			child.setParentNode(this);
		}

		public List<CachedNode> getGroupNodeInstances() {
			return groupNodeInstances;
		}

		/**
		 * This adds only the instance side; callers must set the instance's template node
		 * themselves.
		 */
		public void addGroupInstanceNode(CachedNode node) {
			this.groupNodeInstances.add(node);
		}

		public long getGroupTemplateNodeId() throws RemoteException, MXException {
			// A null ID maps to 0, which the cache reads as "no template".
			if(nodeMbo.isNull(WASMBO.A_PMZHBWTN.GROUP_TEMPLATE_NODE_ID.toString()))
				return 0;
			else
				return nodeMbo.getLong(WASMBO.A_PMZHBWTN.GROUP_TEMPLATE_NODE_ID.toString());
		}

		public long getUniqueId() throws RemoteException, MXException {
			return nodeMbo.getUniqueIDValue();
		}

		public String dumpNode() throws RemoteException, MXException {
			String str = "ID:" + uniqueId + ";Name:" + name +
					";ParentId:";
			// A top node shows ParentId 0.
			str += (parent != null ? parent.getUniqueId() : 0);
			str += ";GTNID:" + getGroupTemplateNodeId()+ "\n";
			str += "GroupInstances:";
			for (CachedNode gi : groupNodeInstances) {
				str += gi.getUniqueId() + ";";
			}
			str += "\n";
			for (CachedNode child : children) {
				// Children are printed recursively, so depth grows with the tree.
				str += child.dumpNode() + "\n";
			}
			return str;
		}

	}


}
