package com.ibm.ism.pmzhb.was.mbo.topology;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.pmzhb.was.mbo.resource.RARMboRemote;
import com.ibm.ism.pmzhb.was.mbo.resource.RequirementsMboRemote;
import com.ibm.ism.pmzhb.was.mbo.resource.RequirementsSpecMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.ClassStructureRemote;
import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

/**
 * Custom condition that decides whether a topology-related record may be edited. Each record type
 * is traced up through its owner or a relationship to a topology, and the topology rules give the
 * answer.
 */
public class IsTopologyEditable implements CustomCondition
{
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n" + "5724-W78\n"
			+ "(C) Copyright Sample Vendor 2010\n" + "All Rights Reserved\n" + "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";

	private static final Class CLASS = IsTopologyEditable.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Dispatch is by remote interface type and the first matching branch wins. A record of any
	 * type not listed, including null, is reported as editable.
	 */
	public boolean evaluateCondition(MboRemote mbo, Object param) throws MXException, RemoteException
	{
		boolean isEditable = true;

		if (mbo instanceof TopologyMboRemote) {
			isEditable = evaluateTopology(mbo);
		} else if (mbo instanceof TopologyNodeMboRemote) {
			isEditable = evaluateTopologyNode(mbo);
		} else if (mbo instanceof TopologyNodeSpecMboRemote) {
			isEditable = evaluateTopologyNodeSpec(mbo);
		} else if (mbo instanceof TopologyNodeOperationMboRemote) {
			isEditable = evaluateTopologyNodeOperation(mbo);
		} else if (mbo instanceof TopologyNodeOpInterfaceMboRemote) {
			isEditable = evaluateTopologyNodeOperationInterface(mbo);
		} else if (mbo instanceof AttributeUniquenessDefinitionMboRemote) {
			isEditable = evaluateAttributeUniquenessDefinition(mbo);
		} else if (mbo instanceof AttributeUniquenessGroupMboRemote) {
			isEditable = evaluateAttributeUniquenessGroup(mbo);
		} else if (mbo instanceof AttributeUniquenessResolutionRuleMboRemote) {
			isEditable = evaluateAttributeUniquenessResolutionRule(mbo);
		} else if (mbo instanceof MonitoringAgentAssignmentMboRemote) {
			isEditable = evaluateMonitoringAgentAssignment(mbo);
		} else if (mbo instanceof RARMboRemote) {
			isEditable = evaluateRAR(mbo);
		} else if (mbo instanceof RequirementsMboRemote) {
			isEditable = evaluateResourceRequirement(mbo);
		} else if (mbo instanceof RequirementsSpecMboRemote) {
			isEditable = evaluateResourceRequirementSpec(mbo);
		} else if (mbo instanceof ClassStructureRemote) {
			isEditable = evaluateClassstructure(mbo);
		} else if (mbo instanceof TopologyRelationMboRemote) {
			isEditable = evaluateTopologyRelation(mbo);
		}

		return isEditable;
	}

	/**
	 * Returns null, so this condition adds no filter to a set's where clause and only per-record
	 * evaluation applies.
	 */
	public String toWhereClause(Object param, MboSetRemote msr) throws MXException, RemoteException
	{
		return null;
	}

	/**
	 * Evaluate the enabled-state of Topology according to certain rules.
	 * Template Topologies are enabled if the corresponding Service Definition is DESIGN
	 * Instantiated Topologies are enabled if there is no active workorder for the corresponding Service Instance and the User is member of the group PMZHBSADM
	 * @param mbo
	 * @return true, if enabled-criteria is met; false, if not.
	 * @throws MXException
	 * @throws RemoteException
	 */
	private boolean evaluateTopology(MboRemote mbo) throws MXException, RemoteException
	{
		// The method name is passed to the debug entry and exit log calls only.
		String $METHOD = "evaluateTopology";
		LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

		// Stays true when a template topology has no service definition, so a template without one
		// is editable.
		boolean isEditable = true;
		// Template topologies follow the service definition status. Instantiated topologies follow
		// group membership and active work orders.
		if (mbo.getBoolean(WASMBO.A_PMZHBWTOPO.IS_TEMPLATE.toString())) {
			MboSetRemote sdSet = mbo.getMboSet(WASMBO.R_PMZHBWTOPO.SERVICE_DEFINITION.toString());
			if (sdSet.count() > 0) {
				// Only the first related service definition is checked, even if the relationship
				// returns more than one.
				StatefulMboRemote sd = (StatefulMboRemote) sdSet.getMbo(0);
				// The status comparison ignores case, so "design" and "Design" also make the
				// topology editable.
				isEditable = sd.getInternalStatus().equalsIgnoreCase("DESIGN");
			}
		} else {
			UserInfo user = mbo.getUserInfo();
			// Membership is checked first, so a user outside PMZHBSADM is refused without the
			// service instance being read.
			if (isUserMemberOfGroup(user, "PMZHBSADM")) {
				MboSetRemote siSet = mbo.getMboSet(WASMBO.R_PMZHBWTOPO.SERVICE_INSTANCE.toString());
				// An instantiated topology with no service instance stays editable for group
				// members.
				if (siSet.count() > 0) {
					MboRemote si = siSet.getMbo(0);
					MboSetRemote workorderSet = si.getMboSet(SCMBO.R_PMZHBSSVCI.ACTIVE_LWORKORDERS.toString());
					// Any active work order on the first service instance locks the topology, even
					// when the user is in the group.
					if (workorderSet.count() > 0) {
						isEditable = false;
					}
				}
			} else {
				isEditable = false;
			}
		}

		LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);

		return isEditable;
	}

	/**
	 * Evaluate the enabled-state of TopologyNode according to certain rules.
	 * @param mbo
	 * @return true, if enabled-criteria is met; false, if not.
	 * @throws MXException
	 * @throws RemoteException
	 */
	private boolean evaluateTopologyNode(MboRemote mbo) throws MXException, RemoteException
	{
		String $METHOD = "evaluateTopologyNode";
		LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

		// A node with no related topology is treated as editable.
		boolean isEditable = true;

		// Node editability is the editability of its topology, found through the TOPOLOGY
		// relationship.
		MboSetRemote topoSet = mbo.getMboSet(WASMBO.R_PMZHBWTN.TOPOLOGY.toString());
		if (topoSet.count() > 0) {
			MboRemote topo = topoSet.getMbo(0);
			isEditable = evaluateTopology(topo);
		}

		LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);

		return isEditable;
	}

	/**
	 * Evaluate the enabled-state of TopologyNodeSpec according to certain rules.
	 * @param mbo
	 * @return true, if enabled-criteria is met; false, if not.
	 * @throws MXException
	 * @throws RemoteException
	 */
	private boolean evaluateTopologyNodeSpec(MboRemote mbo) throws MXException, RemoteException
	{
		String $METHOD = "evaluateTopologyNodeSpec";
		LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

		boolean isEditable = true;

		// A node spec takes the result of its node, which in turn takes the result of the
		// topology.
		MboSetRemote nodeSet = mbo.getMboSet(WASMBO.R_PMZHBWTNSPEC.TOPOLOGY_NODE.toString());
		if (nodeSet.count() > 0) {
			MboRemote node = nodeSet.getMbo(0);
			isEditable = evaluateTopologyNode(node);
		}

		LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);

		return isEditable;
	}

	/**
	 * Evaluate the enabled-state of AttributeUniquenessDefinition according to certain rules.
	 * @param mbo
	 * @return true, if enabled-criteria is met; false, if not.
	 * @throws MXException
	 * @throws RemoteException
	 */
	private boolean evaluateAttributeUniquenessDefinition(MboRemote mbo) throws MXException, RemoteException
	{
		String $METHOD = "evaluateAttributeUniquenessDefinition";
		LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

		boolean isEditable = true;

		// The definition is traced to a topology node rather than straight to a topology. Without
		// a node it stays editable.
		MboSetRemote nodeSet = mbo.getMboSet(WASMBO.R_PMZHBWATUD.TOPOLOGY_NODE.toString());
		if (nodeSet.count() > 0) {
			MboRemote node = nodeSet.getMbo(0);
			isEditable = evaluateTopologyNode(node);
		}
		LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);

		return isEditable;
	}

	/**
	 * Evaluate the enabled-state of AttributeUniquenessGroup according to certain rules.
	 * @param mbo
	 * @return true, if enabled-criteria is met; false, if not.
	 * @throws MXException
	 * @throws RemoteException
	 */
	private boolean evaluateAttributeUniquenessGroup(MboRemote mbo) throws MXException, RemoteException
	{
		String $METHOD = "evaluateAttributeUniquenessGroup";
		LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

		boolean isEditable = true;

		// The topology is looked up by id instead of through a named relationship. A zero or
		// unmatched id finds no row and leaves the group editable.
		long topologyId = mbo.getLong(WASMBO.A_PMZHBWATUG.TOPOLOGY_ID.toString());

		// The set is opened with a where clause on PMZHBWTOPOID. The id is a long, so no quoting
		// is needed.
		MboSetRemote topoSet = mbo.getMboSet(WASMBO.PMZHBWTOPO.PMZHBWTOPO.toString(), WASMBO.PMZHBWTOPO.PMZHBWTOPO.toString(), WASMBO.A_PMZHBWTOPO.PMZHBWTOPOID + " = " + topologyId);

		if (topoSet.count() > 0) {
			MboRemote topo = topoSet.getMbo(0);
			isEditable = evaluateTopology(topo);
		}

		LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);

		return isEditable;
	}

	/**
	 * Evaluate the enabled-state of AttributeUniquenessResolutionRule according to certain rules.
	 * @param mbo
	 * @return true, if enabled-criteria is met; false, if not.
	 * @throws MXException
	 * @throws RemoteException
	 */
	private boolean evaluateAttributeUniquenessResolutionRule(MboRemote mbo) throws MXException, RemoteException
	{
		String $METHOD = "evaluateAttributeUniquenessResolutionRule";
		LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

		boolean isEditable = true;

		// A resolution rule goes through its uniqueness definition, then its node, then its
		// topology. Each step that finds nothing falls back to editable.
		MboSetRemote udefSet = mbo.getMboSet(WASMBO.R_PMZHBWATURR.UNIQUENESS_DEFINITION.toString());
		if (udefSet.count() > 0) {
			MboRemote udef = udefSet.getMbo(0);
			isEditable = evaluateAttributeUniquenessDefinition(udef);
		}
		LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);

		return isEditable;
	}

	/**
	 * Evaluate the enabled-state of TopologyNodeOperation according to certain rules.
	 * Its enabled-state depends on its owning TopologyNode.
	 * @param mbo
	 * @return true, if enabled-criteria is met; false, if not.
	 * @throws MXException
	 * @throws RemoteException
	 */
	private boolean evaluateTopologyNodeOperation(MboRemote mbo) throws MXException, RemoteException
	{
		String $METHOD = "evaluateTopologyNodeOperation";
		LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

		boolean isEditable = true;

		// The owner is used rather than a relationship, so an operation loaded outside a node's
		// set has no node owner and is editable.
		MboRemote owner = mbo.getOwner();
		if (owner instanceof TopologyNodeMboRemote) {
			isEditable = evaluateTopologyNode(owner);
		}

		LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);

		return isEditable;
	}

	/**
	 * Evaluate the enabled-state of TopologyNodeOperationInterface according to certain rules.
	 * Its enabled-state depends on its owning TopologyNodeOperation.
	 * @param mbo
	 * @return true, if enabled-criteria is met; false, if not.
	 * @throws MXException
	 * @throws RemoteException
	 */
	private boolean evaluateTopologyNodeOperationInterface(MboRemote mbo) throws MXException, RemoteException
	{
		String $METHOD = "evaluateTopologyNodeOperationInterface";
		LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

		boolean isEditable = true;

		// Operation interfaces take the operation's result only when owned by an operation record.
		// Otherwise they stay editable.
		MboRemote owner = mbo.getOwner();
		if (owner instanceof TopologyNodeOperationMboRemote) {
			isEditable = evaluateTopologyNodeOperation(owner);
		}

		LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);

		return isEditable;
	}

	/**
	 * Evaluate the enabled-state of MonitoringAgentAssignment according to certain rules.
	 * @param mbo
	 * @return true, if enabled-criteria is met; false, if not.
	 * @throws MXException
	 * @throws RemoteException
	 */
	private boolean evaluateMonitoringAgentAssignment(MboRemote mbo) throws MXException, RemoteException
	{
		String $METHOD = "evaluateMonitoringAgentAssignment";
		LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

		boolean isEditable = true;

		// Agent assignments reach their node through TOPOLOGY_NODE, unlike RAR and operations,
		// which use the owner.
		MboSetRemote nodeSet = mbo.getMboSet(WASMBO.R_PMZHBWMAAS.TOPOLOGY_NODE.toString());
		if (nodeSet.count() > 0) {
			MboRemote node = nodeSet.getMbo(0);
			isEditable = evaluateTopologyNode(node);
		}

		LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);

		return isEditable;
	}

	/**
	 * Evaluate the enabled-state of RAR according to certain rules.
	 * @param mbo
	 * @return true, if enabled-criteria is met; false, if not.
	 * @throws MXException
	 * @throws RemoteException
	 */
	private boolean evaluateRAR(MboRemote mbo) throws MXException, RemoteException
	{
		String $METHOD = "evaluateRAR";
		LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

		boolean isEditable = true;

		// A RAR counts only when its owner is a topology node. A RAR opened on its own is
		// editable.
		MboRemote owner = mbo.getOwner();
		if (owner instanceof TopologyNodeMboRemote) {
			isEditable = evaluateTopologyNode(owner);
		}

		LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);

		return isEditable;
	}

	/**
	 * Evaluate the enabled-state of Resource Requirement according to certain rules.
	 * The enabled-state depends on the enabled-state of the owning RAR
	 * @param mbo
	 * @return true, if enabled-criteria is met; false, if not.
	 * @throws MXException
	 * @throws RemoteException
	 */
	private boolean evaluateResourceRequirement(MboRemote mbo) throws MXException, RemoteException
	{
		String $METHOD = "evaluateResourceRequirement";
		LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

		boolean isEditable = true;

		// The chain of owners is requirement spec, requirement, RAR, node and topology. A break at
		// any level returns true.
		MboRemote owner = mbo.getOwner();
		if (owner instanceof RARMboRemote) {
			isEditable = evaluateRAR(owner);
		}

		LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);

		return isEditable;
	}

	/**
	 * Evaluate the enabled-state of Resource Requirement Spec according to certain rules.
	 * The enabled-state depends on the enabled-state of the owning Resource Requirement
	 * @param mbo
	 * @return true, if enabled-criteria is met; false, if not.
	 * @throws MXException
	 * @throws RemoteException
	 */
	private boolean evaluateResourceRequirementSpec(MboRemote mbo) throws MXException, RemoteException
	{
		String $METHOD = "evaluateResourceRequirementSpec";
		LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

		boolean isEditable = true;

		MboRemote owner = mbo.getOwner();
		if (owner instanceof RequirementsMboRemote) {
			isEditable = evaluateResourceRequirement(owner);
		}
		LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);

		return isEditable;
	}

	/**
	 * Evaluate the enabled-state of Classtructure according to certain rules.
	 * The enabled-state depends on the enabled-state of the owning topology
	 * @param mbo
	 * @return true, if enabled-criteria is met; false, if not.
	 * @throws MXException
	 * @throws RemoteException
	 */
	private boolean evaluateClassstructure(MboRemote mbo) throws MXException, RemoteException
	{
		String $METHOD = "evaluateClassstructure";
		LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

		boolean isEditable = true;

		// A classification structure is restricted only when opened under a topology. Everywhere
		// else it is editable.
		MboRemote owner = mbo.getOwner();
		if (owner instanceof TopologyMboRemote) {
			isEditable = evaluateTopology(owner);
		}
		LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);

		return isEditable;
	}

	/**
	 * Returns true when at least one GRPREASSIGNAUTH row matches the user and group. The set is
	 * closed before returning, so each call queries afresh.
	 */
	private boolean isUserMemberOfGroup(UserInfo user, String groupName) throws RemoteException, MXException
	{
		String $METHOD = "isUserMemberOfGroup";
		LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

		boolean isMember = false;

		String userName = user.getUserName();
		// Quotes in the user name are doubled so the where clause stays intact
		String escapedUserName = userName == null ? null : userName.replace("'", "''");
		MboSetRemote groupAssignment = MboHelper.getMboSetFromMXServer("GRPREASSIGNAUTH", user);
		groupAssignment.setWhere("USERID = '" + escapedUserName + "' and GROUPNAME = '" + groupName + "'");
		// reset makes the new where clause take effect before count runs.
		groupAssignment.reset();
		if (groupAssignment.count() > 0) {
			isMember = true;
		}
		groupAssignment.close();

		LogHelper.debugExit(LOGGER, CLASS, $METHOD, Boolean.toString(isMember));

		return isMember;
	}

	/**
	 * Evaluate the enabled-state of TopologyRelation according to certain rules.
	 * The enabled-state depends on the enabled-state of the related topology node.
	 * @param mbo
	 * @return true, if enabled-criteria is met; false, if not.
	 * @throws MXException
	 * @throws RemoteException
	 */
	private boolean evaluateTopologyRelation(MboRemote mbo) throws MXException, RemoteException
	{
		String $METHOD = "evaluateTopologyRelation";
		LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

		// The source node is tried first. The second set is used only when the first is empty.
		boolean isEditable = true;
		MboSetRemote sourceNodeSet = mbo.getMboSet(WASMBO.R_PMZHBWTR.SOURCE_NODE.toString());
		MboSetRemote targetNodeSet = mbo.getMboSet(WASMBO.R_PMZHBWTR.TARGET_NODE.toString());
		if (sourceNodeSet.count() > 0) {
			MboRemote node = sourceNodeSet.getMbo(0);
			isEditable = evaluateTopologyNode(node);
		} else if (targetNodeSet.count() > 0) {
			MboRemote node = targetNodeSet.getMbo(0);
			isEditable = evaluateTopologyNode(node);
		}
		LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);

		return isEditable;
	}
}
