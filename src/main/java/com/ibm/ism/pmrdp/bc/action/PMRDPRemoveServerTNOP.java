package com.ibm.ism.pmrdp.bc.action;

import com.ibm.ism.pmrdp.app.generated.RDP_CLASSIFICATION;
import com.ibm.ism.pmrdp.bc.api.BlueCloudAPI;
import com.ibm.ism.pmrdp.bc.api.BlueCloudAPIFactory;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.InputContainer;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.common.StringUtil;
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

/**
 * Condition that removes a server through BlueCloud while its reservation is active.
 */
public class PMRDPRemoveServerTNOP implements CustomCondition {
	
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	/**
	 * The class name*/
	static final Class CLASS = PMRDPRemoveServerTNOP.class;
	
	/**
	 * The component name used within log4j*/
	static final String LOGGER="maximo.application.pmzhb";
	
	/**
	 * <p><b>Condition Description: 
	 * </b> Condition that calls the BlueCloud remove server operation if it is the right time to do so.
	 * Return 
	 * <ul><li>
	 * true if the reservation has started and is not about to end; the server is removed.
	 * </li><li>
	 * false if the reservation has ended or is about to end, or if an error occurs.
	 * </li><li>
	 * true without removing the server in any other case.
	 * </li></ul>
	 * </p>
	 * @param mbo the current bo being evaluated
	 * @param param the condition parameter
	 * 
	 * @return the condition evaluation result
	 */
	public boolean evaluateCondition(MboRemote mbo, Object param) throws MXException, RemoteException {
		final String METHOD="evaluateCondition";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");	
		
		LandscapeWorkorderMboRemote lwo=null;
	    String correlationId=null;
		MXServer mxserver=MXServer.getMXServer();	
	    // Only a landscape work order is processed. Any other object, including null, makes the
	    // condition return true without touching BlueCloud.
	    if (mbo != null && mbo instanceof LandscapeWorkorderMboRemote) {
	    	lwo=(LandscapeWorkorderMboRemote)mbo;
	    	InputContainer inputContainer=lwo.getInputContainer();
	    	BlueCloudAPI bcAPI =new BlueCloudAPIFactory().getBlueCloudAPI();
	    	
	    	try {
	    		
				// RC is set to success before any lookup. A failure later leaves it at "0", so
				// errors are reported only through the work order log and a false result.
				inputContainer.setValue("RC" , "0"); //default return code is success
				
				// get the ProjectId from the input container
				String projectId=lwo.getInputContainer().getValue("ProjectId");
				// The project id is only checked for presence here; the removal itself never uses
				// it.
				if (StringUtil.isEmpty(projectId) ) {
					throw new MXApplicationException("ctjzh","CTJZH3111E",new Object[]{"PROJECTID"});
				}
				
				// get the serviceRequestId from the current LWO
				String ticketId=lwo.getTopLandscapeWorkorder().getString("SRTICKETID");
				// The ticket comes from the top landscape work order, so every child work order
				// resolves to the same service request.
				if (StringUtil.isEmpty(ticketId) ) {
					throw new MXApplicationException("ctjzh","CTJZH3111E",new Object[]{"TICKETID"});
				}
				
				// get the SR information
				SRSetRemote serviceRequestSet = (SRSetRemote) lwo.getMboSet("SR", "SR", "TICKETID='" + ticketId + "'");
				// Only the first service request matching the ticket id is used.
				TicketRemote serviceRequest = (TicketRemote) serviceRequestSet.getMbo(0);
				MboSetRemote srSpecSetRemoteForRead = serviceRequest.getMboSet("TICKETSPECCLASS");
				// The service deployment instance id comes from a spec attribute of the add-server
				// classification, not the delete-server one.
				int serviceDeploymentInstanceId =  PMRDPActionUtilities.getIntMboValue(srSpecSetRemoteForRead, "ASSETATTRID = '" + RDP_CLASSIFICATION.A_PMRDP_SR_ADDSERVER.PMRDPCLCPR_SERVICEINSTANCEID.toString() + "'");
				String whereClause = SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID.toString() + " = " + serviceDeploymentInstanceId;
				ServiceInstanceMboSetRemote serviceInstanceMboSet = (ServiceInstanceMboSetRemote) serviceRequest
						.getMboSet("__SERVICEINSTANCE__", SCMBO.PMZHBSSVCI.PMZHBSSVCI.toString(), whereClause);
				MboRemote serviceInstance = serviceInstanceMboSet.getMbo(0);
				if (serviceInstance == null)
				{
					LogHelper.errorNote(LOGGER, CLASS, METHOD,
							"Mbo not found for " + whereClause);
					throw new PmZhbApplicationException("ctjzh", "CTJZH8286E", 
							new Object[] { "ServiceInstanceMboSetRemote", whereClause });
				}
				MboSetRemote serviceInstResRecSet = serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.INSTANCE_RESERVATION_RECORD.toString());
				// Exactly one reservation record is required. Both zero and several records raise
				// CTJZH8286E and end in a false result.
				if (serviceInstResRecSet.count() != 1) 
				{
					LogHelper.errorNote(LOGGER, CLASS, METHOD,
							(serviceInstResRecSet == null ? 0 : serviceInstResRecSet.count())
							+ " ServiceInstanceReservationRecords found for service deployment instance: "
							+ serviceInstance.getLong(SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID.toString()));
					throw new PmZhbApplicationException("ctjzh", "CTJZH8286E", 
							new Object[] { "ServiceInstanceMboSetRemote", SCMBO.R_PMZHBSSVCI.INSTANCE_RESERVATION_RECORD.toString() });
				}
				MboRemote serviceInstResRec = serviceInstResRecSet.getMbo(0);
				
				// get the value of the 'VISUALIZATION SYSTEM node id' from SR spec table
				int vsNodeId =  PMRDPActionUtilities.getIntMboValue(srSpecSetRemoteForRead, "ASSETATTRID = '" + RDP_CLASSIFICATION.A_PMRDP_SR_DELSERVER.PMRDPCLCVS_VSNODEID.toString() + "'");
				MboSetRemote topNodeResRecSet = serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.TOPOLOGY_NODE_RESERVATION_RECORDS.toString());
				// This first checks that the instance has any node reservations at all, before
				// narrowing the set to the requested node.
				if (topNodeResRecSet.count() < 1) 
				{
					LogHelper.errorNote(LOGGER, CLASS, METHOD,
							(topNodeResRecSet == null ? 0 : topNodeResRecSet.count())
							+ " TopologyNodeReservationRecords found for service deployment instance: "
							+ serviceInstance.getLong(SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID.toString()));
					throw new PmZhbApplicationException("ctjzh", "CTJZH8286E", 
							new Object[] { "TopologyNodeReservationMboSetRemote", SCMBO.R_PMZHBSSVCI.TOPOLOGY_NODE_RESERVATION_RECORDS.toString() });
				}
				whereClause = SCMBO.A_PMZHBSSVCTNRR.INSTANCETOPOLOGYNODEID.toString() + " = " + vsNodeId;
				// The set must be reset after setWhere so that count and getMbo see the node
				// filter and not the earlier relationship rows.
				topNodeResRecSet.setWhere(whereClause);
				topNodeResRecSet.reset();
				if (topNodeResRecSet.count() < 1) 
				{
					LogHelper.errorNote(LOGGER, CLASS, METHOD,
							(topNodeResRecSet == null ? 0 : topNodeResRecSet.count())
							+ " TopologyNodeReservationRecords found for service deployment instance: "
							+ serviceInstance.getLong(SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID.toString()));
					throw new PmZhbApplicationException("ctjzh", "CTJZH8286E", 
							new Object[] { "TopologyNodeReservationMboSetRemote", whereClause });
				}
				MboRemote topologyNodeReservation = topNodeResRecSet.getMbo(0);
				
				// get the 'VISUALIZATION SYSTEM node id' from topology 
				MboRemote topologyNode = topologyNodeReservation.getMboSet(SCMBO.R_PMZHBSSVCTNRR.INSTANCETOPOLOGYNODE.toString()).getMbo(0); 
				
				// Get reservation start date and end date
				Date resStartDate = serviceInstResRec.getDate(SCMBO.A_PMZHBSSVCIRR.STARTTIME.toString());
				// Reservation times and the server date are compared as epoch milliseconds.
				long resStartTime=resStartDate.getTime();
				Date resEndDate = serviceInstResRec.getDate(SCMBO.A_PMZHBSSVCIRR.SCHEDENDTIME.toString());
				long resEndTime=resEndDate.getTime();
				Date currentDate=MXServer.getMXServer().getDate();
				long currentTime=currentDate.getTime();
				long  resStartBufferTime = PMRDPActionUtilities.getReservationStartBuffer();
				long  resEndBufferTime = PMRDPActionUtilities.getReservationStartBuffer();
				
				// Check if the reservation has started, and has not yet ended - 
				if ((currentTime >= resStartTime) && (currentTime <= resEndTime - resEndBufferTime)) {
					// during the reservation time the server is removed through BlueCloud

					// (1) Get the URI of the server
					MboSetRemote topNodeSpecSet = topologyNode.getMboSet(WASMBO.R_PMZHBWTN.PMZHBWTNSPECCLASS.toString());
					// The server URI is the source token attribute on the topology node's spec,
					// not the node id.
					String serverUri =  PMRDPActionUtilities.getStringMboValue(topNodeSpecSet, "ASSETATTRID = '" + RDP_CLASSIFICATION.A_PMRDPCLCVS.PMZHB_SOURCE_TOKEN.toString() + "'");
					LogHelper.debugNote(LOGGER, CLASS, METHOD, "URI of server to be deleted: "+serverUri);

					// (2) Call the delete server web service
					String serverId=bcAPI.removeServer(serverUri);
					LogHelper.debugNote(LOGGER, CLASS, METHOD, " server removed with id= "+serverId );
				}
				// check if the reservation has ended or is just about to end - then reject the operation
				else if ((currentTime > resStartTime - resStartBufferTime) && (currentTime > resEndTime - resEndBufferTime)) {
					LogHelper.errorNote(LOGGER, CLASS, METHOD, "Project is about to be deprovisioned - request to remove server not allowed");
					throw new PmZhbApplicationException("ctjzh", "CTJZH8292E", 
							new Object[] { currentTime, resEndBufferTime, "ServiceInstanceReservation", resEndDate });
				}
			
				// reservation has not started yet - backing out the node is not implemented
			}
			catch (MXException e) {
            	// update the log of the LWO to indicate that there is an error
            	lwo.addLogEntry( e.getErrorGroup(), e.getErrorKey(), e.getParameters(),"BC");
                // Any MXException ends here: it is logged on the work order under "BC" and the
                // condition fails. Other exception types propagate to the caller.
                LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
                return false;
            }			    		 		
		}

        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
        return true;
	}

	/**
	 * Returns null, so this condition contributes no where clause.
	 */
	public String toWhereClause(Object param, MboSetRemote msr) throws MXException, RemoteException {
		return null;
	}


}
