/*
 * Turns a service request into a standard change. For a work order, the code first loads the
 * originating SR. checkPrereqs then reads the SR's specification attributes into instance fields
 * and resolves the service definition or existing service instance and the named management plan.
 * When the checks pass, the SR's createChange builds the change, a landscape work order extension
 * and spec attributes link the change to the definition, instance and plan, the PMCHGITIL workflow
 * is started, and the SR is set in progress; otherwise a work-log message is written and
 * WorkorderHelper.closeRequest is called on the SR. The fields carry state between these steps, so
 * createStandardChangeFromSr relies on checkPrereqs having just run for the same SR.
 */
package com.ibm.ism.pmzhb.ccmdb;

import com.ibm.ism.pmzhb.app.generated.COMMONCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.common.SpecAttribute;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.common.UUID;
import com.ibm.ism.pmzhb.common.actions.WorkorderHelper;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanMboRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceDefinitionMboRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboSetRemote;
import com.ibm.ism.pmzhb.sc.status.ManagementPlanStatusHandler;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderExtensionMboRemote;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import psdi.app.assetcatalog.SpecificationMboRemote;
import psdi.app.ticket.SRRemote;
import psdi.app.workorder.WORemote;
import psdi.app.workorder.WorkOrderSpecRemote;
import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.workflow.WorkFlowServiceRemote;

public class CreateStandardChangeFromSrAction implements ActionCustomClass, MboConstants {
	final static String IBM_COPYRIGHT =
		"Licensed Materials - Property of Example Corp\n" +
		"5724-W78\n" +
		"(C) Copyright Example Corp. 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		" disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * Class and logger name passed to every LogHelper call, so entries from this action share one
	 * logging category.
	 */
	private static final Class<CreateStandardChangeFromSrAction> CLASS = CreateStandardChangeFromSrAction.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	// Spec attribute suffixes read from the service request
	public static final String SR_SPEC_SUFFIX_SERVICE_OWNER_GROUP = "_OWNER_GROUP";
	/**
	 * Each suffix is matched with endsWith against the ASSETATTRID keys collected in checkPrereqs,
	 * so an attribute named ABC_SDNUM matches _SDNUM whatever its prefix.
	 */
	public static final String SR_SPEC_SUFFIX_SDNUM = "_SDNUM";
	public static final String SR_SPEC_SUFFIX_SDREVISION = "_SDREVISION";
	public static final String SR_SPEC_SUFFIX_MPNUM = "_MPNUM";
	public static final String SR_SPEC_SUFFIX_SERVICEINSTANCEID = "_SERVICEINSTANCEID";
	public static final String SR_SPEC_SUFFIX_SERVICEINSTANCENAME = "_SERVICEINSTANCENAME";
	public static final String SR_SPEC_SUFFIX_SERVICEINSTANCEDESCR = "_SERVICEINSTANCEDESCR";

	/**
	 * Full attribute names tried second, again by suffix match, when the matching
	 * underscore-suffix attribute is absent or empty; the plan number and the service instance id
	 * have no such second name.
	 */
	public static final String RDP_SR_SPEC_SUFFIX_SERVICE_OWNER_GROUP = "PMRDPCLCPR_PERSONGROUP";
	public static final String RDP_SR_SPEC_SUFFIX_SDNUM = "PMRDPCLCPR_SERVICEDEFINITIONNUM";
	public static final String RDP_SR_SPEC_SUFFIX_SDREVISION = "PMRDPCLCPR_SERVICEDEFINITIONREVISION";
	public static final String RDP_SR_SPEC_SUFFIX_SERVICEINSTANCENAME = "PMRDPCLCPR_PROJECTNAME";
	public static final String RDP_SR_SPEC_SUFFIX_SERVICEINSTANCEDESCR = "PMRDPCLCPR_DESCRIPTION";

	/**
	 * Values read from the SR by checkPrereqs; each one is set to null at the start of every
	 * checkPrereqs run, so nothing carries over from an earlier request handled by the same
	 * object.
	 */
	private String serviceRequestor = null;
	private String serviceOwner = null;
	private String serviceOwnerGroup = null;
	private String sdNum = null;
	/**
	 * The 0 given here is replaced by null in checkPrereqs; a null revision makes
	 * getServiceDefinition match on the definition number alone.
	 */
	private Integer sdRev = Integer.valueOf(0);
	private String mpNum = null;
	private Long serviceInstanceId = null;
	private String serviceInstanceName = null;
	private String serviceInstanceDescr = null;

	/**
	 * Resolved in checkPrereqs, or the instance is created later when no id was given; unlike the
	 * value fields, these two are not cleared at the start of checkPrereqs.
	 */
	private ServiceDefinitionMboRemote serviceDefinition = null;
	private ServiceInstanceMboRemote serviceInstance = null;

	/**
	 * Entry point for the action. A work order is handled only when ORIGRECORDCLASS is SR (in any
	 * case) and ORIGRECORDID is non-empty; the SR with that TICKETID is then loaded into a set
	 * named by a fresh UUID. An SR is handled directly, and any other record type gets only entry
	 * and exit logging.
	 */
	@Override
	public void applyCustomAction(MboRemote mbo, Object[] parameters2) throws MXException, RemoteException {
		final String METHOD = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, mbo.getClass().getName());
		if(mbo instanceof WORemote) {
			WORemote wo = (WORemote) mbo;
			String origRecordId = wo.getString("ORIGRECORDID");
			String origRecordClass = wo.getString("ORIGRECORDCLASS");
			LogHelper.debugNote(LOGGER, CLASS, "ORIGRECORDID: " + origRecordId, null);
			LogHelper.debugNote(LOGGER, CLASS, "ORIGRECORDCLASS: " + origRecordClass, null);
			if(origRecordClass != null && origRecordClass.equalsIgnoreCase("SR") && !(StringUtil.isEmpty(origRecordId))) {
				// The first row of that lookup is taken as the originating SR.
				SRRemote sr = (SRRemote) wo.getMboSet(UUID.getUUID(), "SR", "TICKETID = '" + origRecordId + "'").getMbo(0);
				applyCustomActionToSr(sr);
			}
		} else if(mbo instanceof SRRemote) {
			applyCustomActionToSr((SRRemote) mbo);
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Runs the whole flow for one SR. The change is created before its workflow starts, and the SR
	 * status changes only after both steps, because an exception from either one leaves this
	 * method before the status step.
	 */
	private void applyCustomActionToSr(SRRemote sr) throws RemoteException, MXException {
		final String METHOD = "applyCustomActionToSr";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
		if(checkPrereqs(sr)) {
			MboRemote chg = createStandardChangeFromSr(sr);
			startProcessOnChange(chg);
			// set ServiceRequest to status 'In progress'
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Going to change the status of service request " + sr.getString("TICKETID") + " to INPROG");
			try {
				// Converts the internal INPROG value to the SRSTATUS domain's default external
				// value, which is the form changeStatus is given.
				Translate translator = MXServer.getMXServer().getMaximoDD().getTranslator();
				String srStatus = translator.toExternalDefaultValue("SRSTATUS", "INPROG", sr);
				sr.changeStatus(srStatus, MXServer.getMXServer().getDate(),
						"Standard Change started; setting SR in progress", Long.valueOf(2));
			} catch (Throwable t) {
				t.printStackTrace();
			}
		} else {
			// Prerequisites failed; checkPrereqs has already written the reason to the SR work log
			// before the request is closed here.
			WorkorderHelper.closeRequest(sr);
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
	}

	// Allows for override of the default process started on the generated change.
	protected void startProcessOnChange(MboRemote chg) throws RemoteException, MXException  {
		final String METHOD = "startProcessOnChange";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);

		// Default process; a subclass overriding startProcessOnChange replaces this step.
		startItilChangeProcess(chg);

		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
	}

	/**
	 * Reads the SR's spec attributes, fills the instance fields and resolves the records the
	 * change will be linked to. It returns false at the first missing or inconsistent input, after
	 * writing a message to the SR work log. Without a service instance id, a new instance is
	 * planned: the name must be given, no active instance of that name may exist, and the
	 * definition must exist and contain the plan. With an id, the instance must exist, be in an
	 * instantiating or instantiated state, and hold the plan.
	 */
	private boolean checkPrereqs(SRRemote sr) throws RemoteException, MXException {
		final String METHOD = "checkPrereqs";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
		boolean result = true;

		String ticketId = sr.getString("TICKETID");
		this.serviceRequestor = null;
		this.serviceOwner = null;
		this.serviceOwnerGroup = null;
		this.sdNum = null;
		this.sdRev = null;
		this.mpNum = null;
		this.serviceInstanceId = null;
		this.serviceInstanceName = null;
		this.serviceInstanceDescr = null;

		// Keyed by ASSETATTRID; if two spec rows share an id, only the last one read is kept.
		Map<String, SpecAttribute> srSpecs = new HashMap<String, SpecAttribute>();
		MboSetRemote srSpecSet = sr.getMboSet("SRSPECCLASS");
		LogHelper.debugNote(LOGGER, CLASS, "SR has " + srSpecSet.count() + " spec attributes", null);
		for(int i = 0; i < srSpecSet.count(); i++) {
			SpecificationMboRemote specMbo = (SpecificationMboRemote) srSpecSet.getMbo(i);
			SpecAttribute specAttr = new SpecAttribute(specMbo);
			LogHelper.debugNote(LOGGER, CLASS, "Reading spec attr: " + specAttr.toString(), null);
			srSpecs.put(specAttr.getAssetAttrId(), specAttr);
		}
		this.serviceRequestor = sr.getString("REPORTEDBYID");
		this.serviceOwner = sr.getString("AFFECTEDPERSONID");
		// Each value below is taken from the underscore-suffixed attribute first and from the full
		// second name after that. A null or zero-length text value counts as absent and leaves the
		// field null.
		SpecAttribute specAttr = getSpecAttributeBySuffix(srSpecs, SR_SPEC_SUFFIX_SERVICE_OWNER_GROUP);
		if(specAttr == null	|| specAttr.getValue().isNull() || specAttr.getValue().getAlnValue().length() <= 0) {
			specAttr = getSpecAttributeBySuffix(srSpecs, RDP_SR_SPEC_SUFFIX_SERVICE_OWNER_GROUP);
			if(specAttr == null	|| specAttr.getValue().isNull() || specAttr.getValue().getAlnValue().length() <= 0) {
			}
			else {
				this.serviceOwnerGroup = specAttr.getValue().getAlnValue();
				LogHelper.debugNote(LOGGER, CLASS, "Using serviceOwnerGroup " + this.serviceOwnerGroup, null);
			}	
		}
		else {
			this.serviceOwnerGroup = specAttr.getValue().getAlnValue();
			LogHelper.debugNote(LOGGER, CLASS, "Using serviceOwnerGroup " + this.serviceOwnerGroup, null);
		}	

		specAttr = getSpecAttributeBySuffix(srSpecs, SR_SPEC_SUFFIX_SDNUM);
		if(specAttr == null	|| specAttr.getValue().isNull() || specAttr.getValue().getAlnValue().length() <= 0) {
			specAttr = getSpecAttributeBySuffix(srSpecs, RDP_SR_SPEC_SUFFIX_SDNUM);
			if(specAttr == null	|| specAttr.getValue().isNull() || specAttr.getValue().getAlnValue().length() <= 0) {
			}
			else {
				this.sdNum = specAttr.getValue().getAlnValue();
				LogHelper.debugNote(LOGGER, CLASS, "Using sdNum " + this.sdNum, null);
			}	

		}
		else {
			this.sdNum = specAttr.getValue().getAlnValue();
			LogHelper.debugNote(LOGGER, CLASS, "Using sdNum " + this.sdNum, null);
		}	
		specAttr = getSpecAttributeBySuffix(srSpecs, SR_SPEC_SUFFIX_SDREVISION);
		// For numbers, zero counts as absent like null. A revision of 0 falls through to the
		// second name, and if that is also 0 or missing, sdRev stays null. Example: _SDREVISION =
		// 0 and PMRDPCLCPR_SERVICEDEFINITIONREVISION = 2 gives sdRev 2.
		if(specAttr == null	|| specAttr.getValue().isNull() || specAttr.getValue().getNumValue().doubleValue() == 0) {
			specAttr = getSpecAttributeBySuffix(srSpecs, RDP_SR_SPEC_SUFFIX_SDREVISION);
			if(specAttr == null	|| specAttr.getValue().isNull() || specAttr.getValue().getNumValue().doubleValue() == 0) {
			}
			else {
				// intValue drops any fraction, so a stored 2.7 becomes revision 2.
				this.sdRev = specAttr.getValue().getNumValue().intValue();
				LogHelper.debugNote(LOGGER, CLASS, "Using sdRev " + this.sdRev, null);
			}	

		}
		else {
			this.sdRev = specAttr.getValue().getNumValue().intValue();
			LogHelper.debugNote(LOGGER, CLASS, "Using sdRev " + this.sdRev, null);
		}	

		specAttr = getSpecAttributeBySuffix(srSpecs, SR_SPEC_SUFFIX_MPNUM);
		if(specAttr == null	|| specAttr.getValue().isNull() || specAttr.getValue().getAlnValue().length() <= 0) {
		}
		else {
			this.mpNum = specAttr.getValue().getAlnValue();
			LogHelper.debugNote(LOGGER, CLASS, "Using mpNum " + this.mpNum, null);
		}	
		specAttr = getSpecAttributeBySuffix(srSpecs, SR_SPEC_SUFFIX_SERVICEINSTANCEID);
		// An instance id of 0 is treated as not given, which sends the request down the
		// new-instance path.
		if(specAttr == null	|| specAttr.getValue().isNull() || specAttr.getValue().getNumValue().doubleValue() == 0) {
		}
		else {
			this.serviceInstanceId = specAttr.getValue().getNumValue().longValue();
			LogHelper.debugNote(LOGGER, CLASS, "Using serviceInstanceId " + this.serviceInstanceId, null);
		}	
		specAttr = getSpecAttributeBySuffix(srSpecs, SR_SPEC_SUFFIX_SERVICEINSTANCENAME);
		if(specAttr == null	|| specAttr.getValue().isNull() || specAttr.getValue().getAlnValue().length() <= 0) {
			specAttr = getSpecAttributeBySuffix(srSpecs, RDP_SR_SPEC_SUFFIX_SERVICEINSTANCENAME);
			if(specAttr == null	|| specAttr.getValue().isNull() || specAttr.getValue().getAlnValue().length() <= 0) {
			}
			else {
				this.serviceInstanceName = specAttr.getValue().getAlnValue();
				LogHelper.debugNote(LOGGER, CLASS, "Using serviceInstanceName " + this.serviceInstanceName, null);
			}	

		}
		else {
			this.serviceInstanceName = specAttr.getValue().getAlnValue();
			LogHelper.debugNote(LOGGER, CLASS, "Using serviceInstanceName " + this.serviceInstanceName, null);
		}	

		specAttr = getSpecAttributeBySuffix(srSpecs, SR_SPEC_SUFFIX_SERVICEINSTANCEDESCR);
		if(specAttr == null	|| specAttr.getValue().isNull() || specAttr.getValue().getAlnValue().length() <= 0) {
			specAttr = getSpecAttributeBySuffix(srSpecs, RDP_SR_SPEC_SUFFIX_SERVICEINSTANCEDESCR);
			if(specAttr == null	|| specAttr.getValue().isNull() || specAttr.getValue().getAlnValue().length() <= 0) {
			}
			else {
				this.serviceInstanceDescr = specAttr.getValue().getAlnValue();
				LogHelper.debugNote(LOGGER, CLASS, "Using serviceInstanceDescr " + this.serviceInstanceDescr, null);
			}	
		}
		else {
			this.serviceInstanceDescr = specAttr.getValue().getAlnValue();
			LogHelper.debugNote(LOGGER, CLASS, "Using serviceInstanceDescr " + this.serviceInstanceDescr, null);
		}	


		// The plan number is required on both paths below.
		if(this.mpNum == null) {
			LogHelper.errorNote(LOGGER, CLASS, "MPNUM is required but cannot be found. Exiting", null);
			WorkorderHelper.addMessagesToServiceRequestWorkLogDontClose(
					"CTJZH8279E", new Object[]{ticketId, SR_SPEC_SUFFIX_MPNUM}, sr);
			result = false;
			LogHelper.debugExit(LOGGER, CLASS, METHOD, "result=" + result);
			return result;
		}

		// No instance id: a new service instance will be created from the definition once the
		// change exists.
		if(this.serviceInstanceId == null) {
			LogHelper.debugNote(LOGGER, CLASS, "ServiceInstanceId is null. Assuming instantiation of new service.", null);
			if(this.serviceInstanceName == null) {
				LogHelper.errorNote(LOGGER, CLASS, "ServiceInstanceName is required but cannot be found. Exiting", null);
				WorkorderHelper.addMessagesToServiceRequestWorkLogDontClose(
						"CTJZH8279E", new Object[]{ticketId, SR_SPEC_SUFFIX_SERVICEINSTANCENAME}, sr);
				result = false;
				LogHelper.debugExit(LOGGER, CLASS, METHOD, "result=" + result);
				return result;
			} else {
				// Refuses a second instance with the same name while an earlier one is not
				// canceled or decommissioned.
				if(serviceInstanceExists(sr)) {
					LogHelper.debugNote(LOGGER, CLASS, METHOD,
							"service instance according to input parameters already exist.");
					WorkorderHelper.addMessagesToServiceRequestWorkLogDontClose(
							"CTJZH8272E", new Object[]{ticketId, this.serviceInstanceName, this.serviceOwner, this.serviceOwnerGroup
							}, sr);
					result = false;
					LogHelper.debugExit(LOGGER, CLASS, METHOD, "result=" + result);
					return result;
				}
			}

			// When sdNum is missing, getServiceDefinition writes its own CTJZH8279E message, so
			// that case leaves two messages on the SR.
			this.serviceDefinition = getServiceDefinition(sr);
			if(this.serviceDefinition == null) {
				LogHelper.errorNote(LOGGER, CLASS, "Could not find ServiceDefinition.", null);
				WorkorderHelper.addMessagesToServiceRequestWorkLogDontClose(
						"CTJZH3803E", new Object[]{this.sdNum, ticketId}, sr);
				result = false;
				LogHelper.debugExit(LOGGER, CLASS, METHOD, "result=" + result);
				return result;
			}

			// find given mgmt plan
			MboSetRemote mplanSet = this.serviceDefinition.getMboSet(SCMBO.R_PMZHBSSVCD.MANAGEMENTPLANS.toString());
			ManagementPlanMboRemote mplan = null;
			for(int i = 0; i < mplanSet.count(); i++) {
				ManagementPlanMboRemote tmpMplan = (ManagementPlanMboRemote) mplanSet.getMbo(i);
				if(this.mpNum.equalsIgnoreCase(tmpMplan.getString(SCMBO.A_PMZHBSMPLN.MPNUM.toString()))) {
					mplan = tmpMplan;
					break;
				}
			}
			if(mplan == null) {
				LogHelper.errorNote(LOGGER, CLASS, "Could not find ManagementPlan to start. Number of found plans: " + mplanSet.count(), null);
				WorkorderHelper.addMessagesToServiceRequestWorkLogDontClose(
						"CTJZH0007E_NO_MGMT_PLAN_FOUND", new Object[]{this.mpNum}, sr);
				result = false;
				LogHelper.debugExit(LOGGER, CLASS, METHOD, "result=" + result);
				return result;
			}
		} else {
			LogHelper.debugNote(LOGGER, CLASS, "ServiceInstanceId is set. Getting ServiceInstance to check state.", null);
			// Existing instance: it must be found by its id, and its state decides whether the
			// request can go on.
			this.serviceInstance = getServiceInstanceById(sr);
			if(this.serviceInstance == null) {
				LogHelper.errorNote(LOGGER, CLASS, "Could not find ServiceInstance.", null);
				WorkorderHelper.addMessagesToServiceRequestWorkLogDontClose(
						"CTJZH3804E", new Object[]{this.serviceInstanceId, ticketId}, sr);
				result = false;
				LogHelper.debugExit(LOGGER, CLASS, METHOD, "result=" + result);
				return result;
			}

			// These state checks only decide whether to stop here;
			// createLandscapeWorkorderForChange repeats them later.
			if(isServiceInstantiating()) {
				// is 'Design', 'Approved' or 'Draft'
				LogHelper.debugNote(LOGGER, CLASS, "Service is instantiating. Going to prepare initial Management Plan.", null);
				// nothing more to do...
			} else if(isServiceInstantiated()) {
				// is 'Operation' or 'Maintenance'
				LogHelper.debugNote(LOGGER, CLASS, "Service is instantiated. Going to prepare modification Management Plan.", null);
			} else {
				// decommissioned, canceled, unknown. doing nothing...
				LogHelper.errorNote(LOGGER, CLASS, "Unknown state of ServiceInstance. Doing nothing.", null);
				WorkorderHelper.addMessagesToServiceRequestWorkLogDontClose(
						"CTJZH3805E", new Object[]{this.serviceInstanceId, ticketId}, sr);
				result = false;
				LogHelper.debugExit(LOGGER, CLASS, METHOD, "result=" + result);
				return result;
			}

			// find given mgmt plan
			MboSetRemote mplanSet = this.serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.MANAGEMENTPLANS.toString());
			ManagementPlanMboRemote mplan = null;
			for(int i = 0; i < mplanSet.count(); i++) {
				ManagementPlanMboRemote tmpMplan = (ManagementPlanMboRemote) mplanSet.getMbo(i);
				if(this.mpNum.equalsIgnoreCase(tmpMplan.getString(SCMBO.A_PMZHBSMPLN.MPNUM.toString()))) {
					mplan = tmpMplan;
					break;
				}
			}
			if(mplan == null) {
				LogHelper.errorNote(LOGGER, CLASS, "Could not find ManagementPlan to start. Number of found plans: " + mplanSet.count(), null);
				WorkorderHelper.addMessagesToServiceRequestWorkLogDontClose(
						"CTJZH0007E_NO_MGMT_PLAN_FOUND", new Object[]{this.mpNum}, sr);
				result = false;
				LogHelper.debugExit(LOGGER, CLASS, METHOD, "result=" + result);
				return result;
			}

			// Replaces any definition from an earlier run with the one this instance refers to,
			// which prepareLandscapeWorkorder later records on the change.
			this.serviceDefinition = (ServiceDefinitionMboRemote) this.serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.SERVICEDEFINITION.toString()).getMbo(0);
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "result=" + result);
		return result;
	}

	/**
	 * Starts the PMCHGITIL workflow on the change. An inactive workflow raises CTJZH1005E before
	 * any start is tried, and any exception while starting is wrapped into CTJZH1004E carrying the
	 * cause's message.
	 */
	private void startItilChangeProcess(MboRemote chg) throws RemoteException, MXException {
		final String METHOD = "startItilChangeProcess";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);

		final String WORKFLOW_NAME = "PMCHGITIL";
		WorkFlowServiceRemote wfs = (WorkFlowServiceRemote) MXServer.getMXServer().lookup("WORKFLOW");
		// if 'active' flag is not set, throw exception
		if(!wfs.isActiveProcess(WORKFLOW_NAME, chg.getName(), chg.getUserInfo())) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "Workflow " + WORKFLOW_NAME + " is not active");
			throw new PmZhbApplicationException("pmzhb", "CTJZH1005E_WS_WORKFLOW_INACTIVE", new Object[]{WORKFLOW_NAME});
		} else {
			try {
				MboRemote chg2 = chg;
				// chg is in the main MboSet, need to get Mbo on MxServer MboSet
				String wonum = chg.getString("WONUM");
				String siteid = chg.getString("SITEID");
				MboSetRemote chgSet = MboHelper.getMboSetFromMXServer("WOCHANGE", chg);
				// The change is looked up again by WONUM and SITEID in a set obtained through
				// MboHelper, and reset applies the new where clause before counting.
				chgSet.setWhere("WONUM = '" + wonum + "' and SITEID = '" + siteid + "'");
				chgSet.reset();
				// When the lookup finds no row, the workflow is started on the record that was
				// passed in.
				if(chgSet.count() > 0) {
					chg2 = chgSet.getMbo(0);
				} else {
					LogHelper.debugNote(LOGGER, CLASS, METHOD, "Could not get Change from MXServer");
				}
				wfs.initiateWorkflow(WORKFLOW_NAME, chg2);

				LogHelper.infoNote(LOGGER, CLASS, METHOD, "Workflow " + WORKFLOW_NAME + " started on workorder: " + wonum);
			} catch (Exception e) {
				LogHelper.logException(LOGGER, CLASS, "Failed to initiate workflow " + WORKFLOW_NAME, e);
				throw new PmZhbApplicationException("pmzhb", "CTJZH1004E_WS_INITIATE_WORKFLOW", new Object[]{WORKFLOW_NAME, e.getMessage()});
			}
			LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
		}
	}

	/**
	 * Creates the change through the SR's createChange and then attaches the landscape extension.
	 * The classification lookup only feeds a debug log and does not affect the change.
	 */
	private MboRemote createStandardChangeFromSr(SRRemote sr) throws RemoteException, MXException {
		final String METHOD = "createStandardChangeFromSr";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);

		String ticketId = sr.getString("TICKETID");
		LogHelper.debugNote(LOGGER, CLASS, "TICKETID: " + ticketId, null);
		String classstructureId = sr.getString("CLASSSTRUCTUREID");
		if(!StringUtil.isEmpty(classstructureId)) {
			MboRemote classstructure = sr.getMboSet(UUID.getUUID(), "CLASSSTRUCTURE",
					"CLASSSTRUCTUREID = '" + classstructureId + "'").getMbo(0);
			String classificationId = classstructure.getString("CLASSIFICATIONID");
			LogHelper.debugNote(LOGGER, CLASS, "CLASSIFICATION: " + classificationId, null);
		}
		// The new change is taken as the last element of the vector returned by createChange.
		Vector changeVector = sr.createChange();
		MboRemote chg = (MboRemote) changeVector.lastElement();
		LogHelper.debugNote(LOGGER, CLASS, "Created Change; " + chg.getString("WONUM"), null);

		createLandscapeWorkorderForChange(sr, chg);

		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
		return chg;
	}

	/**
	 * Makes sure a service instance exists, creating one when no id was given. It then finds the
	 * requested plan on that instance and, if found, checks its status and prepares the landscape
	 * work order. If the instance's state is unusable or the plan is missing, only a work-log
	 * message is written, and the change created earlier stays without the extension.
	 */
	private void createLandscapeWorkorderForChange(SRRemote sr, MboRemote chg) throws RemoteException, MXException {
		final String METHOD = "createLandscapeWorkorderForChange";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
		String ticketId = sr.getString("TICKETID");

		if(this.serviceInstanceId == null) {
			// A new instance starts in DESIGN with the definition's plans copied, so the plan
			// search below runs against the copied plans.
			this.serviceInstance = createServiceInstance();
		} else if(isServiceInstantiating()) {
			// is 'Design', 'Approved' or 'Draft'
			LogHelper.debugNote(LOGGER, CLASS, "Service is instantiating. Going to prepare initial Management Plan.", null);
			// nothing more to do...
		} else if(isServiceInstantiated()) {
			// is 'Operation' or 'Maintenance'
			LogHelper.debugNote(LOGGER, CLASS, "Service is instantiated. Going to prepare modification Management Plan.", null);
		} else {
			// decommissioned, canceled, unknown. doing nothing...
			LogHelper.errorNote(LOGGER, CLASS, "Unknown state of ServiceInstance. Doing nothing.", null);
			WorkorderHelper.addMessagesToServiceRequestWorkLogDontClose(
					"CTJZH3805E", new Object[]{this.serviceInstanceId, ticketId}, sr);
			LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
			return;
		}

		// find given mgmt plan
		MboSetRemote mplanSet = this.serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.MANAGEMENTPLANS.toString());
		ManagementPlanMboRemote mplan = null;
		for(int i = 0; i < mplanSet.count(); i++) {
			ManagementPlanMboRemote tmpMplan = (ManagementPlanMboRemote) mplanSet.getMbo(i);
			if(this.mpNum.equalsIgnoreCase(tmpMplan.getString(SCMBO.A_PMZHBSMPLN.MPNUM.toString()))) {
				mplan = tmpMplan;
				break;
			}
		}
		// Only the first plan whose number matches, ignoring case, is used.
		if(mplan != null) {
			checkMgmtPlanStatus(mplan);
			prepareLandscapeWorkorder(sr, chg, mplan);

			LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
			return;
		}
		LogHelper.errorNote(LOGGER, CLASS, "Could not find ManagementPlan to start. Number of found plans: " + mplanSet.count(), null);
		WorkorderHelper.addMessagesToServiceRequestWorkLogDontClose(
				"CTJZH0007E_NO_MGMT_PLAN_FOUND", new Object[]{this.mpNum}, sr);

		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
	}


	/**
	 * Adds a landscape work order extension linked to the change by WONUM and SITEID. It sets the
	 * extension's internal workflow status to the external value for INPREPARATION, dated with the
	 * server time, and writes the unique ids of the definition, instance and plan as numeric spec
	 * attributes on the change. It then saves the change's transaction and the SR's.
	 */
	private void prepareLandscapeWorkorder(SRRemote sr, MboRemote chg, ManagementPlanMboRemote managementPlan) throws RemoteException, MXException {
		final String METHOD = "prepareLandscapeWorkorder";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);

		// The where clause 1=2 opens an empty set, so add() creates the new extension without
		// loading existing rows.
		MboSetRemote lswoexSet = sr.getMboSet(UUID.getUUID(),
				WASMBO.PMZHBWLSWOEX.PMZHBWLSWOEX.toString(), "1=2");
		LandscapeWorkorderExtensionMboRemote lswoex =
			(LandscapeWorkorderExtensionMboRemote) lswoexSet.add();

		String wonum = chg.getString("WONUM");
		String siteid = chg.getString("SITEID");
		LogHelper.debugNote(LOGGER, CLASS, "Linking LandscapeWorkorderExtension using WONUM " + wonum
				+ " and SITEID " + siteid, null);
		lswoex.setValue(WASMBO.A_PMZHBWLSWOEX.WONUM.toString(), wonum);
		lswoex.setValue(WASMBO.A_PMZHBWLSWOEX.SITEID.toString(), siteid);

		Translate translator = MXServer.getMXServer().getMaximoDD().getTranslator();
		String woIntState = translator.toExternalDefaultValue(
				"PMZHBCWFSTATUS",
				"INPREPARATION", lswoex);
		lswoex.setValue(WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString(), woIntState);
		lswoex.setValue(WASMBO.A_PMZHBWLSWO.WFINTSTATUSDATE.toString(), MXServer.getMXServer().getDate());
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "Set " + WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString()
				+ " to " + woIntState);

		// Unique ids are stored as Double because setWorkorderNumSpecAttr writes them to NUMVALUE;
		// the SR owns the lookup set for the change's spec rows.
		setWorkorderNumSpecAttr(sr, chg,
				COMMONCLASSIFICATION.A_PMZHBCLSWOCLASS.PMZHB_PMZHBSSVCDID.toString(), new Double(serviceDefinition.getUniqueIDValue()));
		setWorkorderNumSpecAttr(sr, chg,
				COMMONCLASSIFICATION.A_PMZHBCLSWOCLASS.PMZHB_PMZHBSSVCIID.toString(), new Double(serviceInstance.getUniqueIDValue()));
		setWorkorderNumSpecAttr(sr, chg,
				COMMONCLASSIFICATION.A_PMZHBCLSWOCLASS.PMZHB_PMZHBSMPLNID.toString(), new Double(managementPlan.getUniqueIDValue()));

		// The change's transaction is saved before the SR's.
		chg.getThisMboSet().getMXTransaction().save();
		sr.getThisMboSet().getMXTransaction().save();
		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
	}

	/**
	 * Adds a new instance to the definition's SERVICEINSTANCES set. Name and owner are always set;
	 * group, requestor and description are set only when non-empty. The status is set to the
	 * external value for DESIGN, and the plans and automation options are copied from
	 * serviceDefinition, which checkPrereqs set on this path.
	 */
	private ServiceInstanceMboRemote createServiceInstance() throws RemoteException, MXException {
		final String METHOD = "createServiceInstance";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);

		ServiceInstanceMboRemote si = null;
		si = (ServiceInstanceMboRemote) this.serviceDefinition.getMboSet(
				SCMBO.R_PMZHBSSVCD.SERVICEINSTANCES.toString()).add();
		si.setValue(SCMBO.A_PMZHBSSVCI.NAME.toString(), this.serviceInstanceName);
		si.setValue(SCMBO.A_PMZHBSSVCI.SERVICEOWNER.toString(), this.serviceOwner);
		if(!StringUtil.isEmpty(this.serviceOwnerGroup)) {
			si.setValue(SCMBO.A_PMZHBSSVCI.PERSONGROUP.toString(), this.serviceOwnerGroup);
		}
		if(!StringUtil.isEmpty(this.serviceRequestor)) {
			si.setValue(SCMBO.A_PMZHBSSVCI.REQUESTOR.toString(), this.serviceRequestor);
		}
		if(!StringUtil.isEmpty(this.serviceInstanceDescr)) {
			si.setValue(SCMBO.A_PMZHBSSVCI.DESCRIPTION.toString(), this.serviceInstanceDescr);
		}

		String externalDesiredStatus =
			MXServer.getMXServer().getMaximoDD().getTranslator().
			toExternalDefaultValue("PMZHBSISTATUS",
					"DESIGN", si);
		// The date and memo arguments are passed as null.
		si.changeStatus(externalDesiredStatus, null, null);

		si.copyManagementPlansFromServiceDefinition(this.serviceDefinition);
		si.copyAutomationOptionsFromServiceDefinition(this.serviceDefinition);

		LogHelper.debugNote(LOGGER, CLASS, METHOD, "created ServiceInstance with id :"
				+ si.getUniqueIDValue());

		LogHelper.debugExit(LOGGER, CLASS, METHOD, si + "");
		return si;
	}

	private boolean serviceInstanceExists(SRRemote sr) throws RemoteException, MXException {
		final String METHOD = "serviceInstanceExists";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
		boolean exists = false;

		// The set is opened from the SR with the where clause 1=1; the real filter is applied with
		// setWhere just before counting.
		ServiceInstanceMboSetRemote siSet = (ServiceInstanceMboSetRemote)sr.getMboSet(SCMBO.PMZHBSSVCI.PMZHBSSVCI.toString(), SCMBO.PMZHBSSVCI.PMZHBSSVCI.toString(), "1=1");

		String whereClause = SCMBO.A_PMZHBSSVCI.NAME.toString() + " = '" + SqlFormat.getSQLString(
				this.serviceInstanceName) + "'";
		// only look for instances that are not decommissioned or canceled
		whereClause += " and "+SCMBO.A_PMZHBSSVCI.STATUS.toString()+" not in (" +
				"select value from synonymdomain where domainid='PMZHBSISTATUS' and (maxvalue = 'CANCELED' or maxvalue = 'DECOMMISSIONED')" +
		")";
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "Filter service instances by the following criteria: "
				+ whereClause);
		siSet.setWhere(whereClause);
		if(siSet.count() > 0) {
			LogHelper.debugNote(LOGGER, CLASS, "ServiceInstance " + this.serviceInstanceName + " already exists.", null);
			exists = true;
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, exists + "");
		return exists;
	}

	/**
	 * True when the instance's status, translated to its internal value, is OPERATION or
	 * MAINTENANCE, ignoring case.
	 */
	private boolean isServiceInstantiated() throws RemoteException, MXException {
		final String METHOD = "isServiceInstantiated";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
		boolean isInstantiated = false;

		final String[] VALID_STATES = new String[]{"OPERATION", "MAINTENANCE"};
		String __siState = this.serviceInstance.getString(SCMBO.A_PMZHBSSVCI.STATUS.toString());
		Translate translator = MXServer.getMXServer().getMaximoDD().getTranslator();
		// The stored status is an external synonym; translating it means any synonym of OPERATION
		// or MAINTENANCE counts, not just those literal values.
		String siState = translator.toInternalString("PMZHBSISTATUS", __siState, this.serviceInstance);
		LogHelper.debugNote(LOGGER, CLASS, "ServiceInstance status: " + siState, null);
		for(int i = 0; i < VALID_STATES.length; i++) {
			if(siState.equalsIgnoreCase(VALID_STATES[i])) {
				isInstantiated = true;
				break;
			}
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
		return isInstantiated;
	}

	/**
	 * True when the internal status is APPROVED, DESIGN or DRAFT, ignoring case; the status is
	 * translated the same way as in isServiceInstantiated.
	 */
	private boolean isServiceInstantiating() throws RemoteException, MXException {
		final String METHOD = "isServiceInstantiating";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
		boolean isInstantiating = false;

		final String [] VALID_STATES = new String[]{"APPROVED", "DESIGN", "DRAFT"};
		String __siState = this.serviceInstance.getString(SCMBO.A_PMZHBSSVCI.STATUS.toString());
		Translate translator = MXServer.getMXServer().getMaximoDD().getTranslator();
		String siState = translator.toInternalString("PMZHBSISTATUS", __siState, this.serviceInstance);
		LogHelper.debugNote(LOGGER, CLASS, "ServiceInstance status: " + siState, null);
		for(int i = 0; i < VALID_STATES.length; i++) {
			if(siState.equalsIgnoreCase(VALID_STATES[i])) {
				isInstantiating = true;
				break;
			}
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
		return isInstantiating;
	}

	/**
	 * Returns the definition with sdNum, and with sdRev when that is set. A missing sdNum writes
	 * CTJZH8279E and returns null, and any result other than exactly one row also returns null.
	 */
	private ServiceDefinitionMboRemote getServiceDefinition(SRRemote sr) throws RemoteException, MXException {
		final String METHOD = "getServiceDefinition";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
		ServiceDefinitionMboRemote sd = null;

		String ticketId = sr.getString("TICKETID");

		if(this.sdNum == null) {
			LogHelper.errorNote(LOGGER, CLASS, "SDNUM is required but cannot be found. Exiting", null);
			WorkorderHelper.addMessagesToServiceRequestWorkLogDontClose(
					"CTJZH8279E", new Object[]{ticketId, SR_SPEC_SUFFIX_SDNUM}, sr);

			LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
			return sd;
		}

		// Example: sdNum SD100 and sdRev 3 filter on number = 'SD100' and revision = 3. With sdRev
		// null, only the number is filtered, so a definition with two revisions yields two rows
		// and therefore null.
		String whereClause = SCMBO.A_PMZHBSSVCD.SDNUM + " = '" + SqlFormat.getSQLString(this.sdNum) +"'";
		whereClause += (this.sdRev != null) ? " and "+
				SCMBO.A_PMZHBSSVCD.DEFINITIONREVISION + " = "+ this.sdRev.intValue() : "";
		LogHelper.debugNote(LOGGER, CLASS, "Whereclause for finding ServiceDefinition: " + whereClause, null);

		MboSetRemote sdSet = sr.getMboSet(UUID.getUUID(),
				SCMBO.PMZHBSSVCD.PMZHBSSVCD.toString(), whereClause);
		if(sdSet.count() != 1) {
			LogHelper.errorNote(LOGGER, CLASS, "Could not find ServiceDefinition " + this.sdNum, null);
		} else {
			sd = (ServiceDefinitionMboRemote) sdSet.getMbo(0);
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, sd + "");
		return sd;
	}

	/**
	 * Returns the instance whose unique id equals serviceInstanceId, or null when the id is
	 * missing (with a CTJZH8279E message) or when the count is not exactly one.
	 */
	private ServiceInstanceMboRemote getServiceInstanceById(SRRemote sr) throws RemoteException, MXException {
		final String METHOD = "getServiceInstanceById";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
		ServiceInstanceMboRemote si = null;

		String ticketId = sr.getString("TICKETID");

		if(this.serviceInstanceId == null) {
			LogHelper.errorNote(LOGGER, CLASS, "ServiceInstance ID is required but cannot be found. Exiting", null);
			WorkorderHelper.addMessagesToServiceRequestWorkLogDontClose(
					"CTJZH8279E", new Object[]{ticketId, SR_SPEC_SUFFIX_SERVICEINSTANCEID}, sr);

			LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
			return si;
		}

		String whereClause = SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID + " = "
				+ this.serviceInstanceId;
		LogHelper.debugNote(LOGGER, CLASS, "Whereclause for finding ServiceInstance: " + whereClause, null);

		MboSetRemote siSet = sr.getMboSet(UUID.getUUID(), SCMBO.PMZHBSSVCI.PMZHBSSVCI.toString(), whereClause);
		if(siSet.count() != 1) {
			LogHelper.errorNote(LOGGER, CLASS, "Could not find ServiceInstance " + this.serviceInstanceId, null);
		} else {
			si = (ServiceInstanceMboRemote) siSet.getMbo(0);
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, si + "");
		return si;
	}

	/**
	 * Returns the first key ending with the suffix in HashMap iteration order. If several keys
	 * match, which one wins is not fixed; null means no key matched.
	 */
	private SpecAttribute getSpecAttributeBySuffix(Map<String, SpecAttribute> specAttrs, String suffix) {
		final String METHOD = "getSpecAttributeBySuffix";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, suffix);
		SpecAttribute specAttr = null;
		for(String key : specAttrs.keySet()) {
			if(key.endsWith(suffix)) {
				LogHelper.debugNote(LOGGER, CLASS, "Found spec attribute " + key, null);
				specAttr = specAttrs.get(key);
				break;
			}
		}
		String exitDebug = (specAttr != null) ? specAttr.toString() : null;
		LogHelper.debugExit(LOGGER, CLASS, METHOD, exitDebug);
		return specAttr;
	}

	/**
	 * Only warns and never stops the flow: a plan whose internal status is DESIGN adds a
	 * CTJZH0037W entry, with the plan number, to the service instance's log.
	 */
	private void checkMgmtPlanStatus(ManagementPlanMboRemote managementPlan) throws MXException, RemoteException {
		final String METHOD = "checkMgmtPlanStatus";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		String mgmtPlanStatus = managementPlan.getString(SCMBO.A_PMZHBSMPLN.STATUS.toString());
		mgmtPlanStatus = MXServer.getMXServer().getMaximoDD().getTranslator().
		toInternalString(ManagementPlanStatusHandler.MANAGEMENT_PLAN_STATES, mgmtPlanStatus);

		if(mgmtPlanStatus.equalsIgnoreCase("DESIGN")) {
			String mpnum = managementPlan.getString(SCMBO.A_PMZHBSMPLN.MPNUM.toString());
			String [] msgParms = {mpnum};
			serviceInstance.addLogEntry(
					"ctjzh",
					"CTJZH0037W",
					msgParms,
					"GUI",
					null,
					null
					);
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Writes value into NUMVALUE of the change's spec row for assetattrid. If the row cannot be
	 * obtained or the value is null, an error is logged and nothing is set.
	 */
	private void setWorkorderNumSpecAttr(MboRemote referenceMbo, MboRemote wo, String assetattrid, Double value) throws RemoteException, MXException {
		final String METHOD = "setWorkorderNumSpecAttr";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, assetattrid + "=" + value);
		SpecificationMboRemote spec = getWoSpecEntry(referenceMbo, wo, assetattrid);
		if(spec == null || value == null) {
			LogHelper.errorNote(LOGGER, CLASS, "Could not find spec attribute", null);
		} else {
			spec.setValue("NUMVALUE", value);
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
	}

	/**
	 * Finds the spec row for assetattrid, compared ignoring case, among the work order's rows with
	 * the same WONUM, SITEID and CLASSSTRUCTUREID, or adds a new row when none matches.
	 */
	private WorkOrderSpecRemote getWoSpecEntry(MboRemote referenceMbo, MboRemote wo, String assetattrid) throws RemoteException, MXException {
		final String METHOD = "getWoSpecEntry";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, assetattrid);
		WorkOrderSpecRemote specEntry = null;

		String wonum = wo.getString("WONUM");
		String siteid = wo.getString("SITEID");
		String classstructureid = wo.getString("CLASSSTRUCTUREID");

		// The set name includes the reference record's unique id, so lookups made for the same SR
		// share one set name.
		MboSetRemote specSet = referenceMbo.getMboSet("WORKORDERSPECLASS_REF_" + referenceMbo.getUniqueIDValue(), "WORKORDERSPEC",
				"WONUM = '" + wonum + "' and SITEID = '" + siteid + "' "
				+ "and CLASSSTRUCTUREID = '" + classstructureid + "'");
		LogHelper.debugNote(LOGGER, CLASS, "Workorder has " + specSet.count() + " specs", null);

		for(int i = 0; i < specSet.count(); i++) {
			MboRemote tmp = specSet.getMbo(i);
			if(assetattrid.equalsIgnoreCase(tmp.getString("ASSETATTRID"))) {
				LogHelper.debugNote(LOGGER, CLASS, "Spec exists", null);
				specEntry = (WorkOrderSpecRemote) tmp;
				break;
			}
		}
		if(specEntry == null) {
			specEntry = (WorkOrderSpecRemote) specSet.add();
			// Bookkeeping fields are set without access checks, validation or actions; ASSETATTRID
			// is set last with normal validation.
			specEntry.setValue("WONUM", wonum, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
			specEntry.setValue("CLASSSTRUCTUREID", classstructureid, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
			// The new row goes after the current highest sequence in the set: a maximum of 4 gives
			// 5.
			specEntry.setValue("DISPLAYSEQUENCE", ((int) specSet.max("DISPLAYSEQUENCE") + 1), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
			specEntry.setValue("REFOBJECTID", wo.getUniqueIDValue(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
			specEntry.setValue("REFOBJECTNAME", wo.getName(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
			specEntry.setValue("ORGID", wo.getString("ORGID"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
			specEntry.setValue("SITEID", siteid, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
			Date systemDate = MXServer.getMXServer().getDate();
			specEntry.setValue("CHANGEDATE", systemDate, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
			specEntry.setValue("CHANGEBY", wo.getUserInfo().getUserName(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
			specEntry.setValue("ASSETATTRID", assetattrid);
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "" + specEntry);
		return specEntry;
	}

}
