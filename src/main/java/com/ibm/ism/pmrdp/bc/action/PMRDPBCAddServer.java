/*
 * Decides a workflow condition that adds a server to a project through the API returned by
 * BlueCloudAPIFactory, for a landscape work order. evaluateCondition reads the project id from the
 * work order's input container and the ticket id from the top landscape work order. It then loads
 * the service request, resolves the service instance from the request's specification attributes,
 * and compares that instance's single reservation record with the server clock. Inside the
 * reservation window it asks the project for servers tied to the ticket and adds one only if none
 * exist. Any MXException raised inside the try block is written to the work order log and gives a
 * false result.
 */
package com.ibm.ism.pmrdp.bc.action;

import com.ibm.ism.pmrdp.app.generated.RDP_CLASSIFICATION;
import com.ibm.ism.pmrdp.bc.api.BCProject;
import com.ibm.ism.pmrdp.bc.api.BCServer;
import com.ibm.ism.pmrdp.bc.api.BlueCloudAPI;
import com.ibm.ism.pmrdp.bc.api.BlueCloudAPIFactory;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.common.InputContainer;
import com.ibm.ism.pmzhb.common.LWOHelper;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.common.actions.WorkorderHelper;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboSetRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

import psdi.app.ticket.SRRemote;
import psdi.app.ticket.SRSetRemote;
import psdi.app.ticket.TicketRemote;
import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PMRDPBCAddServer implements CustomCondition {

	public PMRDPBCAddServer() {

	}

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme\n"
			+ "5724-W78\n"
			+ "(C) Copyright Acme 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n "
			+ "disclosure restricted by GSA ADP Schedule Contract with Acme.";

	/**
	 * Class object passed to every LogHelper call so that log lines name this condition.
	 */
	static final Class CLASS = PMRDPBCAddServer.class;

	static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Condition Expression body :
	 * 
	 * @param mbo
	 *            Mbo
	 * @param param
	 *            parameter
	 * @throws MXException
	 * @throws RemoteException
	 */
	public boolean evaluateCondition(psdi.mbo.MboRemote mbo, Object param)
			throws psdi.util.MXException, java.rmi.RemoteException {

		final String METHOD = "evaluateCondition";

		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		LandscapeWorkorderMboRemote lwo = null;
		String correlationId = null;

		MXServer mxServer = MXServer.getMXServer();
		// Any other kind of object skips all work, and the method returns true.
		if (mbo != null && mbo instanceof LandscapeWorkorderMboRemote) {

			lwo = (LandscapeWorkorderMboRemote) mbo;

			InputContainer inputContainer = lwo.getInputContainer();

			BlueCloudAPIFactory factory = new BlueCloudAPIFactory();
			BlueCloudAPI bcAPI = factory.getBlueCloudAPI();

			try {

				// RC is set to "0" before any check runs, so the entry exists even when a later
				// step fails.
				inputContainer.setValue("RC", "0"); //$NON-NLS-1$ //$NON-NLS-2$

				String projectId = lwo.getInputContainer().getValue(
						"ProjectId");

				// An empty project id throws here; the catch below turns it into a log entry and a
				// false result.
				if (StringUtil.isEmpty(projectId)) {
					throw new MXApplicationException("ctjzh", "CTJZH3111E",
							new Object[] { "PROJECTID" });

				}

				// The ticket id comes from the top work order of the landscape, not from this work
				// order. In the SR where clause each single quote is doubled, so a key A'1 becomes
				// TICKETID='A''1'.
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

				// The service instance id is stored as a spec attribute of the request, picked by
				// its ASSETATTRID, and read as an int.
				int serviceDeploymentInstanceId = PMRDPActionUtilities
						.getIntMboValue(srSpecSetRemoteForRead,
								"ASSETATTRID"
										+ " = '"
										+ RDP_CLASSIFICATION.A_PMRDP_SR_ADDSERVER.PMRDPCLCPR_SERVICEINSTANCEID
												.toString() + "'");

				// The id is numeric, so it is joined without quotes, for example PMZHBSSVCIID =
				// 42.
				String whereClause = SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID.toString()
						+ " = " + serviceDeploymentInstanceId;
				ServiceInstanceMboSetRemote serviceInstanceMboSet = (ServiceInstanceMboSetRemote) serviceRequest
						.getMboSet("__SERVICEINSTANCE__",
								SCMBO.PMZHBSSVCI.PMZHBSSVCI.toString(),
								whereClause);

				MboRemote serviceInstance = serviceInstanceMboSet.getMbo(0);

				// A missing instance is logged with the where clause that found nothing, then
				// thrown as CTJZH8286E.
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

				// The count check above guarantees that this is the only record.
				MboRemote serviceInstResRec = serviceInstResRecSet.getMbo(0);

				// start time of reservation
				Date resStartDate = serviceInstResRec.getDate(SCMBO.A_PMZHBSSVCIRR.STARTTIME.toString());
				long resStartTime = resStartDate.getTime();
				
				Date resEndDate = serviceInstResRec.getDate(SCMBO.A_PMZHBSSVCIRR.SCHEDENDTIME.toString());
				long resEndTime = resEndDate.getTime();
				
				Date currentDate = MXServer.getMXServer().getDate(); 
				long currentTime = currentDate.getTime();
				
				// The result depends on the server time and on the buffer returned by
				// PMRDPActionUtilities.
				long resStartBufferTime = PMRDPActionUtilities.getReservationStartBuffer();
				long resEndBufferTime = PMRDPActionUtilities.getReservationStartBuffer();
				
				// The window runs from the reservation start to the end minus the buffer. With
				// start 1000, end 10000 and buffer 500, a time of 9400 proceeds and 9600 falls to
				// the branch below. A time before 1000 matches neither branch, so nothing is added
				// and the result is true.
				if (currentTime >= resStartTime && currentTime <= (resEndTime - resEndBufferTime)) { 	
				
					// Proceed
					
					BCProject bcProject = bcAPI.getBCProject(projectId);
					// Servers are looked up by the ticket id. Because of the empty-list check,
					// running again for the same ticket adds no second server.
					List<BCServer> bcServerList = bcProject.getBcServers(srRecordKey);
					if (bcServerList.size() <= 0) {
						String serverId;
						try {
							serverId = bcAPI.addServers(serviceRequest, projectId);
						} catch (MXException e) {
							// The error is written to the service request's work log without
							// closing the request, then rethrown to the outer catch.
							WorkorderHelper.addMessagesToServiceRequestWorkLogDontClose(e.getErrorKey(), e.getParameters(), (SRRemote)serviceRequest);
							throw e;
						}
	
						LogHelper.debugNote(LOGGER, CLASS, METHOD, " server added with id= " + serverId);
				}

			} else if (currentTime > (resStartTime - resStartBufferTime) && currentTime > (resEndTime - resEndBufferTime)) {
				
				// This branch is reached once the time is past the end minus the buffer. It throws
				// CTJZH8292E with the current time, the buffer and the reservation end date.
				LogHelper.errorNote(LOGGER, CLASS, METHOD, "Project is about to be deprovisioned - request to add server not allowed"); 
				
				
				// Project is about to be released 
				throw new PmZhbApplicationException(
						"ctjzh",
						"CTJZH8292E",
						new Object[] {
								Long.valueOf(currentTime),
								Long.valueOf(resEndBufferTime),
								"ServiceInstanceReservation", resEndDate 
								});
				
				
				
				
				}
		} catch (MXException e) {
			// The error group, key and parameters go to the work order log under the "BC" tag. The
			// exception is not rethrown.
			LWOHelper.addLogEntry(lwo, e.getErrorGroup(), e.getErrorKey(), e
					.getParameters(), "BC"); //$NON-NLS-1$
			LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
			return false;
		}
	}

	// Reached on success and when the object is not a landscape work order.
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

}
