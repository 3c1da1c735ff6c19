package com.ibm.ism.pmrdp.action.wca;

import com.ibm.ism.pmrdp.bc.action.PMRDPActionUtilities;
import com.ibm.ism.pmzhb.api.mbo.TsamApiServiceRemote;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboSetRemote;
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

public class PMRDPChangeWcaProjectReservationTimeAction implements
ActionCustomClass,
MboConstants {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5724-W78\n"
			+ "(C) Copyright IBM Corp. 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final Class CLASS = PMRDPChangeWcaProjectReservationTimeAction.class;

	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Changes the project reservation to match the request's target start and finish. What is
	 * allowed depends on where the current server time falls relative to the reservation and its
	 * buffers.
	 */
	@SuppressWarnings("deprecation")
	public void applyCustomAction(final MboRemote SR, final Object[] params) throws MXException, RemoteException {
		final String METHOD = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);

		final String classification = SR.getString("CLASSIFICATIONID");

		LogHelper.debugNote(LOGGER, CLASS, METHOD, "SR classification = " + classification);

		// get the MXServer and the TsamApiService for TSAM API calls

		final MXServer mxServer = MXServer.getMXServer();

		final TsamApiServiceRemote tsamApiService = (TsamApiServiceRemote) mxServer.lookup("PMZHBSTSAMAPI");

		// get the service instance from the service request
		final MboSetRemote srSpecSetRemoteForRead = SR.getMboSet("SRSPECCLASS");
		final ServiceInstanceMboRemote serviceInstance = PMRDPActionUtilities.getServiceInstancefromSR(SR, srSpecSetRemoteForRead);

		// get the reservation start buffer time
		final String strResStartBufferTime = MXServer.getMXServer().getProperty("pmrdp.reservation.startbuffer.time");
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "Reservation start buffer in seconds = " + strResStartBufferTime);
		if (StringUtil.isEmpty(strResStartBufferTime)) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "Reservation start buffer not set");
			throw new PmZhbApplicationException("ctjzh", "CTJZH8287E", new Object[] {
					"pmrdp.reservation.startbuffer.time"
			});
		}

		// get the reservation record from the instance
		final MboSetRemote serviceInstResRecSet = serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.INSTANCE_RESERVATION_RECORD.toString());

		// Exactly one reservation record is required; zero or several are both errors.
		if (serviceInstResRecSet.count() != 1) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD, (serviceInstResRecSet == null ? 0 : serviceInstResRecSet.count())
					+ " ServiceInstanceReservationRecords found for service deployment instance: "
					+ serviceInstance.getLong(SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID.toString()));
			throw new PmZhbApplicationException("ctjzh", "CTJZH8286E", new Object[] {
					"ServiceInstanceMboSetRemote", SCMBO.R_PMZHBSSVCI.INSTANCE_RESERVATION_RECORD.toString()
			});
		}

		final MboRemote serviceInstResRec = serviceInstResRecSet.getMbo(0);

		/* get the start and end time of the reservation */
		final Date resStartDate = serviceInstResRec.getDate(SCMBO.A_PMZHBSSVCIRR.STARTTIME.toString());
		final long resStartTime = resStartDate.getTime();
		final Date resEndDate = serviceInstResRec.getDate(SCMBO.A_PMZHBSSVCIRR.ENDTIME.toString());
		final long resEndTime = resEndDate.getTime();

		// current server time
		final Date currentDate = MXServer.getMXServer().getDate();
		final long currentTime = currentDate.getTime();

		/* determine buffer times: */

		// start buffer time (from above)
		final long resStartBufferTime = Long.valueOf(strResStartBufferTime) * 1000;

		final Date startTime = SR.getDate("TARGETSTART");
		final Date endTime = SR.getDate("TARGETFINISH");

		// end buffer time (derived from the management plan)
		final long resEndBufferTime = PMRDPActionUtilities.getEndBufferTimeFromMgmtPlan(serviceInstResRec, serviceInstance);
		final String projectId = PMRDPActionUtilities.getProjectid(SR, serviceInstance, serviceInstResRec);

		if (projectId == null) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "Service request spec attribute projectId not found");
			throw new PmZhbApplicationException("ctjzh", "CTJZH8303E", new Object[0]);
		}

		// check current service request and reservation start times are within allowed values
		if (currentTime <= resStartTime - resStartBufferTime) {

			// SR is being processed before the reservation start buffer, we are allowed to modify the project
			// reservation time

			// patch the service request end time for TSAM
			SR.setValue("TARGETFINISH", adjustEndDateForTSAM(endTime), 11L);

			final ServiceInstanceMboSetRemote serviceInstanceMboSet = (ServiceInstanceMboSetRemote) serviceInstance.getThisMboSet();

			// update the project reservation time
			tsamApiService.modifyProjectReservationTime(serviceInstanceMboSet, startTime, endTime);

			// After the project reservation modification succeeds, change the service request
			// status to RESOLVED
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Going to change the status of service request=" + SR.getString("TICKETID")
					+ " to SRSTATUS=RESOLVED");
			final String externalStatus = MXServer.getMXServer().getMaximoDD().getTranslator()
					.toExternalDefaultValue("SRSTATUS", "RESOLVED", SR);

			((StatefulMboRemote) SR).changeStatus(externalStatus, MXServer.getMXServer().getDate(), "", MboConstants.NOACCESSCHECK);
			LogHelper.debugExit(LOGGER, CLASS, METHOD, "New status of service request=" + SR.getString("TICKETID")
					+ " is SRSTATUS=" + SR.getString("STATUS"));

		} else if (currentTime >= resStartTime && currentTime <= resEndTime - resEndBufferTime) {

			// SR is being processed after the reservation start and before the reservation end buffer;
			// only the end time of the project reservation is changed

			final ServiceInstanceMboSetRemote serviceInstanceMboSet = (ServiceInstanceMboSetRemote) serviceInstance.getThisMboSet();

			// update the project reservation time
			tsamApiService.modifyProjectReservationTime(serviceInstanceMboSet, resStartDate, endTime);

		} else {
			if (currentTime > resEndTime - resEndBufferTime) {
				// SR is being processed after the reservation end buffer
				LogHelper.errorNote(LOGGER, CLASS, METHOD,
						"Request to modify project reservation time not supported");
				throw new PmZhbApplicationException("ctjzh", "CTJZH8292E", new Object[] {
						currentTime, resEndBufferTime, "ServiceInstanceReservation", resEndDate
				});
			} else {
				// SR is being processed within the reservation start buffer
				LogHelper.errorNote(LOGGER, CLASS, METHOD,
						"Request to modify project reservation time not supported");
				throw new PmZhbApplicationException("ctjzh", "CTJZH8288E", new Object[] {
						currentTime, strResStartBufferTime, "ServiceInstanceReservation", resStartDate
				});
			}
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
	}

	/**
	 * Changes the given Date in place and returns the same object. A time of exactly 00:mm with mm
	 * zero, such as 00:00:45, also becomes 20:30 with the seconds kept.
	 */
	@SuppressWarnings("deprecation")
	public static Date adjustEndDateForTSAM(final Date date) {
		if (date == null) {
			return null;
		}

		final int hours = date.getHours();
		final int minutes = date.getMinutes();
		// an end date at midnight is moved to 20:30 of the same day
		if (hours == 0 && minutes == 0) {
			date.setHours(20);
			date.setMinutes(30);
			return date;
		}

		return date;
	}
}
