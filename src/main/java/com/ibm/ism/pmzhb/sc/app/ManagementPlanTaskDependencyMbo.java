/*
 * Record for a dependency between management plan tasks that links itself to its owning plan when
 * created and limits which fields a copy carries over. On add, after the framework's own add has
 * run, the owner's plan ID is written into MANAGEMENT_PLAN_ID, but only when the owner is a
 * management plan; with any other owner the field is left as add set it. duplicate delegates to
 * the framework copy, which asks skipCopyField about each attribute.
 */
package com.ibm.ism.pmzhb.sc.app;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

/**
 * An implementation of the Management Plan Task Dependency MBO
 */
public class ManagementPlanTaskDependencyMbo extends Mbo
  implements ManagementPlanTaskDependencyMboRemote {

  static final String IBM_COPYRIGHT =
    "Licensed Materials - Property of Example\n" //$NON-NLS-1$
      + "5724-W78\n" //$NON-NLS-1$
      + "(C) Copyright Example Corp. 2010\n" //$NON-NLS-1$
      + "All Rights Reserved\n" //$NON-NLS-1$
      + "US Government Users Restricted Rights - Use, duplication or\n " //$NON-NLS-1$
      + "disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

  private final static Class CLASS =
    ManagementPlanTaskDependencyMbo.class;
  
  private final static String LOGGER =
    "maximo.application.pmzhb"; //$NON-NLS-1$

  static final long serialVersionUID = 2616524468203330782L;

  public ManagementPlanTaskDependencyMbo(MboSet ms)
    throws RemoteException {
    super(ms);
  }
  
  @Override
  public void add()
    throws MXException, RemoteException {

    String METHOD = "add"; //$NON-NLS-1$
    LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
    
    // The framework initialization runs before the plan ID is written, so the value set below is
    // the last one applied in add.
    super.add();

    if (getOwner() instanceof ManagementPlanMboRemote) {
      int mgmtPlanId =
        getOwner().getInt(
          SCMBO.A_PMZHBSMPLN.PMZHBSMPLNID.toString());

      setValue(SCMBO.A_PMZHBSMPTD.MANAGEMENT_PLAN_ID.toString(),
        mgmtPlanId);
    }
    
    LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
  }

  public MboRemote duplicate()
    throws MXException, RemoteException {
    return copy();
  }
 
  /**
   * Key attributes are skipped on copy, except SITEID and ORGID, compared case-insensitively, so
   * the copy stays in the same site and organization without taking the original's other key
   * values. Non-key attributes are always copied. For example, a key named siteid is copied, while
   * any other key attribute is not.
   */
  protected boolean skipCopyField(MboValueInfo mvi)
  throws RemoteException, MXException {

    if (
         ( ! mvi.getAttributeName().equalsIgnoreCase("SITEID")) //$NON-NLS-1$
      && ( ! mvi.getAttributeName().equalsIgnoreCase("ORGID")) //$NON-NLS-1$
      && (mvi.isKey()))
    {
      return true;
    }
    else {
      return false;
    }

  }
}
