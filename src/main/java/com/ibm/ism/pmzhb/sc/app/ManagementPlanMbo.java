package com.ibm.ism.pmzhb.sc.app;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.SUMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.InputContainer;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.sc.fc.ParameterUsage;
import com.ibm.ism.pmzhb.sc.status.ManagementPlanStatusHandler;
import com.ibm.ism.pmzhb.su.mbo.UpdatePackageItemMboRemote;
import com.ibm.ism.pmzhb.was.mbo.DuplicableMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyInstanceHelper;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboSetRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

import psdi.app.jobplan.JobPlanRemote;
import psdi.app.jobplan.JobPlanSetRemote;
import psdi.app.jobplan.JobTaskRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Management Plan of a service definition, service instance or update package item.
 * Its tasks are turned into the job tasks of a generated job plan.
 */

public class ManagementPlanMbo extends StatefulMbo implements ManagementPlanMboRemote, DuplicableMboRemote
{

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp\n"
            + "5724-W78\n"
            + "(C) Copyright Example Corp. 2010\n"
            + "All Rights Reserved\n"
            + "US Government Users Restricted Rights - Use, duplication or\n "
            + "disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    /**
     * Constants for Jobplan
     */
    private static class JOBPLAN_MBO
    {
        /**
         * Table and attribute names of the job plan object, used by getJobPlanToPopulate to find,
         * create and set up the job plan that generateJobPlan fills.
         */
        private static String NAME                  = "JOBPLAN";
        private static String FIELD_JPNUM           = "JPNUM";
        private static String FIELD_DESCRIPTION     = "DESCRIPTION";
        private static String FIELD_ACTIVE          = "ACTIVE";
        private static String FIELD_JOBPLANID       = "JOBPLANID";
        private static String FIELD_FLOWCONTROLLED  = "FLOWCONTROLLED";
        private static String FIELD_TEMPLATETYPE    = "TEMPLATETYPE";
        /**
         * Upper bound for the copied plan description: getJobPlanToPopulate keeps only the first
         * 100 characters, so a 130-character plan description becomes a 100-character job plan
         * description, while an 80-character one is copied whole.
         */
        private static int   DESCRIPTION_LENGTH = 100;
    }

    /**
     * Class and logger name passed to every LogHelper call in this class, so all entry, exit,
     * debug and warning notes land under the same logger.
     */
    private static final Class CLASS = ManagementPlanMbo.class;

    private static final String LOGGER = "maximo.application.pmzhb";

    static final long serialVersionUID = 2616524468203330782L;

    /**
     * The name of the relationship to the generated job tasks is saved here. It is 
     * generated dynamically. This is useful for being able to find out which tasks
     * correspond to management plan tasks a posteriori.
     */
    private String generatedJobTasksRelationName = null;

    /**
     * Flag that indicates whether it is possible to create the job plan as duplicate of management plan (and to add job tasks as duplicates of their corresponding operation job plans)
     */
    private boolean canCopyOperationJobPlanTasks = false;
    
    /**
     * Constructor.
     * 
     * @param ms
     * @throws RemoteException
     */
    public ManagementPlanMbo(MboSet ms) throws RemoteException
    {
        super(ms);
    }

    @Override
    public void init() throws MXException
    {
        // The framework initialization runs first; only after it are isNew() and the internal
        // status read to decide whether the listed fields get locked.
        super.init();

        // Attributes that describe the plan's identity, workflow names, template job plan number
        // and initial/upgrade flags; these are the fields locked below once the plan has left the
        // design phase.
        String readOnlyFieldNames[] = { SCMBO.A_PMZHBSMPLN.DESCRIPTION.toString(),
                SCMBO.A_PMZHBSMPLN.DESCRIPTION_LONGDESCRIPTION.toString(),
                SCMBO.A_PMZHBSMPLN.MPNUM.toString(),
                SCMBO.A_PMZHBSMPLN.NAME.toString(),
                SCMBO.A_PMZHBSMPLN.PRE_SUBWORKFLOW_NAME.toString(),
                SCMBO.A_PMZHBSMPLN.PROCESSNAME.toString(),
                SCMBO.A_PMZHBSMPLN.SUBWORKFLOW_NAME.toString(),
                SCMBO.A_PMZHBSMPLN.APPR_ACCEPT_SUBWF_NAME.toString(),
                SCMBO.A_PMZHBSMPLN.APPR_DECLINE_SUBWF_NAME.toString(),
                SCMBO.A_PMZHBSMPLN.PRE_APPR_SUBWF_NAME.toString(),
                SCMBO.A_PMZHBSMPLN.JPNUM.toString(),
                SCMBO.A_PMZHBSMPLN.IS_INITIAL.toString(), SCMBO.A_PMZHBSMPLN.IS_UPGRADE.toString() };

        // Management Plan is read only except in design time
        try
        {
            // A new plan is always editable; an existing one is locked unless its internal status
            // equals DESIGN ignoring case, so a plan loaded in APPROVED status shows all listed
            // fields read-only. If the status lookup throws RemoteException the trace is printed
            // and no field is locked.
            if (!isNew() && !(getInternalStatus().equalsIgnoreCase("DESIGN")))
            {
                setFieldFlag(readOnlyFieldNames, MboConstants.READONLY, true);
            }
        } catch (RemoteException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the Management Plan
     */
    @Override
    public void delete(long accessModifier) throws MXException, RemoteException
    {
        // Children are removed before the plan itself: status history, then tasks, then topology
        // requirements, each with the caller's access modifier, and super.delete runs last.
        final String METHOD = "delete";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

        //delete status history
        Vector statusHistory = getMboDataSet(SCMBO.R_PMZHBSMPLN.MANAGEMENTPLANSTATUS.toString());
        // Each status history record of the plan is deleted one by one through its own delete, so
        // any delete logic of the child record runs too.
        Iterator iter = statusHistory.iterator();
        while (iter.hasNext())
        {
            MboRemote element = (MboRemote) iter.next();
            element.delete(accessModifier);
        }

        //delete tasks
        Vector tasks = getMboDataSet(SCMBO.R_PMZHBSMPLN.TASKS.toString());
        // Tasks are deleted through their own delete, so whatever a task removes with itself (for
        // example its mappings or dependencies) is handled by the task class.
        for (Iterator<MboRemote> iterator = tasks.iterator(); iterator.hasNext();)
        {
            MboRemote mboElement = iterator.next();
            mboElement.delete(accessModifier);
        }

        // Topology requirements are the third child relationship removed before the plan record.
        Vector topologyRequirements = getMboDataSet(SCMBO.R_PMZHBSMPLN.TOPOLOGY_REQUIREMENTS.toString());
        for (Iterator<MboRemote> iterator = topologyRequirements.iterator(); iterator.hasNext();)
        {
            MboRemote mboElement = iterator.next();
            mboElement.delete(accessModifier);
        }

        // The plan record is deleted only after all three child relationships have been walked.
        super.delete(accessModifier);
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");

    }

    /**
     * Duplicate
     */
    public MboRemote duplicate() throws MXException, RemoteException
    {
        // The no-argument variant only calls the framework copy(); the explicit requirement, task
        // and dependency copying is done by the overload that takes a target set.
        return copy();
    }

    /**
     * Duplicates the MBO and all children,
     * If the original plan is approved, the duplicate will be approved as well 
     */
    public MboRemote duplicate(MboSetRemote targetMboSet) throws MXException, RemoteException
    {
        //
        // 1.) make a copy of this and all mos which have this as owner.
        //        
        MboRemote newMbo = null;
        // This plan is passed as a DuplicableMboRemote; its skipCopyField below excludes keys, the
        // owner link, owner type, status, status date, site and organization from the attributes
        // copied into the new record.
        newMbo = MboHelper.duplicateMbo(this, targetMboSet);
        // STATUS is in the skip list, so status does not travel with the copy: only an APPROVED
        // source moves its copy to APPROVED, and a source in any other status leaves the copy in
        // whatever status it got on creation.
        String originalStatus = this.getInternalStatus();
        if (originalStatus.equalsIgnoreCase("APPROVED".toString()))
        {
            ((ManagementPlanMboRemote)newMbo).changeMaxStatus("APPROVED".toString(), null, null);
        }
        //
        // 2.) make a copy of the topology requirement tree
        //
        MboSetRemote targetTopologyRequirementsSet = newMbo
                .getMboSet(SCMBO.R_PMZHBSMPLN.TOPOLOGY_REQUIREMENTS.toString());
        // Requirement copies are added to the new plan's requirement relationship, then re-pointed
        // below to the new plan's ID.
        MboSetRemote sourceTopologyRequirementsSet = this.getMboSet(SCMBO.R_PMZHBSMPLN.TOPOLOGY_REQUIREMENTS.toString());
        // The new plan's ID is read once and written into every copied requirement, task and
        // dependency so they reference the copy rather than the source plan.
        long managementPlanID = newMbo.getInt(SCMBO.A_PMZHBSMPLN.PMZHBSMPLNID.toString());
        // Each topology requirement of the source is duplicated on its own; the copies carry the
        // source node references unchanged and only their plan ID is replaced.
        int topologyRequirementCount = sourceTopologyRequirementsSet.count();
        for (int topologyRequirementNo = 0; topologyRequirementNo < topologyRequirementCount; topologyRequirementNo++)
        {
            MboRemote sourceTopologyRequirementMbo = sourceTopologyRequirementsSet.getMbo(topologyRequirementNo);
            MboRemote newTopologyRequirementMbo = MboHelper.duplicateMbo((DuplicableMboRemote)sourceTopologyRequirementMbo, targetTopologyRequirementsSet);
            newTopologyRequirementMbo.setValue(SCMBO.A_PMZHBSMPTR.PMZHBSMPLNID.toString(), managementPlanID);
        }
        //
        // 3.) generate task copies and a mapping from the original task-ids to the copy-tasks 
        //
        Map<Long, MboRemote> oldTaskToNewTaskMapping = new Hashtable<Long, MboRemote>();  

        // Tasks are copied in a first pass that builds a map from source task ID to copied task,
        // because the dependency rows refer to task IDs and the copies get new IDs.
        MboSetRemote newTaskSet = newMbo.getMboSet(SCMBO.R_PMZHBSMPLN.TASKS.toString());
        MboSetRemote taskSet = this.getMboSet(SCMBO.R_PMZHBSMPLN.TASKS.toString());
        int taskCount = taskSet.count();
        for (int taskNo = 0; taskNo < taskCount; taskNo++)
        {
            MboRemote taskMbo = taskSet.getMbo(taskNo);
            MboRemote newTaskMbo = MboHelper.duplicateMbo((DuplicableMboRemote)taskMbo, newTaskSet);
            newTaskMbo.setValue(SCMBO.A_PMZHBSMPLT.PMZHBSMPLNID.toString(), managementPlanID);
            ((ManagementPlanTaskMboRemote)newTaskMbo).copyParameterMappings((ManagementPlanTaskMboRemote)taskMbo);
            // The source task ID is the map key; the second pass looks up both ends of each
            // dependency by it.
            long oldTaskID = taskMbo.getInt(SCMBO.A_PMZHBSMPLT.PMZHBSMPLTID.toString());
            oldTaskToNewTaskMapping.put(oldTaskID, newTaskMbo);
        }
        //
        // 4.) generate task dependency links for the task copies 
        //
        for (int taskNo = 0; taskNo < taskCount; taskNo++)
        {
            // Dependencies are created in a second pass because a task may depend on a task that
            // comes later in the set and was not yet copied during the first pass. Example: source
            // task 10 depends on 11; copies get IDs 20 and 21; the new row has source 20 and
            // target 21.
            MboRemote oldTaskMbo = taskSet.getMbo(taskNo);
            long oldTaskID = oldTaskMbo.getInt(SCMBO.A_PMZHBSMPLT.PMZHBSMPLTID.toString());
            MboRemote newTaskMbo = oldTaskToNewTaskMapping.get(oldTaskID);
            long newTaskID = newTaskMbo.getInt(SCMBO.A_PMZHBSMPLT.PMZHBSMPLTID.toString());
            MboSetRemote newTaskDependsOnSet = newTaskMbo.getMboSet(SCMBO.R_PMZHBSMPLT.DEPENDSON.toString());
            MboSetRemote oldTaskDependsOnSet = oldTaskMbo.getMboSet(SCMBO.R_PMZHBSMPLT.DEPENDSON.toString());
            int dependencyCount = oldTaskDependsOnSet.count();
            for (int dependencyNo = 0; dependencyNo < dependencyCount; dependencyNo++)
            {
                // Every dependency row of the source task yields one new row on the copied task,
                // with the same plan ID as the copy.
                MboRemote dependencyMbo = oldTaskDependsOnSet.getMbo(dependencyNo);
                long oldTargetTaskID = dependencyMbo.getInt(SCMBO.A_PMZHBSMPTD.PMZHBSMPLTID_TARGET.toString());
                // The lookup relies on every dependency target being a task of this same plan,
                // since only this plan's tasks are in the map.
                MboRemote newTargetTask = oldTaskToNewTaskMapping.get(oldTargetTaskID);
                long newTargetTaskID = newTargetTask.getLong(SCMBO.A_PMZHBSMPLT.PMZHBSMPLTID.toString());
                // The new dependency is added through the copied task's DEPENDSON relationship and
                // then given plan ID, source task and target task explicitly.
                MboRemote newDependency = newTaskDependsOnSet.add();
                newDependency.setValue(SCMBO.A_PMZHBSMPTD.MANAGEMENT_PLAN_ID.toString(), managementPlanID);
                newDependency.setValue(SCMBO.A_PMZHBSMPTD.PMZHBSMPLTID_SOURCE.toString(), newTaskID);
                newDependency.setValue(SCMBO.A_PMZHBSMPTD.PMZHBSMPLTID_TARGET.toString(), newTargetTaskID);
            }
        }        
        return newMbo;
    }

    /**
     * Adds the Management Plan; sets its owner and its initial status
     */
    @Override
    public void add() throws MXException, RemoteException
    {
        final String METHOD = "add";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
        // Framework defaults are applied by super.add() first; the owner link and status set below
        // override them.
        super.add();
        // set owner
        if (this.getOwner() instanceof ServiceDefinitionMboRemote)
        {
            // The owner's key goes into the shared column SERVICEDEFINITIONORINSTANCEID and
            // OWNERTYPE records which kind of owner it is;
            // getTopologyFromServiceDefinitionOrServiceInstance later branches on that code. The
            // three owner checks are independent ifs, so an owner of none of these kinds leaves
            // both columns unset.
            setValue("SERVICEDEFINITIONORINSTANCEID", this.getOwner().getLong("PMZHBSSVCDID"));
            setValue("OWNERTYPE", "D");
        }
        if (this.getOwner() instanceof ServiceInstanceMboRemote)
        {
            // Plans owned by a service instance also get the process name PMZHBSIMOD preset.
            setValue("SERVICEDEFINITIONORINSTANCEID", this.getOwner().getLong("PMZHBSSVCIID"));
            setValue("OWNERTYPE", "I");
            setValue(SCMBO.A_PMZHBSMPLN.PROCESSNAME.toString(), "PMZHBSIMOD");
        }
        if (this.getOwner() instanceof UpdatePackageItemMboRemote)
        {
            // Update package item owners are recorded with type U and get the same preset process
            // name as service instance owners.
            setValue("SERVICEDEFINITIONORINSTANCEID", this.getOwner().getLong(SUMBO.A_PMZHBUPKGITEM.PMZHBUPKGITEMID.toString()));
            setValue("OWNERTYPE", "U");
            setValue(SCMBO.A_PMZHBSMPLN.PROCESSNAME.toString(), "PMZHBSIMOD"); //$NON-NLS-1$
        }
        // set initial status
        String externalStatus = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue(
                ManagementPlanStatusHandler.MANAGEMENT_PLAN_STATES, "NOTSET", this);
        // STATUS is first set to the external value of the internal NOTSET synonym, so the status
        // change to DESIGN that follows starts from a defined value rather than an empty one.
        setValue(SCMBO.A_PMZHBSMPLN.STATUS.toString(), externalStatus);
        // Every new plan starts in DESIGN, which is the only status in which init() leaves the
        // plan fields editable.
        changeMaxStatus("DESIGN", null, null);
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }

    /**
     * Returns the set of status change history
     */
    protected MboSetRemote getStatusHistory() throws MXException, RemoteException
    {
        // Status history relationship; the same relationship's records are deleted first in
        // delete().
        return getMboSet(SCMBO.R_PMZHBSMPLN.MANAGEMENTPLANSTATUS.toString());
    }

    /**
     * Returns a custom status handler
     */
    protected StatusHandler getStatusHandler()
    {
        // A new ManagementPlanStatusHandler bound to this plan is created on each call, so it
        // holds no state between calls.
        return new ManagementPlanStatusHandler(this);
    }

    /**
     * Name of the status value list
     */
    public String getStatusListName()
    {
        // Value list that holds the allowed plan status values;
        // ManagementPlanStatusHandler.MANAGEMENT_PLAN_STATES is the domain used for the initial
        // NOTSET value in add().
        return "PMZHBSMPSTATUS";
    }

    /**
     * Names of attributes that are skipped when the Management Plan is duplicated
     */
    private static Set<String> skipCopyFieldNames = null;
    static
    {
        // Names are stored in upper case because skipCopyField upper-cases each attribute name
        // before the lookup. The plan's own ID, owner link, owner type, status, status date, site
        // and organization are left out of copies; duplicate() then sets status itself.
        skipCopyFieldNames = new HashSet<String>();
        skipCopyFieldNames.add(SCMBO.A_PMZHBSMPLN.PMZHBSMPLNID.toString());
        skipCopyFieldNames.add(SCMBO.A_PMZHBSMPLN.SERVICEDEFINITIONORINSTANCEID.toString());
        skipCopyFieldNames.add(SCMBO.A_PMZHBSMPLN.OWNERTYPE.toString());
        skipCopyFieldNames.add(SCMBO.A_PMZHBSMPLN.STATUS.toString());
        skipCopyFieldNames.add(SCMBO.A_PMZHBSMPLN.STATUSDATE.toString());
        skipCopyFieldNames.add("SITEID");
        skipCopyFieldNames.add("ORGID");
    }
    
    /**
     * @see com.ibm.ism.pmzhb.was.mbo.DuplicableMboRemote#skipCopyField(psdi.mbo.MboValueInfo)
     */
    public boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException
    {
        // An attribute is skipped when its upper-cased name is in the list or when it is a key
        // attribute; for example an attribute reported as "status" matches STATUS and is skipped,
        // and every key attribute is skipped even if unlisted.
        if (skipCopyFieldNames.contains(mvi.getAttributeName().toUpperCase()) || mvi.isKey())
            return true;
        else
            return false;
    }

    /**
     * @see com.ibm.ism.pmzhb.was.mbo.DuplicableMboRemote#getMboValuesInfoVector()
     */
    public java.util.Vector<MboValueInfo> getMboValuesInfoVector() throws RemoteException, MXException
    {
        // Collects every attribute description of this object's set into a new Vector, in the
        // order the enumeration yields them.
        Vector<MboValueInfo> mboValueInfo = new Vector<MboValueInfo>();
        Enumeration<MboValueInfo> attributes = this.getMboSetInfo().getMboValuesInfo();
        while (attributes.hasMoreElements())
        {
            MboValueInfo attribute = attributes.nextElement();
            mboValueInfo.add(attribute);
        }
        return mboValueInfo;
    }

    /**
     * Checks whether for the Management Plan nodes must be allocated
     */
    public boolean needsTopologyNodeAllocation() throws MXException, RemoteException
    {
        final String METHOD = "needsTopologyNodeAllocation";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
        // The filter is applied with setWhere and reset on the set returned for the
        // TOPOLOGY_REQUIREMENTS relationship; needsTopologyNodeSelection sets its own filter on
        // the same relationship before counting.
        MboSetRemote topologyRequirementsSet = getMboSet(SCMBO.R_PMZHBSMPLN.TOPOLOGY_REQUIREMENTS.toString());
        boolean needsAllocation = false;
        if (topologyRequirementsSet != null)
        {
            // REQUIRED_INSTANCE_STATE holds an external value, so the subquery maps the internal
            // value CREATION through the synonym domain PMZHBSMPTRTY to every external value that
            // stands for it.
            String whereForAllocationStateSelection = SCMBO.A_PMZHBSMPTR.REQUIRED_INSTANCE_STATE.toString()
                    + " = (SELECT VALUE FROM SYNONYMDOMAIN where DOMAINID='PMZHBSMPTRTY' AND MAXVALUE='" + RequiredInstanceState.CREATION
                    + "')";
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "Where Statement for requirements selection: "
                    + whereForAllocationStateSelection);
            // reset() requeries the set with the new where clause so that count() below reflects
            // only matching requirements.
            topologyRequirementsSet.setWhere(whereForAllocationStateSelection);
            topologyRequirementsSet.reset();
            int requirementCount = topologyRequirementsSet.count();
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "Number of found requirements: " + requirementCount);
            // One matching requirement is enough for the plan to need node allocation; zero gives
            // false.
            needsAllocation = requirementCount > 0;
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "needsAllocation: " + needsAllocation);
        }
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
        return needsAllocation;
    }

    /**
     * Checks whether any task of the Management Plan has GUI parameter mappings
     */
    public boolean needsGUIParameterInput() throws MXException, RemoteException
    {
        final String METHOD = "needsGUIParameterInput";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
        long planID = getUniqueIDValue();
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Management Plan ID: " + planID);
        boolean needsGUIInput = false;
        // Counts the parameter mappings of all tasks of this plan whose usage is GUI or GUI_PWD;
        // the subquery selects this plan's task IDs by its numeric unique ID, which is
        // concatenated directly into the clause.
        String mappingWhereClause = SCMBO.A_PMZHBSMTPM.PMZHBSMPLTID.toString() + " IN (SELECT "
                + SCMBO.A_PMZHBSMPLT.PMZHBSMPLTID.toString() + " FROM " + SCMBO.PMZHBSMPLT.PMZHBSMPLT.toString() + " WHERE "
                + SCMBO.A_PMZHBSMPLT.PMZHBSMPLNID + " = " + planID + ")" + " AND ("
                + SCMBO.A_PMZHBSMTPM.USAGE.toString() + " = '" + ParameterUsage.GUI.toString() + "' OR "
                + SCMBO.A_PMZHBSMTPM.USAGE.toString() + " = '" + ParameterUsage.GUI_PWD.toString() + "')";
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Where Clause for checking for GUI Mappings: " + mappingWhereClause);
        // A named temporary set over the mapping table is used, so the count spans every task of
        // the plan in one query instead of walking each task.
        MboSetRemote guiMappingsOfAllTasksSet = getMboSet("__TEMP_GUI_MAPPINGS", SCMBO.PMZHBSMTPM.PMZHBSMTPM.toString(),
                mappingWhereClause);
        if (guiMappingsOfAllTasksSet != null)
        {
            int guiMappingCount = guiMappingsOfAllTasksSet.count();
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "GUI Mappings: " + guiMappingCount);
            // Any single GUI or GUI_PWD mapping on any task makes the result true.
            needsGUIInput = guiMappingCount > 0;
        }
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "" + needsGUIInput);
        return needsGUIInput;
    }

    /**
     * Checks whether the target node must be selected
     */
    public boolean needsTopologyNodeSelection() throws MXException, RemoteException
    {
        final String METHOD = "needsTopologyNodeSelection";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
        MboSetRemote topologyRequirementsSet = getMboSet(SCMBO.R_PMZHBSMPLN.TOPOLOGY_REQUIREMENTS.toString());
        boolean needsNodeSelection = false;
        if (topologyRequirementsSet != null)
        {
            // Matches requirements whose required state is SELFORMOD or SELFORDEL through the same
            // synonym domain lookup as needsTopologyNodeAllocation.
            String whereForSelectedStateSelection = SCMBO.A_PMZHBSMPTR.REQUIRED_INSTANCE_STATE.toString()
                    + " IN (SELECT VALUE FROM SYNONYMDOMAIN where DOMAINID='PMZHBSMPTRTY' AND (MAXVALUE='"
                    + RequiredInstanceState.SELFORMOD + "' OR MAXVALUE='" + RequiredInstanceState.SELFORDEL + "'))";
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "Where Statement for requirements selection: "
                    + whereForSelectedStateSelection);
            topologyRequirementsSet.setWhere(whereForSelectedStateSelection);
            topologyRequirementsSet.reset();
            int requirementCount = topologyRequirementsSet.count();
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "Number of found requirements: " + requirementCount);
            needsNodeSelection = requirementCount > 0;
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "needsAllocation: " + needsNodeSelection);
        }
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
        return needsNodeSelection;
    }

    /**
     * After a WFL operation which is linked to this management plan has been executed,
     * This method is invoked in order to give the data generated by the job task execution
     * to the next job task, i.e. it passes the output data of one generated job task to the
     * input data of the next generated job task if there are output to input mappings between
     * them.
     */
    public void afterOperationExecution(LandscapeWorkorderMboRemote workOrder, long jobPlanID, long jobTaskSeqNo, String wonum,
            String siteid) throws MXException, RemoteException
    {
        final String METHOD = "afterOperationExecution";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
        // Finds the generated job task record of the operation that just ran: its JPNUM must be
        // the job plan's number and its job task must be the task of that plan with JPTASK equal
        // to jobTaskSeqNo. Example: job plan 500 and sequence 30 select the record linked to task
        // 30 of plan 500.
        String generatedTasksWhereClause = SCMBO.A_PMZHBSGJT.JPNUM.toString() + " IN (SELECT JPNUM FROM JOBPLAN WHERE JOBPLANID = "
                + jobPlanID + ")" + " AND " + SCMBO.A_PMZHBSGJT.JOBTASKID.toString()
                + " IN (SELECT JOBTASKID FROM JOBTASK WHERE JOBPLANID = " + jobPlanID + " AND JPTASK = " + jobTaskSeqNo + ")";
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "WHERE Clause for finding generated task: " + generatedTasksWhereClause);
        // The set name __GENERATEDTASKS is the same one used by beforeOperationExecution.
        GeneratedJobTaskMboSetRemote generatedTaskSet = (GeneratedJobTaskMboSetRemote) getMboSet("__GENERATEDTASKS",
                SCMBO.PMZHBSGJT.PMZHBSGJT.toString(), generatedTasksWhereClause);

        if (generatedTaskSet != null && generatedTaskSet.count() != 0)
        {
            int generatedTaskCount = generatedTaskSet.count();
            // Only the first record is processed; more than one match is logged as a warning and
            // the others are ignored.
            if (generatedTaskCount != 1)
            {
                LogHelper.warnNote(LOGGER, CLASS, METHOD,
                        "Found more then one generated task (taking the first, ignoring the rest): " + generatedTaskCount);
            }
            GeneratedJobTaskMboRemote generatedTask = (GeneratedJobTaskMboRemote) generatedTaskSet.getMbo(0);

            // Executing and target node ids are read back from the input container entries
            // $$NODE_ID and $$TARGET_NODE_ID of this job task sequence, which fillInputContainer
            // writes before execution.
            String execNodeIdStr = workOrder.getInputContainer().getValue(jobTaskSeqNo, "$$NODE_ID");
            String affectedNodeIdStr= workOrder.getInputContainer().getValue(jobTaskSeqNo, "$$TARGET_NODE_ID");
            long execNodeId = 0L;
            long affectedNodeId = 0L;
            try
            {
                // A missing or non-numeric entry makes the parse throw; the trace is printed and
                // the ids not yet parsed stay 0. Both parses share one try, so a failure on the
                // first leaves both ids at 0.
                execNodeId =  new Long(execNodeIdStr).longValue();
                affectedNodeId = new Long(affectedNodeIdStr).longValue();
            }
            catch (Throwable t)
            {
                t.printStackTrace();
            }
            
            // Gathers the job task sequences that came from the same plan task for the same node
            // pair; the output mappings receive all of them rather than just the current sequence.
            long[] generatedTaskSequences = findAllGeneratedJobTaskSequences(generatedTask, jobPlanID, jobTaskSeqNo, execNodeId, affectedNodeId);
            // The bind variable :PMZHBSMPLTID is resolved against generatedTask, the owner of the
            // set, so only the output mappings of the plan task this job task was generated from
            // are selected.
            String outputMappingWhereClause = SCMBO.A_PMZHBSMTOM.PMZHBSMPLTID.toString() + " = " + ":"
                    + SCMBO.A_PMZHBSGJT.PMZHBSMPLTID.toString();
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "WHERE Clause for finding output mappings: " + outputMappingWhereClause);
            MgmtPlanTaskOutputMappingMboSetRemote outputMappingSet = (MgmtPlanTaskOutputMappingMboSetRemote) generatedTask
                    .getMboSet("__OUTPUT_MAPPINGS", SCMBO.PMZHBSMTOM.PMZHBSMTOM.toString(), outputMappingWhereClause);
            if (outputMappingSet != null && outputMappingSet.count() != 0)
            {
                int mappingCount = outputMappingSet.count();
                for (int mappingNo = 0; mappingNo < mappingCount; mappingNo++)
                {
                    MgmtPlanTaskOutputMappingMboRemote outputMapping = (MgmtPlanTaskOutputMappingMboRemote) outputMappingSet
                            .getMbo(mappingNo);
                   // Each output mapping copies the produced values itself, given the sequence
                   // list, the generated task and the work order.
                   outputMapping.copyOutput(generatedTaskSequences, generatedTask, workOrder);
                }
            } else
            {
                LogHelper.debugNote(LOGGER, CLASS, METHOD, "No output mappings => nothing to do");
            }
            // MANAGED_TO_NODE gives the node the operation acted on; only its first record is
            // notified, with the operation ID and whether the operation counts as successful.
            TopologyNodeMboSetRemote targetNodeSet = (TopologyNodeMboSetRemote) generatedTask
                    .getMboSet(SCMBO.R_PMZHBSGJT.MANAGED_TO_NODE.toString());
            if (targetNodeSet != null && targetNodeSet.count() != 0)
            {
                TopologyNodeMboRemote targetNode = (TopologyNodeMboRemote) targetNodeSet.getMbo(0);
                long operationID = generatedTask.getLong(SCMBO.A_PMZHBSGJT.PMZHBWTNOPID.toString());
                // Success is decided by operationWasSuccessfull from the work order's workflow
                // status and its input container.
                boolean success = operationWasSuccessfull(workOrder);
                targetNode.postOperationNotification(operationID, success);
                LogHelper.debugNote(LOGGER, CLASS, METHOD, "Target Topology Node notified");
            } else
            {
                LogHelper.warnNote(LOGGER, CLASS, METHOD, "No target node linked to the operation! No node will be notified.");
            }
        } else
        {
            LogHelper.warnNote(LOGGER, CLASS, METHOD, "no generated tasks found for completed operation");
        }
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");

    }


    private boolean operationWasSuccessfull(LandscapeWorkorderMboRemote workOrder) throws RemoteException, MXException
    {
        final String METHOD = "operationWasSuccessfull";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
        boolean success = true;
        // The external workflow status is translated to its internal value through domain
        // PMZHBCWFSTATUS; only CANCELREQ marks the operation as failed, and every other status
        // counts as success without looking further.
        String wfintstatus = workOrder.getString(WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString());
        String internalWfintstatus = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("PMZHBCWFSTATUS",
                wfintstatus, workOrder);
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "LSWO wfintstatus:" + wfintstatus + ":internalState:" + internalWfintstatus);
        // Outcomes: CANCELREQ with an input container entry isCompensationSupported=Y gives true;
        // CANCELREQ without such an entry gives false; any other internal status gives true.
        if ("CANCELREQ".equals(internalWfintstatus))
        {
            success = false;
        }

        // A failed operation is re-checked against the work order input container; an empty or
        // absent container keeps the result false.
        if (!success)
        {
            /*filter the workorder input container for the entry
             *isCompensationSupported='Y'
             * - if there is an entry, the operation counts as successful.
             */
            MboSetRemote icSet = workOrder.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWINPUTCONTREL.toString());
            if (icSet != null && icSet.count() > 0)
            {

                final String INDIKATOR_KEY="isCompensationSupported";
                final String INDIKATOR_VALUE="Y";
                // The filter needs both NAME equal to isCompensationSupported and ALNVALUE equal
                // to Y; an entry with value N does not match.
                String whereClause = new StringBuilder()
                    .append(WASMBO.A_PMZHBCINPUTCONTAINER.NAME.toString()).append(" ='").append(INDIKATOR_KEY).append("' and ")
                    .append(WASMBO.A_PMZHBCINPUTCONTAINER.ALNVALUE.toString()).append(" ='").append(INDIKATOR_VALUE).append("'").toString();

                LogHelper.debugNote(LOGGER, CLASS, METHOD, "filter with the following whereClause:"+whereClause);
                
                // setWhere plus reset requeries the input container relationship set, so the count
                // below only covers the matching entries.
                icSet.setWhere(whereClause);
                icSet.reset();
                //do checks on the filter
                int numOfContEntries = icSet == null?0:icSet.count();
                LogHelper.debugNote(LOGGER, CLASS, METHOD, "number of container entries found:"+numOfContEntries);
                // At least one matching entry turns the failure back into success.
                if(numOfContEntries>0)
                    success = true;
            }           
        }
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "Successful:"+success);
        return success;
    }

    /**
     * Before a WFL operation which is linked to this management plan is executed,
     * this method is invoked in order to give the data from a previous job task
     * execution to the next job task, i.e. it passes the output data of one 
     * generated job task to the input data of the next generated job task if there 
     * are output to input mappings between them.
     */
    public void beforeOperationExecution(LandscapeWorkorderMboRemote workorder, long jobPlanID, long jobTaskSeqNo, String wonum,
            String siteid) throws MXException, RemoteException
    {
        final String METHOD = "beforeOperationExecution";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
        // Same lookup as in afterOperationExecution: the generated record for the job task with
        // JPTASK equal to jobTaskSeqNo in the given job plan.
        String generatedTasksWhereClause = SCMBO.A_PMZHBSGJT.JPNUM.toString() + " IN (SELECT JPNUM FROM JOBPLAN WHERE JOBPLANID = "
                + jobPlanID + ")" + " AND " + SCMBO.A_PMZHBSGJT.JOBTASKID.toString()
                + " IN (SELECT JOBTASKID FROM JOBTASK WHERE JOBPLANID = " + jobPlanID + " AND JPTASK = " + jobTaskSeqNo + ")";
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "WHERE Clause for finding generated task: " + generatedTasksWhereClause);
        GeneratedJobTaskMboSetRemote generatedTaskSet = (GeneratedJobTaskMboSetRemote) getMboSet("__GENERATEDTASKS",
                SCMBO.PMZHBSGJT.PMZHBSGJT.toString(), generatedTasksWhereClause);

        if (generatedTaskSet != null && generatedTaskSet.count() != 0)
        {
            int generatedTaskCount = generatedTaskSet.count();
            if (generatedTaskCount != 1)
            {
                LogHelper.warnNote(LOGGER, CLASS, METHOD,
                        "Found more then one generated task (taking the first, ignoring the rest): " + generatedTaskCount);
            }
            GeneratedJobTaskMboRemote generatedTask = (GeneratedJobTaskMboRemote) generatedTaskSet.getMbo(0);
            
                      
            // Node ids come from the input container values written by fillInputContainer; a
            // missing or non-numeric value leaves the ids at 0, as in afterOperationExecution.
            String execNodeIdStr = workorder.getInputContainer().getValue(jobTaskSeqNo, "$$NODE_ID");
            String affectedNodeIdStr= workorder.getInputContainer().getValue(jobTaskSeqNo, "$$TARGET_NODE_ID");
            long execNodeId = 0L;
            long affectedNodeId = 0L;
            try
            {
                execNodeId =  new Long(execNodeIdStr).longValue();
                affectedNodeId = new Long(affectedNodeIdStr).longValue();
            }
            catch (Throwable t)
            {
                t.printStackTrace();
            }
            // Sequence list whose first element is the current job task; input mappings resolve
            // against all listed sequences.
            long[] generatedTaskSequences = findAllGeneratedJobTaskSequences(generatedTask, jobPlanID, jobTaskSeqNo, execNodeId, affectedNodeId);
            // Selects this plan task's mappings whose usage is EXPRESSION, GUI, GUI_PWD or
            // REQUEST; CONSTANT mappings are not selected here because fillInputContainer resolves
            // them before execution.
            String inputMappingWhereClause = SCMBO.A_PMZHBSMTOM.PMZHBSMPLTID.toString() + " = " + ":"
                    + SCMBO.A_PMZHBSGJT.PMZHBSMPLTID.toString() + " AND (" + "USAGE = '" + ParameterUsage.EXPRESSION.toString()
                    + "'" 
                    + " OR " + SCMBO.A_PMZHBSMTPM.USAGE.toString() + " = '" + ParameterUsage.GUI.toString() + "'" 
                    + " OR " + SCMBO.A_PMZHBSMTPM.USAGE.toString() + " = '" + ParameterUsage.GUI_PWD.toString() + "'"
                    + " OR " + SCMBO.A_PMZHBSMTPM.USAGE.toString() + " = '" + ParameterUsage.REQUEST.toString() + "'"
                    + ")";
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "WHERE Clause for finding input mappings: " + inputMappingWhereClause);
            MgmtPlanTaskParameterMappingMboSetRemote inputMappingSet = (MgmtPlanTaskParameterMappingMboSetRemote) generatedTask
                    .getMboSet("__OUTPUT_MAPPINGS", SCMBO.PMZHBSMTPM.PMZHBSMTPM.toString(), inputMappingWhereClause);
            if (inputMappingSet != null && inputMappingSet.count() != 0)
            {
                int mappingCount = inputMappingSet.count();
                for (int mappingNo = 0; mappingNo < mappingCount; mappingNo++)
                {
                    MgmtPlanTaskParameterMappingMboRemote inputMapping = (MgmtPlanTaskParameterMappingMboRemote) inputMappingSet
                            .getMbo(mappingNo);
                    // Each input mapping resolves its own value into the work order, given the
                    // sequences, the generated task, the work order number and site.
                    inputMapping.resolve(generatedTaskSequences, generatedTask, workorder,wonum, siteid);
                }
            } else
            {
                LogHelper.debugNote(LOGGER, CLASS, METHOD, "No input mappings => nothing to do");
            }
            // The target node is notified before execution with only the operation ID; the success
            // flag is sent only by the post-operation notification in afterOperationExecution.
            TopologyNodeMboSetRemote targetNodeSet = (TopologyNodeMboSetRemote) generatedTask
                    .getMboSet(SCMBO.R_PMZHBSGJT.MANAGED_TO_NODE.toString());
            if (targetNodeSet != null && targetNodeSet.count() != 0)
            {
                TopologyNodeMboRemote targetNode = (TopologyNodeMboRemote) targetNodeSet.getMbo(0);
                long operationID = generatedTask.getLong(SCMBO.A_PMZHBSGJT.PMZHBWTNOPID.toString());
                // Only the first MANAGED_TO_NODE record is notified; an empty relationship is
                // logged as a warning and nothing is notified.
                targetNode.preOperationNotification(operationID);
                LogHelper.debugNote(LOGGER, CLASS, METHOD, "Target Topology Node notified");
            } else
            {
                LogHelper.warnNote(LOGGER, CLASS, METHOD, "No target node linked to the operation! No node will be notified.");
            }
        } else
        {
            LogHelper.warnNote(LOGGER, CLASS, METHOD, "no generated tasks found for completed operation");
        }
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }

    private long[] findAllGeneratedJobTaskSequences(GeneratedJobTaskMboRemote generatedTask, long jobPlanID, long jobTaskSeqNo, long execNodeId, long affectedNodeId) throws RemoteException, MXException{
        
        // Builds the array of JPTASK sequences for one operation: index 0 is always jobTaskSeqNo,
        // followed by the sequences of the other generated records in the same job plan that come
        // from the same plan task, point to a different job task and share both the managed-from
        // and managed-to node. Example: sequence 30 with siblings at JPTASK 40 and 50 gives [30,
        // 40, 50].
        final String METHOD = "findAllGeneratedJobTaskSequences";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
        
        /* add here the sequences for the affiliated generated job tasks */
        //generate and execute query
        final StringBuilder additionalTasksWhereClause = new StringBuilder()
        .append(SCMBO.A_PMZHBSGJT.JPNUM.toString()).append(" IN (SELECT JPNUM FROM JOBPLAN WHERE JOBPLANID = ").append(jobPlanID).append(")")
        .append(" AND ")
        .append(SCMBO.A_PMZHBSGJT.PMZHBSMPLTID).append(" = ").append(generatedTask.getLong(SCMBO.A_PMZHBSGJT.PMZHBSMPLTID.toString()))
        .append(" AND ")
        .append(SCMBO.A_PMZHBSGJT.JOBTASKID).append(" <> ").append(generatedTask.getLong(SCMBO.A_PMZHBSGJT.JOBTASKID.toString()))
        .append(" AND ")
        .append(SCMBO.A_PMZHBSGJT.PMZHBWTNID_MANAGED_FROM_NODE).append(" = ").append(execNodeId)
        .append(" AND ")
        .append(SCMBO.A_PMZHBSGJT.PMZHBWTNID_MANAGED_TO_NODE).append(" = ").append(affectedNodeId);


        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Whereclause for finding additional generated tasks: " + additionalTasksWhereClause);
        GeneratedJobTaskMboSetRemote additionalGeneratedTaskSet = (GeneratedJobTaskMboSetRemote)getMboSet("__ADDITIONALGENERATEDTASKS", 
                SCMBO.PMZHBSGJT.PMZHBSGJT.toString(), additionalTasksWhereClause.toString());
        
        
        // With no siblings the count is 0 and the result holds only jobTaskSeqNo.
        final int additionalGeneratedTasksCount = additionalGeneratedTaskSet.count();
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Found "+additionalGeneratedTasksCount+" additional generated tasks");
       
        // The array is sized one larger than the sibling count so index 0 can hold the current
        // sequence.
        long[] generatedTaskSequences = new long[1+additionalGeneratedTasksCount];      
        generatedTaskSequences[0] = jobTaskSeqNo;
        
        //obtain the sequence numbers stored in the additional generated tasks
        for(int i = 1; i<generatedTaskSequences.length; i++){
            // Sibling i-1 of the set fills slot i, so the order of siblings follows the set order.
            GeneratedJobTaskMboRemote additionalGeneratedTask = (GeneratedJobTaskMboRemote)additionalGeneratedTaskSet.getMbo(i-1);
            MboRemote additionalJobTask = additionalGeneratedTask.getMboSet(SCMBO.R_PMZHBSGJT.JOB_TASK.toString()).getMbo(0);
            // A sibling whose JOB_TASK relationship is empty leaves its slot at the default 0.
            if(additionalJobTask!=null)
            {
                generatedTaskSequences[i] = additionalJobTask.getLong("JPTASK");
            }
        }
        
        // The debug text listing all sequences is built only when debug logging is on, avoiding
        // the string work otherwise.
        if(LogHelper.isDebugEnabled(LOGGER)){
            String debug = "JPTASKs for sequence "+jobTaskSeqNo + ":";
            for(int i = 0; i<generatedTaskSequences.length; i++){
                debug += " " +generatedTaskSequences[i];
            }
            LogHelper.debugNote(LOGGER, CLASS, METHOD, debug);
        }
        
        LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
        return generatedTaskSequences;
    }
    
    /**
     * Retrieves the value of the Initial field.
     */
    public boolean isInitialProvisioning() throws MXException, RemoteException
    {
        // IS_INITIAL is one of the fields init() locks outside the design phase.
        return this.getBoolean(SCMBO.A_PMZHBSMPLN.IS_INITIAL.toString());
    }

    /**
     * Returns true if no GUI input is left for the tasks of this management plan
     * @return true, if parameter binding is satisfied
     * @throws MXException
     * @throws RemoteException
     */
    public boolean isParameterBindingSatisfied() throws MXException, RemoteException
    {
        // The result depends only on whether GUI or GUI_PWD mappings exist on this plan's tasks,
        // not on whether values for them were already entered.
        return !needsGUIParameterInput();
    }

    /**
     * This method is invoked when the management plan instantiation corresponding to a particular toplogy
     * instantiation is created from the management plan template. It replaces all references to the
     * template nodes with references to the corresponding topology instance nodes in order to
     * adapt the management plan to the newly created topology structure.  
     * @param topologyInstantiationRecord contains the list of created topology instance node ids for corresponding template node ids
     * @throws MXException
     * @throws RemoteException
     */
    public void adaptToTopologyInstance(Map<Long, Long> topologyInstantiationRecord) throws MXException, RemoteException
    {
        // Rewrites node references from topology template node IDs to instance node IDs using the
        // given map, first on the topology requirements, then on each task's executing and target
        // node. IDs without a map entry are logged as warnings and kept unchanged.
        final String METHOD = "adaptToTopologyInstance";
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Starting to change management plan topology requirement set");
        // first adjust the topology requirement set
        ManagementPlanTopologyRequirementMboSetRemote reqSet = (ManagementPlanTopologyRequirementMboSetRemote) this
                .getMboSet(SCMBO.R_PMZHBSMPLN.TOPOLOGY_REQUIREMENTS.toString());
        int reqCount = reqSet.count();
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Requirement count: " + reqCount);
        for (int reqNo = 0; reqNo < reqCount; reqNo++)
        {
            ManagementPlanTopologyRequirementMboRemote req = (ManagementPlanTopologyRequirementMboRemote) reqSet.getMbo(reqNo);
            // Requirements without a node reference are left alone; only non-null node IDs are
            // looked up.
            if (!req.isNull(SCMBO.A_PMZHBSMPTR.PMZHBWTNID.toString()))
            {
                long nodeTemplateId = req.getLong(SCMBO.A_PMZHBSMPTR.PMZHBWTNID.toString());
                // A null result means the template node has no instance in this instantiation; the
                // requirement keeps the template ID.
                Long nodeInstanceId = topologyInstantiationRecord.get(nodeTemplateId);
                if (nodeInstanceId != null)
                {
                    LogHelper.debugNote(LOGGER, CLASS, METHOD, "Replacing template node id " + nodeTemplateId
                            + " with node id " + nodeInstanceId);
                    req.setValue(SCMBO.A_PMZHBSMPTR.PMZHBWTNID.toString(), nodeInstanceId, 11L);
                } else
                {
                    LogHelper.warnNote(LOGGER, CLASS, METHOD, "no replacement found for node with id " + nodeTemplateId);
                }
            }
        }
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Starting to change management plan task set");
        // now adjust the task set
        ManagementPlanTaskMboSetRemote taskSet = (ManagementPlanTaskMboSetRemote) this
                .getMboSet(SCMBO.R_PMZHBSMPLN.TASKS.toString());
        int taskCount = taskSet.count();
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Task count: " + taskCount);
        for (int taskNo = 0; taskNo < taskCount; taskNo++)
        {
            ManagementPlanTaskMboRemote task = (ManagementPlanTaskMboRemote) taskSet.getMbo(taskNo);
            // Example: with map {100→205} a task whose executing node is 100 and target node is
            // 101 ends with executing node 205 and target node 101, plus a warning for 101.
            long executingNodeTemplateId = task.getInt(SCMBO.A_PMZHBSMPLT.PMZHBWTNID_EXECUTING.toString());
            Long executingNodeInstanceId = topologyInstantiationRecord.get(executingNodeTemplateId);
            if (executingNodeInstanceId != null)
            {
                LogHelper.debugNote(LOGGER, CLASS, METHOD, "Replacing executing node id " + executingNodeTemplateId
                        + " with node id " + executingNodeInstanceId);
                task.setValue(SCMBO.A_PMZHBSMPLT.PMZHBWTNID_EXECUTING.toString(), (long)executingNodeInstanceId);
            } else
            {
                LogHelper.warnNote(LOGGER, CLASS, METHOD, "no replacement found for executing node with id "
                        + executingNodeTemplateId);
            }
            // Target node replacement is independent of the executing node: either one can be
            // replaced while the other stays as it was.
            long targetNodeTemplateId = task.getInt(SCMBO.A_PMZHBSMPLT.PMZHBWTNID_TARGET.toString());
            Long targetNodeInstanceId = topologyInstantiationRecord.get(targetNodeTemplateId);
            if (targetNodeInstanceId != null)
            {
                LogHelper.debugNote(LOGGER, CLASS, METHOD, "Replacing target node id " + targetNodeTemplateId
                        + " with node id " + targetNodeInstanceId);
                task.setValue(SCMBO.A_PMZHBSMPLT.PMZHBWTNID_TARGET.toString(), (long)targetNodeInstanceId);
            } else
            {
                LogHelper.warnNote(LOGGER, CLASS, METHOD, "no replacement found for target node with id " + targetNodeTemplateId);
            }
        }
    }

    /**
     * This method generates a job plan for this management plan instance.
     * It generates a corresponding job task for each management plan task.
     * The topology node selection must already happened, i.e. for every node
     * that is needed to generate a job task, a fix node must already be
     * linked with the management plan task.
     * 
     * @param workOrder the current operation 
     * @return the ID of the generated job plan
     * @throws MXException
     * @throws RemoteException
     */
    public long generateJobPlan(LandscapeWorkorderMboRemote workOrder) throws MXException, RemoteException
    {
        final String METHOD = "generateJobPlan";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
        // The plan's unique ID is only logged here; the job plan itself comes from
        // getJobPlanToPopulate.
        long planID = getUniqueIDValue();
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Management Plan ID: " + planID);
        String wonum = workOrder.getString("WONUM");
        // The relation name is derived from the work order number, e.g. WONUM 1234 gives
        // GENJOBTASKS_1234; it stays in the field and is returned by
        // getGeneratedJobTasksRelatioName.
        this.generatedJobTasksRelationName = "GENJOBTASKS_" + wonum;
        
        List<GeneratedJobTasksInfo> generatedJobTaskInfos = new LinkedList<GeneratedJobTasksInfo>();
        
        // Either a copy of the template job plan named in JPNUM or a new empty job plan, already
        // given a new key, description, ACTIVE status and activity template type.
        JobPlanRemote targetJobPlan = getJobPlanToPopulate();
        long generatedJPID = targetJobPlan.getLong(JOBPLAN_MBO.FIELD_JOBPLANID);
        String generatedJPNum = targetJobPlan.getString(JOBPLAN_MBO.FIELD_JPNUM);
 
        // Job tasks the target job plan already has (for example from a template copy) become the
        // first entry of generatedJobTaskInfos, with their start and end tasks marked; the list is
        // passed to every generateJobTask call below.
        generateInitialTasksInfo(targetJobPlan, generatedJobTaskInfos);
        
        ManagementPlanTaskMboSetRemote taskSet = (ManagementPlanTaskMboSetRemote) this
                .getMboSet(SCMBO.R_PMZHBSMPLN.TASKS.toString());
        
        final int TASKCOUNT = taskSet.count();
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Number of tasks in the management plan: " + TASKCOUNT);
        // Each task is paired with its set of dependency target IDs; those sets are emptied step
        // by step as tasks finish.
        ArrayList<TaskDependencyPair> sortedTaskList = new ArrayList<TaskDependencyPair>(TASKCOUNT);
        for (int taskNo = 0; taskNo < TASKCOUNT; taskNo++)
        {
            ManagementPlanTaskMboRemote task = (ManagementPlanTaskMboRemote) taskSet.getMbo(taskNo);
            Set<Long> dependencyTargets = task.getDependencyTargetIDs();
            sortedTaskList.add(new TaskDependencyPair(task, dependencyTargets));
        }
        // Sorting is by count of unresolved dependencies only, so a task with none comes first;
        // Collections.sort is stable, so tasks with equal counts keep their order from the task
        // set.
        Collections.sort(sortedTaskList);
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Tasks are now sorted according to their dependency");
        Set<Long> finishedTasks = new HashSet<Long>(TASKCOUNT);
        TaskDependencyPair nextDependency = null;
        // The first task after sorting starts the loop; if even it still has dependencies, the
        // plan has no start task and the cyclic dependency error is raised inside the loop.
        if (!sortedTaskList.isEmpty())
        {
            nextDependency = sortedTaskList.get(0);
        }
        
        /* check whether we can copy(duplicate) each job plan from task in the mgmt plan*/
        canCopyOperationJobPlanTasks = true;
        // The flag becomes true only if every task reports it can copy its operation job plan
        // tasks; one task that cannot resets it to false, and an empty task list leaves it true.
        for(TaskDependencyPair dependencyPair:sortedTaskList){
            ManagementPlanTaskMboRemote mpTask = dependencyPair.getTask();
            if(!mpTask.canCopyOperationJobPlanTasks()){
                canCopyOperationJobPlanTasks = false;
                break;
            }
        }

        TopologyInstanceHelper topoHelper = new TopologyInstanceHelper();
        // Each round takes the chosen task out of the list, generates its job tasks, adds its ID
        // to finishedTasks, then scans the remaining list for the first task whose dependencies
        // are all finished. Example: A with none, B depending on A, C depending on B is sorted A,
        // B, C and generated in that order; if no candidate is found the loop ends.
        while (nextDependency != null)
        {
            TaskDependencyPair currentDependencyPair = nextDependency;
            nextDependency = null;
            // The task is removed from the list before generation, so whatever is left after the
            // loop is exactly the tasks never reached.
            sortedTaskList.remove(currentDependencyPair);
            ManagementPlanTaskMboRemote currentTask = currentDependencyPair.getTask();
            long taskID = currentTask.getUniqueIDValue();
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "Now generating task with ID: " + taskID);
            // A chosen task must have no open dependencies; this only triggers for the first task,
            // since later ones are chosen only when their set is already empty.
            if (!currentDependencyPair.getUnresolvedDependencies().isEmpty())
            {
                LogHelper.errorNote(LOGGER, CLASS, METHOD, "Unresolved dependency for task with ID: " + taskID);
                throw new PmZhbApplicationException("ctjzh", "CTJZH0032E_CYCLIC_DEPENDENCY", new Object[0]);
            }
            
            TopologyNodeMboRemote execNodeTemplate = currentTask.getExecutingNodeTemplate(workOrder);
            TopologyNodeMboRemote targetNodeTemplate = currentTask.getTargetNodeTemplate(workOrder);
            // The relation type between the executing and target node templates chooses the
            // generator: fixed nodes give one job task per node, variable nodes give one per
            // matching node instance.
            TopologyInstanceHelper.RelatedNodesRelationType mappingType = topoHelper.getRelatedNodesRelationType(execNodeTemplate, targetNodeTemplate);
            LogHelper.debugNote(LOGGER, CLASS, "Mapping type to related nodes: " + mappingType, null);
            
            /* the base task generation method is dependent on the task node mapping type */
            if(mappingType == TopologyInstanceHelper.RelatedNodesRelationType.SOURCE_FIX_TARGET_FIX){
                generateJobTask_ExecFixTargetFix(workOrder, currentTask, targetJobPlan, topoHelper, generatedJobTaskInfos);
            }
            else if(mappingType == TopologyInstanceHelper.RelatedNodesRelationType.SOURCE_FIX_TARGET_VARIABLE){
                generateJobTask_ExecFixTargetVariable(workOrder, currentTask, targetJobPlan, topoHelper, generatedJobTaskInfos);
            }
            else if(mappingType == TopologyInstanceHelper.RelatedNodesRelationType.SOURCE_VARIABLE_TARGET_FIX){
                generateJobTask_ExecVariableTargetFix(workOrder, currentTask, targetJobPlan, topoHelper, generatedJobTaskInfos);
            }
            else if(mappingType == TopologyInstanceHelper.RelatedNodesRelationType.SOURCE_VARIABLE_TARGET_VARIABLE){
                generateJobTask_ExecVariableTargetVariable(workOrder, currentTask, targetJobPlan, topoHelper, generatedJobTaskInfos);
            }
            else
            {
                LogHelper.errorNote(LOGGER, CLASS,
                        "Undefined mapping type to related nodes. Not generating job task.", null);
            }
            // finishedTasks accumulates across rounds, so each candidate check removes all
            // finished IDs from the candidate's set, not only the task just done.
            finishedTasks.add(taskID);
            int remainingTasks = sortedTaskList.size();
            // The scan stops at the first candidate that becomes free; candidates after it are
            // checked again in later rounds against the grown finished set.
            for (int nextTaskCandidate = 0; nextDependency == null && nextTaskCandidate < remainingTasks; nextTaskCandidate++)
            {
                TaskDependencyPair next = sortedTaskList.get(nextTaskCandidate);
                next.resolveDependency(finishedTasks);
                if (next.getUnresolvedDependencies().isEmpty())
                {
                    nextDependency = next;
                }

            }
        }
        // Tasks left over mean some dependencies were never satisfied, for example two tasks
        // depending on each other, or a dependency on a task that is not in this plan; both raise
        // the same cyclic dependency error.
        if (!sortedTaskList.isEmpty())
        {
            LogHelper.errorNote(LOGGER, CLASS, METHOD, "There are tasks left that are not mapped into a job plan");
            throw new PmZhbApplicationException("ctjzh", "CTJZH0032E_CYCLIC_DEPENDENCY", new Object[0]);
        }
        
        // generation is done. The duration of the job plan is increased by the durations of the generated job tasks.
        double jpDuration = targetJobPlan.getDouble("JPDURATION");
        LogHelper.debugNote(LOGGER, CLASS, "Updating Job Plan duration. Old duration is: " + jpDuration, null);
        for(GeneratedJobTasksInfo generatedJobTaskInfo:generatedJobTaskInfos){
           List<JobTaskRemote> generatedJobTasks = generatedJobTaskInfo.getGeneratedJobTasks();
           for(JobTaskRemote jobTask:generatedJobTasks){
               double taskDuration = jobTask.getDouble("TASKDURATION");
               jpDuration += taskDuration;
           }
        }
        LogHelper.debugNote(LOGGER, CLASS, "Updated Job Plan duration is " + jpDuration, null);
        targetJobPlan.setValue("JPDURATION", jpDuration);
        
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Generated Job Plan with ID: " + generatedJPID + " JPNUM: "
                + generatedJPNum);
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Now starting to prepare parameter mappings for the generated job plan");
        // Parameter mappings are prepared only after the job plan is complete, each task receiving
        // the generated JPNUM so its mappings refer to the new plan.
        int taskCount = taskSet.count();
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Number of tasks: " + taskCount);
        for (int taskNo = 0; taskNo < taskCount; taskNo++)
        {
            ManagementPlanTaskMboRemote task = (ManagementPlanTaskMboRemote) taskSet.getMbo(taskNo);
            task.prepareParameterMappings(generatedJPNum);
        }
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
        return generatedJPID;
    }


    private void generateInitialTasksInfo(JobPlanRemote targetJobPlan,
            List<GeneratedJobTasksInfo> generatedJobTaskInfos) throws RemoteException, MXException {
        final String METHOD = "generateInitialTasksInfo";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
        
        // Existing job tasks of the target plan are keyed by JPTASK in three maps; the two
        // dependency maps start with every task and are thinned out by the task relations below.
        SortedMap<Integer, JobTaskRemote> tasksBySequence = new TreeMap<Integer, JobTaskRemote>();
        Map<Integer,JobTaskRemote> predecessorDependencyTasks = new HashMap<Integer, JobTaskRemote>();
        Map<Integer,JobTaskRemote> successorDependencyTasks = new HashMap<Integer, JobTaskRemote>();
        GeneratedJobTasksInfo generatedTasksInfo = null;
        
        // The info object with plan task ID -1 is only created when the job plan has at least one
        // task, and every existing task is recorded in it as generated.
        MboSetRemote tasksSet = targetJobPlan.getMboSet("JOBTASK");
        for(int i = 0; i<tasksSet.count(); i++){
            JobTaskRemote task = (JobTaskRemote)tasksSet.getMbo(i);
            int taskSequence = task.getInt("JPTASK");
            tasksBySequence.put(taskSequence, task);
            predecessorDependencyTasks.put(taskSequence, task);
            successorDependencyTasks.put(taskSequence, task);
            // Lazy creation means a job plan without tasks adds no entry to generatedJobTaskInfos.
            if(generatedTasksInfo == null){
                generatedTasksInfo = new GeneratedJobTasksInfo(-1L);
            }
            generatedTasksInfo.addGeneratedJobTask(task);
        }
        
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Job Plan has " + tasksBySequence.size() + " tasks.");
        
        // With no existing tasks the method returns before reading relations and nothing is added
        // to the list.
        if(tasksBySequence.size() < 1){
            LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
            return;
        }
        
        // Each JPTASKRELATION row links JPTASK to its predecessor PREDJPTASK. A task that appears
        // as JPTASK has a predecessor and leaves the predecessor map; a task that appears as
        // PREDJPTASK has a successor and leaves the successor map.
        MboSetRemote taskRelationSet = targetJobPlan.getMboSet("JPTASKRELATION");
        for(int i = 0; i<taskRelationSet.count(); i++){
            MboRemote taskRelation = taskRelationSet.getMbo(i);
            int taskSequence = taskRelation.getInt("JPTASK");
            int predJpTaskSequence = taskRelation.getInt("PREDJPTASK");
            LogHelper.debugNote(LOGGER, CLASS, "Found task relation (from,to): "+taskSequence+","+predJpTaskSequence, null);
            // Example: tasks 10, 20, 30 with relations 20 after 10 and 30 after 20 leave {10} in
            // the predecessor map and {30} in the successor map.
            if(predecessorDependencyTasks.containsKey(Integer.valueOf(taskSequence))){
                predecessorDependencyTasks.remove(Integer.valueOf(taskSequence));
            }
            // A relation whose sequence is not a known task changes nothing, since only present
            // keys are removed.
            if(successorDependencyTasks.containsKey(Integer.valueOf(predJpTaskSequence))){
                successorDependencyTasks.remove(Integer.valueOf(predJpTaskSequence));
            }
        }
        
        // Tasks that never appear as JPTASK in any relation, i.e. the plan's start tasks, are
        // registered as predecessor dependency tasks.
        for(Integer taskSequence : predecessorDependencyTasks.keySet()){
            LogHelper.debugNote(LOGGER, CLASS, "Task "+taskSequence+" does not have " +
                    "and outbound dependency. Marking it as a potential predecessor dependency task.", null);
            JobTaskRemote task = predecessorDependencyTasks.get(taskSequence);
            generatedTasksInfo.addPredecessorDependencyJobTask(task);
        }
        // Tasks that are never anyone's predecessor, i.e. the plan's end tasks, are registered as
        // successor dependency tasks.
        for(Integer taskSequence : successorDependencyTasks.keySet()){
            LogHelper.debugNote(LOGGER, CLASS, "Task "+taskSequence+" does not have " +
                    "and inbound dependency. Marking it as a potential successor dependency task.", null);
            JobTaskRemote task = successorDependencyTasks.get(taskSequence);
            generatedTasksInfo.addSuccessorDependencyJobTask(task);
        }
        // The entry is marked processed before it is added, so it is the first element of the list
        // generateJobPlan passes on.
        generatedTasksInfo.setProcessed(true);
        generatedJobTaskInfos.add(generatedTasksInfo);
        LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
    }

    private JobPlanRemote getJobPlanToPopulate() throws RemoteException, MXException {

        final String METHOD = "getJobPlanToPopulate";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
        
        JobPlanRemote targetJobPlan = null;
        
        // A non-empty JPNUM on the plan names a template job plan; the lookup uses a bound
        // SqlFormat parameter, so the number is not concatenated into the clause.
        final String templateJpNum = this.getString(SCMBO.A_PMZHBSMPLN.JPNUM.toString());
        if (!StringUtil.isEmpty(templateJpNum))
        {
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "Starting to generate job plan as duplicate of " + templateJpNum);
            // Parameter 1 is bound with the JOBPLAN object and JPNUM attribute so the value is
            // formatted according to that attribute's type.
            SqlFormat templateJpWhere = new SqlFormat(this, "JPNUM = :1");
            templateJpWhere.setObject(1, JOBPLAN_MBO.NAME, JOBPLAN_MBO.FIELD_JPNUM, templateJpNum);
            MboSetRemote jpSet = this.getMboSet("TEMPLATEJOBPLAN", "JOBPLAN", templateJpWhere.format());
            // With several matches only the first is used; with none, targetJobPlan stays null and
            // a new plan is created below.
            if (jpSet.count() > 0)
            {
                LogHelper.debugNote(LOGGER, CLASS, METHOD, "Found template job plan.");
                MboRemote templateJp = jpSet.getMbo(0);
                // The template is duplicated, so the template itself stays unchanged; whatever job
                // tasks and relations the copy carries are what generateInitialTasksInfo reads
                // later.
                targetJobPlan = (JobPlanRemote) templateJp.duplicate();
            }           
        }

        // Covers both an empty JPNUM and a template number that matched no job plan.
        if(targetJobPlan == null){
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "Starting to generate new job plan");
            // The where clause 1=2 selects no rows, so the set starts empty and only holds the
            // plan added next.
            JobPlanSetRemote jobPlanSet = (JobPlanSetRemote) this.getMboSet("GENJOBPLAN", JOBPLAN_MBO.NAME, "1=2");
            targetJobPlan = (JobPlanRemote)jobPlanSet.add();
        }
        
        final String jobPlanDescription = this.getString(SCMBO.A_PMZHBSMPLN.DESCRIPTION.toString());
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Setting job plan description " + jobPlanDescription);
        // A new auto key is generated for both a template copy and a new plan, so the plan
        // returned never carries the template's JPNUM; generateJobPlan reads JPNUM only after
        // this.
        targetJobPlan.generateAutoKey();
        String shortJobPlanDescription = jobPlanDescription;
        // Descriptions longer than DESCRIPTION_LENGTH are cut to their leading characters; shorter
        // ones are copied unchanged.
        if(jobPlanDescription.length()>JOBPLAN_MBO.DESCRIPTION_LENGTH){
            shortJobPlanDescription = jobPlanDescription.substring(0, JOBPLAN_MBO.DESCRIPTION_LENGTH);
        }
        targetJobPlan.setValue(JOBPLAN_MBO.FIELD_DESCRIPTION, shortJobPlanDescription);
        // The external value of the internal ACTIVE job plan status is looked up from domain
        // JOBPLANSTATUS and applied with the current date and an empty memo.
        targetJobPlan.changeStatus(this.getTranslator().toExternalDefaultValue("JOBPLANSTATUS", JOBPLAN_MBO.FIELD_ACTIVE, this), new Date(), "");
        targetJobPlan.setValue(JOBPLAN_MBO.FIELD_FLOWCONTROLLED, true);
        Translate translator = MXServer.getMXServer().getMaximoDD().getTranslator();
        // The template type is set to the external value of the internal ACTIVITY synonym of
        // domain JPTEMPLATETYPE, and the plan is marked flow controlled just before.
        String activityStr = translator.toExternalDefaultValue("JPTEMPLATETYPE", "ACTIVITY", this);
        targetJobPlan.setValue(JOBPLAN_MBO.FIELD_TEMPLATETYPE, activityStr);
        
        LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
        return targetJobPlan;
    }

    /**
     * Generates a new job task for source and target node fix
     * @param workOrder work order the job task is created under
     * @param currentTask current management plan task that is to be mapped to a job task
     * @param targetJobPlan the current job plan a job task is to be generated in
     * @param topologyHelper
     * @param generatedJobTaskInfos 
     * @throws RemoteException
     * @throws MXException
     */
    private void generateJobTask_ExecFixTargetFix(LandscapeWorkorderMboRemote workOrder,
            ManagementPlanTaskMboRemote currentTask, JobPlanRemote targetJobPlan, TopologyInstanceHelper topologyHelper, List<GeneratedJobTasksInfo> generatedJobTaskInfos) throws RemoteException,
            MXException
    {
        // Fix executing node and fix target node: exactly one job task, built from the first
        // executing node and the first target node; an empty list on either side skips generation.
        final String METHOD = "generateJobTask_ExecFixTargetFix";
        LogHelper.debugEntry(LOGGER, CLASS, "generateJobTask_ExecFixTargetFix", null);
        boolean skipGeneration = false;
        // Node lists come from the task for this work order; both lists are fetched before
        // deciding to skip.
        List<TopologyNodeMboRemote> executingNodes = currentTask.getExecutingNodes(workOrder);
        if (executingNodes == null || executingNodes.size() == 0)
        {
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "No executing nodes for this task. Job task creation is skipped.");
            skipGeneration = true;
        }
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Number of executing nodes: " + executingNodes.size());
        List<TopologyNodeMboRemote> targetNodes = currentTask.getTargetNodes(workOrder);
        if (targetNodes == null || targetNodes.size() == 0)
        {
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "No target nodes for this task. Job task creation is skipped.");
            skipGeneration = true;
        }
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Number of target nodes: " + targetNodes.size());
        // Both lists must be non-empty; any further nodes beyond index 0 are not used in this
        // case.
        if (!skipGeneration){
            TopologyNodeMboRemote executingNode = executingNodes.get(0);
            TopologyNodeMboRemote targetNode = targetNodes.get(0);
           currentTask.generateJobTask(workOrder, this, targetJobPlan, targetNode, executingNode, generatedJobTaskInfos);
        }
        LogHelper.debugExit(LOGGER, CLASS, METHOD, null);

    }


    private void generateJobTask_ExecFixTargetVariable(LandscapeWorkorderMboRemote workOrder,
            ManagementPlanTaskMboRemote currentTask, JobPlanRemote targetJobPlan,
            TopologyInstanceHelper topologyHelper, List<GeneratedJobTasksInfo> generatedJobTaskInfos) throws RemoteException, MXException
    {
        // Fix executing node and variable target node: one job task per target node, all run from
        // the first executing node. Example: three target nodes give three job tasks.
        final String METHOD = "generateJobTask_ExecFixTargetVariable";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
        boolean skipGeneration = false;
        List<TopologyNodeMboRemote> executingNodes = currentTask.getExecutingNodes(workOrder);
        if (executingNodes == null || executingNodes.size() == 0)
        {
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "No executing nodes for this task. Job task creation is skipped.");
            skipGeneration = true;
        }
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Number of executing nodes: " + executingNodes.size());
        List<TopologyNodeMboRemote> targetNodes = currentTask.getTargetNodes(workOrder);
        if (targetNodes == null || targetNodes.size() == 0)
        {
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "No target nodes for this task. Job task creation is skipped.");
            skipGeneration = true;
        }
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Number of target nodes: " + targetNodes.size());
        if (!skipGeneration){
            // The target count is taken once; each target node pairs with the same executing node.
            int targetNodeCount = targetNodes.size();
            // generate task for fix executing node
            
            TopologyNodeMboRemote executingNode = executingNodes.get(0);
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "Generating task for fix executing node with ID: " + executingNode.getUniqueIDValue());
            for (int targetNodeNo = 0; targetNodeNo < targetNodeCount; targetNodeNo++)
            {
                TopologyNodeMboRemote targetNode = targetNodes.get(targetNodeNo);
                LogHelper.debugNote(LOGGER, CLASS, METHOD, "Generating task for target node with ID: " + targetNode.getUniqueIDValue());
               currentTask.generateJobTask(workOrder, this, targetJobPlan, targetNode, executingNode, generatedJobTaskInfos);
            }

        }
        LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
        
    }

    private void generateJobTask_ExecVariableTargetFix(LandscapeWorkorderMboRemote workOrder,
            ManagementPlanTaskMboRemote currentTask, JobPlanRemote targetJobPlan,
            TopologyInstanceHelper topologyHelper, List<GeneratedJobTasksInfo> generatedJobTaskInfos) throws RemoteException, MXException
    {
        // Variable executing node and fix target node: one job task per executing node, all aimed
        // at the first target node. Example: two executing nodes give two job tasks.
        final String METHOD = "generateJobTask_ExecVariableTargetFix";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
        boolean skipGeneration = false;
        List<TopologyNodeMboRemote> executingNodes = currentTask.getExecutingNodes(workOrder);
        if (executingNodes == null || executingNodes.size() == 0)
        {
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "No executing nodes for this task. Job task creation is skipped.");
            skipGeneration = true;
        }
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Number of executing nodes: " + executingNodes.size());
        List<TopologyNodeMboRemote> targetNodes = currentTask.getTargetNodes(workOrder);
        if (targetNodes == null || targetNodes.size() == 0)
        {
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "No target nodes for this task. Job task creation is skipped.");
            skipGeneration = true;
        }
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Number of target nodes: " + targetNodes.size());
        if (!skipGeneration){
            // Each executing node pairs with the single target node taken from index 0.
            int executingNodeCount = executingNodes.size();
            // generate task for fix target node
            
            TopologyNodeMboRemote targetNode = targetNodes.get(0);
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "Generating task for fix target node with ID: " + targetNode.getUniqueIDValue());
            for (int executingNodeNo = 0; executingNodeNo < executingNodeCount; executingNodeNo++)
            {
                TopologyNodeMboRemote executingNode = executingNodes.get(executingNodeNo);
                LogHelper.debugNote(LOGGER, CLASS, METHOD, "Generating task for executing node with ID: " + executingNode.getUniqueIDValue());
               currentTask.generateJobTask(workOrder, this, targetJobPlan, targetNode, executingNode, generatedJobTaskInfos);
            }
            
        }
        LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
        
    }

    private void generateJobTask_ExecVariableTargetVariable(LandscapeWorkorderMboRemote workOrder,
            ManagementPlanTaskMboRemote currentTask, JobPlanRemote targetJobPlan,
            TopologyInstanceHelper topologyHelper, List<GeneratedJobTasksInfo> generatedJobTaskInfos) throws RemoteException, MXException
    {
        // Both nodes variable, with three ways of pairing nodes: the same node as executor and
        // target, pairing inside a shared variability group, or every combination of executing and
        // target nodes.
        final String METHOD = "generateJobTask_ExecVariableTargetVariable";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
        boolean skipGeneration = false;
        List<TopologyNodeMboRemote> executingNodes = currentTask.getExecutingNodes(workOrder);
        if (executingNodes == null || executingNodes.size() == 0)
        {
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "No executing nodes for this task. Job task creation is skipped.");
            skipGeneration = true;
        }
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Number of executing nodes: " + executingNodes.size());
        List<TopologyNodeMboRemote> targetNodes = currentTask.getTargetNodes(workOrder);
        if (targetNodes == null || targetNodes.size() == 0)
        {
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "No target nodes for this task. Job task creation is skipped.");
            skipGeneration = true;
        }
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Number of target nodes: " + targetNodes.size());
        if (!skipGeneration)
        {
            // When the task's executing and target node are the same, each target node gets one
            // job task in which it is also the executing node, and the executing node list is not
            // used.
            if (currentTask.targetNodeEqualsExecutingNode())
            {
                LogHelper.debugNote(LOGGER, CLASS, "Executing node and target node are the same.", null);
                int targetNodeCount = targetNodes.size();
                // iterate over target and executing nodes
                for (int targetNodeNo = 0; targetNodeNo < targetNodeCount; targetNodeNo++)
                {
                    TopologyNodeMboRemote targetNode = targetNodes.get(targetNodeNo);
                    LogHelper.debugNote(LOGGER, CLASS, METHOD, "Generating task for executing/target node with ID: " + targetNode.getUniqueIDValue());
                    currentTask.generateJobTask(workOrder, this, targetJobPlan, targetNode, targetNode, generatedJobTaskInfos);
                }
            } else
            {
                LogHelper
                        .debugNote(LOGGER, CLASS,
                                "Executing and target node are not the same. Checking variability group membership.", null);
                // Group membership is checked for the task's executing and target templates, using
                // the shared topology helper.
                boolean inSameGroup = currentTask.executingAndTargetNodeInSameVariableGroup(workOrder, topologyHelper);
                if (inSameGroup)
                {
                    LogHelper.debugNote(LOGGER, CLASS, "Executing and target node are in same variable group.", null);
                    TopologyNodeMboRemote executingNodeTemplate = currentTask.getExecutingNodeTemplate(workOrder);
                    TopologyNodeMboRemote targetNodeTemplate = currentTask.getTargetNodeTemplate(workOrder);
                    TopologyInstanceHelper.TopologyNodeInfo executingNodeTemplateInfo = topologyHelper.getTopologyNodeInfo(executingNodeTemplate);
                    TopologyInstanceHelper.TopologyNodeInfo targetNodeTemplateInfo = topologyHelper.getTopologyNodeInfo(targetNodeTemplate);
                    int executingNodeTemplateLevel = executingNodeTemplateInfo.getVariabilityGroupLevel();
                    int targetNodeTemplateLevel = targetNodeTemplateInfo.getVariabilityGroupLevel();
                    LogHelper.debugNote(LOGGER, CLASS, "Level of executing node template inside group is "
                            + executingNodeTemplateLevel, null);
                    LogHelper.debugNote(LOGGER, CLASS, "Level of target node template inside group is "
                            + targetNodeTemplateLevel, null);

                    // Equal variability group levels pair each target node with the executing
                    // nodes that have the same parent node ID. Example: targets T1 and T2 under
                    // parents P1 and P2 and executors E1 under P1 and E2 under P2 give the pairs
                    // T1–E1 and T2–E2.
                    if (executingNodeTemplateLevel == targetNodeTemplateLevel)
                    {
                        for(TopologyNodeMboRemote targetNode : targetNodes){
                            LogHelper.debugNote(LOGGER, CLASS, "Generating task for target node with ID "+targetNode.getUniqueIDValue(), null);
                            List<TopologyNodeMboRemote> partnerNodeList = getPartnerNodesBySameParent(targetNode, executingNodes, topologyHelper);
                            for(TopologyNodeMboRemote partnerNode : partnerNodeList){
                                LogHelper.debugNote(LOGGER, CLASS, "Generating task for executing node with ID "+partnerNode.getUniqueIDValue(), null);
                                currentTask.generateJobTask(workOrder, this, targetJobPlan,targetNode, partnerNode, generatedJobTaskInfos);
                            }
                        }
                    }
                    else
                    {
                        List<TopologyNodeMboRemote> iteratorNodeList = null;
                        List<TopologyNodeMboRemote> partnerNodeCandidateList = null;
                        boolean iteratingOverTargetNode = false;
                        // The side whose template has the larger variability group level supplies
                        // the iterated nodes; each iterated node is paired with the candidates of
                        // the other side that lie in the same variable group instance, and the
                        // flag keeps the target and executing arguments in the right order.
                        if(executingNodeTemplateLevel > targetNodeTemplateLevel){
                            LogHelper.debugNote(LOGGER, CLASS, "Iterating over executing nodes for task generation", null);
                            iteratorNodeList = executingNodes;
                            partnerNodeCandidateList = targetNodes;
                            iteratingOverTargetNode = false;
                        }
                        else{
                            LogHelper.debugNote(LOGGER, CLASS, "Iterating over target nodes for task generation", null);
                            iteratorNodeList = targetNodes;
                            partnerNodeCandidateList = executingNodes;
                            iteratingOverTargetNode = true;
                        }
                        for(TopologyNodeMboRemote iteratorNode: iteratorNodeList){
                            if(iteratingOverTargetNode){
                                LogHelper.debugNote(LOGGER, CLASS, "Generating task for target node with ID "+iteratorNode.getUniqueIDValue(), null);
                            }
                            else
                            {
                                LogHelper.debugNote(LOGGER, CLASS, "Generating task for executing node with ID "+iteratorNode.getUniqueIDValue(), null);
                            }
                            List<TopologyNodeMboRemote> partnerNodeList = getPartnerNodesBySameGroupInstance(iteratorNode, partnerNodeCandidateList, topologyHelper);
                            for(TopologyNodeMboRemote partnerNode: partnerNodeList){
                                if(iteratingOverTargetNode){
                                    LogHelper.debugNote(LOGGER, CLASS, "Generating task for executing node with ID "+partnerNode.getUniqueIDValue(), null);
                                   currentTask.generateJobTask(workOrder, this, targetJobPlan, iteratorNode, partnerNode, generatedJobTaskInfos);
                                }
                                else{
                                    LogHelper.debugNote(LOGGER, CLASS, "Generating task for target node with ID "+partnerNode.getUniqueIDValue(), null);
                                   currentTask.generateJobTask(workOrder, this, targetJobPlan, partnerNode, iteratorNode, generatedJobTaskInfos);
                                }
                                
                            }
                        }
                        
                    }
                } else
                {
                    LogHelper
                            .warnNote(
                                    LOGGER,
                                    CLASS,
                                    "Executing and target node not in same variable group. Generating tasks for each corresponding combination of executing and target nodes.",
                                    null);
                    // iterate over target and executing nodes
                    for (TopologyNodeMboRemote execNode : executingNodes)
                    {
                        // Outside a shared group every executing node is paired with every target
                        // node: two executing and three target nodes give six job tasks.
                        LogHelper.debugNote(LOGGER, CLASS, "Generating task for executing node with ID "+execNode.getUniqueIDValue(), null);
                        for (TopologyNodeMboRemote targetNode : targetNodes)
                        {
                            LogHelper.debugNote(LOGGER, CLASS, "Generating task for target node with ID "+targetNode.getUniqueIDValue(), null);
                            currentTask.generateJobTask(workOrder, this, targetJobPlan, targetNode, execNode, generatedJobTaskInfos);
                        }
                    }
                }
            }
        }
        LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
    }

    private List<TopologyNodeMboRemote> getPartnerNodesBySameGroupInstance(TopologyNodeMboRemote node, List<TopologyNodeMboRemote> candidateNodes, TopologyInstanceHelper topologyHelper) throws RemoteException, MXException{
        // Keeps, in candidate order, the candidates that the given node's topology info reports as
        // in the same variable group instance; no match gives an empty list and thus no job task.
        List<TopologyNodeMboRemote> resultList = new LinkedList<TopologyNodeMboRemote>();
        TopologyInstanceHelper.TopologyNodeInfo nodeInfo = topologyHelper.getTopologyNodeInfo(node);
        for(TopologyNodeMboRemote candidateNode : candidateNodes){
            if(nodeInfo.isInSameVariableGroupInstance(candidateNode)){
                resultList.add(candidateNode);
            }
        }
        return resultList;
    }
    
    private List<TopologyNodeMboRemote> getPartnerNodesBySameParent(TopologyNodeMboRemote node, List<TopologyNodeMboRemote> candidateNodes, TopologyInstanceHelper topologyHelper) throws RemoteException, MXException{
        List<TopologyNodeMboRemote> resultList = new LinkedList<TopologyNodeMboRemote>();
        for(TopologyNodeMboRemote candidateNode : candidateNodes){
            // A candidate is a partner when its PARENT_NODE_ID equals the node's; the comparison
            // is on the long values read from both nodes.
            if(node.getLong(WASMBO.A_PMZHBWTN.PARENT_NODE_ID.toString()) == candidateNode.getLong(WASMBO.A_PMZHBWTN.PARENT_NODE_ID.toString())){
                resultList.add(candidateNode);
            }
        }
        return resultList;
    }
    
    /**
     * Gets all generated job tasks for the corresponding job plan and
     * management plan. Returns the set that represents a relationship
     * to the tasks of the job plan.
     *  
     * @return a set of matching generated job tasks
     * @throws MXException
     * @throws RemoteException
     */
    public GeneratedJobTaskMboSetRemote getGeneratedTaskSet(long jobPlanID) throws MXException, RemoteException
    {
        final String METHOD = "getGeneratedTaskSet";
        long planID = getUniqueIDValue();
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Management Plan ID: " + planID);
        // Selects generated records of the given job plan whose plan task ID appears in the
        // PMZHBSMTGP rows for that job plan's JPNUM; the plan's own ID is only logged and not part
        // of the selection.
        String generatedJobTasksWhereClause = SCMBO.A_PMZHBSGJT.JPNUM.toString() + " IN " + "(SELECT JPNUM FROM JOBPLAN WHERE JOBPLANID = " + jobPlanID + ")"
                + " AND " + SCMBO.A_PMZHBSGJT.PMZHBSMPLTID.toString() + " IN " + "(SELECT "
                + SCMBO.A_PMZHBSMTGP.PMZHBSMPLTID.toString() + " FROM " + SCMBO.PMZHBSMTGP.PMZHBSMTGP.toString() + " WHERE "
                + SCMBO.A_PMZHBSMTGP.JPNUM.toString() + " IN (SELECT JPNUM FROM JOBPLAN WHERE JOBPLANID = " + jobPlanID + "))";
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Where Clause for task selection: " + generatedJobTasksWhereClause);
        GeneratedJobTaskMboSetRemote generatedJobTaskSet = (GeneratedJobTaskMboSetRemote) this.getMboSet("__TEMP_GENERATEDTASKSET",
                SCMBO.PMZHBSGJT.PMZHBSGJT.toString(), generatedJobTasksWhereClause);
        return generatedJobTaskSet;
    }

    /**
     * This method must be invoked for filling the input container with necessary
     * values from the  parameter mappings of all tasks of this management plan.
     * For every generated job task it sets the target node, executing node and
     * operation ids and resolves the constant parameter mappings of the task.
     * It is not guaranteed that all required values get fill into the input vector. 
     * The GUI values are not filled since they have to be provided by the user
     * via GUI floating windows.
     *  
     * @param landscapeWorkorder the current operation
     * @throws MXException
     * @throws RemoteException
     */
    public void fillInputContainer(LandscapeWorkorderMboRemote landscapeWorkorder, long jobPlanID, String wonum, String siteid)
            throws MXException, RemoteException
    {
        final String METHOD = "fillInputContainer";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
        long planID = getUniqueIDValue();
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Management Plan ID: " + planID);
        // Runs over every task of the plan; a plan with no tasks throws the empty management plan
        // error instead of leaving the container unfilled.
        ManagementPlanTaskMboSetRemote taskSet = (ManagementPlanTaskMboSetRemote) this
                .getMboSet(SCMBO.R_PMZHBSMPLN.TASKS.toString());
        // The count is checked here so an empty task set goes to the error branch at the end.
        if (taskSet != null && taskSet.count() != 0)
        {
            int taskCount = taskSet.count();
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "Task Count: " + taskCount);
            for (int taskNo = 0; taskNo < taskCount; taskNo++)
            {
                ManagementPlanTaskMboRemote task = (ManagementPlanTaskMboRemote) taskSet.getMbo(taskNo);
                MgmtPlanTaskParameterMappingMboSetRemote parameterMappingSet = (MgmtPlanTaskParameterMappingMboSetRemote) task
                        .getMboSet(SCMBO.R_PMZHBSMPLT.PARAMETER_MAPPINGS.toString());
                int parameterMappingCount = 0;
                if (parameterMappingSet != null)
                {
                    // The task's mapping relationship is narrowed to CONSTANT usage and requeried;
                    // other usages are resolved in beforeOperationExecution.
                    String mappingWhereClause = SCMBO.A_PMZHBSMTPM.USAGE.toString() + " = '"
                            + ParameterUsage.CONSTANT.toString() + "'";
                    parameterMappingSet.setWhere(mappingWhereClause);
                    parameterMappingSet.reset();
                    parameterMappingCount = parameterMappingSet.count();
                }

                LogHelper.debugNote(LOGGER, CLASS, METHOD, "Parameter Mapping Count: " + parameterMappingCount);
                GeneratedJobTaskMboSetRemote generatedJobTaskSet = (GeneratedJobTaskMboSetRemote) task
                        .getMboSet(SCMBO.R_PMZHBSMPLT.GENERATED_JOBTASKS.toString());
                // A null generated task set is only logged; that task then contributes nothing to
                // the container.
                if (generatedJobTaskSet == null)
                {
                    LogHelper
                            .debugNote(LOGGER, CLASS, METHOD,
                                    "Generated job task set is null. Guard condition possibly evaluated to false.");
                } else
                {
                    // Generated records are narrowed to those of the given job plan, so records
                    // from other job plans of the same task are not used.
                    generatedJobTaskSet.setWhere("JPNUM IN (SELECT JPNUM FROM JOBPLAN WHERE JOBPLANID = " + jobPlanID + ")");
                    generatedJobTaskSet.reset();
                    int jobTaskCount = generatedJobTaskSet.count();
                    for (int jobTaskNo = 0; jobTaskNo < jobTaskCount; jobTaskNo++)
                    {
                        GeneratedJobTaskMboRemote generatedTask = (GeneratedJobTaskMboRemote) generatedJobTaskSet
                                .getMbo(jobTaskNo);
                        MboSetRemote jobTaskSet = generatedTask.getMboSet(SCMBO.R_PMZHBSGJT.JOB_TASK.toString());
                        // A generated record without a linked job task is skipped with a debug
                        // note; no container values are written for it.
                        if (jobTaskSet != null && jobTaskSet.count() != 0)
                        {
                            MboRemote jobTask = jobTaskSet.getMbo(0);
                            long jobTaskSequenceNumber = jobTask.getLong("JPTASK");
                            long managedToTopologyNodeID = generatedTask.getLong(SCMBO.A_PMZHBSGJT.PMZHBWTNID_MANAGED_TO_NODE
                                    .toString());
                            long managedFromTopologyNodeID = generatedTask
                                    .getLong(SCMBO.A_PMZHBSGJT.PMZHBWTNID_MANAGED_FROM_NODE.toString());
                            long operationID = generatedTask
                                    .getLong(SCMBO.A_PMZHBSGJT.PMZHBWTNOPID.toString());
                            LogHelper.debugNote(LOGGER, CLASS, METHOD, "<MANAGED_TO_NODE> ID: " + managedToTopologyNodeID + " <MANAGED_FROM_NODE> ID: "+ managedFromTopologyNodeID);
                            InputContainer inputContainer = landscapeWorkorder.getInputContainer();
                            // The three values are keyed by the job task's JPTASK;
                            // $$TARGET_NODE_ID and $$NODE_ID are the entries that
                            // beforeOperationExecution and afterOperationExecution parse back into
                            // node ids, so this method has to run before them.
                            inputContainer.setValue(jobTaskSequenceNumber, "$$TARGET_NODE_ID", "" + managedToTopologyNodeID,
                                    false);
                            inputContainer.setValue(jobTaskSequenceNumber, "$$NODE_ID", "" + managedFromTopologyNodeID,
                                    false);
                            inputContainer.setValue(jobTaskSequenceNumber, "$$OPERATION_ID", "" + operationID, false);
                            for (int parameterMappingNo = 0; parameterMappingNo < parameterMappingCount; parameterMappingNo++)
                            {
                                MgmtPlanTaskParameterMappingMboRemote mapping = (MgmtPlanTaskParameterMappingMboRemote) parameterMappingSet
                                        .getMbo(parameterMappingNo);
                                // Constant mappings are resolved once per generated job task, each
                                // time with a single-element sequence array holding that task's
                                // JPTASK.
                                mapping.resolve(new long[]{jobTaskSequenceNumber}, generatedTask, landscapeWorkorder, wonum, siteid);
                            }
                        }

                        else
                        {
                            LogHelper
                                    .debugNote(
                                            LOGGER,
                                            CLASS,
                                            METHOD,
                                            "Missing relationship to generated job task => skipping. Assumption: Guard condition was false.");
                        }

                    }
                }
            }
        } else
        {
            // Reached only when the task set is null or has no records.
            LogHelper.errorNote(LOGGER, CLASS, METHOD, "Management Plan has no tasks");
            throw new PmZhbApplicationException("ctjzh", "CTJZH0054W_EMPTY_MANAGEMENT_PLAN", new Object[0]);
        }
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }

    public TopologyMboRemote getTopologyFromServiceDefinitionOrServiceInstance() throws MXException, RemoteException
    {
        final String METHOD = "getTopologyFromServiceDefinitionOrServiceInstance";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

        MboRemote topology = null;

        String ownerType = this.getString(SCMBO.A_PMZHBSMPLN.OWNERTYPE.toString());

        if (ownerType.equalsIgnoreCase("D"))
        {
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "owner is Definition");

            // A missing owner record returns null at once; an existing owner without a topology
            // also ends with null.
            Vector serviceDefinitions = this.getMboDataSet(SCMBO.R_PMZHBSMPLN.SERVICEDEFINITION.toString());
            if (serviceDefinitions.isEmpty())
            {
                LogHelper.debugExit(LOGGER, CLASS, METHOD, "Service Definition not available");
                return null;
            }

            MboRemote serviceDefinition = (MboRemote) serviceDefinitions.get(0);

            Vector topologies = serviceDefinition.getMboDataSet(SCMBO.R_PMZHBSSVCD.SERVICETOPOLOGY.toString());
            if (!topologies.isEmpty())
            {
                topology = (MboRemote) topologies.get(0);
            }

        } else
        {
            // Only the first service instance and its first topology are used.
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "owner is Instance");

            Vector serviceInstances = this.getMboDataSet(SCMBO.R_PMZHBSMPLN.SERVICEINSTANCE.toString());
            if (serviceInstances.isEmpty())
            {
                LogHelper.debugExit(LOGGER, CLASS, METHOD, "Service Deployment Instance not available");
                return null;
            }

            MboRemote serviceInstance = (MboRemote) serviceInstances.get(0);

            Vector topologies = serviceInstance.getMboDataSet(SCMBO.R_PMZHBSSVCI.SERVICETOPOLOGY.toString());
            if (!topologies.isEmpty())
            {
                topology = (MboRemote) topologies.get(0);
            }
        }
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
        return (TopologyMboRemote) topology;
    }

    public long getTopologyIdFromServiceDefinitionOrServiceInstance() throws MXException, RemoteException
    {
        final String METHOD = "getTopologyIdFromServiceDefinitionOrServiceInstance";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
        
        // -1 is returned when no topology is found for the owner.
        long topologyId = -1L;
        
        MboRemote topology = getTopologyFromServiceDefinitionOrServiceInstance();
        if (topology != null)
        {
            topologyId = topology.getLong(WASMBO.A_PMZHBWTOPO.PMZHBWTOPOID.toString());
        }

        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
        return topologyId;
    }

    /**
     * Validates the topology requirements against the service-definition/instance topology
     * @throws MXException
     * @throws RemoteException
     */
    public void validateTopologyRequirements()  throws MXException, RemoteException
    {
        final String METHOD = "validateTopologyRequirements";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
        
        ManagementPlanTopologyRequirementMboSetRemote topologyRequirementsSet = (ManagementPlanTopologyRequirementMboSetRemote)this.getMboSet(SCMBO.R_PMZHBSMPLN.TOPOLOGY_REQUIREMENTS.toString());
        
        TopologyMboRemote topology = getTopologyFromServiceDefinitionOrServiceInstance();

        // Without a topology the requirements are not checked at all; otherwise the whole
        // requirement set is handed to the topology for validation.
        if (topology != null)
        {
            topology.validateTopologyModification(topologyRequirementsSet);
        }

        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }
    
    /**
     * utility class that combines a task and its list of unresolved dependencies
     */
    private class TaskDependencyPair implements Comparable<TaskDependencyPair>
    {

        /**
         * The set is the one returned by the task's getDependencyTargetIDs, held as is and shrunk
         * in place by resolveDependency.
         */
        private Set<Long> unresolvedDependencies;
        private ManagementPlanTaskMboRemote task;

        TaskDependencyPair(ManagementPlanTaskMboRemote task, Set<Long> unresolvedDependencies)
        {
            this.task = task;
            this.unresolvedDependencies = unresolvedDependencies;
        }

        public ManagementPlanTaskMboRemote getTask()
        {
            return task;
        }

        public Set<Long> getUnresolvedDependencies()
        {
            return unresolvedDependencies;
        }

        /**
         * Removes every finished task ID from this task's open dependencies; IDs that are not
         * dependencies are ignored.
         */
        public void resolveDependency(Set<Long> taskIDs)
        {
            unresolvedDependencies.removeAll(taskIDs);
        }

        /**
         * Orders pairs only by the number of open dependencies, fewer first; the order is computed
         * once when generateJobPlan sorts, so later resolutions do not re-sort the list.
         */
        public int compareTo(TaskDependencyPair other)
        {
            int myDependencyCount = unresolvedDependencies.size();
            int otherDependencyCount = other.unresolvedDependencies.size();
            // Equal counts compare as 0, so tasks with the same number of dependencies keep their
            // relative order after the stable sort.
            if (myDependencyCount == otherDependencyCount)
            {
                return 0;
            } else if (myDependencyCount < otherDependencyCount)
            {
                return -1;
            } else
            {
                return 1;
            }
        }
    }

    /**
     * The the name of relation to the generated job tasks is returned here. It is 
     * generated dynamically. This is useful for being able to find out which tasks
     * correspond to management plan tasks a posteriori.
     * 
     * @return name of the relation to the affiliated generated job tasks
     * @throws RemoteException
     */
    public String getGeneratedJobTasksRelatioName() throws RemoteException
    {
        // Returns null until generateJobPlan has run on this object; afterwards the value is
        // GENJOBTASKS_ followed by the work order number.
        final String METHOD = "getGeneratedJobTasksRelatioName";
        LogHelper.debugEntry(LOGGER, CLASS, "getGeneratedJobTasksRelatioName", null);
        LogHelper.debugExit(LOGGER, CLASS, "getGeneratedJobTasksRelatioName", this.generatedJobTasksRelationName);
        return this.generatedJobTasksRelationName;
    }

    /**
     * False until generateJobPlan has run on this object; then true only if every task of the plan
     * could copy its operation job plan tasks.
     */
    public boolean canCopyOperationJobPlanTasks() throws RemoteException {
        return canCopyOperationJobPlanTasks;
    }
}
