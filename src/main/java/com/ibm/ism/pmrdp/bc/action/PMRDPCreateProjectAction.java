/*
 * Runs as a Maximo custom action on a service request: it creates a VMWare-server project in
 * BlueCloud and records the matching draft service instance and capacity reservations in ZHB.
 * applyCustomAction first reads the request's spec rows and resolves the service definition, and
 * only then calls BlueCloud. After that it creates the draft instance, makes one reservation per
 * requested server, and copies BlueCloud server URIs onto those reservations. An MXException,
 * RemoteException or runtime exception after project creation calls undoProject and is rethrown.
 * Finally updateTuamProjectAccountByTeam copies the team's project account onto the request; if
 * that fails with an MXException, the failure is only logged.
 */
package com.ibm.ism.pmrdp.bc.action;

import com.ibm.ism.pmrdp.app.generated.RDP_CLASSIFICATION;
import com.ibm.ism.pmrdp.bc.api.BCProject;
import com.ibm.ism.pmrdp.bc.api.BCServer;
import com.ibm.ism.pmrdp.bc.api.BlueCloudAPI;
import com.ibm.ism.pmrdp.bc.api.BlueCloudAPIFactory;
import com.ibm.ism.pmzhb.api.mbo.TsamApiServiceRemote;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.sc.app.ServiceDefinitionMboSetRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboSetRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceReservationRecordMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import psdi.app.ticket.TicketRemote;
import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * Maximo calls applyCustomAction through ActionCustomClass, passing the service request as the
 * MboRemote; params is not read.
 */
public class PMRDPCreateProjectAction implements ActionCustomClass, MboConstants 
{
    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/** Location for log messages. */
	private static final Class CLASS = PMRDPCreateProjectAction.class;
	/**
	 * Logger name passed as the first argument of every LogHelper call in this class.
	 */
	private static final String LOGGER = "maximo.application.pmzhb";							   

	/** MXLogger instance */
	private final MXLogger myLogger = MXLoggerFactory.getLogger("maximo.rdp.action");
	
	/**
	 * Stores the class constant that identifies the id.
	 */
	private static final String SR_REPORTED_BY  = "REPORTEDBY";
	/**
	 * Attribute names read from or written to the service request ticket; TARGETSTART and
	 * TARGETFINISH are also used as literals when the dates are first read.
	 */
	private static final String SR_TICKETID = "TICKETID";
	private static final String SR_TARGETSTART = "TARGETSTART";
	private static final String SR_TARGETFINISH = "TARGETFINISH";
	
	/**
	 * Stores the class constant that identifies the classification.
	 */
	private static final String SR_CLASSTRUCTUREID = "classstructureid";   
	
	/*
	 * Create server action implementation.
	 * 1. Create VMWareServer Project in BlueCloud
	 * 2. Reserve capacity in ZHB
	 */
	public void applyCustomAction(MboRemote SR, Object[] params) throws MXException, RemoteException 
	{
		String METHOD = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
		
		// The classification is only logged; spec rows are later selected by classstructureid
		// instead.
		String classification = SR.getString("CLASSIFICATIONID");
		
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "SR classification = " + classification);

		MXSession.getSession();
		MXServer mxServer = MXServer.getMXServer();
		// This remote service creates the draft service instance and the topology-node
		// reservations, and it also supplies the resource groups for each reservation.
		TsamApiServiceRemote tsamApiService = (TsamApiServiceRemote) mxServer.lookup("PMZHBSTSAMAPI");
		
		// get SR attributes
		Date startTime = SR.getDate("TARGETSTART");
		// Kept unchanged because TARGETFINISH is overwritten with a buffered end time before
		// project creation and must be restored from this value.
		Date scheduledEndTime = SR.getDate("TARGETFINISH");
			
		// Selects this ticket's spec rows for its own classification, e.g. ticketuid 42 and
		// classstructureid ABC give "refobjectid= 42 and refobjectname='SR' and
		// classstructureid='ABC'".
		String srReadWhere = "refobjectid= " + SR.getLong("ticketuid") + " and refobjectname='SR' and classstructureid='"+ SR.getString("classstructureid")+"'" ;
		// Read-only lookup set under its own relationship name, separate from the SRSPECCLASS set
		// that is written after the service instance exists.
		MboSetRemote srSpecSetRemoteForRead = SR.getMboSet("__SRSPECCLASSCRPRJ__", "TICKETSPEC", srReadWhere);
				
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "count of srSpecSetRemoteForRead ="  + (srSpecSetRemoteForRead == null ? 0 : srSpecSetRemoteForRead.count()));

		MboSetRemote srSpecSetRemoteForUpdate = SR.getMboSet("SRSPECCLASS");
			
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "count of srSpecSetRemoteForUpdate =" + (srSpecSetRemoteForUpdate == null ? 0 : srSpecSetRemoteForUpdate.count()));

		//common info
		String serviceInstanceId = PMRDPActionUtilities.getStringMboValue(srSpecSetRemoteForRead, "ASSETATTRID = '"
				+ RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_PROJECT_VMWARE_SERVER.PMRDPCLCPR_PROJECTNAME.toString() + "'");
		// Each spec value is found by an ASSETATTRID filter on the read set; the service instance
		// id is taken from the attribute whose constant is PMRDPCLCPR_PROJECTNAME.
		String requirementType = PMRDPActionUtilities.getStringMboValue(srSpecSetRemoteForRead, "ASSETATTRID = '"
				+ RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_PROJECT_VMWARE_SERVER.PMRDPCLCVS_TYPE.toString() + "'");
		String mpnum = PMRDPActionUtilities.getStringMboValue(srSpecSetRemoteForRead, "ASSETATTRID = '"
				+ RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_PROJECT_VMWARE_SERVER.PMRDPCLVSRV_MPNUM.toString() + "'");
		String notifyMpnum = PMRDPActionUtilities.getStringMboValue(srSpecSetRemoteForRead, "ASSETATTRID = '"
				+ RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_PROJECT_VMWARE_SERVER.PMRDPCLVSRV_NOTIFY_MPNUM.toString() + "'");
		String delMpnum = PMRDPActionUtilities.getStringMboValue(srSpecSetRemoteForRead, "ASSETATTRID = '"
				+ RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_PROJECT_VMWARE_SERVER.PMRDPCLVSRV_DELETE_MPNUM.toString() + "'");
		
		//get VMWare server specific params
		//VMWare server attributes from catalog
		int serverQty = PMRDPActionUtilities.getIntMboValue(srSpecSetRemoteForRead, "ASSETATTRID = '"
				+ RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_PROJECT_VMWARE_SERVER.PMRDPCLCPR_SERVERQTY.toString() + "'");
			// serverQty sizes the reservation array and the loop count; zero creates no
			// reservations, and a negative value throws NegativeArraySizeException inside the try,
			// which triggers the undo.
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "serverQty = " + serverQty);
	
		String serviceDefinitionName = PMRDPActionUtilities.getStringMboValue(srSpecSetRemoteForRead, "ASSETATTRID = '"
				+ RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_PROJECT_VMWARE_SERVER.PMRDPCLCPR_SERVICEDEFINITIONNUM.toString() + "'");
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "serviceDefinitionName = " + serviceDefinitionName);
	
		// The revision is an int, so it is spliced unquoted into the service definition where
		// clause.
		int serviceDefinitionRevision = PMRDPActionUtilities.getIntMboValue(srSpecSetRemoteForRead, "ASSETATTRID =  '"
				+ RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_PROJECT_VMWARE_SERVER.PMRDPCLCPR_SERVICEDEFINITIONREVISION.toString() + "'");
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "ServiceDefinitionRevision = " + serviceDefinitionRevision);
	
		String serviceInstanceDesc = PMRDPActionUtilities.getStringMboValue(srSpecSetRemoteForRead, "ASSETATTRID = '"
				+ RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_PROJECT_VMWARE_SERVER.PMRDPCLCPR_DESCRIPTION.toString() + "'");
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "serviceInstanceDesc = " + serviceInstanceDesc);
		
		String serviceInstancePersonGroup = PMRDPActionUtilities.getStringMboValue(srSpecSetRemoteForRead, "ASSETATTRID = '"
				+ RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_PROJECT_VMWARE_SERVER.PMRDPCLCPR_PERSONGROUP.toString() + "'");
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "serviceInstancePersonGroup = " + serviceInstancePersonGroup);

		LogHelper.debugNote(LOGGER, CLASS, METHOD, "ServiceDefinition = "  + serviceDefinitionName + " with  serviceDefinitionRevision ="+ serviceDefinitionRevision);

		//schedule start time
		if (startTime == null) {
			// With no target start, the current time is used and written back so the draft
			// instance and every reservation share the same start.
			startTime = new Date();
			SR.getDate(SR_TARGETSTART);
			SR.setValue(SR_TARGETSTART, startTime);
		}
		
		//Resolve ServiceDefinition
		String whereClause = SCMBO.A_PMZHBSSVCD.SDNUM.toString() + " = '" + escapeSqlLiteral(serviceDefinitionName) + "' and "
		                   + SCMBO.A_PMZHBSSVCD.DEFINITIONREVISION.toString() + " = " + serviceDefinitionRevision;
		
		// For a name A'B with revision 2, the clause compares SDNUM to the literal 'A''B' and
		// DEFINITIONREVISION to an unquoted 2; only the first matching row is used below.
		ServiceDefinitionMboSetRemote serviceDefinitionSet = (ServiceDefinitionMboSetRemote) SR.getMboSet("__SERVICEDEFINITION__", SCMBO.PMZHBSSVCD.PMZHBSSVCD.toString(), whereClause);

		//ReservationHelper calculates the reservation end time with buffer; it is set as targetfinish
		//while the project is created in BlueCloud
		MboRemote serviceDefinition = serviceDefinitionSet.getMbo(0);
		// A missing definition throws CTJZH8286E before BlueCloud is called, so nothing needs
		// undoing.
		if (serviceDefinition == null) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "Mbo not found for " + whereClause);
			throw new PmZhbApplicationException("ctjzh", "CTJZH8286E", new Object[] {"ServiceDefinitionMboSetRemote", whereClause});
		}
		Date endtime = ReservationHelper.calculateReservationEndTime(serviceDefinition,scheduledEndTime,delMpnum);
		// TARGETFINISH temporarily holds the buffered end so createProjectAndAddServer reads it
		// from the ticket; the first step inside the try puts scheduledEndTime back.
		SR.setValue(SR_TARGETFINISH, endtime, 11L);
	  
		
		//create project and add a server in BlueCloud
		BlueCloudAPIFactory  factory = new BlueCloudAPIFactory();
		// The catch block gets its own API instance from a new factory rather than reusing this
		// one.
		BlueCloudAPI bcAPI = factory.getBlueCloudAPI();
		// Past this point a BlueCloud project exists, so any MXException, RemoteException or runtime
		// exception in the try block below undoes it with undoProject and is rethrown; exceptions
		// before here leave nothing in BlueCloud to undo.
		String projectId  = bcAPI.createProjectAndAddServer((TicketRemote)SR);	
	         
		try{
		//restore the scheduled end time
		SR.setValue(SR_TARGETFINISH, scheduledEndTime, 11L);
		// create draft service instance
		ServiceInstanceMboRemote serviceInstanceMbo= (ServiceInstanceMboRemote) tsamApiService.createDraftServiceInstance(serviceDefinitionSet, 
				               serviceInstanceId, 
				               serviceInstanceDesc, 
				               SR.getString(SR_REPORTED_BY),
				               SR.getString(SR_REPORTED_BY), 
				               serviceInstancePersonGroup, //person group
				               startTime, 
				               scheduledEndTime,
				               mpnum,
				               delMpnum,				               
				               notifyMpnum,
				               SR.getString(SR_TICKETID));

		// The draft instance's own set is what each reservation and automated reservation call
		// receives; a null draft instance fails here with NullPointerException, which leads to the
		// undo.
		ServiceInstanceMboSetRemote serviceInstanceMboSet = (ServiceInstanceMboSetRemote) serviceInstanceMbo.getThisMboSet();
		
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "serviceInstanceId =" + ((serviceInstanceMbo == null ? 0 :
			 serviceInstanceMbo.getInt(SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID.toString()))));

		
		//update SR spec attr
		for(int i=0; i<srSpecSetRemoteForUpdate.count(); i++)
		{
			MboRemote spec = srSpecSetRemoteForUpdate.getMbo(i);
			if(spec == null)
			{
				  LogHelper.errorNote(LOGGER, CLASS, METHOD, "Mbo not found for relationship SRSPECCLASS");
				  throw new PmZhbApplicationException("ctjzh", "CTJZH8286E", new Object[] {"TICKETSPEC","SRSPECCLASS"});
			}
			// Names are compared case-insensitively; the instance-id row gets the numeric
			// PMZHBSSVCIID, the project-id row gets the BlueCloud projectId, and any other row is
			// left as it is.
			if(spec.getString("ASSETATTRID").equalsIgnoreCase(RDP_CLASSIFICATION.A_PMRDP_SR_ADDSERVER.PMRDPCLCPR_SERVICEINSTANCEID.toString()))
			{
				spec.setValue(WASMBO.A_PMZHBWTNSPEC.NUMVALUE.toString(), serviceInstanceMbo.getLong(SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID.toString()),11L);
			}
			else if(spec.getString("ASSETATTRID").equalsIgnoreCase(RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_PROJECT_VMWARE_SERVER.PMRDPCLCPR_PROJECTID.toString()))
			{
				spec.setValue(WASMBO.A_PMZHBWTNSPEC.ALNVALUE.toString(), projectId, 11L);
			}
		}
		
		//Resolve service topology
		MboRemote topology = serviceDefinition.getMboSet(SCMBO.R_PMZHBSSVCD.SERVICETOPOLOGY.toString()).getMbo(0);

		// The first topology of the definition is used; a missing one throws CTJZH8281E inside the
		// try, so the BlueCloud project is undone.
		if (topology == null) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "Service topology cannot be resolved for service definition " + serviceDefinitionName);
			throw new PmZhbApplicationException("ctjzh", "CTJZH8281E", new Object[] {serviceDefinitionName});
		}

		MboSetRemote topologyNodes = topology.getMboSet(WASMBO.R_PMZHBWTOPO.TEMPLATE_NODES.toString());
		// Restricts the template nodes to those classified PMRDPCLCVS; reset re-runs the query so
		// getMbo(0) sees the filtered rows.
		topologyNodes.setWhere(WASMBO.A_PMZHBWTN.CLASSSTRUCTUREID.toString() + 
				" in " +
				"(select CLASSSTRUCTUREID from CLASSSTRUCTURE where CLASSIFICATIONID = '" + RDP_CLASSIFICATION.PMRDPCLCVS.PMRDPCLCVS + "')");
		topologyNodes.reset();
		MboRemote topologyNodeMbo = topologyNodes.getMbo(0);
		if (topologyNodeMbo == null) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "TopologyNode template Mbo not found");
			throw new PmZhbApplicationException("ctjzh", "CTJZH8282E", new Object[] {serviceDefinitionName});
		}
		// Converted to a string because the TSAM API calls take the template id as text.
		String topologyNodeTemplateId = "" + topologyNodeMbo.getLong(WASMBO.A_PMZHBWTN.PMZHBWTNID.toString());
	
			// The array and list hold the same records; the list is what later pairs each record
			// with a BlueCloud server by position.
			MboRemote[] topologyNodeReservation = new MboRemote[serverQty];
			LinkedList<MboRemote> listTopologyNodeResRec = new LinkedList<MboRemote>();
			
			
			// Each server goes through the same steps: draft reservation, ZHB capacity
			// reservation, resource group lookup, then automated reservation against that group.
			for (int i=0; i<serverQty; i++) 
			{

				//Create topology reservation
				topologyNodeReservation[i] = tsamApiService.createDraftReservationForTopologyNode(
					      serviceInstanceMboSet,
						  topologyNodeTemplateId, //topology node template ID
						  requirementType,  //requirement type
						  startTime,  
						  scheduledEndTime,
						  "ADDSERVER",
						  "DELSERVER",
						  "NOTIFYPENDINGDELETE",
						  null
						  );
				
				listTopologyNodeResRec.add(topologyNodeReservation[i]);
				
				//reserve capacity in Zeroboundary
				PMRDPActionUtilities.reserveCapacity(SR, topologyNodeReservation[i]);

				//Perform reservation
				List<String> resourceGroupNameList = tsamApiService.getApplicableResourceGroupsForRequirementType(serviceDefinitionSet, topologyNodeTemplateId, requirementType);
				
				// An empty list yields a null name, so the null check covers both an empty list and
				// a null first entry; only the first applicable resource group is ever used.
				String resourceGroupName = resourceGroupNameList.isEmpty() ? null : resourceGroupNameList.get(0);
				// A failure partway through the loop leaves the earlier iterations' records in
				// place; the catch only calls undoProject on BlueCloud and rethrows.
				if (resourceGroupName == null) {
					LogHelper.errorNote(LOGGER, CLASS, METHOD, "ResourceGroupName not found for topologyNode template " + topologyNodeTemplateId + " and requirement type: " + requirementType);
					throw new PmZhbApplicationException("ctjzh", "CTJZH8283E", new Object[] {topologyNodeTemplateId, requirementType});
				}
				
				// The reservation record's numeric id is passed as a string to choose which record
				// is allocated from the group.
				tsamApiService.performAutomatedReservation(serviceInstanceMboSet, 
								                           "" + topologyNodeReservation[i].getLong(SCMBO.A_PMZHBSSVCTNRR.PMZHBSSVCTNRRID.toString()), //topology node reservation record to be allocated
								                           resourceGroupName, //resource group name from which resources are to be allocated
								                            SR.getString(SR_TICKETID)); //ticketid
			}
			
			//update server Id
			BCProject bcProject = bcAPI.getPendingServers(projectId);
			
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "bcProjectName = " + bcProject.projectName );
	
			// Only the project's pending servers for this ticket id are returned for the
			// positional pairing below.
			List<BCServer> servers = bcProject.getBcServers(SR.getString(SR_TICKETID));
			
			// one to one mapping of serverId and topologyNodeResRec
			int index = 0;
			// Servers are paired with reservation records by position, so the order of the list
			// from getBcServers must match the order of reservation creation; a list longer than
			// serverQty makes get(index) throw IndexOutOfBoundsException, which triggers the
			// undo.
			for (BCServer server : servers)
			{
				MboRemote topologyNodeResRec = listTopologyNodeResRec.get(index);
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "topologyNodeResRec Id = " + topologyNodeResRec.getLong(SCMBO.A_PMZHBSSVCTNRR.PMZHBSSVCTNRRID.toString()) );

				
				String serverId = server.getServerUri();		
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "serverId = " + serverId );
				// If BlueCloud returns fewer servers than serverQty, the remaining reservation
				// records keep no SERVERID.
				topologyNodeResRec.setValue(SCMBO.A_PMZHBSSVCTNRR.SERVERID.toString(), serverId);
				
				index++;
			}
				
			//update service instance status
			ServiceInstanceReservationRecordMboRemote siRR =(ServiceInstanceReservationRecordMboRemote) serviceInstanceMbo.getMboSet(SCMBO.R_PMZHBSSVCI.INSTANCE_RESERVATION_RECORD.toString()).getMbo(0);
			// Converts the internal RESERVED value of domain PMZHBTNRRSTATUS into its external
			// value for the context of this first instance reservation record.
			String externalDesiredStatus = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("PMZHBTNRRSTATUS", "RESERVED", siRR);
			siRR.setValue(SCMBO.A_PMZHBSSVCIRR.STATUS.toString(), externalDesiredStatus);
			
			} 
		
		catch (MXException | RemoteException | RuntimeException e1) {
		    LogHelper.errorNote(LOGGER, CLASS, METHOD, "Exception occurred after bluecloud reservation was done, trying to undo");
			e1.printStackTrace();
			
            //undo project in BlueCloud
            BlueCloudAPI api = (new BlueCloudAPIFactory()).getBlueCloudAPI();
            // If undoProject itself throws, that exception propagates and the original one is not
            // rethrown.
            api.undoProject(projectId);   
  
            // Rethrowing the same exception lets the caller see the original cause after the
            // project has been undone.
            throw e1; 
		}
		// Try to update the TUAM project account based on the request's team.
		try
		{
			// Runs only after the whole reservation succeeded; an MXException is logged and
			// swallowed so the action still completes, while a RemoteException propagates.
			updateTuamProjectAccountByTeam(srSpecSetRemoteForRead, SR);
		}
		catch (MXException e)
		{
			LogHelper.errorNote(LOGGER, CLASS, METHOD,
					"failed updating project account: " + e.getMessage());
		}
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
		
	}
	
	/**
	 * Reads the team from the given request specs and, if that team has a
	 * project account, writes it to the request's project account spec.
	 */
	public void updateTuamProjectAccountByTeam(MboSetRemote srRead, MboRemote sr)throws RemoteException, MXException
	{
		String METHOD = "updateTuamProjectAccountByTeam";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);

		// The team is the value stored under the person group attribute of the read set.
		String team = PMRDPActionUtilities.getStringMboValue(srRead, RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_PROJECT_VMWARE_SERVER.PMRDPCLCPR_PERSONGROUP);
		// A null team makes escapeSqlLiteral return null, and string concatenation then yields
		// PERSONGROUP = 'null'.
		MboSetRemote personGroupSetRemote = sr.getMboSet("__PERSONGROUP__",
				"PERSONGROUP", "PERSONGROUP = '" + escapeSqlLiteral(team) + "'");
		MboRemote personGroupMbo = null;
		// An empty result skips straight to the "could not find team" error log at the end.
		if (!personGroupSetRemote.isEmpty())
		{
			personGroupMbo = personGroupSetRemote.getMbo(0);
			String projectAccount = personGroupMbo.getString("PMRDPPROJECTACCOUNT");
			LogHelper.debugNote(LOGGER, CLASS, METHOD,
					"PMRDPPROJECTACCOUNT is " + projectAccount);
			// A group without a project account returns quietly, with no exit log and no spec
			// change.
			if (StringUtil.isEmpty(projectAccount))
			{
				return;
			}

			// Narrows this ticket's spec rows to the project account attribute only.
			String srUpdateWhere = "refobjectid= " + sr.getLong("ticketuid")
					+ " and refobjectname='SR' and classstructureid='"
					+ sr.getString("classstructureid") + "'"
					+ " and (ASSETATTRID" + " = '"
					+ RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_PROJECT_VMWARE_SERVER.PMRDPCLCPR_PROJECTACCOUNT.toString() + "')";

			MboSetRemote srWrite = sr.getMboSet("__SRSPECCLASSCRPRJTUAM__",
					"TICKETSPEC", srUpdateWhere);
			
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "count of srWrite =" + (srWrite == null ? 0 : srWrite.count()));
			for (int i = 0; i < srWrite.count(); i++)
			{
				MboRemote spec = srWrite.getMbo(i);
				// Every matching row gets the account as its alphanumeric value; a null row is
				// logged and skipped rather than ending the loop.
				if (spec != null)
				{
					spec.setValue(WASMBO.A_PMZHBWTNSPEC.ALNVALUE.toString(), projectAccount, 11L);
				} else
				{
					LogHelper.errorNote(LOGGER, CLASS, METHOD,
							"Service request spec not found for assetattrid PMRDPCLCPR_PROJECTACCOUNT.");
				}
			}

			LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
			return;
		}
		// else not found person group.
		LogHelper.errorNote(LOGGER, CLASS, METHOD, "could not find team '"
				+ team + "'");
	}

	/** Doubles single quotes so the value can be used inside a quoted SQL literal. */
	private static String escapeSqlLiteral(String value)
	{
		// O'Brien becomes O''Brien; null passes through unchanged.
		return value == null ? null : value.replace("'", "''");
	}
}
