package com.ibm.ism.pmzhb.common.actions;

import com.ibm.ism.pmzhb.common.WorkflowHelper;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.workflow.WFInstance;
import psdi.workflow.WFNode;
import psdi.workflow.WFSubProcess;

/**
 * This class is an abstract base class for actions that replace the subprocess 
 * the calling workflow instance is running.
 */
public abstract class ExecuteSubProcessBaseAction implements ActionCustomClass
{  
    static final String IBM_COPYRIGHT = 
        "Licensed Materials - Property of IBM\n" +
        "5724-W78\n" +
        "(C) Copyright IBM Corp. 2010\n" +
        "All Rights Reserved\n" +
        "US Government Users Restricted Rights - Use, duplication or\n " +
        "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    
    private static final Class CLASS = ExecuteSubProcessBaseAction.class;      
    private static final String LOGGER = "maximo.application.pmzhb";

    /**
     * Expects params[1] to be the calling WFInstance; any other type fails with
     * ClassCastException. The subclass event is raised before the node type is checked, so it
     * fires even when the node turns out not to be a subprocess node.
     */
    public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException
    {        
      final String METHOD = "applyCustomAction";
      LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
      
      MXServer mxServer = MXServer.getMXServer();
            
      // get the workflow reference to the entered workflow name
      MboRemote wf = getWorkflow(mbo, params);
      // get the process name of the workflow
      String subProcessName = wf.getString("PROCESSNAME");      
      LogHelper.debugNote(LOGGER, CLASS, METHOD, "subProcessName:" + subProcessName);
      // get the process revision of the workflow
      long subProcessRevision = wf.getLong("PROCESSREV");      
      LogHelper.debugNote(LOGGER, CLASS, METHOD, "subProcessRevision:" + subProcessRevision);
      // case : new subprocess is found - throw event
      foundSubProcessEvent(mbo, subProcessName);
      
      // get the calling workflow instance from the params
      WFInstance workflowInstance = (WFInstance)params[1];
      
      // get the name and revision of the calling workflow
      String mainProcessName = workflowInstance.getString("PROCESSNAME");
      // The revision comes from the main process name alone, not from the running instance, so it
      // may differ from the revision this instance started with.
      long mainProcessRevision = WorkflowHelper.getMainProcessRevision(mainProcessName);
      // get the currently active node of the workflow
      WFNode nextNode = WorkflowHelper.getNextNode(workflowInstance);
      // Only used in the error message below; the node itself is what gets changed.
      Long nextNodeId = nextNode.getUniqueIDValue();
      
      // decide whether node corresponds to a subworkflow
      String nodetype  = 
          mxServer.getMaximoDD().getTranslator().toInternalString("WFNODETYPE",nextNode.getString("NODETYPE"));

      // The stored node type is translated to its internal value first, so this check still holds
      // when the WFNODETYPE value list uses other display values.
      if (nodetype.equals("WFSUBPROCESS"))
          {
              // replace the subprocess of the node with the given workflow
              replaceSubProcess(mbo, subProcessName, subProcessRevision, mainProcessName, mainProcessRevision,
                      nextNode);
              
              // Runs only after the node's subprocess was replaced, so revision data is adjusted
              // only when a replacement actually happened.
              WorkflowHelper.adjustRevisionInfoForSubProcesses(wf, mainProcessRevision, mainProcessName);              
          } else 
          {
              // if the node is not a subworkflow produce an error message
              LogHelper.errorNote(LOGGER, CLASS, METHOD, "Node:"+nextNodeId+" Workflow:"+mainProcessName
                  +" is not a SUBPROCESS node");
              // The log entry is written before the exception, so the failure stays recorded on
              // the record even though the action aborts.
              addLogEntry(mbo, "ctjzh", "CTJZH3112E", new String[]{Long.valueOf(nextNodeId).toString(),mainProcessName}, "WORKFLOW");
              throw new MXApplicationException("ctjzh", "CTJZH3112E", new String[]{Long.valueOf(nextNodeId).toString(),mainProcessName});
              
          }
      LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }
    
    /**
     * Replaces the subprocess for a given node in a workflow.
     */
    private void replaceSubProcess(MboRemote mbo,String subProcessName, long subProcessRevision, String mainProcessName,
        long mainProcessRevision, WFNode nextNode) throws MXException, RemoteException 
    {
        final String METHOD = "replaceSubProcess";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
        
        // The returned server reference is not used.
        MXServer.getMXServer();
        
        // Assumes the subprocess node has at least one companion record and that the first is a
        // WFSubProcess. The flag value 3 is passed to setValue as it stands.
        WFSubProcess subProcessInfo = (WFSubProcess)nextNode.getCompanionSet().getMbo(0);
        subProcessInfo.setValue("SUBPROCESSNAME", subProcessName, 3L);
        
        // adjust according to new subprocess
        WorkflowHelper.adjustRevisionInformation(subProcessRevision, subProcessName, 
            mainProcessName, mainProcessRevision);
               
        String nextNodeTitle = nextNode.getString("TITLE");
        String debugMessage = mainProcessName + ":" + mainProcessRevision + 
            " - Node:" + nextNodeTitle + ":" + nextNode.getUniqueIDValue() + 
            " --> " + subProcessName + ":" + subProcessRevision;
        // The debug line has the form main:rev - Node:title:id --> sub:rev, for example MAIN:2 -
        // Node:Start:15 --> SUB:4.
        LogHelper.debugNote(LOGGER, CLASS, METHOD, debugMessage);   
        // Do not log replacement with the bad status workflow.
        if (subProcessName.compareTo("PMZHBCBAD") != 0)
            {
                // log workorder action entry
                        addLogEntry(mbo, "ctjzh", "CTJZH3401I", new Object[]{subProcessName},
                                                    "LSWO");
            }
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
        
    }
    
    /**
     * Raise an event, indicating that a new subworkflow was found.
     * This abstract method must be overwritten by subclasses.
     */
    protected abstract void foundSubProcessEvent(MboRemote mbo, String event) throws RemoteException, MXException;
    
    /**
     * Returns a reference to the workflow to be used as sub-workflow.
     * This abstract method must be overwritten by subclasses.
     */
    protected abstract MboRemote getWorkflow(MboRemote mbo, Object[] params) throws RemoteException, MXException;
    
    /**
     * Writes a work order log entry with the provided translation key and parameters 
     * to the record.
     * This abstract method must be overwritten by subclasses.
     * 
     * @param MboRemote      mbo           record to write a log message to
     * @param String         bundle        bundle name
     * @param String         key           message key
     * @param Object[]       params        parameters for the message
     * @param String         logType       log type 
     */
    protected abstract void addLogEntry(MboRemote mbo, String bundle, String key, Object[] params, 
            String logType) throws RemoteException, MXException;

}
