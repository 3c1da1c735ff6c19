package com.ibm.ism.pmzhb.was.actions;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Picks the role for the next assignment on a landscape workorder: the to-be-edited topology nodes
 * are grouped by responsible role, roles are ordered by edit priority, and the first role with
 * nodes wins. The maps are instance state, so one instance must not run two calls at once.
 */
public class CreateTopologyAttributeChangeAssignmentAction implements
		ActionCustomClass {

	
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Systems\n"
		      + "5724-W78\n"
		      + "(C) Copyright Example Systems 2010\n"
		      + "All Rights Reserved\n"
		      + "US Government Users Restricted Rights - Use, duplication or\n "
		      + "disclosure restricted by GSA ADP Schedule Contract with Example Systems.";
	
	private static final Class CLASS = CreateTopologyAttributeChangeAssignmentAction.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	
	/* (non-Javadoc)
	 * @see psdi.common.action.ActionCustomClass#applyCustomAction(psdi.mbo.MboRemote, java.lang.Object[])
	 */
	public void applyCustomAction(MboRemote mbo, Object[] params)
			throws MXException, RemoteException {
		
		final String METHOD_NAME = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, null);
		
		if(mbo instanceof LandscapeWorkorderMboRemote)
		{
			LandscapeWorkorderMboRemote wo = (LandscapeWorkorderMboRemote) mbo;
			
			// Default role for the next assignment
			String roleName = "PMZHBSSIO";
			
			// Only the first related service instance and its first topology are used. Without
			// either, no role is retrieved and the default role is assigned.
			MboRemote serviceInstance = wo.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWSERVICEINSTANCEREL.toString()).getMbo(0);
			
			// The topology of the service instance
			TopologyMboRemote topologyInstance = serviceInstance == null ? null : (TopologyMboRemote) serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.SERVICETOPOLOGY.toString()).getMbo(0);
			
			String nextRoleName = null;
			if (topologyInstance != null)
			{
				// Must run before getNextRole, which reads the maps filled here.
				readNodesToEdit(topologyInstance);
				nextRoleName = getNextRole(topologyInstance);
			}
			
			// Only assign the next role to the workorder if we could retrieve a role
			if(nextRoleName != null)
			{				
				roleName = nextRoleName;
			}
			else
			{
				LogHelper.errorNote(LOGGER, CLASS, "Could not retrieve next role name!", null);
			}
			
			// Assign workorder
			wo.setValue(WASMBO.A_PMZHBWLSWO.NEXT_ASSIGNEE_ROLE.toString(), roleName);
			
		}
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, null);
		
	}

	/**
	 * Returns the role of the next assignment. Can return <code>null</code> in
	 * case no nodes with the <i>to be edited</i> flag can be found.
	 * 
	 * @param topologyInstance
	 *            the topology instance
	 * @return the name of the next role or <code>null</code>
	 * @throws RemoteException
	 *             thrown if database error occurs
	 * @throws MXException
	 *             thrown if some business logic error occurs
	 */
	private String getNextRole(TopologyMboRemote topologyInstance)
			throws RemoteException, MXException {
		final String METHOD_NAME = "getNextRole";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, null);

		// Determine next role
		String nextRole = null;

		// The TreeMap iterates keys in ascending order, so the lowest priority number is tried
		// first. Priority -1 has already been moved behind the largest explicit value.
		for (int priority : rolesByPriority.keySet()) {
			LogHelper.debugNote(LOGGER, CLASS, "Checking priority " + priority,
					null);
			List<String> roles = getRolesByPriority(priority);
			if (roles.size() > 0) {
				// Only the first role of a priority is ever chosen. Other roles sharing that
				// priority wait for a later run.
				nextRole = roles.get(0);

				LogHelper.debugNote(LOGGER, CLASS, "Checking role " + nextRole,
						null);
				List<TopologyNodeMboRemote> nodesForRole = getNodesByRole(nextRole);

				LogHelper.debugNote(LOGGER, CLASS, "Nodes for role: "
						+ nodesForRole.size(), null);

				// Both maps only hold roles with at least one node, so this check always passes
				// and the first priority in the map decides the role.
				if (nodesForRole.size() > 0) {
					// Reset the to be edited flag on all nodes of the chosen role
					for (TopologyNodeMboRemote node : nodesForRole) {
						// Nodes are cleared through the editable copy from the topology, found by
						// unique id, rather than through the read-only relation entries.
						TopologyNodeMboRemote editNode = topologyInstance
								.getTopologyNodeForEdit(node.getUniqueIDValue());
						editNode.setValue(
								WASMBO.A_PMZHBWTN.TO_BE_EDITED.toString(),
								false);
					}
					// Only one role's nodes are cleared per call. The remaining flagged nodes
					// decide the following assignments.
					break;
				}
			}
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, nextRole);
		// Null only when no node was flagged to be edited.
		return nextRole;
	}
	
	private Map<Integer,List<String>> rolesByPriority = null;
	private Map<String,List<TopologyNodeMboRemote>> nodesByRole = null;
	
	/**
	 * Reads all nodes which are flagged as <i>To be edited</i> into internal
	 * maps.
	 * 
	 * @param topology
	 *            topology instance.
	 * @throws RemoteException
	 *             thrown if a database error occurs
	 * @throws MXException
	 *             thrown if some business exception occurs
	 */
	private void readNodesToEdit(TopologyMboRemote topology)
			throws RemoteException, MXException {
		final String METHOD_NAME = "readNodesToEdit";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, null);

		// Initialize attributes
		this.rolesByPriority = new TreeMap<Integer, List<String>>();
		this.nodesByRole = new HashMap<String, List<TopologyNodeMboRemote>>();
		this.rolePriorities = null;

		MboSetRemote nodesToEdit = topology
				.getMboSet(WASMBO.R_PMZHBWTOPO.CREATING_NODES_TO_INIT
						.toString());
		int count = nodesToEdit.count();

		// Read nodes
		for (int i = 0; i < count; i++) {
			TopologyNodeMboRemote node = (TopologyNodeMboRemote) nodesToEdit
					.getMbo(i);

			if (node.getBoolean(WASMBO.A_PMZHBWTN.TO_BE_EDITED.toString())) {
				LogHelper.debugNote(LOGGER, CLASS, "Node to be edited: "
						+ node.getUniqueIDValue(), null);
				// Determine role to assign node to
				String roleName = "PMZHBSSIO";
				// A null or empty responsible role falls back to the default role, so every
				// flagged node lands in some list.
				if (!node
						.isNull(WASMBO.A_PMZHBWTN.RESPONSIBLE_ROLE.toString())
						&& !StringUtil.isEmpty(node
								.getString(WASMBO.A_PMZHBWTN.RESPONSIBLE_ROLE
										.toString()))) {
					roleName = node.getString(WASMBO.A_PMZHBWTN.RESPONSIBLE_ROLE.toString());
				}
				LogHelper.debugNote(LOGGER, CLASS,
						"Rolename is: " + roleName, null);

				// Gather nodes for same role into one list in the map
				List<TopologyNodeMboRemote> nodesForRole = getNodesByRole(roleName);
				nodesForRole.add(node);

				LogHelper.debugNote(LOGGER, CLASS, "Nodes assigned to role: "
						+ nodesForRole.size(), null);
			}
		}

		LogHelper.debugNote(LOGGER, CLASS, "Sorting role priorities",
				null);

		// Sort the roles by their priorities
		for (String role : this.nodesByRole.keySet()) {
			// Roles with no role setting, or with a null edit priority, get -1.
			int rolePriority = getRolePriority(role, topology);
			LogHelper.debugNote(LOGGER, CLASS, "Priority of role " + role
					+ ": " + rolePriority, null);
			List<String> roleList = getRolesByPriority(rolePriority);
			roleList.add(role);
		}
		
		// Worked example: explicit priorities 2 and 5 plus unprioritized roles give keys 2, 5, 6.
		// If only -1 exists, the unprioritized roles move to key 1.
		if(this.rolesByPriority.containsKey(-1))
		{
			// The roles without explicit priority descriptions shall be treated
			// as roles with a static priority which was shifted behind the
			// greatest explicit priority value.
			
			List<String> rolesWithNoPriority = this.rolesByPriority.get(-1);
			// The -1 key is removed before searching for the largest key, so it cannot count
			// toward the maximum.
			this.rolesByPriority.remove(-1);
			int biggestPriorityValue = getBiggestRolePriorityValue();
			
			LogHelper.debugNote(LOGGER, CLASS, "Adjusting priority of " +
					"un-prioritized role to "+(biggestPriorityValue + 1), null);
			this.rolesByPriority.put(biggestPriorityValue + 1, rolesWithNoPriority);		
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, null);
	}

	/**
	 * Returns the biggest role priority value in the rolesByPriority map
	 * @return the biggest priority value, or 0 if no value is greater
	 */
	private int getBiggestRolePriorityValue() {
		 // Starting at 0 means negative keys never win, and an empty map yields 0.
		 int biggestValue = 0;
		 for(int key: this.rolesByPriority.keySet())
		 {
			 if(key > biggestValue)
			 {
				 biggestValue = key;
			 }
		 }
		 return biggestValue;
	}

	/**
	 * Returns the list of nodes for the given role. If there isn't
	 * such a list stored in the attribute this will be first created and stored
	 * and then returned for the given role.
	 * 
	 * @param role
	 *            the role
	 * @return the list of nodes
	 */
	private List<TopologyNodeMboRemote> getNodesByRole(String role) {
		if (!this.nodesByRole.containsKey(role)) {
			this.nodesByRole.put(role,
					new LinkedList<TopologyNodeMboRemote>());
		}
		return this.nodesByRole.get(role);
	}

	/**
	 * Gets a list storing all roles which belong to the given priority. If
	 * there isn't such a list stored in the attribute this will be first created
	 * and stored and then returned for the given priority.
	 * 
	 * @param priority
	 *            the priority
	 * @return the list of roles
	 */
	private List<String> getRolesByPriority(int priority) {
		if (!this.rolesByPriority.containsKey(priority)) {
			this.rolesByPriority.put(priority, new LinkedList<String>());
		}
		return this.rolesByPriority.get(priority);
	}

	private Map<String, Integer> rolePriorities = null;

	/**
	 * Returns the edit priority of the given role, or -1 if none is defined.
	 * The priorities are read once from the role settings of the topology.
	 */
	private int getRolePriority(String role,
			TopologyMboRemote topology) throws RemoteException, MXException {
		final String METHOD_NAME = "getRolePriority";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, role);
		int rolePriority = -1;

		// The role settings are loaded once per topology read and reused for its role lookups.
		if (this.rolePriorities == null) {
			MboSetRemote roleSettingsSet = topology
					.getMboSet(WASMBO.R_PMZHBWTOPO.EDIT_ROLE_SETTINGS
							.toString());
			int count = roleSettingsSet.count();

			this.rolePriorities = new HashMap<String, Integer>(count);

			for (int i = 0; i < count; i++) {
				MboRemote roleSetting = roleSettingsSet.getMbo(i);
				String maxrole = roleSetting
						.getString(WASMBO.A_PMZHBWTERS.MAXROLE.toString());
				int editPriority = -1;
				if (!roleSetting.isNull(WASMBO.A_PMZHBWTERS.EDIT_PRIORITY
						.toString())) {
					editPriority = roleSetting
							.getInt(WASMBO.A_PMZHBWTERS.EDIT_PRIORITY
									.toString());
				}
				// A role listed twice keeps the priority of the last row read.
				this.rolePriorities.put(maxrole, editPriority);
			}
		}

		if (this.rolePriorities.containsKey(role)) {
			rolePriority = this.rolePriorities.get(role);
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "priority = "
				+ rolePriority);

		return rolePriority;
	}

}
