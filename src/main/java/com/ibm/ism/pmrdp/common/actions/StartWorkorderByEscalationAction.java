/*
 * Runs on a service request to start the matching work order workflow. It first stops if a
 * landscape work order already links to this ticket. It then reads the management plan number from
 * the classification and collects project, group, description, service definition, plan override
 * and service instance values from the request's spec attributes. With an instance id that has a
 * reservation record, it starts the fulfillment workflow. Otherwise it requires a project name,
 * finds a service definition or instance, picks the management plan with the matching number and
 * starts instantiation or modify depending on that plan's initial flag.
 */
package com.ibm.ism.pmrdp.common.actions;

import com.ibm.ism.pmrdp.app.generated.RDP_CLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.common.actions.WorkorderHelper;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanMboRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceDefinitionMboSetRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboSetRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceReservationRecordMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.ClassStructure;
import psdi.app.assetcatalog.ClassStructureSet;
import psdi.app.ticket.SRRemote;
import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Keeps no instance state, so each call of applyCustomAction works only on the record and lookups
 * it is given.
 */
public class StartWorkorderByEscalationAction implements ActionCustomClass {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Class and logger category passed to every LogHelper call so trace output can be filtered to
	 * this action.
	 */
	private static final Class CLASS = StartWorkorderByEscalationAction.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	
	/**
	 * The params array is not read. The mbo must be a service request, because it is cast to
	 * SRRemote immediately and any other type raises ClassCastException. Validation failures write
	 * a message to the request's work log and return normally, while a missing management plan
	 * throws.
	 */
	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
		final String METHOD = "applyCustomAction";
		LogHelper.debugEntry(LOGGER,CLASS,METHOD,"");
		
		SRRemote serviceRequest = (SRRemote) mbo; 
		
		String srProjectName = null;
		String srPersonGroup = null;
		String srDescription = null;
		String srServiceDefinitionNum = null;
		// Stays "1" unless a spec row supplies a positive revision, so service definition lookups
		// always have a revision to filter on.
		String srServiceDefinitionRev = "1"; // default
		String srServiceInstanceId = null;
		String srMgmtPlanNum = null;
		String siRRId = null;
		
		String srId = null;
		srId = serviceRequest.getString("TICKETID");
		String srClass = serviceRequest.getString("CLASS");
		String srStatus = serviceRequest.getString("STATUS");
		String srStatusDate = serviceRequest.getString("STATUSDATE");
		String srOwner = serviceRequest.getString("OWNER");
		String srReportedById = serviceRequest.getString("REPORTEDBYID");
		String srAffectedPersonId = serviceRequest.getString("AFFECTEDPERSONID");
		String srClassStructureId = serviceRequest.getString("CLASSSTRUCTUREID");
		
		// With these values, check if a work order already exists...

		MboSetRemote lswos = serviceRequest.getMboSet(WASMBO.PMZHBWLSWO.PMZHBWLSWO.toString(), WASMBO.PMZHBWLSWO.PMZHBWLSWO.toString(), "1=1");
		// The landscape work order table is matched on the external value that the TKCLASS domain
		// maps to the internal class "SR", not on the literal "SR".
		String srTicketClass = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("TKCLASS", "SR", serviceRequest);
		
		// The ticket id and class are bound through SqlFormat placeholders, so their values are
		// typed and quoted for the attributes they compare against.
		SqlFormat sqlFormat = new SqlFormat(WASMBO.A_PMZHBWLSWO.SRTICKETID.toString() + "=:1 and " + WASMBO.A_PMZHBWLSWO.SRTICKETCLASS.toString() + "=:2" );
		sqlFormat.setObject(1, WASMBO.PMZHBWLSWO.PMZHBWLSWO.toString(), WASMBO.A_PMZHBWLSWO.SRTICKETID.toString(), srId);
		sqlFormat.setObject(2, WASMBO.PMZHBWLSWO.PMZHBWLSWO.toString(), WASMBO.A_PMZHBWLSWO.SRTICKETCLASS.toString(), srTicketClass);
		String where = sqlFormat.format();
		LogHelper.debugNote(LOGGER,CLASS,METHOD,"where=" + where);
		
		lswos.setWhere(where);
		// reset re-runs the query so the new where clause takes effect before count reads it.
		lswos.reset();
		
		int lswoscount = lswos.count();
		LogHelper.debugNote(LOGGER,CLASS,METHOD,"lswoscount=" + lswoscount);
		// Any existing work order blocks this action; only the first one's WONUM is reported in
		// message CTJZH2140E.
		if (lswoscount > 0) {
			// This SR already has a LSWO. Do nothing (error).
			MboRemote lswo = lswos.getMbo(0);
			String lswonum = lswo.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString());
			LogHelper.debugNote(LOGGER,CLASS,METHOD,"Landscape Workorder=" + lswonum + " already exists for service request=" + srId);
			WorkorderHelper.addMessagesToServiceRequestWorkLog("CTJZH2140E", new Object[] {srId, lswonum}, serviceRequest);
			return;
		}
		
		// Without a class structure the classification, and the plan number derived from it,
		// cannot be resolved.
		if(StringUtil.isEmpty(srClassStructureId)) {
			LogHelper.debugNote(LOGGER,CLASS,METHOD,"Service Request attribute " + "CLASSSTRUCTUREID" + " must not be empty");
			WorkorderHelper.addMessagesToServiceRequestWorkLog("CTJZH8278E", new Object[] {srId, "CLASSSTRUCTUREID"}, serviceRequest);
			return;
		}
		ClassStructureSet csSet = (ClassStructureSet) mbo.getMboSet("CLASSSTRUCTURE", "CLASSSTRUCTURE","1=1");
		// The id is concatenated into the clause, so getSQLString escapes it first.
		csSet.setWhere( "classstructureid = '" + SqlFormat.getSQLString(srClassStructureId) + "'");
		ClassStructure cs = (ClassStructure) csSet.getMbo(0);
		String srClassificationId = cs.getString("CLASSIFICATIONID");
		
		if(StringUtil.isEmpty(srClassificationId)) {
			LogHelper.debugNote(LOGGER,CLASS,METHOD,"Service Request attribute " + "CLASSIFICATIONID" + " must not be empty");
			WorkorderHelper.addMessagesToServiceRequestWorkLog("CTJZH8278E", new Object[] {srId, "CLASSIFICATIONID"}, serviceRequest);
			return;
		}
		// Get management plan num from the classification
		//
		srMgmtPlanNum = srClassificationId.substring(srClassificationId.lastIndexOf("_") +1 );
		
		MboSetRemote serviceRequestSpecSet = serviceRequest.getMboSet("SRSPECCLASS");
		// count is used as the loop bound; getSize is logged only for comparison.
		int numOfSpecAttrs = serviceRequestSpecSet.count();
		LogHelper.debugNote(LOGGER,CLASS,METHOD,"serviceRequestSpecSet.getSize()=" + serviceRequestSpecSet.getSize());
		LogHelper.debugNote(LOGGER,CLASS,METHOD,"numOfSpecAttrs=" + numOfSpecAttrs);
		// Each spec row is matched by ASSETATTRID against the known attribute names. Unknown
		// attributes are ignored, and a later row with the same attribute overwrites an earlier
		// one.
		for (int i = 0; i < numOfSpecAttrs; i++) {
			MboRemote serviceRequestSpec = serviceRequestSpecSet.getMbo(i);
			String assetAttrId = serviceRequestSpec.getString("ASSETATTRID");
			String alnValue = serviceRequestSpec.getString("ALNVALUE");
			Double numValue = serviceRequestSpec.getDouble("NUMVALUE");
			LogHelper.debugNote(LOGGER,CLASS,METHOD,"ASSETATTRID=" + assetAttrId);
			LogHelper.debugNote(LOGGER,CLASS,METHOD,"ALNVALUE=" + alnValue);
			LogHelper.debugNote(LOGGER,CLASS,METHOD,"NUMVALUE=" + numValue);
			if (RDP_CLASSIFICATION.A_PMRDP_SR_NEWPROJECT.PMRDPCLCPR_PROJECTNAME.toString().compareTo(assetAttrId) == 0) {
				srProjectName = alnValue;
			} else if (RDP_CLASSIFICATION.A_PMRDP_SR_NEWPROJECT.PMRDPCLCPR_PERSONGROUP.toString().compareTo(assetAttrId) == 0) {
				srPersonGroup = alnValue;
			} else if (RDP_CLASSIFICATION.A_PMRDP_SR_NEWPROJECT.PMRDPCLCPR_DESCRIPTION.toString().compareTo(assetAttrId) == 0) {
				srDescription = alnValue;
			} else if (RDP_CLASSIFICATION.A_PMRDP_SR_NEWPROJECT.PMRDPCLCPR_SERVICEDEFINITIONNUM.toString().compareTo(assetAttrId) == 0) {
				srServiceDefinitionNum = alnValue;
			} else if (RDP_CLASSIFICATION.A_PMRDP_SR_NEWPROJECT.PMRDPCLCPR_SERVICEDEFINITIONREVISION.toString().compareTo(assetAttrId) == 0) {
				if (numValue != null) { // If the value was not empty in SR
					// NUMVALUE is truncated to a long: 2.7 becomes "2", while 0 or a negative
					// value leaves the default "1".
					Long srServiceDefinitionRevLong = numValue.longValue();
					LogHelper.debugNote(LOGGER,CLASS,METHOD,"srServiceDefinitionRevLong=" + srServiceDefinitionRevLong);
					if (srServiceDefinitionRevLong > 0) {
						srServiceDefinitionRev = srServiceDefinitionRevLong.toString();
					}
				}
			} else if (RDP_CLASSIFICATION.A_PMRDP_SR_NEWPROJECT.PMRDPCLVSRV_MPNUM.toString().compareTo(assetAttrId) == 0) {
				// Override management plan. If it is empty, ignore the override attribute value.
				if (!StringUtil.isEmpty(alnValue)) {
					// A non-empty override replaces the plan number derived from the
					// classification, whatever order the rows come in.
					srMgmtPlanNum = alnValue;
				}
			} else if (RDP_CLASSIFICATION.A_PMRDP_SR_MODSERVER.PMRDPCLCPR_SERVICEINSTANCEID.toString().compareTo(assetAttrId) == 0) {
				if (numValue != null) { // If the value was not empty in SR
					Long srServiceInstanceIdLong = numValue.longValue();
					LogHelper.debugNote(LOGGER,CLASS,METHOD,"srServiceInstanceIdLong=" + srServiceInstanceIdLong);
					if (srServiceInstanceIdLong > 0) {
						// Only positive ids are kept, so zero or negative leaves the instance id
						// null and the request is treated as having no instance.
						srServiceInstanceId = srServiceInstanceIdLong.toString();
					}
				}
			}
		}
		if (!StringUtil.isEmpty(srServiceInstanceId)) {
			// Check if valid service instance id
			//
			ServiceInstanceMboSetRemote serviceInstanceSet = (ServiceInstanceMboSetRemote) serviceRequest.getMboSet(SCMBO.PMZHBSSVCI.PMZHBSSVCI.toString(),SCMBO.PMZHBSSVCI.PMZHBSSVCI.toString(), "1=1");
			// The id is the decimal text of a positive long, so it is inserted into the where
			// clause unquoted.
			serviceInstanceSet.setWhere(SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID.toString() + " = " + srServiceInstanceId);
			ServiceInstanceMboRemote serviceInstance = (ServiceInstanceMboRemote) serviceInstanceSet.getMbo(0);
			// An unknown id or an instance without reservation records leaves siRRId null, which
			// sends the request down the legacy branch below.
			if (serviceInstance != null) {
				MboSetRemote siRRSet = serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.INSTANCE_RESERVATION_RECORD.toString());
				// Get the InstanceReservationRecord
				//
				if (siRRSet.count() > 0) {
					ServiceInstanceReservationRecordMboRemote siRR = (ServiceInstanceReservationRecordMboRemote) siRRSet.getMbo(0);
					// Only the first reservation record is used, even if there are several.
					siRRId = String.valueOf(siRR.getUniqueIDValue());
				}
			}
		}
		
		LogHelper.debugNote(LOGGER,CLASS,METHOD,"Service Request (Ticket) Id=" + srId);
		LogHelper.debugNote(LOGGER,CLASS,METHOD,"Service Request (Ticket) Class=" + srClass);
		LogHelper.debugNote(LOGGER,CLASS,METHOD,"Service Request (Ticket) Description=" + srDescription);
		LogHelper.debugNote(LOGGER,CLASS,METHOD,"Service Request (Ticket) Status=" + srStatus);
		LogHelper.debugNote(LOGGER,CLASS,METHOD,"Service Request (Ticket) Status Date=" + srStatusDate);
		LogHelper.debugNote(LOGGER,CLASS,METHOD,"Service Request (Ticket) Service Owner=" + srOwner);
		LogHelper.debugNote(LOGGER,CLASS,METHOD,"Service Request (Ticket) Service Reporter(ReportedBy)=" + srReportedById);
		LogHelper.debugNote(LOGGER,CLASS,METHOD,"Service Request (Ticket) Service Requestor(AffectedPerson)=" + srAffectedPersonId);
		LogHelper.debugNote(LOGGER,CLASS,METHOD,"Service Request (Ticket) Class Structure Id=" + srClassStructureId);
		LogHelper.debugNote(LOGGER,CLASS,METHOD,"Service Request (Ticket) Classification Id=" + srClassificationId);
		LogHelper.debugNote(LOGGER,CLASS,METHOD,"Service Request (Ticket) Project Name=" + srProjectName);
		LogHelper.debugNote(LOGGER,CLASS,METHOD,"Service Request (Ticket) Service Definition Num=" + srServiceDefinitionNum);
		LogHelper.debugNote(LOGGER,CLASS,METHOD,"Service Request (Ticket) Service Definition Revision=" + srServiceDefinitionRev);
		LogHelper.debugNote(LOGGER,CLASS,METHOD,"Service Request (Ticket) Service Deployment Instance Id=" + srServiceInstanceId);
		LogHelper.debugNote(LOGGER,CLASS,METHOD,"Service Request (Ticket) Referenced Instance Reservation Record=" + siRRId); 
		LogHelper.debugNote(LOGGER,CLASS,METHOD,"Service Request (Ticket) Management Plan Num=" + srMgmtPlanNum); 
		
		
		// Fulfillment needs both an instance id and a reservation record. Every other case goes
		// through the project-name checks and plan selection below.
		if (!StringUtil.isEmpty(srServiceInstanceId) && siRRId != null) {
			new WorkorderHelper().startFulfillmentWorkflow(
					srServiceInstanceId,
					srProjectName,
					srAffectedPersonId,
					srPersonGroup,
					srReportedById,
					srDescription,
					srMgmtPlanNum,
					serviceRequest,
					serviceRequestSpecSet
					);
		} else {
			// The legacy workflows require a project name; a missing one is reported with the
			// attribute name in the message.
			if(StringUtil.isEmpty(srProjectName)) {
				LogHelper.debugNote(LOGGER,CLASS,METHOD,"Service Request classification attribute " +
							RDP_CLASSIFICATION.A_PMRDP_SR_NEWPROJECT.PMRDPCLCPR_PROJECTNAME.toString() + " must not be empty");
				WorkorderHelper.addMessagesToServiceRequestWorkLog("CTJZH8279E",
						new Object[] {srId, RDP_CLASSIFICATION.A_PMRDP_SR_NEWPROJECT.PMRDPCLCPR_PROJECTNAME.toString()},
						serviceRequest);
				return;
			}
			
			MboRemote contextService = null;
			
			// With no instance id the context is the service definition given by SDNUM and
			// revision. With an id (an instance without a reservation record, or an unknown id)
			// the instance is looked up again.
			if(StringUtil.isEmpty(srServiceInstanceId)) {
				// Check if valid service definition
				//
				ServiceDefinitionMboSetRemote sdSet = (ServiceDefinitionMboSetRemote) serviceRequest.getMboSet(SCMBO.PMZHBSSVCD.PMZHBSSVCD.toString(),SCMBO.PMZHBSSVCD.PMZHBSSVCD.toString(), "1=1");
				String whereClause = SCMBO.A_PMZHBSSVCD.SDNUM.toString() + " = '" + SqlFormat.getSQLString(srServiceDefinitionNum) + "'";
				whereClause += " and " + SCMBO.A_PMZHBSSVCD.DEFINITIONREVISION.toString() + " = " + srServiceDefinitionRev;
				LogHelper.debugNote(LOGGER,CLASS,METHOD,"Filter service definitions by the following criteria: " + whereClause);
				sdSet.setWhere(whereClause);
				
				contextService = sdSet.getMbo(0);
			} else {
				// Check if valid service instance
				//
				ServiceInstanceMboSetRemote serviceInstanceSet = (ServiceInstanceMboSetRemote) serviceRequest.getMboSet(SCMBO.PMZHBSSVCI.PMZHBSSVCI.toString(),SCMBO.PMZHBSSVCI.PMZHBSSVCI.toString(), "1=1");
				serviceInstanceSet.setWhere(SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID.toString() + " = " + srServiceInstanceId);
				contextService = serviceInstanceSet.getMbo(0);
			}
			
			// The message names whichever attribute drove the failed lookup: the definition number
			// or the instance id.
			if (contextService == null) {
				String attrName = StringUtil.isEmpty(srServiceInstanceId)
						? RDP_CLASSIFICATION.A_PMRDP_SR_NEWPROJECT.PMRDPCLCPR_SERVICEDEFINITIONNUM.toString()
						: RDP_CLASSIFICATION.A_PMRDP_SR_MODSERVER.PMRDPCLCPR_SERVICEINSTANCEID.toString();
				LogHelper.debugNote(LOGGER,CLASS,METHOD,"No service found for service request classification attribute " + attrName);
				WorkorderHelper.addMessagesToServiceRequestWorkLog("CTJZH8279E", new Object[] {srId, attrName}, serviceRequest);
				return;
			}
			
			// Check if a initial mgnt plan and start instantiation workflow
			//
			MboSetRemote managementPlanSet = contextService.getMboSet(SCMBO.R_PMZHBSSVCI.MANAGEMENTPLANS.toString());
			ManagementPlanMboRemote foundManagementPlan = null;
			int count = managementPlanSet.count();
			// Every plan is scanned, and the last one whose MPNUM equals srMgmtPlanNum wins.
			// Earlier matches are replaced after an error note is logged.
			for(int i = 0; i < count; i++) {
				
				ManagementPlanMboRemote managementPlan = (ManagementPlanMboRemote) managementPlanSet.getMbo(i);
				String mpnum = managementPlan.getString("MPNUM");
				LogHelper.debugNote(LOGGER,CLASS,METHOD,"MPNUM=" + mpnum);
				if(srMgmtPlanNum.compareTo(mpnum) == 0) {
					if(foundManagementPlan != null) {
						LogHelper.errorNote(CLASS,METHOD,"Note more than one " + "Initial Provisioning Workflow are supported. " + "Choosing last.");
					}
					
					foundManagementPlan = managementPlan;
				}
			}
			
			// Unlike the checks above, a missing plan throws CTJZH0007E instead of writing to the
			// work log, so the caller receives the failure.
			if(foundManagementPlan == null) {
				LogHelper.errorNote(LOGGER,CLASS,METHOD,
						"Management Plan (" + srMgmtPlanNum +  ") not found.");
				throw new PmZhbApplicationException("pmzhb","CTJZH0007E_NO_MGMT_PLAN_FOUND",new Object[] { srMgmtPlanNum });
			}
			
			// The initial flag chooses the workflow: initial plans instantiate from the definition
			// number and revision, others modify the instance identified by srServiceInstanceId.
			boolean isManagementPlanInitial = foundManagementPlan.getBoolean(SCMBO.A_PMZHBSMPLN.IS_INITIAL.toString());
			LogHelper.debugNote(LOGGER,CLASS,METHOD,"SR management plan is initial=" + isManagementPlanInitial);
			
			if(isManagementPlanInitial) {
				new WorkorderHelperLegacy().startInstantiationWorkflow(srServiceDefinitionNum, srServiceDefinitionRev, srProjectName, srAffectedPersonId, srPersonGroup, srReportedById,
						srDescription, srMgmtPlanNum, serviceRequest, serviceRequestSpecSet);
			} else {
				new WorkorderHelperLegacy().startModifyWorkflow(srServiceInstanceId, srProjectName, srAffectedPersonId, srPersonGroup, srReportedById,
						srDescription, srMgmtPlanNum, serviceRequest, serviceRequestSpecSet);
			}
		}

		// Reads STATUS after the workflow call, so the log shows any status change the helper made
		// to the request.
		LogHelper.debugExit(LOGGER,CLASS,METHOD,"New status of service request=" + srId + " is SRSTATUS=" + serviceRequest.getString("STATUS"));
	}
}
