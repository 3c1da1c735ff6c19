package com.ibm.ism.pmrdp.common.actions;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.LWOHelper;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.common.StringUtil;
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

/**
 * Links the topology node instances that are being created and need resource
 * allocation (classification PMRDPCLCVS) to their topology node reservation
 * records.
 * 
 */
public class LinkTopologyNodeToReservation implements CustomCondition {
    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" + "5724-W78\n"
	    + "(C) Copyright IBM Corp. 2010\n" + "All Rights Reserved\n" + "US Government Users Restricted Rights - "
	    + "Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    static final Class CLASS = LinkTopologyNodeToReservation.class;
    static final String LOGGER = "maximo.application.pmzhb";

    /**
     * @see psdi.common.condition.CustomCondition#evaluateCondition(psdi.mbo.
     *      MboRemote, java.lang.Object)
     */
    public boolean evaluateCondition(MboRemote mbo, Object parameter) throws MXException, RemoteException {
	final String METHOD = "evaluateCondition";
	LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

	LandscapeWorkorderMboRemote lwo = null;

	try {
	    if (mbo != null && mbo instanceof LandscapeWorkorderMboRemote) {
		lwo = (LandscapeWorkorderMboRemote) mbo;

		// check if value TICKETID is not present.
		String ticketId = lwo.getTopLandscapeWorkorder().getString("SRTICKETID");
		// The ticket id is read from the top landscape work order and is later used to select the
		// reservations.
		if (StringUtil.isEmpty(ticketId)) {
		    // mandatory input is missing
		    throw new MXApplicationException("ctjzh", "CTJZH3111E", new Object[] { "TICKETID" });
		}

		// Go through topology nodes and match the deployed ones with
		// the
		// needs allocation resources
		MboRemote serviceInstance = (MboRemote) lwo.getMboSet(
			WASMBO.R_PMZHBWLSWO.PMZHBWSERVICEINSTANCEREL.toString()).getMbo(0);
		MboRemote topology = (MboRemote) serviceInstance.getMboSet(
			SCMBO.R_PMZHBSSVCI.SERVICETOPOLOGY.toString()).getMbo(0);

		// Additionaly we should check if the allocation is needed and
		// classification is correct
		String whereClause = "topology_id = " + topology.getLong(WASMBO.A_PMZHBWTOPO.PMZHBWTOPOID.toString())
			+ " and instance_state = " + "'CREATING'"
			+ " and NEEDS_RESOURCE_ALLOCATION = 1" + " and CLASSIFICATIONID='PMRDPCLCVS'";
		MboSetRemote topologyInstNodeSet = topology.getMboSet("__PMZHBWTN__", "PMZHBWTN", whereClause);

		LogHelper.debugNote(LOGGER, CLASS, METHOD, "TopologyNodeInstance records count: "
			+ topologyInstNodeSet.count());

		// An empty match is treated as an error, so a topology with no CREATING nodes of this
		// classification makes the condition false.
		if (topologyInstNodeSet.count() < 1) {
		    LogHelper.errorNote(LOGGER, CLASS, METHOD, "TopologyNodeInstance records not found");
		    LogHelper.errorNote(LOGGER, CLASS, METHOD, (topologyInstNodeSet == null ? 0 : topologyInstNodeSet
			    .count())
			    + " TopologyNodeInstances found for service deployment instance: "
			    + serviceInstance.getLong(SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID.toString()));

		    throw new PmZhbApplicationException("ctjzh", "CTJZH8286E", new Object[] {
			    "TopologyNodeMboSetRemote", whereClause });
		}

		Map<Long, Integer> reservationIndexByTemplate = new HashMap<Long, Integer>();
		for (int i = 0; i < topologyInstNodeSet.count(); i++) {
		    MboRemote topologyInstNode = topologyInstNodeSet.getMbo(i);
		    long topologyInstNodeId = topologyInstNode.getLong(WASMBO.A_PMZHBWTN.PMZHBWTNID.toString());
		    // TN_ID of parent group if exists,
		    // otherwise TN_ID of the node itself
		    long groupTemplateNodeId = topologyInstNode
			    .getLong(WASMBO.A_PMZHBWTN.GROUP_TEMPLATE_NODE_ID.toString());
		    // A group template node id of 0 means the node has no parent group, so the
		    // instantiation record is looked up by the node's own id.
		    if (groupTemplateNodeId == 0) {
			whereClause = "INSTANCE_NODE_ID=" + topologyInstNodeId;
		    } else {
			whereClause = "INSTANCE_NODE_ID=" + groupTemplateNodeId;
		    }

		    MboRemote instRecordItem = topologyInstNode.getMboSet("__INSTANTIATION_RECORD_ITEM__",
			    "PMZHBWTIRI", whereClause).getMbo(0);
		    long templateNodeId = instRecordItem.getLong(WASMBO.A_PMZHBWTIRI.TEMPLATE_NODE_ID.toString());
		    LogHelper.debugNote(LOGGER, CLASS, METHOD, "TopologyTemplateNode: " + templateNodeId
			    + " found for TopologyInstanceNode " + topologyInstNodeId);

		    MboSetRemote topNodeReservationSet;
		    // The ticket id is quoted with doubled single quotes so that a quote inside it cannot
		    // end the SQL string literal.
		    whereClause = "START_RES_SERVICEREQUESTID = '" + ticketId.replace("'", "''")
			    + "' and TEMPLATETOPOLOGYNODEID = " + templateNodeId;
		    topNodeReservationSet = serviceInstance.getMboSet(
			    SCMBO.R_PMZHBSSVCI.TOPOLOGY_NODE_RESERVATION_RECORDS.toString());
		    topNodeReservationSet.setWhere(whereClause);

		    LogHelper.debugNote(LOGGER, CLASS, METHOD, "TopologyNodeReservation records count: "
			    + topNodeReservationSet.count() + " for TopologyTemplateNode: " + templateNodeId);
		    // Nodes of the same template node are paired in order with the reservations of that
		    // template node, so the reservation set needs one record per such node.
		    Integer prevIndex = reservationIndexByTemplate.get(Long.valueOf(templateNodeId));
		    int resIndex = (prevIndex == null) ? 0 : prevIndex.intValue();
		    if (topNodeReservationSet.count() == 0 || topNodeReservationSet.count() <= resIndex) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "TopologyNode Reservation records not found");

			throw new PmZhbApplicationException("ctjzh", "CTJZH8293E", new Object[] {
				"topology node reservation", topNodeReservationSet.count(), "topology node instance",
				resIndex + 1 });
		    }
		    reservationIndexByTemplate.put(Long.valueOf(templateNodeId), Integer.valueOf(resIndex + 1));

		    // put correspondent Topology node Reservation record to
		    // Topology node instance
		    // indicates to which TR node instance reservation is related
		    // to
		    topNodeReservationSet.getMbo(resIndex).setValue(
			    SCMBO.A_PMZHBSSVCTNRR.INSTANCETOPOLOGYNODEID.toString(),
			    topologyInstNode.getLong(WASMBO.A_PMZHBWTN.PMZHBWTNID.toString()));

		    LogHelper.debugNote(LOGGER, CLASS, METHOD, "TopologyNodeInstance: " + topologyInstNodeId
			    + " related to TopologyNodeReservation "
			    + topNodeReservationSet.getMbo(resIndex).getLong(SCMBO.A_PMZHBSSVCTNRR.PMZHBSSVCTNRRID.toString()));

		    // put reservation number to resource allocation record,
		    // which is related to topology node instance
		    MboSetRemote rars = topologyInstNode.getMboSet(WASMBO.R_PMZHBWTN.INSTANCE_RES_ALLOC_RECORD.toString());
		    // The reservation number is copied only when the node has a resource allocation
		    // record; otherwise the node link alone is set.
		    if (rars.count() != 0) {
			MboRemote rar = rars.getMbo(0);
			rar.setValue(WASMBO.A_PMZHBWRAR.RESERVATIONNUM.toString(), topNodeReservationSet.getMbo(resIndex)
				.getString(SCMBO.A_PMZHBSSVCTNRR.RESERVATIONNUM.toString()));
		    }
		}
	    }
	} catch (MXException e) {
	    // The log entry goes to lwo, which is still null if the exception came before the cast.
	    LWOHelper.addLogEntry(lwo, e.getErrorGroup(), e.getErrorKey(), e.getParameters(), "ALLOCATION");
	    LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	    return false;
	}
	LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	return true;
    }

    /**
     * @see psdi.common.condition.CustomCondition#toWhereClause(java.lang.Object,
     *      psdi.mbo.MboSetRemote)
     */
    public String toWhereClause(Object parameter, MboSetRemote mbos) throws MXException, RemoteException {
	return null;
    }

    /**
     * Gets a value from the Input Container for a specified name, and fails if
     * the value is null
     * 
     * @param lwo
     * @param name
     *            the name of the parameter to get and check
     * @return the value of the parameter
     * @throws RemoteException
     * @throws MXException
     */
    public static String getFromICEnsureNonNull(LandscapeWorkorderMboRemote lwo, String name) throws RemoteException,
	    MXException {
	// Fails through assertNotNull when the input container has no value for the name.
	String val = lwo.getInputContainer().getValue(name);
	TpmInvocation invoker = TpmInvocationFactory.getTpmInvocation();

	invoker.assertNotNull(val, name);
	return val;
    }
}
