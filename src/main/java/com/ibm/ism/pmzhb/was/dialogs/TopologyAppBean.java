package com.ibm.ism.pmzhb.was.dialogs;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Set;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.system.beans.AppBean;

/**
 * App bean for the Topology editor.
 */
public class TopologyAppBean extends AppBean {
	@SuppressWarnings("unused")
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	/** Class Object. */
	private static final Class CLASS = TopologyAppBean.class;
	
	/** Logger name this class. */
	private static final String LOGGER = "maximo.application.pmzhb"; //$NON-NLS-1$

	
	/** 
	 * Return the topology MBO, made read-only depending on the state of its service
	 * definition or service instance and on the user's group membership.
	 */
	public synchronized MboRemote getMbo() throws MXException, RemoteException {
		final String methodName = "getMbo";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

		MboRemote mbo = super.getMbo();

		// New records are never locked; only saved topologies are checked.
		if ((mbo != null) && !mbo.isNew()) {
			if(mbo.getBoolean(WASMBO.A_PMZHBWTOPO.IS_TEMPLATE.toString())) {
				// Service definition template:
				
				// make read-only, if service definition is not in design state.
				MboSetRemote sdSet = mbo.getMboSet(WASMBO.R_PMZHBWTOPO.SERVICE_DEFINITION.toString());
				// With no linked service definition the template stays editable.
				if(sdSet.count() > 0) {
					StatefulMboRemote sd = (StatefulMboRemote) sdSet.getMbo(0);
					if(!sd.getInternalStatus().equalsIgnoreCase("DESIGN")){
						// READONLY is passed as is; the same call marks the record read-only
						// in every branch below.
						mbo.setFlag(MboConstants.READONLY, true);
					}
				}
			} else {
				// Service definition instance.
				
				UserInfo user = mbo.getUserInfo();
				// Only members of PMZHBSADM may edit an instance, and even they cannot while the
				// service instance has active work orders.
				boolean isAdmin = this.isUserMemberOfGroup(user, "PMZHBSADM");

				if (isAdmin) {

					// made read-only, if service instance has active lworkorders
					MboSetRemote siSet = mbo.getMboSet(WASMBO.R_PMZHBWTOPO.SERVICE_INSTANCE.toString());
					if (siSet.count() > 0) {
						MboRemote si = siSet.getMbo(0);
						MboSetRemote workorderSet = si.getMboSet(SCMBO.R_PMZHBSSVCI.ACTIVE_LWORKORDERS.toString());
						if (workorderSet.count() > 0) {
							mbo.setFlag(MboConstants.READONLY, true);
						}
					}
				} else {
					// Users outside the group always get a read-only instance.
					mbo.setFlag(MboConstants.READONLY, true);
				}
			}
		}
		
		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
		return mbo;
	}

	/**
	 * Check whether a user is a member of a PMZHB group.
	 * 
	 * @param user the user.
	 * @param groupName name of the group to check for.
	 * @return true, if the user is a member of the group.
	 */
	private boolean isUserMemberOfGroup(UserInfo user, String groupName)  throws RemoteException, MXException {  
		final String methodName = "isUserMemberOfGroup";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

		boolean isMember = false;
		String userName = user.getUserName();

		MboSetRemote groupAssignment = MboHelper.getMboSetFromMXServer("GRPREASSIGNAUTH", user);
		// The user name is quote-escaped; groupName is used unescaped and comes only from
		// constants in this class.
		groupAssignment.setWhere("USERID = '" + String.valueOf(userName).replace("'", "''") + "' and GROUPNAME = '" + groupName + "'");
		groupAssignment.reset();

		if (groupAssignment.count() > 0) {
			isMember = true;
		}
		
		// Closed because the set is fetched separately on each check and is not reused.
		groupAssignment.close();

		LogHelper.debugExit(LOGGER, CLASS, methodName, "" + isMember);
		return isMember;
	}    

	

	/**
	 * Perform default save and watch out for changed relations between nodes.
	 */
	public synchronized void save() throws MXException {
		final String methodName = "save";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

		super.save();

		// make sure the hierarchical relations for the nodes are up-to-date after saving.
		try {
			TopologyMboRemote topology = (TopologyMboRemote)app.getAppBean().getMbo();
			// A second save runs only when the relation check reports a change.
			if (topology.revalidateTopologyRelations()) {
				super.save();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			throw new MXSystemException("system", "remoteexception", e);
		}
		
		
		// make sure relationships between nodes point to really existing nodes after saving.
		try {
			TopologyMboRemote topology = (TopologyMboRemote)app.getAppBean().getMbo();
			
			MboSetRemote allNodes = topology.getMboSet(WASMBO.R_PMZHBWTOPO.ALL_NODES.toString());

			int count = allNodes.count();
			boolean updated = false;
			
			// All IDs are collected first, so a parent is checked against the whole node set and
			// not only against earlier rows.
			Set<Long> nodeIds = new HashSet<Long>();
			for (int i=0; i<count; i++) {
				MboRemote node = allNodes.getMbo(i);
				nodeIds.add(node.getUniqueIDValue());
			}
			
			for (int i=0; i<count; i++) {
				MboRemote node = allNodes.getMbo(i);
				long parentNodeId = node.getLong(WASMBO.A_PMZHBWTN.PARENT_NODE_ID.toString());
				
				// Zero means no parent; a nonzero ID missing from this topology is cleared. For
				// example, nodes {5, 8} with a node whose parent is 9 get their parent cleared.
				if ((parentNodeId != 0) && !nodeIds.contains(parentNodeId)) {
					// non-existing parent - clear it.
					LogHelper.debugNote(LOGGER, CLASS, "save", 
							"Clearing obsolete ParentNodeId " + parentNodeId + 
							" of node " + node.getUniqueIDValue());
					node.setValueNull(WASMBO.A_PMZHBWTN.PARENT_NODE_ID.toString());
					updated = true;
				}
			}

			if (updated) {
				// Saved only when some parent was cleared, so an unchanged topology is not saved a
				// third time.
				super.save();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			throw new MXSystemException("system", "remoteexception", e);
		}
		
		
		
		
		
		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
		return;
	}
}
