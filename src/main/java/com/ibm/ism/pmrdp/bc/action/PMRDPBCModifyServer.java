/*
 * Decides a workflow condition that changes the CPU, memory, storage and swap of an existing
 * virtual server through the API returned by BlueCloudAPIFactory. evaluateCondition reads the
 * project id and ticket id, loads the service request, resolves the service instance and checks
 * its single reservation record against the server clock. Inside the reservation window it finds
 * the virtual server's topology node and takes the server id from that node's spec through
 * getSpecValue. It reads the new sizes from the request's spec, then calls modifyServer followed
 * by approveRequestForServer, and stores the returned location in the input container. Outside the
 * window it throws. Each MXException inside the try block is logged to the work order and gives a
 * false result.
 */
package com.ibm.ism.pmrdp.bc.action;

import com.ibm.ism.pmrdp.app.generated.RDP_CLASSIFICATION;
import com.ibm.ism.pmrdp.bc.api.BlueCloudAPI;
import com.ibm.ism.pmrdp.bc.api.BlueCloudAPIFactory;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.InputContainer;
import com.ibm.ism.pmzhb.common.LWOHelper;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboSetRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMbo;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboSetRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.ticket.SRSetRemote;
import psdi.app.ticket.TicketRemote;
import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PMRDPBCModifyServer implements CustomCondition {

	public PMRDPBCModifyServer() {

	}

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme\n"
			+ "5724-W78\n"
			+ "(C) Copyright Acme 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n "
			+ "disclosure restricted by GSA ADP Schedule Contract with Acme.";

	static final Class CLASS = PMRDPBCModifyServer.class;

	static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Input container key under which the location returned by modifyServer is stored for later
	 * steps.
	 */
	public static final String BCLOCATION = "bc.location";

	public boolean evaluateCondition(psdi.mbo.MboRemote mbo, Object param)
			throws psdi.util.MXException, java.rmi.RemoteException {

		final String METHOD = "evaluateCondition";

		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		LandscapeWorkorderMboRemote lwo = null;

		// The check is against the LandscapeWorkorderMbo class itself. Other objects skip all
		// work, and the method returns true.
		if (mbo != null && mbo instanceof LandscapeWorkorderMbo) {

			lwo = (LandscapeWorkorderMboRemote) mbo;

			InputContainer inputContainer = lwo.getInputContainer();

			BlueCloudAPIFactory factory = new BlueCloudAPIFactory();
			BlueCloudAPI bcAPI = factory.getBlueCloudAPI();

			try {

				// RC is set to "0" before any check runs, so the entry exists even when a later
				// step fails.
				inputContainer.setValue("RC", "0");

				String projectId = lwo.getInputContainer().getValue(
						"ProjectId");

				if (StringUtil.isEmpty(projectId)) {
					throw new MXApplicationException("ctjzh", "CTJZH3111E",
							new Object[] { "PROJECTID" });

				}

				// The ticket id comes from the top landscape work order. In the SR where clause
				// each single quote is doubled, so A'1 becomes TICKETID='A''1'.
				String srRecordKey = lwo.getTopLandscapeWorkorder().getString(
						"SRTICKETID");
				if (StringUtil.isEmpty(srRecordKey)) {
					throw new MXApplicationException("ctjzh", "CTJZH3111E",
							new Object[] { "TICKETID" });
				}
				// Get the Service Request
				SRSetRemote serviceRequestSet = (SRSetRemote) lwo.getMboSet(
						"SR", "SR",
						"TICKETID='" + srRecordKey.replace("'", "''")
								+ "'");
				TicketRemote serviceRequest = (TicketRemote) serviceRequestSet
						.getMbo(0);

				// Get the Service Deployment Instance from the SR
				MboSetRemote srSpecSetRemoteForRead = serviceRequest
						.getMboSet("TICKETSPECCLASS");

				// The service instance id is looked up under the add-server classification's
				// attribute id and read as an int.
				int serviceDeploymentInstanceId = PMRDPActionUtilities
						.getIntMboValue(srSpecSetRemoteForRead,
								"ASSETATTRID"
										+ " = '"
										+ RDP_CLASSIFICATION.A_PMRDP_SR_ADDSERVER.PMRDPCLCPR_SERVICEINSTANCEID
												.toString() + "'");

				String whereClause = SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID.toString()
						+ " = " + serviceDeploymentInstanceId;
				ServiceInstanceMboSetRemote serviceInstanceMboSet = (ServiceInstanceMboSetRemote) serviceRequest
						.getMboSet("__SERVICEINSTANCE__",
								SCMBO.PMZHBSSVCI.PMZHBSSVCI.toString(),
								whereClause);

				MboRemote serviceInstance = serviceInstanceMboSet.getMbo(0);

				// A missing instance is logged and thrown as CTJZH8286E with the clause that
				// matched nothing.
				if (serviceInstance == null) {

					LogHelper.errorNote(LOGGER, CLASS, METHOD, "Mbo not found for " + whereClause);

					throw new PmZhbApplicationException("ctjzh",
							"CTJZH8286E", new Object[] {
									"ServiceInstanceMboSetRemote", whereClause });
				}

				MboSetRemote serviceInstResRecSet = serviceInstance
						.getMboSet(SCMBO.R_PMZHBSSVCI.INSTANCE_RESERVATION_RECORD
								.toString());

				// Exactly one reservation record is expected for the service instance
				if ((serviceInstResRecSet.count() != 1)) {

					LogHelper.errorNote(
							LOGGER,
							CLASS,
							METHOD, 
							(serviceInstResRecSet == null ? 0 : serviceInstResRecSet 
									.count()) + " ServiceInstanceReservationRecords found for service deployment instance: "
									+ serviceInstance.getLong(SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID.toString()));
					throw new PmZhbApplicationException(
							"ctjzh",
							"CTJZH8286E",
							new Object[] {
									"ServiceInstanceMboSetRemote",
									SCMBO.R_PMZHBSSVCI.INSTANCE_RESERVATION_RECORD
											.toString() });
				}

				MboRemote serviceInstResRec = serviceInstResRecSet.getMbo(0);

				// start time of reservation
				Date resStartDate = serviceInstResRec.getDate(SCMBO.A_PMZHBSSVCIRR.STARTTIME.toString());
				long resStartTime = resStartDate.getTime();
				
				Date resEndDate = serviceInstResRec.getDate(SCMBO.A_PMZHBSSVCIRR.SCHEDENDTIME.toString());
				long resEndTime = resEndDate.getTime();
				
				Date currentDate = MXServer.getMXServer().getDate(); 
				long currentTime = currentDate.getTime();
				
				// Both times are compared with the buffer returned by PMRDPActionUtilities.
				long resStartBufferTime = PMRDPActionUtilities.getReservationStartBuffer();
				long resEndBufferTime = PMRDPActionUtilities.getReservationStartBuffer();
				
				// The window runs from the reservation start to the end minus the buffer. With
				// start 1000, end 10000 and buffer 500, a time of 9400 modifies the server and
				// 9600 falls through to the checks below.
				if (currentTime >= resStartTime && currentTime <= (resEndTime - resEndBufferTime)) { 	
					
					// Proceed with modify server
					
					// Get Virtual Server Node Id
					int vsNodeId = PMRDPActionUtilities
					.getIntMboValue(srSpecSetRemoteForRead,
							"ASSETATTRID"
									+ " = '"
									+ RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_SERVER_RESOURCES.PMRDPCLCVS_VSNODEID
											.toString() + "'");
			
					// A node id of zero or less is rejected before any query runs.
					if (vsNodeId <= 0) {
						LogHelper.errorNote(LOGGER, CLASS, METHOD, "Unexpected error, get a virtual server with node id: " + vsNodeId);
						throw new PmZhbApplicationException("ctjzh",
								"CTJZH8286E", new Object[] {
										"TopologyVirtualServerNodeMboSetRemote",
										vsNodeId });
					}
			
					// Virtual Server node MboSet
					MXServer mxServer = MXServer.getMXServer();
					// The set is opened with system user info, not through the work order, so the
					// finally block below must close it.
					TopologyNodeMboSetRemote topoNodeSet = (TopologyNodeMboSetRemote) mxServer
							.getMboSet(
									WASMBO.PMZHBWTN.PMZHBWTN.toString(),
									mxServer.getSystemUserInfo());
					try {
						// The QBE filter on the node id takes effect only after reset. Exactly one
						// node must match, otherwise CTJZH8286E is thrown.
						topoNodeSet.setQbe(WASMBO.A_PMZHBWTN.PMZHBWTNID.toString(),
								Integer.toString(vsNodeId));
						topoNodeSet.reset();
						int count = topoNodeSet.count();
						if (count != 1) {
							LogHelper.errorNote(LOGGER, CLASS, METHOD, "Mbo not found for virtual server with node id: " + vsNodeId);
							throw new PmZhbApplicationException(
									"ctjzh",
									"CTJZH8286E",
									new Object[] {
											"TopologyVirtualServerNodeMboSetRemote",
											RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_SERVER_RESOURCES.PMRDPCLCVS_VSNODEID
													.toString()
													+ " = " + vsNodeId });
						}
						// Virtual Server node
						TopologyNodeMboRemote topoNode = (TopologyNodeMboRemote) topoNodeSet
								.getMbo(0);

			
						// Get Server Id
						String serverId = getSpecValue(
								topoNode,
								RDP_CLASSIFICATION.A_PMRDPCLCVS.PMZHB_SOURCE_TOKEN
										.toString());
			
						// Get CPU (Cores), PCPUs, Memory, Disk, Swap from SR
						int numCPUs = PMRDPActionUtilities
								.getIntMboValue(
										srSpecSetRemoteForRead,
										"ASSETATTRID"
												+ " = '"
												+ RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_SERVER_RESOURCES.PMRDPCLCVS_NUMBER_CPUS
														.toString() + "'");
			
						// The CPU count above and the physical CPU, memory and storage values here
						// come from the request's spec rows, chosen by ASSETATTRID. The server id
						// instead comes from the topology node's own spec.
						int numPCPUs = PMRDPActionUtilities
								.getIntMboValue(
										srSpecSetRemoteForRead,
										"ASSETATTRID"
												+ " = '"
												+ RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_SERVER_RESOURCES.PMRDPCLCVS_NUMBER_PCPUS
														.toString() + "'");
			
						int memory = PMRDPActionUtilities
								.getIntMboValue(
										srSpecSetRemoteForRead,
										"ASSETATTRID"
												+ " = '"
												+ RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_SERVER_RESOURCES.PMRDPCLCVS_MEMORY
														.toString() + "'");
			
						int storage = PMRDPActionUtilities
								.getIntMboValue(
										srSpecSetRemoteForRead,
										"ASSETATTRID"
												+ " = '"
												+ RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_SERVER_RESOURCES.PMRDPCLCVS_STORAGE_SIZE
														.toString() + "'");
			
						// Swap is the only size read as a double; the other sizes are ints.
						double swapSize = PMRDPActionUtilities
								.getDoubleMboValue(
										srSpecSetRemoteForRead,
										"ASSETATTRID"
												+ " = '"
												+ RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_SERVER_RESOURCES.PMRDPCLCVS_SWAP_SIZE
														.toString() + "'");
			
						// The second argument is passed as an empty string. The returned location
						// is kept until both API calls have succeeded.
						String location = bcAPI.modifyServer(projectId, "",
								serverId, 
								numCPUs, 
								numPCPUs, 
								memory,
								storage, 
								swapSize);
			
						LogHelper.debugNote(LOGGER, CLASS, METHOD, " server modified with id= " + serverId);
			
						// Approval uses the same server id. If modifyServer throws, approval is
						// skipped and the exception reaches the outer catch.
						bcAPI.approveRequestForServer(serverId);
			
						LogHelper.debugNote(LOGGER, CLASS, METHOD, " request approved for serverId = " + serverId);				
			
						// Stored only after the approval call returns, so a failed approval leaves
						// no location.
						inputContainer.setValue(20L, BCLOCATION, location);
					} finally {
						// Runs on success and on every exception from the block, so the
						// system-user set is closed either way.
						topoNodeSet.close();
					}
				} else if (currentTime < resStartTime) {
					
					// Project reservation has not started yet
					LogHelper.errorNote(LOGGER, CLASS, METHOD, "Project reservation has not started - request to modify server not allowed"); 
					// Thrown when the reservation has not started yet. It carries the current
					// date, the start buffer and the reservation start date.
					throw new PmZhbApplicationException(
							"ctjzh",
							"CTJZH8288E",
							new Object[] {
									currentDate,
									Long.valueOf(resStartBufferTime),
									"ServiceInstanceReservation", resStartDate //$NON-NLS-1$
									});
				} else if (currentTime > (resStartTime - resStartBufferTime) && currentTime > (resEndTime - resEndBufferTime)) {
					
					// Project is about to be released 
					LogHelper.errorNote(LOGGER, CLASS, METHOD, "Project is about to be deprovisioned - request to modify server not allowed"); 
					// Reached when the time is past the end minus the buffer. With the numbers
					// above, 9600 is greater than both 500 and 9500, so CTJZH8292E is thrown with
					// the current time, the buffer and the end date.
					throw new PmZhbApplicationException(
							"ctjzh",
							"CTJZH8292E",
							new Object[] {
									Long.valueOf(currentTime),
									Long.valueOf(resEndBufferTime),
									"ServiceInstanceReservation", resEndDate //$NON-NLS-1$
									});
					
					
					
				}
			} catch (MXException e) {
				// The error details go to the work order log under the "BC" tag. The exception is
				// swallowed, and the condition answers false.
				LWOHelper.addLogEntry(lwo, e.getErrorGroup(), e.getErrorKey(), e
						.getParameters(), "BC"); //$NON-NLS-1$
				LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
				return false;
			}
		}

		// Reached on success and when the object is not a LandscapeWorkorderMbo.
		LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
		return true;
	}

	/**
	 * Supplies no where clause; this condition only uses evaluateCondition.
	 */
	public String toWhereClause(Object param, MboSetRemote msr)
			throws MXException, RemoteException {
		return null;
	}

	/**
	 * Reads one text attribute of a topology node. It searches the node's spec relation for the
	 * row whose ASSETATTRID equals attrName.
	 */
	private String getSpecValue(TopologyNodeMboRemote topologyNode,
			String attrName) throws RemoteException, MXException {

		MboSetRemote specSet = topologyNode
				.getMboSet(WASMBO.R_PMZHBWTN.PMZHBWTNSPECCLASS.toString());

		String[] integrationKey = new String[] { "ASSETATTRID" };

		String[] integrationValue = new String[] { attrName.toString() };

		// The key and value arrays match by position: ASSETATTRID is paired with attrName.
		MboRemote spec = specSet.findByIntegrationKey(integrationKey,
				integrationValue);

		// Returns the row's alphanumeric value. Here that value is the server id passed to the
		// API.
		return spec.getString(WASMBO.A_PMZHBWTNSPEC.ALNVALUE
				.toString());
	}

}
