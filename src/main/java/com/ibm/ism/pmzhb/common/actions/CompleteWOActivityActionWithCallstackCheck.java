package com.ibm.ism.pmzhb.common.actions;

import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.workflow.WFCallStackRemote;
import psdi.workflow.WFCallStackSetRemote;
import psdi.workflow.WFInstance;

public class CompleteWOActivityActionWithCallstackCheck implements ActionCustomClass {
  static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n"
      + "(C) Copyright IBM Corp. 2010\n" + "All Rights Reserved\n"
      + "US Government Users Restricted Rights - Use, duplication or\n"
      + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
  
  /*
   * define class for logging with LogHelper 
   */
  private static final Class CLASS = CompleteWOActivityActionWithCallstackCheck.class;
  
  /*
   * logger name for logging
   */
  private static final String LOGGER = "maximo.application.pmzhb";

	
  /**
   * Sets the status of the landscape work order to complete if at most one 
   * call stack element of the workflow instance is active.
   * 
   * @param    mbo    A landscape work order
   * @param    params the workflow instance is expected at index 1
   * @throws    MXException
   * @throws    RemoteException
   */
  public void applyCustomAction( MboRemote mbo, Object[] params ) throws MXException, RemoteException {
    String METHOD = "applyCustomAction";
    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

    // The workflow instance must be at index 1 of params; a shorter array or another type there
    // fails with an exception.
    WFInstance wf = (WFInstance) params[1];
    
  	WFCallStackRemote callstack = null;
    long workflowInstId = wf.getLong("WFID");
    int callSeq = -1;

    /*
     * count the active call stack elements of the workflow instance
     */
    WFCallStackSetRemote callstackSet = (WFCallStackSetRemote) wf.getMboSet("CALLSTACK");
    MboSetEnumeration mse = new MboSetEnumeration(callstackSet);
    int count = 0;
    // Only active entries count: a main process alone gives 1, so any active subprocess makes the
    // count at least 2 and the work order is left open.
    while( mse.hasMoreElements() ) {
      MboRemote wfCallStack = mse.nextMbo();
      if(wfCallStack.getBoolean("ACTIVE")){
      	count++;
      }
    }
    
    // A count of 0 also completes the work order; the first entry of the set is read only for the
    // debug note, so an empty set would fail here.
    if(count <= 1){
    	callstack = (WFCallStackRemote) callstackSet.getMbo(0);
      callSeq = callstack.getInt("CALLSEQ");

      MXServer mxServer = MXServer.getMXServer();
      LandscapeWorkorderMboRemote workorder = (LandscapeWorkorderMboRemote) mbo;
      workorder.changeStatus(mxServer.getMaximoDD().getTranslator().toExternalDefaultValue("wostatus", "COMP", workorder), mxServer.getDate(), "Operation Workflow Completed", MboConstants.NOACCESSCHECK);
      
      LogHelper.debugNote(LOGGER, CLASS, METHOD, "Set status of workorder to complete, because workflow instance with wfid: "+workflowInstId + "is mainprocess with callSequence:  "+String.valueOf(callSeq));
    } 
    
    // The call stack set is closed on the normal path only; an exception above skips it.
    callstackSet.close();

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	    
  }
}
