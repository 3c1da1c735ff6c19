/*
 * Carries out the Remove Server action for a delete-server service request in Maximo.
 * applyCustomAction reads the request's spec attributes, finds the service instance and the
 * topology node reservation of the server to remove, then compares the server clock with that
 * reservation's start and end times. Only when the request arrives before the start-buffer window
 * does it call TSAMDeleteServerReservation and then ask the BlueCloud API to remove the server.
 * TSAMDeleteServerReservation deletes the reservation in TSAM, either decrements the server
 * quantity of the request that reserved the server or marks it resolved, and finally resolves the
 * delete request itself.
 */
package com.ibm.ism.pmrdp.bc.action;

import com.ibm.ism.pmrdp.app.generated.RDP_CLASSIFICATION;
import com.ibm.ism.pmrdp.bc.api.BlueCloudAPI;
import com.ibm.ism.pmrdp.bc.api.BlueCloudAPIFactory;
import com.ibm.ism.pmzhb.api.mbo.TsamApiServiceRemote;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.common.actions.WorkorderHelper;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboSetRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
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
 * Implements the action Remove Server.
 */

public class PMRDPRemoveServerAction implements ActionCustomClass, MboConstants {
	static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of IBM\n" +
		"5724-W78\n" +
		"(C) Copyright IBM Corp. 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n " +
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * CLASS, LOGGER and each method's METHOD string are passed to every LogHelper call to tag
	 * entries with the class, logger category and method.
	 */
	private static final Class CLASS = PMRDPRemoveServerAction.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	private final MXLogger myLogger = MXLoggerFactory.getLogger("maximo.rdp.action");

	/**
	 * Applies the Remove Server action to the service instance on which the request
	 * was issued.
	 * @param SR The service request to which the action is applied (the action request service request)
	 * @param params (ignored)
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void applyCustomAction(MboRemote SR, Object[] params)
		throws MXException, RemoteException {

		final String METHOD = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "SR classification = " + SR.getString("CLASSIFICATIONID"));
		
		// The API object is created up front but is only used in the branch that actually removes
		// the server.
		BlueCloudAPI bcAPI = new BlueCloudAPIFactory().getBlueCloudAPI();
		
		// The spec attribute set of the delete request is used twice: to find the service instance
		// and, filtered by attribute id, to read the VS node id.
		MboSetRemote srSpecSetRemoteForRead = SR.getMboSet("TICKETSPECCLASS"); 
	
		ServiceInstanceMboRemote serviceInstance = PMRDPActionUtilities.getServiceInstancefromSR(SR, srSpecSetRemoteForRead);
		// The start buffer is read as a string in seconds; an empty or missing property fails with
		// CTJZH8287E before any reservation record is looked at.
		String strResStartBufferTime = MXServer.getMXServer().getProperty("pmrdp.reservation.startbuffer.time");
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "Reservation start buffer in seconds = " + strResStartBufferTime);
		if (StringUtil.isEmpty(strResStartBufferTime)) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "Reservation start buffer not set");
			throw new PmZhbApplicationException("ctjzh",
					"CTJZH8287E",
					new Object [] {"pmrdp.reservation.startbuffer.time"});
		}

		// VSNodeID of the server to be deleted
		int vsNodeId =
			PMRDPActionUtilities.getIntMboValue(
					srSpecSetRemoteForRead,
					"ASSETATTRID = '" + 
					RDP_CLASSIFICATION.A_PMRDP_SR_DELSERVER.PMRDPCLCVS_VSNODEID.toString() + "'");

		// Getting the TopologyNodeReservation mbo set associated with the service instance
		MboSetRemote topNodeResRecSet = serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.TOPOLOGY_NODE_RESERVATION_RECORDS.toString());
		// The unfiltered relationship is checked first, so an instance with no node reservations
		// at all is reported separately from one where no record matches the node id.
		if (topNodeResRecSet.count() < 1) {
		    LogHelper.errorNote(LOGGER, CLASS, METHOD, (topNodeResRecSet == null ? 0 : topNodeResRecSet.count()) 
				+ " TopologyNodeReservationRecords found for service deployment instance: " + 
				serviceInstance.getLong(SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID.toString()));
			throw new PmZhbApplicationException("ctjzh",
					"CTJZH8286E",
					new Object [] {"TopologyNodeReservationMboSetRemote", SCMBO.R_PMZHBSSVCI.TOPOLOGY_NODE_RESERVATION_RECORDS.toString()});
		}

		String whereClause;
		// The sign of the node id chooses the lookup column: for example -42 selects the
		// reservation record whose id is 42, while 42 selects the record whose instance topology
		// node id is 42; zero takes the second branch.
		if (vsNodeId < 0) {
			// VSNodeId is the negative of the TopologyNodeReservation record id for the server
			whereClause = SCMBO.A_PMZHBSSVCTNRR.PMZHBSSVCTNRRID.toString() + " = " + Math.abs(vsNodeId);
		} else {
			whereClause = SCMBO.A_PMZHBSSVCTNRR.INSTANCETOPOLOGYNODEID.toString() + " = " + vsNodeId;
		}
		// setWhere alone does not requery; reset makes the following count and getMbo reflect the
		// filtered set.
		topNodeResRecSet.setWhere(whereClause);
		topNodeResRecSet.reset();
		
		// Obtaining the TopologyNodeReservation of the server to be deleted
		if (topNodeResRecSet.count() < 1) {
		    LogHelper.errorNote(LOGGER, CLASS, METHOD, (topNodeResRecSet == null ? 0 : topNodeResRecSet.count()) 
				+ " TopologyNodeReservationRecords found for service deployment instance: " + 
				serviceInstance.getLong(SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID.toString()));
			throw new PmZhbApplicationException("ctjzh",
					"CTJZH8286E",
					new Object [] {"TopologyNodeReservationMboSetRemote", whereClause});
		}
		// Only the first matching reservation is used; any further matches are ignored.
		MboRemote topologyNodeReservation = topNodeResRecSet.getMbo(0);
		
		MboSetRemote ciReservationMboSet = topologyNodeReservation.getMboSet(SCMBO.R_PMZHBSSVCTNRR.RESERVATION.toString());
		// Getting the CIReservation mbo associated with the TopologyNodeReservation mbo obtained above
		MboRemote ciReservation = ciReservationMboSet.getMbo(0);

		// Sanity checks
		Date resStartDate = ciReservation.getDate("STARTTIME");
		long resStartTime = resStartDate.getTime();
		Date resEndDate = ciReservation.getDate("SCHEDENDTIME");
		long resEndTime = resEndDate.getTime();
		// All comparisons use the Maximo server clock, not the client's, so the window check does
		// not depend on where the request was issued.
		Date currentDate = MXServer.getMXServer().getDate();
		long currentTime = currentDate.getTime();
		// Seconds are converted to milliseconds to match Date.getTime; a non-numeric property
		// value makes Long.valueOf throw NumberFormatException.
		long resStartBufferTime = Long.valueOf(strResStartBufferTime) * 1000;
		// This value is subtracted from the scheduled end time, so the close of the allowed window
		// is end minus this buffer.
		long resEndBufferTime = PMRDPActionUtilities.getReservationStartBuffer();

		MboSetRemote serviceInstResRecSet = serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.INSTANCE_RESERVATION_RECORD.toString());
		if (serviceInstResRecSet.count() < 1) {
		    LogHelper.errorNote(LOGGER, CLASS, METHOD, (serviceInstResRecSet == null ? 0 : serviceInstResRecSet.count()) 
				+ " ServiceInstanceReservationRecords found for service deployment instance: " + 
				serviceInstance.getLong(SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID.toString()));
			throw new PmZhbApplicationException("ctjzh",
					"CTJZH8286E",
					new Object [] {"ServiceInstanceReservationMboSetRemote", SCMBO.R_PMZHBSSVCI.INSTANCE_RESERVATION_RECORD.toString()});
		}		
		MboRemote serviceInstResRec = serviceInstResRecSet.getMbo(0);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "Service Instance Reservation Record = " + 
			serviceInstResRec.getLong(SCMBO.A_PMZHBSSVCIRR.PMZHBSSVCIRRID.toString()));
        // The project id is only needed to remove a server that has no URI yet, but it is checked
        // here before the time window, so a missing id fails every request.
        String projectId = PMRDPActionUtilities.getProjectid(SR, serviceInstance, serviceInstResRec);
        if (projectId == null) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "Service request spec attribute projectId not found");
			throw new PmZhbApplicationException("ctjzh",
					"CTJZH8303E",
					new Object [] {});
        }
		// Example with a 3600 second buffer and a 10:00 start: at 08:30 the time is before 09:00,
		// so the inner test fails and the server is deleted; at 09:30 the request is inside the
		// buffer and fails with CTJZH8288E; after end minus end buffer it fails with CTJZH8292E.
		// Between start and end minus end buffer neither branch runs and the method returns
		// without deleting anything.
		if (currentTime < resStartTime || currentTime > (resEndTime - resEndBufferTime)) {
		    if (currentTime >= (resStartTime - resStartBufferTime)) {
                if (currentTime > (resEndTime - resEndBufferTime)) {
        			LogHelper.errorNote(LOGGER, CLASS, METHOD, 
        				"Request to modify project reservation time not supported");
    		        throw new PmZhbApplicationException("ctjzh",
    		        	"CTJZH8292E",
    		            new Object[] {
    				        Long.valueOf(currentTime), 
    				        Long.valueOf(resEndBufferTime), 
    				        "CIReservation", 
    				        resEndDate });
                }                
                else {
        			LogHelper.errorNote(LOGGER, CLASS, METHOD, 
        				"Request to modify server reservation capacity not supported");
    		        throw new PmZhbApplicationException("ctjzh",
    		        	"CTJZH8288E",
    		            new Object[] {
    				        currentDate, 
    				        strResStartBufferTime, 
    				        "CIReservation", 
    				        Long.valueOf(resStartTime) });
                }                
		    }
		    else {				
    			// TSAM reservation deletion and the status updates of both requests happen before
    			// the BlueCloud call, so the cloud call only runs once those steps have not
    			// thrown.
    			TSAMDeleteServerReservation(SR, serviceInstance, topologyNodeReservation);
    			String uri = topologyNodeReservation.getString(SCMBO.A_PMZHBSSVCTNRR.SERVERID.toString());
    			String serverId = "";
    			// A non-empty SERVERID holds the URI of an already created server; when it is
    			// empty the server is still being created and is identified by the reserving
    			// ticket id and the project id instead.
    			if (!StringUtil.isEmpty(uri)) {
    				// Deleting an existing server
    				serverId = bcAPI.removeServer(uri);			
    			} else {
        			String ticketId = topologyNodeReservation.getString(SCMBO.A_PMZHBSSVCTNRR.START_RES_SERVICEREQUESTID.toString());
    				// Deleting a server for which create server service request is in progress
    				serverId = bcAPI.removeServer(ticketId, projectId);
    			}
    			LogHelper.debugNote(LOGGER, CLASS, METHOD,	"Deleted Server with Id = " + serverId);
            }
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
	}

	//----------------------------------------------------------------------------------------------
	/**
	 * Deletes the server reservation from TSAM.
	 * If the service request that reserved the server holds more than one server, reduces its
	 * server quantity by one; otherwise adds a resolving work log message to it, unless it is a
	 * Create Project request, whose last server cannot be removed.
	 * Finally resolves the given service request.
	 * @param SR
	 * @param serviceInstance
	 * @param topologyNodeReservation
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void TSAMDeleteServerReservation(MboRemote SR, 
			ServiceInstanceMboRemote serviceInstance, 
			MboRemote topologyNodeReservation) throws MXException, RemoteException {
		final String METHOD = "TSAMDeleteServerReservation";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);

		// The TSAM call takes the set that the service instance belongs to, not the single
		// instance record.
		ServiceInstanceMboSetRemote serviceInstanceMboSet = 
			(ServiceInstanceMboSetRemote) serviceInstance.getThisMboSet();

		// Calling (through TsamApiServiceRemote) the delete reservation method on TSAM
		MXSession session = MXSession.getSession();
		MXServer mxServer = MXServer.getMXServer();
		// The TSAM service is looked up by name on each call; the reservation record id is passed
		// as a decimal string built from the long id.
		TsamApiServiceRemote tsamApiService = (TsamApiServiceRemote) mxServer.lookup("PMZHBSTSAMAPI");
		tsamApiService.deleteReservationForTopologyNode(
				serviceInstanceMboSet,
				"" + topologyNodeReservation.getLong(SCMBO.A_PMZHBSSVCTNRR.PMZHBSSVCTNRRID.toString()));
		
		// Deciding whether to resolve SR or just reduce server quantity
		
		MboSetRemote resSRMboSet = 
			topologyNodeReservation.getMboSet(SCMBO.R_PMZHBSSVCTNRR.START_RES_SERVICEREQUEST.toString());
		// The reservation must point back to the request that reserved it; without it the quantity
		// cannot be adjusted and CTJZH8286E is thrown, after TSAM has already been asked to delete
		// the reservation.
		if (resSRMboSet.count() < 1) {
		    LogHelper.errorNote(LOGGER, CLASS, METHOD, (resSRMboSet == null ? 0 : resSRMboSet.count()) 
				+ " Reservation Service Requests found for service deployment instance: " + 
				serviceInstance.getLong(SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID.toString()));
			throw new PmZhbApplicationException("ctjzh",
					"CTJZH8286E",
					new Object [] {"SRSetRemote", SCMBO.R_PMZHBSSVCTNRR.START_RES_SERVICEREQUEST.toString()});
		}		
		SRRemote resSR = (SRRemote) resSRMboSet.getMbo(0);
		
		// Getting the spec attributes set of the service request associated with the reservation
		MboSetRemote resSRSpecSetRemote = resSR.getMboSet("TICKETSPECCLASS");

		// Getting the current server quantity
		String whereClause = "ASSETATTRID = '" + 
		RDP_CLASSIFICATION.A_PMRDP_SR_NEWPROJECT.PMRDPCLCPR_SERVERQTY.toString() + "'";
		// The reserving request's spec set is narrowed to the server quantity attribute and
		// requeried, and the first row's NUMVALUE is taken as the current quantity.
		resSRSpecSetRemote.setWhere(whereClause);
		resSRSpecSetRemote.reset();
		MboRemote resSRSpec = resSRSpecSetRemote.getMbo(0);
		int resServerQty = resSRSpec.getInt(WASMBO.A_PMZHBWTNSPEC.NUMVALUE.toString());
		// Example: a quantity of 3 becomes 2 and the reserving request only gets a work log entry;
		// a quantity of 1 (or less) means this was its last server, so the request is given a
		// resolved work log entry unless its classification starts with PMRDP_SR_CREATE_PROJECT,
		// which throws CTJZH8322E.
		if (resServerQty <= 1) {
			// Closing the SR and not updating the server quantity
			// The last server of a Create Project request cannot be removed
			String classification = resSR.getString("CLASSIFICATIONID");
			LogHelper.debugNote(LOGGER, CLASS, METHOD,	
				"SR classification of service request to be closed = " + classification);
			if (classification.startsWith("PMRDP_SR_CREATE_PROJECT")) {
			    LogHelper.errorNote(LOGGER, CLASS, METHOD, 
				    "The 'last' server created of Service Request 'Create Project' cannot be removed");
				    throw new PmZhbApplicationException("ctjzh",
				    "CTJZH8322E",
	                new Object[] {});
			}
		    // The work log message records the ticket id of the delete request and the
		    // delete-server classification on the reserving request.
		    WorkorderHelper workOrderHelper = new WorkorderHelper();
		    workOrderHelper.addMessagesToServiceRequestWorkLogResolved(
		    		"CTJZH8294I", 
		    		new Object[] { 
		    				SR.getString("TICKETID"), 
		    				RDP_CLASSIFICATION.PMRDP_SR_DELSERVER.PMRDP_SR_DELSERVER.toString() }, 
		    		resSR);
			
			LogHelper.debugNote(LOGGER, 
					CLASS, 
					METHOD, 
					"Going to change the status of service request=" +
					resSR.getString("TICKETID") + " to SRSTATUS=RESOLVED");
			LogHelper
				.debugExit(LOGGER,	CLASS, 	METHOD,	
						"New status of service request=" +
						resSR.getString("TICKETID") + " is SRSTATUS=" + resSR.getString("STATUS"));
		} else {
			// Reduce server quantity by 1
			resSRSpec.setValue(WASMBO.A_PMZHBWTNSPEC.NUMVALUE.toString(), resServerQty -1);
			LogHelper.debugExit(LOGGER, CLASS, METHOD, 
				"Server Quantity in service request=" + resSR.getString("TICKETID") + 
				" set to " + Integer.toString(resServerQty -1));
		    // The message names the server quantity attribute, the delete request's ticket and its
		    // classification, and leaves the reserving request open.
		    WorkorderHelper workOrderHelper = new WorkorderHelper();
			// Add message to SR that it is associated with server removal request
			workOrderHelper.addMessagesToServiceRequestWorkLogDontClose(
					"CTJZH8295I", 
					new Object[] { 
							RDP_CLASSIFICATION.A_PMRDP_SR_NEWPROJECT.PMRDPCLCPR_SERVERQTY.toString(), 
							SR.getString("TICKETID"), 
							RDP_CLASSIFICATION.PMRDP_SR_DELSERVER.PMRDP_SR_DELSERVER.toString() }, 
							resSR);
		}
		
		// Close this service request
		LogHelper.debugNote(LOGGER, 
				CLASS, 
				METHOD, 
				"Going to change the status of service request=" +
				SR.getString("TICKETID") + " to SRSTATUS=RESOLVED");
		// changeStatus expects the site's external value for the status, so the internal RESOLVED
		// value is translated through the SRSTATUS domain first; NOACCESSCHECK skips the user's
		// status-change permission check, with the current server date and an empty memo.
		String externalStatus = MXServer.getMXServer().getMaximoDD().getTranslator().
			toExternalDefaultValue("SRSTATUS", "RESOLVED", SR);
		((StatefulMboRemote) SR).changeStatus(externalStatus, MXServer.getMXServer().getDate(), "", MboConstants.NOACCESSCHECK);
		LogHelper
		.debugExit(LOGGER,	CLASS, 	METHOD,	
				"New status of service request=" +
				SR.getString("TICKETID") + " is SRSTATUS=" + SR.getString("STATUS"));
	}
}
