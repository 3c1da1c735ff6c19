/*
 * Declares the remote operations of a management plan record, built on the stateful record
 * interface so that the plan carries a status. Callers use it to duplicate the plan, generate a
 * job plan and fill an input container for a landscape work order, and ask whether GUI parameters,
 * topology node allocation or node selection are still needed. adaptToTopologyInstance retargets
 * the plan's nodes. The before and after operation methods receive the same topology, node, role
 * and operation arguments.
 */
package com.ibm.ism.pmzhb.sc.app;

import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.util.MXException;

/**
 * The Remote interface for the Management Plan MBO
 */
public interface ManagementPlanMboRemote extends StatefulMboRemote {

  public final static String IBM_COPYRIGHT =
    "Licensed Materials - Property of Example\n" //$NON-NLS-1$
      + "5724-W78\n" //$NON-NLS-1$
      + "(C) Copyright Example Corp. 2010\n" //$NON-NLS-1$
      + "All Rights Reserved\n" //$NON-NLS-1$
      + "US Government Users Restricted Rights - Use, duplication or\n " //$NON-NLS-1$
      + "disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

  /**
   * Status codes are plain strings, so any comparison against them must match this exact
   * upper-case text.
   */
  public static final String STATUS_NOTSET = "NOTSET"; //$NON-NLS-1$
  public static final String STATUS_DESIGN = "DESIGN"; //$NON-NLS-1$
  public static final String STATUS_APPROVED = "APPROVED"; //$NON-NLS-1$

  // The name of the process which will be executed during
  // the intial provisioning
  public static final String INITIAL_PROVISIONING_PROCESS_NAME =
    "PMZHBSIWWA"; //$NON-NLS-1$

  public MboRemote duplicate(MboSetRemote jpels)
    throws MXException, RemoteException;

  public long generateJobPlan(
		  LandscapeWorkorderMboRemote landscapeWorkorder)
    throws MXException, RemoteException;

  void fillInputContainer(LandscapeWorkorderMboRemote landscapeWorkorder,
		  long workorderId, String siteId, String url)
  throws MXException, RemoteException;

  public boolean needsGUIParameterInput()
    throws MXException, RemoteException;

  
  public boolean needsTopologyNodeAllocation() 
    throws MXException, RemoteException;

  public boolean needsTopologyNodeSelection() 
    throws MXException, RemoteException;

  /**
   * Takes the same five arguments as afterOperationExecution, so an implementation can pair the
   * two calls for one operation on one node.
   */
  void beforeOperationExecution(
      LandscapeWorkorderMboRemote landscapeWorkorder,
	  long topologyId, 
	  long nodeId,
	  String topologyNodeRole,
	  String operation)
	  throws MXException, RemoteException;

  void afterOperationExecution(
	      LandscapeWorkorderMboRemote landscapeWorkorder,
		  long topologyId, 
		  long nodeId,
		  String topologyNodeRole,
		  String operation)
		  throws MXException, RemoteException;


  boolean isInitialProvisioning()
    throws MXException, RemoteException;
  
  public boolean isParameterBindingSatisfied()
    throws MXException, RemoteException;
  
  /**
   * ManagementPlanMboSet fills this map with template node IDs as keys and instance node IDs as
   * values, and passes one map instance to every plan in the set.
   */
  public void adaptToTopologyInstance(Map<Long, Long> roleMapping)
    throws MXException, RemoteException;

  public GeneratedJobTaskMboSetRemote
    getGeneratedTaskSet(long workOrderId)
    throws MXException, RemoteException;

  public long getTopologyIdFromServiceDefinitionOrServiceInstance()
    throws MXException, RemoteException;

  public void validateTopologyRequirements() 
    throws MXException, RemoteException;

public String getGeneratedJobTasksRelatioName() throws RemoteException;

boolean canCopyOperationJobPlanTasks()
throws RemoteException;

}
