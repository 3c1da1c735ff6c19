/*
 * Decides whether a hostname reservation must be released or moved when the topology node named by
 * the workorder input is being deleted, and writes that change to the reservation row.
 * evaluateCondition reads the node id and finds the node's identity value in the top landscape
 * workorder's topology. It then finds the single hostname pool row held by a node with that
 * identity. If that holder is DELETING or DELETED, the reservation moves to the first other node
 * with the identity in neither state, or loses its node when there is none.
 */
package com.ibm.ism.pmrdp.hostname;

import com.ibm.ism.pmrdp.app.generated.RDP_CLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboSetRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeSpecMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class HostnameDeAllocationRev2 implements CustomCondition {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	static final Class CLASS = HostnameDeAllocationRev2.class;

	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Returns true when nothing needs changing or the reservation was cleared or moved. Returns
	 * false on a null or non-workorder argument, missing input, failed lookups or duplicate
	 * reservations. An unparsable node id throws PmZhbApplicationException instead.
	 */
	public boolean evaluateCondition(MboRemote mbo, Object param) throws MXException, RemoteException {

		LandscapeWorkorderMboRemote lwo = null;
		if (null != mbo && mbo instanceof LandscapeWorkorderMboRemote) {
			lwo = (LandscapeWorkorderMboRemote) mbo;
			String targetNodeIdString = lwo.getInputContainer().getValue("$$TARGET_NODE_ID");
			LogHelper.debugNote(LOGGER, CLASS, "DeAllocating Hostname for topologyNode " + targetNodeIdString, null);

			// An empty node id is logged to the workorder as CTJZH3111E and ends with false.
			if (StringUtil.isEmpty(targetNodeIdString)) {
				lwo.addLogEntry("ctjzh", "CTJZH3111E", new String[] { "$$TARGET_NODE_ID" },
						"ALLOCATION");
				return false;
			}

			Number targetNodeId;
			try {
				targetNodeId = StringUtil.getNumberFromString(targetNodeIdString, lwo);
			} catch (Throwable t) {
				LogHelper.errorNote(LOGGER, CLASS, "Exception while parsing string as number.", t.getMessage());
				LogHelper.logException(CLASS, "", t);
				throw new PmZhbApplicationException("ctjzh", "CTJZH8260E", new Object[] {
					targetNodeIdString, "PMZHBWTNID"}, t);
			}

			String identity;

			try {
				// From here on lwo is the top landscape workorder, so the topology, the pool set
				// and every node set below come from it, not from the workorder passed in.
				lwo = lwo.getTopLandscapeWorkorder();
				TopologyNodeMboSetRemote topoNodeSet = getTopologyNodeSet(lwo, "PMRDPIM-Q1");
				TopologyNodeMboRemote topoNode = (TopologyNodeMboRemote) topoNodeSet.getMboForUniqueId(targetNodeId
					.longValue());
				MboSetRemote topoSpecSet = topoNode.getMboSet(WASMBO.R_PMZHBWTN.PMZHBWTNSPECCLASS.toString());
				// Keeps only the node's identity spec rows; the first of them supplies the
				// identity that links nodes to a reservation.
				topoSpecSet.setWhere("ASSETATTRID = '"
					+ RDP_CLASSIFICATION.A_PMRDPCLCVS.PMRDPCLCVS_IDENTITY.toString() + "'");
				topoSpecSet.reset();
				TopologyNodeSpecMboRemote topoSpec = (TopologyNodeSpecMboRemote) topoSpecSet.getMbo(0);

				identity = topoSpec.getString("ALNVALUE");
				LogHelper.debugNote(LOGGER, CLASS, "TopologyNode with PMZHBWTNID=" + targetNodeId + " has the Identity ("
					+ RDP_CLASSIFICATION.A_PMRDPCLCVS.PMRDPCLCVS_IDENTITY.toString() + ") " + identity, null);
			} catch (Exception e) {
				LogHelper.logException(CLASS, "Error finding identity", e);
				e.printStackTrace();
				return false;
			}

			MboRemote hn;

			try {
				MboSetRemote hnpool = lwo.getMboSet("__HOSTNAMEPOOL", "PMRDPHNPOOL");
				// Keeps pool rows whose PMZHBWTNID points at any node carrying this identity, so
				// all nodes sharing the identity share one reservation.
				hnpool.setWhere(getIdentityWhere(identity));
				hnpool.reset();
				int hnpoolCount = hnpool.count();
				LogHelper.debugNote(LOGGER, CLASS, "Found " + hnpoolCount + " reserved hostnames for Identity "
					+ identity, "");

				// Zero matches means there is nothing to release; two or more ends with false
				// without changing any row.
				if (hnpoolCount < 1) {
					LogHelper.debugNote(LOGGER, CLASS,
							"No reserved hostname found for topology nodes with identity " + identity
									+ ". No Hostname reservation to be cleared.", null);
					return true;
				} else if (hnpoolCount != 1) {
					LogHelper.errorNote(LOGGER, CLASS,
							"More than one reserved hostname found for topology nodes with identity " + identity, null);
					return false;
				}

				hn = hnpool.getMbo(0);
				long topoNodeId = hn.getLong("PMZHBWTNID");
				TopologyNodeMboSetRemote topoNodeSet = getTopologyNodeSet(lwo, "PMRDPIM-Q3");
				TopologyNodeMboRemote topoNode = (TopologyNodeMboRemote) topoNodeSet.getMboForUniqueId(topoNodeId);

				// The reservation only changes when its current holder is being removed; a holder
				// in any other state keeps it.
				if (!isTopologyNodeInState(topoNode, TopologyNodeMboRemote.InstanceStates.DELETING)
						&& !isTopologyNodeInState(topoNode, TopologyNodeMboRemote.InstanceStates.DELETED)) {
					LogHelper.debugNote(
							LOGGER,
							CLASS,
							"Reserved hostname will not be deleted as a result of this mplan, nothing todo with the reservation.",
							null);
					return true;
				}
			} catch (Exception e) {
				LogHelper.logException(CLASS, "Error finding hostname reservation", e);
				e.printStackTrace();
				return false;
			}

			try {
				TopologyNodeMboSetRemote topoNodeSet = getTopologyNodeSet(lwo, "PMRDPIM-Q2");
				topoNodeSet.setWhere(getIdentityWhere(identity));
				topoNodeSet.reset();
				// The holder is DELETING or DELETED here, so it cannot be picked; the first other
				// node with the identity takes over.
				TopologyNodeMboRemote topoNode = findRemainingNodeForReservation(topoNodeSet);

				if (null == topoNode) {
					LogHelper.debugNote(LOGGER, CLASS,
							"No topology node found which will remain after this management plan, freeing reserved hostname for identity "
									+ identity, null);
					hn.setValueNull("PMZHBWTNID");
				} else {
					long topoNodeId = topoNode.getUniqueIDValue();
					String hostname = hn.getString("HOSTNAME");
					hn.setValue("PMZHBWTNID", topoNode.getUniqueIDValue());
					
					LogHelper.debugNote(LOGGER, CLASS, "Updated reserved for hostname '" + hostname
						+ "' with topologyNode ID '" + topoNodeId + "' for identity " + identity, null);
				}
				return true;
			} catch (Exception e) {
				LogHelper.logException(CLASS, "Error updating hostname reservation", e);
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}

	public String toWhereClause(Object param, MboSetRemote msr) throws MXException, RemoteException {
		return null;
	}

	/**
	 * Matches PMZHBWTNID against nodes whose identity spec row holds the value; for identity ab'c
	 * the clause ends ALNVALUE='ab''c'). A null identity is appended as the text null, giving
	 * ALNVALUE='null'.
	 */
	protected String getIdentityWhere(String identity) {
		// quotes in the identity are doubled so the value stays inside the SQL literal
		return new StringBuilder().append("PMZHBWTNID in (").append(
				"SELECT REFOBJECTID FROM PMZHBWTNSPEC WHERE ASSETATTRID='")
				.append(RDP_CLASSIFICATION.A_PMRDPCLCVS.PMRDPCLCVS_IDENTITY.toString()).append("' ").append("AND ")
				.append("ALNVALUE").append("='").append(identity == null ? null : identity.replace("'", "''"))
				.append("'").append(")").toString();
	}

	/**
	 * Follows the workorder's first service instance to its first topology, then opens a PMZHBWTN
	 * set under the given name, limited by the :pmzhbwtopoid and :is_template binds.
	 */
	protected TopologyNodeMboSetRemote getTopologyNodeSet(LandscapeWorkorderMboRemote lswo, String topoSetName)
			throws RemoteException, MXException {
		MboRemote serviceInstance = lswo.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWSERVICEINSTANCEREL.toString()).getMbo(0);
		MboRemote topology = serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.SERVICETOPOLOGY.toString()).getMbo(0);

		TopologyNodeMboSetRemote topoNodeSet = (TopologyNodeMboSetRemote) topology.getMboSet(topoSetName, "PMZHBWTN",
				"topology_id = :pmzhbwtopoid and is_template = :is_template");
		return topoNodeSet;
	}

	/**
	 * Returns the first node in index order that is neither DELETING nor DELETED, or null when the
	 * set is empty or every node is in one of those states.
	 */
	protected TopologyNodeMboRemote findRemainingNodeForReservation(TopologyNodeMboSetRemote topoNodeSet)
			throws RemoteException, MXException {
		int count = topoNodeSet.count();
		for (int i = 0; i < count; i++) {
			TopologyNodeMboRemote topoNode = (TopologyNodeMboRemote) topoNodeSet.getMbo(i);
			
			if (!isTopologyNodeInState(topoNode, TopologyNodeMboRemote.InstanceStates.DELETING)
					&& !isTopologyNodeInState(topoNode, TopologyNodeMboRemote.InstanceStates.DELETED))
				return topoNode;
		}
		return null;
	}

	protected boolean isTopologyNodeInState(TopologyNodeMboRemote topoNode, TopologyNodeMboRemote.InstanceStates state)
			throws RemoteException, MXException {
		// Exact, case-sensitive match against the enum's toString; a null state throws
		// NullPointerException, which the catch blocks in evaluateCondition turn into false.
		String stateString = topoNode.getString(WASMBO.A_PMZHBWTN.INSTANCE_STATE.toString());
		return stateString.equals(state.toString());
	}
}
