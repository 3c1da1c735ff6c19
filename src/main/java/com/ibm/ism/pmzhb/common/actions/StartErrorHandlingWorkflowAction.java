/*
 * Implements a custom action on a work order activity that either starts an operation workflow or,
 * when cancellation is requested on its root landscape work order, completes the activity.
 * applyCustomAction finds that root work order, translates its workflow status, and calls
 * prepareWorkflow unless the status is CANCELREQ. prepareWorkflow first decides whether the
 * activity is a nested job plan or a copied job task. It then fills the instance fields through
 * initializeIds and has a remote service create the operation work order. Next it copies job task
 * or job plan specification values into the input container. Finally it sets ids, ticket, next
 * assignee role and processing state on that work order. The instance fields are state shared
 * between these calls, so checkNestedJobPlanWorkorder must run before getContextWorkorder, and
 * initializeIds must run before any input container access.
 */
package com.ibm.ism.pmzhb.common.actions;

import com.ibm.ism.pmzhb.app.generated.COMMONCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.SpecAttribute;
import com.ibm.ism.pmzhb.common.mbo.InputContainerMboRemote;
import com.ibm.ism.pmzhb.common.mbo.InputContainerMboSetRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboSetRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderServiceRemote;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import psdi.app.assetcatalog.SpecificationMboRemote;
import psdi.app.jobplan.JobPlanSpecSetRemote;
import psdi.app.jobplan.JobTaskSpecSetRemote;
import psdi.app.workorder.WOActivityRemote;
import psdi.app.workorder.WORemote;
import psdi.app.workorder.WOSetRemote;
import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXFormat;

public class StartErrorHandlingWorkflowAction  implements ActionCustomClass {


	// Copyright statement
	static final String IBM_COPYRIGHT = (new StringBuilder())
			.append("Licensed Materials - Property of IBM\n")
			.append("5724-W78\n")
			.append("(C) Copyright IBM Corp. 2010\n")
			.append("All Rights Reserved\n")
			.append("US Government Users Restricted Rights - Use, duplication or\n ")
			.append("disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
			.toString();

	/**
	 * Passed to every LogHelper call with the method name so log lines identify this class.
	 */
	private static final Class CLASS = StartErrorHandlingWorkflowAction.class;
	private static final String LOGGER = "maximo.application.pmzhb";


	/**
	 * Filled by initializeIds from the activity and its management plan work order. Later steps
	 * read them in place of re-querying the records.
	 */
	protected String activityWonum = null;
	protected String landscapeWonum = null;
	/**
	 * Job plan of the management plan work order. Only the copied job task path uses it, as the
	 * JPNUM for task spec lookup.
	 */
	protected String landscapeWoJpnum = null;
	protected String siteId = null;
	protected int taskId = 0;
	protected String operationId = null;
	/**
	 * JOBTASKID of the activity. It selects the generated task row in setAssignmentRole and also
	 * names that related set.
	 */
	protected long operationTaskId = 0;
	/**
	 * Used as the SEQUENCE key of input container rows and as the operation index for the service
	 * call. For a nested job plan it is the operation work order's WOSEQUENCE; for a copied job
	 * task it equals taskId.
	 */
	protected long operationSequenceNumber = 0;
	/**
	 * Starts as true but is overwritten by checkNestedJobPlanWorkorder on every prepareWorkflow
	 * call, before initializeIds reads it.
	 */
	protected boolean isNestedJobPlanWorkorder = true;
	


	/**
	 * Entry point for the action framework. Any mbo that is not a work order is rejected with
	 * message CTJZH3403E. Otherwise the workflow is either prepared or skipped by completing the
	 * activity.
	 */
	public void applyCustomAction(MboRemote mbo, Object[] parms) throws MXException, RemoteException {
		final String METHOD = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		if (mbo instanceof WORemote)
		{
			WORemote workorder = (WORemote) mbo;

			// check current state of top work order
			// do not initiate workflow if cancel is requested
			LandscapeWorkorderMboRemote topLswo = 
				getTopLandscapeWorkorder(workorder);
			// WFINTSTATUS holds the external value, which can be any synonym. Translating it
			// through the PMZHBCWFSTATUS domain lets the code compare against the fixed internal
			// value CANCELREQ.
			String currentStateOfTopWorkorderAsExternalValue = 
				topLswo.getString(WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString());

			// translate external value to internal value
			String currentStateOfTopWorkorder =
				MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("PMZHBCWFSTATUS",currentStateOfTopWorkorderAsExternalValue);
			
			LogHelper.debugNote(LOGGER,CLASS,METHOD,"currentStateOfTopWorkorder=" + currentStateOfTopWorkorder);
			
			// Any internal status other than CANCELREQ starts the workflow. Only CANCELREQ takes
			// the completion branch, which creates no operation work order.
			if ("CANCELREQ".compareTo(currentStateOfTopWorkorder) != 0)
			{
				prepareWorkflow(workorder, topLswo);
			}
			else
			{
				// finish operation work order
				MXServer mxServer = MXServer.getMXServer();
				// Passing "COMP" through the translator gives this work order's external synonym
				// for completed, so changeStatus receives a value it accepts. The final argument,
				// NOACCESSCHECK, is passed through to changeStatus unchanged.
				workorder.changeStatus(mxServer.getMaximoDD().getTranslator().toExternalDefaultValue("wostatus", "COMP", workorder), MXServer.getMXServer().getDate(), "Task Work Order Finished", MboConstants.NOACCESSCHECK);
				LogHelper.debugNote(LOGGER,CLASS,METHOD,"Do not start workflow here, because cancel is requested for top landscape workorder");
			}

			LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		}
		else {
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "Invalid base type for action");
			// Thrown after the error note, so a wrong record type stops the action instead of
			// being ignored.
			throw new MXApplicationException("ctjzh", "CTJZH3403E");
		}

	}

	
	/**
	 * Creates the operation work order and prepares it for the workflow.
	 * @param workorder
	 * @param topLswo
	 * @throws MXException
	 * @throws RemoteException
	 */
	private void prepareWorkflow(WORemote workorder, 
			LandscapeWorkorderMboRemote topLswo) throws MXException, RemoteException {
		
		final String METHOD = "initiateWorkflow";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		// find out if PrepareWorkflow or StartErrorHandlingWorkflowAction is called
		// for WOACTIVITY record of copied jobtask or PMZHBSGJT
		checkNestedJobPlanWorkorder(workorder, topLswo);
		
		// create landscape WO here for Operation Work Order
		LandscapeWorkorderMboRemote contextMbo = getContextWorkorder(workorder);

		// getContextWorkorder returns null when the id returned by the service is not found in the
		// fetched set. Processing stops here before any spec copy or field update.
		if (contextMbo == null) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "no mbo");
			throw new RemoteException("no context workorder available");
		}

		// copy specs -> input container
		prepareWorkflowContext(contextMbo);

		// 1. search mbo within the running transaction!
		// 2. update linked service instance / management plan id and ticket
		// 3. tell interface operation needs processing (READYSTART)
		LandscapeWorkorderMboSetRemote contextWoSetInTransaction = 
			(LandscapeWorkorderMboSetRemote) workorder.getMboSet(WASMBO.PMZHBWLSWO.PMZHBWLSWO.toString(), WASMBO.PMZHBWLSWO.PMZHBWLSWO.toString(), "1=1");
		// The object from getContextWorkorder belongs to a set that has already been closed. Edits
		// go to a copy found by unique id in a set related to the triggering work order, which
		// holds every row because of the 1=1 clause, so the edits stay in the running transaction.
		LandscapeWorkorderMboRemote contextWorkorderInTransaction =
			(LandscapeWorkorderMboRemote) contextWoSetInTransaction.getMboForUniqueId(contextMbo.getUniqueIDValue());
		
		// Read from the top work order's class attribute and written under the operation work
		// order class attribute of the same name, since the two work orders use different
		// classifications.
		long serviceInstanceId = topLswo.getSpecLong(COMMONCLASSIFICATION.A_PMZHBCLSWOCLASS.PMZHB_PMZHBSSVCIID.toString());
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "topWo serviceInstanceId:" + serviceInstanceId);
		long managentPlanId = topLswo.getSpecLong(COMMONCLASSIFICATION.A_PMZHBCLSWOCLASS.PMZHB_PMZHBSMPLNID.toString());
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "topWo managentPlanId:" + managentPlanId);

		// update service instance / management plan id
		contextWorkorderInTransaction.setSpecValue(COMMONCLASSIFICATION.A_PMZHBCLSOPWOCLASS.PMZHB_PMZHBSSVCIID.toString(), serviceInstanceId);
		// The ticket id, next assignee role and READYSTART/INPRG processing state are set next on
		// this same in-transaction object, after the input container is already filled.
		contextWorkorderInTransaction.setSpecValue(COMMONCLASSIFICATION.A_PMZHBCLSOPWOCLASS.PMZHB_PMZHBSMPLNID.toString(), managentPlanId);

		// set SRTICKETID
		contextWorkorderInTransaction.setValue(WASMBO.A_PMZHBWLSWO.SRTICKETID.toString(), topLswo.getString(WASMBO.A_PMZHBWLSWO.SRTICKETID.toString()));
		
		// set next assignee role
		setAssignmentRole(contextWorkorderInTransaction);

		// READYSTART + INPRG
		ErrorHandlingWorkflowHelper.setWorkorderProcessingState(contextWorkorderInTransaction, "READYSTART", true, "INPRG", "Operation Workflow Started");


		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
	
	/**
	 * Sets the next assignment role based on the MP task responsible for the
	 * operation currently being processed.
	 * @param wo
	 * @throws RemoteException
	 * @throws MXException
	 */
	private void setAssignmentRole(LandscapeWorkorderMboRemote wo) throws RemoteException, MXException
	{
		final String METHOD = "setAssignmentRole";
		LogHelper.debugEntry(LOGGER, CLASS, "setAssignmentRole", null);

		// Default role
		String roleName = "PMZHBSSIO";

		// JPNUM is bound through setObject so the format step can quote it. operationTaskId is
		// numeric and goes into the text directly. Example: operation job plan OP1 with task id 30
		// selects generated tasks of OP1 with JOBTASKID 30.
		SqlFormat generatedTasksSql = new SqlFormat(wo.getUserInfo(),
			SCMBO.A_PMZHBSGJT.JPNUM.toString() + " = :1" +
			" AND " +
			SCMBO.A_PMZHBSGJT.JOBTASKID.toString() + " = " + operationTaskId);
		generatedTasksSql.setObject(1, "JOBPLAN", "JPNUM", operationId);
		String generatedTasksWhereClause = generatedTasksSql.format();
		LogHelper.debugNote(LOGGER, CLASS, "setAssignmentRole","WHERE Clause for finding generated task: " + generatedTasksWhereClause);

		// The set name includes the task id, so sets fetched for different tasks on the same work
		// order are kept apart.
		MboSetRemote generatedTaskSet = wo.getMboSet("GENERATEDTASKS_" + operationTaskId, SCMBO.PMZHBSGJT.PMZHBSGJT.toString(), generatedTasksWhereClause);
		// When there is no generated task, the role stays at the PMZHBSSIO default and is still
		// written below.
		if (generatedTaskSet == null || generatedTaskSet.count() == 0)
		{
			LogHelper.warnNote(LOGGER, CLASS, "setAssignmentRole","no generated tasks found for current operation");
		}
		else
		{
			// Only the first generated task and its first management plan task are consulted. A
			// null RESPONSIBLE_ROLE keeps the default role.
			MboRemote generatedTask = generatedTaskSet.getMbo(0);
			MboSetRemote mpTaskSet = generatedTask.getMboSet(SCMBO.R_PMZHBSGJT.MANAGEMENT_TASK.toString());
			if (mpTaskSet.count() == 0)
			{
				LogHelper.errorNote(LOGGER, CLASS, "setAssignmentRole","No Management Plan Task found for current operation");
			}
			else
			{
				MboRemote mpTask = mpTaskSet.getMbo(0);
				if (mpTask.isNull(SCMBO.A_PMZHBSMPLT.RESPONSIBLE_ROLE.toString()) == false)
				{
					roleName = mpTask.getString(SCMBO.A_PMZHBSMPLT.RESPONSIBLE_ROLE.toString());
					LogHelper.debugNote(LOGGER, CLASS, "setAssignmentRole","Found role for task: " + roleName);
				}
			}
		}

		LogHelper.debugNote(LOGGER, CLASS, "setAssignmentRole","Setting role " + roleName + " for next assignment on WO " + wo.getString("WONUM"));
		wo.setValue(WASMBO.A_PMZHBWLSWO.NEXT_ASSIGNEE_ROLE.toString(), roleName);
		
		LogHelper.debugExit(LOGGER, CLASS, "setAssignmentRole", null);
	}
	
	
	/**
	 * Sets isNestedJobPlanWorkorder for the later steps. Example: with top WONUM 1000 and activity
	 * PARENT 1000 (case ignored), the activity is a copied job task directly under the top work
	 * order and the flag is false. With PARENT 1005, the activity sits below an intermediate work
	 * order, so the flag is true.
	 */
	private void checkNestedJobPlanWorkorder(WORemote workorder, 
			LandscapeWorkorderMboRemote topLswo) throws RemoteException, MXException
	{
		final String METHOD = "checkNestedJobPlanWorkorder";
		LogHelper.debugEntry(LOGGER, CLASS, "checkNestedJobPlanWorkorder", null);
		
		String wonum = workorder.getString("WONUM");
		String siteid = workorder.getString("SITEID");
		String topWonum = topLswo.getString("WONUM");
		String topSiteid = topLswo.getString("SITEID");
		
		LogHelper.debugNote(LOGGER, CLASS, "checkNestedJobPlanWorkorder","WONUM: " + wonum + "; SITEID: " + siteid);
		LogHelper.debugNote(LOGGER, CLASS, "checkNestedJobPlanWorkorder","top WONUM: " + topWonum + "; top SITEID: " + topSiteid);
		
		String parentWonum = workorder.getString("PARENT");
		LogHelper.debugNote(LOGGER, CLASS, "checkNestedJobPlanWorkorder","parent WONUM: " + parentWonum);
		
		if (topWonum.equalsIgnoreCase(parentWonum))
		{
			// copied Jobtask
			LogHelper.debugNote(LOGGER, CLASS, "checkNestedJobPlanWorkorder", "WOACTIVITY for copied Job Task");
			isNestedJobPlanWorkorder=false;
		}
		else
		{
			// nested Jobplan
			LogHelper.debugNote(LOGGER, CLASS, "checkNestedJobPlanWorkorder", "WOACTIVITY for nested Job Plan");
			isNestedJobPlanWorkorder=true;
		}
		
		LogHelper.debugExit(LOGGER, CLASS, "checkNestedJobPlanWorkorder", null);
	}


	/**
	 * Calls initializeIds, asks the PMZHBWLSWOSV service to create the operation work order, and
	 * fetches the new record by the unique id the service returns. The result is null if that id
	 * is not found.
	 */
	protected LandscapeWorkorderMboRemote getContextWorkorder(WORemote workorder)
	throws RemoteException, MXException {
		
		final String METHOD = "getContextWorkorder";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		// Precondition: the work order must also be a WOActivityRemote, otherwise this cast fails.
		WOActivityRemote woa = (WOActivityRemote) workorder;
		
		// Must run before the service call, which takes activityWonum, siteId and
		// operationSequenceNumber from the fields set here.
		initializeIds(woa);

		LandscapeWorkorderMboRemote lswo = null;
		
		MXServer mxServer = MXServer.getMXServer();
		LandscapeWorkorderServiceRemote landscapeService = 
			(LandscapeWorkorderServiceRemote) mxServer.lookup("PMZHBWLSWOSV");
		long woId=
			landscapeService.createLandscapeOperationWorkorder(
					activityWonum, siteId, operationSequenceNumber);
		
		LandscapeWorkorderMboSetRemote workorders =
			(LandscapeWorkorderMboSetRemote) MboHelper.getMboSetFromMXServer(WASMBO.PMZHBWLSWO.PMZHBWLSWO.toString(), workorder);
		lswo = (LandscapeWorkorderMboRemote) workorders.getMboForUniqueId(woId);
		// The set is closed, but the returned mbo is still used by the caller for the spec copy.
		workorders.close();
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return lswo;
	}

	/**
	 * Copy context information to Mbo
	 * @param workorder
	 * @throws RemoteException
	 * @throws MXException
	 */
	protected void prepareWorkflowContext(WORemote workorder)
			throws RemoteException, MXException {
		
		final String METHOD = "prepareWorkflowContext";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// The caller passes the result of getContextWorkorder, so this cast holds on that path.
		LandscapeWorkorderMboRemote lswo = (LandscapeWorkorderMboRemote) workorder;
		// Nested job plan: task specs of the operation job plan for JPTASK = taskId. If there are
		// none, all job plan specs of that plan are used instead. Copied job task: only task specs
		// of the landscape job plan for JPTASK = operationSequenceNumber, with no fallback.
		if (isNestedJobPlanWorkorder)
		{
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Preparing workflow context for nested Job Plan");
			
			// copy JPSPECs or JOBTASKSPECs into input container
			JobTaskSpecSetRemote taskSpecs = null;
			taskSpecs =
					(JobTaskSpecSetRemote) MboHelper.getMboSetFromMXServer("JOBTASKSPEC", workorder);
			SqlFormat taskSpecsSql = new SqlFormat(workorder.getUserInfo(), "JPNUM = :1 and JPTASK = " + taskId);
			taskSpecsSql.setObject(1, "JOBPLAN", "JPNUM", operationId);
			taskSpecs.setWhere(taskSpecsSql.format());
			// reset re-runs the query, so count below uses the new where clause.
			taskSpecs.reset();
			if (taskSpecs.count() > 0) {
				copySpecValuesIntoInputContainer(taskSpecs, lswo);
			} else {
				JobPlanSpecSetRemote planSpecs =
					(JobPlanSpecSetRemote) MboHelper.getMboSetFromMXServer("JOBPLANSPEC", workorder);
				SqlFormat planSpecsSql = new SqlFormat(workorder.getUserInfo(), "JPNUM = :1 ");
				planSpecsSql.setObject(1, "JOBPLAN", "JPNUM", operationId);
				planSpecs.setWhere(planSpecsSql.format());
				planSpecs.reset();
				copySpecValuesIntoInputContainer(planSpecs, lswo);
				planSpecs.close();
			}
			taskSpecs.close();
		}
		else
		{
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Preparing workflow context for copied Job Task");
			
			JobTaskSpecSetRemote taskSpecs = null;
			taskSpecs =
					(JobTaskSpecSetRemote) MboHelper.getMboSetFromMXServer("JOBTASKSPEC", workorder);
			SqlFormat taskSpecsSql = new SqlFormat(workorder.getUserInfo(), "JPNUM = :1 and JPTASK = " + operationSequenceNumber);
			taskSpecsSql.setObject(1, "JOBPLAN", "JPNUM", landscapeWoJpnum);
			taskSpecs.setWhere(taskSpecsSql.format());
			taskSpecs.reset();
			// With no matching task specs nothing is copied, but the existing container is still
			// logged.
			if (taskSpecs.count() > 0) {
				copySpecValuesIntoInputContainer(taskSpecs, lswo);
			} 
			taskSpecs.close();
		}
		dumpInputContainer(lswo);

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	
	/**
	 * Reads the activity's ids into the instance fields. isNestedJobPlanWorkorder must already be
	 * set, because it picks how operationSequenceNumber is derived.
	 */
	private void initializeIds(WOActivityRemote woa) throws RemoteException, MXException {
		
		final String METHOD = "initializeIds";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		activityWonum = woa.getString("WONUM");
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "activityWonum:" + activityWonum);
		siteId = woa.getString("SITEID");
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "siteId:" + siteId);
		taskId = woa.getInt("TASKID");
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "taskId:" + taskId);
		// The management plan work order's WONUM is the key under which input container rows are
		// stored and looked up.
		landscapeWonum = ManagementPlanOperationHelper.getManagementPlanWorkorder(woa).getString("WONUM");
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "landscapeWonum:" + landscapeWonum);
		landscapeWoJpnum = ManagementPlanOperationHelper.getManagementPlanWorkorder(woa).getString("JPNUM");
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "landscapeWoJpnum:" + landscapeWoJpnum);
		operationId = woa.getString("JPNUM");
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "operationId:" + operationId);
		operationTaskId = woa.getLong("JOBTASKID");
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "operationTaskId:" + operationTaskId);
		
		// Example: a copied job task with TASKID 20 gets sequence 20. A nested activity instead
		// takes WOSEQUENCE from its operation work order.
		if(isNestedJobPlanWorkorder)
		{
			WORemote operationWorkorder = ManagementPlanOperationHelper.getOperationWorkorder(woa);
			operationSequenceNumber = operationWorkorder.getLong("WOSEQUENCE");
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "operationSequenceNumber:" + operationSequenceNumber);
		}
		else
		{
			// for copied job task
			operationSequenceNumber = taskId;
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "operationSequenceNumber:" + operationSequenceNumber);
		}
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	
	/**
	 * Writes the input container entries for this operation to the debug log, sorted by key so the
	 * order is predictable. Values flagged as encrypted are replaced by [ENCRYPTED].
	 */
	private void dumpInputContainer(LandscapeWorkorderMboRemote lswo) throws RemoteException, MXException {
		
		final String METHOD = "dumpInputContainer";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		
		Set<Map.Entry<String,String>> icSet =
			lswo.getInputContainer().getAllValuesForOperation(operationSequenceNumber).entrySet();

		LinkedList<Map.Entry<String, String>> list = 
			new LinkedList<Map.Entry<String,String>>(icSet);

		// The entries from the map have no defined order, so they are sorted by key before
		// logging. Example: keys b, a, c are logged as a, b, c.
		Collections.sort(list, 
				new Comparator<Map.Entry<String,String>>() {
					public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
						return o1.getKey().compareTo(o2.getKey());
					}
				}
		);
		
		LogHelper.debugNote(LOGGER,CLASS,METHOD,"-------- IC: " + landscapeWonum + ":" + operationSequenceNumber + " -----");
		for (Map.Entry<String, String> entry: list )
		{
			String key = entry.getKey();
			String value = entry.getValue();
			// The encryption flag is checked per key against the same operation sequence the
			// entries came from.
			if(lswo.getInputContainer().isEncryptedValue(operationSequenceNumber, key))
			{
				LogHelper.debugNote(LOGGER,CLASS,METHOD,key + " : [ENCRYPTED]");
			}
			else
			{
				LogHelper.debugNote(LOGGER,CLASS,METHOD,key + " : " + value);
			}
		}
		LogHelper.debugNote(LOGGER,CLASS,METHOD,"-----------------------------------");

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	
	/**
	 * Writes one input container row per spec in specSet, under landscapeWonum, siteId and
	 * operationSequenceNumber. An existing input row with the same NAME is updated; otherwise a
	 * row is added. All changes are saved at the end.
	 */
	private void copySpecValuesIntoInputContainer(MboSetRemote specSet, LandscapeWorkorderMboRemote lswo) throws RemoteException, MXException {
		
		final String METHOD = "copySpecValuesIntoInputContainer";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		InputContainerMboSetRemote icSet = (InputContainerMboSetRemote) MboHelper.getMboSetFromMXServer(WASMBO.PMZHBCINPUTCONTAINER.PMZHBCINPUTCONTAINER.toString(), lswo);
		// Only input rows of this operation are loaded, so the NAME lookup below cannot match rows
		// of another sequence, work order or site, or non-input rows.
		SqlFormat icSql = new SqlFormat(lswo.getUserInfo(),
				  "SEQUENCE = " + operationSequenceNumber
				+ "  and WONUM = :1" 
				+ "  and SITEID = :2" 
				+ "  and IS_INPUT = " + MXFormat.getStoreYesValue());
		icSql.setObject(1, "WORKORDER", "WONUM", landscapeWonum);
		icSql.setObject(2, "WORKORDER", "SITEID", siteId);
		icSet.setWhere(icSql.format());
		icSet.reset();
		
		Locale woLocale = lswo.getUserInfo().getLocale();
		// Numbers are formatted with the user's locale, including grouping and at most three
		// fraction digits. Example: 1234.5678 becomes "1,234.568" under an English locale and
		// "1.234,568" under a German one.
		NumberFormat woNumberFormat = NumberFormat.getInstance(woLocale);
		int count = specSet.count();
		for (int i = 0; i < count; i++) {
			SpecAttribute specAttr = new SpecAttribute((SpecificationMboRemote) specSet.getMbo(i));
			String attributeName = specAttr.getAssetAttrId();

			String value = null;
			// A spec without a value, or of a type other than ALN, NUMERIC or MAXTABLE, leaves
			// value null, and ALNVALUE is then set to null.
			if (!specAttr.getValue().isNull()) {
				if (specAttr.getValue().getType() == SpecAttribute.Type.ALN) {
					value = specAttr.getValue().getAlnValue();
				} else if (specAttr.getValue().getType() == SpecAttribute.Type.NUMERIC) {
					Double d = specAttr.getValue().getNumValue();
					// convert using workorder locale
					value = woNumberFormat.format(d);
				} else if (specAttr.getValue().getType() == SpecAttribute.Type.MAXTABLE) {
					// Enum value
					value = specAttr.getValue().getTableValue();
				}
				// other types are stored as null
			}
			LogHelper.debugNote(LOGGER,CLASS,METHOD,"dataType=" + specAttr.getValue().getType());
			LogHelper.debugNote(LOGGER,CLASS,METHOD,"ASSETATTRID=" + attributeName);
			LogHelper.debugNote(LOGGER,CLASS,METHOD,"value=" + value);

			// The search is by NAME within the filtered set. Keys and flags below are set on both
			// new and reused rows.
			InputContainerMboRemote ic = (InputContainerMboRemote) icSet.findByIntegrationKey(new String[] { "NAME" },
					new String[] { attributeName });
			if (ic == null) {
				ic = (InputContainerMboRemote) icSet.add();
			}
			ic.setValue(WASMBO.A_PMZHBCINPUTCONTAINER.WONUM.toString(), landscapeWonum);
			ic.setValue(WASMBO.A_PMZHBCINPUTCONTAINER.SITEID.toString(), siteId);
			ic.setValue(WASMBO.A_PMZHBCINPUTCONTAINER.SEQUENCE.toString(), operationSequenceNumber);
			ic.setValue(WASMBO.A_PMZHBCINPUTCONTAINER.NAME.toString(), attributeName);
			if (value == null) {
				ic.setValueNull(WASMBO.A_PMZHBCINPUTCONTAINER.ALNVALUE.toString());
			} else {
				ic.setValue(WASMBO.A_PMZHBCINPUTCONTAINER.ALNVALUE.toString(), value);
			}
			// Setting IS_INPUT to true keeps the row inside the filter used above, so a later run
			// finds and updates it instead of adding another.
			ic.setValue(WASMBO.A_PMZHBCINPUTCONTAINER.IS_INPUT.toString(), true);
			ic.setValue(WASMBO.A_PMZHBCINPUTCONTAINER.IS_TRANSIENT.toString(), false);
			ic.setValue(WASMBO.A_PMZHBCINPUTCONTAINER.SET_BY_OPERATION.toString(), false);
		}
		// The container set is saved and closed here, separately from the work order updates made
		// later in prepareWorkflow.
		icSet.save();
		
		icSet.close();

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
	/**
	 * Finds the root of the activity's work order hierarchy. The root is the ancestor from
	 * WOANCESTOR at the same site, other than the activity itself, that has no parent. Example:
	 * for hierarchy A > B > C, starting from C the ancestors are A and B, and only A has no
	 * parent.
	 */
	private LandscapeWorkorderMboRemote getTopLandscapeWorkorder(WORemote workorder) throws RemoteException, MXException {
		
		final String METHOD = "getTopLandscapeWorkorder";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		String wonum= workorder.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString());
		String siteid = workorder.getString(WASMBO.A_PMZHBWLSWO.SITEID.toString());
		LogHelper.debugNote(LOGGER, CLASS, METHOD,"wonum="+ wonum);
		LogHelper.debugNote(LOGGER, CLASS, METHOD,"siteid="+ siteid);

		WOSetRemote workorders = (LandscapeWorkorderMboSetRemote) 
			MboHelper.getMboSetFromMXServer(WASMBO.PMZHBWLSWO.PMZHBWLSWO.toString(), workorder);

		SqlFormat topSql = new SqlFormat(workorder.getUserInfo(),
				"wonum in (select ancestor from woancestor where wonum=:1 and ancestor!=:1 and siteid=:2) and siteid = " 
				+ ":2 and parent is null");
		topSql.setObject(1, "WORKORDER", "WONUM", wonum);
		topSql.setObject(2, "WORKORDER", "SITEID", siteid);
		workorders.setWhere(topSql.format());
		// The first row of the query is taken as the top work order. The caller keeps using it
		// after the set is closed to read the status, spec values and ticket id.
		LandscapeWorkorderMboRemote topLswo = (LandscapeWorkorderMboRemote) workorders.getMbo(0);

		long workorderId = topLswo.getUniqueIDValue();
		LogHelper.debugNote(LOGGER,CLASS,METHOD,"top workorderId=" + workorderId);
		
		workorders.close();

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return topLswo;
	}
}
