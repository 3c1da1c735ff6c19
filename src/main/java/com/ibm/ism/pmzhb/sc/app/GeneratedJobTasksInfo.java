/*
 * Groups the job tasks linked to one management plan task in memory, keyed by that task's unique
 * ID. There are three insertion-ordered lists: generated tasks, predecessor dependency tasks and
 * successor dependency tasks. Callers fill them through the add methods and read them back through
 * the getters, which hand out the live lists rather than copies. A caller-controlled flag marks
 * whether the group is still current or has been processed.
 */
package com.ibm.ism.pmzhb.sc.app;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.LinkedList;
import java.util.List;

import psdi.app.jobplan.JobTaskRemote;
import psdi.util.MXException;

/*
 * Collects the job tasks generated for a management plan task, together
 * with the job tasks that act as predecessor and successor dependencies.
 */

public class GeneratedJobTasksInfo {

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM"
            + "\n5724-W78" + "\n(C) Copyright IBM Corp. 2010"
            + "\nAll Rights Reserved"
            + "\nUS Government Users Restricted Rights - Use, duplication or"
            + "\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    private static final Class CLASS = GeneratedJobTasksInfo.class;

    /**
     * Logger category for the trace calls; CLASS above identifies this class in those calls.
     */
    private static final String LOGGER = "maximo.application.pmzhb";

    static final long serialVersionUID = 2616524468201730782L;

    /* ID of the management plan task */
    private long mpTaskId = 0;

    /* Management Plan Task */
    private ManagementPlanTaskMboRemote mpTask = null;
    
    /* Generated JobTasks */
    private List<JobTaskRemote> generatedJobTasks = new LinkedList<JobTaskRemote>();
    /**
     * Predecessor and successor lists keep insertion order and accept the same task more than
     * once, because add() here does no duplicate check.
     */
    private List<JobTaskRemote> predecessorDependencyJobTasks = new LinkedList<JobTaskRemote>();
    private List<JobTaskRemote> successorDependencyJobTasks = new LinkedList<JobTaskRemote>();

    /* Whether the job tasks are still current; cleared by setProcessed(true). */
    private boolean isCurrent = true;

    /* Constructor(s) */
    public GeneratedJobTasksInfo(ManagementPlanTaskMboRemote mpTask)
            throws RemoteException, MXException {
        // Stores the plan task and takes its ID from getUniqueIDValue(). A null mpTask throws
        // NullPointerException before any field is set.
        final String $METHOD = "GeneratedJobTaskInfo(mpTask)";
        LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);
        this.mpTask = mpTask;
        this.mpTaskId = mpTask.getUniqueIDValue();
        LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
    }
    
    /**
     * Builds the group from an ID alone, so mpTask stays null and getMpTask() returns null for
     * this instance.
     */
    public GeneratedJobTasksInfo(long taskId) throws RemoteException,
            MXException {
        final String $METHOD = "GeneratedJobTaskInfo(taskId)";
        LogHelper.debugEntry(LOGGER, CLASS, $METHOD, "taskId = " + taskId);
        this.mpTaskId = taskId;
        LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
    }
    
    /* Getters-setters */
    public boolean isCurrent() {
        // True from construction until setProcessed(true) is called.
        return this.isCurrent;
    }
    public void setProcessed(boolean processed) {
        // The flag is stored inverted: setProcessed(true) makes isCurrent() false, and
        // setProcessed(false) makes it true again.
        this.isCurrent = !processed;
    }
    
    /**
     * Reads the task's unique ID and its integer JPTASK value only to build the debug note, then
     * appends the task. These remote reads run even when debug logging is off, so a
     * RemoteException or MXException from them means the task is not added.
     */
    public void addGeneratedJobTask(JobTaskRemote jobTask)
            throws RemoteException, MXException {
        final String $METHOD = "addGeneratedJobTask";
        LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);
        long jobTaskId = jobTask.getUniqueIDValue();
        int jobTaskSequence = jobTask.getInt("JPTASK");
        LogHelper.debugNote(LOGGER, CLASS,
                "Adding generated Job Task with ID " + jobTaskId
                        + " and sequence " + jobTaskSequence, null);
        this.generatedJobTasks.add(jobTask);
        LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
    }
    
    /**
     * Same steps as addGeneratedJobTask, but the task is appended to the predecessor list.
     */
    public void addPredecessorDependencyJobTask(JobTaskRemote jobTask)
            throws RemoteException, MXException {
        final String $METHOD = "addPredecessorDependencyJobTask";
        LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);
        long jobTaskId = jobTask.getUniqueIDValue();
        int jobTaskSequence = jobTask.getInt("JPTASK");
        LogHelper.debugNote(LOGGER, CLASS,
                "Adding predecessor dependency Job Task with ID " + jobTaskId
                        + " and sequence " + jobTaskSequence, null);
        this.predecessorDependencyJobTasks.add(jobTask);
        LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
    }
    
    /**
     * Same steps as addGeneratedJobTask, but the task is appended to the successor list.
     */
    public void addSuccessorDependencyJobTask(JobTaskRemote jobTask)
            throws RemoteException, MXException {
        final String $METHOD = "addSuccessorDependencyJobTask";
        LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);
        long jobTaskId = jobTask.getUniqueIDValue();
        int jobTaskSequence = jobTask.getInt("JPTASK");
        LogHelper.debugNote(LOGGER, CLASS,
                "Adding successor dependency Job Task with ID " + jobTaskId
                        + " and sequence " + jobTaskSequence, null);
        this.successorDependencyJobTasks.add(jobTask);
        LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
    }
    
    /**
     * Returns the internal list itself, so any change a caller makes to it changes this group's
     * contents.
     */
    public List<JobTaskRemote> getGeneratedJobTasks() {
        final String $METHOD = "getGeneratedJobTasks";
        LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);
        LogHelper.debugExit(LOGGER, CLASS, $METHOD, "generated tasks count: "
                + generatedJobTasks.size());
        return this.generatedJobTasks;
    }
    
    /**
     * Null when the group was built with the ID-only constructor.
     */
    public ManagementPlanTaskMboRemote getMpTask() {
        final String $METHOD = "getMpTask";
        LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);
        LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
        return this.mpTask;
    }
    
    /**
     * Set in both constructors, so it is always available, unlike getMpTask().
     */
    public long getMpTaskId() {
        final String $METHOD = "getMpTaskId";
        LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);
        LogHelper.debugExit(LOGGER, CLASS, $METHOD, "Management Plan Task ID: "
                + this.mpTaskId);
        return this.mpTaskId;
    }
    
    /**
     * Returns the live predecessor list, not a copy.
     */
    public List<JobTaskRemote> getPredecessorDependencyJobTasks() {
        final String $METHOD = "getPredecessorDependencyJobTasks";
        LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);
        LogHelper.debugExit(LOGGER, CLASS, $METHOD, "predecessor dependency tasks count: "
                + predecessorDependencyJobTasks.size());
        return this.predecessorDependencyJobTasks;
    }
    
    /**
     * Returns the live successor list, not a copy.
     */
    public List<JobTaskRemote> getSuccessorDependencyJobTasks() {
        final String $METHOD = "getSuccessorDependencyJobTasks";
        LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);
        LogHelper.debugExit(LOGGER, CLASS, $METHOD, "successor dependency tasks count: "
                + successorDependencyJobTasks.size());
        return this.successorDependencyJobTasks;
    }
    
}
