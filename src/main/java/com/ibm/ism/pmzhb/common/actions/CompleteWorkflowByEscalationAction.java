/*
 * Finishes a landscape work order from an escalation once its workflow status says it is ready,
 * while respecting suspension of its top work order. It reads the top order's status from a
 * separately fetched set and the work order's own status, and translates both to internal codes.
 * Through ErrorHandlingWorkflowHelper it then either suspends the top order, or marks the work
 * order completed or failed and, in the cancel case, requests cancellation of the top order. Any
 * throwable is printed and swallowed, so the method returns normally.
 */
package com.ibm.ism.pmzhb.common.actions;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboSetRemote;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXException;

public class CompleteWorkflowByEscalationAction implements ActionCustomClass {
  static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n"
      + "(C) Copyright IBM Corp. 2010\n" + "All Rights Reserved\n"
      + "US Government Users Restricted Rights - Use, duplication or\n"
      + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
  
  /*
   * define class for logging with LogHelper 
   */
  private static final Class CLASS = CompleteWorkflowByEscalationAction.class;
  
  /*
   * logger name for logging
   */
  private static final String LOGGER = "maximo.application.pmzhb";

	
  /**
   * Completes or fails the landscape work order depending on its workflow state, 
   * unless its top work order is suspended or requested to be suspended.
   * 
   * @param    mbo    A landscape work order
   * @param    params
   * @throws    MXException
   * @throws    RemoteException
   */
  public void applyCustomAction( MboRemote mbo, Object[] params ) throws MXException, RemoteException {
  	
  	String METHOD = "applyCustomAction";
    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
    
    boolean isReadyToComplete = false;
    boolean isReadyToCompleteFailed = false;
    boolean isReadyToCompleteFailedAndCancel = false;
    
    try {
    	MXServer mxServer = MXServer.getMXServer();
      Translate translator = mxServer.getMaximoDD().getTranslator();
    	LandscapeWorkorderMboRemote workorder = (LandscapeWorkorderMboRemote) mbo;
    	
     LogHelper.debugNote(LOGGER, CLASS, METHOD, "Work order:" + workorder.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString()));
     LandscapeWorkorderMboRemote topWorkorder = workorder.getTopLandscapeWorkorder();
    	LogHelper.debugNote(LOGGER, CLASS, METHOD, "Top Work order:" + topWorkorder.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString()));
    	long topWorkorderId = topWorkorder.getLong(WASMBO.A_PMZHBWLSWO.WORKORDERID.toString());
     // The top order is reloaded by its unique id from a new set, so its status is read from an
     // instance separate from the one reached through this work order's relationship.
     LandscapeWorkorderMboSetRemote workorders =  (LandscapeWorkorderMboSetRemote)MboHelper.getMboSetFromMXServer(WASMBO.PMZHBWLSWO.PMZHBWLSWO.toString());
     String currentStateOfTopWorkorderAsExternalValue;
     try {
       LandscapeWorkorderMboRemote topWorkorderUncached =  (LandscapeWorkorderMboRemote)workorders.getMboForUniqueId(topWorkorderId);
       currentStateOfTopWorkorderAsExternalValue = topWorkorderUncached.getString(WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString()); 
     } finally {
       // Closing in finally releases the set even if the lookup fails; the status string has
       // already been copied out.
       workorders.close();
     }
    	// Translating the PMZHBCWFSTATUS domain value to its internal code lets the fixed codes
    	// compared below match even where the external values are renamed.
    	String currentStateOfTopWorkorder = translator.toInternalString("PMZHBCWFSTATUS", currentStateOfTopWorkorderAsExternalValue);
    	LogHelper.debugNote(LOGGER, CLASS, METHOD, "Current state of top work order "+ WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString() + "="+currentStateOfTopWorkorder);
    	
      String currentStateAsExternalValue = workorder.getString(WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString());
      String currentState = translator.toInternalString("PMZHBCWFSTATUS", currentStateAsExternalValue);
     LogHelper.debugNote(LOGGER, CLASS, METHOD, "Current state of work order "+ WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString() + "="+currentState);
     // The three ready codes differ, so at most one of these flags is true.
     isReadyToComplete = "READYCOMPLETE".compareTo(currentState) == 0;
     isReadyToCompleteFailed = "READYCOMPLETEFAILED".compareTo(currentState) == 0;
     isReadyToCompleteFailedAndCancel = "READYCOMPLETEFAILEDANDCANCEL".compareTo(currentState) == 0;
     boolean topWorkorderIsRequestedToBeSuspended = "SUSPENDREQ".compareTo(currentStateOfTopWorkorder) == 0;
     boolean topWorkorderIsSuspended = "SUSPENDED".compareTo(currentStateOfTopWorkorder) == 0;
     
     // Any other state leaves both orders untouched.
     if(!isReadyToComplete&& !isReadyToCompleteFailed && !isReadyToCompleteFailedAndCancel) {
     	LogHelper.debugNote(LOGGER, 
     			CLASS, 
     			METHOD, 
     			"Current "+ WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString() + " is expected to equals to="+ "READYCOMPLETE" + " or to="+ "READYCOMPLETEFAILED" +" or to="+ "READYCOMPLETEFAILEDANDCANCEL");
     	LogHelper.debugExit(LOGGER, CLASS, METHOD, "Do nothing");
     	return;
     }
     // This check comes after the ready check, so a suspended top order blocks completion and the
     // work order keeps its ready state unchanged.
     if(topWorkorderIsSuspended){
     	LogHelper.debugExit(LOGGER, CLASS, METHOD, "Top Workorder is suspended. Do Nothing");
     	return;
     } 
     // Only the top order changes here; for example READYCOMPLETEFAILEDANDCANCEL with top
     // SUSPENDREQ moves the top order to SUSPENDED, and neither completion nor a cancel request
     // happens.
     if(topWorkorderIsRequestedToBeSuspended){
     	ErrorHandlingWorkflowHelper.setWorkorderProcessingState(topWorkorder, "SUSPENDED", false, null, null);
     } else {
       	// READYCOMPLETEFAILED and READYCOMPLETEFAILEDANDCANCEL both take the failed branch; both
       	// branches set the work order status to COMP and differ only in processing state and memo.
       	if(isReadyToComplete){
       		ErrorHandlingWorkflowHelper.setWorkorderProcessingState(workorder, "COMPLETED", false, "COMP", "Operation Workflow Completed");
       	}else{
       		ErrorHandlingWorkflowHelper.setWorkorderProcessingState(workorder, "FAILED", false, "COMP", "Operation Workflow Failed");
       	}
       	// For example READYCOMPLETEFAILEDANDCANCEL gives the work order FAILED with status COMP,
       	// and then the top order CANCELREQ.
       	if(isReadyToCompleteFailedAndCancel){
   		ErrorHandlingWorkflowHelper.setWorkorderProcessingState(topWorkorder, "CANCELREQ", false, null, null);
       	}
     }
    }catch(Throwable t){
    	// The stack trace goes to standard error only; nothing is rethrown, so the exit is still
    	// logged below.
    	t.printStackTrace();
    }

		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
  }
}
