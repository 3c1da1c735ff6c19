/*
 * Turns one task of a management plan into job tasks on a target job plan, and records what it
 * generated. For each target and executing node pair, generateJobTask checks the task's guard
 * condition. It then either copies the operation job plan's tasks, relations and spec attributes
 * into the target plan, or links that plan as a single nested job task. Each generation is
 * described by a GeneratedJobTasksInfo appended to a list the caller keeps across tasks and nodes;
 * dependency wiring reads this list to connect entry tasks of this generation to exit tasks of
 * earlier ones. Intermediate rows record which job task came from which task, node and operation,
 * and prepareParameterMappings later reads those rows. Node lookups expand template nodes into
 * instances filtered by scope, while delete, duplicate and skipCopyField handle dependent rows and
 * copied fields.
 */
package com.ibm.ism.pmzhb.sc.app;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.SpecAttribute;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.common.actions.WorkorderHelper;
import com.ibm.ism.pmzhb.sc.fc.TaskScopeDomain;
import com.ibm.ism.pmzhb.sc.fc.addressparser.AddressParser;
import com.ibm.ism.pmzhb.sc.fc.addressparser.AddressParserFactory;
import com.ibm.ism.pmzhb.sc.fc.addressparser.ExpressionOverflow;
import com.ibm.ism.pmzhb.sc.fc.addressparser.MissingTokenException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.AddressInterpreter;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.AddressInterpreterFactory;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.MissingPropertyAccessStatement;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.NodeOfTypeNotFoundException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.AddressResolutionException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.DomainNotFoundException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.UndefinedRoleException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.UnknownPropertyException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.UnresolvableRelationshipException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.AddressParserTreeNode;
import com.ibm.ism.pmzhb.was.mbo.DuplicableMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyInstanceHelper;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboSetRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeOperationMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeOperationMboSetRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

import psdi.app.assetcatalog.SpecificationMboRemote;
import psdi.app.jobplan.JobPlanRemote;
import psdi.app.jobplan.JobPlanSetRemote;
import psdi.app.jobplan.JobTaskRemote;
import psdi.app.jobplan.JobTaskSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Management Plan Task class
 */
public class ManagementPlanTaskMbo extends Mbo
        implements ManagementPlanTaskMboRemote, DuplicableMboRemote {

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of Examplesoft" //$NON-NLS-1$
            + "\n5724-W78" //$NON-NLS-1$
            + "\n(C) Copyright Examplesoft 2010" //$NON-NLS-1$
            + "\nAll Rights Reserved" //$NON-NLS-1$
            + "\nUS Government Users Restricted Rights - Use, duplication or" //$NON-NLS-1$
            + "\n disclosure restricted by GSA ADP Schedule Contract with Examplesoft."; //$NON-NLS-1$

    /**
     * Class and logger category passed to every LogHelper call in this class, so all of its
     * entries share one category.
     */
    private static final Class CLASS = ManagementPlanTaskMbo.class;
    private static final String LOGGER = "maximo.application.pmzhb";


    static final long serialVersionUID = 2616524468203330782L;

    //flagging fields not to copy while duplicating
    private static Set<String> skipCopyFieldNames = null;
    
    /**
     * Internal value of the job plan status domain, not the display value; copyOperationJobPlan
     * compares the translated STATUS of the operation job plan against it.
     */
    private static final String NESTED_JOPLAN_IS_ACTIVE = "ACTIVE";

    static {
        // Names are stored upper-case because skipCopyField upper-cases the attribute name before
        // the lookup. A duplicate therefore receives none of these four values from its source.
        skipCopyFieldNames = new HashSet<String>();
        skipCopyFieldNames.add(SCMBO.A_PMZHBSMPLT.PMZHBSMPLNID.toString());
        skipCopyFieldNames.add(SCMBO.A_PMZHBSMPLT.PMZHBSMPLTID.toString());
        skipCopyFieldNames.add("SITEID");
        skipCopyFieldNames.add("ORGID");
    }

    /**
     * constructor for this class.
     * @param ms MboSet obj
     * @throws RemoteException
     */
    public ManagementPlanTaskMbo(MboSet ms) throws RemoteException {
        super(ms);
    }

    /**
     * duplicates this task by copying it.
     */
    public MboRemote duplicate() throws MXException, RemoteException {
        // Delegates to the framework copy(), which calls skipCopyField for each attribute, so the
        // four names above and every key attribute are not carried over to the new task.
        return copy();
    }

    /**
     * auto populate the parent mgmnt plan id.
     */
    @Override
    public void add() throws MXException, RemoteException {
        final String METHOD = "add"; //$NON-NLS-1$
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$

        // super.add() runs first so framework defaults are in place before the plan link is
        // written. The link is filled only when the owner is a management plan; with any other
        // owner the attribute stays as the framework left it.
        super.add();
        if (getOwner() instanceof ManagementPlanMboRemote) {
            int mgmtPlanId = getOwner().getInt(SCMBO.A_PMZHBSMPLN.PMZHBSMPLNID
                    .toString());
            // The parent plan's PMZHBSMPLNID is copied into this task, e.g. a task added under
            // plan 5 gets PMZHBSMPLNID 5.
            setValue(SCMBO.A_PMZHBSMPLT.PMZHBSMPLNID.toString(), mgmtPlanId);
        }

        LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
    }

    @Override
    public void delete(long accessModifier) throws MXException, RemoteException {
        final String METHOD = "delete"; //$NON-NLS-1$
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$

        // Dependent rows on the four relationships are deleted before the task itself, all with
        // the caller's access modifier. Dependencies, generated job task rows and both kinds of
        // mapping are thus removed along with the task.
        deleteRelatedObjects(accessModifier, SCMBO.R_PMZHBSMPLT.DEPENDSON
                .toString());
        deleteRelatedObjects(accessModifier,
                SCMBO.R_PMZHBSMPLT.GENERATED_JOBTASKS.toString());
        deleteRelatedObjects(accessModifier,
                SCMBO.R_PMZHBSMPLT.OUTPUT_MAPPINGS.toString());
        deleteRelatedObjects(accessModifier,
                SCMBO.R_PMZHBSMPLT.PARAMETER_MAPPINGS.toString());

        super.delete(accessModifier);

        LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
    }

    /**
     * Deletes every Mbo currently held by the named relationship; an empty relationship gives an
     * empty vector and nothing is deleted.
     */
    private void deleteRelatedObjects(long accessModifier, String relationship)
            throws RemoteException, MXException {
        Vector relatedObjects = getMboDataSet(relationship);
        for (Object element : relatedObjects) {
            MboRemote mboElement = (MboRemote) element;
            mboElement.delete(accessModifier);
        }
    }

    /**
     * callback from MboServer.
     */
    public boolean skipCopyField(MboValueInfo mvi) throws RemoteException,
            MXException {
        // skipping keys, system tracking fields etc.
        if (skipCopyFieldNames.contains(mvi.getAttributeName().toUpperCase())
                || mvi.isKey()) {
            // Reached when the upper-cased attribute name is one of the four names in
            // skipCopyFieldNames, or when the attribute is part of the key; e.g. 'siteid' becomes
            // 'SITEID' and matches.
            return true;
        }

        // Every other non-key attribute is copied from the source task.
        return false;
    }

    /**
     * Copies the attribute metadata enumeration of this Mbo's set into a new Vector, in
     * enumeration order, so the caller gets a list of its own.
     */
    public Vector<MboValueInfo> getMboValuesInfoVector() throws RemoteException,
            MXException {
        Vector<MboValueInfo> mboValueInfo = new Vector<MboValueInfo>();
        Enumeration<MboValueInfo> attributes = this.getMboSetInfo()
                .getMboValuesInfo();
        while (attributes.hasMoreElements()) {
            MboValueInfo attribute = attributes.nextElement();
            mboValueInfo.add(attribute);
        }

        return mboValueInfo;
    }

    /**
     * Copy the parameter mappings from the source management plan task to the
     * current task.
     * 
     * @param source the management plan task that serves as the source
     * @throws MXException
     * @throws RemoteException
     */
    public void copyParameterMappings(
            ManagementPlanTaskMboRemote source) throws MXException,
            RemoteException {
        final String METHOD = "copyParameterMappings";
        LogHelper.debugEntry(LOGGER, CLASS, "copyParameterMappings", "");

        // Input mappings are copied before output mappings. Each copy is attached to this task's
        // PMZHBSMPLTID, so that attribute must already hold its final value when this is called.
        copyInputParameterMappings(source);
        copyOutputParameterMappings(source);

        LogHelper.debugExit(LOGGER, CLASS, "copyParameterMappings", "");
    }

    private void copyInputParameterMappings(
            ManagementPlanTaskMboRemote source) throws MXException, RemoteException {

        final String METHOD = "copyInputParameterMappings";

        // Reads the source task's PARAMETER_MAPPINGS set; a null or empty set ends the copy with
        // nothing written.
        MboSetRemote mappingSet = source.getMboSet(SCMBO.R_PMZHBSMPLT.PARAMETER_MAPPINGS.toString());
        if (mappingSet == null || mappingSet.count() == 0) {

            LogHelper.debugNote(LOGGER, CLASS, METHOD,
                    "There are no input mappings to be copied");
            return;
        }

        final int mappingCount = mappingSet.count();

        LogHelper.debugNote(LOGGER, CLASS, METHOD,
                "Number of input mappings to be copied: " + mappingCount);

        // The target task ID is read once and written into every duplicated mapping, so the copies
        // belong to this task and not to the source.
        long taskID = this.getLong(SCMBO.A_PMZHBSMPLT.PMZHBSMPLTID.toString());

        MboSetRemote targetMappingSet = this.getMboSet(SCMBO.R_PMZHBSMPLT.PARAMETER_MAPPINGS.toString());

        for (int mappingNo = 0; mappingNo < mappingCount; mappingNo++) {
            MboRemote sourceMapping = mappingSet.getMbo(mappingNo);
            // Each source mapping must implement DuplicableMboRemote, otherwise the cast throws
            // ClassCastException. MboHelper.duplicateMbo is given this task's mapping set as the
            // destination.
            MboRemote newMappingMbo = MboHelper.duplicateMbo((DuplicableMboRemote) sourceMapping, targetMappingSet);
            // The foreign key is overwritten after duplication, e.g. a mapping copied from task 12
            // into task 30 ends with PMZHBSMPLTID 30.
            newMappingMbo.setValue(SCMBO.A_PMZHBSMTPM.PMZHBSMPLTID.toString(), taskID);
        }

    }

    private void copyOutputParameterMappings(
            ManagementPlanTaskMboRemote source) throws MXException, RemoteException {

        final String METHOD = "copyInputParameterMappings";

        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

        // Same steps as the input copy, but over OUTPUT_MAPPINGS. The copied rows also get their
        // task ID through the PMZHBSMTPM.PMZHBSMPLTID attribute.
        MboSetRemote mappingSet = source.getMboSet(SCMBO.R_PMZHBSMPLT.OUTPUT_MAPPINGS.toString());
        if (mappingSet == null || mappingSet.count() == 0) {

            LogHelper.debugNote(LOGGER, CLASS, METHOD,
                    "There are no output mappings to be copied");
            LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
            return;
        }

        final int mappingCount = mappingSet.count();

        LogHelper.debugNote(LOGGER, CLASS, METHOD,
                "Number of output mappings to be copied: " + mappingCount);

        long taskID = this.getLong(SCMBO.A_PMZHBSMPLT.PMZHBSMPLTID.toString());

        MboSetRemote targetMappingSet = this.getMboSet(SCMBO.R_PMZHBSMPLT.OUTPUT_MAPPINGS.toString());

        for (int mappingNo = 0; mappingNo < mappingCount; mappingNo++) {
            MboRemote sourceMapping = mappingSet.getMbo(mappingNo);
            MboRemote newMappingMbo = MboHelper.duplicateMbo((DuplicableMboRemote) sourceMapping, targetMappingSet);
            newMappingMbo.setValue(SCMBO.A_PMZHBSMTPM.PMZHBSMPLTID.toString(), taskID);
        }

        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }

    /**
     * Binds each parameter mapping of this task to the job tasks generated for it in job plan
     * jpNum. It selects the rows written by generateIntermediateCode by JPNUM and by this task's
     * ID, then prepares every mapping once per row with that row's job task sequence; 2 mappings
     * and 3 rows give 6 prepareMapping calls. Having no mappings or no rows ends the method
     * without changes.
     */
    public void prepareParameterMappings(String jpNum) throws MXException,
            RemoteException {

        final String METHOD = "prepareParameterMappings";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");


        // The unique ID is only logged here; the where clause below binds the task attribute
        // through a variable instead.
        long taskID = this.getUniqueIDValue();
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "TaskID: "+taskID+" JPNum: "+jpNum);

        MboSetRemote mappingSet =
                this.getMboSet(SCMBO.R_PMZHBSMPLT.PARAMETER_MAPPINGS.toString());
        if (mappingSet == null || mappingSet.count() == 0) {

            LogHelper.debugNote(LOGGER, CLASS, METHOD,
                    "No mappings for this task. Nothing to do.");

            LogHelper.debugExit(LOGGER, CLASS, METHOD, "");

            return;
        }

        final int mappingCount = mappingSet.count();

        LogHelper.debugNote(LOGGER, CLASS, METHOD,
                "Number of mappings for this task:"+mappingCount);

        // quotes are doubled so the job plan number stays a plain SQL literal
        String escapedJpNum = jpNum == null ? null : jpNum.replace("'", "''");

        // The :PMZHBSMPLTID bind variable is resolved against this Mbo, so the clause selects rows
        // of this task in the given plan only, e.g. JPNUM = 'JP100' AND PMZHBSMPLTID matching this
        // task.
        String generatedJobTaskWhereClause =
                SCMBO.A_PMZHBSGJT.JPNUM.toString()+" = '"+escapedJpNum+"'"
                        + " AND "
                        + SCMBO.A_PMZHBSGJT.PMZHBSMPLTID.toString()
                        + " = :"+SCMBO.A_PMZHBSMPLT.PMZHBSMPLTID.toString();

        LogHelper.debugNote(LOGGER, CLASS, METHOD,
                "Where clause for selecting intermediate code: "
                +generatedJobTaskWhereClause);

        // A named set built from an explicit object name and where clause, instead of a predefined
        // relationship of this task.
        MboSetRemote generatedJobTasks = getMboSet("__TEMP_JOBTASKS_FOR_JPNUM",
                SCMBO.PMZHBSGJT.PMZHBSGJT.toString(),
                generatedJobTaskWhereClause);
        if (generatedJobTasks == null || generatedJobTasks.count() == 0) {
            LogHelper.debugNote(LOGGER, CLASS, METHOD,
                    "No generated job tasks for this task. Nothing to do.");

            LogHelper.debugExit(LOGGER, CLASS, METHOD, "");

            return;
        }
            final int generatedJobTaskCount = generatedJobTasks.count();

            LogHelper.debugNote(LOGGER, CLASS, METHOD,
                    "Generated Job Task Count: "+generatedJobTaskCount);

            for (int mappingNo = 0; mappingNo < mappingCount; mappingNo++) {
                MgmtPlanTaskParameterMappingMboRemote mapping =
                        (MgmtPlanTaskParameterMappingMboRemote)
                        mappingSet.getMbo(mappingNo);

                for (int generatedJobTaskNo = 0; generatedJobTaskNo < generatedJobTaskCount; generatedJobTaskNo++) {
                    GeneratedJobTaskMboRemote generatedTask =
                            (GeneratedJobTaskMboRemote)
                            generatedJobTasks.getMbo(generatedJobTaskNo);

                    // The sequence comes from the first row of the generated row's JOB_TASK
                    // relationship, so every generated row must reference an existing job task.
                    long jobTaskSeqNo =
                            generatedTask.getMboSet(
                                    SCMBO.R_PMZHBSGJT.JOB_TASK.toString())
                                        .getMbo(0).getLong("JPTASK");

                    LogHelper.debugNote(LOGGER, CLASS, METHOD,
                            "Job Task Seq No: "+jobTaskSeqNo);

                    // prepareMapping receives both the task's sequence number inside the job plan
                    // and the generated row itself.
                    mapping.prepareMapping(jobTaskSeqNo, generatedTask);
                }
            }

            LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }


    /**
     * Generates this task's job tasks into targetJobPlan for one target node and executing node.
     * The steps run in a fixed order: guard check, copy of the operation job plan, appending the
     * info to generatedJobTaskInfos, dependency wiring, intermediate rows, then
     * setProcessed(true). The info must be in the list before wiring, because the wiring finds it
     * there. RemoteException and MXException raised inside are logged and not rethrown, so the
     * caller returns normally.
     */
    public void generateJobTask(LandscapeWorkorderMboRemote workorder,
            ManagementPlanMboRemote managementPlan,
            JobPlanRemote targetJobPlan, TopologyNodeMboRemote targetNode,
            TopologyNodeMboRemote executingNode,
            List<GeneratedJobTasksInfo> generatedJobTaskInfos)
            throws MXException, RemoteException {

        final String METHOD = "generateJobTasks";

        LogHelper.debugEntry(LOGGER, CLASS, "generateJobTasks", "");

        long taskID = this.getUniqueIDValue();

        LogHelper.debugNote(LOGGER, CLASS, "generateJobTasks", "ID: "+taskID);


        try {

            // verify the guard condition to see whether the current task has
            // to be performed for the given target node (and executing node)
            boolean guardConditionTrue =
                    evaluateGuardCondition(workorder, targetNode,
                            executingNode);

            // A false guard returns before any job task is created, so nothing is appended for
            // this node pair. Tasks that depend on this one then fall back to its own dependencies
            // during wiring.
            if (!guardConditionTrue) {
                LogHelper.debugNote(LOGGER, CLASS, "generateJobTasks",
                        "Guard condition is false. Skipping task (at least for this target node).");
                return;
            }

            // The task's operation is the first row of its OPERATION relationship, and that
            // operation's job plan is the first row of the operation's JOBPLAN relationship.
            TopologyNodeOperationMboSetRemote operationSet =
                    (TopologyNodeOperationMboSetRemote)
                    this.getMboSet(SCMBO.R_PMZHBSMPLT.OPERATION.toString());
            TopologyNodeOperationMboRemote operationMBO =
                    (TopologyNodeOperationMboRemote)
                    operationSet.getMbo(0);

            String operationDescription = operationMBO.getString(
                    WASMBO.A_PMZHBWTNOP.DESCRIPTION.toString());

            // copy the operation job plan into the target job plan
            JobPlanSetRemote jobPlanSet = (JobPlanSetRemote)
                    operationMBO.getMboSet(
                            WASMBO.R_PMZHBWTNOP.JOBPLAN.toString());
            JobPlanRemote jobPlan = (JobPlanRemote)
                    jobPlanSet.getMbo(0);

            // The plan-level answer is passed down. copyOperationJobPlan still applies its own
            // classification and flow action checks, so tasks are copied only when both allow it.
            boolean canCopyTasks = managementPlan.canCopyOperationJobPlanTasks();

            GeneratedJobTasksInfo generatedJobTaskInfo = copyOperationJobPlan(workorder, jobPlan, targetJobPlan,
                    operationDescription, canCopyTasks);

            // A null info means the operation job plan was not active; in that case no
            // dependencies and no intermediate rows are created.
            if(generatedJobTaskInfo!=null)
            {
                //add the genereted job task info to the list of generated job task infos
                generatedJobTaskInfos.add(generatedJobTaskInfo);

                // generate the dependencies between the new job tasks of the target job plan
                generateJobTaskDependencies(targetJobPlan, generatedJobTaskInfos);

                // generate the intermediate code that reference the generated job tasks
                String targetJPNum = targetJobPlan.getString("JPNUM");
                // Intermediate rows are written after the dependencies and carry the target plan's
                // JPNUM. prepareParameterMappings finds them by that number and this task's ID.
                generateIntermediateCode(managementPlan, targetNode, executingNode,
                        taskID, targetJPNum, generatedJobTaskInfo);

                // Set only after every earlier step finished without an exception.
                generatedJobTaskInfo.setProcessed(true);
            }

        } catch (RemoteException e) {
            LogHelper.logException(LOGGER, CLASS, METHOD, e);
        } catch (MXException e) {
            LogHelper.logException(LOGGER, CLASS, METHOD, e);
        }

        LogHelper.debugExit(LOGGER, CLASS, "generateJobTasks", "");
    }

    /**
     * Returns null without touching the target plan when the operation job plan is not active,
     * after adding a workorder entry that names its JPNUM. Otherwise it copies the tasks when
     * canCopyTasks is true and the plan has neither a classification nor a flow action. Any other
     * combination links the plan as one nested job task.
     */
    private GeneratedJobTasksInfo copyOperationJobPlan(
            LandscapeWorkorderMboRemote workorder,
            final JobPlanRemote operationJobPlan,
            JobPlanRemote targetJobPlan,
            final String operationDescription,
            boolean canCopyTasks)
            throws RemoteException, MXException {

        final String METHOD = "copyOperationJobPlan";
        LogHelper.debugEntry(LOGGER, CLASS, "copyOperationJobPlan", "operation = " + operationDescription);

        GeneratedJobTasksInfo generatedTasksInfo = null;

        String operationJobPlanNumber = operationJobPlan.getString("JPNUM");
        LogHelper.debugNote(LOGGER, CLASS, "copyOperationJobPlan", "JPNUM of operation job plan is: " + operationJobPlanNumber);
        String operationJobPlanStatusExternal = operationJobPlan.getString("STATUS");
        // STATUS holds the display value; translating it through the JOBPLANSTATUS domain yields
        // the internal value that is compared with the constant.
        String operationJobPlanStatusInternal = MXServer.getMXServer().getMaximoDD()
                .getTranslator().toInternalString("JOBPLANSTATUS", operationJobPlanStatusExternal);
        boolean operationJobPlanIsActive = NESTED_JOPLAN_IS_ACTIVE.equals(operationJobPlanStatusInternal);
        if(!operationJobPlanIsActive)
        {
            // The entry names the inactive plan's JPNUM; the message key and its parameters are
            // passed on unchanged.
            workorder.addLogEntry("ctjzh", "CTJZH0067E_NESTED_JOBPLAN_NOT_ACTIVE", new Object[] {operationJobPlanNumber}, "SERVICE");
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "Operation Job Plan is inactive. Skipping task.");
            return null;
        }

        String opJobPlanClass = operationJobPlan.getString("CLASSSTRUCTUREID");
        boolean operationJobPlanIsClassified = !StringUtil.isEmpty(opJobPlanClass);
        LogHelper.debugNote(LOGGER, CLASS, "Operation Job Plan CLASSSTRUCTUREID: " + opJobPlanClass, null);

        String opJobPlanAction = operationJobPlan.getString("FLOWACTION");
        boolean operationJobPlanHasAction = !StringUtil.isEmpty(opJobPlanAction);
        LogHelper.debugNote(LOGGER, CLASS, "Operation Job Plan FLOWACTION: " + opJobPlanAction, null);

        // Example: with canCopyTasks true, an empty CLASSSTRUCTUREID and FLOWACTION set, the else
        // branch runs and the plan is linked as nested.
        if(canCopyTasks && !operationJobPlanIsClassified && !operationJobPlanHasAction)
        {
            LogHelper.debugNote(LOGGER, CLASS, "Operation Job Plan Tasks will be copied into target Job Plan", null);
            generatedTasksInfo = copyOperationJobPlanTasks(targetJobPlan, operationJobPlan, operationDescription);
        }
        else
        {
            LogHelper.debugNote(LOGGER, CLASS, "Operation Job Plan will be linked as nested Job Plan.", null);
            generatedTasksInfo = copyOperationJobPlanNested(targetJobPlan, operationJobPlan, operationDescription);
        }
        LogHelper.debugExit(LOGGER, CLASS, "copyOperationJobPlan", null);
        return generatedTasksInfo;
    }

    /**
     * Adds one job task to the target plan that refers to the operation job plan by ID and number,
     * instead of copying its tasks.
     */
    private GeneratedJobTasksInfo copyOperationJobPlanNested(
            JobPlanRemote targetJobPlan,
            final JobPlanRemote operationJobPlan,
            final String operationDescription)
                    throws RemoteException, MXException
    {
        final String METHOD = "copyOperationJobPlanNested";
        LogHelper.debugEntry(LOGGER, CLASS, "copyOperationJobPlanNested", null);

        GeneratedJobTasksInfo generatedTasksInfo = null;

        long operationJobPlanId = operationJobPlan.getUniqueIDValue();
        String operationJobPlanNUM = operationJobPlan.getString("JPNUM");

        String targetJPNum = targetJobPlan.getString("JPNUM");
        LogHelper.debugNote(LOGGER, CLASS, "copyOperationJobPlanNested", "JPNUM of target job plan is: " + targetJPNum);
        // The new job task goes into the target plan's JOBTASK set; the operation plan is only
        // referenced.
        JobTaskSetRemote jobTaskMBOSet = (JobTaskSetRemote)targetJobPlan.getMboSet("JOBTASK");
        // add() assigns the new task's JPTASK. That value is reused as TASKSEQUENCE and, later, as
        // the sequence in dependency relations.
        JobTaskRemote jobTaskMBO = (JobTaskRemote)jobTaskMBOSet.add();
        long jobTaskID = jobTaskMBO.getUniqueIDValue();
        int jobTaskSequenceNumber = jobTaskMBO.getInt("JPTASK");
        LogHelper.debugNote(LOGGER, CLASS, "Generated Job Task ID: " + jobTaskID, null);
        LogHelper.debugNote(LOGGER, CLASS, "Generated Job Task Sequence: " + jobTaskSequenceNumber, null);

        jobTaskMBO.setValue("TASKSEQUENCE", jobTaskSequenceNumber);
        jobTaskMBO.setValue("DESCRIPTION", operationDescription);

        jobTaskMBO.setValue("NESTEDJOBPLANID", operationJobPlanId);
        jobTaskMBO.setValue("NESTEDJPNUM", operationJobPlanNUM);
        // The nested task's duration is the whole operation plan's JPDURATION.
        double jpDuration =  operationJobPlan.getDouble("JPDURATION");
        jobTaskMBO.setValue("TASKDURATION", jpDuration);
        generatedTasksInfo = new GeneratedJobTasksInfo(this);
        generatedTasksInfo.addGeneratedJobTask(jobTaskMBO);

        // The single task is both the entry and the exit of this generation, so later wiring makes
        // it depend on earlier tasks and lets later tasks depend on it.
        generatedTasksInfo.addPredecessorDependencyJobTask(jobTaskMBO);
        generatedTasksInfo.addSuccessorDependencyJobTask(jobTaskMBO);

        LogHelper.debugExit(LOGGER, CLASS, "copyOperationJobPlanNested", null);
        return generatedTasksInfo;
    }

    /**
     * Copies every job task of the operation plan into the target plan and recreates the plan's
     * relations between the copies. It reports the copies with no predecessor among the copies as
     * entry tasks, and the copies with no successor as exit tasks.
     */
    private GeneratedJobTasksInfo copyOperationJobPlanTasks(
            JobPlanRemote targetJobPlan,
            final JobPlanRemote operationJobPlan,
            final String operationDescription)
                    throws RemoteException, MXException {

        final String METHOD = "copyOperationJobPlanTasks";
        LogHelper.debugEntry(LOGGER, CLASS, "copyOperationJobPlanTasks", null);

        GeneratedJobTasksInfo generatedTasksInfo = new GeneratedJobTasksInfo(this);

        // the following is a map: JobPlanTaskSequence -> JobTaskRemote
        SortedMap<Integer, JobTaskRemote> origTasksBySequence = new TreeMap<Integer, JobTaskRemote>();
        SortedMap<Integer, JobTaskRemote> copiedTasksBySequence = new TreeMap<Integer, JobTaskRemote>();
        // Both maps start with every copy and lose entries as relations are copied. A copy that
        // depends on another copy leaves the predecessor map; a copy that another copy depends on
        // leaves the successor map.
        Map<Integer, JobTaskRemote> copiedPredecessorDependencyTasks = new HashMap<Integer, JobTaskRemote>();
        Map<Integer, JobTaskRemote> copiedSuccessorDependencyTasks = new HashMap<Integer, JobTaskRemote>();

        // first: load all original task into a map by sequence
        MboSetRemote origTasksSet = operationJobPlan.getMboSet("JOBTASK");
        // Keyed by JPTASK, so originals that share a sequence keep only the last one read. The
        // TreeMap hands the originals to the copy loop in ascending sequence order.
        for(int i=0;i<origTasksSet.count();i++)
        {
            JobTaskRemote origTask = (JobTaskRemote) origTasksSet.getMbo(i);
            int origSequence = origTask.getInt("JPTASK");
            origTasksBySequence.put(origSequence, origTask);
        }

        // second: loop over tasks and copy them
        Map<Integer, Integer> origTaskSequenceToCopiedTaskSequenceMap =
                new HashMap<Integer, Integer>();
        // Copies go into the target plan's JOBTASK set; the originals are only read.
        MboSetRemote copiedTasksSet = targetJobPlan.getMboSet("JOBTASK");
        // Each copy is added in ascending original order. For example, originals 10, 20 and 30
        // become 40, 50 and 60 if add() assigns those sequences.
        for(Integer origSequence:origTasksBySequence.keySet())
        {
            JobTaskRemote origTask = origTasksBySequence.get(origSequence);
            LogHelper.debugNote(LOGGER, CLASS, "Copying original task with sequence "+origSequence, null);
            JobTaskRemote copiedTask = (JobTaskRemote) copiedTasksSet.add();
            int copiedSequence = copiedTask.getInt("JPTASK");
            LogHelper.debugNote(LOGGER, CLASS, "Copied task sequence is "+copiedSequence, null);
            copiedTasksBySequence.put(copiedSequence, copiedTask);
            // The map from original to copied sequence lets the relations below be translated into
            // the target plan's numbering.
            origTaskSequenceToCopiedTaskSequenceMap.put(origSequence, copiedSequence);

            String taskDescr = operationDescription ;
            // The original description is appended only when the plan has more than one task; the
            // copy of a single-task plan carries just the operation description.
            if(origTasksBySequence.size()>1) {
                taskDescr = taskDescr + " - " + origTask.getString("DESCRIPTION");
                // Truncation starts once the combined text reaches 99 characters: a 120-character
                // text becomes its first 99 characters, while a 98-character text stays as it is.
                if((taskDescr.length()+1)>=100)
                {
                    taskDescr = taskDescr.substring(0, 99);
                }
            }
            LogHelper.debugNote(LOGGER, CLASS, "Setting task description "+taskDescr, null);
            copiedTask.setValue("DESCRIPTION", taskDescr);
            copiedTask.setValue("TASKSEQUENCE", copiedSequence);

            LogHelper.debugNote(LOGGER, CLASS, "Copying task attributes", null);
            // Identity, ownership and flow fields, plus the sequence and description set above,
            // are excluded. The generic attribute copy therefore cannot overwrite the target
            // plan's keys, the new sequence or the built description.
            final String [] skipCopyFields =
            { "JPNUM",
                  "JOBPLANID",
                  "ORGID",
                  "SITEID",
                  "OWNER",
                  "OWNERGROUP",
                  "JPTASK",
                  "FLOWCONTROLED",
                  "SUSPENDFLOW",
                  "FLOWACTIONASSIST",
                  "JOBTASKID",
                  "TASKSEQUENCE",
                  "DESCRIPTION"};

            MboHelper.copyMboAttributes(origTask, copiedTask, skipCopyFields );


            // Spec attributes live in the JOBTASKSPECCLASS relationship, not in the task's own
            // attributes, so they are copied in a separate step.
            copyJobTaskSpecAttributes(origTask, copiedTask);

            generatedTasksInfo.addGeneratedJobTask(copiedTask);

            // task relation types are determined by "first pessimistic", then
            // later remove elements from the list that are determined as less
            // pessimistic
            copiedPredecessorDependencyTasks.put(copiedSequence, copiedTask);
            copiedSuccessorDependencyTasks.put(copiedSequence, copiedTask);
        }

        // now copy the task dependencies as well and remove the "optimistic" / less pessimistic
        // elements from copiedPredecessorDependencyTasks and copiedSuccessorDependencyTasks
        MboSetRemote origJpTaskRelationSet =
                operationJobPlan.getMboSet("JPTASKRELATION");

        // Each relation says that task JPTASK depends on PREDJPTASK. With originals 10→20→30
        // copied to 40, 50 and 60, relation (20, 10) becomes (50, 40): 50 leaves the predecessor
        // map and 40 leaves the successor map. Relation (30, 20) becomes (60, 50). What remains is
        // predecessor {40} and successor {60}.
        for(int i=0;i<origJpTaskRelationSet.count();i++)
        {
            MboRemote origJpTaskRelation = origJpTaskRelationSet.getMbo(i);

            int origJpTaskSequence = origJpTaskRelation.getInt("JPTASK");
            int origPredJpTaskSequence = origJpTaskRelation.getInt("PREDJPTASK");
            LogHelper.debugNote(LOGGER, CLASS, "Copy task relation (from,to): "+origJpTaskSequence+","+origPredJpTaskSequence, null);

            // Both sequences must be tasks of the same operation plan; an unknown sequence gives a
            // null Integer, and unboxing it throws NullPointerException.
            int copiedJpTaskSequence = origTaskSequenceToCopiedTaskSequenceMap.get(origJpTaskSequence);
            int copiedPredJpTaskSequence = origTaskSequenceToCopiedTaskSequenceMap.get(origPredJpTaskSequence);

            LogHelper.debugNote(LOGGER, CLASS, "Copied task relation will be (from,to): "+copiedJpTaskSequence+","+copiedPredJpTaskSequence, null);

            // createJobTaskRelation adds no row if that pair already exists in the target plan.
            createJobTaskRelation(targetJobPlan, copiedJpTaskSequence, copiedPredJpTaskSequence);

            if(copiedPredecessorDependencyTasks.containsKey(copiedJpTaskSequence))
            {
                copiedPredecessorDependencyTasks.remove(copiedJpTaskSequence);
            }

            if(copiedSuccessorDependencyTasks.containsKey(copiedPredJpTaskSequence))
            {
                copiedSuccessorDependencyTasks.remove(copiedPredJpTaskSequence);
            }
        }


        // Copies with no inbound relation are the tasks that receive dependencies on earlier
        // generations.
        for(Integer copiedTaskSequence:copiedPredecessorDependencyTasks.keySet())
        {
            LogHelper.debugNote(LOGGER,
                    CLASS,
                    "Copied task " + copiedTaskSequence + " does not have " +
                     "and outbound dependency. " +
                     "Marking it as a potential predecessor dependency task.",
                    null);

            JobTaskRemote copiedTask =
                    copiedPredecessorDependencyTasks.get(copiedTaskSequence);

            generatedTasksInfo.addPredecessorDependencyJobTask(copiedTask);
        }


        // Copies that no other copy depends on are the tasks later generations depend on. A plan
        // with no relations leaves every copy in both lists.
        for(Integer copiedTaskSequence:copiedSuccessorDependencyTasks.keySet())
        {
            LogHelper.debugNote(LOGGER,
                    CLASS,
                    "Copied task " + copiedTaskSequence + " does not have " +
                    "and inbound dependency. " +
                    "Marking it as a potential successor dependency task.",
                    null);

            JobTaskRemote copiedTask =
                    copiedSuccessorDependencyTasks.get(copiedTaskSequence);

            generatedTasksInfo.addSuccessorDependencyJobTask(copiedTask);
        }


        LogHelper.debugExit(LOGGER, CLASS, "copyOperationJobPlanTasks", null);
        return generatedTasksInfo;
    }


    /**
     * Recreates each specification attribute row of the original task on the copied task. The
     * value is kept according to its type, and the new row then points at the copied task's
     * sequence, the original classification and spec IDs, and the copied task's object name.
     */
    private void copyJobTaskSpecAttributes(JobTaskRemote origTask,
            JobTaskRemote copiedTask) throws RemoteException, MXException {

        final String METHOD = "copyJobTaskSpecAttributes";
        LogHelper.debugEntry(LOGGER, CLASS, "copyJobTaskSpecAttributes", null);

        MboSetRemote origSpecSet =
                origTask.getMboSet("JOBTASKSPECCLASS");

        LogHelper.debugNote(LOGGER, CLASS,
                "Original task has "+origSpecSet.count()+" spec attributes", null);

        // The copy's sequence is read once and written into every new spec row.
        int copiedTaskSequence = copiedTask.getInt("JPTASK");
        for(int i=0;i<origSpecSet.count();i++)
        {
            SpecificationMboRemote origSpecAttrMbo = (SpecificationMboRemote) origSpecSet.getMbo(i);
            SpecAttribute origSpecAttr = new SpecAttribute(origSpecAttrMbo);
            String assetattrid = origSpecAttr.getAssetAttrId();

            LogHelper.debugNote(LOGGER, CLASS,
                    "Copying spec attribute "+assetattrid, null);

            SpecAttribute.Value origSpecValue = origSpecAttr.getValue();

            SpecificationMboRemote copiedSpecAttrMbo = null;

            // A row with a value is copied through the helper for its type. Only ALN, NUMERIC and
            // MAXTABLE are handled, and each helper returns the spec row it set.
            if(origSpecValue!=null)
            {
                SpecAttribute.Type attrType = origSpecAttr.getValue().getType();
                if (attrType == SpecAttribute.Type.ALN)
                {
                	String value =  origSpecValue.getAlnValue();
                    LogHelper.debugNote(LOGGER, CLASS,
                            "Copying value " +value, null);
                	copiedSpecAttrMbo = WorkorderHelper.setAlnSpecAttr(copiedTask, assetattrid,  value);
                }
                else if (attrType == SpecAttribute.Type.NUMERIC)
                {
                	Double value =  origSpecValue.getNumValue();
                    LogHelper.debugNote(LOGGER, CLASS,
                            "Copying value " +value, null);
                	copiedSpecAttrMbo = WorkorderHelper.setNumSpecAttr(copiedTask, assetattrid,  value);
                }
                else if (attrType == SpecAttribute.Type.MAXTABLE)
                {
                	String value =  origSpecValue.getTableValue();
                    LogHelper.debugNote(LOGGER, CLASS,
                            "Copying value " +value, null);
                	copiedSpecAttrMbo = WorkorderHelper.setTableSpecAttr(copiedTask, assetattrid,  value);
                }
            }
            else
            {
            	// A row without a value is still created, as an ALN attribute holding null, so the
            	// copy has the same attribute names as the original.
            	copiedSpecAttrMbo = WorkorderHelper.setAlnSpecAttr(copiedTask, assetattrid,  null);
            }

            LogHelper.debugNote(LOGGER, CLASS, "Setting copied spec attr JPTASK "+copiedTaskSequence, null);
            // These four fields are set after the helper returns, all with the same access
            // modifier. The new row thus carries the copied task's JPTASK rather than the
            // original's.
            copiedSpecAttrMbo.setValue("JPTASK", copiedTaskSequence, 11L);
            String origSpecAttrCLASSSTRUCTUREID =  origSpecAttrMbo.getString("CLASSSTRUCTUREID");
            LogHelper.debugNote(LOGGER, CLASS, "Setting copied spec attr CLASSSTRUCTUREID "+origSpecAttrCLASSSTRUCTUREID, null);
            copiedSpecAttrMbo.setValue("CLASSSTRUCTUREID", origSpecAttrCLASSSTRUCTUREID, 11L);
            String origSpecAttrCLASSSPECID =  origSpecAttrMbo.getString("CLASSSPECID");
            LogHelper.debugNote(LOGGER, CLASS, "Setting copied spec attr CLASSSPECID "+origSpecAttrCLASSSPECID, null);
            copiedSpecAttrMbo.setValue("CLASSSPECID", origSpecAttrCLASSSPECID, 11L);
            // REFOBJECTNAME is set to the copied task's Mbo name, so the spec row refers to the
            // job task object.
            String refObjectName = copiedTask.getName();
            LogHelper.debugNote(LOGGER, CLASS, "Setting copied spec attr REFOBJECTNAME "+refObjectName, null);
            copiedSpecAttrMbo.setValue("REFOBJECTNAME", refObjectName, 11L);
        }


        LogHelper.debugExit(LOGGER, CLASS, "copyJobTaskSpecAttributes", null);
    }

    /**
     * Writes one row per generated job task into the management plan's generated job task set.
     * Each row records the target plan number, the job task ID, this task's ID, the managed-to and
     * managed-from node IDs, and the operation ID. prepareParameterMappings later selects these
     * rows.
     */
    private void generateIntermediateCode(
            ManagementPlanMboRemote managementPlan,
            TopologyNodeMboRemote managedToNode,
            TopologyNodeMboRemote managedFromNode,
            long taskID,
            String targetJPNum,
            GeneratedJobTasksInfo generatedJobTaskInfo)
                    throws MXException, RemoteException {

        final String METHOD = "generateIntermediateCode";

        LogHelper.debugEntry(LOGGER, CLASS, "generateIntermediateCode", null);

        // The relationship name comes from the management plan, so the set is fetched in that
        // plan's context and filtered to the target JPNUM.
        String generatedTasksRelationName =
                managementPlan.getGeneratedJobTasksRelatioName();

        LogHelper.debugNote(LOGGER, CLASS, "Using relation "+generatedTasksRelationName, null);

        // quotes are doubled so the job plan number stays a plain SQL literal
        String escapedTargetJPNum = targetJPNum == null ? null : targetJPNum.replace("'", "''");

        // get related generated job tasks of the target job plan in the
        // viewpoint of the current management plan
        GeneratedJobTaskMboSetRemote generatedSet = (GeneratedJobTaskMboSetRemote) managementPlan.getMboSet(
                        generatedTasksRelationName,
                        SCMBO.PMZHBSGJT.PMZHBSGJT.toString(),
                        SCMBO.A_PMZHBSGJT.JPNUM.toString() + " = '" + escapedTargetJPNum + "'");

        LogHelper.debugNote(LOGGER,
                CLASS,
                "Generated tasks set contains " + generatedSet.count() + " entries",
                null);

        // add a new intermediate task entry for every job task that was copied
        List<JobTaskRemote> generatedJobTasks = generatedJobTaskInfo.getGeneratedJobTasks();

        // One row per job task: a nested link gives one row, and a copied three-task plan gives
        // three.
        for (JobTaskRemote jobTask : generatedJobTasks)
        {
            GeneratedJobTaskMboRemote generatedJob =
                    (GeneratedJobTaskMboRemote)generatedSet.add();

            long jobTaskId = jobTask.getUniqueIDValue();

            LogHelper.debugNote(LOGGER, CLASS,
                    "Generating intermediate code for JobTask "+jobTaskId, null);

            // set JPNUM and JOBTASKID
            generatedJob.setValue(SCMBO.A_PMZHBSGJT.JPNUM.toString(), targetJPNum);
            generatedJob.setValue(SCMBO.A_PMZHBSGJT.JOBTASKID.toString(), jobTaskId);

            generatedJob.setValue(SCMBO.A_PMZHBSGJT.PMZHBSMPLTID.toString(), taskID);

            // these attributes may depend on the current task, not on the job
            // task mbo
            generatedJob.setValue(SCMBO.A_PMZHBSGJT.PMZHBWTNID_MANAGED_TO_NODE.toString(),
                    managedToNode.getUniqueIDValue());
            generatedJob.setValue(SCMBO.A_PMZHBSGJT.PMZHBWTNID_MANAGED_FROM_NODE.toString(),
                    managedFromNode.getUniqueIDValue());

            // The operation ID is read again from this task for each row; all rows of one call get
            // the same value.
            long operationID = this.getLong(SCMBO.A_PMZHBSMPLT.PMZHBWTNOPID.toString());
            generatedJob.setValue(SCMBO.A_PMZHBSGJT.PMZHBWTNOPID.toString(),
                    operationID);
        }

        LogHelper.debugExit(LOGGER, CLASS, "generateIntermediateCode", null);
    }

    /**
     * Chooses how the generation just appended for this task is wired. With PARALLELPOSSIBLE set,
     * the generation is wired to this task's dependencies. Otherwise, earlier generations of this
     * same task are treated as duplicates: the first generation is wired to the dependencies, and
     * each later one is wired only to the previous generation, forming a chain.
     */
    private void generateJobTaskDependencies(JobPlanRemote targetJobPlan,
            List<GeneratedJobTasksInfo> generatedJobTaskInfos)
                    throws MXException, RemoteException {

        final String METHOD = "generateJobTaskDependencies";
        LogHelper.debugEntry(LOGGER, CLASS, "generateJobTaskDependencies", null);

        // get set of dependencies of the current task
        Set<Long> dependencies = getDependencyTargetIDs();

        boolean parallelExecution = false;
        try
        {
           // Any failure while reading PARALLELPOSSIBLE is swallowed and leaves parallel execution
           // off.
           parallelExecution = this.getBoolean(
                SCMBO.A_PMZHBSMPLT.PARALLELPOSSIBLE.toString());
        } catch (Throwable any) {}

        if(parallelExecution)
        {
            LogHelper.debugNote(LOGGER, CLASS,
                    "Call recursivelyGenerateJobTaskDependencies() for parallel execution.", null);
            recursivelyGenerateJobTaskDependencies(targetJobPlan, dependencies, generatedJobTaskInfos);
        }

        if(!parallelExecution)
        {
            LogHelper.debugNote(LOGGER, CLASS, "Disabling parallel execution.", null);
            GeneratedJobTasksInfo ownGeneratedJobTasksInfo = null;
            List<GeneratedJobTasksInfo> duplicateGeneratedJobTasksInfos = new LinkedList<GeneratedJobTasksInfo>();

            for(GeneratedJobTasksInfo jobTasksInfo:generatedJobTaskInfos)
            {
                long jobTasksInfo_PMZHBSMPLTID = jobTasksInfo.getMpTaskId();

                // The entry whose isCurrent() is true is this generation. It is skipped when
                // collecting duplicates, so the duplicates hold only earlier generations.
                if(jobTasksInfo.isCurrent())
                {
                    ownGeneratedJobTasksInfo=jobTasksInfo;
                    continue;
                }

                // A matching getMpTaskId() marks an earlier generation of this same task, e.g. one
                // made for another node pair.
                if(jobTasksInfo_PMZHBSMPLTID==this.getUniqueIDValue())
                {
                    duplicateGeneratedJobTasksInfos.add(jobTasksInfo);
                }
            }

            int generatedDuplicatesCount = duplicateGeneratedJobTasksInfos.size();

            LogHelper.debugNote(LOGGER, CLASS, "Generated tasks duplicates: "+generatedDuplicatesCount, null);

            // Only the first generation of a serial task gets dependency edges directly; later
            // generations reach them through the chain.
            if(generatedDuplicatesCount==0)
            {
                LogHelper.debugNote(LOGGER, CLASS, "Call recursivelyGenerateJobTaskDependencies() for non-parallel execution.", null);
                recursivelyGenerateJobTaskDependencies(targetJobPlan, dependencies, generatedJobTaskInfos);
            }

            // only the last duplicate becomes the predecessor of the current task
            int currentGeneratedDuplicatesCount = 0;
            // Example: a task generated for nodes A, B, then C. For C the duplicates are A and B,
            // and only B becomes C's predecessor, which runs A, B and C in sequence.
            for(GeneratedJobTasksInfo duplicateGeneratedJobTasksInfo:duplicateGeneratedJobTasksInfos)
            {
                currentGeneratedDuplicatesCount++;
                LogHelper.debugNote(LOGGER, CLASS, "currentGeneratedDuplicateJobTaskCount="+currentGeneratedDuplicatesCount, null);
                LogHelper.debugNote(LOGGER, CLASS, "generatedDuplicatesCount="+generatedDuplicatesCount, null);
                // Counting positions is how the last duplicate in the LinkedList is found; every
                // earlier one is skipped.
                if(currentGeneratedDuplicatesCount!=generatedDuplicatesCount)
                {
                    continue;
                }

                generateJobTaskDependencies(ownGeneratedJobTasksInfo, duplicateGeneratedJobTasksInfo, targetJobPlan);
            }
        }


        LogHelper.debugExit(LOGGER, CLASS, "generateJobTaskDependencies", null);
    }

    /**
     * Wires this task's current generation to the generations of each task in dependencies. A
     * dependency that produced no generation is replaced by its own dependencies, recursively,
     * until the search reaches a task with a generation or one with no dependencies.
     */
    private void recursivelyGenerateJobTaskDependencies(
            JobPlanRemote targetJobPlan, Set<Long> dependencies,
            List<GeneratedJobTasksInfo> generatedJobTaskInfos)
            throws RemoteException, MXException {

        final String METHOD = "recursivelyGenerateJobTaskDependencies";

        // if this task does not have a dependency
        if (dependencies.size() == 0)
        {
            // With no dependencies, the current generation is linked to the last entry whose
            // getMpTaskId() is -1, if there is one. The recursion also ends here when a skipped
            // predecessor has no dependencies.
            LogHelper.debugNote(LOGGER, CLASS, "recursivelyGenerateJobTaskDependencies", "Task does not have dependencies. Checking if it should be linked to an existing job task in the target job plan.");

            GeneratedJobTasksInfo existingJobTasksInfo = null;
            GeneratedJobTasksInfo ownJobTasksInfo = null;

            for (GeneratedJobTasksInfo jti : generatedJobTaskInfos)
            {
                if (jti.isCurrent())
                {
                    ownJobTasksInfo  =jti;
                }
                else
                if (jti.getMpTaskId() == -1)
                {
                    existingJobTasksInfo = jti;
                }

            }

            if (ownJobTasksInfo != null && existingJobTasksInfo != null)
            {
                generateJobTaskDependencies(ownJobTasksInfo, existingJobTasksInfo, targetJobPlan);
            }

            LogHelper.debugExit(LOGGER, CLASS, "recursivelyGenerateJobTaskDependencies", null);
            return;
        }

      // The parallel flag is read again with the same fallback: any failure leaves it false.
      boolean parallelExecution = false;
      try
      {
         parallelExecution = this.getBoolean(
              SCMBO.A_PMZHBSMPLT.PARALLELPOSSIBLE.toString());
      } catch (Throwable any) {}

      LogHelper.debugNote(LOGGER, CLASS, "recursivelyGenerateJobTaskDependencies", "parallelExecution="+parallelExecution);
      for (Long dependingTaskID : dependencies)
      {
            LogHelper.debugNote(LOGGER, CLASS,
                    "Checking for depending task ID " + dependingTaskID, null);
            GeneratedJobTasksInfo ownGeneratedJobTasksInfo = null;
            List<GeneratedJobTasksInfo> dependentGeneratedJobTasksInfos = new LinkedList<GeneratedJobTasksInfo>();

            // Collects all earlier generations of the depended-on task; there are several when
            // that task was generated for several nodes.
            for(GeneratedJobTasksInfo jobTasksInfo:generatedJobTaskInfos)
            {
                long jobTasksInfo_PMZHBSMPLTID = jobTasksInfo.getMpTaskId();

                LogHelper.debugNote(LOGGER, CLASS, "Checking generated tasks info for PMZHBSMPLTID "+jobTasksInfo_PMZHBSMPLTID, null);

                if(jobTasksInfo.isCurrent())
                {
                    ownGeneratedJobTasksInfo=jobTasksInfo;
                    continue;
                }

                if(jobTasksInfo_PMZHBSMPLTID==dependingTaskID.longValue())
                {
                    LogHelper.debugNote(LOGGER, CLASS, "Hit", null);
                    dependentGeneratedJobTasksInfos.add(jobTasksInfo);
                }
            }

            int dependingGeneratedJobTaskCount = dependentGeneratedJobTasksInfos.size();

            LogHelper.debugNote(LOGGER, CLASS, "Depending generated tasks count: "+dependingGeneratedJobTaskCount, null);

        // No generation means the depended-on task was not generated into this plan, e.g. because
        // its guard was false or its operation plan was inactive.
        if (dependingGeneratedJobTaskCount == 0) {
                LogHelper.debugNote(LOGGER,
                        CLASS,
                        METHOD,
                        "Task " + dependingTaskID
                                + " was omitted for this job plan. "
                                + "Now creating dependencies on the task on which the latter depends.");

                // The predecessor is looked up by unique ID in this task's own set, so it must be
                // loaded there. A missing predecessor logs an error and that dependency is
                // dropped.
                MboSetRemote taskSet = this.getThisMboSet();

                ManagementPlanTaskMboRemote recursivePredecessor =
                        (ManagementPlanTaskMboRemote) taskSet.getMboForUniqueId(dependingTaskID);

                if (recursivePredecessor == null) {
                    LogHelper.errorNote(LOGGER, CLASS, METHOD, "predecessor not found: " + dependingTaskID);
                    continue;
                }
                LogHelper.debugNote(LOGGER, CLASS, METHOD, "Looking up predecessors dependencies.");
                Set<Long> predecessorDependencies = recursivePredecessor.getDependencyTargetIDs();

                LogHelper.debugNote(LOGGER, CLASS, METHOD, "Start Recursion");

                // The recursion walks the predecessor's dependencies but still wires this task's
                // generation, which is found again in the list.
                recursivelyGenerateJobTaskDependencies(targetJobPlan, predecessorDependencies, generatedJobTaskInfos);
                continue;
            }

            // else go on with the present task

            int currentDependingGeneratedJobTaskCount = 0;
            for (GeneratedJobTasksInfo dependentGeneratedJobTasksInfo : dependentGeneratedJobTasksInfos)
            {
                currentDependingGeneratedJobTaskCount++;
                LogHelper.debugNote(LOGGER, CLASS, "recursivelyGenerateJobTaskDependencies", "parallelExecution="+parallelExecution);
                LogHelper.debugNote(LOGGER, CLASS, "recursivelyGenerateJobTaskDependencies", "currentDependingGeneratedJobTaskCount="+currentDependingGeneratedJobTaskCount);
                LogHelper.debugNote(LOGGER, CLASS, "recursivelyGenerateJobTaskDependencies", "dependingGeneratedJobTaskCount="+dependingGeneratedJobTaskCount);
                // Parallel execution links to every generation of the predecessor; serial
                // execution links only to the last one. Example: a predecessor generated for X and
                // Y gets edges to both in parallel mode, but only to Y in serial mode.
                if (parallelExecution ||
                        currentDependingGeneratedJobTaskCount ==
                            dependingGeneratedJobTaskCount) {

                    generateJobTaskDependencies(ownGeneratedJobTasksInfo,
                            dependentGeneratedJobTasksInfo, targetJobPlan);
                }
            }
        }
    }

    /**
     * Makes every entry task of the successor generation depend on every exit task of the
     * predecessor generation. For example, 2 entry tasks and 3 exit tasks give up to 6 relation
     * rows, fewer if some pairs already exist.
     */
    private void generateJobTaskDependencies(GeneratedJobTasksInfo successorGeneratedJobTasksInfo,
            GeneratedJobTasksInfo predecessorGeneratedJobTasksInfo, JobPlanRemote targetJobPlan)
                    throws RemoteException, MXException {

        final String METHOD = "generateJobTaskDependencies";
        LogHelper.debugEntry(LOGGER, CLASS, "generateJobTaskDependencies", null);

        long successorMpTaskId = successorGeneratedJobTasksInfo.getMpTaskId();
        long predecessorMpTaskId = predecessorGeneratedJobTasksInfo.getMpTaskId();

        LogHelper.debugNote(LOGGER, CLASS, "Successor MPLTID: "+successorMpTaskId+"; predecessor MPLTID: "+predecessorMpTaskId, null);

        // The successor contributes the tasks that had no predecessor among its copies, and the
        // predecessor contributes those that had no successor.
        List<JobTaskRemote> successingPredecessorDependencyTasks = successorGeneratedJobTasksInfo.getPredecessorDependencyJobTasks();
        List<JobTaskRemote> predecessingSuccessorDependencyTasks = predecessorGeneratedJobTasksInfo.getSuccessorDependencyJobTasks();

        for(JobTaskRemote successingTask : successingPredecessorDependencyTasks)
        {
            long successingTaskId = successingTask.getUniqueIDValue();
            int successingTaskSequence = successingTask.getInt("JPTASK");
            LogHelper.debugNote(LOGGER, CLASS, "Processing successing task with ID/Sequence "+successingTaskId+"/"+successingTaskSequence, null);
            for(JobTaskRemote predecessingTask : predecessingSuccessorDependencyTasks)
            {
                long predecessingTaskId = predecessingTask.getUniqueIDValue();
                int predecessingTaskSequence = predecessingTask.getInt("JPTASK");
                LogHelper.debugNote(LOGGER, CLASS, "Processing predecessing task with ID/Sequence "+predecessingTaskId+"/"+predecessingTaskSequence, null);
                // The successor's sequence goes into JPTASK and the predecessor's into PREDJPTASK.
                createJobTaskRelation(targetJobPlan, successingTaskSequence, predecessingTaskSequence);
            }
        }

        LogHelper.debugExit(LOGGER, CLASS, "generateJobTaskDependencies", null);
    }


    /**
     * Evaluate the guard condition of the management plan task.
     *
     * @param workorder the workorder that receives log entries
     * @param managedToNode the target node
     * @param managedFromNode the executing node
     * @return false only if the guard condition evaluates to "false"
     * @throws MXException
     * @throws RemoteException
     */
    private boolean evaluateGuardCondition(LandscapeWorkorderMboRemote workorder,
            TopologyNodeMboRemote managedToNode,
            TopologyNodeMboRemote managedFromNode) throws MXException,
            RemoteException {
        final String METHOD = "evaluateGuardCondition";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

        String guardCondition =
                getString(SCMBO.A_PMZHBSMPLT.GUARD_CONDITION.toString());

        // Defaults to true. An empty or missing guard, a syntax error and every handled
        // interpretation error all let the task run.
        boolean guardConditionTrue = true;
        if ((guardCondition != null) && (guardCondition.length() > 0))
        {
            LogHelper.debugNote(LOGGER, CLASS, METHOD,
                    "Guard Condition for task: " + guardCondition);

            // parse and interpret expression
            LogHelper.debugNote(LOGGER, CLASS, METHOD,
                    "Starting to parse guard condition.");
            AddressParserFactory parserFactory =
                    AddressParserFactory.create();

            AddressParser parser = parserFactory.createParser();

            AddressParserTreeNode guardConditionExpression = null;

            boolean isGuardSyntaxCorrect = true;
            try
            {
                // Parse errors are reported to the workorder with the task description; the guard
                // is then ignored, not treated as false.
                guardConditionExpression = parser.parse(guardCondition);
            }
            catch (MissingTokenException e)
            {
                LogHelper.logException(LOGGER, CLASS, METHOD, e);
                String taskDescription =
                        getString(SCMBO.A_PMZHBSMPLT.DESCRIPTION.toString());

                workorder.addLogEntry("ctjzh",
                        "CTJZH0025W_GUARD_CONDITION_MISSING_TOKEN",
                        new Object[] { taskDescription, e.getExpectedTokenTypesList() },
                        "SERVICE");
                isGuardSyntaxCorrect = false;
            }
            catch (ExpressionOverflow e)
            {
                LogHelper.logException(LOGGER, CLASS, METHOD, e);
                String taskDescription =
                        getString(SCMBO.A_PMZHBSMPLT.DESCRIPTION.toString());

                workorder.addLogEntry("ctjzh",
                        "CTJZH0026W_GUARD_CONDITION_OVERFLOW",
                        new Object[] { taskDescription },
                        "SERVICE");
                isGuardSyntaxCorrect = false;
            }

            if(!isGuardSyntaxCorrect)
            {
                LogHelper.debugNote(LOGGER, CLASS, METHOD,
                        "Guard condition disabled due to syntax error in guard condition.");
            }
            else
            {

                LogHelper.debugNote(LOGGER, CLASS, METHOD,
                        "Guard condition syntactically correct.");

                AddressInterpreterFactory interpreterFactory =
                        new AddressInterpreterFactory();
                AddressInterpreter interpreter = interpreterFactory.create();
                try
                {
                    // The interpreter evaluates the parsed expression with the target node and the
                    // executing node as its context.
                    String[] results = interpreter.interpret(
                            guardConditionExpression,
                            managedToNode,
                            managedFromNode);
                    // A null result array also leaves the guard true.
                    if (results != null)
                    {
                        LogHelper.debugNote(LOGGER,
                                CLASS,
                                METHOD,
                                "guard condition evaluation returned " +
                                results.length + " results.");
                        // Zero results, or more than one, cannot be decided and count as true,
                        // with a warning.
                        if (results.length != 1)
                        {
                            guardConditionTrue = true;
                            LogHelper.warnNote(LOGGER, CLASS, METHOD,
                                    "Guard statically set to true, because more or less then one result.");
                        }
                        else
                        {
                            LogHelper.debugNote(LOGGER,
                                    CLASS, METHOD,
                                    "guard result: " + results[0]);

                             // Only the exact lower-case string false skips the task; 'FALSE', '0'
                             // or 'no' all count as true.
                             guardConditionTrue = (!"false".equals(results[0]));
                             LogHelper.debugNote(LOGGER, CLASS, METHOD, "guard result: " +
                                     guardCondition);
                        }
                    }
                }
                catch (NodeOfTypeNotFoundException e)
                {
                    // Each interpretation failure below adds a warning entry to the workorder and
                    // keeps the guard true. Exception types not caught here propagate to the
                    // caller.
                    LogHelper.logException(LOGGER, CLASS, METHOD, e);
                    String taskDescription =
                            getString(SCMBO.A_PMZHBSMPLT.DESCRIPTION.toString());

                    workorder.addLogEntry("ctjzh",
                            "CTJZH0027W_NODE_OF_TYPE_NODE_FOUND",
                            new Object[] { taskDescription },
                            "SERVICE");
                    guardConditionTrue = true;
                }
                catch (DomainNotFoundException e)
                {
                    LogHelper.logException(LOGGER, CLASS, METHOD, e);
                    String taskDescription =
                            getString(SCMBO.A_PMZHBSMPLT.DESCRIPTION.toString());

                    workorder.addLogEntry("ctjzh",
                            "CTJZH0028W_DOMAIN_NOT_FOUND",
                            new Object[] { taskDescription,
                                    e.getDomain() },
                            "SERVICE");
                    guardConditionTrue = true;
                }
                catch (MissingPropertyAccessStatement e)
                {
                    LogHelper.logException(LOGGER, CLASS, METHOD, e);
                    String taskDescription =
                            getString(SCMBO.A_PMZHBSMPLT.DESCRIPTION.toString());

                    workorder.addLogEntry("ctjzh",
                            "CTJZH0029W_NO_PROPERTY_ACCESS_STATEMENT",
                            new Object[] { taskDescription },
                            "SERVICE");
                    guardConditionTrue = true;
                }
                catch (UnresolvableRelationshipException e)
                {
                    LogHelper.logException(LOGGER, CLASS, METHOD, e);
                    String taskDescription =
                            getString(SCMBO.A_PMZHBSMPLT.DESCRIPTION.toString());

                    workorder.addLogEntry("ctjzh",
                            "CTJZH0030W_UNRESOLVABLE_RELATIONSHIP",
                            new Object[] { taskDescription,
                                    e.getRelationshipName() },
                            "SERVICE");
                    guardConditionTrue = true;
                }
                catch (AddressResolutionException e)
                {
                    LogHelper.logException(LOGGER, CLASS, METHOD, e);
                    String taskDescription =
                            getString(SCMBO.A_PMZHBSMPLT.DESCRIPTION.toString());

                    workorder.addLogEntry("ctjzh",
                            "CTJZH0031W_RESOLUTION_PROBLEM",
                            new Object[] { taskDescription },
                            "SERVICE");
                    guardConditionTrue = true;
                }
                catch (UndefinedRoleException e)
                {
                    LogHelper.logException(LOGGER, CLASS, METHOD, e);
                    String taskDescription =
                            getString(SCMBO.A_PMZHBSMPLT.DESCRIPTION.toString());

                    workorder.addLogEntry("ctjzh",
                            "CTJZH0033W_UNDEFINED_ROLE",
                            new Object[] { taskDescription },
                            "SERVICE");
                    guardConditionTrue = true;
                }
                catch (UnknownPropertyException e)
                {
                    LogHelper.logException(LOGGER, CLASS, METHOD, e);
                    String taskDescription =
                            getString(SCMBO.A_PMZHBSMPLT.DESCRIPTION.toString());

                    // This entry carries the parsed expression, the task description, the property
                    // name and its context type.
                    workorder.addLogEntry("ctjzh",
                            "CTJZH0041W_UKNOWN_PROPERTY",
                            new Object[] { guardConditionExpression,
                                    taskDescription,
                                    e.getPropertyName(),
                                    e.getContextType() },
                            "SERVICE");
                    guardConditionTrue = true;
                }

            }
        } else {
            LogHelper.debugNote(LOGGER, CLASS, METHOD,
                    "No guard condition for task.");
        }

        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
        return guardConditionTrue;
    }

    /**
     * Returns the IDs of the tasks this task depends on, read from PMZHBSMPLTID_TARGET of each
     * DEPENDSON row. Repeated targets collapse in the set, and no rows give an empty set. The
     * caller receives a new set it may change.
     */
    public Set<Long> getDependencyTargetIDs() throws MXException, RemoteException {

        final String METHOD = "getDependencyTargetIDs";
        LogHelper.debugEntry(LOGGER, CLASS, "getDependencyTargetIDs", "");

        long taskID = this.getUniqueIDValue();

        LogHelper.debugNote(LOGGER, CLASS, "getDependencyTargetIDs", "ID: "+taskID);

        Set<Long> dependencyTargetTaskIDs =
                new HashSet<Long>();

        ManagementPlanTaskDependencyMboSetRemote dependencySet =
                (ManagementPlanTaskDependencyMboSetRemote)
                this.getMboSet(SCMBO.R_PMZHBSMPLT.DEPENDSON.toString());

        int DEPENDENCY_COUNT = dependencySet.count();

        dependencyTargetTaskIDs = new HashSet<Long>(DEPENDENCY_COUNT);

        for (int dependencyNo = 0; dependencyNo < DEPENDENCY_COUNT; dependencyNo++) {
            ManagementPlanTaskDependencyMboRemote dependencyMBO =
                    (ManagementPlanTaskDependencyMboRemote)
                    dependencySet.getMbo(dependencyNo);

            long dependencyTargetID = dependencyMBO.getLong(
                    SCMBO.A_PMZHBSMPTD.PMZHBSMPLTID_TARGET.toString());

            dependencyTargetTaskIDs.add(dependencyTargetID);
        }

        LogHelper.debugExit(LOGGER, CLASS, "getDependencyTargetIDs", "");
        return new HashSet<Long>(dependencyTargetTaskIDs);
    }

    /**
     * Get the executing node for the task for a topology mapping.
     *
     * The executing node is the variable group node on which the task is
     * executed.
     * @param workOrder The workorder that receives log entries
     * @return The executing node, or null if there is not exactly one
     * @throws RemoteException
     * @throws MXException
     */
    public TopologyNodeMboRemote getExecutingNodeTemplate(LandscapeWorkorderMboRemote workOrder) throws RemoteException, MXException {
        final String METHOD = "getExecutingNodeTemplate";
        LogHelper.debugEntry(LOGGER, CLASS, "getExecutingNodeTemplate", null);
        TopologyNodeMboSetRemote topologyNodeSet =
                (TopologyNodeMboSetRemote)
                this.getMboSet(SCMBO.R_PMZHBSMPLT.EXECUTINGNODE.toString());
        int topologyNodeCount = topologyNodeSet.count();

        // Besides returning null, this adds a workorder warning naming the task's operation; the
        // target node lookup uses the same message key.
        if (topologyNodeCount != 1) {
            workOrder.addLogEntry("ctjzh",
                    "CTJZH0058W_MISSING_TASK_NODES",
                    new Object[]{
                        this.getString(
                            SCMBO.A_PMZHBSMPLT.OPERATION_NAME.toString())},
                    "SERVICE");

            LogHelper.errorNote(LOGGER, CLASS, "getExecutingNodeTemplate", "Missing 'executing node' / ownning topology node");
            return null;
        }

        LogHelper.debugNote(LOGGER, CLASS, "getExecutingNodeTemplate", "Executing node found");
        TopologyNodeMboRemote execTopologyNodeMbo = (TopologyNodeMboRemote)
                topologyNodeSet.getMbo(0);

        LogHelper.debugExit(LOGGER, CLASS, "getExecutingNodeTemplate", null);
        return execTopologyNodeMbo;
    }

    /**
     * Get the target node for the task for a topology mapping.
     *
     * The target node is the variable group node which is effected by the task.
     *
     * @param workOrder The workorder that receives log entries
     * @return The target node of the task, or null if there is not exactly one
     * @throws RemoteException
     * @throws MXException
     */
    public TopologyNodeMboRemote getTargetNodeTemplate(LandscapeWorkorderMboRemote workOrder) throws RemoteException, MXException {
        final String METHOD = "getTargetNodeTemplate";
        LogHelper.debugEntry(LOGGER, CLASS, "getTargetNodeTemplate", null);
        TopologyNodeMboSetRemote topologyNodeSet =
                (TopologyNodeMboSetRemote)
                this.getMboSet(SCMBO.R_PMZHBSMPLT.TARGETNODE.toString());
        int topologyNodeCount = topologyNodeSet.count();

        // Same rule as for the executing node: zero or several target nodes add a warning and give
        // null.
        if (topologyNodeCount != 1) {
            workOrder.addLogEntry("ctjzh",
                    "CTJZH0058W_MISSING_TASK_NODES",
                    new Object[]{
                        this.getString(SCMBO.A_PMZHBSMPLT.OPERATION_NAME.toString())},
                    "SERVICE");

            LogHelper.errorNote(LOGGER, CLASS, "getTargetNodeTemplate", "Missing 'managed to node' / target topology node");
            return null;
        }

        LogHelper.debugNote(LOGGER, CLASS, "getTargetNodeTemplate", "Target node found");
        TopologyNodeMboRemote targetTopologyNodeMbo = (TopologyNodeMboRemote)
                topologyNodeSet.getMbo(0);

        LogHelper.debugExit(LOGGER, CLASS, "getTargetNodeTemplate", null);
        return targetTopologyNodeMbo;
    }

    /**
     * Get the executing nodes for the task for a topology mapping.
     *
     * The executing node is the variable group node on which the task is
     * executed.
     * @param workOrder The workorder that receives log entries
     * @return The executing nodes
     * @throws RemoteException
     * @throws MXException
     */
    public List<TopologyNodeMboRemote> getExecutingNodes(
            LandscapeWorkorderMboRemote workOrder) throws RemoteException, MXException {

        final String METHOD = "getExecutingNodes";
        LogHelper.debugEntry(LOGGER, CLASS, "getExecutingNodes", "");

        List<TopologyNodeMboRemote> resultList =
                new LinkedList<TopologyNodeMboRemote>();

        long taskID = this.getUniqueIDValue();

        LogHelper.debugNote(LOGGER, CLASS, "getExecutingNodes", "ID: "+taskID);

        TopologyNodeMboRemote execTopologyNodeMbo = getExecutingNodeTemplate(
                workOrder);
        // A missing or ambiguous executing node yields an empty list, so a caller iterating the
        // result generates nothing.
        if (execTopologyNodeMbo == null) {
            return resultList;
        }

        LogHelper.debugNote(LOGGER, CLASS, "Executing node ID: "+execTopologyNodeMbo.getUniqueIDValue(), null);
        LogHelper.debugNote(LOGGER, CLASS, "getExecutingNodes",
                "Executing node Type is: "+
                        execTopologyNodeMbo.getClassificationID());
        LogHelper.debugNote(LOGGER, CLASS, "getExecutingNodes",
                "Topology ID is: "+
                        execTopologyNodeMbo.getLong(WASMBO.A_PMZHBWTN.TOPOLOGY_ID.toString()));

        // An instance node is returned as the only entry; a template is expanded into its
        // instances, filtered by the executing scope.
        if (!execTopologyNodeMbo.getBoolean(
                WASMBO.A_PMZHBWTN.IS_TEMPLATE.toString())) {
            LogHelper.debugNote(LOGGER, CLASS, "Executing node is an instance. Adding node to result list.", null);
            resultList.add(execTopologyNodeMbo);
        }
        else {
            LogHelper.debugNote(LOGGER, CLASS, "Executing node is a template. Looking up related instances.", null);
            TaskScopeDomain scope = getExecutingNodeScope();
            getTemplateNodeInstances(execTopologyNodeMbo, scope, resultList);
        }

        LogHelper.debugExit(LOGGER, CLASS, "getExecutingNodes", "");
        return resultList;
    }

    /**
     * Appends to resultList, without clearing it, the instances of templateNode that match
     * taskScope. NEW keeps instances in state CREATING, SELECTED keeps those flagged IS_SELECTED,
     * and ALL keeps every instance.
     */
    private void getTemplateNodeInstances(TopologyNodeMboRemote templateNode,
            TaskScopeDomain taskScope,
            List<TopologyNodeMboRemote> resultList) throws RemoteException, MXException
      {
        final String METHOD = "getTemplateNodeInstances";
        LogHelper.debugEntry(LOGGER, CLASS, "getTemplateNodeInstances", null);

        List<TopologyNodeMboRemote> gnInstances = TopologyInstanceHelper
                .getGroupTemplateNodeInstances(templateNode, false);

        LogHelper.debugNote(LOGGER, CLASS, "Found " + gnInstances.size()
                + " instances for group template node "
                + templateNode.getUniqueIDValue(), null);

        for (TopologyNodeMboRemote gnInstance : gnInstances) {
            LogHelper.debugNote(LOGGER, CLASS, "Checking state of instance node "
                    + gnInstance.getUniqueIDValue()
                    + " against the task scope " + taskScope, null);
            if (taskScope == TaskScopeDomain.NEW)
            {
                if(gnInstance.getString(WASMBO.A_PMZHBWTN.INSTANCE_STATE.toString())
                        .equals(TopologyNodeMboRemote.InstanceStates.CREATING.toString()))
                {
                    LogHelper.debugNote(LOGGER, CLASS, "Node is in state CREATING. Adding node to result list.", null);
                    resultList.add(gnInstance);
                }
            }
            else if (taskScope == TaskScopeDomain.SELECTED)
            {
                if (gnInstance.getBoolean(WASMBO.A_PMZHBWTN.IS_SELECTED
                        .toString())) {

                    LogHelper.debugNote(LOGGER, CLASS, "Node is SELECTED. Adding node to result list.", null);
                    resultList.add(gnInstance);
                }

            }
            else if (taskScope == TaskScopeDomain.ALL) {
                LogHelper.debugNote(LOGGER, CLASS, "Scope is ALL. Adding node to result list.", null);
                resultList.add(gnInstance);
            }
            else {
                // Any other scope value, including null, adds nothing for this instance and logs
                // an error.
                LogHelper.errorNote(LOGGER, CLASS, "getTemplateNodeInstances", "Unexpected Task Scope. Programming Error!");
            }
        }

        LogHelper.debugExit(LOGGER, CLASS, "getTemplateNodeInstances", null);
    }

    /**
     * Get the target nodes for the task for a topology mapping.
     *
     * The target node is the variable group node which is effected by the task.
     *
     * @param workOrder The workorder that receives log entries
     * @return The target nodes of the task
     * @throws RemoteException
     * @throws MXException
     */
    public List<TopologyNodeMboRemote> getTargetNodes(LandscapeWorkorderMboRemote workOrder) throws RemoteException, MXException {
        final String METHOD = "getTargetNodes";
        LogHelper.debugEntry(LOGGER, CLASS, "getTargetNodes", "");

        List<TopologyNodeMboRemote> resultList = new LinkedList<TopologyNodeMboRemote>();
        long taskID = this.getUniqueIDValue();

        LogHelper.debugNote(LOGGER, CLASS, "getTargetNodes", "ID: "+taskID);

        TopologyNodeMboRemote targetTopologyNodeMbo = getTargetNodeTemplate(
                workOrder);
        // A missing or ambiguous target node yields an empty list; the workorder already holds the
        // warning.
        if (targetTopologyNodeMbo == null) {
            return resultList;
        }

        LogHelper.debugNote(LOGGER, CLASS, "Target node ID: "+targetTopologyNodeMbo.getUniqueIDValue(), null);
        LogHelper.debugNote(LOGGER, CLASS, "getTargetNodes", "Target node Type is: "+targetTopologyNodeMbo.getClassificationID());
        LogHelper.debugNote(LOGGER, CLASS, "getTargetNodes", "Topology ID is: "+targetTopologyNodeMbo.getLong(WASMBO.A_PMZHBWTN.TOPOLOGY_ID.toString()));

        if (!targetTopologyNodeMbo.getBoolean(
                WASMBO.A_PMZHBWTN.IS_TEMPLATE.toString())) {
            LogHelper.debugNote(LOGGER, CLASS, "Target node is an instance. Adding node to result list.", null);
            resultList.add(targetTopologyNodeMbo);
        }
        else {
            LogHelper.debugNote(LOGGER, CLASS, "Target node is a template. Looking up related instances.", null);
            // Target templates are filtered by the SCOPE attribute, not by the executing scope.
            TaskScopeDomain taskScope = getTargetNodeScope();
            getTemplateNodeInstances(targetTopologyNodeMbo, taskScope, resultList);
        }

        LogHelper.debugExit(LOGGER, CLASS, "getTargetNodes", "");
        return resultList;
    }

    /**
     * Get the scope of the target node. If it is unknown use the default.
     *
     * @return the task scope enumeration
     * @throws MXException
     * @throws RemoteException
     */
    private TaskScopeDomain getTargetNodeScope() throws MXException, RemoteException {

        final String METHOD = "getTargetNodeScope";

        LogHelper.debugNote(LOGGER, CLASS, "getTargetNodeScope", "Determining the target node scope of the task");

        TaskScopeDomain scope = null;
        String scopeString = getString(SCMBO.A_PMZHBSMPLT.SCOPE.toString());

        // SCOPE holds a display value. It is translated through the PMZHBSTSCOPE domain and
        // compared ignoring case, so an internal value such as 'all' still maps to ALL. Any other
        // value falls back to SELECTED with a warning.
        if (getTranslator().toInternalString("PMZHBSTSCOPE", scopeString).equalsIgnoreCase(TaskScopeDomain.ALL.toString())) {
            scope = TaskScopeDomain.ALL;
        }
        else if (getTranslator().toInternalString("PMZHBSTSCOPE", scopeString).equalsIgnoreCase(TaskScopeDomain.NEW.toString())) {
            scope = TaskScopeDomain.NEW;
        }
        else if (getTranslator().toInternalString("PMZHBSTSCOPE", scopeString).equalsIgnoreCase(TaskScopeDomain.SELECTED.toString())) {
            scope = TaskScopeDomain.SELECTED;
        }
        else {
            scope = TaskScopeDomain.SELECTED;
            LogHelper.warnNote(LOGGER, CLASS, "getTargetNodeScope", "Unknown scopestring: " + scopeString + ", using default: " + scope.toString());
        }
        LogHelper.debugNote(LOGGER, CLASS, "getTargetNodeScope", "Scope is:" + scope.toString());
        return scope;
    }

    /**
     * Get the scope of the executing node of the managing task.
     *
     * @return the task scope enumeration
     * @throws MXException
     * @throws RemoteException
     */
    private TaskScopeDomain getExecutingNodeScope() throws MXException, RemoteException {

        final String METHOD = "getExecutingNodeScope";
        LogHelper.debugNote(LOGGER, CLASS, "getExecutingNodeScope", "Determining the executing node scope of the task");

        TaskScopeDomain scope = null;

        // An explicit executing scope takes precedence and is mapped exactly like the target
        // scope.
        if (!isNull(SCMBO.A_PMZHBSMPLT.EXECUTING_SCOPE.toString())) {

            String scopeString = getString(SCMBO.A_PMZHBSMPLT.EXECUTING_SCOPE.toString());

            if (getTranslator().toInternalString("PMZHBSTSCOPE", scopeString).equalsIgnoreCase(TaskScopeDomain.ALL.toString())) {
                scope = TaskScopeDomain.ALL;
            }
            else if (getTranslator().toInternalString("PMZHBSTSCOPE", scopeString).equalsIgnoreCase(TaskScopeDomain.NEW.toString())) {
                scope = TaskScopeDomain.NEW;
            }
            else if (getTranslator().toInternalString("PMZHBSTSCOPE", scopeString).equalsIgnoreCase(TaskScopeDomain.SELECTED.toString())) {
                scope = TaskScopeDomain.SELECTED;
            }
            else {
                scope = TaskScopeDomain.SELECTED;
                LogHelper.warnNote(LOGGER, CLASS, "getExecutingNodeScope", "Unknown scopestring: " + scopeString + ", using default: " + scope.toString());
            }
        }
        else {
            // Without an executing scope, a task whose two node IDs match inherits the target
            // scope; otherwise all instances are used.
            if(this.targetNodeEqualsExecutingNode()) {
                scope = this.getTargetNodeScope();
            }
            else {
                scope = TaskScopeDomain.ALL;
            }
        }
        LogHelper.debugNote(LOGGER, CLASS, "getExecutingNodeScope", "Scope is:" + scope.toString());
        return scope;
    }

    /**
     * Create a job task relation.
     *
     * @param targetJobPlan
     * @param jobTaskSequenceNumber
     * @param predecessorSequenceNumber
     * @throws MXException
     * @throws RemoteException
     */
    private void createJobTaskRelation(JobPlanRemote targetJobPlan,
            int jobTaskSequenceNumber, int predecessorSequenceNumber) throws MXException,
            RemoteException {

        final String METHOD = "createJobTaskRelation";

        LogHelper.debugEntry(LOGGER, CLASS, "createJobTaskRelation", "");

        MboSetRemote jpTaskRelationSet =
                targetJobPlan.getMboSet("JPTASKRELATION");

        // Existing relations are scanned first, so wiring the same (task, predecessor) pair twice
        // leaves one row.
        for(int i = 0; i<jpTaskRelationSet.count(); i++)
        {
            MboRemote jpTaskRelation = jpTaskRelationSet.getMbo(i);
            int jpTaskNo = jpTaskRelation.getInt("JPTASK");
            int predJpTaskNo = jpTaskRelation.getInt("PREDJPTASK");

            if(jpTaskNo == jobTaskSequenceNumber &&
               predJpTaskNo == predecessorSequenceNumber)
            {
                LogHelper.debugNote(LOGGER,
                        CLASS,
                        "A dependency between task " +
                         jobTaskSequenceNumber +" and " +
                         "predecessor task "+predecessorSequenceNumber+
                         " already exists.", null);
                LogHelper.debugExit(LOGGER, CLASS, "createJobTaskRelation", null);
                return;
            }
        }

        LogHelper.debugNote(LOGGER,
                CLASS,
                "createJobTaskRelation",
                "Creating new task relation (from, to): " +
                 jobTaskSequenceNumber + ", " + predecessorSequenceNumber);

        MboRemote jpTaskRelation = jpTaskRelationSet.add();
        jpTaskRelation.setValue("JPTASK", jobTaskSequenceNumber);
        jpTaskRelation.setValue("PREDJPTASK", predecessorSequenceNumber);
        LogHelper.debugNote(LOGGER,
                CLASS,
                METHOD,
                "Depends on SeqNo: " + predecessorSequenceNumber);
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }

    /**
     * Check whether the target node is equal to the executing node.
     *
     * @return true if the target node equals the executing node.
     * @throws RemoteException
     * @throws MXException
     */
    public boolean targetNodeEqualsExecutingNode() throws RemoteException, MXException {

        final String METHOD = "targetNodeEqualsExecutingNode";
        LogHelper.debugEntry(LOGGER, CLASS, "targetNodeEqualsExecutingNode", "");
        long taskID = this.getUniqueIDValue();
        LogHelper.debugNote(LOGGER, CLASS, "targetNodeEqualsExecutingNode", "ID: "+taskID);
        boolean isEqual = false;

        // Compares the task's two stored node ID attributes directly; the related node rows are
        // not loaded.
        long targetNodeID = this.getLong(
                SCMBO.A_PMZHBSMPLT.PMZHBWTNID_TARGET.toString());

        long executingNodeID = this.getLong(
                SCMBO.A_PMZHBSMPLT.PMZHBWTNID_EXECUTING.toString());
        LogHelper.debugNote(LOGGER, CLASS, "targetNodeEqualsExecutingNode", "Target Node ID / Executing Node ID: "+targetNodeID+"/"+executingNodeID);

        isEqual = (targetNodeID == executingNodeID);

        LogHelper.debugExit(LOGGER, CLASS, "targetNodeEqualsExecutingNode", ""+isEqual);
        return isEqual;
    }

    /**
     * Check wether or not the Executing Node and the Target Node are in the same
     * Variable Group.
     *
     * @param workOrder
     * @param topologyHelper
     * @return true if the executing node and the target node are in the same
     * Variable Group Template
     * @throws MXException
     * @throws RemoteException
     */
    public boolean executingAndTargetNodeInSameVariableGroup(
            LandscapeWorkorderMboRemote workOrder, TopologyInstanceHelper topologyHelper)
            throws MXException, RemoteException {
        final String METHOD = "executingAndTargetNodeInSameVariableGroup";
        LogHelper.debugEntry(LOGGER, CLASS, "executingAndTargetNodeInSameVariableGroup", null);

        boolean inSameGroup = false;

        // Both lookups may add workorder warnings and return null; their results are passed to the
        // helper as they are.
        TopologyNodeMboRemote execNode = getExecutingNodeTemplate(workOrder);
        TopologyNodeMboRemote targetNode = getTargetNodeTemplate(workOrder);

        TopologyInstanceHelper.TopologyNodeInfo execNodeInfo = topologyHelper.getTopologyNodeInfo(
                execNode);

        inSameGroup = execNodeInfo.isInSameVariableGroupTemplate(targetNode);

        LogHelper.debugExit(LOGGER, CLASS, "executingAndTargetNodeInSameVariableGroup", "inSameGroup = " + inSameGroup);
        return inSameGroup;
    }

    public boolean canCopyOperationJobPlanTasks()
            throws RemoteException, MXException
    {
        final String METHOD = "canCopyOperationJobPlanTasks";
        LogHelper.debugEntry(LOGGER, CLASS, "canCopyOperationJobPlanTasks", null);

        boolean canCopy = false;

        // Applies the same classification and flow action test as copyOperationJobPlan, to the job
        // plan of the operation: only a plan with neither can have its tasks copied. Example:
        // empty CLASSSTRUCTUREID and empty FLOWACTION give true; either one set gives false.
        TopologyNodeOperationMboSetRemote operationSet =
                (TopologyNodeOperationMboSetRemote)
                    this.getMboSet(SCMBO.R_PMZHBSMPLT.OPERATION.toString());
        TopologyNodeOperationMboRemote operationMBO =
                (TopologyNodeOperationMboRemote)
                    operationSet.getMbo(0);

        // look up the job plan of the operation
        JobPlanSetRemote jobPlanSet =
                (JobPlanSetRemote)
                    operationMBO.getMboSet(
                            WASMBO.R_PMZHBWTNOP.JOBPLAN.toString());
        JobPlanRemote jobPlan =
                (JobPlanRemote)jobPlanSet.getMbo(0);

        String jobPlanClass = jobPlan.getString("CLASSSTRUCTUREID");
        boolean jobPlanIsClassified = !StringUtil.isEmpty(jobPlanClass);
        LogHelper.debugNote(LOGGER, CLASS, "Operation Job Plan CLASSSTRUCTUREID: " + jobPlanClass, null);

        String jobPlanAction = jobPlan.getString("FLOWACTION");
        boolean jobPlanHasAction = !StringUtil.isEmpty(jobPlanAction);
        LogHelper.debugNote(LOGGER, CLASS, "Operation Job Plan FLOWACTION: " + jobPlanAction, null);

        if(!jobPlanIsClassified && !jobPlanHasAction)
        {
            LogHelper.debugNote(LOGGER, CLASS, "Operation Job Plan Tasks will be copied into target Job Plan", null);
            canCopy = true;
        }
        else
        {
            LogHelper.debugNote(LOGGER, CLASS, "Operation Job Plan will be linked as nested Job Plan.", null);
            canCopy = false;
        }

        LogHelper.debugExit(LOGGER, CLASS, "canCopyOperationJobPlanTasks", "canCopy = "+canCopy);
        return canCopy;
    }

}
