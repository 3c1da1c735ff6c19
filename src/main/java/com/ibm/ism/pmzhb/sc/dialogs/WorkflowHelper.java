package com.ibm.ism.pmzhb.sc.dialogs;

import com.ibm.ism.pmzhb.app.generated.COMMONCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.PDMBO;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.pd.mbo.GoodPracticesInstanceMboRemote;
import com.ibm.ism.pmzhb.pd.mbo.ScenarioInstanceMboRemote;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanMboRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceDefinitionMboRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceDefinitionMboSetRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderServiceRemote;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyInstantiationRecordMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.workflow.WorkFlowServiceRemote;

/**
 * Data bean that starts the instantiation and management plan workflows of service instances.
 */
public class WorkflowHelper extends DataBean implements MboConstants {
	
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n" //$NON-NLS-1$
			+ "5724-W78\n" //$NON-NLS-1$
			+ "(C) Copyright Example Vendor 2010\n" //$NON-NLS-1$
			+ "All Rights Reserved\n" //$NON-NLS-1$
			+ "US Government Users Restricted Rights - Use, duplication or\n " //$NON-NLS-1$
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$
	
	private final static Class CLASS = WorkflowHelper.class;
	private final static String LOGGER = "maximo.application.pmzhb"; //$NON-NLS-1$
	
	/** List of Sandbox valid workflow names */
	private static final String[] SANDBOX_VALID_WORKFLOWS = new String[] { "PMZHBSIWWA", //$NON-NLS-1$
		"PMZHBSIMOD" }; //$NON-NLS-1$

	/**
	 * execute the DataBean logic.
	 * 
	 * @return <code>int</code> - event code.
	 * @throws MXException
	 * @throws RemoteException
	 */
	@Override
	public int execute() throws MXException, RemoteException {
		final String METHOD = "execute"; //$NON-NLS-1$
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$

		// The service definition is taken from the application's main data bean, not from this
		// bean's own set.
		ServiceDefinitionMboRemote currentServiceDefinition = (ServiceDefinitionMboRemote) app.getDataBean().getMbo();
		String newInstanceName = currentServiceDefinition.getString(SCMBO.A_PMZHBSSVCD.NEWINSTANCENAME.toString());
		// An empty name stops here, before admin mode, plan or workflow checks and before any
		// instance is created.
		if (StringUtil.isEmpty(newInstanceName)) {
			// check if instance name is a valid value 
			clientSession.showMessageBox("ctjzh", "CTJZH0035E", null);//$NON-NLS-1$//$NON-NLS-2$
			LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
			return 1;
		}
		String newInstanceOwner = currentServiceDefinition.getString(SCMBO.A_PMZHBSSVCD.NEWINSTANCEOWNER.toString());

		// delete all values again
		currentServiceDefinition.setValue(SCMBO.A_PMZHBSSVCD.NEWINSTANCENAME.toString(), "", MboConstants.NOVALIDATION_AND_NOACTION);
		currentServiceDefinition.setValue(SCMBO.A_PMZHBSSVCD.NEWINSTANCEOWNER.toString(), "", MboConstants.NOVALIDATION_AND_NOACTION);

		// start workflow
		startInstantiationWorkflow(newInstanceName, newInstanceOwner, currentServiceDefinition);

		LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
		return 1;
	}

	/**
	 * Toggles deletion of the selected row. Management plans may only be deleted
	 * while they are in DESIGN state.
	 * 
	 * @return
	 * @throws MXException
	 */
	@Override
	public int toggledeleterow() throws psdi.util.MXException {
		final String METHOD = "toggledeleterow"; //$NON-NLS-1$
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$

		try {
			MboRemote mbo = this.getMbo(currentRow);
			// Good practice rows skip the DESIGN-state rule and are toggled directly.
			if (mbo instanceof GoodPracticesInstanceMboRemote) {
				return super.toggledeleterow();
			}

			StatefulMboRemote currentMgmtPlan = (StatefulMboRemote) this.getMbo(currentRow);
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "MgmtPlanId:" //$NON-NLS-1$
					+ currentMgmtPlan.getString(SCMBO.A_PMZHBSMPLN.PMZHBSMPLNID.toString()));

			// Only plans whose internal status is DESIGN, compared ignoring case, may be toggled
			// for deletion; any other status shows CTJZH0040E and leaves the row unchanged.
			String status = currentMgmtPlan.getInternalStatus();
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Status:" + status); //$NON-NLS-1$

			/**
			 * Only management plans in DESIGN state may be deleted
			 */
			if (!status.equalsIgnoreCase("DESIGN")) { //$NON-NLS-1$
				clientSession.showMessageBox("ctjzh", "CTJZH0040E_PLN_NOT_DESIGN", null);//$NON-NLS-1$//$NON-NLS-2$
				LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
				return 1;
			}
		} 
		catch (RemoteException e) {
			// After a RemoteException is handled, the row is still toggled by the superclass
			// below.
			super.handleRemoteException(e);
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$

		return super.toggledeleterow();
	}

	/**
	 * This function starts workflow for the management plan 
	 * 
	 * @return
	 * @throws MXException
	 */
	public int startModifyWorkflow() throws MXException, RemoteException {
		final String METHOD = "startModifyWorkflow"; //$NON-NLS-1$
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$

		ManagementPlanMboRemote managementPlan = null;

		// For a good practice row the plan is the first one reached through its MANAGEMENTPLAN
		// relationship.
		if (this.getMbo() instanceof GoodPracticesInstanceMboRemote) {
			managementPlan = (ManagementPlanMboRemote) (getMbo().getMboSet(PDMBO.R_PMZHBPBPI.MANAGEMENTPLAN.toString()))
					.getMbo(0);
		} else {
			managementPlan = (ManagementPlanMboRemote) getMbo();
		}

		// check if admin mode is not set
		checkAdminMode();

		// make sure that the workflow name is valid and the workflow is active
		checkWorkflow(managementPlan);
		
		// The service instance comes from the owner of this bean's set, either directly or through
		// a scenario instance's SERVICEINSTANCE relationship.
		MboRemote ownerMbo = getMboSet().getOwner();
		ServiceInstanceMboRemote serviceInstance = null;

		if (ownerMbo instanceof ServiceInstanceMboRemote) {
			serviceInstance = (ServiceInstanceMboRemote) ownerMbo;
		} 
		else if (ownerMbo instanceof ScenarioInstanceMboRemote) {
			serviceInstance = (ServiceInstanceMboRemote) (ownerMbo.getMboSet(PDMBO.R_PMZHBPBPI.SERVICEINSTANCE.toString()))
					.getMbo(0);
		}

		ServiceDefinitionMboRemote serviceDefinition = (ServiceDefinitionMboRemote) (serviceInstance
				.getMboSet(SCMBO.R_PMZHBSSVCI.SERVICEDEFINITION.toString())).getMbo(0);
		
		// Pending changes are saved before the startability checks; if a check then throws, the
		// saved data stays saved and no workorder is created.
		save();

		ensureManagementPlanIsStartable(serviceInstance, managementPlan);
		// Topology requirements are validated only after the ordering checks, so a concurrency or
		// SR-only refusal is reported first.
		managementPlan.validateTopologyRequirements();
		createWorkorderAndStart(serviceInstance, serviceDefinition, managementPlan);
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$

		return 1;
	}

	/**
	 * Start dedicated instantiation workflow.
	 * 
	 * @param newInstanceName
	 * @param newInstanceOwner
	 * @param serviceDefinition
	 * @return <code>int</code> - event code.
	 * @throws MXException
	 * @throws RemoteException
	 */
	@SuppressWarnings("unchecked")
	private int startInstantiationWorkflow(String newInstanceName, String newInstanceOwner,
			ServiceDefinitionMboRemote serviceDefinition) throws MXException, RemoteException {
		final String METHOD = "startInstantiationWorkflow"; //$NON-NLS-1$
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$

		// check if admin mode is not set
		checkAdminMode();

		// check that mgmt plan for intial provisioning exists
		checkInitialManagementPlan(serviceDefinition);

		// create new service instance
		ServiceInstanceMboRemote serviceInstance = (ServiceInstanceMboRemote) serviceDefinition
				.getMboSet(SCMBO.R_PMZHBSSVCD.SERVICEINSTANCES.toString()).add();
		serviceInstance.setValue(SCMBO.A_PMZHBSSVCI.NAME.toString(), newInstanceName);
		if (!StringUtil.isEmpty(newInstanceOwner)) {
			serviceInstance.setValue(SCMBO.A_PMZHBSSVCI.SERVICEOWNER.toString(), newInstanceOwner);
		}
		// The new instance starts in DESIGN and receives copies of the definition's plans and
		// automation options before the set is saved.
		serviceInstance.changeMaxStatus("DESIGN", null, null); //$NON-NLS-1$
		serviceInstance.copyManagementPlansFromServiceDefinition(serviceDefinition);
		serviceInstance.copyAutomationOptionsFromServiceDefinition(serviceDefinition);

		// create workorder for the initial management plan
		ManagementPlanMboRemote initialManagementPlan = findInitialManagementPlan(serviceInstance);
		// Its plan is checked before the instance is saved; a refused instance leaves the set, so no
		// save stores it.
		if (initialManagementPlan != null) {
			try {
				ensureManagementPlanIsStartable(serviceInstance, initialManagementPlan);
			} catch (MXException e) {
				serviceDefinition.getMboSet(SCMBO.R_PMZHBSSVCD.SERVICEINSTANCES.toString()).remove(serviceInstance);
				throw e;
			}
		}
		// The instance is saved through the definition's relationship set, so the workorder
		// created below refers to a stored instance.
		serviceDefinition.getMboSet(SCMBO.R_PMZHBSSVCD.SERVICEINSTANCES.toString()).save();

		// The instances table is reset and redrawn so the new instance shows without a manual
		// refresh.
		DataBean table = app.getDataBean("instances_table"); //$NON-NLS-1$
		if (table != null) {
			table.reset();
			table.refreshTable();
			table.fireStructureChangedEvent();
		}
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "created ServiceInstance with id :"
				+ serviceInstance.getUniqueIDValue());

		// A missing plan is only logged; the instance remains saved but no workorder or workflow
		// is started.
		if (initialManagementPlan == null) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "Management Plan must not be null."); //$NON-NLS-1$
		} else {
			createWorkorderAndStart(serviceInstance, serviceDefinition, initialManagementPlan);
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$

		return 1;
	}

	/**
	 * This function creates a new landscape workorder and starts the workflow of the
	 * management plan on it.
	 * 
	 * @param serviceInstance
	 * @param serviceDefinition
	 * @param managementPlan
	 * @throws RemoteException
	 * @throws MXException 
	 */
	@SuppressWarnings("unchecked")
    protected void createWorkorderAndStart(ServiceInstanceMboRemote serviceInstance,
            ServiceDefinitionMboRemote serviceDefinition, ManagementPlanMboRemote managementPlan)
            throws RemoteException, MXException {
		// Creates the workorder through the landscape workorder service, then starts the plan's
		// workflow on it and records the start on the instance.
		final String METHOD = "createWorkorderAndStart"; //$NON-NLS-1$
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
		
		/**
		 * get workflow name of the management plan.
		 */
		String wfName = managementPlan.getString(SCMBO.A_PMZHBSMPLN.PROCESSNAME.toString());
		
		boolean invalidWorkflowName = true;

		// make sure that workflow name is valid
		for (int i = 0; i < SANDBOX_VALID_WORKFLOWS.length; i++) {
			if (SANDBOX_VALID_WORKFLOWS[i].equalsIgnoreCase(wfName)) {
				invalidWorkflowName = false;
				break;
			}
		}
		if (invalidWorkflowName) {
			LogHelper.warnNote(LOGGER, CLASS, METHOD, "Workflow " + wfName //$NON-NLS-1$
					+ " is not an approved Workflow for TSAM. Execution will continue."); //$NON-NLS-1$
		}

		LogHelper.debugNote(LOGGER, CLASS, METHOD, "About to create Landscape Workorder with" //$NON-NLS-1$
				+ " ServiceDefinition " + serviceDefinition.getUniqueIDValue() //$NON-NLS-1$
				+ ", ServiceInstance " + serviceInstance.getUniqueIDValue() //$NON-NLS-1$
				+ "ManagementPlan " + managementPlan.getUniqueIDValue()); //$NON-NLS-1$
		// get hold of remote server
		MXServer mxServer = MXServer.getMXServer();
		
		
		LandscapeWorkorderServiceRemote landscapeService = (LandscapeWorkorderServiceRemote) mxServer
				.lookup("PMZHBWLSWOSV"); //$NON-NLS-1$

		// The service returns the unique id of the new landscape workorder, not its WONUM; that id
		// is what the set below is searched by.
		long workorderId = landscapeService.createLandscapeWorkorder(managementPlan.getUniqueIDValue(), serviceInstance.getUniqueIDValue(), serviceDefinition.getUniqueIDValue());

		LogHelper.debugNote(LOGGER, CLASS, METHOD, "workorderId:" + workorderId); //$NON-NLS-1$

		// load the newly create workorder
		MboSetRemote workorders = MboHelper.getMboSetFromMXServer(WASMBO.PMZHBWLSWO.PMZHBWLSWO.toString(),
				serviceInstance);

		LandscapeWorkorderMboRemote landscapeWorkorder = (LandscapeWorkorderMboRemote) workorders
				.getMboForUniqueId(workorderId);
		if (landscapeWorkorder == null) {
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "no new workorder found:" + workorderId);                //$NON-NLS-1$
				throw new PmZhbApplicationException("ctjzh", //$NON-NLS-1$
						"CTJZH1004E_WS_INITIATE_WORKFLOW", //$NON-NLS-1$
						new Object[] { wfName, "no new workorder found:" + workorderId }); //$NON-NLS-1$
		}
		
		/**
		 * create new TopologyInstantiationRecord
		 */
		try{
			// A failure to add the topology instantiation record is only logged, and the workflow
			// is still started on the workorder.
			TopologyInstantiationRecordMboRemote topologyInstantiationRecord = (TopologyInstantiationRecordMboRemote)landscapeWorkorder.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBTOPOLOGYINSTANTIATIONREL.toString()).add();
			landscapeWorkorder.setSpecValue(COMMONCLASSIFICATION.A_PMZHBCLSWOCLASS.PMZHB_PMZHBWTIRID.toString(), topologyInstantiationRecord.getUniqueIDValue());
		}
		catch (Exception e) {
			LogHelper.logException(LOGGER, CLASS, "Failed to add TopologyInstantiationRecord.", e);
		}

		// WONUM is read before the workflow starts so that the success message can show it
		// alongside the workflow name.
		String woNum = landscapeWorkorder.getString("WONUM");

		/**
		 * start workflow
		 */
		WorkFlowServiceRemote wfs = (WorkFlowServiceRemote) mxServer.lookup("WORKFLOW"); //$NON-NLS-1$
		try {
		    // Any exception from starting the workflow, showing the message or writing the
		    // instance log is rethrown as CTJZH1004E, carrying only the workflow name and the
		    // original message text.
		    wfs.initiateWorkflow(wfName, landscapeWorkorder);
		    LogHelper.infoNote(LOGGER, CLASS, METHOD, "Workflow " + wfName + " with WorkOrderId:" + workorderId //$NON-NLS-1$ //$NON-NLS-2$
					+ " started"); //$NON-NLS-1$

			String[] msgParms = { wfName, woNum };
			clientSession.showMessageBox("ctjzh", "CTJZH0005I_WF_STARTED", msgParms);//$NON-NLS-1$//$NON-NLS-2$

			/**
			 * Log successful start of worflow
			 */
			String mpnum = managementPlan.getString(SCMBO.A_PMZHBSMPLN.MPNUM.toString());

			String user = this.getMXSession().getUserName();
			String[] msgParms2 = { mpnum, user };
			serviceInstance.addLogEntry("ctjzh", "CTJZH0038I", msgParms2, //$NON-NLS-1$ //$NON-NLS-2$
					"GUI", null, null); //$NON-NLS-1$

		} catch (Exception e) {
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Failed to initiate workflow  '" + wfName); //$NON-NLS-1$
	        throw new PmZhbApplicationException("ctjzh", //$NON-NLS-1$
	                "CTJZH1004E_WS_INITIATE_WORKFLOW", //$NON-NLS-1$
	                new Object[] { wfName, e.getMessage() }); 
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
	}

	/**
	 * Check if management plan can be started. If ordering is not satisfied
	 * exception is thrown.
	 * 
	 * @param serviceInstance
	 * @param managementPlan
	 * @throws MXException
	 * @throws RemoteException
	 */
	@SuppressWarnings("unchecked")
	private void ensureManagementPlanIsStartable(ServiceInstanceMboRemote serviceInstance,
			ManagementPlanMboRemote managementPlan) throws MXException, RemoteException {

		// Throws when the definition allows only service request triggering for non-upgrade plans,
		// or when another landscape workorder blocks this plan.
		final String METHOD = "ensureManagementPlanIsStartable"; //$NON-NLS-1$
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$

		// check that mgmt plan may be executed
		String mpNUM = managementPlan.getString(SCMBO.A_PMZHBSMPLN.MPNUM.toString());
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "checking management plan: " + mpNUM); //$NON-NLS-1$

		// If the instance has no service definition, the SR-only rule is skipped and only the
		// concurrency check applies.
		ServiceDefinitionMboSetRemote serviceDefinitions = (ServiceDefinitionMboSetRemote) serviceInstance
				.getMboSet(SCMBO.R_PMZHBSSVCI.SERVICEDEFINITION.toString());
		if (serviceDefinitions.count() > 0) {
			ServiceDefinitionMboRemote serviceDefinition = (ServiceDefinitionMboRemote) serviceDefinitions.getMbo(0);
			boolean onlyFromSD = serviceDefinition
					.getBoolean(SCMBO.A_PMZHBSSVCD.ONLY_TRIGGERED_BY_SR.toString());

			boolean isUpgradeManagementPlan = managementPlan.getBoolean(SCMBO.A_PMZHBSMPLN.IS_UPGRADE
					.toString());

			LogHelper.debugNote(LOGGER, CLASS, METHOD, "onlyFromSD=" + onlyFromSD); //$NON-NLS-1$
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "isUpgradeManagementPlan=" //$NON-NLS-1$
					+ isUpgradeManagementPlan);
			// When the definition may only be triggered by a service request, every plan except an
			// upgrade plan is refused here.
			if (onlyFromSD && !isUpgradeManagementPlan) {
				LogHelper.errorNote(LOGGER, CLASS, METHOD, "Instantiation only from SR"); //$NON-NLS-1$
		        throw new PmZhbApplicationException("ctjzh", //$NON-NLS-1$
		                                            "CTJZH0069E"); //$NON-NLS-1$
			}
		}

		// Refuses to start while the instance reports another landscape workorder blocking this
		// plan. The message shows -1 as the running WONUM when no active workorder can be found.
		if (!serviceInstance.mayStartManagementPlan(mpNUM)) {
			long runningWorkorderID = -1;
			MboSetRemote activeLWOSet = serviceInstance
					.getMboSet(SCMBO.R_PMZHBSSVCI.ACTIVE_LWORKORDERS.toString());
			if (activeLWOSet != null && activeLWOSet.count() > 0) {
				MboRemote activeLwo = activeLWOSet.getMbo(0);
				runningWorkorderID = activeLwo.getLong("WONUM"); //$NON-NLS-1$
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "runningWorkorderID" //$NON-NLS-1$
						+ " - WONUM: " + runningWorkorderID); //$NON-NLS-1$
			} else {
				LogHelper.warnNote(LOGGER, CLASS, METHOD,
						"may not start management plan but no active landscape workorder"); //$NON-NLS-1$
			}
	        throw new PmZhbApplicationException("ctjzh", //$NON-NLS-1$
	                                            "CTJZH0062E_CONCURRENT_LWO", //$NON-NLS-1$
	                                            new Object[] { mpNUM, runningWorkorderID });
		}

		/**
		 * Add warning CTJZH0037W to log when
		 * management plan state is in Design
		 */
		String mgmtPlanStatus = managementPlan.getInternalStatus();

		// A plan in DESIGN state is still allowed to start; only a warning entry is written to the
		// instance log.
		if (mgmtPlanStatus.equalsIgnoreCase("DESIGN")) { //$NON-NLS-1$
			String mpnum = managementPlan.getString(SCMBO.A_PMZHBSMPLN.MPNUM.toString());
			String[] msgParms = { mpnum };
			serviceInstance.addLogEntry("ctjzh", "CTJZH0037W", msgParms, "GUI", null, null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
	}

	/**
	 * @param serviceDefinition
	 * @throws MXException
	 * @throws RemoteException
	 */
	private static void checkInitialManagementPlan(ServiceDefinitionMboRemote serviceDefinition)
			throws MXException, RemoteException {
		final String METHOD = "checkInitialManagementPlan"; //$NON-NLS-1$
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$

		// The definition must hold a plan flagged for initial provisioning, otherwise CTJZH0055E
		// is thrown.
		ManagementPlanMboRemote initialManagementPlan = findInitialManagementPlan(serviceDefinition);
		if (initialManagementPlan == null) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD,
					"Management Plan may not be null."); //$NON-NLS-1$
			throw new PmZhbApplicationException("ctjzh", //$NON-NLS-1$
					"CTJZH0055E_NO_MANAGEMENT_PLAN", //$NON-NLS-1$
					new Object[] {});
		}

		// The initial plan's workflow must also exist and be active before anything is created.
		checkWorkflow(initialManagementPlan);

		LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
	}

	/**
	 * Make sure that a workflow with the specified name exists and that the workflow is active.
	 * @param managementPlan
	 * @throws MXException
	 * @throws RemoteException
	 */
	private static void checkWorkflow(ManagementPlanMboRemote managementPlan) throws MXException,
			RemoteException {
		final String METHOD = "checkWorkflowStatus"; //$NON-NLS-1$
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$

		String wfName = managementPlan
				.getString(SCMBO.A_PMZHBSMPLN.PROCESSNAME.toString());
		MXServer mxServer = MXServer.getMXServer();

		// first try to find workflow
		MboSetRemote wfSet = MboHelper.getMboSetFromMXServer("WFPROCESS", //$NON-NLS-1$
				managementPlan);
		
		// quotes in the name are doubled so they stay inside the SQL literal
		String quotedWfName = wfName == null ? null : wfName.replace("'", "''"); //$NON-NLS-1$ //$NON-NLS-2$
		// LIKE is used rather than equality, so a '%' or '_' in the process name acts as a
		// wildcard and can match other workflows; the count below only proves that at least one
		// row matched.
		wfSet.setWhere("PROCESSNAME like '" + quotedWfName + "'"); //$NON-NLS-1$ //$NON-NLS-2$
		wfSet.reset();

		if (wfSet.count() == 0) {
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "workflow with name " //$NON-NLS-1$
					+ wfName + " does not exist"); //$NON-NLS-1$
			throw new PmZhbApplicationException("ctjzh", //$NON-NLS-1$
					"CTJZH0056E_NO_WORKFLOW_FOUND", //$NON-NLS-1$
					new Object[] { wfName });
		}

		// The workflow must be active for the landscape workorder object, since that is the record
		// it will be initiated on.
		WorkFlowServiceRemote wfs = (WorkFlowServiceRemote) mxServer.lookup("WORKFLOW"); //$NON-NLS-1$
		if (!wfs.isActiveProcess(wfName, WASMBO.PMZHBWLSWO.PMZHBWLSWO.toString(), managementPlan
				.getUserInfo())) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "Workflow " + wfName //$NON-NLS-1$
					+ " is not active"); //$NON-NLS-1$
	        throw new PmZhbApplicationException("ctjzh", //$NON-NLS-1$
	                                            "CTJZH1005E_WS_WORKFLOW_INACTIVE", //$NON-NLS-1$
	                                            new Object[] { wfName });
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
	}

	/**
	 * Find the mgmt plan for Initial Provisioning. If more than one exists,
	 * the last one is chosen.
	 * 
	 * @param owner
	 * @return the found {@link ManagementPlanMboRemote} if it exists.
	 * @throws MXException
	 * @throws RemoteException
	 */
	private static ManagementPlanMboRemote findInitialManagementPlan(MboRemote owner)
			throws MXException, RemoteException {
		final String METHOD = "findInitialManagementPlan"; //$NON-NLS-1$
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
		
		// The same relationship name is used for both service instances and service definitions
		// passed as owner.
		MboSetRemote managementPlanSet = owner.getMboSet(SCMBO.R_PMZHBSSVCI.MANAGEMENTPLANS.toString());
		ManagementPlanMboRemote initialManagementPlan = null;

		//find correct mgmt plan for Initial Provisioning
		int count = managementPlanSet.count();
		// Every plan is scanned so that, with several initial provisioning plans, the last one in
		// set order wins. Returns null when none is flagged.
		for (int i = 0; i < count; i++) {
            ManagementPlanMboRemote managementPlan = (ManagementPlanMboRemote) managementPlanSet
                            .getMbo(i);
            if (managementPlan.isInitialProvisioning()) {
            	if (initialManagementPlan != null) {
            		LogHelper.errorNote(CLASS, METHOD, "Note more than one Initial Provisioning Workflow are supported. Choosing last.");
            	}
            	initialManagementPlan = managementPlan;
            }
        }

		LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
		return initialManagementPlan;
	}

	/**
	 * Ensure that admin mode is not set.
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	private static void checkAdminMode() throws MXException, RemoteException {
		final String METHOD = "checkAdminMode"; //$NON-NLS-1$
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$

		MXServer mxServer = MXServer.getMXServer();
		// While admin mode is on, no instance or workorder is created; CTJZH0057E is thrown
		// instead.
		boolean isAdminModeSet = mxServer.isAdminModeOn(false);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "isAdminModeSet=" //$NON-NLS-1$
				+ isAdminModeSet);

		if (isAdminModeSet) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "Admin mode is set"); //$NON-NLS-1$
	        throw new PmZhbApplicationException("ctjzh", //$NON-NLS-1$
	                                            "CTJZH0057E_ADMINMODE_SET"); //$NON-NLS-1$
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
	}
}
