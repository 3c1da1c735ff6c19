/*
 * Handles a custom action on a service request (SR) that changes the end time of a server
 * reservation. It finds the SR's service deployment instance and the matching topology-node
 * reservation record, then checks that the instance is operational and that the current time is
 * outside the restricted windows. If those checks pass, it calls the TSAM API to move the
 * reservation end to the SR's TARGETFINISH and marks the SR resolved. Each failed check logs an
 * error and throws a PmZhbApplicationException with a CTJZH message code.
 */
package com.ibm.ism.pmrdp.bc.action;

import com.ibm.ism.pmrdp.app.generated.RDP_CLASSIFICATION;
import com.ibm.ism.pmzhb.api.mbo.TsamApiServiceRemote;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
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
import psdi.util.MXSession;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class PMRDPChangeServerReservationTimeAction implements  ActionCustomClass, MboConstants
{
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\n" +
    "All Rights Reserved\n" +
    "US Government Users Restricted Rights - Use, duplication or\n disclosure " +
    "restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	private final static Class CLASS = PMRDPChangeServerReservationTimeAction.class;
	/**
	 * Logger name passed to every LogHelper call in this class.
	 */
	private final static String LOGGER = "maximo.application.pmzhb";
	private final MXLogger myLogger = MXLoggerFactory.getLogger("maximo.rdp.action");
	
	/**
	 * Change Reservation Time Action
	 * @param londonSR
	 * @param argProvObj
	 * @throws MXException
	 */
	public void applyCustomAction(MboRemote londonSR, Object[] argProvObj) throws MXException, RemoteException
	{
		// The SR must carry an SRSPECCLASS specification set that holds the VS node id attribute
		// and identifies the service instance. Any lookup that finds nothing stops the action with
		// an exception before the reservation is changed.
		final String METHOD = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
		
		String classification = londonSR.getString("CLASSIFICATIONID");
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "SR classification = " + classification);
		
		MXSession.getSession();
		MXServer m = MXServer.getMXServer();
		
		// Looks up the TSAM API service by name. It is needed only at the end, for the reservation
		// change.
		TsamApiServiceRemote tsamApiServiceRemote = (TsamApiServiceRemote) m.lookup( "PMZHBSTSAMAPI" );
		
		MboSetRemote srClassificationSpecs = londonSR.getMboSet("SRSPECCLASS");
		
		//SR classification specifications to get service instance MBO remote
		ServiceInstanceMboRemote serviceInstance = PMRDPActionUtilities.getServiceInstancefromSR(londonSR, srClassificationSpecs);
		 
		//Get config property for reservation start buffer time
		String strResStartBufferTime = MXServer.getMXServer().getProperty("pmrdp.reservation.startbuffer.time");
		
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "Reservation start buffer in seconds = " + strResStartBufferTime);
		
		// The buffer value is required, so an empty property stops the action here. A non-numeric
		// value gets past this check but fails later when it is parsed as a long.
		if(StringUtil.isEmpty(strResStartBufferTime)){
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "Reservation start buffer not set");
			throw new PmZhbApplicationException("ctjzh", "CTJZH8287E", new Object[]{"pmrdp.reservation.startbuffer.time"});
		}
		
		//Get VS NODE ID attribute from SR using a classification spec
		int vsNodeId = PMRDPActionUtilities.getIntMboValue(srClassificationSpecs, "ASSETATTRID = '" + RDP_CLASSIFICATION.A_PMRDP_SR_DELSERVER.PMRDPCLCVS_VSNODEID.toString() + "'");
		
		// Uses the first service topology of the instance, whose id limits the node query below.
		MboRemote serviceTopology = serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.SERVICETOPOLOGY.toString()).getMbo(0);
		
		// Builds a where clause that selects non-template topology nodes in this topology whose
		// node id equals the VS node id.
		StringBuilder strWhereTopInstNode = new StringBuilder("topology_id = ");
		strWhereTopInstNode.append(serviceTopology.getLong(WASMBO.A_PMZHBWTOPO.PMZHBWTOPOID.toString()));
		strWhereTopInstNode.append(" and ");
		strWhereTopInstNode.append(WASMBO.A_PMZHBWTN.PMZHBWTNID.toString());
		strWhereTopInstNode.append(" = ");
		strWhereTopInstNode.append(vsNodeId);
		strWhereTopInstNode.append(" and is_template = 0");
		MboSetRemote vblockTopologyInstNodeSet = serviceTopology.getMboSet("__PMZHBWTN__", "PMZHBWTN", strWhereTopInstNode.toString());
		
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "TopologyNodeInstance records count: " + (vblockTopologyInstNodeSet == null ? 0 : vblockTopologyInstNodeSet.count()));
		
		MboRemote vblockTopologyInstNode = vblockTopologyInstNodeSet.getMbo(0);
		

		StringBuilder strTopNodeResRecs = new StringBuilder();
		
		MboSetRemote vblockTopNodeResRecs = null;
		vblockTopNodeResRecs = serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.TOPOLOGY_NODE_RESERVATION_RECORDS.toString());
		
		// Fails when the instance has no reservation records at all, before any filtering.
		if(vblockTopNodeResRecs.count() < 1){
			LogHelper.errorNote(LOGGER, CLASS, METHOD, (vblockTopNodeResRecs == null ? 0 : vblockTopNodeResRecs.count()) + " TopologyNodeReservationRecords found for service deployment instance: " + serviceInstance.getLong(SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID.toString()));
			throw new PmZhbApplicationException("ctjzh", "CTJZH8286E", new Object[]{"TopologyNodeReservationMboSetRemote", SCMBO.R_PMZHBSSVCI.TOPOLOGY_NODE_RESERVATION_RECORDS.toString()});
		}
		
		strTopNodeResRecs.setLength(0);
		// The sign of the VS node id chooses the match column. For example, -42 selects the
		// reservation record whose id is 42, while 42 selects the record whose instance topology
		// node id is 42.
		if(vsNodeId < 0)
			strTopNodeResRecs.append(SCMBO.A_PMZHBSSVCTNRR.PMZHBSSVCTNRRID.toString()).append(" = ").append(Math.abs(vsNodeId));
		else
			strTopNodeResRecs.append(SCMBO.A_PMZHBSSVCTNRR.INSTANCETOPOLOGYNODEID.toString()).append(" = ").append(vsNodeId);
		
		// Calling reset after setWhere makes the set query again under the new clause. Without it,
		// the count and getMbo below could still reflect the unfiltered rows.
		vblockTopNodeResRecs.setWhere(strTopNodeResRecs.toString());
		vblockTopNodeResRecs.reset();
		
		if(vblockTopNodeResRecs.count() < 1){
			LogHelper.errorNote(LOGGER, CLASS, METHOD, (vblockTopNodeResRecs == null ? 0 : vblockTopNodeResRecs.count()) + " TopologyNodeReservationRecords found for service deployment instance: " + serviceInstance.getLong(SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID.toString()));
			// The error arguments carry the filter clause, so the message shows which record was
			// missing.
			throw new PmZhbApplicationException("ctjzh", "CTJZH8286E", new Object[]{"TopologyNodeReservationMboSetRemote", strTopNodeResRecs.toString()});
		}
		
		// Only the first matching record and its first reservation are used. Their STARTTIME and
		// ENDTIME set the windows checked below.
		MboRemote topNodeReservation = vblockTopNodeResRecs.getMbo(0);

		MboSetRemote ciReservationMboSet = topNodeReservation.getMboSet(SCMBO.R_PMZHBSSVCTNRR.RESERVATION.toString());
		MboRemote ciReservation = ciReservationMboSet.getMbo(0);
		
		java.util.Date resStartDate = ciReservation.getDate("STARTTIME");
		long resStartTime = resStartDate.getTime();
		
		java.util.Date resEndDate = ciReservation.getDate("ENDTIME");
		long resEndTime = resEndDate.getTime();
		
		java.util.Date currentDate = MXServer.getMXServer().getDate();
		long currentTime = currentDate.getTime();
		
		//Convert Reservation start buffer to millis
		long resStartBufferTime = Long.valueOf(strResStartBufferTime) * 1000;

		//Check if instance is in status = Operation
		if (!(serviceInstance.getInternalStatus()).equalsIgnoreCase("OPERATION"))
		{
			
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "Service Deployment Instance " + serviceInstance.getLong(SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID.toString()) + " is not operational");
		
			
			// Converts the internal status to its external value in the PMZHBSISTATUS domain, so
			// the error message shows the status as users see it.
			String externalStatus = MXServer
					.getMXServer()
					.getMaximoDD()
					.getTranslator()
					.toExternalDefaultValue(
							"PMZHBSISTATUS",
							serviceInstance.getInternalStatus(),
							serviceInstance);
			throw new PmZhbApplicationException("ctjzh", "CTJZH8289E", new Object[]{serviceInstance.getString(SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID.toString()), externalStatus});
		}else{
			
			londonSR.getDate("TARGETSTART");
			// TARGETFINISH becomes the requested new reservation end.
			java.util.Date endDate = (java.util.Date) londonSR.getDate("TARGETFINISH");
			
			// This margin is subtracted from the millisecond end time, so the value is treated as
			// milliseconds. The start buffer, by contrast, is configured in seconds and multiplied
			// by 1000.
			long resEndBufferTime = PMRDPActionUtilities.getReservationStartBuffer();
			

			//Check if time is still available to modify reservation
			//i.e. See if current time is within DeployedStartTime - buffer and not past the DeployedFinishTime - buffer
			if( ( (currentTime < resStartTime) && (currentTime > (resStartTime - resStartBufferTime) ) ) ||  (currentTime > (resEndTime - resEndBufferTime) ) )
			{  
				// The change is refused in two cases: inside the buffer just before the
				// reservation starts, or after the end minus the end margin. With a start buffer
				// of 600 (600000 ms) and a start of 10:00, a request at 9:55 is refused with
				// 8288E, while one at 9:40 goes on if it is not past the end limit. Because the
				// end test is checked first, a request that meets both conditions reports 8292E.
				if(currentTime > (resEndTime - resEndBufferTime) ){
					
					LogHelper.errorNote(LOGGER, CLASS, METHOD, "Request to modify project reservation time not supported");
					throw new PmZhbApplicationException("ctjzh", "CTJZH8292E", new Object[]{currentTime, resEndBufferTime, "CIReservation", resEndDate});
				}
				else
				{
							
					LogHelper.errorNote(LOGGER, CLASS, METHOD, "Request to modify server reservation capacity not supported");
					
					throw new PmZhbApplicationException("ctjzh", "CTJZH8288E", new Object[]{currentDate, strResStartBufferTime, "CIReservation", resStartTime});
										
				}
					
			}
			else
			{
				
				//Modify reservation time
				
				ServiceInstanceMboSetRemote instThisSet = (ServiceInstanceMboSetRemote)serviceInstance.getThisMboSet();
				 
				// Keeps the reservation's current start date and sends only a new end date. The
				// record id is passed as a decimal string.
				tsamApiServiceRemote.modifyReservationTime(instThisSet, topNodeReservation.getLong(SCMBO.A_PMZHBSSVCTNRR.PMZHBSSVCTNRRID.toString())+"", resStartDate, endDate);

				LogHelper.debugNote(LOGGER, CLASS, METHOD, "Going to change the status of service request=" 
						+ londonSR.getString("TICKETID") + 
						" to SRSTATUS=" + "RESOLVED");
				// changeStatus takes an external status value, so the internal RESOLVED is first
				// mapped through the SRSTATUS domain. NOACCESSCHECK applies the change without
				// checking the user's status-change access.
				String externalStatusForSR = MXServer
						.getMXServer()
						.getMaximoDD()
						.getTranslator()
						.toExternalDefaultValue(
								"SRSTATUS",
								"RESOLVED",
								londonSR);
				( (StatefulMboRemote) londonSR).changeStatus(externalStatusForSR, MXServer.getMXServer().getDate(),"", MboConstants.NOACCESSCHECK);

				// Logs the SR's STATUS as read after changeStatus, so it shows the value stored by
				// that call.
				LogHelper.debugExit(LOGGER, CLASS, METHOD, "New status of service request=" 
						+ londonSR.getString("TICKETID") 
						+ " is SRSTATUS=" + londonSR.getString("STATUS"));

			}

		} //Instance is Operational
		
		
		// Reached only on the successful path, because every rejection above throws before this
		// point.
		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
	}

}
