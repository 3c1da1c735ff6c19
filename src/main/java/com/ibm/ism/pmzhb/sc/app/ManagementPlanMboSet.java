/*
 * Record set for management plans that builds each row as a ManagementPlanMbo and can retarget all
 * its plans from a topology template to a topology instance.
 * adaptManagementPlansToTopologyInstance reads the ITEMS related set of a topology instantiation
 * record and builds a map from each item's template node ID to its instance node ID. It then
 * passes that same map to adaptToTopologyInstance on every plan in the set, in index order. The
 * map is complete before any plan is touched, so the first plan sees the same mapping as the last.
 */
package com.ibm.ism.pmzhb.sc.app;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyInstantiationRecordMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Map;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * MboSet class for the Management Plan
 * 
 */
public class ManagementPlanMboSet extends MboSet implements
    ManagementPlanMboSetRemote {

  static final String IBM_COPYRIGHT =
    "Licensed Materials - Property of Example\n" //$NON-NLS-1$
      + "5724-W78\n" //$NON-NLS-1$
      + "(C) Copyright Example Corp. 2010\n" //$NON-NLS-1$
      + "All Rights Reserved\n" //$NON-NLS-1$
      + "US Government Users Restricted Rights - Use, duplication or\n " //$NON-NLS-1$
      + "disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

  private static final Class CLASS = ManagementPlanMboSet.class;
  private static final String LOGGER = "maximo.application.pmzhb"; //$NON-NLS-1$

  static final long serialVersionUID = 2102636664988252269L;

  public ManagementPlanMboSet(MboServerInterface ms) throws RemoteException {
    super(ms);
  }

  /**
   * The framework calls this factory for each record of the set, and the cast to
   * ManagementPlanMboRemote in adaptManagementPlansToTopologyInstance depends on every row being
   * built here as a ManagementPlanMbo.
   */
  protected Mbo getMboInstance(MboSet ms)
    throws MXException, RemoteException {
    return new ManagementPlanMbo(ms);
  }
  
  public void adaptManagementPlansToTopologyInstance(TopologyInstantiationRecordMboRemote topologyInstantiationRecord)
    throws MXException, RemoteException {

    String METHOD = "adaptManagementPlansToTopologyInstance"; //$NON-NLS-1$
    LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$ 
    
    MboSetRemote instantiationRecordItems =
      topologyInstantiationRecord
          .getMboSet(WASMBO.R_PMZHBWTIR.ITEMS.toString());
    
    // With zero items the map stays empty, yet every plan is still called with that empty map.
    int itemCount = instantiationRecordItems.count();
    
    // A map from template node IDs to instance node IDs
    Map<Long, Long> replacementMap = new Hashtable<Long, Long>();
    
    // create the mapping from the template to the instance
    for (int j = 0; j < itemCount; j++) {
      
      MboRemote item = instantiationRecordItems.getMbo(j);
      
      long templateNodeId = 
        item.getLong(WASMBO.A_PMZHBWTIRI.TEMPLATE_NODE_ID.toString());

      long instanceNodeId = 
        item.getLong(WASMBO.A_PMZHBWTIRI.INSTANCE_NODE_ID.toString());
      
      // A repeated template node ID overwrites its earlier entry, so the last item wins: items
      // 10→20 and then 10→30 leave 10→30.
      replacementMap.put(templateNodeId, instanceNodeId);
    }
    
    int managementPlanCount = count();
    LogHelper.debugNote(LOGGER, CLASS, METHOD,
      "Management Plan Count to be adapted: " + managementPlanCount); //$NON-NLS-1$
    
    // Now adapt all plans
    for (int i = 0; i < managementPlanCount; i++) {
      ManagementPlanMboRemote managementPlan =
        (ManagementPlanMboRemote) getMbo(i);
      // The same map object is handed to each plan; it is not copied per plan.
      managementPlan.adaptToTopologyInstance(replacementMap);
    }

    LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
  }

  

}
