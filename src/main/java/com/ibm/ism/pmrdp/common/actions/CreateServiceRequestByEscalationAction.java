/*
 * Turns one due scheduled-reservation row into a new service request, fills in that request, and
 * links it back to the reservation record it came from. The escalation calls applyCustomAction,
 * which queries for due rows that have no request yet and takes the first row found. It then reads
 * the service instance, service definition, instance reservation record and, when one exists, the
 * topology node reservation record. From these it picks the management plan, classification,
 * descriptions and status, saves through the passed record's transaction, fills the request's spec
 * attributes, and writes the new ticket id into the matching reservation record field. Any failure
 * is logged, the transaction is rolled back if it was fetched, and a wrapped application exception
 * is thrown.
 */
package com.ibm.ism.pmrdp.common.actions;

import com.ibm.ism.pmrdp.app.generated.RDP_CLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanMboRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceDefinitionMboRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceReservationRecordMboRemote;
import com.ibm.ism.pmzhb.sc.app.TopologyNodeReservationRecordMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeSpecMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.assetcatalog.ClassStructure;
import psdi.app.assetcatalog.ClassStructureSetRemote;
import psdi.app.ticket.SRRemote;
import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.custapp.CustomMboRemote;
import psdi.server.MXServer;
import psdi.txn.MXTransaction;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Custom escalation action that creates a service request for a due
 * scheduled reservation.
 */
public class CreateServiceRequestByEscalationAction implements
		ActionCustomClass {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5724-W78\n"
			+ "(C) Copyright IBM Corp. 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Class handle passed to every LogHelper call so that log entries name this class.
	 */
	private static final Class CLASS = CreateServiceRequestByEscalationAction.class;

	/**
	 * Logger category shared by all debug and exception logging in this action.
	 */
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * This constant is used to store the name of INITIAL value of field Type of
	 * Scheduled Reservation.
	 */
	private static final String RESERVATION_FULFILLMENT_TYPE_INITIAL = "INITIAL";
	
	/**
	 * Fulfillment type value that makes the action use the end-of-reservation plan number and end
	 * request id fields.
	 */
	private static final String RESERVATION_FULFILLMENT_TYPE_DEPROVISION = "DEPROVISION";
	
	/**
	 * Fulfillment type value that makes the action use the notification plan number and
	 * notification request id fields.
	 */
	private static final String RESERVATION_FULFILLMENT_TYPE_NOTIFY = "NOTIFY";
	
	/**
	 * Entry point called by the escalation. The passed record is used to open the reservation
	 * query and to supply the transaction for the save. The row that is actually processed is the
	 * first row of that query, not necessarily the passed record.
	 */
	public void applyCustomAction(MboRemote mbo, Object[] params)
			throws MXException, RemoteException {
		// Method name reused in every log call and in the arguments of the wrapped exception.
		final String METHOD = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// The cast requires the escalation to run against a custom-application object; any other
		// object type fails here and ends in the catch block.
		CustomMboRemote scheduledReservationProvidedByEscalation = (CustomMboRemote) mbo;

		// Defaults for the scheduled-row fields; each is overwritten from the queried row before
		// it is used.
		int srId = 0;
		int srServiceInstanceId = 0;
		int srInstanceReservationRecordId = 0;
		int srTopologyNodeReservationRecordId = 0;
		String srReservationNum = null;
		Date srReservationDate = null;
		Date srScheduledDate = null;
		Date srCurrentDate = null;
		double srEstimatedDuration = 0;
		String srMgmtPlanNum = null;
		String srReservationRecordStatus = null;
		String srServiceRequestTicketId = null;
		String srReservationFulfillmentType = null;
		MXTransaction mboTransaction = null;

		try {

			// A row is due only when it has no service request yet and its scheduled date is not
			// later than the :datetime bind value. This is what keeps a row from being fulfilled
			// twice once its srid is set.
			String whereClause = "srid is null and scheddate<=:datetime";
			whereClause += " and ";

			// The parenthesis groups the two alternatives below. Without it, AND binds tighter
			// than OR, and the second alternative would bypass the srid and date filter.
			whereClause += "(";
			
			//for fulfillment service requests created during service instance reservation 
			//or notification.
			//each fulfillment service request is related with a service deployment instance.
			whereClause += "(pmzhbssvctnrrid=0"
				+" and serviceinstanceid in (select pmzhbssvciid from pmzhbssvci where status in ("
				+" select value from synonymdomain where domainid='PMZHBSISTATUS' and maxvalue ='OPERATION'))"
				+")";
			
			// The first alternative covers rows without a topology node reservation record (id 0)
			// whose service instance status maps to OPERATION in the status domain. The second
			// alternative covers rows with a positive record id whose topology node is in CREATED
			// state.
			whereClause += " or ";
			
			//for fulfillment service requests created during virtual machine reservation
			//or notification
			//each fulfillment service request is related with a service instance topology reservation record
			//whose topology node is in CREATED state.
			whereClause += "(pmzhbssvctnrrid>0 and pmzhbssvctnrrid in "
					+ "(select pmzhbssvctnrrid from pmzhbssvctnrr "
					+ "where instancetopologynodeid in (select pmzhbwtnid from pmzhbwtn where pmzhbwtnid=instancetopologynodeid and instance_state='CREATED')))";
			
			// Closes the group opened before the two alternatives.
			whereClause+=")";
			
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "where clause="
					+ whereClause);

			// Opens a set on the scheduled-reservation object under a name ending in _1. The 1=1
			// placeholder is replaced by the setWhere call on the next line, before the set is
			// read.
			MboSetRemote srSet = scheduledReservationProvidedByEscalation.getMboSet(WASMBO.PMZHBRESSCHED.PMZHBRESSCHED.toString() + "_1", WASMBO.PMZHBRESSCHED.PMZHBRESSCHED.toString(), "1=1");
			srSet.setWhere(whereClause);

			// count() runs the query, so the number of due rows appears in the debug log before
			// the first one is read.
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "srSet.count()="+srSet.count() );
			// Only the first due row is handled per call; later rows wait for later escalation
			// runs. An empty result leaves no row to read, and the failure ends in the catch
			// block.
			CustomMboRemote scheduledReservation = (CustomMboRemote) srSet
					.getMbo(0);

			// pmzhbresschedid of the scheduled reservation

			srId = scheduledReservation.getInt(WASMBO.A_PMZHBRESSCHED.PMZHBRESSCHEDID
					.toString());
			srServiceInstanceId = scheduledReservation.getInt(WASMBO.A_PMZHBRESSCHED.SERVICEINSTANCEID
					.toString());
			srInstanceReservationRecordId = scheduledReservation.getInt(WASMBO.A_PMZHBRESSCHED.PMZHBSSVCIRRID
					.toString());
			srTopologyNodeReservationRecordId = scheduledReservation.getInt(WASMBO.A_PMZHBRESSCHED.PMZHBSSVCTNRRID
					.toString());
			srReservationNum = scheduledReservation.getString(WASMBO.A_PMZHBRESSCHED.RESERVATIONNUM
					.toString());
			srMgmtPlanNum = scheduledReservation.getString(WASMBO.A_PMZHBRESSCHED.MPNUM
					.toString());
			srReservationRecordStatus = scheduledReservation.getString(WASMBO.A_PMZHBRESSCHED.STATUS
					.toString());
			srServiceRequestTicketId = scheduledReservation.getString(WASMBO.A_PMZHBRESSCHED.SRID
					.toString());
			srReservationFulfillmentType = scheduledReservation.getString(WASMBO.A_PMZHBRESSCHED.TYPE
					.toString());
			srReservationDate = scheduledReservation.getDate(WASMBO.A_PMZHBRESSCHED.RESDATE
					.toString());
			srScheduledDate = scheduledReservation.getDate(WASMBO.A_PMZHBRESSCHED.SCHEDDATE
					.toString());
			srCurrentDate = scheduledReservation.getDate(WASMBO.A_PMZHBRESSCHED.CURRENTDATE
					.toString());
			srEstimatedDuration = scheduledReservation
					.getDouble(WASMBO.A_PMZHBRESSCHED.ESTDUR
							.toString());

			LogHelper.debugNote(LOGGER, CLASS, METHOD,"Scheduled Reservation Row Number=" + srId);
			LogHelper.debugNote(LOGGER, CLASS, METHOD,
					"Scheduled Reservation Service Deployment Instance Id="
							+ srServiceInstanceId);
			LogHelper.debugNote(LOGGER, CLASS, METHOD,
					"Scheduled Reservation Instance Reservation Record Id="
							+ srInstanceReservationRecordId);
			LogHelper.debugNote(LOGGER, CLASS, METHOD,
					"Scheduled Reservation Topology Node Reservation Record Id="
							+ srTopologyNodeReservationRecordId);
			LogHelper.debugNote(LOGGER, CLASS, METHOD,
					"Scheduled Reservation Record Status="
							+ srReservationRecordStatus);
			LogHelper.debugNote(LOGGER, CLASS, METHOD,
					"Scheduled Reservation Reservation Num="
							+ srReservationNum);
			LogHelper.debugNote(LOGGER, CLASS, METHOD,
					"Scheduled Reservation Management Plan Num="
							+ srMgmtPlanNum);
			LogHelper.debugNote(LOGGER, CLASS, METHOD,
					"Scheduled Reservation Estimated Duration="
							+ srEstimatedDuration);
			LogHelper.debugNote(LOGGER, CLASS, METHOD,
					"Scheduled Reservation Service Request Ticket Id="
							+ srServiceRequestTicketId);
			LogHelper.debugNote(LOGGER, CLASS, METHOD,
					"Scheduled Reservation Fulfillment Type="
							+ srReservationFulfillmentType);
			LogHelper.debugNote(LOGGER, CLASS, METHOD,
					"Scheduled Reservation Reservation Date=" + srReservationDate);
			LogHelper.debugNote(LOGGER, CLASS, METHOD,
					"Scheduled Reservation Scheduled Date=" + srScheduledDate);
			LogHelper.debugNote(LOGGER, CLASS, METHOD,
					"Scheduled Reservation Current Date=" + srCurrentDate);

			// compareTo equal to 0 is an exact, case-sensitive match. At most one of the three
			// flags can be true, and a type outside these three leaves all three false.
			boolean isInitialFulfillmentType = (srReservationFulfillmentType
					.compareTo(RESERVATION_FULFILLMENT_TYPE_INITIAL) == 0);

			boolean isNotifyFulfillmentType = (srReservationFulfillmentType
					.compareTo(RESERVATION_FULFILLMENT_TYPE_NOTIFY) == 0);
			
			boolean isDeprovisioningFulfillmentType = (srReservationFulfillmentType
					.compareTo(RESERVATION_FULFILLMENT_TYPE_DEPROVISION) == 0);

			// generate a new Service Request

			MboSetRemote serviceRequestSet = scheduledReservation
					.getMboSet("SR", "SR", "1=1");

			// Adds the new request to a set opened from the scheduled row.
			SRRemote serviceRequest = (SRRemote) serviceRequestSet
					.add();

			// The ticket id is read right after add, before any save. This same value is later
			// written into the reservation record's request id field.
			String newServiceRequestTicketId = serviceRequest
					.getString("TICKETID");
			LogHelper.debugNote(LOGGER, CLASS, METHOD,"New Service Request Ticket Id="
					+ newServiceRequestTicketId);

			// classification Id
			String classificationId = RDP_CLASSIFICATION.PMRDP_SR_RESSCHED.PMRDP_SR_RESSCHED
					.toString();
			LogHelper.debugNote(LOGGER, CLASS, METHOD,"use classification id="
					+ classificationId);

			// Looks up the classification structure by classification id. The row found supplies
			// both the structure id set on the request and the classification description used in
			// both descriptions.
			ClassStructureSetRemote csSet = (ClassStructureSetRemote) serviceRequest
					.getMboSet("CLASSSTRUCTURE", "CLASSSTRUCTURE", "1=1");
			csSet.setWhere("classificationid = '" + classificationId + "'");
			ClassStructure cs = (ClassStructure) csSet
					.getMbo(0);
			String classstructureId = cs.getString("classstructureid");
			LogHelper.debugNote(LOGGER, CLASS, METHOD,"corresponding classstructure id="
					+ classstructureId);

			// Both the structure id and the classification id are set on the request, so the two
			// values stay consistent with each other.
			serviceRequest.setValue("CLASSSTRUCTUREID",
					classstructureId);

			serviceRequest.setValue("CLASSIFICATIONID",
					classificationId);

			// look up the service deployment instance of the scheduled reservation

			MboSetRemote siSet = serviceRequest.getMboSet(SCMBO.PMZHBSSVCI.PMZHBSSVCI.toString(),
					SCMBO.PMZHBSSVCI.PMZHBSSVCI.toString(), "1=1");
			// Finds the service instance by the id taken from the scheduled row; the numeric id is
			// concatenated directly into the where clause.
			siSet.setWhere(SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID.toString() + " = "
					+ srServiceInstanceId);
			ServiceInstanceMboRemote serviceInstance = (ServiceInstanceMboRemote) siSet
					.getMbo(0);

			String serviceInstanceName = serviceInstance
					.getString(SCMBO.A_PMZHBSSVCI.NAME.toString());
			// This unique id, not the name, is what the SERVICEINSTANCEID spec attribute later
			// receives.
			long serviceInstanceId = serviceInstance.getUniqueIDValue(); 

			LogHelper.debugNote(LOGGER, CLASS, METHOD,"service instance name="
					+ serviceInstanceName);
			LogHelper.debugNote(LOGGER, CLASS, METHOD,"service instance id="
					+ serviceInstanceId);
			
			// Follows the instance's service definition relationship and uses its first row. The
			// definition number and revision are copied into spec attributes later.
			MboSetRemote sdSet = serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.SERVICEDEFINITION.toString());
			ServiceDefinitionMboRemote serviceDefinition = (ServiceDefinitionMboRemote)sdSet.getMbo(0);
			String serviceDefintionNum = serviceDefinition.getString(SCMBO.A_PMZHBSSVCD.SDNUM.toString());
			// Kept as a string here; it is parsed to a long only when the revision spec attribute
			// is filled, and a non-numeric value fails there.
			String serviceDefintionRev = serviceDefinition.getString(SCMBO.A_PMZHBSSVCD.DEFINITIONREVISION.toString());

			LogHelper.debugNote(LOGGER, CLASS, METHOD,"service definition num="
					+ serviceDefintionNum );
			LogHelper.debugNote(LOGGER, CLASS, METHOD,"service definition revision="
					+ serviceDefintionRev );

			//now the fulfillment management plan number for instance reservation,
			//topology node reservation records
			MboSetRemote iRRSet = serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.INSTANCE_RESERVATION_RECORD.toString());
			// Narrows the instance's reservation records to the one named by the scheduled row.
			// That record's start, notification and end plan numbers feed the plan choice when no
			// topology node record applies.
			iRRSet.setWhere(SCMBO.A_PMZHBSSVCIRR.PMZHBSSVCIRRID.toString() + " = " + srInstanceReservationRecordId); 
			ServiceInstanceReservationRecordMboRemote iRR = (ServiceInstanceReservationRecordMboRemote)iRRSet.getMbo(0);
			
			String iRRStartMgmtPlanNum = iRR.getString(SCMBO.A_PMZHBSSVCIRR.START_MANAGEMENT_PLAN_NUM.toString());
			String iRRNotifyMgmtPlanNum = iRR.getString(SCMBO.A_PMZHBSSVCIRR.NOTIF_MANAGEMENT_PLAN_NUM.toString());
			String iRREndMgmtPlanNum = iRR.getString(SCMBO.A_PMZHBSSVCIRR.END_MANAGEMENT_PLAN_NUM.toString());
			
			LogHelper.debugNote(LOGGER, CLASS, METHOD,"instance reservation record start management plan num="
					+ iRRStartMgmtPlanNum );
			LogHelper.debugNote(LOGGER, CLASS, METHOD,"instance reservation record notify management plan num="
					+ iRRNotifyMgmtPlanNum );
			LogHelper.debugNote(LOGGER, CLASS, METHOD,"instance reservation record end management plan num="
					+ iRREndMgmtPlanNum );
			
			// These stay 0 or null when the scheduled row has no topology node reservation record.
			// Later steps test them to decide whether to fill or delete node-specific spec
			// attributes.
			long topologyNodeId = 0;
			String vsname = null;
			TopologyNodeReservationRecordMboRemote tnRR = null;
			String tnRRStartMgmtPlanNum = null;
			String tnRRNotifyMgmtPlanNum = null;
			String tnRREndMgmtPlanNum = null;
			
			// A positive id matches the second alternative of the due-row query, which requires
			// pmzhbssvctnrrid above 0.
			if (srTopologyNodeReservationRecordId > 0){//topology node specific info exists
				MboSetRemote tnRRSet = serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.TOPOLOGY_NODE_RESERVATION_RECORDS.toString());
				tnRRSet.setWhere(SCMBO.A_PMZHBSSVCTNRR.PMZHBSSVCTNRRID.toString() + " = " + srTopologyNodeReservationRecordId); 
				// The node record is kept in tnRR because the new ticket id is written back to it
				// at the end.
				tnRR = (TopologyNodeReservationRecordMboRemote)tnRRSet.getMbo(0);

				tnRRStartMgmtPlanNum = tnRR.getString(SCMBO.A_PMZHBSSVCTNRR.START_MANAGEMENT_PLAN_NUM.toString());
				tnRRNotifyMgmtPlanNum = tnRR.getString(SCMBO.A_PMZHBSSVCTNRR.NOTIF_MANAGEMENT_PLAN_NUM.toString());
				tnRREndMgmtPlanNum = tnRR.getString(SCMBO.A_PMZHBSSVCTNRR.END_MANAGEMENT_PLAN_NUM.toString());
				
				LogHelper.debugNote(LOGGER, CLASS, METHOD,"topology node start management plan num="
						+ tnRRStartMgmtPlanNum );
				LogHelper.debugNote(LOGGER, CLASS, METHOD,"topology node notify management plan num="
						+ tnRRNotifyMgmtPlanNum );
				LogHelper.debugNote(LOGGER, CLASS, METHOD,"topology node end management plan num="
						+ tnRREndMgmtPlanNum );
				
				MboSetRemote tnSet = tnRR.getMboSet(SCMBO.R_PMZHBSSVCTNRR.INSTANCETOPOLOGYNODE.toString());
				// When the record has no related node, topologyNodeId stays 0 and vsname stays
				// null. The spec loop then deletes the node id attribute and leaves the name
				// untouched.
				if (tnSet!=null && tnSet.count() > 0){
					TopologyNodeMboRemote tn = (TopologyNodeMboRemote)tnSet.getMbo(0);
					topologyNodeId = tn.getUniqueIDValue();
					LogHelper.debugNote(LOGGER, CLASS, METHOD,"topology node id="
							+ topologyNodeId );
					//get the virtual server name that was bound to for the service instance
					//by looking at the spec that is related with the topology node.
					MboSetRemote tnSpecSet = tn.getMboSet(WASMBO.R_PMZHBWTN.PMZHBWTNSPEC.toString());
					// Only the spec row for the virtual server name attribute is wanted; its
					// alphanumeric value becomes vsname.
					tnSpecSet.setWhere("assetattrid='"+ RDP_CLASSIFICATION.A_PMRDP_SR_RESSCHED.PMRDPCLCVS_NAME.toString()+"'");
					if (tnSpecSet!=null && tnSpecSet.count() > 0){
						TopologyNodeSpecMboRemote tnSpec = (TopologyNodeSpecMboRemote)tnSpecSet.getMbo(0);
						vsname =  tnSpec.getString("alnvalue");
						LogHelper.debugNote(LOGGER, CLASS, METHOD,"virtual server name="
								+ vsname );
					}					
				}
			}

			// Stays null for any fulfillment type other than the three known ones. In that case
			// the short description begins with "null: ".
			String rrMgmtPlanNum = null;
			
			//determine the Management Plan number for the service request
			if (isInitialFulfillmentType || isNotifyFulfillmentType || isDeprovisioningFulfillmentType){
				//only applies to initial, notify and deprovisioning fulfillment types
				if (srTopologyNodeReservationRecordId  == 0){
					// The plan number comes from the instance record when no topology node record
					// applies, and from the node record otherwise. For example, DEPROVISION with
					// node record id 0 takes iRREndMgmtPlanNum, while NOTIFY with node record id 7
					// takes tnRRNotifyMgmtPlanNum; INITIAL falls through to the start plan number.
					rrMgmtPlanNum = isDeprovisioningFulfillmentType?iRREndMgmtPlanNum:(isNotifyFulfillmentType?iRRNotifyMgmtPlanNum:iRRStartMgmtPlanNum);
				}
				else{
					rrMgmtPlanNum = isDeprovisioningFulfillmentType?tnRREndMgmtPlanNum:(isNotifyFulfillmentType?tnRRNotifyMgmtPlanNum:tnRRStartMgmtPlanNum);
				}
				LogHelper.debugNote(LOGGER, CLASS, METHOD,"now set spec asset attribute id="
						+ RDP_CLASSIFICATION.A_PMRDP_SR_RESSCHED.PMRDPCLVSRV_MPNUM.toString()
						+ " to aln value="
						+ rrMgmtPlanNum);
			}

			//set short description of service request
			String desc = rrMgmtPlanNum+": "+cs.getString("classificationdesc");
			// A description of 120 characters is cut to its first 99. Any length of 100 or more
			// ends up with 99 characters.
			if (desc.length()>=100){
				desc = desc.substring(0, 99);//make sure not exceed 100 chars
			}
			serviceRequest.setValue("DESCRIPTION", desc, 3);
			
			//set long description of service request
			MboSetRemote mgmtPlanSet = serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.MANAGEMENTPLANS.toString());
			// Finds the chosen management plan among the instance's plans by its number, quoted as
			// a string. Its name, descriptions and number fill the long description.
			mgmtPlanSet.setWhere(SCMBO.A_PMZHBSMPLN.MPNUM.toString() + " = '" + rrMgmtPlanNum + "'");
			ManagementPlanMboRemote mgmtPlan =   (ManagementPlanMboRemote)mgmtPlanSet.getMbo(0);
			
			// The long text reads roughly "<classification description> for management plan with
			// name (N) and  description (D) and  long description (L) and  mpnum (M)".
			String ldesc = cs.getString("classificationdesc");
			ldesc += " for ";
			ldesc += "management plan with" ;
			ldesc +=  " name (" + mgmtPlan.getString(SCMBO.A_PMZHBSMPLN.NAME.toString()) + ")" ;
			ldesc +=  " and ";
			ldesc +=  " description (" + mgmtPlan.getString(SCMBO.A_PMZHBSMPLN.DESCRIPTION.toString()) + ")" ;
			ldesc +=  " and ";
			ldesc +=  " long description (" + mgmtPlan.getString(SCMBO.A_PMZHBSMPLN.DESCRIPTION_LONGDESCRIPTION.toString()) + ")" ;
			ldesc +=  " and ";
			ldesc +=  " mpnum (" + mgmtPlan.getString(SCMBO.A_PMZHBSMPLN.MPNUM.toString()) + ")" ;
			serviceRequest.setValue("DESCRIPTION_LONGDESCRIPTION", ldesc, 3);
						
			// The service instance requestor becomes both the reporter and the creator of the
			// request.
			serviceRequest.setValue("REPORTEDBYID",
					serviceInstance.getString(SCMBO.A_PMZHBSSVCI.REQUESTOR.toString()));

			// CREATEDBY is set with NOACCESSCHECK, needed because it is normally read-only.
			serviceRequest.setValue("CREATEDBY",
					serviceInstance.getString(SCMBO.A_PMZHBSSVCI.REQUESTOR.toString()),MboConstants.NOACCESSCHECK);

			// The request's target start is the reservation's scheduled date, not the time the
			// escalation runs.
			serviceRequest.setValue("TARGETSTART",
					srScheduledDate);

			// The commodity and commodity group are fixed values for every request this action
			// creates.
			serviceRequest.setValue("COMMODITY",
				"VSERVER");

			serviceRequest.setValue("COMMODITYGROUP",
					"SRVAUTOM");

			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Going to change the status of "
					+ "service request=" + newServiceRequestTicketId+" to "+"SRSTATUS=QUEUED");
			
			// The internal status QUEUED is translated to the site's external synonym value before
			// changeStatus, because the status field stores external values. The access check is
			// skipped, as for CREATEDBY.
			serviceRequest.changeStatus(MXServer.getMXServer()
					.getMaximoDD().getTranslator().toExternalDefaultValue(
							"SRSTATUS", "QUEUED", serviceRequest),
						MXServer.getMXServer().getDate(), "", MboConstants.NOACCESSCHECK);
			
			LogHelper.debugExit(LOGGER, CLASS, METHOD, "New status of service request="
					+ newServiceRequestTicketId+" is "+
					"SRSTATUS="+serviceRequest.getString("STATUS"));
						
			// The transaction comes from the record passed in. It is stored in mboTransaction so
			// that the catch block can roll it back if a later step fails.
			mboTransaction = mbo.getMXTransaction();
			// The save happens before the spec loop. Spec rows are read from the SRSPECCLASS
			// relationship only after this point.
			mboTransaction.save();

			// Logs the customer value as it stands after the save, under the label setCustomer
			// rather than the method name.
			LogHelper.debugNote(LOGGER, CLASS, "setCustomer",
					"after save serviceRequestCustomer = "+serviceRequest.getString("PLUSPCUSTOMER"));

			MboSetRemote serviceRequestSpecSet = serviceRequest
					.getMboSet("SRSPECCLASS");
			// Counts the spec rows once; the loop then visits each one by index and matches its
			// attribute id against the known attributes.
			int numOfSpecAttrs = serviceRequestSpecSet.count();

			LogHelper.debugNote(LOGGER, CLASS, METHOD,"numOfSpecAttrs=" + numOfSpecAttrs);

			for (int i = 0; i < numOfSpecAttrs; i++) {
				MboRemote serviceRequestSpec = serviceRequestSpecSet
						.getMbo(i);
				String assetAttrId = serviceRequestSpec
						.getString("ASSETATTRID");
				String alnValue = serviceRequestSpec.getString("ALNVALUE");
				// Read only for the debug log below. A row whose attribute id matches none of the
				// branches is left as it is.
				Double numValue = serviceRequestSpec.getDouble("NUMVALUE");

				LogHelper.debugNote(LOGGER, CLASS, METHOD,"ASSETATTRID=" + assetAttrId);
				LogHelper.debugNote(LOGGER, CLASS, METHOD,"ALNVALUE=" + alnValue);
				LogHelper.debugNote(LOGGER, CLASS, METHOD,"NUMVALUE=" + numValue);

				// The person group attribute is cleared to null rather than copied from anywhere.
				if (RDP_CLASSIFICATION.A_PMRDP_SR_RESSCHED.PMRDPCLCPR_PERSONGROUP
						.toString().compareTo(assetAttrId) == 0) {
					LogHelper.debugNote(LOGGER, CLASS, METHOD, "now set spec asset attribute id="
							+ RDP_CLASSIFICATION.A_PMRDP_SR_RESSCHED.PMRDPCLCPR_PERSONGROUP
									.toString()
							+ " to aln value="
							+ null);
					serviceRequestSpec.setValue("ALNVALUE",
							(String) null);

				} else if (RDP_CLASSIFICATION.A_PMRDP_SR_RESSCHED.PMRDPCLCPR_SERVICEDEFINITIONNUM
						.toString().compareTo(assetAttrId) == 0) {
					LogHelper.debugNote(LOGGER, CLASS, METHOD,"now set spec asset attribute id="
									+ RDP_CLASSIFICATION.A_PMRDP_SR_RESSCHED.PMRDPCLCPR_SERVICEDEFINITIONNUM
											.toString()
									+ " to aln value="
									+ serviceDefintionNum );
					serviceRequestSpec.setValue("ALNVALUE",
							serviceDefintionNum);

				} else if (RDP_CLASSIFICATION.A_PMRDP_SR_RESSCHED.PMRDPCLCPR_SERVICEDEFINITIONREVISION
						.toString().compareTo(assetAttrId) == 0) {
					LogHelper.debugNote(LOGGER, CLASS, METHOD, "now set spec asset attribute id="
									+ RDP_CLASSIFICATION.A_PMRDP_SR_RESSCHED.PMRDPCLCPR_SERVICEDEFINITIONREVISION
											.toString()
									+ " to num value="
									+ serviceDefintionRev);
					// The revision string is parsed here. A value such as "3" stores 3, while a
					// non-numeric revision throws and ends in the catch block.
					serviceRequestSpec.setValue("NUMVALUE",
							new Long(serviceDefintionRev).longValue());
				} else if (RDP_CLASSIFICATION.A_PMRDP_SR_RESSCHED.PMRDPCLCPR_SERVICEINSTANCEID
						.toString().compareTo(assetAttrId) == 0) {
					LogHelper.debugNote(LOGGER, CLASS, METHOD,"now set spec asset attribute id="
									+ RDP_CLASSIFICATION.A_PMRDP_SR_RESSCHED.PMRDPCLCPR_SERVICEINSTANCEID
											.toString()
									+ " to num value="
									+ serviceInstanceId );
					// Stores the instance's unique id, read earlier with getUniqueIDValue.
					serviceRequestSpec.setValue("NUMVALUE", serviceInstanceId);
				} else if (RDP_CLASSIFICATION.A_PMRDP_SR_RESSCHED.PMRDPCLCPR_PROJECTNAME
						.toString().compareTo(assetAttrId) == 0) {
					LogHelper.debugNote(LOGGER, CLASS, METHOD,
							"now set spec asset attribute id="
									+ RDP_CLASSIFICATION.A_PMRDP_SR_RESSCHED.PMRDPCLCPR_PROJECTNAME
											.toString()
									+ " to aln value=" + serviceInstanceName);
					serviceRequestSpec.setValue("ALNVALUE",
							serviceInstanceName);
				} else if (RDP_CLASSIFICATION.A_PMRDP_SR_RESSCHED.PMRDPCLVSRV_MPNUM
						.toString().compareTo(assetAttrId) == 0) {
					//only applies to initial, notify and deprovisioning fulfillment types
					if (isInitialFulfillmentType || isNotifyFulfillmentType || isDeprovisioningFulfillmentType){
						LogHelper.debugNote(LOGGER, CLASS, METHOD,
								"now set spec asset attribute id="
										+ RDP_CLASSIFICATION.A_PMRDP_SR_RESSCHED.PMRDPCLVSRV_MPNUM
												.toString()
										+ " to aln value=" + rrMgmtPlanNum);
						// Filled only for the three known fulfillment types. For any other type
						// the spec keeps whatever value it already had.
						serviceRequestSpec.setValue("ALNVALUE",
								rrMgmtPlanNum);
					}
				} else if (RDP_CLASSIFICATION.A_PMRDP_SR_RESSCHED.PMRDPCLCVS_NAME
						.toString().compareTo(assetAttrId) == 0) {
					//only applies to topology node specific info
					if (srTopologyNodeReservationRecordId > 0 && vsname!=null){
						LogHelper.debugNote(LOGGER, CLASS, METHOD,
								"now set spec asset attribute id="
										+ RDP_CLASSIFICATION.A_PMRDP_SR_RESSCHED.PMRDPCLCVS_NAME
												.toString()
										+ " to aln value=" + vsname);
						// Set only for rows with a topology node record and a found name spec;
						// otherwise the existing value is kept.
						serviceRequestSpec.setValue("ALNVALUE",
								vsname);	
					}
				} else if (RDP_CLASSIFICATION.A_PMRDP_SR_RESSCHED.PMRDPCLCVS_VSNODEID
						.toString().compareTo(assetAttrId) == 0) {
					//only applies to topology node specific info
					if (srTopologyNodeReservationRecordId > 0 && topologyNodeId>0){//its valid
						LogHelper.debugNote(LOGGER, CLASS, METHOD,
								"now set spec asset attribute id="
										+ RDP_CLASSIFICATION.A_PMRDP_SR_RESSCHED.PMRDPCLCVS_NAME
												.toString()
										+ " to aln value=" + "CANPROJECT");
						// The node's unique id is stored as the numeric value. The log line above
						// names the server-name attribute and a fixed text, not this attribute and
						// value.
						serviceRequestSpec.setValue("NUMVALUE",
								topologyNodeId);	
					}
					else{//not valid, it may be an invalid number, for example 0
						// Without a valid node id (for example 0 when the node record is absent or
						// has no node), this spec row is deleted instead of left empty.
						serviceRequestSpec.delete();
					}
				}
			}
			
			//update fulfillment request id to instance reservation records or topology node reservation record
			if (isInitialFulfillmentType || isNotifyFulfillmentType || isDeprovisioningFulfillmentType){
				// The new ticket id goes to the same record that supplied the plan number: the
				// instance record when the node record id is 0, the node record otherwise. For
				// example, NOTIFY with node record id 0 sets the instance record's notification
				// request id field.
				if (srTopologyNodeReservationRecordId  == 0){
					// Within each record, the type picks the field: DEPROVISION sets the end
					// field, NOTIFY the notification field, and INITIAL the start field.
					if (isDeprovisioningFulfillmentType){
						LogHelper.debugNote(LOGGER, CLASS, METHOD, "now set attribute=" 
								+ SCMBO.A_PMZHBSSVCIRR.END_RES_SERVICEREQUESTID.toString()
								+" of instance reservation record="
								+iRR.getUniqueIDValue()
								+" to value=" 
								+ newServiceRequestTicketId );
						iRR.setValue(SCMBO.A_PMZHBSSVCIRR.END_RES_SERVICEREQUESTID.toString(), newServiceRequestTicketId);
					}
					else if (isNotifyFulfillmentType){
						LogHelper.debugNote(LOGGER, CLASS, METHOD, "now set attribute=" 
								+ SCMBO.A_PMZHBSSVCIRR.NOTIF_RES_SERVICEREQUESTID.toString()
								+" of instance reservation record="
								+iRR.getUniqueIDValue() 
								+" to value=" 
								+ newServiceRequestTicketId );
						iRR.setValue(SCMBO.A_PMZHBSSVCIRR.NOTIF_RES_SERVICEREQUESTID.toString(), newServiceRequestTicketId);
					}
					else{
						LogHelper.debugNote(LOGGER, CLASS, METHOD, "now set attribute=" 
								+ SCMBO.A_PMZHBSSVCIRR.START_RES_SERVICEREQUESTID.toString()
								+" of instance reservation record="
								+iRR.getUniqueIDValue()
								+" to value=" 
								+ newServiceRequestTicketId );
						iRR.setValue(SCMBO.A_PMZHBSSVCIRR.START_RES_SERVICEREQUESTID.toString(), newServiceRequestTicketId);
					}
				}
				else{
					// tnRR was loaded only when the node record id is positive. That is exactly
					// the condition for taking this branch.
					if (isDeprovisioningFulfillmentType){
						LogHelper.debugNote(LOGGER, CLASS, METHOD, "now set attribute=" 
								+ SCMBO.A_PMZHBSSVCTNRR.END_RES_SERVICEREQUESTID.toString()
								+" of topology node reservation record="
								+ tnRR.getUniqueIDValue()
								+" to value=" 
								+ newServiceRequestTicketId );
						tnRR.setValue(SCMBO.A_PMZHBSSVCTNRR.END_RES_SERVICEREQUESTID.toString(), newServiceRequestTicketId);
					}
					else if (isNotifyFulfillmentType){
						LogHelper.debugNote(LOGGER, CLASS, METHOD, "now set attribute=" 
								+ SCMBO.A_PMZHBSSVCTNRR.NOTIF_RES_SERVICEREQUESTID.toString()
								+" of topology node reservation record="
								+ tnRR.getUniqueIDValue()
								+" to value=" 
								+ newServiceRequestTicketId );
						tnRR.setValue(SCMBO.A_PMZHBSSVCIRR.NOTIF_RES_SERVICEREQUESTID.toString(), newServiceRequestTicketId);
					}
					else{
					LogHelper.debugNote(LOGGER, CLASS, METHOD, "now set attribute=" 
							+ SCMBO.A_PMZHBSSVCTNRR.START_RES_SERVICEREQUESTID.toString()
							+" of topology node reservation record="
							+ tnRR.getUniqueIDValue()
							+" to value=" 
							+ newServiceRequestTicketId );
						tnRR.setValue(SCMBO.A_PMZHBSSVCIRR.START_RES_SERVICEREQUESTID.toString(), newServiceRequestTicketId);
					}
				}
			}

		} catch (Throwable t) {
			// Throwable is caught, so runtime errors such as a missing row or a bad number are
			// handled here too. The full cause is logged.
			LogHelper.logException(LOGGER, CLASS,
					"Failed to create service request by escalation acion in "
							+ CLASS.getName() + "." + METHOD
							+ ".", t);
			// mboTransaction is set only once the save step is reached, so a failure before that
			// point skips the rollback.
			if (mboTransaction != null) {
				mboTransaction.rollback();
			}

			// Rethrows as an application exception under the ctjzh group with key CTJZH7712E. The
			// class, method and cause text are its message arguments, and the original throwable
			// is kept as the cause.
			throw new MXApplicationException("ctjzh", "CTJZH7712E", new Object[] { CLASS, METHOD, t.toString() }, t);
		}
	}

}
