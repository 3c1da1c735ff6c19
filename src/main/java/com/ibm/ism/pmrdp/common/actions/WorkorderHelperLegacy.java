/*
 * Starts a provisioning workflow for a service request, either by creating a new service instance
 * from a service definition or by reusing an existing instance. Both public entry points open a
 * landscape work order set under the system user and add one work order. They then select the
 * management plan whose MPNUM equals the requested one, log a warning if that plan is still in
 * design, and hand off to createWorkorderAndStart. That method checks the plan's workflow name,
 * fills the work order through updateLandscapeWorkorder, copies the request specs into input
 * containers, adds topology and status records, saves, reloads the work order by unique id and
 * initiates the workflow. When a non-terminated instance with the requested name already exists,
 * the instantiation path writes messages to the request's work log and closes the request instead.
 */
package com.ibm.ism.pmrdp.common.actions;

import com.ibm.ism.pmzhb.app.generated.COMMONCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.common.SpecAttribute;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.common.mbo.InputContainerMboRemote;
import com.ibm.ism.pmzhb.common.mbo.InputContainerMboSetRemote;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanMboRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceDefinitionMboRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceDefinitionMboSetRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboSetRemote;
import com.ibm.ism.pmzhb.sc.status.ManagementPlanStatusHandler;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboSetRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderStatusMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderStatusMboSetRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyInstantiationRecordMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.text.NumberFormat;
import java.util.Locale;

import psdi.app.assetcatalog.SpecificationMboRemote;
import psdi.app.ticket.SRRemote;
import psdi.app.ticket.WorkLog;
import psdi.app.ticket.WorkLogSetRemote;
import psdi.mbo.MaxMessage;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.workflow.WorkFlowServiceRemote;

/**
 * Holds no instance state; every shared value is a static constant, and the methods pass all Mbo
 * sets and records to each other as parameters.
 */
public class WorkorderHelperLegacy {

	final static String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	/**
	 * CLASS and LOGGER are passed to every LogHelper call so that entries from each method carry
	 * this class and the pmzhb logger category.
	 */
	private static final Class CLASS = WorkorderHelperLegacy.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	
	/**
	 * Only these process names may be started; createWorkorderAndStart compares them
	 * case-insensitively and aborts with a RemoteException for any other name before the work
	 * order is touched.
	 */
	private static final String[] SANDBOX_VALID_WORKFLOWS = 
		{	"PMZHBSIWWA" ,
			"PMZHBSIMOD"
		};
		
	/**
	 * Creates and configures a new service instance for serviceRequest and starts the workflow of
	 * the plan numbered reqMgmtPlan on a new landscape work order. reqMgmtPlan must not be null,
	 * because compareTo is called on it once the instance has any plans.
	 */
	public void startInstantiationWorkflow(String serviceDefinitionNum,
			String serviceDefinitionRev, String serviceInstanceName,
			String serviceInstanceOwner, String serviceInstancePersonGroup,
			String serviceInstanceRequestor, String serviceInstanceDescription,
			String reqMgmtPlan, SRRemote serviceRequest,
			MboSetRemote serviceRequestSpecSet) throws MXException,
			RemoteException {

		final String METHOD = "startInstantiationWorkflow";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		MXServer mxServer = MXServer.getMXServer();
		// The set is opened with the system user's info, not the request's, and the finally block
		// below closes it on normal exit, on the early duplicate return and on any exception.
		LandscapeWorkorderMboSetRemote lswoSet = (LandscapeWorkorderMboSetRemote) mxServer
				.getMboSet(WASMBO.PMZHBWLSWO.PMZHBWLSWO.toString(), mxServer.getSystemUserInfo());
		try {
		// The work order is added before the duplicate check; on the early return path nothing
		// here saves it, and closing the set discards it.
		LandscapeWorkorderMboRemote lswo = (LandscapeWorkorderMboRemote) lswoSet
				.add();

		// checking if a service instance already exists that satisfies the
		// following criteria:
		// name=serviceInstanceName AND status not in :
		// 	- Canceled
		//	- Decommissioned
		
		ServiceInstanceMboSetRemote siSet = (ServiceInstanceMboSetRemote) serviceRequest
				.getMboSet(SCMBO.PMZHBSSVCI.PMZHBSSVCI.toString(), SCMBO.PMZHBSSVCI.PMZHBSSVCI.toString(),
				"1=1");

		String whereClause;
		String TERMINATED_STATE_DECOMMISSIONED = "DECOMMISSIONED";
		String TERMINATED_STATE_CANCELED = "CANCELED";
		
		// The instance name is escaped with SqlFormat.getSQLString because it is concatenated into
		// the clause rather than bound as a parameter.
		whereClause = SCMBO.A_PMZHBSSVCI.NAME+" = '" + SqlFormat.getSQLString(serviceInstanceName)+"'";
		// The status filter reads "domainid='PMZHBSISTATUS' and (maxvalue = CANCELED or maxvalue =
		// DECOMMISSIONED)"; the parentheses keep both branches limited to this domain. Keep that
		// grouping in mind before adding further conditions to the subselect.
		whereClause = whereClause+ " and " + SCMBO.A_PMZHBSSVCI.STATUS
				+" not in (select value from synonymdomain where domainid='PMZHBSISTATUS' and (maxvalue = '"+TERMINATED_STATE_CANCELED+"' or maxvalue = '"+TERMINATED_STATE_DECOMMISSIONED+"'))";
		
		LogHelper.debugNote(LOGGER, CLASS, METHOD,
				"Filter service instances by the following criteria: "
						+ whereClause);
		siSet.setWhere(whereClause);
		
		// A count above zero means a live instance with this name exists, so the request is logged
		// with CTJZH8272E and closed, and the method returns without throwing or creating
		// anything.
		if (siSet.count() > 0) {
			LogHelper
					.debugNote(
							LOGGER,
							CLASS,
							METHOD,
							"service instance filtered by the following criteria already exist: "
									+ whereClause);
			addMessagesToServiceRequestWorkLog(
					"CTJZH8272E",
					new Object[] { serviceRequest.getString("TICKETID"),
							serviceInstanceName, serviceInstanceOwner,
							serviceInstancePersonGroup }, 
					serviceRequest );
			return;
		}
		
		
		// 1. Find Service definition objects by specifying
		// 1.1 DEFINITIONREVISION and
		// 1.2 SDNUM

		ServiceDefinitionMboSetRemote sdSet = (ServiceDefinitionMboSetRemote) lswo
				.getMboSet(SCMBO.PMZHBSSVCD.PMZHBSSVCD.toString(), SCMBO.PMZHBSSVCD.PMZHBSSVCD.toString(),
				"1=1");
		// Unlike the instance filter, the definition lookup binds SDNUM and DEFINITIONREVISION as
		// typed parameters :1 and :2.
		SqlFormat sdFormat = new SqlFormat(lswo.getUserInfo(),
				SCMBO.A_PMZHBSSVCD.SDNUM + " = :1 and "
						+ SCMBO.A_PMZHBSSVCD.DEFINITIONREVISION + " = :2");
		sdFormat.setObject(1, SCMBO.PMZHBSSVCD.PMZHBSSVCD.toString(),
				SCMBO.A_PMZHBSSVCD.SDNUM.toString(), serviceDefinitionNum);
		sdFormat.setObject(2, SCMBO.PMZHBSSVCD.PMZHBSSVCD.toString(),
				SCMBO.A_PMZHBSSVCD.DEFINITIONREVISION.toString(),
				serviceDefinitionRev);
		whereClause = sdFormat.format();
		LogHelper.debugNote(LOGGER, CLASS, METHOD,
				"Filter service definitions by the following criteria: "
						+ whereClause);
		sdSet.setWhere(whereClause);

		// 3. Create the ServiceInstance
		ServiceDefinitionMboRemote serviceDefinition = (ServiceDefinitionMboRemote) sdSet
				.getMbo(0);
		// getMbo(0) yields null when no definition matches both number and revision; this is
		// reported as a RemoteException, not as an application message.
		if (null == serviceDefinition) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "Service Definition ("
					+ serviceDefinitionNum + ", " + serviceDefinitionRev + ") not found.");
			throw new RemoteException("Service Definition (" + serviceDefinitionNum
					+ ", " + serviceDefinitionRev + ") not found.");
		}
		ServiceInstanceMboRemote serviceInstance = (ServiceInstanceMboRemote) (serviceDefinition
				.getMboSet(SCMBO.R_PMZHBSSVCD.SERVICEINSTANCES.toString()))
				.add();

		serviceInstance.setValue(SCMBO.A_PMZHBSSVCI.NAME.toString(),
				serviceInstanceName);
		serviceInstance.setValue(SCMBO.A_PMZHBSSVCI.SERVICEOWNER.toString(),
				serviceInstanceOwner);
		// Name and owner are always set; person group, requestor and description are set only when
		// non-empty, so empty inputs leave those fields at their defaults.
		if (!StringUtil.isEmpty(serviceInstancePersonGroup))
			serviceInstance.setValue(
					SCMBO.A_PMZHBSSVCI.PERSONGROUP.toString(),
					serviceInstancePersonGroup);
		if (!StringUtil.isEmpty(serviceInstanceRequestor))
			serviceInstance.setValue(
					SCMBO.A_PMZHBSSVCI.REQUESTOR.toString(),
					serviceInstanceRequestor);
		if (!StringUtil.isEmpty(serviceInstanceDescription))
			serviceInstance.setValue(
					SCMBO.A_PMZHBSSVCI.DESCRIPTION.toString(),
					serviceInstanceDescription);
		
		// now everything is set ... switch state to DESIGN
		
		String externalDesiredStatus = MXServer
		.getMXServer()
		.getMaximoDD()
		.getTranslator()	
		.toExternalDefaultValue(
				"PMZHBSISTATUS", "DESIGN", serviceInstance);	

		// changeStatus takes the external status value, so the internal DESIGN value is first
		// mapped to the default external synonym of the PMZHBSISTATUS domain; the plans and
		// automation options are copied only after this change.
		serviceInstance.changeStatus(externalDesiredStatus, null, null);

		//
		// Copy management plans from service definition to service instance
		//
		serviceInstance
				.copyManagementPlansFromServiceDefinition(serviceDefinition);

		//
		// Copy automation options from service definition to service instance
		//
		serviceInstance
				.copyAutomationOptionsFromServiceDefinition(serviceDefinition);

		LogHelper.debugNote(LOGGER, CLASS, METHOD,
				"created ServiceInstance with id :"
						+ serviceInstance.getUniqueIDValue());

		// 5. Select the management plan requested by the service request
		// from the management plans of the service instance
		
		MboSetRemote managementPlanSet = serviceInstance
				.getMboSet(SCMBO.R_PMZHBSSVCI.MANAGEMENTPLANS.toString());
		// Holds the plan whose MPNUM matches reqMgmtPlan; it stays null if none match.
		ManagementPlanMboRemote initialManagementPlan = null;

		// The match is exact and case-sensitive (compareTo equal to 0); if several plans share the
		// number, an error note is logged and the last one in set order is used.
		for (int count = managementPlanSet.count(), i = 0; i < count; i++) {
			ManagementPlanMboRemote managementPlan = (ManagementPlanMboRemote) managementPlanSet
					.getMbo(i);

			String mpnum = managementPlan
					.getString("MPNUM");
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "MPNUM=" + mpnum);
			if (reqMgmtPlan.compareTo(mpnum) == 0) {
				if (null != initialManagementPlan) {
					LogHelper
							.errorNote(
									CLASS,
									METHOD,
									"Note more than one Initial Provisioning Workflow are supported. Choosing last.");
				}
				initialManagementPlan = managementPlan;
			}
		}

		// No matching plan aborts with CTJZH0007E_NO_MGMT_PLAN_FOUND, carrying the requested
		// number as parameter.
		if (null == initialManagementPlan) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD,
					"Management Plan (" + reqMgmtPlan + ") not found.");
			throw new PmZhbApplicationException(
					"pmzhb", "CTJZH0007E_NO_MGMT_PLAN_FOUND", new Object[] { reqMgmtPlan });
		}

		// A plan in design only produces a warning log entry on the instance; it does not stop the
		// workflow start.
		checkMgmtPlanStatus(serviceInstance, initialManagementPlan);

		// 6. Create the Landscape Operation and start the workflow based on the
		// management plan state
		createWorkorderAndStart(lswoSet, lswo, serviceInstance,
				serviceDefinition, initialManagementPlan, serviceRequest,
				serviceRequestSpecSet);
		} finally {
			lswoSet.close();
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");

	}

	/**
	 * Starts the workflow of plan reqMgmtPlan for the existing instance whose PMZHBSSVCIID equals
	 * serviceInstanceId. The instance and its related definition are dereferenced directly, so
	 * both must exist; the name, owner, group, requestor and description arguments are not read
	 * here.
	 */
	public void startModifyWorkflow(String serviceInstanceId,
			String serviceInstanceName, String serviceInstanceOwner,
			String serviceInstancePersonGroup, String serviceInstanceRequestor,
			String serviceInstanceDescription, String reqMgmtPlan,
			SRRemote serviceRequest, MboSetRemote serviceRequestSpecSet)
			throws MXException, RemoteException {

		final String METHOD = "startModifyWorkflow";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		MXServer mxServer = MXServer.getMXServer();
		LandscapeWorkorderMboSetRemote lswoSet = (LandscapeWorkorderMboSetRemote) mxServer
				.getMboSet(WASMBO.PMZHBWLSWO.PMZHBWLSWO.toString(), mxServer.getSystemUserInfo());
		try {
		LandscapeWorkorderMboRemote lswo = (LandscapeWorkorderMboRemote) lswoSet
				.add();

		// 1. Retrieve the Service Instance - it must exist, etc
		ServiceInstanceMboSetRemote serviceInstanceSet = (ServiceInstanceMboSetRemote) serviceRequest
				.getMboSet(SCMBO.PMZHBSSVCI.PMZHBSSVCI.toString(), SCMBO.PMZHBSSVCI.PMZHBSSVCI.toString(),
				"1=1");
		// The instance id is bound as a typed parameter, so the string is converted using the
		// PMZHBSSVCIID attribute's type.
		SqlFormat siFormat = new SqlFormat(serviceRequest.getUserInfo(),
				SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID.toString() + " = :1");
		siFormat.setObject(1, SCMBO.PMZHBSSVCI.PMZHBSSVCI.toString(),
				SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID.toString(), serviceInstanceId);
		serviceInstanceSet.setWhere(siFormat.format());
		ServiceInstanceMboRemote serviceInstance = (ServiceInstanceMboRemote) serviceInstanceSet.getMbo(0);
		ServiceDefinitionMboRemote serviceDefinition = ((ServiceDefinitionMboRemote) (serviceInstance
				.getMboSet(SCMBO.R_PMZHBSSVCI.SERVICEDEFINITION.toString())).getMbo(0));

		//
		// find mgmt plan
		//
		MboSetRemote managementPlanSet = serviceInstance
				.getMboSet(SCMBO.R_PMZHBSSVCI.MANAGEMENTPLANS.toString());

		ManagementPlanMboRemote foundManagementPlan = null;

		// Same selection as in startInstantiationWorkflow: exact MPNUM match, and the last match
		// wins when there are duplicates.
		for (int count = managementPlanSet.count(), i = 0; i < count; i++) {
			ManagementPlanMboRemote managementPlan = (ManagementPlanMboRemote) managementPlanSet
					.getMbo(i);

			String mpnum = managementPlan.getString("MPNUM");
			LogHelper.errorNote(CLASS, METHOD, "MPNUM=" + mpnum);
			if (reqMgmtPlan.compareTo(mpnum) == 0) {
				if (null != foundManagementPlan) {
					LogHelper
							.errorNote(
									CLASS,
									METHOD,
									"Note more than one Provisioning Workflow are supported. Choosing last.");
				}
				foundManagementPlan = managementPlan;
			}
		}

		if (null == foundManagementPlan) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD,
					"Management Plan (" + reqMgmtPlan + ") not found.");
			throw new PmZhbApplicationException(
					"pmzhb", "CTJZH0007E_NO_MGMT_PLAN_FOUND", new Object[] { reqMgmtPlan });
		}

		// As in the instantiation path, a plan still in design only adds a warning to the
		// instance.
		checkMgmtPlanStatus(serviceInstance, foundManagementPlan);

		// 6. Create the Landscape Operation and start the workflow based on the
		// management plan state
		createWorkorderAndStart(lswoSet, lswo, serviceInstance,
				serviceDefinition, foundManagementPlan, serviceRequest,
				serviceRequestSpecSet);
		} finally {
			lswoSet.close();
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");

	}

	/**
	 * Runs the shared second half of both entry points. It validates the workflow name, fills and
	 * saves the work order with its input containers, topology record and status record, then
	 * reloads it and starts the workflow. lswo must belong to lswoSet, because saving lswoSet is
	 * what persists it.
	 */
	private void createWorkorderAndStart(LandscapeWorkorderMboSetRemote lswoSet,
			LandscapeWorkorderMboRemote lswo,
			ServiceInstanceMboRemote serviceInstance,
			ServiceDefinitionMboRemote serviceDefinition,
			ManagementPlanMboRemote managementPlan, SRRemote serviceRequest,
			MboSetRemote serviceRequestSpecSet) throws RemoteException,
			MXException {

		final String METHOD = "createWorkorderAndStart";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// determine workflow name
		String wfName = managementPlan.getString(SCMBO.A_PMZHBSMPLN.PROCESSNAME.toString());

		// check if the workflow is a valid workflow for the sandbox
		// environment
		boolean invalidWorkflowName = true;
		// Linear scan of the allowlist: "pmzhbsimod" matches "PMZHBSIMOD", while a null or any
		// other name matches nothing and leaves invalidWorkflowName true.
		for (int i = 0; i < SANDBOX_VALID_WORKFLOWS.length; i++)
		{
			if( SANDBOX_VALID_WORKFLOWS[i].equalsIgnoreCase(wfName) )
			{
				invalidWorkflowName = false;
				break;
			}
				
		}		
		if( invalidWorkflowName )
		{
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "Workflow "
					+ wfName + " is no valid Workflow for the Sanbox environment. Stopping execution.");
			throw new RemoteException(
					"Workflow "	+ wfName + " is no valid Workflow for the Sanbox environment. Stopping execution." );
			
		}
		
		
		
		// check if workflow name exists
		MboSetRemote wfSet = lswo.getMboSet("WFPROCESS",
				"WFPROCESS", "1=1");
		// The name is matched with LIKE, so % or _ would act as wildcards; the allowlist above
		// already limits wfName to the two fixed names.
		wfSet.setWhere("PROCESSNAME like '" + wfName + "'");
		// A valid name without a WFPROCESS row aborts with CTJZH3113E before the work order is
		// filled.
		if (wfSet.count() == 0) {
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "worklow with name "
					+ wfName + " does not exist");
			throw new PmZhbApplicationException(
					"pmzhb", "CTJZH3113E", new Object[] { wfName });

		}

		LogHelper.debugNote(LOGGER, CLASS, METHOD,
				"About to create Landscape Workorder with ServiceDefinition "
						+ serviceDefinition.getUniqueIDValue()
						+ ", ServiceInstance "
						+ serviceInstance.getUniqueIDValue()
						+ "ManagementPlan "
						+ managementPlan.getUniqueIDValue());

		// The returned unique id is taken before the save and is the only handle used afterwards
		// to find the saved work order again.
		long workorderId = updateLandscapeWorkorder(lswoSet, lswo,
				managementPlan.getUniqueIDValue(),
				serviceInstance.getUniqueIDValue(),
				serviceDefinition.getUniqueIDValue(), serviceRequest);

		String wonum = lswo.getString(WASMBO.A_PMZHBWLSWOSTATUS.WONUM.toString());
		String siteid = lswo.getString(WASMBO.A_PMZHBWLSWO.SITEID.toString());
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "workorderId:"
				+ workorderId);
		LogHelper.debugNote(LOGGER, CLASS, METHOD,
				WASMBO.A_PMZHBWLSWOSTATUS.WONUM.toString() + "=" + wonum);

		// copy the request specs into the input container
		copySpecValuesIntoInputContainer(serviceRequestSpecSet, lswo);

		// Any failure while adding the record or storing its id becomes a RemoteException with a
		// fixed message; the original exception is only written to the log.
		try {
			TopologyInstantiationRecordMboRemote topologyInstantiationRecord = (TopologyInstantiationRecordMboRemote) lswo
					.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBTOPOLOGYINSTANTIATIONREL.toString())
					.add();
			// The new topology record's unique id is stored on the work order as the
			// PMZHB_PMZHBWTIRID spec value.
			lswo.setSpecValue(COMMONCLASSIFICATION.A_PMZHBCLSWOCLASS.PMZHB_PMZHBWTIRID.toString(), 
					topologyInstantiationRecord.getUniqueIDValue());
		} catch (Exception e) {
			LogHelper.logException(LOGGER, CLASS,
					"Failed to add TopologyInstantiationRecord.", e);
			throw new RemoteException(
					"Failed to add TopologyInstantiationRecord");
		}

		//
		// now attach the Landscape Action Status
		//
		LandscapeWorkorderStatusMboSetRemote woStatusSet = (LandscapeWorkorderStatusMboSetRemote) lswo
				.getMboSet(WASMBO.PMZHBWLSWOSTATUS.PMZHBWLSWOSTATUS.toString(), WASMBO.PMZHBWLSWOSTATUS.PMZHBWLSWOSTATUS.toString(),
						"1=1");

		LandscapeWorkorderStatusMboRemote woStatus = (LandscapeWorkorderStatusMboRemote) woStatusSet
				.add();

		// the status record gets the work order number and site id of the
		// landscape workorder
		woStatus.setValue(WASMBO.A_PMZHBWLSWOSTATUS.WONUM.toString(), wonum);
		woStatus.setValue(WASMBO.A_PMZHBWLSWOSTATUS.SITEID.toString(), siteid);

		//
		// Define the landscape action status in the inner-transactional world
		//
		woStatus.setValue(WASMBO.A_PMZHBWLSWOSTATUS.WFINTWAITSTATUS.toString(),
				"STARTED");
		// These status values are written as literal internal strings: the wait status STARTED
		// with the current server date, and the instance status INITIAL.
		woStatus.setValue(WASMBO.A_PMZHBWLSWOSTATUS.WFINTWAITSTATUSDATE.toString(), MXServer
				.getMXServer().getDate());

		woStatus.setValue(WASMBO.A_PMZHBWLSWOSTATUS.SIINTSTATUS.toString(),
				"INITIAL");

		LogHelper
				.debugNote(
						LOGGER,
						CLASS,
						METHOD,
						"Set " + WASMBO.A_PMZHBWLSWOSTATUS.WFINTWAITSTATUS.toString() + " to=" + "STARTED");
		// The save comes before the reload below, which looks up the work order by its unique id
		// in a freshly opened set.
		lswoSet.save();

		// fetch the saved workorder again before starting the workflow on it
		MXServer mxServer = MXServer.getMXServer();
		// A separate system-user set is used for the workflow start and is closed by the inner
		// finally block.
		MboSetRemote reloadedLswoSet = ((MboSetRemote) mxServer
				.getMboSet(WASMBO.PMZHBWLSWO.PMZHBWLSWO.toString(),
						mxServer.getSystemUserInfo()));
		try {
		LandscapeWorkorderMboRemote reloadedLswo = (LandscapeWorkorderMboRemote) reloadedLswoSet
				.getMboForUniqueId(workorderId);

		// A null result means the saved work order cannot be found by its id; this aborts with a
		// RemoteException.
		if (null == reloadedLswo) {
			LogHelper.debugNote(LOGGER, CLASS, METHOD,
					"no new workorder found:" + workorderId);
			throw new RemoteException("no new workorder found:" + workorderId);
		}
		WorkFlowServiceRemote wfs = (WorkFlowServiceRemote) mxServer
				.lookup("WORKFLOW");
		// The workflow is initiated only if the process is active for the work order's object
		// name; otherwise CTJZH1005E_WS_WORKFLOW_INACTIVE is thrown and no workflow starts.
		if (wfs.isActiveProcess(wfName, reloadedLswo.getName(), reloadedLswo.getUserInfo())) {
			// Any exception from initiateWorkflow or from writing the CTJZH0038I log entry is
			// wrapped into CTJZH1004E_WS_INITIATE_WORKFLOW, carrying the workflow name and the
			// exception message.
			try {
				wfs.initiateWorkflow(wfName, reloadedLswo);
				LogHelper.infoNote(LOGGER, CLASS, METHOD, "Workflow " + wfName
						+ " with WorkOrderId:" + workorderId + " started");
				String mpnum = managementPlan.getString(SCMBO.A_PMZHBSMPLN.MPNUM.toString());
				String workflowMsgParms[] = { mpnum, "???" };
				serviceInstance.addLogEntry("ctjzh",
						"CTJZH0038I", workflowMsgParms, "GUI", null, null); // workflow
																				// started

			} catch (Exception e) {
				LogHelper.logException(LOGGER, CLASS,
						"Failed to initiate workflow " + wfName, e);
				throw new PmZhbApplicationException(
						"pmzhb", "CTJZH1004E_WS_INITIATE_WORKFLOW", new Object[] {
								wfName, e.getMessage() });
			}
		} else {
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "Workflow " + wfName
					+ " is not active");
			throw new PmZhbApplicationException(
					"pmzhb", "CTJZH1005E_WS_WORKFLOW_INACTIVE", new Object[] { wfName });
		}
		} finally {
			reloadedLswoSet.close();
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Adds a warning log entry to the service instance if the management plan
	 * is still in design state.
	 * 
	 * @param serviceInstance
	 * @param managementPlan
	 * @throws MXException
	 * @throws RemoteException
	 */
	private void checkMgmtPlanStatus(ServiceInstanceMboRemote serviceInstance,
			ManagementPlanMboRemote managementPlan) throws MXException,
			RemoteException {
		final String METHOD = "checkMgmtPlanStatus";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		String mgmtPlanStatus = managementPlan
				.getString(SCMBO.A_PMZHBSMPLN.STATUS.toString());
		// The stored status is an external value, so it is translated to the internal value of the
		// management plan states domain; the DESIGN comparison then holds whatever synonym is
		// stored.
		mgmtPlanStatus = MXServer
				.getMXServer()
				.getMaximoDD()
				.getTranslator()
				.toInternalString(
						ManagementPlanStatusHandler.MANAGEMENT_PLAN_STATES,
						mgmtPlanStatus);
		// Any internal status other than DESIGN, compared case-insensitively, adds no entry.
		if (mgmtPlanStatus.equalsIgnoreCase("DESIGN")) {
			String mpnum = managementPlan
					.getString(SCMBO.A_PMZHBSMPLN.MPNUM.toString());
			String msgParms[] = { mpnum };
			serviceInstance.addLogEntry("ctjzh",
					"CTJZH0037W", msgParms, "GUI", null, null);
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	
	
	/**
	 * Upserts one input container row per request spec into the work order's containers. Existing
	 * rows are matched by NAME and reused, otherwise new rows are added, and every value is stored
	 * as text in ALNVALUE.
	 */
	private void copySpecValuesIntoInputContainer(MboSetRemote specSet,
			LandscapeWorkorderMboRemote lswo) throws RemoteException,
			MXException {

		final String METHOD = "copySpecValuesIntoInputContainer";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		String lswoWonum = lswo.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString());
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "landscapeWonum:"
				+ lswoWonum);
		Locale woLocale = lswo.getUserInfo().getLocale();

		NumberFormat woNumberFormat = NumberFormat
				.getInstance(woLocale);
		// Grouping off and unlimited fraction digits keep numbers exact: 1234567.125 becomes
		// "1234567.125", not "1,234,567.125", and 0.12345 is not cut to the default three digits
		// "0.123".
		woNumberFormat.setGroupingUsed(false);
		woNumberFormat.setMaximumFractionDigits(Integer.MAX_VALUE);
		String siteId = lswo.getString(WASMBO.A_PMZHBWLSWO.SITEID.toString());
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "siteId:" + siteId);

		// find the InputContainer Mbos of this workorder by setting the
		// plain Where clause
		InputContainerMboSetRemote icSet = (InputContainerMboSetRemote) lswo
				.getMboSet(WASMBO.PMZHBCINPUTCONTAINER.PMZHBCINPUTCONTAINER.toString(),
						WASMBO.PMZHBCINPUTCONTAINER.PMZHBCINPUTCONTAINER.toString(), "1=1");
		// Only rows with SEQUENCE 0 and IS_INPUT set to the store "yes" value, as written below,
		// are candidates for reuse. WONUM and SITEID are spliced in unescaped.
		icSet.setWhere("SEQUENCE = 0" + 
				"  and WONUM = '" + lswoWonum + "'" +
				"  and SITEID = '" + siteId + "'" +
				"  and IS_INPUT = " + MXFormat.getStoreYesValue());

		for (int i = 0; i < specSet.count(); i++) {
			SpecAttribute specAttr = new SpecAttribute(
					(SpecificationMboRemote) specSet.getMbo(i));

			String attributeName = specAttr.getAssetAttrId();

			// determine value
			String value = null;
			// A null spec value, or a type other than ALN, NUMERIC or MAXTABLE, leaves value null,
			// and ALNVALUE is then cleared below.
			if (!specAttr.getValue().isNull()) {

				if (specAttr.getValue().getType() == SpecAttribute.Type.ALN) {
					value = specAttr.getValue().getAlnValue();
				} else if (specAttr.getValue().getType() == SpecAttribute.Type.NUMERIC) {
					Double d = specAttr.getValue().getNumValue();
					// Numbers are formatted with the workorder user's locale, without grouping and with
					// all fraction digits: 1234.5 becomes "1234.5" in English and "1234,5" in German.
					value = woNumberFormat.format(d);
				} else if (specAttr.getValue().getType() == SpecAttribute.Type.MAXTABLE) {
					value = specAttr.getValue().getTableValue();
				}
			}

			LogHelper.debugNote(LOGGER, CLASS, METHOD, "dataType="
					+ specAttr.getValue().getType());
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "ASSETATTRID="
					+ attributeName);
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "value=" + value);

			// The lookup runs within the filtered set, so only an input row of this work order
			// with the same NAME is reused.
			InputContainerMboRemote ic = (InputContainerMboRemote) icSet
					.findByIntegrationKey(
							new String[] { "NAME" },
							new String[] { attributeName });
			if (ic == null) {
				// ic does not exist --> add a new one
				ic = (InputContainerMboRemote) icSet.add();
			}

			// set InputContainer values from Spec
			ic.setValue(WASMBO.A_PMZHBCINPUTCONTAINER.WONUM.toString(), lswoWonum);
			ic.setValue(WASMBO.A_PMZHBCINPUTCONTAINER.SITEID.toString(), siteId);
			// switch off sequencing
			ic.setValue(WASMBO.A_PMZHBCINPUTCONTAINER.SEQUENCE.toString(), 0);
			ic.setValue(WASMBO.A_PMZHBCINPUTCONTAINER.NAME.toString(),
					attributeName);
			if (value == null) {
				ic.setValueNull(WASMBO.A_PMZHBCINPUTCONTAINER.ALNVALUE.toString());

			} else {
				ic.setValue(WASMBO.A_PMZHBCINPUTCONTAINER.ALNVALUE.toString(),
						value);
			}
			ic.setValue(WASMBO.A_PMZHBCINPUTCONTAINER.IS_INPUT.toString(), true);
			// Rows written here are marked as neither transient nor set by an operation.
			ic.setValue(WASMBO.A_PMZHBCINPUTCONTAINER.IS_TRANSIENT.toString(), false);
			ic.setValue(WASMBO.A_PMZHBCINPUTCONTAINER.SET_BY_OPERATION.toString(), false);

		} // end for through all request spec values

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Returns the internal data type of a spec. It reads DATATYPE from the first row of the
	 * ASSETATTRIBUTE relationship and translates it through the DATATYPE domain.
	 */
	private String getSpecEntryType(MboRemote spec) throws RemoteException,
			MXException {
		final String METHOD = "getSpecEntryType";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		MboRemote assetAttr = spec.getMboSet("ASSETATTRIBUTE").getMbo(0);
		String externalType = assetAttr.getString("DATATYPE");
		String internalType = MXServer
				.getMXServer()
				.getMaximoDD()
				.getTranslator()
				.toInternalString(
						"DATATYPE", externalType);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "internalType="
				+ internalType);
		return internalType;
	}

	/**
	 * Fills the work order's workflow status, classification, service request reference and the
	 * three id spec values, then returns its unique id. lswoSet is not used in the body.
	 */
	private long updateLandscapeWorkorder(LandscapeWorkorderMboSetRemote lswoSet,
			LandscapeWorkorderMboRemote lswo, long managementPlanId,
			long serviceInstanceId, long serviceDefinitionId,
			SRRemote serviceRequest) throws MXException, RemoteException {

		final String METHOD = "updateLandscapeWorkorder";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// The internal value INPREPARATION is mapped to its default external synonym in
		// PMZHBCWFSTATUS before being stored in WFINTSTATUS.
		String newStateOfWorkorderAsExternalValue = MXServer
				.getMXServer()
				.getMaximoDD()
				.getTranslator()
				.toExternalDefaultValue(
						"PMZHBCWFSTATUS",
						"INPREPARATION", lswo);
		lswo.setValue(WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString(),
				newStateOfWorkorderAsExternalValue);
		lswo.setValue(WASMBO.A_PMZHBWLSWO.WFINTSTATUSDATE.toString(), MXServer
				.getMXServer().getDate());

		LogHelper.debugNote(LOGGER, CLASS, METHOD, "Set "
				+ WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString() + " to="
				+ newStateOfWorkorderAsExternalValue);

		// set classification
		lswo.setValue(WASMBO.A_PMZHBWLSWO.CLASSSTRUCTUREID.toString(),
				COMMONCLASSIFICATION.PMZHBCLSWOCLASS.PMZHBCLSWOCLASS.toString());
		LogHelper.debugNote(LOGGER, CLASS, METHOD,
				"Set Classification:" + COMMONCLASSIFICATION.PMZHBCLSWOCLASS.PMZHBCLSWOCLASS.toString());

		// set Service Request
		String srClass = MXServer
				.getMXServer()
				.getMaximoDD()
				.getTranslator()
				.toExternalDefaultValue(
						"TKCLASS", "SR",
						serviceRequest);
		// The ticket class is stored as the external default value of SR in the TKCLASS domain;
		// together with SRTICKETID it identifies the originating request.
		lswo.setValue("SRTICKETCLASS", srClass);
		lswo.setValue("SRTICKETID", serviceRequest.getString("TICKETID"));

		// set spec values
		if (serviceInstanceId < 0) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD,
					"Service Deployment Instance Id is empty");
			throw new MXApplicationException("ctjzh",
					"CTJZH3118E");
		}
		lswo.setSpecValue(COMMONCLASSIFICATION.A_PMZHBCLSWOCLASS.PMZHB_PMZHBSSVCIID.toString(),
				serviceInstanceId);
		if (serviceDefinitionId < 0) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD,
					"Service Definition Id is empty");
			throw new MXApplicationException("ctjzh",
					"CTJZH3118E");
		}
		lswo.setSpecValue(COMMONCLASSIFICATION.A_PMZHBCLSWOCLASS.PMZHB_PMZHBSSVCDID.toString(),
				serviceDefinitionId);
		if (managementPlanId < 0) {
			LogHelper
					.errorNote(LOGGER, CLASS, METHOD, "Management Plan is empty");
			throw new MXApplicationException("ctjzh",
					"CTJZH3119E");
		}
		lswo.setSpecValue(COMMONCLASSIFICATION.A_PMZHBCLSWOCLASS.PMZHB_PMZHBSMPLNID.toString(),
				managementPlanId);

		// The id is read while the work order is still unsaved; createWorkorderAndStart relies on
		// it keeping this value through the save.
		long lswoId = lswo.getUniqueIDValue();
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "workorderId=" + lswoId);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "lswoId=" + lswoId);
		return lswoId;

	}

	
	/**
	 * Adds a work log entry with the given message to the service request and
	 * closes the service request.
	 * 
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	public static void addMessagesToServiceRequestWorkLog(
			String callerMsgKey, Object[] callerMsgParams,
			SRRemote serviceRequest
			) throws MXException,
			RemoteException {

		final String METHOD = "addMessagesToServiceRequestWorkLog";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		MXServer mxServer = MXServer.getMXServer();
		WorkLogSetRemote wlSet = ((WorkLogSetRemote) serviceRequest
				.getMboSet("WORKLOG", "WORKLOG", "1=1"));
		WorkLog wl = (WorkLog) wlSet.add();
		UserInfo ui = serviceRequest.getUserInfo();
		String srId = serviceRequest.getString("TICKETID");

		// DESCRIPTION gets the generic CTJZH8270E message with the ticket id, and the long
		// description gets the caller's message with the caller's parameters. Both keys are always
		// looked up in the ctjzh group.
		String msgGroup = "ctjzh";
		String msgKey = "CTJZH8270E";
		Object[] msgParams = { srId };
		// Fallback used when the cache has no such message, for example "Message not
		// found:ctjzh:CTJZH8270E".
		String msgText = "Message not found:" + msgGroup + ":" + msgKey;
		MaxMessage msg = mxServer.getMaxMessageCache().getMaxMessage(msgGroup,
				msgKey, ui);
		if (msg != null) {
			msgText = msg.getTaggedMessage(msgParams);
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "MsgId:" + msg.getId());
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "MsgText:" + msgText);
		}
		wl.setValue("DESCRIPTION", msgText);

		// The fallback is rebuilt for the caller key, so a missing CTJZH8272E yields "Message not
		// found:ctjzh:CTJZH8272E" in the long description.
		msgText = "Message not found:" + msgGroup + ":" + callerMsgKey;
		msg = MXServer.getMXServer().getMaxMessageCache()
				.getMaxMessage(msgGroup, callerMsgKey, ui);
		if (msg != null) {
			msgText = msg.getTaggedMessage(callerMsgParams);
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "MsgId:" + msg.getId());
		}
		wl.setValue("DESCRIPTION_LONGDESCRIPTION", msgText);

		LogHelper.debugNote(LOGGER, CLASS, METHOD,
				"Going to change the status of service request=" + srId
						+ " to SRSTATUS=" + "CLOSED");
		
		// The request is closed with the external default value of CLOSED in SRSTATUS, the current
		// server date, an empty memo and NOACCESSCHECK. Nothing in this method saves the work log
		// row or the status change.
		serviceRequest.changeStatus(MXServer
				.getMXServer()
				.getMaximoDD()
				.getTranslator()
				.toExternalDefaultValue(
						"SRSTATUS",
						"CLOSED", serviceRequest),
				MXServer.getMXServer().getDate(), "", MboConstants.NOACCESSCHECK);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
}
