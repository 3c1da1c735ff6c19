package com.ibm.ism.pmrdp.common.actions;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.os.common.LWOHelper;
import com.ibm.ism.pmzhb.tpm.TpmInvocation;
import com.ibm.ism.pmzhb.tpm.TpmInvocationFactory;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class LinkTopologyNodeToReservation implements CustomCondition {
	static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of Example Corp\n" +
			"5724-W78\n" +
			"(C) Copyright Example Corp. 2010\n" +
			"All Rights Reserved\n" +
			"US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	final static Class CLASS = LinkTopologyNodeToReservation.class;

	static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Implementation of the CustomCondition interface.
	 * 
	 * Links each topology node instance that is being created to its
	 * topology node reservation and copies the reservation number to the
	 * resource allocation record. Returns false if linking failed.
	 * 
	 * @param mbo
	 *            The LandscapeWorkorderMboRemote target to be evaluated
	 * @param param
	 *            Custom Parameter
	 * @return True or False
	 * @throws MXException
	 * @throws RemoteException
	 */
	@Override
	public boolean evaluateCondition(MboRemote mbo, Object param) throws MXException, RemoteException {
		final String METHOD = "evaluateCondition";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		LandscapeWorkorderMboRemote lwo = null;

		try {
			// A missing or non landscape work order record is treated as nothing to link, so the
			// condition passes.
			if (null == mbo || !(mbo instanceof LandscapeWorkorderMboRemote)) {
				LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
				return true;
			}

			lwo = (LandscapeWorkorderMboRemote) mbo;
			
			// Gets the TICKETID from the SRTICKETID attribute from the top level landscape work order
			String ticketId = lwo.getTopLandscapeWorkorder().getString("SRTICKETID");
			
			if (StringUtil.isEmpty(ticketId)) {
				// A reservation lookup without the originating service request ticket cannot
				// succeed, so the method fails early.
				throw new MXApplicationException("ctjzh", "CTJZH3111E", new Object[] { "TICKETID" });
			}

			MboRemote serviceInstance = lwo.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWSERVICEINSTANCEREL.toString()).getMbo(
					0);

			MboRemote topology = serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.SERVICETOPOLOGY.toString()).getMbo(0);
			
			// The where clause selects only nodes of this topology that are still being created,
			// need resource allocation and carry the PMRDPCLCVS classification.
			String whereClause = "topology_id = "
				+ topology.getLong(WASMBO.A_PMZHBWTOPO.PMZHBWTOPOID.toString())
				+ " and instance_state = 'CREATING'"
				+ " and NEEDS_RESOURCE_ALLOCATION = 1"
				+" and CLASSIFICATIONID='PMRDPCLCVS'";

			MboSetRemote topologyInstNodeSet = topology.getMboSet("__PMZHBWTN__", "PMZHBWTN",
					whereClause);
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "TopologyNodeInstance records count: "
					+ topologyInstNodeSet.count());
			if (topologyInstNodeSet.count() < 1) {
				LogHelper.errorNote(LOGGER, CLASS, METHOD, "TopologyNodeInstance records not found");
				LogHelper.errorNote(LOGGER, CLASS, METHOD, (topologyInstNodeSet == null ? 0 : topologyInstNodeSet
						.count())
						+ " TopologyNodeInstances found for service deployment instance: "
						+ serviceInstance.getLong(SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID.toString()));
				// Having no matching node is an error, not a no-op. The condition then returns
				// false through the MXException handler below.
				throw new PmZhbApplicationException("ctjzh", "CTJZH8286E", new Object[] {
						"TopologyNodeMboSetRemote", whereClause });
			}

			Map<Long, Integer> reservationIndexByTemplate = new HashMap<Long, Integer>();
			for (int i = 0; i < topologyInstNodeSet.count(); i++) {
				MboRemote topologyInstNode = topologyInstNodeSet.getMbo(i);
				long topologyInstNodeId = topologyInstNode.getLong(WASMBO.A_PMZHBWTN.PMZHBWTNID.toString());

				long groupTemplateNodeId = topologyInstNode
						.getLong(WASMBO.A_PMZHBWTN.GROUP_TEMPLATE_NODE_ID.toString());

				// A node created from a group template is looked up in the instantiation records
				// under its group template node id. A plain instance node uses its own id.
				if (groupTemplateNodeId == 0) { // instance and not group template node
					whereClause = "INSTANCE_NODE_ID=" + topologyInstNodeId;
				} else {
					whereClause = "INSTANCE_NODE_ID=" + groupTemplateNodeId;
				}

				MboRemote instRecordItem = topologyInstNode.getMboSet("__INSTANTIATION_RECORD_ITEM__",
						"PMZHBWTIRI", whereClause).getMbo(0);
				long templateNodeId = instRecordItem.getLong(WASMBO.A_PMZHBWTIRI.TEMPLATE_NODE_ID.toString());
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "TopologyTemplateNode: " + templateNodeId
						+ " found for TopologyInstanceNode " + topologyInstNodeId);
				// Finds the topology node reservation record
				whereClause = "START_RES_SERVICEREQUESTID = '" + ticketId.replace("'", "''")
						+ "' and TEMPLATETOPOLOGYNODEID = " + templateNodeId;
				MboSetRemote topNodeReservationSet = serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.TOPOLOGY_NODE_RESERVATION_RECORDS
						.toString());
				topNodeReservationSet.setWhere(whereClause);
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "TopologyNodeReservation records count: "
						+ topNodeReservationSet.count() + " for TopologyTemplateNode: " + templateNodeId);
				// Nodes of the same template node are paired in order with the reservations of
				// that template node, so the reservation set needs one record per such node.
				Integer prevIndex = reservationIndexByTemplate.get(Long.valueOf(templateNodeId));
				int resIndex = (prevIndex == null) ? 0 : prevIndex.intValue();
				if (topNodeReservationSet.count() == 0 || topNodeReservationSet.count() <= resIndex) {
					LogHelper.errorNote(LOGGER, CLASS, METHOD, "TopologyNode Reservation records not found");
					throw new PmZhbApplicationException("ctjzh", "CTJZH8293E", new Object[] {
							"topology node reservation", topNodeReservationSet.count(),
							"topology node instance", resIndex + 1 });
				}
				reservationIndexByTemplate.put(Long.valueOf(templateNodeId), Integer.valueOf(resIndex + 1));
				// assign topology instance node to topology node reservation
				topNodeReservationSet.getMbo(resIndex).setValue(SCMBO.A_PMZHBSSVCTNRR.INSTANCETOPOLOGYNODEID.toString(),
						topologyInstNode.getLong(WASMBO.A_PMZHBWTN.PMZHBWTNID.toString()));
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "TopologyNodeInstance: " + topologyInstNodeId
						+ " related to TopologyNodeReservation "
						+ topNodeReservationSet.getMbo(resIndex).getLong(SCMBO.A_PMZHBSSVCTNRR.PMZHBSSVCTNRRID.toString()));

				MboSetRemote rars = topologyInstNode.getMboSet(WASMBO.R_PMZHBWTN.INSTANCE_RES_ALLOC_RECORD.toString());
				// The reservation number is copied only when the node has a resource allocation
				// record. Otherwise this step is skipped silently.
				if (rars.count() != 0) {
					MboRemote rar = rars.getMbo(0);
					rar.setValue(WASMBO.A_PMZHBWRAR.RESERVATIONNUM.toString(), topNodeReservationSet.getMbo(resIndex)
							.getString(SCMBO.A_PMZHBSSVCTNRR.RESERVATIONNUM.toString()));
				}
			}
		} catch (MXException ex) {
			// Any MX error is recorded on the work order log under ALLOCATION, and the method
			// returns false. The log entry is written even if lwo is still null at that point.
			LWOHelper.addLogEntry(lwo, ex.getErrorGroup(), ex.getErrorKey(), ex.getParameters(), "ALLOCATION");
			LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
			return false;
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return true;
	}

	/**
	 * No where clause is used for this condition.
	 * 
	 * @param param
	 *            the custom parameter
	 * @param msr
	 *            the MBO set
	 * @return null
	 * @throws MXException
	 * @throws RemoteException
	 */
	public String toWhereClause(Object param, MboSetRemote msr) throws MXException, RemoteException {
		return null;
	}

	/**
	 * Helper method to return the value of an input parameter, asserting
	 * that it is not null.
	 * 
	 * @throws RemoteException
	 * @throws MXException
	 */
	public static String getFromICEnsureNonNull(LandscapeWorkorderMboRemote lwo, String paramName)
			throws RemoteException, MXException {
		// The value is checked for null through the TPM invocation, which reports the error,
		// before it is returned.
		String value = lwo.getInputContainer().getValue(paramName);
		TpmInvocation invocation = TpmInvocationFactory.getTpmInvocation();
		invocation.assertNotNull(value, paramName);
		return value;
	}

}
