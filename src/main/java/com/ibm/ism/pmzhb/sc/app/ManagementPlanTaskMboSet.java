package com.ibm.ism.pmzhb.sc.app;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * MboSet class for the Management Plan Task
 * 
 */
public class ManagementPlanTaskMboSet extends MboSet implements
    ManagementPlanTaskMboSetRemote {

  static final String IBM_COPYRIGHT =
    "Licensed Materials - Property of Example\n" //$NON-NLS-1$
      + "5724-W78\n" //$NON-NLS-1$
      + "(C) Copyright Example Corp. 2010\n" //$NON-NLS-1$
      + "All Rights Reserved\n" //$NON-NLS-1$
      + "US Government Users Restricted Rights - Use, duplication or\n " //$NON-NLS-1$
      + "disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

  private static final Class CLASS = ManagementPlanTaskMboSet.class;
  private static final String LOGGER = "maximo.application.pmzhb"; //$NON-NLS-1$

  static final long serialVersionUID = 2102636664988252269L;

  public ManagementPlanTaskMboSet(MboServerInterface ms)
    throws RemoteException {
    super(ms);
  }

  protected Mbo getMboInstance(MboSet ms)
    throws MXException, RemoteException {
    return new ManagementPlanTaskMbo(ms);
  }

  /**
   * Re-calculate the sequence of the tasks based on their dependencies. 
   * 
   * @throws MXException
   * @throws RemoteException
   */
  public void establishMangementPlanTaskSequence()
    throws RemoteException, MXException {
    
    String METHOD = "establishMangementPlanTaskSequence"; //$NON-NLS-1$
    
    LogHelper.debugEntry(LOGGER, CLASS, 
      "establishMangementPlanTaskSequence", ""); //$NON-NLS-1$ //$NON-NLS-2$
    
    ArrayList<TaskDependencyPair> sortedTaskList =
      sortManagementPlanTasksByDependencyCount(this);
    
    // A list of all tasks that are already renumbered
    Set<Long> alreadyRenumberedTasks =
      new HashSet<Long>(sortedTaskList.size());

    TaskDependencyPair nextDependency = null;
    
    // With no tasks nextDependency stays null, the loop never runs, and no exception is thrown.
    if (!sortedTaskList.isEmpty()) {
      nextDependency = sortedTaskList.get(0);
    }
    
    int linearTaskNumber = 0;

    // While a next task has been found
    while (nextDependency != null) {
      
      // One new task is found sequence number is increased.
      linearTaskNumber++;

      TaskDependencyPair currentDependencyPair = nextDependency;
      nextDependency = null;
      
      // The pair is removed before it is checked, so any task left in the list at the end was
      // never reached, which means a cycle.
      sortedTaskList.remove(currentDependencyPair);

      ManagementPlanTaskMboRemote currentTask =
        currentDependencyPair.getTask();

      long taskID = currentTask.getUniqueIDValue();
      LogHelper.debugNote(LOGGER, CLASS, METHOD,
          "Now generating task with ID: " + taskID); //$NON-NLS-1$

      // Only the first pick can fail here, since later picks already have no dependencies. It
      // fails when even the task with the fewest dependencies has some, for example when every
      // task is in a cycle.
      if (!(currentDependencyPair.getUnresolvedDependencies().isEmpty())) {
        // A cyclic dependency must be detected
        LogHelper.errorNote(LOGGER, CLASS, METHOD,
            "Unresolved dependency for task with ID: " + taskID); //$NON-NLS-1$
        throw new PmZhbApplicationException("ctjzh", //$NON-NLS-1$
            "CTJZH0032E_CYCLIC_DEPENDENCY", new Object[0]); //$NON-NLS-1$
      }

      // change the sequence

      currentTask.setValue(SCMBO.A_PMZHBSMPLT.SEQNO.toString(),
          linearTaskNumber);
      LogHelper.debugNote("maximo.application.pmzhb", CLASS, "establishMangementPlanTaskSequence", "gets seq number: "+linearTaskNumber );

      // Add the renumbered task to the list of already done tasks
      alreadyRenumberedTasks.add(taskID);

      int remainingTasks = sortedTaskList.size();

      int nextTaskCandidate = 0;

      // Now search for the next task which could be executed
      while ((nextDependency == null)
          && (nextTaskCandidate < remainingTasks)) {

        // Now check all remaining tasks
        TaskDependencyPair next = sortedTaskList.get(nextTaskCandidate);
        
        LogHelper.debugNote(LOGGER, CLASS, METHOD,
            "Candidate: " + next.getTask().getUniqueIDValue()); //$NON-NLS-1$
        LogHelper.debugNote(LOGGER, CLASS, METHOD,
            "deps" + next.getUnresolvedDependencies().toString()); //$NON-NLS-1$
        LogHelper.debugNote(LOGGER, CLASS, METHOD,
            "already" + alreadyRenumberedTasks.toString()); //$NON-NLS-1$

        // Now remove all already executed tasks from the dependency
        // list.
        next.resolveDependency(alreadyRenumberedTasks);

        if (next.getUnresolvedDependencies().isEmpty()) {
          LogHelper.debugNote(LOGGER, CLASS, METHOD,
              "Candidate: yes"); //$NON-NLS-1$          
          nextDependency = next;
        }

        nextTaskCandidate++;
      }

    }

    // Tasks remain only when no candidate could be freed, so they are in a cycle or depend on an
    // ID that no task in this set has.
    if (!(sortedTaskList.isEmpty())) {
      // A cyclic dependency must be detected
      LogHelper.errorNote(LOGGER, CLASS, METHOD,
          "Unresolved dependency for last task canditate"); //$NON-NLS-1$
      throw new PmZhbApplicationException("ctjzh", //$NON-NLS-1$
          "CTJZH0032E_CYCLIC_DEPENDENCY", new Object[0]); //$NON-NLS-1$
    }

    LogHelper.debugExit(LOGGER, CLASS, 
      "establishMangementPlanTaskSequence", ""); //$NON-NLS-1$ //$NON-NLS-2$
  
  }

  /**
   * 
   * Retrieve all dependencies of all task in the current task set.
   * 
   * @return the tasks paired with their dependency targets, sorted by
   *         dependency count
   * @throws RemoteException 
   * @throws MXException 
   */
  private ArrayList<TaskDependencyPair> sortManagementPlanTasksByDependencyCount(
      ManagementPlanTaskMboSetRemote taskSet)
    throws RemoteException, MXException
  {
    String METHOD = "sortManagementPlanTasksByDependencyCount"; //$NON-NLS-1$
    
    LogHelper.debugEntry(LOGGER, CLASS, 
      "sortManagementPlanTasksByDependencyCount", ""); //$NON-NLS-1$ //$NON-NLS-2$
    
    final int TASKCOUNT = taskSet.count();
    LogHelper.debugNote(LOGGER, CLASS, METHOD,
        "Number of tasks in the management plan: " + TASKCOUNT); //$NON-NLS-1$ 
    
    ArrayList<TaskDependencyPair> sortedTaskList =
      new ArrayList<TaskDependencyPair>(TASKCOUNT);
 
    for (int taskNo = 0; taskNo < TASKCOUNT; taskNo++) {
 
      ManagementPlanTaskMboRemote task =
        (ManagementPlanTaskMboRemote) taskSet.getMbo(taskNo);
      
      if (task != null) {
        Set<Long> dependencyTargets = task.getDependencyTargetIDs();
        sortedTaskList.add(
          new TaskDependencyPair(task, dependencyTargets));
      }
    }

    // This uses the counts as they were before any are resolved; the order is not sorted again
    // later.
    Collections.sort(sortedTaskList);

    LogHelper.debugExit(LOGGER, CLASS,
        "sortManagementPlanTasksByDependencyCount", //$NON-NLS-1$
        "Tasks are now sorted according to their dependency count"); //$NON-NLS-1$

    return sortedTaskList;
    
  }

  /**
   * A management plan task is associated with its (remaining) list of 
   * dependency targets. The set of all these tasks is sorted by size of 
   * the dependency list.
   * 
   *
   */
  private class TaskDependencyPair
    implements Comparable<TaskDependencyPair> {
    
    private Set<Long> unresolvedDependencies;
    private ManagementPlanTaskMboRemote task;

    TaskDependencyPair(
      ManagementPlanTaskMboRemote task, 
      Set<Long> unresolvedDependencies)
    {
      this.task = task;
      this.unresolvedDependencies = unresolvedDependencies;
    }

    public ManagementPlanTaskMboRemote getTask() {
      return task;
    }

    public Set<Long> getUnresolvedDependencies() {
      return unresolvedDependencies;
    }

    public void resolveDependency(Set<Long> taskIDs)
    {
      // removeAll changes the set returned by the task, not a copy made here.
      unresolvedDependencies.removeAll(taskIDs);
    }
    
    public int compareTo(TaskDependencyPair other) 
    {
      int myDependencyCount = unresolvedDependencies.size();
      int otherDependencyCount = other.unresolvedDependencies.size();

      if (myDependencyCount == otherDependencyCount) {
        // Both pair of nodes have the same number of dependencies
        return 0;
      }
      if (myDependencyCount < otherDependencyCount) {
        // Current one is less than the other
        return -1;
      }
      else {
        // Current one is greater than the other
        return 1;
      }
    }
  };


}
