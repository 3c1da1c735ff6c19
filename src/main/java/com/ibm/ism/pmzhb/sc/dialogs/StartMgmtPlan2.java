package com.ibm.ism.pmzhb.sc.dialogs;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**         
 * The StartMgmtPlan2 class is used to start the associated job plan on a management plan.
 *
 */
public class StartMgmtPlan2 extends DataBean implements MboConstants {
  static final String IBM_COPYRIGHT = 
    "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM "
      + "Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted "
      + "Rights - Use, duplication or\n disclosure restricted by GSA ADP "
      + "Schedule Contract with IBM Corp.";
  private static final Class CLASS = StartMgmtPlan2.class;
  private static final String LOGGER = "maximo.application.pmzhb";

  /**
   * Checks that the current management plan has a job plan. If no job plan
   * is set, an error message is shown.
   * 
   * @return 2 if a job plan is set, 1 otherwise
   * @exception MXException
   * @exception RemoteException 
   */
  public int startMgmtPlan() throws MXException, RemoteException {
     final String METHOD = "startMgmtPlan";
    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

    MboRemote current = this.getMbo(this.currentRow);

    LogHelper.debugNote(LOGGER, CLASS, METHOD, "MgmtPlanId:"
      + current.getString(SCMBO.A_PMZHBSMPLN.PMZHBSMPLNID.toString()));

    // The job plan number is read as a string, so an unset value is caught by the null or empty
    // check below and never reaches the caller as a started plan.
    String jpNum = current.getString(SCMBO.A_PMZHBSMPLN.JPNUM.toString());
    LogHelper.debugNote(LOGGER, CLASS, METHOD, "JobPlanNr:" + jpNum);

    // Both null and the empty string count as missing; the message box is shown and 1 is returned
    // so the caller does not go on to start anything.
    if (jpNum == null || jpNum.length() == 0) {
      clientSession.showMessageBox("ctjzh", "CTJZH0001E", null);
      LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
      return 1;
    }

    LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    // 2 signals that a job plan is present; callers rely on the distinct values 1 and 2 to choose
    // the next step.
    return 2;
  }
}
