/*
 * Turns a service request into a landscape workorder and starts the work behind it. That work is
 * either a generated wrapper job plan that deploys an update package, or the workflow process
 * named by a service instance's management plan. Both instance entry points get a new workorder
 * from the landscape workorder service and link it back to the request as a follow-up related
 * record. They then fill the workorder's classification and spec values, copy the request's spec
 * attributes into its input containers, and start the job plan or workflow. Runs that stop early
 * write a work log entry and move the request to a failed status through the static work log
 * helpers, which other code can also call. The remaining static methods find or add spec rows on a
 * classified record and read integer spec values by attribute id.
 */
package com.ibm.ism.pmzhb.common.actions;

import com.ibm.ism.pmzhb.app.generated.COMMONCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.SUMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.common.SpecAttribute;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.common.mbo.InputContainerMboRemote;
import com.ibm.ism.pmzhb.common.mbo.InputContainerMboSetRemote;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanMboRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceDefinitionMboRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboSetRemote;
import com.ibm.ism.pmzhb.sc.app.util.LogEntryHelper;
import com.ibm.ism.pmzhb.sc.status.ManagementPlanStatusHandler;
import com.ibm.ism.pmzhb.su.mbo.UpdatePackageDeploymentMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboSetRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderServiceRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyInstantiationRecordMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

import psdi.app.assetcatalog.SpecificationMboRemote;
import psdi.app.jobplan.JobPlanRemote;
import psdi.app.jobplan.JobPlanSetRemote;
import psdi.app.jobplan.JobTaskRemote;
import psdi.app.jobplan.JobTaskSetRemote;
import psdi.app.ticket.SRRemote;
import psdi.app.ticket.WorkLog;
import psdi.app.ticket.WorkLogSetRemote;
import psdi.app.workorder.WORemote;
import psdi.mbo.MaxMessage;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.workflow.WorkFlowServiceRemote;

/**
 * Helper class that is used to create landscape workorders and related records. 
 */
public class WorkorderHelper implements MboConstants {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
            "5724-W78\n" +
            "(C) Copyright IBM Corp. 2010\n" +
            "All Rights Reserved\n" +
            "US Government Users Restricted Rights - Use, duplication or\n" +
            " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	/**
	 * Class handed to each LogHelper call so that log lines name this helper as their source.
	 */
	private static final Class CLASS = WorkorderHelper.class;
	/**
	 * Logger category shared by every debug, info and error note written here.
	 */
	private static final String LOGGER = "maximo.application.pmzhb";
	
	/**
	 * Creates a landscape workorder tied to the request, points the deployment record at it,
	 * resolves the deployment's target, and hands off to createAndStartJobPlan with the given job
	 * plan number. The deployment id arrives as text and must parse as a long after trimming, so "
	 * 42 " works, while an empty or non-numeric id raises NumberFormatException before the
	 * deployment query runs.
	 */
	public void startServiceUpdateDeploymentJobPlan(
			String srServiceUpdatePackageDeployId, String jobPlanNum,
			SRRemote serviceRequest, MboSetRemote serviceRequestSpecSet) throws MXException, RemoteException {
		final String METHOD = "startServiceUpdateDeploymentJobPlan";
	    LogHelper.debugEntry(LOGGER, CLASS, METHOD,"");
	        
	    MXServer mxServer = MXServer.getMXServer();
	 
		// The landscape workorder service is looked up by its registered name on each call rather
		// than kept in a field.
		LandscapeWorkorderServiceRemote landscapeService = (LandscapeWorkorderServiceRemote) mxServer
				.lookup("PMZHBWLSWOSV");
		
		// The three -1 arguments pass no ids, and the request itself is passed in, unlike
		// startFulfillmentWorkflow, which passes null; only the first record of the returned set
		// is used.
		LandscapeWorkorderMboSetRemote lswoSet = 
					(LandscapeWorkorderMboSetRemote)landscapeService.createLandscapeWorkorder(-1L, -1L, -1L, serviceRequest, false);
		
		LandscapeWorkorderMboRemote lswo = (LandscapeWorkorderMboRemote)lswoSet.getMbo(0);
		
		// The new workorder's number and site are read once and reused below to link the
		// deployment record to it.
		final String lswonum=lswo.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString());
		final String lswositeid=lswo.getString(WASMBO.A_PMZHBWLSWO.SITEID.toString());
		
		LogHelper.debugNote(LOGGER, CLASS, METHOD,"created lswo with wonum="+lswonum);
		LogHelper.debugNote(LOGGER, CLASS, METHOD,"created lswo with siteid="+lswositeid);
		
		// A related record on the request points at the new workorder by number, site and
		// organization. Its class and relation type are stored as the external synonyms of
		// WORKORDER and FOLLOWUP, resolved in the request's context.
		MboRemote relRecord = serviceRequest.getMboSet("RELATEDRECORD").add();
		relRecord.setValue("RELATEDRECKEY", lswo.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString()), 11L);
		relRecord.setValue("RELATEDRECCLASS", 
					MXServer.getMXServer().getMaximoDD().getTranslator().
					toExternalDefaultValue("WOCLASS", "WORKORDER", serviceRequest),11L);
		relRecord.setValue("RELATEDRECSITEID",lswo.getString("SITEID"), 11L);
		relRecord.setValue("RELATEDRECORGID",lswo.getString("ORGID"), 11L);
		relRecord.setValue("RELATETYPE", 
				MXServer.getMXServer().getMaximoDD().getTranslator().
				toExternalDefaultValue("RELATETYPE", "FOLLOWUP", serviceRequest),11L);
		
		// The "1=1" relationship gives an unfiltered deployment set, which setWhere then narrows
		// to a single id.
		MboSetRemote updatePackageDeploySet = lswo.getMboSet(SUMBO.PMZHBUPKGDPL.PMZHBUPKGDPL.toString(),
				SUMBO.PMZHBUPKGDPL.PMZHBUPKGDPL.toString(), "1=1"); 
		// Long.parseLong lets only a number into the where clause; for example, id " 42 " yields
		// PMZHBUPKGDPLID=42.
		final String where = SUMBO.A_PMZHBUPKGDPL.PMZHBUPKGDPLID.toString() + "=" + Long.parseLong(srServiceUpdatePackageDeployId.trim());
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "where=" + where);
		updatePackageDeploySet.setWhere(where);
		// When no deployment has that id, the run stops with an application exception carrying the
		// id as given; no save is made here before the throw.
		if( updatePackageDeploySet.count() <1 ) {			
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "Service Update Package Deployment (" + srServiceUpdatePackageDeployId
					+ ") not found.");
			throw new PmZhbApplicationException("ctjzh", "CTJZH0007E_NO_MGMT_PLAN_FOUND", new Object[] { srServiceUpdatePackageDeployId});
		}
		
		// The first record of the narrowed set is taken as the deployment.
		UpdatePackageDeploymentMboRemote updatePackageDeploy = (UpdatePackageDeploymentMboRemote)updatePackageDeploySet.getMbo(0);
		// Writing the workorder's number and site onto the deployment links it to the workorder
		// that will run it.
		updatePackageDeploy.setValue(SUMBO.A_PMZHBUPKGDPL.WONUM.toString(), lswonum);
		updatePackageDeploy.setValue(SUMBO.A_PMZHBUPKGDPL.SITEID.toString(), lswositeid);
		final String updatePackageDeployTargetObjectName = updatePackageDeploy.getString(SUMBO.A_PMZHBUPKGDPL.TARGET_OBJECTNAME.toString());
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "update package deploym target object name=" + updatePackageDeployTargetObjectName);
		
		MboRemote serviceDefinition = null;
		MboRemote serviceInstance = null;
		
		// The target object name decides which target is loaded: the service definition name loads
		// TARGET_SD, the service instance name loads TARGET_SI, and any other name leaves both
		// null.
		if( SCMBO.PMZHBSSVCD.PMZHBSSVCD.toString().equals(updatePackageDeployTargetObjectName)){
			 serviceDefinition = updatePackageDeploy.getMboSet(SUMBO.R_PMZHBUPKGDPL.TARGET_SD.toString()).getMbo(0);
		}
		else if( SCMBO.PMZHBSSVCI.PMZHBSSVCI.toString().equals(updatePackageDeployTargetObjectName)){
			serviceInstance = updatePackageDeploy.getMboSet(SUMBO.R_PMZHBUPKGDPL.TARGET_SI.toString()).getMbo(0);
		}
		
		 
		createAndStartJobPlan(lswoSet, lswo, updatePackageDeploy,
				serviceDefinition, serviceInstance, jobPlanNum,
				serviceRequest, serviceRequestSpecSet);
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD,"");
	}

	/**
	 * Creates a landscape workorder, links it to the request, checks the instance status, finds
	 * the management plan whose MPNUM equals reqMgmtPlan and runs that plan's workflow through
	 * createWorkorderAndStart. The owner, person group, requestor and description parameters are
	 * used only to fill fields that are empty on a draft instance.
	 */
	public void startFulfillmentWorkflow(
			String serviceInstanceId, 
			String serviceInstanceName,
			String serviceInstanceOwner, 
			String serviceInstancePersonGroup,
			String serviceInstanceRequestor, 
			String serviceInstanceDescription, 
			final String reqMgmtPlan,
			SRRemote serviceRequest, 
			MboSetRemote serviceRequestSpecSet) throws MXException, RemoteException {
		final String METHOD = "startFulfillmentWorkflow";
	    LogHelper.debugEntry(LOGGER, CLASS, METHOD,"");
	    
	    
	    
		MXServer mxServer = MXServer.getMXServer();
	 
       
		LandscapeWorkorderServiceRemote landscapeService = (LandscapeWorkorderServiceRemote) mxServer
				.lookup("PMZHBWLSWOSV");
		
		// No request is passed to the workorder service here; the request is linked through the
		// related record below and later through SRTICKETID in updateLandscapeWorkorder.
		LandscapeWorkorderMboSetRemote lswoSet = 
					(LandscapeWorkorderMboSetRemote)landscapeService.createLandscapeWorkorder(-1L, -1L, -1L, null, false);
		
		LandscapeWorkorderMboRemote lswo = (LandscapeWorkorderMboRemote)lswoSet.getMbo(0);
		
		MboRemote relRecord = serviceRequest.getMboSet("RELATEDRECORD").add();
		relRecord.setValue("RELATEDRECKEY", lswo.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString()), 11L);
		relRecord.setValue("RELATEDRECCLASS", 
					MXServer.getMXServer().getMaximoDD().getTranslator().
					toExternalDefaultValue("WOCLASS", "WORKORDER", serviceRequest),11L);
		relRecord.setValue("RELATEDRECSITEID",lswo.getString("SITEID"), 11L);
		relRecord.setValue("RELATEDRECORGID",lswo.getString("ORGID"), 11L);
		relRecord.setValue("RELATETYPE", 
				MXServer.getMXServer().getMaximoDD().getTranslator().
				toExternalDefaultValue("RELATETYPE", "FOLLOWUP", serviceRequest),11L);
		
		// The instance is found by its numeric id through an unfiltered relationship narrowed with
		// setWhere; the id text must parse as a long after trimming.
		ServiceInstanceMboSetRemote serviceInstanceSet = (ServiceInstanceMboSetRemote) lswo.getMboSet(SCMBO.PMZHBSSVCI.PMZHBSSVCI.toString(),
				SCMBO.PMZHBSSVCI.PMZHBSSVCI.toString(), "1=1");
		serviceInstanceSet.setWhere(SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID.toString() + " = " + Long.parseLong(serviceInstanceId.trim()));
		ServiceInstanceMboRemote serviceInstance = (ServiceInstanceMboRemote)serviceInstanceSet.getMbo(0);
		// The service definition is the first record of the instance's SERVICEDEFINITION
		// relationship.
		ServiceDefinitionMboRemote serviceDefinition = (ServiceDefinitionMboRemote)serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.SERVICEDEFINITION.toString()).getMbo(0); 
		String serviceInstanceStatusAsExternalValue = serviceInstance.getString(SCMBO.A_PMZHBSSVCI.STATUS.toString());
		// The stored status is an external synonym, so it is translated to its internal value
		// before being compared with the literals below.
		String serviceInstanceStatus = mxServer.getMaximoDD().getTranslator().toInternalString("PMZHBSISTATUS", serviceInstanceStatusAsExternalValue);
		
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "serviceInstanceStatus=" + serviceInstanceStatus);
		
		// A draft instance is completed and moved to DESIGN, while a decommissioned or canceled
		// one ends the request; every other internal status goes straight on to the management
		// plan lookup.
		if( "DRAFT".compareTo(serviceInstanceStatus) == 0){
			
			String owner = serviceInstance.getString(SCMBO.A_PMZHBSSVCI.SERVICEOWNER.toString());
			// An owner is mandatory. If neither the instance nor the parameter has one, CTJZH8278E
			// naming AFFECTEDPERSONID is logged on the request, the request moves to its failed
			// status and the method returns without starting anything.
			if( StringUtil.isEmpty(owner) && StringUtil.isEmpty(serviceInstanceOwner) ){
				LogHelper.debugNote(LOGGER, CLASS, METHOD,"Service Request attribute AFFECTEDPERSONID must not be empty");
				addMessagesToServiceRequestWorkLog(
						"CTJZH8278E", 
						new Object[]{serviceRequest.getString("TICKETID"),"AFFECTEDPERSONID"}, 
						serviceRequest);
				return;
			}
			else if( StringUtil.isEmpty(owner) && !StringUtil.isEmpty(serviceInstanceOwner) ){
				serviceInstance.setValue(SCMBO.A_PMZHBSSVCI.SERVICEOWNER.toString(), serviceInstanceOwner);
			}

			String pg = serviceInstance.getString(SCMBO.A_PMZHBSSVCI.PERSONGROUP.toString());
			if( StringUtil.isEmpty(pg)&& ! StringUtil.isEmpty(serviceInstancePersonGroup) ){
				serviceInstance.setValue(SCMBO.A_PMZHBSSVCI.PERSONGROUP.toString(), serviceInstancePersonGroup);
			}

			String req = serviceInstance.getString(SCMBO.A_PMZHBSSVCI.REQUESTOR.toString());
			if( StringUtil.isEmpty(req)&& ! StringUtil.isEmpty(serviceInstanceRequestor) ){
				serviceInstance.setValue(SCMBO.A_PMZHBSSVCI.REQUESTOR.toString(), serviceInstanceRequestor);
			}

			String desc = serviceInstance.getString(SCMBO.A_PMZHBSSVCI.DESCRIPTION.toString());
			if( StringUtil.isEmpty(desc)&& ! StringUtil.isEmpty(serviceInstanceDescription) ){
				serviceInstance.setValue(SCMBO.A_PMZHBSSVCI.DESCRIPTION.toString(), serviceInstanceDescription);			
			}
			
			//change the status draft to design
			String externalDesiredStatus = MXServer.getMXServer().getMaximoDD().getTranslator().
				toExternalDefaultValue("PMZHBSISTATUS", "DESIGN", serviceInstance);
			serviceInstance.changeStatus(externalDesiredStatus, null, null);
			
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "created ServiceInstance with id :"+ serviceInstance.getUniqueIDValue() );
		}							
		else if( "DECOMMISSIONED".compareTo(serviceInstanceStatus)==0
			||	 "CANCELED".compareTo(serviceInstanceStatus)==0		
			){
		
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "service instance with name=" + serviceInstanceName
					+ " and id=" + serviceInstanceId + " is already in status=" + serviceInstanceStatus
					);
			
			// The request gets CTJZH8273E with its ticket id and the instance's name, id and
			// internal status, and the helper then moves the request to its failed status.
			addMessagesToServiceRequestWorkLog(			 
					"CTJZH8273E", 
					new Object[] {serviceRequest.getString("TICKETID"), 
						serviceInstanceName, 
						serviceInstanceId,
						serviceInstanceStatus
					}, 
			serviceRequest);
			
			
			return;
		}
		
		
		// Each plan's MPNUM is compared exactly, so when several plans match, the last one in set
		// order wins and an error note is written for each match after the first.
		MboSetRemote managementPlanSet =(MboSetRemote)serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.MANAGEMENTPLANS.toString());
		ManagementPlanMboRemote foundManagementPlan = null;
		for (int count = managementPlanSet.count(), i = 0; i < count; ++i) {
			ManagementPlanMboRemote managementPlan = (ManagementPlanMboRemote)managementPlanSet.getMbo(i);
			String mpnum = managementPlan.getString("MPNUM");
			
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "MPNUM="+mpnum);
			
			if (reqMgmtPlan.compareTo(mpnum) == 0) {
				
				//if we found a match already, output a warning
				if( foundManagementPlan != null ){
					LogHelper.errorNote(CLASS, METHOD, "Note more than one Initial Provisioning Workflow are supported. Choosing last.");
				}
				
				foundManagementPlan = managementPlan;

			}
		}
		

		
		// With no match, including an empty plan set, CTJZH0007E_NO_MGMT_PLAN_FOUND is thrown with
		// the requested number.
		if( foundManagementPlan == null ){
			LogHelper.errorNote(LOGGER, CLASS, METHOD, 
					"Management Plan (" + reqMgmtPlan
					+ ") not found.");
			throw new PmZhbApplicationException("ctjzh", "CTJZH0007E_NO_MGMT_PLAN_FOUND", new Object[] { reqMgmtPlan});
		}
		
		// The status check only adds a warning log entry for a plan still in DESIGN; it never
		// stops the run.
		checkMgmtPlanStatus(serviceInstance, foundManagementPlan);
		
		createWorkorderAndStart(lswoSet, lswo, serviceInstance,serviceDefinition,foundManagementPlan, 
				serviceRequest, serviceRequestSpecSet);
		LogHelper.debugExit(LOGGER, CLASS, METHOD,"");
	}
	
	/**
	 * Finds the jobplan with the given number and creates a new jobplan which nests it as a task.
	 * The new jobplan gets attached to the landscape workorder, the landscape workorder is approved
	 * and the jobplan is started. Finally the update package deployment and the service request
	 * are set in progress.
	 * 
	 * @param lswoSet 
	 * @param lswo 
	 * @param updatePackageDeploy 
	 * @param serviceDefinition 
	 * @param serviceInstance 
	 * @param nestedJobPlanNum 
	 * @param serviceRequest 
	 * @param serviceRequestSpecSet 
	 * @throws MXException 
	 * @throws RemoteException 
	 */
	private void createAndStartJobPlan(LandscapeWorkorderMboSetRemote lswoSet, LandscapeWorkorderMboRemote lswo, 
			UpdatePackageDeploymentMboRemote updatePackageDeploy, 
			MboRemote serviceDefinition, 
			MboRemote serviceInstance,
			String nestedJobPlanNum, 
			SRRemote serviceRequest,
			MboSetRemote serviceRequestSpecSet) throws RemoteException, MXException {
		final String METHOD = "createAndStartJobPlan";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD,"");
		
		MXServer mxServer = MXServer.getMXServer();
				
		// The job plan is found through a named relationship on the workorder, with quotes doubled
		// in the number; for example, JP'1 becomes 'JP''1' in the clause.
		JobPlanSetRemote jobPlans = (JobPlanSetRemote) lswo.getMboSet("PMZHBJOBPLAN", "JOBPLAN", "JPNUM='" +escapeQuotes(nestedJobPlanNum)+"'");
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "count job plans="+jobPlans.count());
		
		// When no job plan matches, a RemoteException carrying the number is raised rather than an
		// application exception.
		if ( jobPlans.count()<1) {
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "no jobplan found:" + nestedJobPlanNum);
			throw new RemoteException("no jobplan found:" + nestedJobPlanNum);
		}
				
		// When several job plans share the number, the first one in the set is the one that gets
		// nested.
		JobPlanRemote nestedJobPlan = (JobPlanRemote) jobPlans.getMbo(0);
		long nestedJobPlanId = nestedJobPlan.getUniqueIDValue();
		LogHelper.debugNote(LOGGER, CLASS, METHOD,"found jobplan found with jpnum=" +nestedJobPlanNum+" and jpid="+nestedJobPlanId);

		//create new jobplan
		JobPlanRemote jobPlan = createJobPlanWithNestedJobPlan(
				nestedJobPlan, 
				updatePackageDeploy, 
				serviceDefinition, 
				serviceInstance);
		
		long jpid = jobPlan.getUniqueIDValue();
		String jpnum = jobPlan.getString("JPNUM");
		String jpstatus = jobPlan.getString("STATUS");
		// The wrapper plan has already been saved, so its set is closed once the id, number and
		// status are copied into locals; later steps use only those locals.
		jobPlan.getThisMboSet().close();
		
		LogHelper.debugNote(LOGGER, CLASS, METHOD,"created new jobplan containing nested jobplan with jpnum=" 
				+jpnum+" and jpid="+jpid+" and status=" + jpstatus );
		
		
		//update landscape workorder
		long lswoid = updateLandscapeWorkorder(
				lswoSet, 
				lswo,
				-1L, //no mgmt plan id in this case
				jpid, //job plan id attached to lscw
				serviceInstance == null ? -1L: serviceInstance.getUniqueIDValue(), 
				serviceDefinition == null ? -1L: serviceDefinition.getUniqueIDValue(),
				serviceRequest,
				false
		);
		
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "updated landscape workorder with id=" + lswoid+" and wonum="+
			lswo.getString(WASMBO.A_PMZHBWLSWOSTATUS.WONUM.toString())+" and siteid="+lswo.getString(WASMBO.A_PMZHBWLSWO.SITEID.toString()));
		
		// Spec values are copied after the workorder fields are set and before the workorder is
		// approved and started.
		copySpecValuesIntoInputContainer(serviceRequest, serviceRequestSpecSet, lswo);
		
		//approve the landscape workorder itself
		lswo.changeStatus(
				mxServer.getMaximoDD().getTranslator().toExternalDefaultValue("wostatus", "APPR", lswo), 
				mxServer.getDate(),"Job Plan Approved");
				
		//start the jobplan on the landscape workorder
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "About to start jobplan on landscape workorder=" + lswo.getUniqueIDValue());
		lswo.startManagementPlan(jpnum);
		

		// After the start call the deployment moves to IN_PROGRESS and the request to the INPROG
		// synonym with access checks skipped; if the start call throws, neither status changes.
		updatePackageDeploy.changeMaxStatus("IN_PROGRESS",null,null);		

		LogHelper.debugNote(LOGGER, CLASS, METHOD,"Going to change the status of service request=" + serviceRequest.getString("TICKETID") 
		+ " to SRSTATUS=INPROG" );			

		serviceRequest.changeStatus(
			MXServer.getMXServer().getMaximoDD().getTranslator().
			toExternalDefaultValue("SRSTATUS", "INPROG", serviceRequest),
			MXServer.getMXServer().getDate(),
			"",MboConstants.NOACCESSCHECK);

		LogHelper.debugExit(LOGGER, CLASS, METHOD,"");
	}

	/**
	 * Creates a new jobplan, adds the given jobplan as nested task and saves the new jobplan.
	 * 
	 * @param nestedJobPlan 
	 * @param updatePackageDeploy 
	 * @param serviceDefinition 
	 * @param serviceInstance 
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	private JobPlanRemote createJobPlanWithNestedJobPlan(
			JobPlanRemote nestedJobPlan, 
			MboRemote updatePackageDeploy, MboRemote serviceDefinition, MboRemote serviceInstance) throws RemoteException, MXException {
		final String METHOD = "createJobPlanWithNestedJobPlan";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD,"");
		
		JobPlanRemote jobPlan = createJobPlan(
			updatePackageDeploy,
			serviceDefinition, 
			serviceInstance
		);
		
		addNestedJobPlanAsTask(jobPlan, nestedJobPlan);
		
		// Saving the wrapper plan's own set stores the plan together with its new task; that set
		// was opened from the server under the system user, so this save is separate from the
		// workorder's set.
		jobPlan.getThisMboSet().save();
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD,"");
		return jobPlan;
	}

	/**
	 * Adds a jobplan as nested task to another jobplan.
	 *
	 * @param jobPlan  JobPlan to attach to
	 * @param operationJobPlan JobPlan to attach
	 * @return JobTask
	 * @throws MXException 
	 * @throws RemoteException 
	 */
	private JobTaskRemote addNestedJobPlanAsTask(JobPlanRemote jobPlan,
			JobPlanRemote operationJobPlan) throws RemoteException, MXException {
		final String METHOD = "addNestedJobPlanAsTask";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD,"");
		
		// The task is added through the wrapper plan's JOBTASK relationship, so it belongs to that
		// plan's set.
		JobTaskSetRemote jobTasks = (JobTaskSetRemote) jobPlan.getMboSet("JOBTASK");
		JobTaskRemote jobTask = (JobTaskRemote) jobTasks.add();
		
		// JOBTASKID is set to the new task's own unique id.
		long jobTaskID = jobTask.getUniqueIDValue();
		jobTask.setValue("JOBTASKID", jobTaskID );
		
		// TASKSEQUENCE mirrors the JPTASK number the task was given when it was added.
		int jobTaskSequenceNumber = jobTask.getInt("JPTASK");
		jobTask.setValue("TASKSEQUENCE", jobTaskSequenceNumber);

		jobTask.setValue("DESCRIPTION",operationJobPlan.getString("DESCRIPTION"));
		jobTask.setValue("JPNUM", jobPlan.getString("JPNUM"));
		// The nested link stores the nested plan's JOBPLANID, read as an int, together with its
		// JPNUM.
		jobTask.setValue("NESTEDJOBPLANID", operationJobPlan.getInt("JOBPLANID"));
		jobTask.setValue("NESTEDJPNUM", operationJobPlan.getString("JPNUM"));
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD,"");
		return jobTask;
	}

	/**
	 * Adds a new active jobplan with a generated number and a description naming the update package
	 * and its target.
	 * 
	 * @param updatePackageDeploy 
	 * @param serviceDefinition 
	 * @param serviceInstance 
	 * @return the new jobplan
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	private JobPlanRemote createJobPlan(
			MboRemote updatePackageDeploy, 
			MboRemote serviceDefinition, 
			MboRemote serviceInstance) throws RemoteException, MXException 
	{
		final String METHOD = "createJobPlan";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD,"");
		// A fresh JOBPLAN set opened under the system user holds the new plan, apart from the
		// request user's sets.
		JobPlanSetRemote jobPlanSet = (JobPlanSetRemote) MXServer.getMXServer().getMboSet("JOBPLAN", MXServer.getMXServer().getSystemUserInfo());
		
		JobPlanRemote jobPlan = (JobPlanRemote) jobPlanSet.add();
		
		long jobPlanId = jobPlan.getUniqueIDValue();
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "create new job plan with id==" + jobPlanId  );
		
		// JPNUM is derived from the unique id. Ids longer than 10 digits keep their last 10
		// digits, and results of 8 digits or fewer get a "JP" prefix. For example, id 123456 gives
		// "JP123456", id 123456789 stays "123456789" and id 12345678901 gives "2345678901".
		String keypart = String.valueOf(jobPlanId);
		keypart = keypart.length()>10 ? 	keypart.substring(keypart.length()-10, keypart.length()) : keypart;
		
		LogHelper.debugNote(LOGGER, CLASS, METHOD,"key part for name of new (added) jobplan=" + keypart );
				
		keypart = keypart.length()<=8?"JP"+keypart:keypart;
		
		LogHelper.debugNote(LOGGER, CLASS, METHOD,"jpnum of new (added) jobplan=" + keypart );
		
		jobPlan.setValue("JPNUM", keypart);
		
		// The plan is made ACTIVE at the current time; the status and template type synonyms are
		// resolved in the context of serviceInstance.
		jobPlan.changeStatus(
				MXServer.getMXServer().getMaximoDD().getTranslator().
				toExternalDefaultValue("JOBPLANSTATUS", "ACTIVE", serviceInstance), 
				new Date(),""
		);
		jobPlan.setValue( "FLOWCONTROLLED", true);
		jobPlan.setValue( "TEMPLATETYPE", MXServer.getMXServer().getMaximoDD().getTranslator().
				toExternalDefaultValue("JPTEMPLATETYPE", "ACTIVITY", serviceInstance));
		
		// The first update package related to the deployment supplies the PACKAGENUM used in the
		// description.
		MboRemote updatePackage = updatePackageDeploy.getMboSet(SUMBO.R_PMZHBUPKGDPL.UPDATE_PACKAGE.toString())
			.getMbo(0);

		LogHelper.debugNote(LOGGER, CLASS, METHOD, "related service update package id=" + updatePackage.getUniqueIDValue());
		
		String description="Job Plan for Deployment of Update Package "+
				updatePackage.getString(
					SUMBO.A_PMZHBUPKG.PACKAGENUM.toString());
		
		description+=" on ";
		
		// The description names the service definition when one is given and the service instance
		// otherwise, for example "Job Plan for Deployment of Update Package P1 on Service Instance
		// with ID 77".
		description+=serviceDefinition != null ? 
					"Service Definition with ID " + serviceDefinition.getUniqueIDValue()
					:
					"Service Instance with ID " + serviceInstance.getUniqueIDValue();
		
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "created job plan description==" + description);
		
		// A description longer than 100 characters is cut to its first 99 characters; shorter ones
		// are kept whole.
		description= description.length()>100 ? description.substring(0,99) : description;
		jobPlan.setValue( "DESCRIPTION", description);
		LogHelper.debugExit(LOGGER, CLASS, METHOD,"");
		return jobPlan;
	}


	/**
	 * Runs the workflow named by the management plan's PROCESSNAME on the landscape workorder. It
	 * checks that the process exists, fills the workorder, checks the topology node, copies specs
	 * and adds a topology instantiation record. It then saves, reloads the workorder and initiates
	 * the workflow. Workflow failures write a log entry on the service instance before throwing.
	 */
	private void createWorkorderAndStart(LandscapeWorkorderMboSetRemote lswoSet, 
			LandscapeWorkorderMboRemote lswo, 
			ServiceInstanceMboRemote serviceInstance, 
			ServiceDefinitionMboRemote serviceDefinition, 
			ManagementPlanMboRemote managementPlan, 
			SRRemote serviceRequest, 
			MboSetRemote serviceRequestSpecSet) throws RemoteException, MXException {
		final String METHOD = "createWorkorderAndStart";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD,"");
		
		 
		String wfName = managementPlan.getString(SCMBO.A_PMZHBSMPLN.PROCESSNAME.toString());
		
		 MboSetRemote wfSet = lswo.getMboSet("WFPROCESS", "WFPROCESS", "1=1");

		 // The process name is matched with LIKE after quotes are doubled, so a % or _ in the name
		 // acts as a wildcard; when no row matches, CTJZH3113E is thrown.
		 wfSet.setWhere("PROCESSNAME like '"+escapeQuotes(wfName)+"'");
		 
		 if ( wfSet.count() == 0 ){
			 LogHelper.debugNote(LOGGER, CLASS, METHOD, "worklow with name "+wfName+" does not exist");
			 throw new PmZhbApplicationException("ctjzh", "CTJZH3113E", new Object[] {wfName });
		 }
		 

		LogHelper.debugNote(LOGGER, CLASS, METHOD, 
				"About to create Landscape Workorder with ServiceDefinition "
				+ serviceDefinition.getUniqueIDValue() + ", ServiceInstance "
				+ serviceInstance.getUniqueIDValue() + "ManagementPlan "
				+ managementPlan.getUniqueIDValue());
		// Here validate is true, so a negative instance, definition or plan id throws, while the
		// job plan id -1 is simply not written.
		long workorderId = updateLandscapeWorkorder(
				lswoSet, 
				lswo,
				managementPlan.getUniqueIDValue(),
				-1L, 
				serviceInstance.getUniqueIDValue(), 
				serviceDefinition.getUniqueIDValue(), 
				serviceRequest,
				true
		);

		String wonum = lswo.getString(WASMBO.A_PMZHBWLSWOSTATUS.WONUM.toString());
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "workorderId:" + workorderId);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, WASMBO.A_PMZHBWLSWOSTATUS.WONUM.toString() + "=" + wonum);
		
		// When the request specs name a node id that the instance's topology lacks, the run stops
		// with CTJZH3236E before this method saves anything.
		if( ! doesTopologyNodeExist(serviceRequestSpecSet, serviceInstance)){
			LogHelper.errorNote(LOGGER, CLASS, "TopologyNode was not found in Topology.", null);
			throw new PmZhbApplicationException("ctjzh", "CTJZH3236E", new Object[]{});
		}
		
		//copy the spec values of the request into the input container
		copySpecValuesIntoInputContainer(serviceRequest,
				serviceRequestSpecSet, lswo);
		
		//add a TopologyInstantiationRecord and set it in the corresponding spec attribute
		try {
			// The instantiation record is added through the workorder's relationship and its
			// unique id is stored as a spec value. Any failure here, checked or unchecked, is
			// logged and rethrown as a RemoteException.
			TopologyInstantiationRecordMboRemote topologyInstantiationRecord = (TopologyInstantiationRecordMboRemote)lswo.getMboSet(
					WASMBO.R_PMZHBWLSWO.PMZHBTOPOLOGYINSTANTIATIONREL.toString()).add();
			lswo.setSpecValue(COMMONCLASSIFICATION.A_PMZHBCLSWOCLASS.PMZHB_PMZHBWTIRID.toString(), topologyInstantiationRecord.getUniqueIDValue());
		} catch (Exception e) {
			LogHelper.logException(LOGGER, CLASS, "Failed to add TopologyInstantiationRecord.", e);
			throw new RemoteException("Failed to add TopologyInstantiationRecord");
		}
		
		// Saving the landscape set persists the workorder and the records added through its
		// relationships before the workflow starts.
		lswoSet.save();
				
		MXServer mxServer = MXServer.getMXServer();
		// The workorder is fetched again by unique id from a new set opened under the system user,
		// and the workflow is initiated on that copy; the finally block closes this set on every
		// path.
		MboSetRemote lswoSet2 = mxServer.getMboSet(WASMBO.PMZHBWLSWO.PMZHBWLSWO.toString(), mxServer.getSystemUserInfo());
		try {
				
		LandscapeWorkorderMboRemote lswo2 = (LandscapeWorkorderMboRemote) lswoSet2.getMboForUniqueId(workorderId);
						
		// When the saved workorder cannot be found again, a RemoteException is thrown without
		// writing a log entry on the instance.
		if (lswo2 == null) {
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "no new workorder found:" + workorderId);
			throw new RemoteException("no new workorder found:" + workorderId);
		} else {
			WorkFlowServiceRemote wfs = (WorkFlowServiceRemote) mxServer
					.lookup("WORKFLOW");


			// The workflow is initiated only when the process is active for the workorder's object
			// name and user; otherwise CTJZH1005E is logged on the instance and thrown.
			if (wfs.isActiveProcess(wfName, lswo2.getName(), lswo2.getUserInfo())) {
				try {
					// The catch covers both the initiation and the CTJZH0038I success entry, so an
					// exception in either is logged on the instance as CTJZH1004E with its message
					// and rethrown as an application exception.
					wfs.initiateWorkflow(wfName, lswo2);
					LogHelper.infoNote(LOGGER, CLASS, METHOD, "Workflow " + wfName
							+ " with WorkOrderId:" + workorderId + " started");
					String mpnum = managementPlan.getString(SCMBO.A_PMZHBSMPLN.MPNUM.toString());
			        String user = mxServer.getSystemUserInfo().getUserName();
			        String[] msgParms2 = new String[] { mpnum, user};
			        serviceInstance.addLogEntry("ctjzh", "CTJZH0038I", msgParms2, "GUI", null, null);
			        
				} catch (Exception e) {
					LogHelper.debugNote(LOGGER, CLASS, METHOD,
							"Failed to initiate workflow " + wfName);
					String msgId = "CTJZH1004E_WS_INITIATE_WORKFLOW";
			    	String[] msgParms = new String[] { wfName,  e.getMessage() };
			        serviceInstance.addLogEntry("ctjzh", msgId, msgParms, "GUI", null, null);
			        throw new PmZhbApplicationException("ctjzh", msgId, msgParms);
				}
			} else {
				LogHelper.errorNote(LOGGER, CLASS, METHOD,
						"Workflow " + wfName + " is not active");
				String msgId = "CTJZH1005E_WS_WORKFLOW_INACTIVE";
		    	String[] msgParms = new String[] { wfName };
		        serviceInstance.addLogEntry("ctjzh", msgId, msgParms, "GUI", null, null);
		        throw new PmZhbApplicationException("ctjzh", msgId, msgParms);
			}
		}// end else
		} finally {
			lswoSet2.close();
		}
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD,"");
	}

	/**
	 * @param serviceInstance
	 * @param managementPlan
	 * @throws MXException
	 * @throws RemoteException 
	 */
	private void checkMgmtPlanStatus(ServiceInstanceMboRemote serviceInstance,
			ManagementPlanMboRemote managementPlan) throws MXException, RemoteException {
		final String METHOD = "checkMgmtPlanStatus";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD,"");
		String mgmtPlanStatus = managementPlan.getString(SCMBO.A_PMZHBSMPLN.STATUS.toString());
		// The stored status is translated to its internal value before the case-insensitive DESIGN
		// check.
		mgmtPlanStatus = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString(ManagementPlanStatusHandler.MANAGEMENT_PLAN_STATES, mgmtPlanStatus);
		 
		//a management plan still in design status gets a warning in the service instance log
		if (mgmtPlanStatus.equalsIgnoreCase("DESIGN")) {
			String mpnum = managementPlan.getString(SCMBO.A_PMZHBSMPLN.MPNUM.toString());
		        final String[] msgParms = new String[] { mpnum };
		        serviceInstance.addLogEntry("ctjzh", "CTJZH0037W", msgParms, "GUI", null, null);
		}
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD,"");
	}


	/**
	 * Checks whether the TopologyNode referenced by spec attribute PMRDPCLCVS_VSNODEID exists.
	 * 
	 * @param specSet
	 * @param si
	 * @return true if node exists or no node is referenced.
	 * @throws RemoteException
	 * @throws MXException
	 */
	private boolean doesTopologyNodeExist(MboSetRemote specSet, ServiceInstanceMboRemote si)
			throws RemoteException, MXException {
		final String METHOD="doesTopologyNodeExist";
		LogHelper.debugEntry(LOGGER,CLASS,METHOD,"");
		// The topology is the first record of the instance's service topology relationship, and
		// its node set is fetched before the spec check.
		MboRemote topo = si.getMboSet(SCMBO.R_PMZHBSSVCI.SERVICETOPOLOGY.toString()).getMbo(0);
		MboSetRemote nodesSet = topo.getMboSet(WASMBO.R_PMZHBWTOPO.NODES.toString());
		
		//if no node id is set then we don't worry about it.
		if(doesIntMboValueExist(specSet,"ASSETATTRID","PMRDPCLCVS_VSNODEID") == false){
			return true;
		}
		
		// Existence was confirmed just above, so this read finds the row rather than throwing
		// CTJZH8286E.
		int nodeId = getIntMboValue(specSet, "ASSETATTRID", "PMRDPCLCVS_VSNODEID");
		
		LogHelper.debugNote(LOGGER, CLASS, "ID of TopologyNode to be selected: "+nodeId, null);
		
		String[] key = new String[1];
		String[] val = new String[1];
		key[0] = WASMBO.A_PMZHBWTN.PMZHBWTNID.toString();
		// The node is looked up by its PMZHBWTNID integration key, with the id passed as text; for
		// example, 57 becomes "57".
		val[0] = ""+nodeId;
		
		TopologyNodeMboRemote node = (TopologyNodeMboRemote) nodesSet.findByIntegrationKey(key, val);
		
		if(node == null){
			return false;
		}
		
		return true;

	}

	/**
	 * Copies each spec attribute of the request into an input container row on the landscape
	 * workorder, keyed by attribute name, and then adds one more row named TICKETID that holds the
	 * request's ticket id. Every value is stored as text in ALNVALUE, with sequence 0, flagged as
	 * input, not transient and not set by an operation.
	 */
	private void copySpecValuesIntoInputContainer(SRRemote serviceRequest, 
			MboSetRemote specSet,
			LandscapeWorkorderMboRemote lswo) throws RemoteException, MXException {
		final String METHOD = "copySpecValuesIntoInputContainer";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD,"");
		
		final String lswoWonum = lswo.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString());
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "landscapeWonum:" + lswoWonum);
		
		Locale woLocale = lswo.getUserInfo().getLocale();
		NumberFormat woNumberFormat = NumberFormat.getInstance(woLocale); 
		woNumberFormat.setGroupingUsed(false);
		// Allowing Integer.MAX_VALUE fraction digits keeps every decimal the double carries
		// instead of the formatter's default rounding to three places.
		woNumberFormat.setMaximumFractionDigits(Integer.MAX_VALUE);

		final String siteId = lswo.getString(WASMBO.A_PMZHBWLSWO.SITEID.toString());
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "siteId:"+siteId );
		
		InputContainerMboSetRemote icSet = 
			(InputContainerMboSetRemote) lswo.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWINPUTCONTREL.toString());
		
		int count = specSet.count();
		for (int i = 0; i < count; i++) {

			
			// Each spec row is wrapped in a SpecAttribute, which supplies the attribute id and a
			// typed value.
			final SpecAttribute specAttr = new SpecAttribute((SpecificationMboRemote)specSet.getMbo(i));
			
			final String attributeName=specAttr.getAssetAttrId();
			String value=null;
			// A null spec value, or a type other than ALN, NUMERIC and MAXTABLE, leaves value
			// null, which clears ALNVALUE below.
			if( ! specAttr.getValue().isNull() ){
				if( specAttr.getValue().getType() == SpecAttribute.Type.ALN){
					value=  specAttr.getValue().getAlnValue();
				}
				else if( specAttr.getValue().getType() == SpecAttribute.Type.NUMERIC){
					Double d = specAttr.getValue().getNumValue();
					// Numbers are formatted in the workorder user's locale, without grouping and with
					// all fraction digits. For example, 1234.5 becomes "1234.5" in English and "1234,5" in German.
					value = woNumberFormat.format(d);
					
				}
				else if( specAttr.getValue().getType() == SpecAttribute.Type.MAXTABLE){
					value =  specAttr.getValue().getTableValue();
				}
			}
			
			LogHelper.debugNote(LOGGER,CLASS, METHOD, "dataType="+specAttr.getValue().getType());
			LogHelper.debugNote(LOGGER,CLASS, METHOD, "ASSETATTRID=" + attributeName);
			LogHelper.debugNote(LOGGER,CLASS, METHOD, "value=" + value);

			
			// An existing container with the same NAME is reused, so repeated attribute names or
			// repeated calls overwrite a row rather than add one.
			InputContainerMboRemote ic =(InputContainerMboRemote) icSet.findByIntegrationKey(
						new String[] { "NAME"}, new String[] {attributeName });
						
			if( ic == null ){
				ic= (InputContainerMboRemote) icSet.add();
			}
			
			// The owning workorder's number and site are written on every row, whether it was
			// reused or newly added.
			ic.setValue(WASMBO.A_PMZHBCINPUTCONTAINER.WONUM.toString(), lswoWonum );
			ic.setValue(WASMBO.A_PMZHBCINPUTCONTAINER.SITEID.toString(),siteId);
			ic.setValue(WASMBO.A_PMZHBCINPUTCONTAINER.SEQUENCE.toString(), 0);
			ic.setValue(WASMBO.A_PMZHBCINPUTCONTAINER.NAME.toString(), attributeName);
			if( value == null)
			{
				ic.setValueNull(WASMBO.A_PMZHBCINPUTCONTAINER.ALNVALUE.toString());				
			}
			else{
				ic.setValue(WASMBO.A_PMZHBCINPUTCONTAINER.ALNVALUE.toString(), value);
			}
			
			ic.setValue(WASMBO.A_PMZHBCINPUTCONTAINER.IS_INPUT.toString(), true);
			ic.setValue(WASMBO.A_PMZHBCINPUTCONTAINER.IS_TRANSIENT.toString(), false);
			ic.setValue(WASMBO.A_PMZHBCINPUTCONTAINER.SET_BY_OPERATION.toString(), false);
			
			
		}//end for

		//add the ticketid
		InputContainerMboRemote ic = (InputContainerMboRemote) icSet.add();
				
		ic.setValue(WASMBO.A_PMZHBCINPUTCONTAINER.WONUM.toString(), lswoWonum );
		ic.setValue(WASMBO.A_PMZHBCINPUTCONTAINER.SITEID.toString(),siteId);
		ic.setValue(WASMBO.A_PMZHBCINPUTCONTAINER.SEQUENCE.toString(), 0);
		ic.setValue(WASMBO.A_PMZHBCINPUTCONTAINER.NAME.toString(), "TICKETID");
		ic.setValue(WASMBO.A_PMZHBCINPUTCONTAINER.ALNVALUE.toString(), serviceRequest.getString("TICKETID"));
		ic.setValue(WASMBO.A_PMZHBCINPUTCONTAINER.IS_INPUT.toString(), true);
		ic.setValue(WASMBO.A_PMZHBCINPUTCONTAINER.IS_TRANSIENT.toString(), false);
		ic.setValue(WASMBO.A_PMZHBCINPUTCONTAINER.SET_BY_OPERATION.toString(), false);
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD,"");
	}

 
	/**
	 * Update values on landscape workorder related to classification.
	 * 
	 * @param lswoSet
	 * @param lswo
	 * @param managementPlanId
	 * @param jobPlanId -1 indicates that jobplan is not available
	 * @param serviceInstanceId
	 * @param serviceDefinitionId
	 * @param serviceRequest
	 * @param validate
	 * @return
	 * @throws MXException 
	 * @throws RemoteException 
	 */
	private long updateLandscapeWorkorder(  
			LandscapeWorkorderMboSetRemote lswoSet,
			LandscapeWorkorderMboRemote lswo, 
			long managementPlanId, 
			long jobPlanId,
			long serviceInstanceId, 
			long serviceDefinitionId, 
			SRRemote serviceRequest,
			boolean validate) throws MXException, RemoteException {
		final String METHOD = "updateLandscapeWorkorder";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		String newStateOfWorkorderAsExternalValue;
		
		// The workflow integration status is set to the INPREPARATION synonym with the current
		// server date, and the classification is set to the fixed workorder class.
		newStateOfWorkorderAsExternalValue = 
			MXServer.getMXServer().getMaximoDD().
			getTranslator().
			toExternalDefaultValue(
					"PMZHBCWFSTATUS",
					"INPREPARATION" , lswo
			);

		lswo.setValue(
				WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString(),newStateOfWorkorderAsExternalValue);
		
		lswo.setValue(
				WASMBO.A_PMZHBWLSWO.WFINTSTATUSDATE.toString(),MXServer.getMXServer().getDate());
		
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "Set "+
				WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString()
						+ " to="
						+ newStateOfWorkorderAsExternalValue);
		
		lswo.setValue(WASMBO.A_PMZHBWLSWO.CLASSSTRUCTUREID.toString(), COMMONCLASSIFICATION.PMZHBCLSWOCLASS.PMZHBCLSWOCLASS.toString());
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "Set Classification:"+ COMMONCLASSIFICATION.PMZHBCLSWOCLASS.PMZHBCLSWOCLASS.toString());
		
		// The request's class synonym and ticket id link the workorder back to its request.
		String srClass = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("TKCLASS", "SR", serviceRequest);
		lswo.setValue("SRTICKETCLASS", srClass);
		
		lswo.setValue("SRTICKETID", serviceRequest.getString("TICKETID"));
			
		// Each id is written as a spec only when it is zero or greater, so -1 means absent. With
		// validate true, an absent instance or definition id throws CTJZH3118E and an absent plan
		// id throws CTJZH3119E; with validate false, absent ids are skipped.
		if( serviceInstanceId >= 0L) 
		{
			lswo.setSpecValue(COMMONCLASSIFICATION.A_PMZHBCLSWOCLASS.PMZHB_PMZHBSSVCIID.toString(), serviceInstanceId);
		}
		else {
			if (validate) {
				LogHelper.errorNote(LOGGER, CLASS, METHOD,
						"Service Deployment Instance Id is empty");
				throw new MXApplicationException("ctjzh",
						"CTJZH3118E");
	    	}
		}
		
		if( serviceDefinitionId >= 0L ) 
		{
			lswo.setSpecValue(COMMONCLASSIFICATION.A_PMZHBCLSWOCLASS.PMZHB_PMZHBSSVCDID.toString(), serviceDefinitionId);
		}
		else if (validate) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD,
						"Service Definition Id is empty");
			throw new MXApplicationException("ctjzh",
						"CTJZH3118E");
		}
			
		if( managementPlanId >= 0L) 
		{
			lswo.setSpecValue(COMMONCLASSIFICATION.A_PMZHBCLSWOCLASS.PMZHB_PMZHBSMPLNID.toString(), managementPlanId);
		}
		else if (validate) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD,
						"Management Plan is empty");
			throw new MXApplicationException("ctjzh",
						"CTJZH3119E");
		}
			
		// The job plan id is never validated; it is written only when present.
		if( jobPlanId >= 0L) 
		{
			lswo.setSpecValue(COMMONCLASSIFICATION.A_PMZHBCLSWOCLASS.PMZHB_JOBPLANID.toString(), jobPlanId);
		}
						
		// The returned value is the workorder's unique id, which createWorkorderAndStart uses to
		// reload the workorder after saving.
		final long lswoId = lswo.getUniqueIDValue();
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "workorderId=" + lswoId);
		LogHelper.debugExit(LOGGER, CLASS, METHOD,"lswoId="+lswoId);
		return lswoId;		
	}//updateLandscapeWorkorder

	/**
	 * Adds a worklog record with the message without closing the request
	 * 
	 * @param msgKey2
	 * @param msgParams2
	 * @param serviceRequest
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	public static void addMessagesToServiceRequestWorkLogDontClose(String msgKey2,Object[] msgParams2, 
			SRRemote serviceRequest) throws MXException, RemoteException {
		// Uses the ctjzh message group and leaves the request status unchanged.
		final String msgGroup="ctjzh";
		addMessagesToServiceRequestWorkLog(msgGroup, msgKey2, msgParams2, serviceRequest);
	}
	
	/**
	 * Adds a worklog record with the message and closes the request
	 * 
	 * @param msgKey2
	 * @param msgParams2
	 * @param serviceRequest
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	public static void addMessagesToServiceRequestWorkLog(String msgKey2,Object[] msgParams2, 
			SRRemote serviceRequest) throws MXException, RemoteException {
		// After the work log row is written, closeRequest moves the request to its FAILED synonym.
		final String msgGroup="ctjzh";
		addMessagesToServiceRequestWorkLog(msgGroup, msgKey2, msgParams2, serviceRequest);
		closeRequest(serviceRequest);
	}

	/**
	 * Works like the key-only variant, but the request ends in its RESOLVED synonym instead of
	 * FAILED.
	 */
	public static void addMessagesToServiceRequestWorkLogResolved(String msgKey2,Object[] msgParams2, 
			SRRemote serviceRequest) throws MXException, RemoteException {
		final String msgGroup="ctjzh";
		addMessagesToServiceRequestWorkLog(msgGroup, msgKey2, msgParams2, serviceRequest);
		closeRequestResolved(serviceRequest);
	}
	
	/**
	 * Adds a worklog record with the message and closes the request
	 * 
	 * @param msgKey2
	 * @param msgParams2
	 * @param serviceRequest
	 * @param useDefaultDesc
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	public static void addMessagesToServiceRequestWorkLog(String msgKey2,Object[] msgParams2, 
			SRRemote serviceRequest, boolean useDefaultDesc) throws MXException, RemoteException {
		// With useDefaultDesc true, the short description is the generic CTJZH8270E text and the
		// given message goes only into the long description; the request then moves to FAILED.
		final String msgGroup="ctjzh";
		addMessagesToServiceRequestWorkLog(msgGroup, msgKey2, msgParams2, serviceRequest, useDefaultDesc);
		closeRequest(serviceRequest);
	}

	/**
	 * After encountering an issue with the service request, the request is set to failed.
	 * 
	 * @param serviceRequest
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	public static void closeRequest(SRRemote serviceRequest) throws RemoteException, MXException {
		final String METHOD="closeRequest";
		LogHelper.debugNote(LOGGER, CLASS, METHOD,"Going to change the status of service request=" + serviceRequest.getString("TICKETID") 
		+ " to SRSTATUS=FAILED");
		
		// The FAILED status value comes from the SRSTATUS|FAILED synonym through
		// getValueFromValueID, and access checks are skipped.
		serviceRequest.changeStatus(
				getValueFromValueID("SRSTATUS", "SRSTATUS|FAILED", serviceRequest),
				MXServer.getMXServer().getDate(),
				"",MboConstants.NOACCESSCHECK);
	}
	/**
	 * Uses the same synonym lookup as closeRequest but with SRSTATUS|RESOLVED, again skipping
	 * access checks.
	 */
	public static void closeRequestResolved(SRRemote serviceRequest) throws RemoteException, MXException {
		final String METHOD="closeRequest";
		LogHelper.debugNote(LOGGER, CLASS, METHOD,"Going to change the status of service request=" + serviceRequest.getString("TICKETID") 
		+ " to SRSTATUS=RESOLVED");
		
		serviceRequest.changeStatus(
				getValueFromValueID("SRSTATUS", "SRSTATUS|RESOLVED", serviceRequest),
				MXServer.getMXServer().getDate(),
				"",MboConstants.NOACCESSCHECK);
	}
	
	/**
	 * Returns the VALUE of the first SYNONYMDOMAIN row for the domain and value id, or null when
	 * no such row exists.
	 */
	public static String  getValueFromValueID(String domain, String valueID, MboRemote context) throws RemoteException, MXException {
		String result = null;

		// The relationship name includes the domain and value id, so each pair gets its own named set on the
		// context record. Domain and value id are quote-escaped for the SQL literal.
		MboSetRemote synonyms = context.getMboSet("$$PMZHB$" + domain + "$" + valueID, "SYNONYMDOMAIN", "domainid = '" + escapeQuotes(domain) + "' and valueID = '" + escapeQuotes(valueID) + "'");
		if ( synonyms.count() > 0 ) {	
			return synonyms.getMbo(0).getString("VALUE");
		}
		
		return result;
	}

	/**
	 * Doubles single quotes so the value can be used inside a quoted SQL literal.
	 */
	private static String escapeQuotes(String value) {
		// A null input stays null; for example, A'B becomes A''B.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Adds a worklog record with the message
	 * 
	 * @param msgGroup
	 * @param msgKey2
	 * @param msgParams2
	 * @param serviceRequest
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	public static void addMessagesToServiceRequestWorkLog(String msgGroup,String msgKey2,Object[] msgParams2, 
			SRRemote serviceRequest) throws MXException, RemoteException {
		final String METHOD = "addMessagesToServiceRequestWorkLog";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		//now add a work log
		addMessagesToServiceRequestWorkLog(msgGroup, msgKey2, msgParams2, serviceRequest, false);
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}//addMessagesToServiceRequestWorkLog
	
	/**
	 * Adds a client-viewable work log row to the request, fills it from the message cache, and
	 * records the same message as an SR log entry through LogEntryHelper. No save is called here,
	 * and the request status is untouched.
	 */
	public static void addMessagesToServiceRequestWorkLog(String msgGroup2,String msgKey2,Object[] msgParams2, 
			SRRemote serviceRequest, boolean useDefaultDesc) throws MXException, RemoteException {
		final String METHOD = "addMessagesToServiceRequestWorkLog";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		
		WorkLogSetRemote wlSet = (WorkLogSetRemote)  serviceRequest.getMboSet("WORKLOG", "WORKLOG", "1=1");
		WorkLog wl = (WorkLog) wlSet.add();
		UserInfo ui = serviceRequest.getUserInfo();
		
		if ( useDefaultDesc ) {
	        final String msgGroup="ctjzh";
	        final String msgKey="CTJZH8270E";
	        final Object[] msgParams=new Object[] {serviceRequest.getString("TICKETID")  };
			// When default text is wanted, DESCRIPTION gets CTJZH8270E filled with the ticket id,
			// or the placeholder "Message not found:ctjzh:CTJZH8270E" when that message is not in
			// the cache.
			String msgText="Message not found:"+msgGroup+":"+msgKey;
			final MaxMessage msg =MXServer.getMXServer().getMaxMessageCache().getMaxMessage(msgGroup, msgKey, ui);
			if( msg != null){
				msgText=msg.getTaggedMessage(msgParams);
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "MsgId:"+msg.getId());
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "MsgText:"+msgText);
			}
			wl.setValue("DESCRIPTION",msgText);
		}
		
		
		String msgText="Message not found:"+msgGroup2+":"+msgKey2;				
		// The requested message is looked up with the request user's info; when it is missing, the
		// "Message not found:group:key" placeholder stands in its place.
		final MaxMessage msg =MXServer.getMXServer().getMaxMessageCache().getMaxMessage(msgGroup2, msgKey2, ui);
		if( msg != null){
			msgText=msg.getTaggedMessage(msgParams2);
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "MsgId:"+msg.getId());
		}
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "MsgText:"+msgText);	
		wl.setValue("DESCRIPTION_LONGDESCRIPTION", msgText);
		
		if (!useDefaultDesc) {
			
			// Only without default text is the short description taken from the message. A message
			// over 100 characters is cut to its first 96 characters plus "...", so a 150-character
			// message yields a 99-character description while the long description keeps all 150.
			if (msgText.length() > 100) {
				msgText = msgText.substring(0, 96) + "...";
			}
		
			wl.setValue("DESCRIPTION", msgText);
		}
				
		wl.setValue("CLIENTVIEWABLE", true);
		
		// The log entry uses the same group, key and parameters as the work log text, with SR as
		// its type.
		LogEntryHelper.addLogEntry(serviceRequest, msgGroup2, msgKey2, msgParams2, "SR", null, null);
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}//addMessagesToServiceRequestWorkLog
	
	/**
	 * Writes a literal message and explanation as a client-viewable work log row and, unlike the
	 * message-key variants, saves the work log set at once; no log entry is added and the request
	 * status is untouched.
	 */
	public static void addMessagesToServiceRequestWorkLog(SRRemote serviceRequest, String message, String explanation)
		throws RemoteException, MXException
	{
		final String METHOD = "addMessagesToServiceRequestWorkLog";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		WorkLogSetRemote wlSet = (WorkLogSetRemote)  serviceRequest.getMboSet("WORKLOG", "WORKLOG", "1=1");
		WorkLog wl = (WorkLog) wlSet.add();
		
		wl.setValue("DESCRIPTION", message);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "MsgText:"+message);	
		
		wl.setValue("DESCRIPTION_LONGDESCRIPTION", explanation);
		
		wl.setValue("CLIENTVIEWABLE", true);
		
		wlSet.save();
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}//addMessagesToServiceRequestWorkLog

	/**
	 * Adds a worklog record with the message to the workorder
	 * 
	 * @param msgGroup
	 * @param msgKey
	 * @param msgParams
	 * @param workorder
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	public static void addMessagesToWorkorderWorkLog(String msgGroup,String msgKey,Object[] msgParams, 
			WORemote workorder) throws MXException, RemoteException {
		// Uses the same message lookup, placeholder and 96-plus-"..." truncation as the request
		// variant, but on a workorder, with no log entry and no save.
		final String METHOD = "addMessagesToWorkorderWorkLog";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		WorkLogSetRemote wlSet = (WorkLogSetRemote)  workorder.getMboSet("WORKLOG", "WORKLOG", "1=1");
		WorkLog wl = (WorkLog) wlSet.add();
		
		UserInfo ui = workorder.getUserInfo();
		
		String msgText="Message not found:"+msgGroup+":"+msgKey;
				
		final MaxMessage msg =MXServer.getMXServer().getMaxMessageCache().getMaxMessage(msgGroup, msgKey, ui);
		if( msg != null){
			msgText=msg.getTaggedMessage(msgParams);
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "MsgId:"+msg.getId());
		}
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "MsgText:"+msgText);
		wl.setValue("DESCRIPTION_LONGDESCRIPTION", msgText);
		
		if (msgText.length() > 100 ) {
			msgText = msgText.substring(0, 96) + "...";
		}
		wl.setValue("DESCRIPTION", msgText);
		wl.setValue("CLIENTVIEWABLE", true);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}//addMessagesToWorkorderWorkLog
	
	
	/**
	 * Finds or adds the spec row for assetattrid through getSpecEntry and sets ALNVALUE. With a
	 * null value, the row is still found or added and returned unchanged, and an error note is
	 * logged.
	 */
	public static SpecificationMboRemote setAlnSpecAttr(MboRemote classifiedMbo, String assetattrid, String value)
		throws RemoteException, MXException
	{
		String method = "setAlnSpecAttr";
		LogHelper.debugEntry(LOGGER, CLASS, "setAlnSpecAttr", assetattrid+"="+value);

		SpecificationMboRemote spec = getSpecEntry(classifiedMbo, assetattrid);
		if(spec != null && value != null){
			spec.setValue("ALNVALUE", value);
		}else{
			LogHelper.errorNote(LOGGER, CLASS, "Could not find spec attribute", null);
		}

		LogHelper.debugExit(LOGGER, CLASS, "setAlnSpecAttr", null);
		return spec;
	}
	
	/**
	 * Same find-or-add as setAlnSpecAttr, writing the double into NUMVALUE; a null value leaves
	 * the row unchanged.
	 */
	public static SpecificationMboRemote setNumSpecAttr(MboRemote classifiedMbo, String assetattrid, Double value)
		throws RemoteException, MXException
	{
		String method = "setNumSpecAttr";
		LogHelper.debugEntry(LOGGER, CLASS, "setNumSpecAttr", assetattrid+"="+value);

		SpecificationMboRemote spec = getSpecEntry(classifiedMbo, assetattrid);
		if(spec != null && value != null){
			spec.setValue("NUMVALUE", value.doubleValue());
		}else{
			LogHelper.errorNote(LOGGER, CLASS, "Could not find spec attribute", null);
		}

		LogHelper.debugExit(LOGGER, CLASS, "setNumSpecAttr", null);
		return spec;
	}

	/**
	 * Same find-or-add as setAlnSpecAttr, writing the text into TABLEVALUE; a null value leaves
	 * the row unchanged.
	 */
	public static SpecificationMboRemote setTableSpecAttr(MboRemote classifiedMbo, String assetattrid, String value)
		throws RemoteException, MXException
	{
		String method = "setTableSpecAttr";
		LogHelper.debugEntry(LOGGER, CLASS, "setTableSpecAttr", assetattrid+"="+value);

		SpecificationMboRemote spec = getSpecEntry(classifiedMbo, assetattrid);
		if(spec != null && value != null){
			spec.setValue("TABLEVALUE", value);
		}else{
			LogHelper.errorNote(LOGGER, CLASS, "Could not find spec attribute", null);
		}

		LogHelper.debugExit(LOGGER, CLASS, "setTableSpecAttr", null);
		return spec;
	}

	private static SpecificationMboRemote getSpecEntry(MboRemote classifiedMbo, String assetattrid)
		throws RemoteException, MXException
	{
		String method = "getSpecEntry";
		LogHelper.debugEntry(LOGGER, CLASS, "getSpecEntry", assetattrid);

		SpecificationMboRemote specEntry = null;

		String specSetName = null;
		// The spec relationship name comes from the base object name when the set has one and from
		// the record's own name otherwise, uppercased with SPECCLASS appended; for example, a
		// record named asset uses ASSETSPECCLASS.
		MboSetInfo baseMSI = classifiedMbo.getThisMboSet().getMboSetInfo().getBaseMboInfo();
		if(baseMSI != null){
			specSetName = baseMSI.getName();
		}else{
			specSetName = classifiedMbo.getName();
		}
		LogHelper.debugNote(LOGGER, CLASS, "Classified MBO is "+specSetName, null);
		specSetName = specSetName.toUpperCase()+"SPECCLASS";
		LogHelper.debugNote(LOGGER, CLASS, "Using spec set name "+specSetName, null);
		MboSetRemote specSet = classifiedMbo.getMboSet(specSetName);
		int count = specSet.count();
		LogHelper.debugNote(LOGGER, CLASS, "MBO has "+count+" specs", null);

		// see if the spec already exists
		for(int i=0; i<count; i++){
			MboRemote tmp = specSet.getMbo(i);
			// Attribute ids are compared case-insensitively, and the first match wins.
			if(assetattrid.equalsIgnoreCase(tmp.getString("ASSETATTRID"))){
				LogHelper.debugNote(LOGGER, CLASS, "Spec exists", null);
				specEntry = (SpecificationMboRemote)tmp;
				break;
			}
		}

		// if not, add it
		if(specEntry == null){
			// A new row gets a display sequence one above the current maximum, the owner's id and
			// name, the server date and the user name, all set with the 11L flags; ASSETATTRID is
			// set last with an ordinary setValue.
			specEntry = (SpecificationMboRemote)specSet.add();
			specEntry.setValue("DISPLAYSEQUENCE", (int)specSet.max("DISPLAYSEQUENCE")+1, 11L);
			specEntry.setValue("REFOBJECTID", classifiedMbo.getUniqueIDValue(), 11L);
			specEntry.setValue("REFOBJECTNAME", classifiedMbo.getName(), 11L);
			Date systemDate = MXServer.getMXServer().getDate();
			specEntry.setValue("CHANGEDATE", systemDate, 11L);
			specEntry.setValue("CHANGEBY", classifiedMbo.getUserInfo().getUserName(), 11L);
			specEntry.setValue("ASSETATTRID", assetattrid);
		}

		LogHelper.debugExit(LOGGER, CLASS, "getSpecEntry", ""+specEntry);
		return specEntry;
	}

	/**
	 * Get the integer value for the given column and value
	 * Throws an exception if the mbo is not found.
	 * 
	 * @param mboSetRemote - MBO set Remote to get data from
	 * @param inKey - Column to use in integration look up
	 * @param inValue - Value to use in integration look up
	 * @return integer from the NUMVALUE column
	 * @throws MXException
	 * @throws RemoteException
	 */
	public static int getIntMboValue(MboSetRemote mboSetRemote, String inKey, String inValue)
			throws MXException, RemoteException {
		final String METHOD = "getIntMboValue";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
		int intResult = 0;
		String[] key = new String[1];
		String[] val = new String[1];
		key[0] = inKey;
		val[0] = ""+inValue;
		// The row is found by integration key with the value passed as text; a missing row throws
		// CTJZH8286E naming the key and value.
		MboRemote mbo = mboSetRemote.findByIntegrationKey(key, val);
		if(mbo == null){
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "Mbo not found for " + inKey + " = " + inValue);
			throw new PmZhbApplicationException("ctjzh", "CTJZH8286E", new Object[]{"MboSetRemote", inKey + " = " + inValue});
		}
		// The result is the row's NUMVALUE read as an int.
		intResult = mbo.getInt(WASMBO.A_PMZHBWTNSPEC.NUMVALUE.toString());
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "intResult  = " + intResult);
		return intResult;
	}

	/**
	 *  Returns true if value exists.
	 * @param mboSetRemote
	 * @param inKey
	 * @param inValue
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 */
	public static boolean doesIntMboValueExist(MboSetRemote mboSetRemote, String inKey, String inValue)
			throws MXException, RemoteException {
		final String METHOD = "doesIntMboValueExist";
		String[] key = new String[1];
		String[] val = new String[1];
		key[0] = inKey;
		val[0] = ""+inValue;
		// A missing row or a null NUMVALUE returns false and is logged only at debug level, so
		// callers can test before calling getIntMboValue.
		MboRemote mbo = mboSetRemote.findByIntegrationKey(key, val);
		if(mbo == null){
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Mbo not found for " + inKey + " = " + inValue);
			return false;
		}
		if(mbo.isNull("NUMVALUE")){
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Value not set for Key " + inValue);
			return false;
		}
		return true;
	}



}
