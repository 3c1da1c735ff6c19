/*
 * Runs as a custom action on a service request to change the resources of one reserved virtual
 * server. It finds the service instance from the SR's spec attributes and requires the reservation
 * start-buffer property. It then loads the instance's single reservation record and resolves the
 * project id. The current server time decides the branch. Well before the reservation starts, it
 * reserves capacity on the chosen topology node record, sends the new CPU, physical CPU, memory,
 * storage and swap values to the cloud API, marks the SR RESOLVED and approves the request. During
 * the operational window it only logs, and at any other time it throws. Nothing is caught here, so
 * every failure reaches the caller.
 */
package com.ibm.ism.pmrdp.bc.action;

import com.ibm.ism.pmrdp.app.generated.RDP_CLASSIFICATION;
import com.ibm.ism.pmrdp.bc.api.BlueCloudAPI;
import com.ibm.ism.pmrdp.bc.api.BlueCloudAPIFactory;
import com.ibm.ism.pmzhb.api.mbo.TsamApiServiceRemote;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class PMRDPModifyServerAction implements ActionCustomClass, MboConstants
{

	static final String			IBM_COPYRIGHT	= "Licensed Materials - Property of Example Corp.\n"
														+ "5724-W78\n"
														+ "(C) Copyright Example Corp. 2010\n"
														+ "All Rights Reserved\n"
														+ "US Government Users Restricted Rights - Use, duplication or\n"
														+ " disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	private static final Class	CLASS			= PMRDPModifyServerAction.class;
	private static final String	LOGGER			= "maximo.application.pmzhb";

	// To handle logging of messages and information
	private final MXLogger		myLogger		= MXLoggerFactory.getLogger("maximo.rdp.action");

	/**
	 * The SR must also be a stateful mbo, because it is cast for the status change in the
	 * scheduled branch.
	 */
	public void applyCustomAction(MboRemote SR, Object[] params) throws MXException, RemoteException
	{
		final String METHOD = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);

		// Log the classification of the SR
		String classification = SR.getString("CLASSIFICATIONID");
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "SR classification = " + classification);

		// Utility stuff to get the right beans
		MXSession mxSession = MXSession.getSession();
		MXServer mxServer = MXServer.getMXServer();

		TsamApiServiceRemote tsamApiService =
				(TsamApiServiceRemote) mxServer.lookup("PMZHBSTSAMAPI");

		// BCAPI Access
		BlueCloudAPIFactory bcAPIFactory = new BlueCloudAPIFactory();
		BlueCloudAPI bcAPI = bcAPIFactory.getBlueCloudAPI();

		MboSetRemote srSpecSetRemoteForRead = SR.getMboSet("TICKETSPECCLASS");

		ServiceInstanceMboRemote serviceInstance =
				PMRDPActionUtilities.getServiceInstancefromSR(SR, srSpecSetRemoteForRead);

		// Get the SR reservation buffer time
		String strResStartBufferTime = MXServer.getMXServer().getProperty("pmrdp.reservation.startbuffer.time");
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "Reservation start buffer in seconds = "
				+ strResStartBufferTime);
		// A missing or empty start-buffer property stops the action before any reservation data is
		// read.
		if (StringUtil.isEmpty(strResStartBufferTime)) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "Reservation start buffer not set");
			throw new PmZhbApplicationException("ctjzh", "CTJZH8287E", new Object[] { "pmrdp.reservation.startbuffer.time" });
		}

		// Now get the reservation record for the service instance found above (only one record per
		// service)
		MboSetRemote serviceInstResRecSet =
				serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.INSTANCE_RESERVATION_RECORD.toString());

		// Exactly one reservation record per service instance is required. Zero records and
		// several records raise the same error.
		if (serviceInstResRecSet.count() != 1) {
			LogHelper.errorNote(
					LOGGER,
					CLASS,
					METHOD,
					((serviceInstResRecSet == null) ? 0 : serviceInstResRecSet.count())
							+ " ServiceInstanceReservationRecords found for service deployment instance: "
							+ serviceInstance.getLong(SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID.toString()));
			throw new PmZhbApplicationException("ctjzh", "CTJZH8286E", new Object[] {
					"ServiceInstanceMboSetRemote", SCMBO.R_PMZHBSSVCI.INSTANCE_RESERVATION_RECORD.toString() });
		}

		// For reading the reservation record
		MboRemote serviceInstResRec = serviceInstResRecSet.getMbo(0);
		Date resStartDate = serviceInstResRec.getDate(SCMBO.A_PMZHBSSVCIRR.STARTTIME.toString());
		long resStartTime = resStartDate.getTime();
		// This action measures the end of the reservation from ENDTIME.
		Date resEndDate = serviceInstResRec.getDate(SCMBO.A_PMZHBSSVCIRR.ENDTIME.toString());
		long resEndTime = resEndDate.getTime();
		Date currentDate = mxServer.getDate();
		long currentTime = currentDate.getTime();
		// The property holds seconds and is converted to milliseconds to match Date.getTime:
		// "1800" becomes 1,800,000. A non-numeric value makes Long.valueOf throw
		// NumberFormatException.
		long resStartBufferTime = ((Long.valueOf(strResStartBufferTime)).longValue()) * 1000L;

		SR.getDate("TARGETSTART");
		SR.getDate("TARGETFINISH");

		// The end buffer marks where the operational window closes, mirroring the start buffer at
		// the other end.
		long resEndBufferTime =PMRDPActionUtilities.getReservationStartBuffer();

		// The project id is resolved from the SR, service instance and reservation record, and a
		// null result is fatal.
		String projectId = PMRDPActionUtilities.getProjectid(SR, serviceInstance, serviceInstResRec);
		if(projectId == null){
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "Service request spec attribute projectId not found");
			throw new PmZhbApplicationException("ctjzh", "CTJZH8303E", new Object[] {});
		}

		// Example: with a 12:00 start and an 1800-second buffer, changes go through only at or
		// before 11:30.
		if(currentTime <= resStartTime - resStartBufferTime) {
			LogHelper.debugNote(LOGGER, CLASS, METHOD,
					"Modifications of servers on a scheduled project.");

			// vsNodeId selects which topology node reservation record to modify.
			int vsNodeId =  PMRDPActionUtilities.getIntMboValue(srSpecSetRemoteForRead,"ASSETATTRID = '"+
					RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_SERVER_RESOURCES.PMRDPCLCVS_VSNODEID.toString()+ "'");

			MboSetRemote topNodeResRecSet =
					serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.TOPOLOGY_NODE_RESERVATION_RECORDS.toString());
			// The first check only proves the instance has any topology node records at all.
			if (topNodeResRecSet.count() < 1) {
				LogHelper.errorNote(
						LOGGER,
						CLASS,
						METHOD,
						((topNodeResRecSet == null) ? 0 : topNodeResRecSet.count())
								+ " TopologyNodeReservationRecords found for service deployment instance: "
								+ serviceInstance.getLong(SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID.toString()));
				throw new PmZhbApplicationException("ctjzh", "CTJZH8286E", new Object[] {
						"TopologyNodeReservationMboSetRemote", SCMBO.R_PMZHBSSVCI.TOPOLOGY_NODE_RESERVATION_RECORDS.toString() });
			}

			// Get the topology node reservation record for virtual server to modify
			String whereClause = SCMBO.A_PMZHBSSVCTNRR.PMZHBSSVCTNRRID.toString() + " = "+Math.abs(vsNodeId);
			// The relation set is narrowed to the single record whose id equals the absolute value
			// of vsNodeId. reset() re-runs the query, so the count and getMbo below see only the
			// filtered rows.
			topNodeResRecSet.setWhere(whereClause);
			topNodeResRecSet.reset();
			if (topNodeResRecSet.count() < 1) {
				LogHelper.errorNote(
						LOGGER,
						CLASS,
						METHOD,
						((topNodeResRecSet == null) ? 0 : topNodeResRecSet.count())
								+ " TopologyNodeReservationRecords found for service deployment instance: "
								+ serviceInstance.getLong(SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID.toString()));
				throw new PmZhbApplicationException("ctjzh", "CTJZH8286E", new Object[] {
						"TopologyNodeReservationMboSetRemote", whereClause });
			}
			MboRemote topologyNodeReservation = topNodeResRecSet.getMbo(0);

			// Capacity is reserved on the node record before the cloud API is asked to change the
			// server.
			PMRDPActionUtilities.reserveCapacity(SR, topologyNodeReservation);

			String serverId = topologyNodeReservation.getString(SCMBO.A_PMZHBSSVCTNRR.SERVERID.toString());
			// The ticket passed to the cloud API is the service request that started this node's
			// reservation, not the current SR.
			String ticketId = topologyNodeReservation.getString(SCMBO.A_PMZHBSSVCTNRR.START_RES_SERVICEREQUESTID.toString());
			int numCPUs =  PMRDPActionUtilities.getIntMboValue(srSpecSetRemoteForRead,"ASSETATTRID = '"+
					RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_SERVER_RESOURCES.PMRDPCLCVS_NUMBER_CPUS.toString()+ "'");
			int numPCPUs =  PMRDPActionUtilities.getIntMboValue(srSpecSetRemoteForRead,"ASSETATTRID = '"+
					RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_SERVER_RESOURCES.PMRDPCLCVS_NUMBER_PCPUS.toString()+ "'");
			int memory =  PMRDPActionUtilities.getIntMboValue(srSpecSetRemoteForRead,"ASSETATTRID = '"+
					RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_SERVER_RESOURCES.PMRDPCLCVS_MEMORY.toString()+ "'");
			int storage =  PMRDPActionUtilities.getIntMboValue(srSpecSetRemoteForRead,"ASSETATTRID = '"+
					RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_SERVER_RESOURCES.PMRDPCLCVS_STORAGE_SIZE.toString()+ "'");
			double swapSize =  PMRDPActionUtilities.getDoubleMboValue(srSpecSetRemoteForRead,"ASSETATTRID = '"+
					RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_SERVER_RESOURCES.PMRDPCLCVS_SWAP_SIZE.toString()+ "'");

			// Every resource value comes from the current SR's spec attributes, and swap is read
			// as a double.
			bcAPI.modifyServer(projectId,
					ticketId,
					serverId,
					numCPUs,
					numPCPUs,
					memory,
					storage,
					swapSize);
			
			// Now change the status of service request to ("RESOLVED")
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Going to change the status of service request="
						+ SR.getString("TICKETID") + " to SRSTATUS=RESOLVED");
			// The internal RESOLVED value is translated to the SRSTATUS external default, which
			// changeStatus then applies with access checks skipped.
			String externalStatus =
						MXServer.getMXServer().getMaximoDD().getTranslator()
								.toExternalDefaultValue("SRSTATUS", "RESOLVED", SR);
			
			((StatefulMboRemote) SR).changeStatus(externalStatus, mxServer.getDate(),
						"", MboConstants.NOACCESSCHECK);
	
			LogHelper.debugExit(LOGGER, CLASS, METHOD, "New status of service request="
					+ SR.getString("TICKETID") + " is SRSTATUS=" + SR.getString("STATUS"));

			// Approval is requested only after the SR has been resolved.
			bcAPI.approveRequest(projectId);
		}
		else if(currentTime >= resStartTime && currentTime <= resEndTime - resEndBufferTime) {
			// modifications on an operational project are done during the management plan tasks
			LogHelper.debugNote(LOGGER, CLASS, METHOD,
					"Modifications of servers on a operational project. These are done during management plan tasks.");
		}else{
			
			// This branch is reached either past the end cutoff or inside the start buffer.
			// Example: start 12:00, buffer 30 minutes, now 11:45 gives CTJZH8288E, while a time
			// past end minus the end buffer gives CTJZH8292E.
			if(currentTime > resEndTime - resEndBufferTime){
 
				LogHelper.errorNote(LOGGER, CLASS, METHOD,"Request to modify server ressource not supported");
				throw new PmZhbApplicationException("ctjzh", "CTJZH8292E", new Object[] {
						currentTime, resEndBufferTime, "ServiceInstanceReservation", resEndDate });

			}else{

				LogHelper.errorNote(LOGGER, CLASS, METHOD,"Request to modify server resource time not supported");
				throw new PmZhbApplicationException("ctjzh", "CTJZH8288E", new Object[] {
						currentDate, strResStartBufferTime, "ServiceInstanceReservation", resStartDate });
			}
		}
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
	}
}
