/*
 * Adds servers to a service deployment instance named on a service request, reserving them either
 * within a running reservation or ahead of one that has not started. applyCustomAction reads the
 * instance id from the request's spec attributes, loads the instance and its single reservation
 * record, and resolves the BlueCloud project id. It then picks a branch by comparing the server
 * clock with the reservation window. TSAMReserveServer creates one topology-node reservation per
 * requested server through the TSAM API service and returns them in creation order. In the
 * not-yet-started branch, the caller asks BlueCloud for the servers and copies each server URI
 * onto the reservation record at the same position.
 */
package com.ibm.ism.pmrdp.bc.action;

import com.ibm.ism.pmrdp.app.generated.RDP_CLASSIFICATION;
import com.ibm.ism.pmrdp.bc.api.BCProject;
import com.ibm.ism.pmrdp.bc.api.BCServer;
import com.ibm.ism.pmrdp.bc.api.BlueCloudAPI;
import com.ibm.ism.pmrdp.bc.api.BlueCloudAPIFactory;
import com.ibm.ism.pmzhb.api.mbo.TsamApiServiceRemote;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.sc.app.ServiceDefinitionMboRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceDefinitionMboSetRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboSetRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import psdi.app.ticket.TicketRemote;
import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * Custom application action in the RDP application that adds servers to the
 * project of a service deployment instance named in the service request.
 */
public class PMRDPAddServerAction implements ActionCustomClass, MboConstants {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp\n"
			+ "5724-W78\n"
			+ "(C) Copyright Example Corp. 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * Passed to every LogHelper call so that log entries are tagged with this class.
	 */
	private static final Class CLASS = PMRDPAddServerAction.class;

	/**
	 * Logger category name handed to LogHelper; it is separate from the MXLogger field below.
	 */
	private final static String LOGGER = "maximo.application.pmzhb";

	private final MXLogger myLogger = MXLoggerFactory
			.getLogger("maximo.rdp.action");

	/**
	 * @throws com.ibm.ism.pmzhb.common.PmZhbApplicationException
	 *             if reservation actions fail.
	 */
	@Override
	public void applyCustomAction(MboRemote SR, Object[] params)
			throws MXException, RemoteException {

		final String METHOD = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, "applyCustomAction", null);

		String classificationId = SR.getString("CLASSIFICATIONID");

		LogHelper.debugNote(LOGGER, CLASS, "applyCustomAction",
				"SR classification = " + classificationId);

		// The BlueCloud API object is only called in the branch where the reservation has not
		// started yet.
		BlueCloudAPI bcAPI = new BlueCloudAPIFactory().getBlueCloudAPI();

		MboSetRemote srSpecSetRemoteForRead = SR
				.getMboSet("TICKETSPECCLASS");

		// Finds the spec row whose ASSETATTRID equals the add-server service instance attribute
		// and reads its value as an int; for example, a value of 42 gives the where clause
		// "PMZHBSSVCIID = 42" below.
		int serviceDeploymentInstanceId = PMRDPActionUtilities.getIntMboValue(
				srSpecSetRemoteForRead,
				"ASSETATTRID = '"
						+ RDP_CLASSIFICATION.A_PMRDP_SR_ADDSERVER.PMRDPCLCPR_SERVICEINSTANCEID
								.toString() + "'");

		/* Get ServiceDeploymentInstance Mbo based on the service instance id. */
		String whereClause = SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID.toString() + " = "
				+ serviceDeploymentInstanceId;

		// Fetches the instance through an ad hoc relationship on the service instance object,
		// filtered only by that id, so at most the matching row is expected.
		ServiceInstanceMboSetRemote serviceInstanceMboSet = (ServiceInstanceMboSetRemote) SR
				.getMboSet("__SERVICEINSTANCE__",
						SCMBO.PMZHBSSVCI.PMZHBSSVCI.toString(), whereClause);

		ServiceInstanceMboRemote serviceInstance = (ServiceInstanceMboRemote) serviceInstanceMboSet
				.getMbo(0);

		// getMbo(0) yields null when the where clause matches nothing, so an unknown instance id
		// stops the action with CTJZH8286E before anything is reserved.
		if (serviceInstance == null) {

			LogHelper.errorNote(LOGGER, CLASS, "applyCustomAction",
					"Mbo not found for " + whereClause);

			throw new PmZhbApplicationException("ctjzh", "CTJZH8286E",
					new Object[] { "ServiceInstanceMboSetRemote", whereClause });
		}

		/* Get the reservation for the ServiceDeploymentInstance */
		MboSetRemote serviceInstResRecSet = serviceInstance
				.getMboSet(SCMBO.R_PMZHBSSVCI.INSTANCE_RESERVATION_RECORD
						.toString());

		// Exactly one reservation record is required; zero or several both fail here, because the
		// time window below is taken from a single record.
		if (serviceInstResRecSet.count() != 1) {

			LogHelper.errorNote(LOGGER, CLASS, "applyCustomAction",
					((serviceInstResRecSet == null) ? 0 : serviceInstResRecSet
							.count())
							+ " ServiceInstanceReservationRecords found for service deployment instance: "
							+ serviceInstance
									.getLong(SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID
											.toString()));

			throw new PmZhbApplicationException("ctjzh", "CTJZH8286E",
					new Object[] {
							"ServiceInstanceMboSetRemote",
							SCMBO.R_PMZHBSSVCI.INSTANCE_RESERVATION_RECORD
									.toString() });
		}

		MboRemote serviceInstResRec = serviceInstResRecSet.getMbo(0);

		/* Get start and end times of reservation */
		Date resStartDate = serviceInstResRec
				.getDate(SCMBO.A_PMZHBSSVCIRR.STARTTIME.toString());
		// Start, end and current times are compared as epoch milliseconds, so the buffers below
		// are subtracted in the same unit.
		long resStartTime = resStartDate.getTime();

		Date resEndDate = serviceInstResRec
				.getDate(SCMBO.A_PMZHBSSVCIRR.SCHEDENDTIME.toString());
		long resEndTime = resEndDate.getTime();

		/* Get current date and time. */
		Date currentDate = MXServer.getMXServer().getDate();
		long currentTime = currentDate.getTime();

		/* Buffer before the reservation start. */
		long resStartBufferTime = PMRDPActionUtilities
				.getReservationStartBuffer();

		/* Buffer before the reservation end. */
		long resEndBufferTime = PMRDPActionUtilities
				.getReservationStartBuffer();

		/* Get bluecloud project id for ticket. */
		String projectId = PMRDPActionUtilities.getProjectid(SR,
				serviceInstance, serviceInstResRec);

		// Checked before any branch runs, so a missing project id fails the action before any TSAM
		// reservation is created.
		if (projectId == null) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD,
					"Service request spec attribute projectId not found");
			throw new PmZhbApplicationException("ctjzh", "CTJZH8303E",
					new Object[0]);
		}

		/*
		 * Reservation is running and not close to its end: reserve the
		 * servers now.
		 */
		if (currentTime >= resStartTime
				&& currentTime <= resEndTime - resEndBufferTime) {

			// The returned reservation records are not used here; server ids are written only in
			// the branch where the reservation has not started. Worked example with start 10:00,
			// end 18:00 and a 30-minute buffer: a current time of 12:00 lands here, 09:00 takes
			// the next branch, 17:45 takes the last branch, and 09:45 matches none, so the method
			// returns without reserving.
			TSAMReserveServer(SR, serviceInstanceMboSet);

			/*
			 * Reservation has not started yet: reserve the servers and add
			 * them to the BlueCloud project.
			 */
		} else if (currentTime <= resStartTime - resStartBufferTime) {

			// Reserves first so that the list holds one record per requested server, in creation
			// order, before BlueCloud is asked for server URIs.
			List<MboRemote> listTopologyNodeResRec = TSAMReserveServer(SR,
					serviceInstanceMboSet);

			// The pending resource id returned by BlueCloud is only logged; the servers are read
			// back from the project below.
			String pendingResourceId = bcAPI.addServers((TicketRemote) SR,
					projectId);

			LogHelper.debugNote(LOGGER, CLASS, METHOD,
					"Pending ResourceId returned from BC addServers = "
							+ pendingResourceId);

			// Reads the project's pending servers and keeps those returned for this ticket id;
			// their order decides which reservation record each server URI is written to.
			BCProject bcProject = bcAPI.getPendingServers(projectId);
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "bcProjectName = "
					+ bcProject.projectName);

			List<BCServer> servers = bcProject
					.getBcServers(SR.getString("TICKETID"));

			/* Update the Server Ids in all the TopologyNodeResRec Mbos */
			int index = 0;
			// Pairs the nth server with the nth reservation record by position, so the server list
			// must be no longer than the reservation list.
			for (BCServer server : servers) {

				MboRemote topologyNodeResRec = listTopologyNodeResRec
						.get(index);

				LogHelper
						.debugNote(
								LOGGER,
								CLASS,
								METHOD,
								"topologyNodeResRec Id = "
										+ topologyNodeResRec
												.getLong(SCMBO.A_PMZHBSSVCTNRR.PMZHBSSVCTNRRID
														.toString()));

				String serverId = server.getServerUri();

				LogHelper.debugNote(LOGGER, CLASS, METHOD, "serverId = "
						+ serverId);

				// Writes the server URI onto the reservation Mbo returned by TSAMReserveServer; no
				// save is made in this method.
				topologyNodeResRec.setValue(
						SCMBO.A_PMZHBSSVCTNRR.SERVERID.toString(), serverId);

				index++;
			}

			/*
			 * Current time is too close to resEndTime so fail with exception
			 */
		} else if (currentTime > resEndTime - resEndBufferTime) {
			LogHelper.errorNote(
					LOGGER,
					CLASS,
					METHOD,
					"Project is about to be deprovisioned - request to add server not allowed");
			// The message parameters carry the current time, the end buffer, and the scheduled end
			// date, so the rejection can be related to the window that caused it.
			throw new PmZhbApplicationException("ctjzh", "CTJZH8292E",
					new Object[] { new Long(currentTime),
							new Long(resEndBufferTime),
							"ServiceInstanceReservation", resEndDate });
		}

		LogHelper.debugExit(LOGGER, CLASS, "applyCustomAction", null);
		return;
	}

	/**
	 * Builds a topology-node reservation for each requested server in the request's spec
	 * attributes and returns the records in creation order. It resolves the service definition,
	 * its topology, and the first template node in the PMRDPCLCVS classification. For each server,
	 * it creates a draft reservation over the instance's reservation window, checks for a resource
	 * group, reserves capacity for the ticket, and runs the automated reservation. A server
	 * quantity of zero or less gives an empty list.
	 */
	public List TSAMReserveServer(MboRemote SR,
			ServiceInstanceMboSetRemote serviceInstanceMboSet)
			throws MXException, RemoteException {

		final String METHOD = "TSAMReserveServer";
		LogHelper.debugEntry(LOGGER, CLASS, "TSAMReserveServer", null);

		int serverQty = 0;

		MXSession.getSession();

		MXServer mxServer = MXServer.getMXServer();

		// Looks up the TSAM API service registered under this name on the Maximo server and casts
		// it to its remote interface.
		TsamApiServiceRemote tsamApiService = (TsamApiServiceRemote) mxServer
				.lookup("PMZHBSTSAMAPI");

		MboSetRemote srSpecSetRemoteForRead = SR
				.getMboSet("TICKETSPECCLASS");

		LogHelper.debugNote(
				LOGGER,
				CLASS,
				METHOD,
				"count of srSpecSetRemoteForRead ="
						+ ((srSpecSetRemoteForRead == null) ? 0
								: srSpecSetRemoteForRead.count()));

		// mpnum, notifyMpnum and delMpnum are only passed through to each draft reservation.
		String mpnum = PMRDPActionUtilities
				.getStringMboValue(
						srSpecSetRemoteForRead,
						"ASSETATTRID = '"
								+ RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_PROJECT_VMWARE_SERVER.PMRDPCLVSRV_MPNUM
										.toString() + "'");

		String notifyMpnum = PMRDPActionUtilities
				.getStringMboValue(
						srSpecSetRemoteForRead,
						"ASSETATTRID = '"
								+ RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_PROJECT_VMWARE_SERVER.PMRDPCLVSRV_NOTIFY_MPNUM
										.toString() + "'");

		String delMpnum = PMRDPActionUtilities
				.getStringMboValue(
						srSpecSetRemoteForRead,
						"ASSETATTRID = '"
								+ RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_PROJECT_VMWARE_SERVER.PMRDPCLVSRV_DELETE_MPNUM
										.toString() + "'");

		// Sets the loop count below; for example, a value of 3 creates three draft reservations
		// and returns a three-element list.
		serverQty = PMRDPActionUtilities.getIntMboValue(
				srSpecSetRemoteForRead,
				"ASSETATTRID = '"
						+ RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_PROJECT_VMWARE_SERVER.PMRDPCLCPR_SERVERQTY
								.toString() + "'");

		// The requirement type is used both in each draft reservation and to select applicable
		// resource groups.
		String requirementType = PMRDPActionUtilities
				.getStringMboValue(
						srSpecSetRemoteForRead,
						"ASSETATTRID = '"
								+ RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_PROJECT_VMWARE_SERVER.PMRDPCLCVS_TYPE
										.toString() + "'");

		// Used only in the error message when the reservation record count is wrong.
		int serviceDeploymentInstanceId = PMRDPActionUtilities.getIntMboValue(
				srSpecSetRemoteForRead,
				"ASSETATTRID = '"
						+ RDP_CLASSIFICATION.A_PMRDP_SR_ADDSERVER.PMRDPCLCPR_SERVICEINSTANCEID
								.toString() + "'");

		// When called from applyCustomAction, this first Mbo has already been checked for null
		// there.
		MboRemote serviceInstance = serviceInstanceMboSet.getMbo(0);

		ServiceDefinitionMboSetRemote serviceDefinitionSet = (ServiceDefinitionMboSetRemote) serviceInstance
				.getMboSet(SCMBO.R_PMZHBSSVCI.SERVICEDEFINITION.toString());

		ServiceDefinitionMboRemote serviceDefinition = (ServiceDefinitionMboRemote) serviceDefinitionSet
				.getMbo(0);

		if (serviceDefinition == null) {

			LogHelper.errorNote(LOGGER, CLASS, METHOD, "Mbo not found for "
					+ SCMBO.R_PMZHBSSVCI.SERVICEDEFINITION.toString());

			throw new PmZhbApplicationException(
					"ctjzh",
					"CTJZH8286E",
					new Object[] { "ServiceDefinitionMboSetRemote",
							SCMBO.R_PMZHBSSVCI.SERVICEDEFINITION.toString() });
		}

		String serviceDefinitonName = serviceDefinition
				.getString(SCMBO.A_PMZHBSSVCD.SDNUM.toString());

		// Only the first topology linked to the definition is used; if there is none, the method
		// fails with CTJZH8281E.
		MboRemote topology = serviceDefinition
				.getMboSet(
						SCMBO.R_PMZHBSSVCD.SERVICETOPOLOGY.toString())
				.getMbo(0);

		if (topology == null) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD,
					"Service topology cannot be resolved for service definition "
							+ serviceDefinitonName);
			throw new PmZhbApplicationException("ctjzh", "CTJZH8281E",
					new Object[] { serviceDefinitonName });
		}

		MboSetRemote topologyNodes = topology
				.getMboSet(WASMBO.R_PMZHBWTOPO.TEMPLATE_NODES
						.toString());

		// Limits the template nodes to those whose class structure belongs to the PMRDPCLCVS
		// classification, using a subquery on CLASSSTRUCTURE.
		topologyNodes.setWhere(WASMBO.A_PMZHBWTN.CLASSSTRUCTUREID.toString()
				+ " in "
				+ "(select CLASSSTRUCTUREID from CLASSSTRUCTURE where CLASSIFICATIONID = '"
				+ RDP_CLASSIFICATION.PMRDPCLCVS.PMRDPCLCVS + "')");

		// reset re-runs the query so that the new where clause applies before the first node is
		// read.
		topologyNodes.reset();

		// Only the first matching template node is used; its id serves as the template for every
		// server.
		MboRemote topologyNodeMbo = topologyNodes.getMbo(0);

		if (topologyNodeMbo == null) {
			LogHelper
					.errorNote(LOGGER, CLASS, METHOD,
							"TopologyNode template Mbo not found");
			throw new PmZhbApplicationException("ctjzh", "CTJZH8282E",
					new Object[] { serviceDefinitonName });
		}

		/* Get TopologyNode template id. */
		long longTopologyNodeTemplateId = topologyNodeMbo
				.getLong(WASMBO.A_PMZHBWTN.PMZHBWTNID
						.toString());

		// String concatenation turns the numeric id into its decimal text; for example, 42 becomes
		// "42", the form the TSAM calls take.
		String topologyNodeTemplateId = "" + longTopologyNodeTemplateId;

		MboRemote topologyNodeReservation = null;

		/* Get the reservation for the ServiceDeploymentInstance */
		MboSetRemote serviceInstResRecSet = serviceInstance
				.getMboSet(SCMBO.R_PMZHBSSVCI.INSTANCE_RESERVATION_RECORD
						.toString());

		// Repeats the single-record rule of applyCustomAction, since this method reads the same
		// window dates for its draft reservations.
		if (serviceInstResRecSet.count() != 1) {

			LogHelper
					.errorNote(
							LOGGER,
							CLASS,
							METHOD,
							((serviceInstResRecSet == null) ? 0
									: serviceInstResRecSet.count())
									+ " ServiceInstanceReservationRecords found for service deployment instance: "
									+ serviceDeploymentInstanceId);

			throw new PmZhbApplicationException(
					"ctjzh",
					"CTJZH8286E",
					new Object[] {
							"ServiceInstanceMboSetRemote",
							SCMBO.R_PMZHBSSVCI.INSTANCE_RESERVATION_RECORD
									.toString() });
		}

		MboRemote serviceInstResRec = serviceInstResRecSet.getMbo(0);

		Date resStartDate = serviceInstResRec
				.getDate(SCMBO.A_PMZHBSSVCIRR.STARTTIME
						.toString());

		Date resEndDate = serviceInstResRec
				.getDate(SCMBO.A_PMZHBSSVCIRR.SCHEDENDTIME
						.toString());

		/*
		 * Save all the capacity reservation records in the result set so they
		 * can be used later
		 */
		List<MboRemote> result = new LinkedList<MboRemote>();

		/* Create serverQty number of topologyNode reservations. */
		for (int i = 0; i < serverQty; i++) {

			// Every server gets its own draft reservation with the same template, requirement
			// type, dates, and ticket id.
			topologyNodeReservation = tsamApiService
					.createDraftReservationForTopologyNode(
							serviceInstanceMboSet, topologyNodeTemplateId,
							requirementType, resStartDate, resEndDate, mpnum,
							delMpnum, notifyMpnum,
							SR.getString("TICKETID"));

			// Added before the resource group check, so the list already holds this record if that
			// check then throws.
			result.add(topologyNodeReservation);

			// Queried on each iteration with the same arguments, so every server ends up in the
			// same first resource group.
			List<String> resourceGroupNameList = tsamApiService
					.getApplicableResourceGroupsForRequirementType(
							serviceDefinitionSet, topologyNodeTemplateId,
							requirementType);

			// An empty list yields a null name, which the null check below refuses. Only the first
			// applicable group is used.
			String resourceGroupName = resourceGroupNameList.isEmpty() ? null : resourceGroupNameList.get(0);

			if (resourceGroupName == null) {

				LogHelper
						.errorNote(
								LOGGER,
								CLASS,
								METHOD,
								"ResourceGroupName not found for topologyNode template "
										+ topologyNodeTemplateId
										+ " and requirement type: "
										+ requirementType);

				throw new PmZhbApplicationException("ctjzh", "CTJZH8283E",
						new Object[] { topologyNodeTemplateId, requirementType });
			}

			/* Reserve capacity for the ticket. */
			PMRDPActionUtilities.reserveCapacity(SR,
					topologyNodeReservation);

			/* Perform automated reservation */
			tsamApiService.performAutomatedReservation(serviceInstanceMboSet,
					""
							+ topologyNodeReservation
									.getLong(SCMBO.A_PMZHBSSVCTNRR.PMZHBSSVCTNRRID
											.toString()), resourceGroupName,
					SR.getString("TICKETID"));
		}

		LogHelper.debugExit(LOGGER, CLASS, "TSAMReserveServer", null);
		// The list has one entry per created reservation, in loop order, which is the order
		// applyCustomAction relies on to pair them with BlueCloud servers.
		return result;
	}

}
