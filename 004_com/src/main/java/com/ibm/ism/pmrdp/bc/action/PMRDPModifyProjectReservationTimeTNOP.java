/*
 * Extends the end of a project reservation that is already running, for a landscape work order
 * checked as a workflow condition. It takes the project id from the work order's input container
 * and the SR ticket id from the top landscape work order. It then loads that SR and reads the
 * service instance id from its spec attributes. From there it reaches the instance's single
 * reservation record. If the server time lies between the record's start and its end minus a
 * buffer, the new end date goes to BlueCloudAPI and TsamApiServiceImpl. Any MXApplicationException
 * caught here is logged on the work order and makes the condition false; every other path returns
 * true.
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

public class PMRDPModifyProjectReservationTimeTNOP implements CustomCondition {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	final static Class CLASS = PMRDPModifyProjectReservationTimeTNOP.class;
	final static String LOGGER = "maximo.application.pmzhb";
	
	public boolean evaluateCondition(MboRemote mbo, Object param) throws MXException, RemoteException {
		final String METHOD = "evaluateCondition";
		
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		LandscapeWorkorderMboRemote lwo = null; 
		String correlationId = null;
		MXServer.getMXServer();
		
		if(mbo != null && mbo instanceof LandscapeWorkorderMboRemote){
			lwo = (LandscapeWorkorderMboRemote)mbo;
			// LRW Landscape Request Work Order 
			InputContainer inputContainer = lwo.getInputContainer();
			
			BlueCloudAPI bcAPI = new BlueCloudAPIFactory().getBlueCloudAPI();
			
			try {
				// RC is set to "0" before any check, so it is already written when a later check
				// throws.
				inputContainer.setValue("RC", "0"); //$NON-NLS-1$$NON-NLS-2$
			
			String projectId = lwo.getInputContainer().getValue("ProjectId");
			// An empty project id raises CTJZH3111E naming PROJECTID; the catch below turns it
			// into a work order log entry and a false result.
			if(StringUtil.isEmpty(projectId))
				throw new MXApplicationException("ctjzh", "CTJZH3111E",
						new Object[] { "PROJECTID" + ""});
			
			// The ticket id comes from the top landscape work order, not from this one, so a child
			// work order still finds the originating SR.
			String ticketId = lwo.getTopLandscapeWorkorder().getString("SRTICKETID");
			if(StringUtil.isEmpty(ticketId))
				throw new MXApplicationException("ctjzh", "CTJZH3111E",
						new Object[] { "TICKETID" + ""});
		
			SRSetRemote serviceRequestSet = (SRSetRemote)lwo.getMboSet (
				"SR", "SR","TICKETID='" + ticketId + "'");
			// Only the first SR matching the ticket id is used.
			TicketRemote serviceRequest = (TicketRemote) serviceRequestSet.getMbo(0);

			MboSetRemote srSpecSetRemoteForRead = serviceRequest.getMboSet("TICKETSPECCLASS");  
			//get the input data elements from the srspecs
			
			int serviceDeploymentInstanceId = PMRDPActionUtilities.getIntMboValue(srSpecSetRemoteForRead, 
					"ASSETATTRID = " +
					"'" + RDP_CLASSIFICATION.A_PMRDP_SR_ADDSERVER.PMRDPCLCPR_SERVICEINSTANCEID.toString() +
					"'");

			// Builds an equality filter on the instance id column, for example "<id column> = 42"
			// when the spec holds 42.
			String whereClause = SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID.toString() + " = " + serviceDeploymentInstanceId;
			
			ServiceInstanceMboSetRemote serviceInstanceMboSet = (ServiceInstanceMboSetRemote)
					serviceRequest.getMboSet(
						"__SERVICEINSTANCE__", SCMBO.PMZHBSSVCI.PMZHBSSVCI.toString(), whereClause);

			MboRemote serviceInstance = serviceInstanceMboSet.getMbo(0); 
			// With no instance for the filter, the error logs the set name and the where clause
			// that found nothing.
			if (serviceInstance == null) {
				LogHelper.errorNote(LOGGER, CLASS, METHOD, "Mbo not found for " + whereClause);
				throw new PmZhbApplicationException("ctjzh", "CTJZH8286E", new Object[] {
						"ServiceInstanceMboSetRemote", whereClause } );
			}
			
			// get the Service Instance Reservation Record
			
			MboSetRemote serviceInstResRecSet = serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.INSTANCE_RESERVATION_RECORD.toString());
			// Exactly one reservation record is required; zero or several both raise CTJZH8286E.
			if (serviceInstResRecSet.count() != 1) {
				LogHelper.errorNote(LOGGER, CLASS, METHOD,
						"" + (serviceInstResRecSet == null ? 0 : serviceInstResRecSet.count() ) +
						" ServiceInstanceReservationRecords found for service deployment instance: "
						+ serviceInstance.getLong(SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID.toString()));
				throw new PmZhbApplicationException("ctjzh", "CTJZH8286E", new Object[] {
						"ServiceInstanceMboSetRemote", SCMBO.R_PMZHBSSVCI.INSTANCE_RESERVATION_RECORD.toString() } );
			}
			MboRemote serviceInstResRec = serviceInstResRecSet.getMbo(0);
			Date resStartDate = serviceInstResRec.getDate(SCMBO.A_PMZHBSSVCIRR.STARTTIME.toString());
			long resStartTime = resStartDate.getTime();
			Date resEndDate = serviceInstResRec.getDate(SCMBO.A_PMZHBSSVCIRR.SCHEDENDTIME.toString());
			long resEndTime = resEndDate.getTime();
			Date currentDate = MXServer.getMXServer().getDate(); 
			long currentTime = currentDate.getTime();
			// The buffer is subtracted from an end time in milliseconds, so it is used in
			// milliseconds as well.
			long resEndBufferTime = PMRDPActionUtilities.getReservationStartBuffer();
			String endMgmtPlanId = serviceInstResRec.getString(SCMBO.A_PMZHBSSVCIRR.END_MANAGEMENT_PLAN_NUM.toString());
				
			serviceRequest.getDate("TARGETSTART");
			Date schedEndTime = serviceRequest.getDate("TARGETFINISH");
			// The new end is derived from the instance, the SR's TARGETFINISH and the record's end
			// management plan number.
			Date endTime = ReservationHelper.calculateReservationEndTime(serviceInstance, schedEndTime, endMgmtPlanId);
			
			/** The "buffer time" : Changes done to the reservations will take some time to be reflected in BlueCloud.
			 *  So check if we are at least the buffer time before the end time.
			 *  
			 *  If the reservation has started and is still within this window, update the existing reservation.
			*/
		
			if ((currentTime >= resStartTime) && (currentTime <= (resEndTime - resEndBufferTime) )) {
				// Example with start 1000, end 10000 and buffer 2000: at time 5000, 1000 <= 5000
				// <= 8000 holds, so the reservation is updated. At 9000 the time exceeds 8000 and
				// CTJZH8292E is thrown. At 500 the reservation has not started, and the code only
				// logs and goes on to return true. The start date is passed as null, so only the
				// end is sent.
				bcAPI.changeReservationDates(projectId, null, endTime);
				
				// TSAM receives the record's start date and the SR's TARGETFINISH, not the endTime
				// calculated above.
				new TsamApiServiceImpl().modifyProjectReservationTime((ServiceInstanceMboRemote)serviceInstance, resStartDate, schedEndTime);
				
			} else {
				// too close to or past the end of the reservation
				if (currentTime > (resEndTime-resEndBufferTime)) {
					LogHelper.errorNote(LOGGER, CLASS, METHOD,
						"Request to modify project reservation time not supported");
					// The error carries the current time, the buffer and the record's end date.
					throw new PmZhbApplicationException("ctjzh", "CTJZH8292E", new Object[] {
							currentTime, resEndBufferTime, "ServiceInstanceReservation" ,resEndDate } );
				} else { 
					// the reservation has not started yet
					LogHelper.errorNote(LOGGER, CLASS, METHOD,
						"Request to modify project reservation time not supported");
				}
			}
			} 
			
			catch (MXApplicationException e) {
				// The error group, key and parameters are stored on the work order under "BC"
				// before the condition reports false.
				lwo.addLogEntry(e.getErrorGroup(), e.getErrorKey(), e.getParameters(), "BC");
				
				LogHelper.debugExit(LOGGER, CLASS, METHOD,"");
				return false;
			}
		}
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD,"" );
		
		return true;
}

	public String toWhereClause(Object param, MboSetRemote msr) throws MXException, RemoteException {
		// Returns no where clause; the result comes from evaluateCondition alone.
		return null;
	}

}
