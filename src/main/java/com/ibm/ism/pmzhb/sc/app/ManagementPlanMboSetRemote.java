/*
 * Remote contract for the management plan record set, adding one operation that retargets every
 * plan in the set to a topology instance described by an instantiation record.
 */
package com.ibm.ism.pmzhb.sc.app;

import com.ibm.ism.pmzhb.was.mbo.topology.TopologyInstantiationRecordMboRemote;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface ManagementPlanMboSetRemote extends MboSetRemote {

  public final static String IBM_COPYRIGHT =
    "Licensed Materials - Property of Example\n" //$NON-NLS-1$
      + "5724-W78\n" //$NON-NLS-1$
      + "(C) Copyright Example Corp. 2010\n" //$NON-NLS-1$
      + "All Rights Reserved\n" //$NON-NLS-1$
      + "US Government Users Restricted Rights - Use, duplication or\n " //$NON-NLS-1$
      + "disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

    /**
     * ManagementPlanMboSet implements this by mapping template node IDs to instance node IDs from
     * the record's items and applying that map to each plan.
     */
    void adaptManagementPlansToTopologyInstance(TopologyInstantiationRecordMboRemote topologyInstantiationRecord) throws MXException,
            RemoteException;

}
