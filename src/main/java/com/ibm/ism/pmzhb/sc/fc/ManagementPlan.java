/*
 * Creates a management plan row under a service definition, then fills it with tasks, parameter
 * and output mappings, task dependencies and topology requirements. The private constructors are
 * reached only through the createNew factories. Each constructor adds the plan row, saves it in
 * APPROVED status and keeps two pieces of state: the plan row and the node set of the service
 * definition's first topology. createTasks uses that node set to find each task's nodes and
 * operation by name, then adds dependencies in a second pass. createTopologyRequirement logs and
 * swallows failures, and setValue rewrites one plan attribute on a freshly loaded copy and saves
 * it.
 */
package com.ibm.ism.pmzhb.sc.fc;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanMboRemote;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanMboSetRemote;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanTaskDependencyMboRemote;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanTaskDependencyMboSetRemote;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanTaskMboRemote;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanTaskMboSetRemote;
import com.ibm.ism.pmzhb.sc.app.MgmtPlanTaskOutputMappingMboRemote;
import com.ibm.ism.pmzhb.sc.app.MgmtPlanTaskOutputMappingMboSetRemote;
import com.ibm.ism.pmzhb.sc.app.MgmtPlanTaskParameterMappingMboRemote;
import com.ibm.ism.pmzhb.sc.app.MgmtPlanTaskParameterMappingMboSetRemote;
import com.ibm.ism.pmzhb.sc.app.RequiredInstanceState;
import com.ibm.ism.pmzhb.sc.app.ServiceDefinitionMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyMboSetRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboSetRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeOpInterfaceMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeOpInterfaceMboSetRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeOperationMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeOperationMboSetRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class ManagementPlan
{
    static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp" + "\n" +
    "5724-W78" + "\n" +
    "(C) Copyright Example Corp. 2010" + "\n" +
    "All Rights Reserved" + "\n" +
    "US Government Users Restricted Rights - Use, duplication or" + "\n" +
    " disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    /**
     * Class and logger name passed to every LogHelper call in this class, so all entry, exit,
     * error and warning notes share one logger.
     */
    private static final Class CLASS = ManagementPlan.class;
	private static final String LOGGER = "maximo.application.pmzhb";

    /**
     * Plan row created by the constructor. setValue replaces it with a refetched copy, so later
     * calls and getPlanMBO see that copy.
     */
    private ManagementPlanMboRemote planMBO;
    /**
     * Nodes of the first topology of the service definition. createTasks looks up target and
     * executing nodes here by NAME, so every node name a task uses must exist in this topology.
     */
    private TopologyNodeMboSetRemote topologyNodeSet;

    private ManagementPlan() {}

    /**
     * Base constructor used for plans without pre-approval, decline or customer post-approval
     * subworkflows. The plan row is added to the service definition's MANAGEMENTPLANS set, filled,
     * set to APPROVED and saved within this call, so a returned instance always refers to a
     * persisted plan.
     */
    private ManagementPlan(ServiceDefinitionMboRemote serviceDefinition, String mpNum, String name, String description,
	    String processName, String subworkflowName, String preSubworkflowName, String accSubworkflowName, String estDur)
	    throws RemoteException, MXException
    {
	final String METHOD = "ManagementPlan";
	LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");


	ManagementPlanMboSetRemote managementPlanSet =
	    (ManagementPlanMboSetRemote)serviceDefinition.getMboSet(SCMBO.R_PMZHBSSVCD.MANAGEMENTPLANS.toString());
	planMBO = (ManagementPlanMboRemote)managementPlanSet.add();
	planMBO.setValue(SCMBO.A_PMZHBSMPLN.MPNUM.toString(), mpNum);
	planMBO.setValue(SCMBO.A_PMZHBSMPLN.NAME.toString(), name);
	planMBO.setValue(SCMBO.A_PMZHBSMPLN.DESCRIPTION.toString(), description);
	planMBO.setValue(SCMBO.A_PMZHBSMPLN.PROCESSNAME.toString(), processName);

	// The subworkflow names and the estimated duration are optional. A null argument leaves that
	// attribute untouched on the new row instead of writing null into it.
	if (subworkflowName != null)
	    this.planMBO.setValue(SCMBO.A_PMZHBSMPLN.SUBWORKFLOW_NAME.toString(), subworkflowName);
	if (preSubworkflowName != null)
	    this.planMBO.setValue(SCMBO.A_PMZHBSMPLN.PRE_SUBWORKFLOW_NAME.toString(), preSubworkflowName);
	// The accept subworkflow name is written with NOVALIDATION, so the attribute's own validation
	// is not run for this value. The plain subworkflow names above are validated normally.
	if (accSubworkflowName != null)
	    this.planMBO.setValue(SCMBO.A_PMZHBSMPLN.APPR_ACCEPT_SUBWF_NAME.toString(), accSubworkflowName,
		    MboConstants.NOVALIDATION);
	if (estDur != null)
	this.planMBO.setValue(SCMBO.A_PMZHBSMPLN.ESTDUR.toString(), estDur);


	// The status change happens on the still unsaved row, so the save at the end persists the plan
	// already in APPROVED status.
	this.planMBO.changeMaxStatus("APPROVED", null,null);

	TopologyMboSetRemote topologySet =
	    (TopologyMboSetRemote)serviceDefinition.getMboSet(SCMBO.R_PMZHBSSVCD.SERVICETOPOLOGY.toString());
	// Only the topology at index 0 is used. The service definition must already have a topology,
	// or the next line has no row to read the nodes from.
	TopologyMboRemote topology = (TopologyMboRemote)topologySet.getMbo(0);
	this.topologyNodeSet = (TopologyNodeMboSetRemote)topology.getMboSet(WASMBO.R_PMZHBWTOPO.NODES.toString());

	// Saving the whole MANAGEMENTPLANS set persists the new row together with its status change
	// before any tasks are added.
	managementPlanSet.save();
	LogHelper.debugExit(LOGGER, CLASS, METHOD,"");
    }
    /**
     * Same steps as the nine-argument constructor, plus an optional customer post-approval
     * subworkflow name, which is also written without validation.
     */
    private ManagementPlan(ServiceDefinitionMboRemote serviceDefinition, String mpNum, String name, String description,
    	    String processName, String subworkflowName, String preSubworkflowName, String accSubworkflowName,
    	    String custPostAppr, String estDur)
    	    throws RemoteException, MXException
        {
    	final String METHOD = "ManagementPlan";
    	LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");


    	ManagementPlanMboSetRemote managementPlanSet =
    	    (ManagementPlanMboSetRemote)serviceDefinition.getMboSet(SCMBO.R_PMZHBSSVCD.MANAGEMENTPLANS.toString());
    	planMBO = (ManagementPlanMboRemote)managementPlanSet.add();
    	planMBO.setValue(SCMBO.A_PMZHBSMPLN.MPNUM.toString(), mpNum);
    	planMBO.setValue(SCMBO.A_PMZHBSMPLN.NAME.toString(), name);
    	planMBO.setValue(SCMBO.A_PMZHBSMPLN.DESCRIPTION.toString(), description);
    	planMBO.setValue(SCMBO.A_PMZHBSMPLN.PROCESSNAME.toString(), processName);

    	if (subworkflowName != null)
    	    this.planMBO.setValue(SCMBO.A_PMZHBSMPLN.SUBWORKFLOW_NAME.toString(), subworkflowName);
    	if (preSubworkflowName != null)
    	    this.planMBO.setValue(SCMBO.A_PMZHBSMPLN.PRE_SUBWORKFLOW_NAME.toString(), preSubworkflowName);
    	if (accSubworkflowName != null)
    	    this.planMBO.setValue(SCMBO.A_PMZHBSMPLN.APPR_ACCEPT_SUBWF_NAME.toString(), accSubworkflowName,
    		    MboConstants.NOVALIDATION);
        if (custPostAppr != null)
    	  this.planMBO.setValue(SCMBO.A_PMZHBSMPLN.CUST_POST_APPR_SUBWF_NAME.toString(), custPostAppr,
      		    MboConstants.NOVALIDATION);

    	if (estDur != null)
   	 this.planMBO.setValue(SCMBO.A_PMZHBSMPLN.ESTDUR.toString(), estDur);

    	this.planMBO.changeMaxStatus("APPROVED", null,null);

    	TopologyMboSetRemote topologySet =
    	    (TopologyMboSetRemote)serviceDefinition.getMboSet(SCMBO.R_PMZHBSSVCD.SERVICETOPOLOGY.toString());
    	TopologyMboRemote topology = (TopologyMboRemote)topologySet.getMbo(0);
    	this.topologyNodeSet = (TopologyNodeMboSetRemote)topology.getMboSet(WASMBO.R_PMZHBWTOPO.NODES.toString());

    	managementPlanSet.save();
    	LogHelper.debugExit(LOGGER, CLASS, METHOD,"");
        }
    /**
     * Variant that also takes pre-approval and decline subworkflow names. Like the accept name,
     * both are written with NOVALIDATION and skipped when null. Used by the eleven-argument
     * createNew.
     */
    private ManagementPlan(ServiceDefinitionMboRemote serviceDefinition, String mpNum, String name, String description,
	    String processName, String subworkflowName, String preSubworkflowName, String preApprSubworkflowName,
	    String accSubworkflowName, String decSubworkflowName, String estDur) throws RemoteException, MXException
    {
	final String METHOD = "ManagementPlan";
	LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");


	ManagementPlanMboSetRemote managementPlanSet =
	    (ManagementPlanMboSetRemote)serviceDefinition.getMboSet(SCMBO.R_PMZHBSSVCD.MANAGEMENTPLANS.toString());
	planMBO = (ManagementPlanMboRemote)managementPlanSet.add();
	planMBO.setValue(SCMBO.A_PMZHBSMPLN.MPNUM.toString(), mpNum);
	planMBO.setValue(SCMBO.A_PMZHBSMPLN.NAME.toString(), name);
	planMBO.setValue(SCMBO.A_PMZHBSMPLN.DESCRIPTION.toString(), description);
	planMBO.setValue(SCMBO.A_PMZHBSMPLN.PROCESSNAME.toString(), processName);

	if (subworkflowName != null)
	    this.planMBO.setValue(SCMBO.A_PMZHBSMPLN.SUBWORKFLOW_NAME.toString(), subworkflowName);
	if (preSubworkflowName != null)
	    this.planMBO.setValue(SCMBO.A_PMZHBSMPLN.PRE_SUBWORKFLOW_NAME.toString(), preSubworkflowName);
	if (preApprSubworkflowName != null)
	    this.planMBO.setValue(SCMBO.A_PMZHBSMPLN.PRE_APPR_SUBWF_NAME.toString(), preApprSubworkflowName,
		    MboConstants.NOVALIDATION);
	if (accSubworkflowName != null)
	    this.planMBO.setValue(SCMBO.A_PMZHBSMPLN.APPR_ACCEPT_SUBWF_NAME.toString(), accSubworkflowName,
		    MboConstants.NOVALIDATION);
	if (decSubworkflowName != null)
	    this.planMBO.setValue(SCMBO.A_PMZHBSMPLN.APPR_DECLINE_SUBWF_NAME.toString(), decSubworkflowName,
		    MboConstants.NOVALIDATION);
	if (estDur != null)
	this.planMBO.setValue(SCMBO.A_PMZHBSMPLN.ESTDUR.toString(), estDur);


	this.planMBO.changeMaxStatus("APPROVED", null,null);

	TopologyMboSetRemote topologySet =
	    (TopologyMboSetRemote)serviceDefinition.getMboSet(SCMBO.R_PMZHBSSVCD.SERVICETOPOLOGY.toString());
	TopologyMboRemote topology = (TopologyMboRemote)topologySet.getMbo(0);
	this.topologyNodeSet = (TopologyNodeMboSetRemote)topology.getMboSet(WASMBO.R_PMZHBWTOPO.NODES.toString());

	managementPlanSet.save();
	LogHelper.debugExit(LOGGER, CLASS, METHOD,"");
    }
/**
 * Fullest variant: pre-approval, accept, decline and customer post-approval subworkflow names,
 * each optional and written without validation. Used only by the twelve-argument createNew.
 */
private ManagementPlan(ServiceDefinitionMboRemote serviceDefinition, String mpNum, String name, String description,
    String processName, String subworkflowName, String preSubworkflowName, String preApprSubworkflowName,
    String accSubworkflowName, String decSubworkflowName, String custPostAppr, String estDur) throws RemoteException, MXException
    {
final String METHOD = "ManagementPlan";
LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");


ManagementPlanMboSetRemote managementPlanSet =
    (ManagementPlanMboSetRemote)serviceDefinition.getMboSet(SCMBO.R_PMZHBSSVCD.MANAGEMENTPLANS.toString());
planMBO = (ManagementPlanMboRemote)managementPlanSet.add();
planMBO.setValue(SCMBO.A_PMZHBSMPLN.MPNUM.toString(), mpNum);
planMBO.setValue(SCMBO.A_PMZHBSMPLN.NAME.toString(), name);
planMBO.setValue(SCMBO.A_PMZHBSMPLN.DESCRIPTION.toString(), description);
planMBO.setValue(SCMBO.A_PMZHBSMPLN.PROCESSNAME.toString(), processName);

if (subworkflowName != null)
    this.planMBO.setValue(SCMBO.A_PMZHBSMPLN.SUBWORKFLOW_NAME.toString(), subworkflowName);
if (preSubworkflowName != null)
    this.planMBO.setValue(SCMBO.A_PMZHBSMPLN.PRE_SUBWORKFLOW_NAME.toString(), preSubworkflowName);
if (preApprSubworkflowName != null)
    this.planMBO.setValue(SCMBO.A_PMZHBSMPLN.PRE_APPR_SUBWF_NAME.toString(), preApprSubworkflowName,
	    MboConstants.NOVALIDATION);
if (accSubworkflowName != null)
    this.planMBO.setValue(SCMBO.A_PMZHBSMPLN.APPR_ACCEPT_SUBWF_NAME.toString(), accSubworkflowName,
	    MboConstants.NOVALIDATION);
if (decSubworkflowName != null)
    this.planMBO.setValue(SCMBO.A_PMZHBSMPLN.APPR_DECLINE_SUBWF_NAME.toString(), decSubworkflowName,
	    MboConstants.NOVALIDATION);
if (custPostAppr != null)
    this.planMBO.setValue(SCMBO.A_PMZHBSMPLN.CUST_POST_APPR_SUBWF_NAME.toString(), custPostAppr,
	    MboConstants.NOVALIDATION);

if (estDur != null)
this.planMBO.setValue(SCMBO.A_PMZHBSMPLN.ESTDUR.toString(), estDur);


this.planMBO.changeMaxStatus("APPROVED", null,null);

TopologyMboSetRemote topologySet =
    (TopologyMboSetRemote)serviceDefinition.getMboSet(SCMBO.R_PMZHBSSVCD.SERVICETOPOLOGY.toString());
TopologyMboRemote topology = (TopologyMboRemote)topologySet.getMbo(0);
this.topologyNodeSet = (TopologyNodeMboSetRemote)topology.getMboSet(WASMBO.R_PMZHBWTOPO.NODES.toString());

managementPlanSet.save();
LogHelper.debugExit(LOGGER, CLASS, METHOD,"");
    }

    /**
     * Shortest factory. It passes no accept subworkflow and a fixed estimated duration of "0:00"
     * to the nine-argument constructor. For example, createNew(sd, "MP1", "n", "d", "p", "sw",
     * null) stores ESTDUR "0:00" and leaves PRE_SUBWORKFLOW_NAME unset.
     */
    public static ManagementPlan createNew(ServiceDefinitionMboRemote serviceDefinition, String mpNum, String name,
	    String description, String processName, String subworkflowName, String preSubworkflowName)
				throws RemoteException, MXException
    {
	final String METHOD = "createNew";
	LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
	ManagementPlan ret = new ManagementPlan(serviceDefinition, mpNum, name, description, processName,
		subworkflowName, preSubworkflowName, null, "0:00");
	LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	return ret;
    }

    /**
     * Same as the shortest factory, but the caller supplies the estimated duration. A null estDur
     * leaves ESTDUR unset instead of defaulting it.
     */
    public static ManagementPlan createNew(ServiceDefinitionMboRemote serviceDefinition, String mpNum, String name,
	    String description, String processName, String subworkflowName, String preSubworkflowName, String estDur)
				throws RemoteException, MXException
    {
	final String METHOD = "createNew";
	LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
	ManagementPlan ret = new ManagementPlan(serviceDefinition, mpNum, name, description, processName,
		subworkflowName, preSubworkflowName, null, estDur);
	LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	return ret;
    }

    /**
     * resSubWFName is passed in the accept-subworkflow position of the nine-argument constructor,
     * so it is stored in APPR_ACCEPT_SUBWF_NAME.
     */
    public static ManagementPlan createNew(ServiceDefinitionMboRemote serviceDefinition, String mpNum, String name,
	    String description, String processName, String subworkflowName, String preSubworkflowName, String resSubWFName, String estDur)
				throws RemoteException, MXException
    {
	final String METHOD = "createNew";
	LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
	ManagementPlan ret = new ManagementPlan(serviceDefinition, mpNum, name, description, processName,
		subworkflowName, preSubworkflowName, resSubWFName, estDur);
	LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	return ret;
    }
    /**
     * Adds a customer post-approval subworkflow to the previous factory and uses the ten-argument
     * constructor. resSubWFName still goes to APPR_ACCEPT_SUBWF_NAME.
     */
    public static ManagementPlan createNew(ServiceDefinitionMboRemote serviceDefinition, String mpNum, String name,
    	    String description, String processName, String subworkflowName, String preSubworkflowName, String resSubWFName, String custPostAppr, String estDur)
    				throws RemoteException, MXException
        {
    	final String METHOD = "createNew";
    	LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
    	ManagementPlan ret = new ManagementPlan(serviceDefinition, mpNum, name, description, processName,
    		subworkflowName, preSubworkflowName, resSubWFName, custPostAppr, estDur);
    	LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    	return ret;
        }
    /**
     * Factory for plans with separate pre-approval, accept and decline subworkflows. It maps one
     * to one onto the eleven-argument constructor.
     */
    public static ManagementPlan createNew(ServiceDefinitionMboRemote serviceDefinition, String mpNum, String name,
	    String description, String processName, String subworkflowName, String preSubworkflowName,
	    String preApprSubworkflowName, String accSubworkflowName, String decSubworkflowName, String estDur)
				throws RemoteException, MXException
    {
	final String METHOD = "createNew";
	LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
	ManagementPlan ret = new ManagementPlan(serviceDefinition, mpNum, name, description, processName,
		subworkflowName, preSubworkflowName, preApprSubworkflowName, accSubworkflowName, decSubworkflowName,
		estDur);
	LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	return ret;
    }

    /**
     * Factory taking every optional subworkflow name. It maps one to one onto the twelve-argument
     * constructor.
     */
    public static ManagementPlan createNew(ServiceDefinitionMboRemote serviceDefinition, String mpNum, String name,
    	    String description, String processName, String subworkflowName, String preSubworkflowName,
    	    String preApprSubworkflowName, String accSubworkflowName, String decSubworkflowName, String custPostAppr, String estDur)
    				throws RemoteException, MXException
        {
    	final String METHOD = "createNew";
    	LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
    	ManagementPlan ret = new ManagementPlan(serviceDefinition, mpNum, name, description, processName,
    		subworkflowName, preSubworkflowName, preApprSubworkflowName, accSubworkflowName, decSubworkflowName,
    		custPostAppr, estDur);
    	LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    	return ret;
        }

    /**
     * Runs in two passes over the same array. The first pass adds one task row per description,
     * with its nodes, operation and mappings, and then saves the task set. The second pass adds
     * dependency rows between those tasks. Any dependency target must be one of the descriptions
     * passed in this same call, because targets are resolved only through the map built in the
     * first pass.
     */
    public void createTasks(TaskDescription[] tasks) throws RemoteException, MXException
    {
	final String METHOD = "createTasks";
	LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
	ManagementPlanTaskMboSetRemote taskSet =
	    (ManagementPlanTaskMboSetRemote)planMBO.getMboSet(SCMBO.R_PMZHBSMPLN.TASKS.toString());

	// Links each description to the row created for it. The second pass needs this to turn
	// description references into task IDs, and it works even when a target appears later in the
	// array than its source.
	Map<TaskDescription,ManagementPlanTaskMboRemote> descriptionMBOMap =
	    new HashMap<TaskDescription,ManagementPlanTaskMboRemote>();

	// A task row is added and kept even if a later step in this iteration stops early. For such a
	// task, the sequence number, nodes and scopes are still saved.
	for (TaskDescription t : tasks)
	{
	    ManagementPlanTaskMboRemote task = (ManagementPlanTaskMboRemote)taskSet.add();
	    descriptionMBOMap.put(t, task);
	    task.setValue(SCMBO.A_PMZHBSMPLT.SEQNO.toString(), t.getSeqNo());

	    String guardCondition = t.getGuardCondition();
	    if (guardCondition != null)
		task.setValue(SCMBO.A_PMZHBSMPLT.GUARD_CONDITION.toString(), guardCondition);

	    // Nodes are matched only by NAME within topologyNodeSet. The lookup result is used
	    // directly, so the name must match a node of the plan's topology.
	    String[] targetTopologyNodeSearchKeys = { WASMBO.A_PMZHBWTN.NAME.toString() };
	    String[] targetTopologyNodeSearchValues = { t.getTargetTopologyNodeName() };
	    TopologyNodeMboRemote targetTopologyNode =
		(TopologyNodeMboRemote)topologyNodeSet.findByIntegrationKey(targetTopologyNodeSearchKeys,
			targetTopologyNodeSearchValues);
	    task.setValue(SCMBO.A_PMZHBSMPLT.PMZHBWTNID_TARGET.toString(),
		    targetTopologyNode.getInt(WASMBO.A_PMZHBWTN.PMZHBWTNID.toString()));

	    String[] executingTopologyNodeSearchKeys = { WASMBO.A_PMZHBWTN.NAME.toString() };
	    String[] executingTopologyNodeSearchValues = { t.getExecutingTopologyNodeName() };
	    TopologyNodeMboRemote executingTopologyNode =
		(TopologyNodeMboRemote)topologyNodeSet.findByIntegrationKey(executingTopologyNodeSearchKeys,
			executingTopologyNodeSearchValues);
	    task.setValue(SCMBO.A_PMZHBSMPLT.PMZHBWTNID_EXECUTING.toString(),
		    executingTopologyNode.getInt(WASMBO.A_PMZHBWTN.PMZHBWTNID.toString()));

	    // The target scope is required, since its toString is called unconditionally. The
	    // executing scope is optional and left unset when null.
	    task.setValue(SCMBO.A_PMZHBSMPLT.SCOPE.toString(), t.getTargetNodeScope().toString());
	    if (t.getExecutingNodeScope() != null)
		task.setValue(SCMBO.A_PMZHBSMPLT.EXECUTING_SCOPE.toString(), t.getExecutingNodeScope().toString());

	    // Operations are searched on the executing node, not the target node.
	    TopologyNodeOperationMboSetRemote operationSet =
		(TopologyNodeOperationMboSetRemote)executingTopologyNode.getMboSet(
			WASMBO.R_PMZHBWTN.OPERATIONS.toString());
	    TopologyNodeOperationMboRemote operation = null;
	    // Operation number together with owner takes precedence over the operation name. The name
	    // is used only when number or owner is missing. If neither is given, or the lookup finds
	    // nothing, the task gets no operation link and no mappings.
	    if (t.getOperationNum() != null && t.getOperationOwner() != null)
	    {
		String[] operationSearchKeys =
		{ WASMBO.A_PMZHBWTNOP.OPNUM.toString(), WASMBO.A_PMZHBWTNOP.OPOWNER.toString() };
		String[] operationSearchValues = { t.getOperationNum(), t.getOperationOwner() };
		operation =
		    (TopologyNodeOperationMboRemote)operationSet.findByIntegrationKey(operationSearchKeys,
			    operationSearchValues);
		if (operation == null)
		{
		    LogHelper.errorNote(LOGGER, CLASS, METHOD, "Operation " + t.getOperationNum() + "/"
			    + t.getOperationOwner()
			    + " NOT FOUND. Operation won't be linked. No parameter mappings will be added.");
		    // continue skips only the operation link and the mappings. The task row added above
		    // stays in the set, is saved, and can still take part in dependencies.
		    continue;
		}
	    }
	    else if (t.getOperationName() != null)
	    {
		String[] operationSearchKeys =
		{ WASMBO.A_PMZHBWTNOP.NAME.toString() };
		String[] operationSearchValues = { t.getOperationName() };
		operation =
		    (TopologyNodeOperationMboRemote)operationSet.findByIntegrationKey(operationSearchKeys,
			    operationSearchValues);
		if (operation == null)
		{
		    LogHelper.errorNote(LOGGER, CLASS, METHOD, "Operation " + t.getOperationName()
			    + " NOT FOUND. Operation won't be linked. No parameter mappings will be added.");
		    continue;
		}
	    }
	    else
	    {
		LogHelper.errorNote(LOGGER, CLASS, METHOD,
			"OperationName, OperationNum/OperationOwner not set. Operation won't be linked. No parameter mappings will be added.");
		continue;
	    }
	    // From here on, the operation is non-null on every path, because each failed branch above
	    // continued the loop.
	    task.setValue(SCMBO.A_PMZHBSMPLT.PMZHBWTNOPID.toString(), operation
		    .getInt(WASMBO.A_PMZHBWTNOP.PMZHBWTNOPID.toString()));

            // create parameter mappings
	    TopologyNodeOpInterfaceMboSetRemote ifaceMboSet =
        (TopologyNodeOpInterfaceMboSetRemote)operation.getMboSet(WASMBO.R_PMZHBWTNOP.INPUT_INTERFACE.toString());
	     // Builds a name-to-ID index of the operation's input parameters. Each mapping below then
	     // resolves its parameter with one map lookup. With duplicate parameter names, the last
	     // one read wins.
	     int interfaceParameterCount = ifaceMboSet.count();
	    Map<String,Long> parameterMap = new Hashtable<String,Long>();
	    for (int interfaceParameterNo=0;interfaceParameterNo<interfaceParameterCount;interfaceParameterNo++){
      TopologyNodeOpInterfaceMboRemote interfaceParameter =
        (TopologyNodeOpInterfaceMboRemote)ifaceMboSet.getMbo(interfaceParameterNo);

		 	 String parameterName = interfaceParameter.getString(WASMBO.A_PMZHBWTNOPIF.PARAMETER_NAME.toString());
         long parameterID = interfaceParameter.getLong(WASMBO.A_PMZHBWTNOPIF.PMZHBWTNOPIFID.toString());
         parameterMap.put(parameterName, parameterID);
	    }

      MgmtPlanTaskParameterMappingMboSetRemote mappingSet =
        (MgmtPlanTaskParameterMappingMboSetRemote)task.getMboSet(SCMBO.R_PMZHBSMPLT.PARAMETER_MAPPINGS.toString());
      // One mapping row is added per description, whether or not its parameter exists on the
      // operation. An unmatched row keeps its usage and value but gets no interface link.
      Collection<ParameterMappingDescription> mappingDescriptions = t.getParameterMappings();
      for (ParameterMappingDescription m : mappingDescriptions)
      {
        MgmtPlanTaskParameterMappingMboRemote mappingMbo = (MgmtPlanTaskParameterMappingMboRemote)mappingSet.add();
        ParameterUsage usage = m.getUsage();
        String value = m.getValue();
        mappingMbo.setValue(SCMBO.A_PMZHBSMTPM.USAGE.toString(), usage.toString());
        // Only GUI_PWD values go to VALUE_ENCRYPTED. Every other usage stores the value in plain
        // VALUE.
        if (usage == ParameterUsage.GUI_PWD)
          mappingMbo.setValue(SCMBO.A_PMZHBSMTPM.VALUE_ENCRYPTED.toString(), value);
        else mappingMbo.setValue(SCMBO.A_PMZHBSMTPM.VALUE.toString(), value);

        // Example: if the input interface holds host→101 and port→102, a mapping for "port" gets
        // PMZHBWTNOPIFID 102 and name "port". A mapping for "user" gets neither field, and only a
        // warning is logged.
        Long cachedParameterID = parameterMap.get(m.getParameterName());
        if (cachedParameterID != null)
          {
    	       mappingMbo.setValue(SCMBO.A_PMZHBSMTPM.PMZHBWTNOPIFID.toString(), cachedParameterID.longValue());
    	      mappingMbo.setValue(SCMBO.A_PMZHBSMTPM.PMZHBWTNOPIFNAME.toString(),m.getParameterName());
          }
	    	else
	    	LogHelper.warnNote(LOGGER, CLASS, METHOD, "Useless parameter mapping for parameter " +
	    		    m.getParameterName() + " of operation " + t.getOperationName() + " of ManagementPlan "
	    		    + planMBO.getString(SCMBO.A_PMZHBSMPLN.NAME.toString()));
          }

	    // create the output mappings
	     TopologyNodeOpInterfaceMboSetRemote outputIfaceMboSet =
        (TopologyNodeOpInterfaceMboSetRemote)operation.getMboSet(WASMBO.R_PMZHBWTNOP.OUTPUT_INTERFACE.toString());
        // Output mappings repeat the input steps against the operation's output interface. They
        // use a separate index, so an input and an output parameter may share a name without
        // conflict.
        int outputInterfaceParameterCount = outputIfaceMboSet.count();
	    Map<String,Long> outputParameterMap = new Hashtable<String,Long>();
	    for (int outputInterfaceParameterNo=0;outputInterfaceParameterNo<outputInterfaceParameterCount;outputInterfaceParameterNo++){
      TopologyNodeOpInterfaceMboRemote interfaceParameter =
        (TopologyNodeOpInterfaceMboRemote)outputIfaceMboSet.getMbo(outputInterfaceParameterNo);

		 	 String parameterName = interfaceParameter.getString(WASMBO.A_PMZHBWTNOPIF.PARAMETER_NAME.toString());
         long parameterID = interfaceParameter.getLong(WASMBO.A_PMZHBWTNOPIF.PMZHBWTNOPIFID.toString());
         outputParameterMap.put(parameterName, parameterID);
	    }

      MgmtPlanTaskOutputMappingMboSetRemote outputMappingSet =
        (MgmtPlanTaskOutputMappingMboSetRemote)task.getMboSet(SCMBO.R_PMZHBSMPLT.OUTPUT_MAPPINGS.toString());
      Collection<OutputMappingDescription> outputMappings = t.getOutputMappings();
      // Unlike parameter mappings, output mappings have no special case for encrypted values. The
      // value always goes to VALUE.
      for (OutputMappingDescription om : outputMappings)
	{
	    MgmtPlanTaskOutputMappingMboRemote outputMapping =
		(MgmtPlanTaskOutputMappingMboRemote)outputMappingSet.add();
	    outputMapping.setValue(SCMBO.A_PMZHBSMTOM.USAGE.toString(), om.getUsage().toString());
	    outputMapping.setValue(SCMBO.A_PMZHBSMTOM.VALUE.toString(), om.getValue());

         // A missing output parameter name leaves the row without an interface link and logs a
         // warning, the same as for input mappings.
         Long cachedParameterID = outputParameterMap.get(om.getParameterName());
        if (cachedParameterID != null)
          {
        	outputMapping.setValue(SCMBO.A_PMZHBSMTOM.PMZHBWTNOPIFID.toString(), cachedParameterID.longValue());
        	outputMapping.setValue(SCMBO.A_PMZHBSMTOM.PMZHBWTNOPIFNAME.toString(), om.getParameterName());
          }
	    	else
	    	LogHelper.warnNote(LOGGER, CLASS, METHOD, "Useless output parameter mapping for parameter " +
	    		    om.getParameterName() + " of operation " + t.getOperationName() + " of ManagementPlan "
	    		    + planMBO.getString(SCMBO.A_PMZHBSMPLN.NAME.toString()));
          }
	}
	// All task rows from the first pass, including those that stopped early, are saved here before
	// any dependency row is created.
	taskSet.save();

	// Second pass over the same descriptions, in array order. The map now holds a row for every
	// task, so each dependency target can be resolved.
	for (TaskDescription t : tasks)
	{
	    ManagementPlanTaskMboRemote sourceMBO = descriptionMBOMap.get(t);
	    Collection<TaskDescription> dependencyTargets = t.getDepedencyTargets();
	    // A task with no dependency targets is skipped, so no dependency set is fetched and no
	    // save is made for it. The collection must be non-null.
	    if (!dependencyTargets.isEmpty())
	    {
    		// Dependency rows belong to the plan's TASK_DEPENDENCIES set, not to the task. Each
    		// row only records the source and target task IDs.
    		ManagementPlanTaskDependencyMboSetRemote dependencies =
    		    (ManagementPlanTaskDependencyMboSetRemote)planMBO
    			    .getMboSet(SCMBO.R_PMZHBSMPLN.TASK_DEPENDENCIES.toString());
    		for (Iterator<TaskDescription> dependencyIterator = dependencyTargets.iterator(); dependencyIterator
    			.hasNext();)
    		{
    		    TaskDescription target = dependencyIterator.next();
    		    // The target row comes from the first-pass map. A description that was not in the
    		    // tasks array would have no row here.
    		    ManagementPlanTaskMboRemote targetMBO = descriptionMBOMap.get(target);

    		    ManagementPlanTaskDependencyMboRemote d =
    			(ManagementPlanTaskDependencyMboRemote)dependencies.add();
    		    // Each dependency stores the PMZHBSMPLTID of both tasks. For example, a task with
    		    // ID 7 depending on a task with ID 9 gives a source of 7 and a target of 9.
    		    d.setValue(SCMBO.A_PMZHBSMPTD.PMZHBSMPLTID_SOURCE.toString(), sourceMBO
    			    .getLong(SCMBO.A_PMZHBSMPLT.PMZHBSMPLTID.toString()));
    		    d.setValue(SCMBO.A_PMZHBSMPTD.PMZHBSMPLTID_TARGET.toString(), targetMBO
    			    .getLong(SCMBO.A_PMZHBSMPLT.PMZHBSMPLTID.toString()));
    		}
    		// The set is saved once per source task, after all of that task's targets are added.
    		dependencies.save();
	    }
	}
	LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }

    /**
     * Adds one requirement for a classification structure to the plan and saves it.
     * RemoteException and MXException are logged and not rethrown, so a caller cannot tell success
     * from failure.
     */
    public void createTopologyRequirement(String classstructureId, RequiredInstanceState requiredState)
    {
	final String METHOD = "createTopologyRequirement";
	LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

	try
	{
	    MboSetRemote topoReqSet =
		planMBO.getMboSet(SCMBO.R_PMZHBSMPLN.TOPOLOGY_REQUIREMENTS.toString());

	    // The helper's return value is ignored. When the helper fails, it has already removed its
	    // row, so the save below persists nothing new.
	    _createTopologyRequirement(topoReqSet,classstructureId,requiredState);
	    topoReqSet.save();
	}
	catch (RemoteException e)
	{
        LogHelper.logException(LOGGER, CLASS, METHOD, e);
	}
	catch (MXException e)
	{
        LogHelper.logException(LOGGER, CLASS, METHOD, e);
	}
	LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }
    /**
     * Same as the classification variant, but the requirement points at a topology node by its ID.
     * Failures are likewise only logged.
     */
    public void createTopologyRequirement(long templateNodeId, RequiredInstanceState requiredState)
    {
	final String METHOD = "createTopologyRequirement";
	LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

	try
	{
	    MboSetRemote topoReqSet =
		planMBO.getMboSet(SCMBO.R_PMZHBSMPLN.TOPOLOGY_REQUIREMENTS.toString());

	    _createTopologyRequirement(topoReqSet,templateNodeId,requiredState);
	    topoReqSet.save();
	}
	catch (RemoteException e)
	{
        LogHelper.logException(LOGGER, CLASS, METHOD, e);
	}
	catch (MXException e)
	{
        LogHelper.logException(LOGGER, CLASS, METHOD, e);
	}
	LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }

    /**
     * Returns the new row, or null if add() or setValue failed, in which case no partly filled
     * row is left in the set; the caller does the save.
     */
    private MboRemote _createTopologyRequirement(MboSetRemote topoReqSet, String classstructureId,
	    RequiredInstanceState requiredState)
    {
	final String METHOD = "_createTopologyRequirement";
	LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

	MboRemote newReq = null;
	try
	{
	    // If add() itself throws, newReq is still null, and the discard step has no row to remove.
	    newReq = topoReqSet.add();
	    newReq.setValue(SCMBO.A_PMZHBSMPTR.CLASSSTRUCTUREID.toString(), classstructureId);
	    newReq.setValue(SCMBO.A_PMZHBSMPTR.REQUIRED_INSTANCE_STATE.toString(), requiredState.toString());

	}
	catch (RemoteException e)
	{
        LogHelper.logException(LOGGER, CLASS, METHOD, e);
        // Assigning the discard result sets newReq to null, so the caller gets null after any
        // failure.
        newReq = _discardTopologyRequirement(topoReqSet, newReq);
	}
	catch (MXException e)
	{
        LogHelper.logException(LOGGER, CLASS, METHOD, e);
        newReq = _discardTopologyRequirement(topoReqSet, newReq);
	}
	LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	return newReq;
    }
    /**
     * Same contract as the classification overload. The only difference is that it sets PMZHBWTNID
     * from the node ID instead of CLASSSTRUCTUREID.
     */
    private MboRemote _createTopologyRequirement(MboSetRemote topoReqSet, long templateNodeId,
    	    RequiredInstanceState requiredState)
        {
    	final String METHOD = "_createTopologyRequirement";
    	LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

    	MboRemote newReq = null;
    	try
    	{
    	    newReq = topoReqSet.add();

    	    newReq.setValue(SCMBO.A_PMZHBSMPTR.PMZHBWTNID.toString(), templateNodeId);
    	    newReq.setValue(SCMBO.A_PMZHBSMPTR.REQUIRED_INSTANCE_STATE.toString(), requiredState.toString());

    	}
    	catch (RemoteException e)
    	{
            LogHelper.logException(LOGGER, CLASS, METHOD, e);
            newReq = _discardTopologyRequirement(topoReqSet, newReq);
    	}
    	catch (MXException e)
    	{
            LogHelper.logException(LOGGER, CLASS, METHOD, e);
            newReq = _discardTopologyRequirement(topoReqSet, newReq);
    	}
    	LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    	return newReq;
        }

    /**
     * Removes a partly filled row from the set, if there is one, and always returns null so
     * callers can clear their reference in one assignment. A failure during removal is logged and
     * also ends in null.
     */
    private MboRemote _discardTopologyRequirement(MboSetRemote topoReqSet, MboRemote newReq)
    {
	try
	{
	    if (newReq != null)
		topoReqSet.remove(newReq);
	}
	catch (RemoteException e)
	{
	    LogHelper.logException(LOGGER, CLASS, "_discardTopologyRequirement", e);
	}
	catch (MXException e)
	{
	    LogHelper.logException(LOGGER, CLASS, "_discardTopologyRequirement", e);
	}
	return null;
    }


    /**
     * Rewrites one plan attribute outside the normal approval restrictions and saves at once.
     */
    public void setValue(SCMBO.A_PMZHBSMPLN attributeName, String attributeValue) throws RemoteException, MXException
    {
	// Resetting the plan set and fetching the row again by its unique ID makes the write act on a
	// freshly loaded copy. That copy replaces planMBO, so getPlanMBO returns it afterwards.
	planMBO.getThisMboSet().reset();
	planMBO = (ManagementPlanMboRemote)planMBO.getThisMboSet().getMboForUniqueId(planMBO.getUniqueIDValue());
	// READONLY is cleared on the attribute before writing, and the write uses NOACCESSCHECK, so
	// the field can be changed even though the approved plan may have it locked.
	planMBO.setFieldFlag(attributeName.toString(), MboConstants.READONLY, false);

	planMBO.setValue(attributeName.toString(), attributeValue, MboConstants.NOACCESSCHECK);
	// Saving through the set of the refetched row persists only this attribute change.
	planMBO.getThisMboSet().save();
    }

    /**
     * Returns the current plan row, which is the refetched copy after any setValue call.
     */
    public ManagementPlanMboRemote getPlanMBO()
    {
	return planMBO;
    }
}
