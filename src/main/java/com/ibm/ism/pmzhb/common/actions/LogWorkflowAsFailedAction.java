package com.ibm.ism.pmzhb.common.actions;

import com.ibm.ism.pmzhb.app.generated.COMMONCLASSIFICATION;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * This action logs a work order workflow as failed by adding an error log entry of type LSWO,
 * unless the failed subprocess is the bad status workflow.
 */
public class LogWorkflowAsFailedAction implements ActionCustomClass
{
  static final String IBM_COPYRIGHT = 
    "Licensed Materials - Property of IBM\n" +
    "5724-W78\n" +
    "(C) Copyright IBM Corp. 2010\n" +
    "All Rights Reserved\n" +
    "US Government Users Restricted Rights - Use, duplication or\n " +
    "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
  
  private static final Class CLASS = LogWorkflowAsFailedAction.class;
  private static final String LOGGER = "maximo.application.pmzhb";
  
  /*
   * (non-Javadoc)
   * @see psdi.common.action.ActionCustomClass#applyCustomAction(psdi.mbo.MboRemote, Object[])
   */
  public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException
  {
    final String METHOD = "applyCustomAction";
    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
    
    LandscapeWorkorderMboRemote workorder = (LandscapeWorkorderMboRemote) mbo;
    
    // Find out which operation failed.
    long operationSequenceNumber = workorder.getSpecLong
        (COMMONCLASSIFICATION.A_PMZHBCLSOPWOCLASS.PMZHB_OPERATION_SEQUENCE.toString());

    // The subprocess name is read from the input container entry for the failed operation's
    // sequence number.
    String subProcessName = workorder.getInputContainer().getValue(operationSequenceNumber,
        "SUBWORKFLOWCALLEDBYPMZHBCEHW");
    
    // The failure is also logged if no subprocess name is stored for that operation. The bad
    // status workflow is left out, which matches the check in ExecuteSubProcessBaseAction.
    if (!"PMZHBCBAD".equals(subProcessName))
      {
        workorder.addLogEntry("ctjzh", "CTJZH3405E", 
            new Object[]{subProcessName}, 
            "LSWO");
      }

    LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
  }
}
