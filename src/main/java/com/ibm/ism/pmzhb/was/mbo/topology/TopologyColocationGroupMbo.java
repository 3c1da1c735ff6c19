package com.ibm.ism.pmzhb.was.mbo.topology;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.resource.RARMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Set;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

/**
 * A colocation group of topology nodes.
 */
public class TopologyColocationGroupMbo extends Mbo implements TopologyColocationGroupMboRemote {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Ltd.\n5724-W78\n(C) Copyright Example Ltd. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Ltd.";
	static final long serialVersionUID = 2616524468203330782L;

	private static final Class CLASS = TopologyColocationGroupMbo.class;

	private static final String LOGGER = "maximo.application.pmzhb";

	private static Set<String> skipCopyFieldNames = null;

	static {
		// This set stays empty, so only key attributes are skipped when copying.
		skipCopyFieldNames = new HashSet<String>();
	}

	public TopologyColocationGroupMbo(MboSet ms) throws RemoteException {
		super(ms);
	}

	/**
	 * Overridden method from Mbo interface.<br>
	 * Returns the result of copy().
	 * 
	 * @return
	 * @throws RemoteException
	 * @throws MXException
	 */
	@Override
	public MboRemote duplicate() throws MXException, RemoteException {
		return copy();
	}

	/**
	 * Overridden method from Mbo interface.<br>
	 * Sets the TOPOLOGY_ID for this new mbo (the owner should be the TopologyMbo)
	 */
	@Override
	public void add() throws MXException, RemoteException {
		if (getOwner() instanceof TopologyMboRemote) {
			TopologyMboRemote topology = (TopologyMboRemote) getOwner();
			// The topology ID is read as an int here, whereas other mbos use getUniqueIDValue.
			int topologyId = topology.getInt(WASMBO.A_PMZHBWTOPO.PMZHBWTOPOID.toString());
			setValue(WASMBO.A_PMZHBWTCLGR.TOPOLOGY_ID.toString(), topologyId);
		}
	}

	/**
	 * Overridden method from Mbo interface.<br>
	 * Will not copy key attributes or skipCopyFieldNames
	 * 
	 * @param mvi
	 * @return
	 * @throws RemoteException
	 * @throws MXException
	 */
	@Override
	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException {
		// With an empty name set, only key attributes are excluded from the copy.
		if (skipCopyFieldNames.contains(mvi.getAttributeName().toUpperCase()) || mvi.isKey()) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true if the group's resource allocation record has a CI or any
	 * member node other than exceptNode is in the CREATED state.
	 * 
	 * @param exceptNode
	 *            If the one of the nodes on the coloc group is being deleted
	 *            this is the node that is going to be removed
	 * @return true or false
	 * @throws java.rmi.RemoteException
	 */
	public boolean isGroupCreated(TopologyNodeMboRemote exceptNode) throws RemoteException, MXException {
		String $METHOD = "isGroupCreated";
		LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

		boolean groupCreated = false;

		MboSetRemote groupRarSet = getMboSet(WASMBO.R_PMZHBWTCLGR.RES_ALLOC_RECORDS.toString());
		// Only the first resource allocation record is checked; when it has a CI, the members are
		// not checked.
		if (groupRarSet.count() > 0) {
			RARMboRemote groupRar = (RARMboRemote) groupRarSet.getMbo(0);
			groupCreated = groupRar.getBoolean(WASMBO.A_PMZHBWRAR.HASCI.toString());
		}
		if (!groupCreated) {
			MboSetRemote membersSet = getMboSet(WASMBO.R_PMZHBWTCLGR.MEMBERS.toString());
			for (int i = 0; i < membersSet.count(); i++) {
				MboRemote member = membersSet.getMbo(i);
				// A null exceptNode means every member counts toward the CREATED check.
				if (exceptNode != null && member.getUniqueIDValue() == exceptNode.getUniqueIDValue()) {
					continue;
				}
				String state = member.getString(WASMBO.A_PMZHBWTN.INSTANCE_STATE.toString());
				// A member counts only when its state exactly matches CREATED, compared with
				// equals.
				if (state != null && state.equals(TopologyNodeMboRemote.InstanceStates.CREATED.toString())) {
					groupCreated = true;
					break;
				}
			}
		}
		LogHelper.debugExit(LOGGER, CLASS, $METHOD, "" + groupCreated);
		return groupCreated;
	}

	/**
	 * Detach the nodes from this coloc group.
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	@Override
	public void prepareDelete() throws MXException, RemoteException {
		// The members are detached while the group still exists, so their state stays consistent
		// after the delete.
		MboSetRemote members = getMboSet(WASMBO.R_PMZHBWTCLGR.MEMBERS.toString());
		for (int i = 0; i < members.count(); i++) {
			TopologyNodeMboRemote member = (TopologyNodeMboRemote) members.getMbo(i);

			/**
			 * Detach the nodes from this coloc group, restoring the rar record
			 * kept in their backup attribute.
			 */
			restoreNodeBackupRar(member);
			member.setValueNull(WASMBO.A_PMZHBWTN.COLOC_GROUP_ID.toString());

			//Detach any possible child from the coloc group (the nodes with the old member as parent should be detached as well)
			MboSetRemote children = member.getMboSet(WASMBO.R_PMZHBWTN.CHILDREN.toString());
			// Only direct children are cleared; grandchildren keep their group ID.
			for (int j = 0; j < children.count(); j++) {
				children.getMbo(j).setValueNull(WASMBO.A_PMZHBWTN.COLOC_GROUP_ID.toString());
			}

		}
	}

	/**
	 * Restores the node's rar record from BACKUP_RAR_ID, if set.
	 *  
	 * @param node
	 * @throws java.rmi.RemoteException
	 * @throws psdi.util.MXException
	 */
	private void restoreNodeBackupRar(TopologyNodeMboRemote node) throws RemoteException, MXException {
		// When no backup is set, the current allocation record is left unchanged.
		if (!node.isNull(WASMBO.A_PMZHBWTN.BACKUP_RAR_ID.toString())) {
			// The backup ID is read as an int and widened to long.
			long rarId = node.getInt(WASMBO.A_PMZHBWTN.BACKUP_RAR_ID.toString());
			node.setValue(WASMBO.A_PMZHBWTN.RESOURCE_ALLOCATION_RECORD_ID.toString(), rarId);
			// The restore is only done once
			node.setValueNull(WASMBO.A_PMZHBWTN.BACKUP_RAR_ID.toString());
		}
	}

}
