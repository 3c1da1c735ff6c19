/*
 * Remote contract for a single management plan task. It covers copying parameter mappings from
 * another task and generating a job task for a landscape work order from the original plan, a
 * default job plan and the executing and target node templates. It also resolves the task's
 * executing and target nodes, either as templates or as lists of concrete nodes.
 * getDependencyTargetIDs supplies the IDs that ManagementPlanTaskMboSet uses to order tasks, and
 * every method may throw MXException or RemoteException.
 */
package com.ibm.ism.pmzhb.sc.app;

import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyInstanceHelper;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Set;

import psdi.app.jobplan.JobPlanRemote;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * The Remote interface for the Management Plan Task MBO
 */
public interface ManagementPlanTaskMboRemote extends MboRemote {

  public final static String IBM_COPYRIGHT =
    "Licensed Materials - Property of Example\n" //$NON-NLS-1$
      + "5724-W78\n" //$NON-NLS-1$
      + "(C) Copyright Example Corp. 2010\n" //$NON-NLS-1$
      + "All Rights Reserved\n" //$NON-NLS-1$
      + "US Government Users Restricted Rights - Use, duplication or\n " //$NON-NLS-1$
      + "disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

  void copyParameterMappings(
    ManagementPlanTaskMboRemote originalTask)
    throws MXException, RemoteException;

  /**
   * Results go into a list passed in rather than being returned, so one caller list can collect
   * the info from several tasks.
   */
  void generateJobTask(
		  LandscapeWorkorderMboRemote landscapeWorkorderMbo, 
		  ManagementPlanMboRemote originalManagementPlan,
		  JobPlanRemote defaultJobPlan,
		  TopologyNodeMboRemote executingNodeTemplate,
		  TopologyNodeMboRemote targetNodeTmplate,
		  List<GeneratedJobTasksInfo> generatedJobTasksInfo)
    throws MXException, RemoteException;

  public List<TopologyNodeMboRemote> getExecutingNodes(LandscapeWorkorderMboRemote landscapeWorkorderMbo) 
    throws RemoteException, MXException;

  public TopologyNodeMboRemote getExecutingNodeTemplate(LandscapeWorkorderMboRemote landscapeWorkorderMbo)
    throws RemoteException, MXException;

  public List<TopologyNodeMboRemote> getTargetNodes(LandscapeWorkorderMboRemote landscapeWorkorderMbo)
    throws RemoteException, MXException;

  public TopologyNodeMboRemote getTargetNodeTemplate(LandscapeWorkorderMboRemote landscapeWorkorderMbo)
    throws RemoteException, MXException;
  
  public boolean targetNodeEqualsExecutingNode()
    throws RemoteException, MXException;

  /**
   * Sequencing in the task set removes already numbered task IDs from the returned set with
   * removeAll, so the set must be modifiable. Its IDs are matched against each task's
   * getUniqueIDValue, so they must use that form.
   */
  Set<Long> getDependencyTargetIDs()
    throws MXException, RemoteException;

  void prepareParameterMappings(String configItemId)
    throws MXException, RemoteException;

boolean executingAndTargetNodeInSameVariableGroup(
	LandscapeWorkorderMboRemote landscapeWorkorder, TopologyInstanceHelper topologyInstanceHelper)
throws MXException, RemoteException;

boolean canCopyOperationJobPlanTasks()
throws RemoteException, MXException;
  

}
