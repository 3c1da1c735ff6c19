/*
 * Record set for management plan task dependencies whose only behavior beyond the framework set is
 * its factory. Each row it loads or adds is built as a ManagementPlanTaskDependencyMbo, which
 * gives those rows their owner-linking add and key-skipping copy.
 */
package com.ibm.ism.pmzhb.sc.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * MboSet class for the Management Plan Task Dependency
 * 
 */
public class ManagementPlanTaskDependencyMboSet extends MboSet implements
    ManagementPlanTaskDependencyMboSetRemote {

  static final String IBM_COPYRIGHT =
    "Licensed Materials - Property of Example\n" //$NON-NLS-1$
      + "5724-W78\n" //$NON-NLS-1$
      + "(C) Copyright Example Corp. 2010\n" //$NON-NLS-1$
      + "All Rights Reserved\n" //$NON-NLS-1$
      + "US Government Users Restricted Rights - Use, duplication or\n " //$NON-NLS-1$
      + "disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

  private static final Class CLASS =
    ManagementPlanTaskDependencyMboSet.class;

  private static final String LOGGER =
    "maximo.application.pmzhb"; //$NON-NLS-1$

  static final long serialVersionUID = 2102636664988252269L;

  public ManagementPlanTaskDependencyMboSet(MboServerInterface ms)
    throws RemoteException {
    super(ms);
  }

  /**
   * The framework calls this for each record; returning another class here would bypass the
   * dependency record's add and copy rules.
   */
  protected Mbo getMboInstance(MboSet ms)
    throws MXException, RemoteException {

    return new ManagementPlanTaskDependencyMbo(ms);

  }

}
