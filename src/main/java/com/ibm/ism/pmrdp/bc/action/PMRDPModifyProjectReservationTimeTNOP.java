/*
 * Checks whether a landscape work order may move the end of its project reservation, and applies
 * the move when it can. The ProjectId comes from the work order's input container and the SR
 * ticket id from the top landscape work order. From these it follows the SR, the service instance
 * id in the SR's spec attributes, that service instance and its single reservation record. Inside
 * the live reservation window it sends a new end time to the cloud API and to the provisioning
 * service and clears the notification SR reference. An MXApplicationException thrown in the try
 * block is logged on the work order and makes the condition false; any other path that does not
 * throw returns true.
 */
package com.ibm.ism.pmrdp.bc.action;

import com.ibm.ism.pmrdp.app.generated.RDP_CLASSIFICATION;
import com.ibm.ism.pmrdp.bc.api.BlueCloudAPI;
import com.ibm.ism.pmrdp.bc.api.BlueCloudAPIFactory;
import com.ibm.ism.pmzhb.api.mbo.TsamApiServiceImpl;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.common.InputContainer;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboSetRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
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

public class PMRDPModifyProjectReservationTimeTNOP implements CustomCondition
{
	static final String					IBM_COPYRIGHT	= "Licensed Materials - Property of Example Corp.\n"
																+ "5724-W78\n"
																+ "(C) Copyright Example Corp. 2010\n"
																+ "All Rights Reserved\n"
																+ "US Government Users Restricted Rights - Use, duplication or\n"
																+ " disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/** Used for logging */
	static final Class					CLASS			= PMRDPModifyProjectReservationTimeTNOP.class;
	/** Used for logging */
	static final String					LOGGER			= "maximo.application.pmzhb";

	/**
	 * A null mbo, or one that is not a landscape work order, skips all work and yields true. Other
	 * MXException or RemoteException types are not caught here and reach the caller.
	 */
	public boolean evaluateCondition(MboRemote mbo, Object param) throws MXException, RemoteException
	{
		final String METHOD = "evaluateCondition";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		LandscapeWorkorderMboRemote lwo = null;
		String correlationId = null;

		MXServer mxServer = MXServer.getMXServer();

		if (mbo != null && mbo instanceof LandscapeWorkorderMboRemote)
		{
			lwo = (LandscapeWorkorderMboRemote) mbo;

			InputContainer inputContainer = lwo.getInputContainer();

			BlueCloudAPIFactory bcAPIFactory = new BlueCloudAPIFactory();
			BlueCloudAPI bcAPI = bcAPIFactory.getBlueCloudAPI();

			try
			{

				// Reset the RC value
				inputContainer.setValue("RC", "0");

				String projectId = lwo.getInputContainer().getValue("ProjectId");
				if (StringUtil.isEmpty(projectId))
				{
					// Each validation failure throws inside the try block, so it is caught below
					// and the condition returns false.
					throw new MXApplicationException("ctjzh", "CTJZH3111E", new Object[] { "PROJECTID" });
				}

				String ticketId = lwo.getTopLandscapeWorkorder().getString("SRTICKETID");
				if (StringUtil.isEmpty(ticketId)) { throw new MXApplicationException("ctjzh", "CTJZH3111E",
						new Object[] { "TICKETID" }); }

				// The ticket id is quoted straight into the where clause, and only the first
				// matching SR is used.
				SRSetRemote serviceRequestSet = (SRSetRemote) lwo.getMboSet("SR",
						"SR",
						"TICKETID" + "='" + ticketId + "'");
				TicketRemote serviceRequest = (TicketRemote) serviceRequestSet.getMbo(0);

				// get the service deployment instance id
				MboSetRemote srSpecSetRemoteForRead = serviceRequest.getMboSet("TICKETSPECCLASS");

				// The service instance id is held as an SR spec attribute and is read as an int
				// through the shared utility.
				int serviceDeploymentInstanceId = PMRDPActionUtilities.getIntMboValue(
						srSpecSetRemoteForRead, "ASSETATTRID = '"
								+ RDP_CLASSIFICATION.A_PMRDP_SR_ADDSERVER.PMRDPCLCPR_SERVICEINSTANCEID.toString() + "'");

				// Construct WHERE clause for mboSet of service instances
				String whereClause = SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID.toString() + " = " + serviceDeploymentInstanceId;

				ServiceInstanceMboSetRemote serviceInstanceMboSet =
						(ServiceInstanceMboSetRemote) serviceRequest.getMboSet("__SERVICEINSTANCE__", SCMBO.PMZHBSSVCI.PMZHBSSVCI.toString(),
								whereClause);

				// Now get the service instance
				MboRemote serviceInstance = serviceInstanceMboSet.getMbo(0);
				if (serviceInstance == null) {
					LogHelper.errorNote(LOGGER, CLASS, METHOD, "Mbo not found for " + whereClause);
					throw new PmZhbApplicationException("ctjzh", "CTJZH8286E", new Object[] {
							"ServiceInstanceMboSetRemote", whereClause });
				}

				// Now get the reservation record for the service instance found above (only one record per
				// service)
				MboSetRemote serviceInstResRecSet =
						serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.INSTANCE_RESERVATION_RECORD.toString());

				// Exactly one reservation record is accepted: zero records and several records are
				// both rejected with the same error.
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
				Date resEndDate = serviceInstResRec.getDate(SCMBO.A_PMZHBSSVCIRR.SCHEDENDTIME.toString());
				long resEndTime = resEndDate.getTime();
				Date currentDate = mxServer.getDate();
				long currentTime = currentDate.getTime();

				// This buffer is subtracted from the scheduled end to give the last moment at
				// which a change is still allowed.
				long resEndBufferTime = PMRDPActionUtilities.getReservationStartBuffer();
				String endMgmtPlanId =
						serviceInstResRec.getString(SCMBO.A_PMZHBSSVCIRR.END_MANAGEMENT_PLAN_NUM.toString());

				serviceRequest.getDate("TARGETSTART");
				Date schedEndTime = serviceRequest.getDate("TARGETFINISH");

				// The new end time is derived from the SR's TARGETFINISH and the record's end
				// management plan number. Only the cloud API call receives this derived value.
				Date endTime = ReservationHelper.calculateReservationEndTime(serviceInstance, schedEndTime,
						endMgmtPlanId);

				// reservation has been started. Now change the reservation end date in BC and the
				// reservation time in TSAM
				if (currentTime >= resStartTime && currentTime <= resEndTime - resEndBufferTime) {
					// Worked example: start 10:00, scheduled end 18:00, buffer one hour gives a
					// window of 10:00 to 17:00. At 12:00 the change is applied. At 17:30 the next
					// branch throws, and at 09:00 the last branch only logs. A null start argument
					// is passed, so only the end date is supplied to the cloud API.
					bcAPI.changeReservationDates(projectId, null, endTime);
					// Modify reservation time in TSAM
					TsamApiServiceImpl tsamBean = new TsamApiServiceImpl();
					// The provisioning service gets the reservation's existing start and the raw
					// TARGETFINISH, not the derived endTime.
					tsamBean.modifyProjectReservationTime((ServiceInstanceMboRemote) serviceInstance, resStartDate,
							schedEndTime);

					// Clear the notification SR of the reservation record
					serviceInstResRec.setValueNull(SCMBO.A_PMZHBSSVCIRR.NOTIF_RES_SERVICEREQUESTID.toString());
				}
				else if (currentTime > resEndTime - resEndBufferTime) {
					// Past the cutoff the error is thrown and caught below, so the condition
					// returns false.
					LogHelper.errorNote(LOGGER, CLASS, METHOD,
							"Request to modify project reservation time not supported");
					throw new PmZhbApplicationException("ctjzh", "CTJZH8292E", new Object[] {
							currentTime, resEndBufferTime, "ServiceInstanceReservation", resEndDate });
				}
				else {
					// reservation has not started yet, nothing is modified
					LogHelper.errorNote(LOGGER, CLASS, METHOD,
							"Request to modify project reservation time not supported");
				}

			}
			catch (MXApplicationException e)
			{
				// The error group, key and parameters are written to the work order log under the
				// "BC" tag before returning false.
				lwo.addLogEntry(e.getErrorGroup(), e.getErrorKey(), e.getParameters(), "BC");
				LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
				return false;
			}

		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return true;
	}

	/**
	 * Returns null, so this condition supplies no where clause.
	 */
	public String toWhereClause(Object param, MboSetRemote msr) throws MXException, RemoteException
	{
		return null;
	}
}
