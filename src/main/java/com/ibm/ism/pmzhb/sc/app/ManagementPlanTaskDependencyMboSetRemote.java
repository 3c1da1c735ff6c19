/*
 * Remote interface for the task dependency record set that declares nothing beyond the standard
 * set interface, so remote callers use only the framework's set operations.
 */
package com.ibm.ism.pmzhb.sc.app;

import psdi.mbo.MboSetRemote;

public interface ManagementPlanTaskDependencyMboSetRemote extends
    MboSetRemote {

  public final static String IBM_COPYRIGHT =
    "Licensed Materials - Property of Example\n" //$NON-NLS-1$
      + "5724-W78\n" //$NON-NLS-1$
      + "(C) Copyright Example Corp. 2010\n" //$NON-NLS-1$
      + "All Rights Reserved\n" //$NON-NLS-1$
      + "US Government Users Restricted Rights - Use, duplication or\n " //$NON-NLS-1$
      + "disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

}
