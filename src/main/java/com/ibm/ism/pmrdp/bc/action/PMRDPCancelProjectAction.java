/*
 * Cancels the reserved project behind a service request and releases what it had reserved, or
 * refuses with a PmZhbApplicationException when the timing or state does not allow it. The service
 * deployment instance id comes from the SR specification attributes, and that instance must have
 * exactly one reservation record. The record's start and scheduled end times are compared with the
 * server clock and the buffers. A cancel that is allowed deletes the Blue Cloud project and
 * resolves each linked reservation SR. It then removes the reservation and draft instance through
 * the TSAM API service and finally resolves the cancelling SR.
 */
package com.ibm.ism.pmrdp.bc.action;

import com.ibm.ism.pmrdp.app.generated.RDP_CLASSIFICATION;
import com.ibm.ism.pmrdp.bc.api.BlueCloudAPI;
import com.ibm.ism.pmrdp.bc.api.BlueCloudAPIFactory;
import com.ibm.ism.pmzhb.api.mbo.TsamApiServiceRemote;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.common.actions.WorkorderHelper;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboSetRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;

import psdi.app.ticket.SRRemote;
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

/**
 * Custom action that cancels the reserved deployment pattern (RDP) project
 * referenced by the service request it is applied to.
 *   
 *  The subclass of {@link ActionCustomClass} is passed a {@link MboRemote} representing the SR.
 */
public class PMRDPCancelProjectAction implements ActionCustomClass, MboConstants
{

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
            "5724-W78\n" +
            "(C) Copyright IBM Corp. 2010\n" +
            "All Rights Reserved\n" +
            "US Government Users Restricted Rights - Use, duplication or\n" +
            " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /**
     * Class, method name and logger category are passed to every LogHelper call, so each log entry
     * of this action is attributed to applyCustomAction under the maximo.application.pmzhb
     * category.
     */
    private static final Class CLASS = PMRDPCancelProjectAction.class;

    private static final String METHOD = "applyCustomAction";

    private static final String LOGGER = "maximo.application.pmzhb";

    private final MXLogger myLogger = MXLoggerFactory.getLogger("maximo.rdp.action");

    /**
     * The SR must carry a service instance id spec attribute and a resolvable project id; every
     * refusal is raised as a PmZhbApplicationException whose message key names the reason, and no
     * record is changed before the last check passes.
     */
    public void applyCustomAction(MboRemote SR, Object[] params) throws MXException, RemoteException
    {
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);

        //Log the classification of the SR
        String classification = SR.getString("CLASSIFICATIONID");
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "SR classification = " + classification);

        MXSession.getSession();

        MXServer mxServer = MXServer.getMXServer();
        // The TSAM API service is found by its registered name on the Maximo server; it is used
        // only in the cancel path, to delete the reservation and the draft instance.
        TsamApiServiceRemote tsamApiService = (TsamApiServiceRemote) mxServer.
                lookup("PMZHBSTSAMAPI");
        BlueCloudAPI bcAPI = (new BlueCloudAPIFactory()).getBlueCloudAPI();

        // SRSPECCLASS holds the SR's specification attributes; the instance id is taken from the
        // row whose ASSETATTRID equals the cancel classification's service instance id attribute.
        MboSetRemote srSpecSetRemoteForRead = SR.getMboSet("SRSPECCLASS");
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "count of srSpecSetRemoteForRead =" +
                (srSpecSetRemoteForRead == null ? 0 : srSpecSetRemoteForRead.count()));

        //Get the attribute information for the service deployment instance associated to the SR
        int serviceDeploymentInstanceId = PMRDPActionUtilities.
                getIntMboValue(srSpecSetRemoteForRead, "ASSETATTRID = '" +
                RDP_CLASSIFICATION.A_PMRDP_SR_CANCEL_PROJECT.PMRDPCLCPR_SERVICEINSTANCEID.toString() + "'");

        // Get the service deployment instance mbo
        String whereClause = SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID.toString() + " = " + serviceDeploymentInstanceId;
        // A named relationship is created with a where clause on the instance key, and only the
        // first row of the result is used.
        ServiceInstanceMboSetRemote serviceInstanceMboSet = (ServiceInstanceMboSetRemote) SR
                .getMboSet("__SERVICEINSTANCE__",
                        SCMBO.PMZHBSSVCI.PMZHBSSVCI.toString(),
                        whereClause);
        ServiceInstanceMboRemote serviceInstance = (ServiceInstanceMboRemote) 
            serviceInstanceMboSet.getMbo(0);
        
        MboSetRemote serviceInstResRecSet = serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.
                INSTANCE_RESERVATION_RECORD.toString());

        // Anything other than exactly one reservation record, none or several, stops the action
        // with CTJZH8286E naming the relationship.
        if (serviceInstResRecSet.count() != 1)
        {
            LogHelper.errorNote(LOGGER, CLASS, METHOD, 
                    (serviceInstResRecSet == null ? 0 :
                        serviceInstResRecSet.count()) + 
                        " ServiceInstanceReservationRecords found for service deployment instance: " +
                    serviceDeploymentInstanceId);
            throw new PmZhbApplicationException("ctjzh", "CTJZH8286E", 
                    new Object[]{"ServiceInstanceMboSetRemote", 
                        SCMBO.R_PMZHBSSVCI.INSTANCE_RESERVATION_RECORD.toString()});
        }

        MboRemote serviceInstResRec = serviceInstResRecSet.getMbo(0);

        //Get the reservation start time
        Date resStartDate = 
            serviceInstResRec.getDate(SCMBO.A_PMZHBSSVCIRR.STARTTIME.toString());
        // Times are compared as milliseconds since the epoch, so all three values come from
        // getTime on the record dates and the server date.
        long resStartTime = resStartDate.getTime();
        //Get the reservation end time
        Date resEndDate = serviceInstResRec.
                getDate(SCMBO.A_PMZHBSSVCIRR.SCHEDENDTIME.toString());
        long resEndTime = resEndDate.getTime();

        //Get current time for server
        Date currentDate = MXServer.getMXServer().getDate();
        // The server's date is used rather than the local JVM clock, so the window checks match
        // the time Maximo records.
        long currentTime = currentDate.getTime();
        
        //Get the buffer times for both start and end 
        long resStartBufferTime = PMRDPActionUtilities.getReservationStartBuffer();
        
        // The end buffer is filled from getReservationStartBuffer, the same call as the start
        // buffer, so both windows have the same width.
        long resEndBufferTime = PMRDPActionUtilities.getReservationStartBuffer();
                
        // Retrieve the project id for the SR
        String projectId = PMRDPActionUtilities
                .getProjectid(SR, serviceInstance, serviceInstResRec);

        // The project id is required before any time check, so a missing id fails with CTJZH8303E
        // even when the reservation has already started.
        if (projectId == null)
        {
            LogHelper.errorNote(LOGGER, CLASS, METHOD, "Service request spec attribute projectId " +
                    "not found");
            throw new PmZhbApplicationException("ctjzh", "CTJZH8303E", new Object[] {
            });
        }

        // Once the reservation has started, an instance in OPERATION or DECOMMISSION_FAILED status
        // passes the empty branch and the method simply exits, with no project deleted and no SR
        // resolved; any other status is refused.
        if (currentTime >= resStartTime )
        {
        	// Nothing to do once the reservation has started and the instance is operational
        	if (serviceInstance.getInternalStatus().equalsIgnoreCase("OPERATION")
        			|| serviceInstance.getInternalStatus().
        			equalsIgnoreCase("DECOMMISSION_FAILED"))
        		;
        	else
        	{
	            //Reservation has started and not yet in operation
	            LogHelper.errorNote(LOGGER, CLASS, METHOD, 
	                    "Service Deployment Instance " + serviceDeploymentInstanceId +
	                    " can't be cancelled as it is not operational");
	            // The internal instance status is translated to its PMZHBSISTATUS external value
	            // so that the CTJZH8289E message shows the status as users see it.
	            String externalStatus = MXServer.getMXServer().getMaximoDD()
	                    .getTranslator().
	                    toExternalDefaultValue("PMZHBSISTATUS",
	                            serviceInstance.getInternalStatus(), serviceInstance);
	            throw new PmZhbApplicationException("ctjzh", "CTJZH8289E", new Object[] {
	                        serviceDeploymentInstanceId, externalStatus});
        	}
        }
        else
        {
        	// With the times as millisecond counts, a start at 10:00 and a 30-minute buffer, a
        	// request at 9:45 falls in this window and is refused, while one at 9:15 skips it and
        	// goes on to delete the project.
        	if (currentTime > resStartTime - resStartBufferTime)
        	{
	            //Request to cancel within the buffer before the reservation start.
	            //Check first whether we are also within the buffer time for the end time.
	            if (currentTime > resEndTime - resEndBufferTime)
	            {
	                LogHelper.errorNote(LOGGER, CLASS, METHOD, 
			        	"Request to modify project reservation time not supported");
	                throw new PmZhbApplicationException("ctjzh", "CTJZH8292E", new Object[] {
	                        currentDate , resEndBufferTime, 
	                        "ServiceInstanceReservation", resEndDate });
	            }
	            else 
	            {
	            //Request to cancel reservation within the start buffer window
	                LogHelper.errorNote(LOGGER, CLASS, METHOD, 
			        	"Service Deployment Instance " + serviceDeploymentInstanceId +
			            " can't be cancelled within buffered timeframe of reservation start time");
		            throw new PmZhbApplicationException("ctjzh", "CTJZH8288E", new Object[] {
	                        currentDate , resStartBufferTime, 
	                        "ServiceInstanceReservation", resStartDate });
	
	            }
        	}

            // Deleting the Blue Cloud project is the first change made, before any reservation SR,
            // reservation record or instance in Maximo is touched.
            bcAPI.deleteProject(projectId);
        
           // Get the reservation SRs associated to the topology node
			// reservation records
			MboSetRemote tnRRMboSet = serviceInstance
					.getMboSet(SCMBO.R_PMZHBSSVCI.TOPOLOGY_NODE_RESERVATION_RECORDS.toString());
			// Ticket ids already handled are kept here, so an SR shared by several topology node
			// reservation records gets one worklog entry and one status change.
			ArrayList<String> SRList = new ArrayList<String>();

			for (int i = 0; i < tnRRMboSet.count(); i++) {
				MboRemote topologyNodeReservation = tnRRMboSet.getMbo(i);
				MboSetRemote resSRMboSet = topologyNodeReservation
						.getMboSet(SCMBO.R_PMZHBSSVCTNRR.START_RES_SERVICEREQUEST.toString());
				// Each topology node reservation record must link to at least one start
				// reservation SR, otherwise CTJZH8286E is thrown; when several are linked, only
				// the first is used.
				if (resSRMboSet.count() < 1) {
					LogHelper.errorNote(LOGGER, CLASS, METHOD,
							(resSRMboSet == null ? 0 : resSRMboSet.count())
									+ " Reservation Service Requests found for service deployment instance: "
									+ serviceInstance
											.getLong(SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID.toString()));
					throw new PmZhbApplicationException(
							"ctjzh",
							"CTJZH8286E",
							new Object[] {
									"SRSetRemote",
									SCMBO.R_PMZHBSSVCTNRR.START_RES_SERVICEREQUEST.toString() });
				}
				SRRemote resSR = (SRRemote) resSRMboSet.getMbo(0);
				// if SR not added to SRList
				String ticketId = resSR.getString("TICKETID");
				if (SRList.indexOf(ticketId) == -1) {
					SRList.add(ticketId);
					
					// Add worklog message to the reservation SR
					new WorkorderHelper();
					// The worklog message on the reservation SR carries the cancelling SR's ticket
					// id and the cancel classification name.
					WorkorderHelper.addMessagesToServiceRequestWorkLogDontClose(
							"CTJZH8294I", new Object[] { SR.getString("TICKETID"), 
									RDP_CLASSIFICATION.PMRDP_SR_CANCEL_PROJECT.
										PMRDP_SR_CANCEL_PROJECT.toString()}, resSR);
					
					
					// Resolve the service request
					String currentStatus = resSR.getString("status");
					LogHelper.debugNote(LOGGER, CLASS, METHOD,
							"Going to change the status of service request="
									+ resSR.getString("TICKETID")
									+ " from " + currentStatus + " to SRSTATUS="
									+ "RESOLVED");
					// RESOLVED is turned into the site's external SRSTATUS value before
					// changeStatus, and NOACCESSCHECK lets the status change through without
					// checking the current user's access.
					String externalStatus = MXServer.getMXServer()
							.getMaximoDD()
							.getTranslator()
							.toExternalDefaultValue("SRSTATUS", "RESOLVED",
									resSR);
					((StatefulMboRemote) resSR).changeStatus(externalStatus,
							MXServer.getMXServer().getDate(), "",
							MboConstants.NOACCESSCHECK);
					LogHelper.debugExit(LOGGER, CLASS, METHOD,
							"New status of service request="
									+ resSR.getString("TICKETID")
									+ " is SRSTATUS=" + resSR.getString("STATUS"));
				}
				
			}

           // Get the set holding the service deployment instance
			serviceInstanceMboSet = (ServiceInstanceMboSetRemote) serviceInstance.getThisMboSet();

			// Delete service instance reservation records
			tsamApiService
					.deleteReservationForServiceInstance(serviceInstanceMboSet);

			// Delete the draft service instance
			tsamApiService.deleteDraftServiceInstance(serviceInstanceMboSet);

			// Resolve the service request
			LogHelper.debugNote(LOGGER, CLASS, METHOD,
					"Going to change the status of service request="
							+ SR.getString("TICKETID") + " to SRSTATUS="
							+ "RESOLVED");
			// The cancelling SR is resolved only after the Blue Cloud project, reservation SRs,
			// reservation records and draft instance have all been handled, so any earlier
			// exception leaves it unresolved.
			String externalStatus = MXServer.getMXServer().getMaximoDD()
					.getTranslator()
					.toExternalDefaultValue("SRSTATUS", "RESOLVED", SR);
			((StatefulMboRemote) SR).changeStatus(externalStatus, MXServer
							.getMXServer().getDate(), "",
							MboConstants.NOACCESSCHECK);
			LogHelper.debugExit(LOGGER, CLASS, METHOD,
					"New status of service request="
							+ SR.getString("TICKETID") + " is SRSTATUS="
							+ SR.getString("STATUS"));
        }
        // Both the cancel path and the started-and-operational path reach this exit log; the
        // refusal paths leave by exception instead.
        LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
    }
}
