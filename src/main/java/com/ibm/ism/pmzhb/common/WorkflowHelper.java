package com.ibm.ism.pmzhb.common;

import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.workflow.NodeDetail;
import psdi.workflow.WFAction;
import psdi.workflow.WFCallStack;
import psdi.workflow.WFCallStackSet;
import psdi.workflow.WFInstance;
import psdi.workflow.WFInstanceRemote;
import psdi.workflow.WFNode;
import psdi.workflow.WFNodeSet;
import psdi.workflow.WFProcessRemote;
import psdi.workflow.WFRevision;
import psdi.workflow.WFRevisionSet;
import psdi.workflow.WFRevisionSetRemote;
import psdi.workflow.WFSubProcessRemote;

/**
 * I support the workflow handling: wait node detection, node navigation and
 * the revision information of workflow processes.
 * <p>
 */
public class WorkflowHelper 
{

  /**
   * Standard copyright message.
   */
  static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  /**
   * I remember myself for logging.
   */
  private final static Class CLASS = WorkflowHelper.class;
  /**
   * The root of all the loggers.
   */
  private final static String LOGGER = "maximo.application.pmzhb";

  /**
   * I test whether a workflow instance is at a wait node.
   * <p>
   * 
   * @param workflowInstance
   *          the instance to test
   * @return true if the instance is in a waiting node
   * @throws RemoteException
   *           in case of MAXIMO issues
   * @throws MXException
   *           in case of MAXIMO issues
   */
  public static boolean atWaitNode(WFInstanceRemote workflowInstance)
      throws RemoteException, MXException
  {
    final String METHOD = "atWaitNode";
    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

    boolean atWaitNode = false;

    // So start with the WFInstance Mbo itself.
    // Gain the stack and use the first entry as current node.
    WFCallStackSet callStack = (WFCallStackSet) workflowInstance
        .getMboSet("CALLSTACK");

    // The call stack top gives the current node; with no entry the instance counts as not waiting.
    WFCallStack stackTop = callStack.getWFCallStack();

    if (stackTop != null)
    {// That stack top entry should be a call stack
      // Get the node mbo supported by that call stack mbo
      WFNode node = stackTop.getCurrentNode();

      NodeDetail detail = node.getNodeDetail();
      atWaitNode = detail.isWait();
    }

    LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    return atWaitNode;
  }


  
  /**
   * I return the highest revision number of the given process from the
   * WFREVISION table.
   * <p>
   * If there is no revision available, I throw a corresponding exception.
   * 
   * @param processname
   *          name of process to load
   * 
   * @return the highest revision number
   * @throws MXException
   *           in case of application problems occur
   * @throws RemoteException
   *           in case of remote Server problems occur
   */
  public static int getMainProcessRevision(String processname)
      throws RemoteException, MXException
  {
    final String METHOD = "getMainProcessRevision";

    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

 
    WFRevisionSetRemote revisions = (WFRevisionSetRemote) MboHelper.getMboSetFromMXServer("WFREVISION");
    // we need to get the revision for MAINPROCESS
    // we know the MAINPROCESS name which is the same as the processname 
    SqlFormat s = (new SqlFormat("processname = :1 and revision=(select max(revision) from wfrevision where processname = :1)"));
    s.setObject(1, "WFREVISION", "PROCESSNAME", processname);

    revisions.setWhere(s.format());
    revisions.reset();

    if (revisions.isEmpty())
    {
      // no revision could be found for the process
      revisions.close();
      Object[] params =
      { processname };
      throw new MXApplicationException("workflow", "NoActiveWFRevision",
          params);
    }
    else
    {
      // The set is closed before getMbo(0) is read, so the record must still be reachable after
      // close.
      revisions.close();
      LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
      // Exit is logged before reading, so a failure in getInt still shows a logged exit.
      return revisions.getMbo(0).getInt("REVISION");
    }
  }


  /**
   * I get the loaded next workflow active node for the currently running
   * (synchronized) instance I work with.
   * 
   * @param workflowInstance
   *          the workflow instance whose call stack is used
   * @return the node
   */
  public static WFNode getNextNode(WFInstance workflowInstance) throws RemoteException, MXException     
  {
    final String METHOD = "getFollowingNode";
    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
    // get the call stack from wf instance
    WFCallStackSet callStackSet = (WFCallStackSet) workflowInstance
        .getMboSet("CALLSTACK");
    // get the current node
    WFNode currentNode = callStackSet.getWFCallStack().getCurrentNode();

    // now let's get the next node
    // we get the first action of that node
    WFAction action = (WFAction) currentNode.getWorkflowActions().getMbo(0);

    int nextNodeId = action.getInt("MEMBERNODEID");
    // now load that node for current process
    WFNode nextNode = ((WFNodeSet) callStackSet.getWFCallStack().getMboSet(
        "NODES")).getNode(nextNodeId);

    // Closing the set happens after the next node is loaded from it.
    callStackSet.close();

    LogHelper.debugExit(LOGGER, CLASS, METHOD, "");

    return nextNode;

  }
  

  /**
   * I adjust the entries for the REVISION and PROCESSREV fields for the
   * sub-processes of a WFPROCESS.
   * <p>
   * Only those revision info records are changed/inserted that reference the
   * mainProcess as their mainProcess and the mainProcessRevision as revision
   * respectively.
   * 
   * @param process
   *          the WFProcess whose sub-process nodes are handled
   * @param mainProcessRevision
   *          revision of main process
   * @param mainProcessName
   *          the process
   * @throws MXException
   *           in case of application problems occur
   * @throws RemoteException
   *           in case of remote Server problems occur
   */
  public static void adjustRevisionInfoForSubProcesses(MboRemote process,
      long mainProcessRevision, String mainProcessName) throws MXException,
      RemoteException
  {
    final String METHOD = "adjustRevisionInfoForSubProcesses";
    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
    // let's get all nodes
    MboSetRemote wfnodes = process.getMboSet("NODES");
    WFSubProcessRemote wfsubprocess;
    int wfncount = wfnodes.count();
    LogHelper.debugNote(LOGGER, CLASS, METHOD, "count wfnodes:" + wfncount);

    for (int i = 0; i < wfncount; i++)
    {
      WFNode node = (WFNode) wfnodes.getMbo(i);

      Long nodeId = node.getUniqueIDValue();
      // NODETYPE is translated to its internal value so the comparison below holds for any
      // language synonym.
      String nodetype = MXServer
          .getMXServer()
          .getMaximoDD()
          .getTranslator()
          .toInternalString("WFNODETYPE", node.getString("NODETYPE"));

      LogHelper.debugNote(LOGGER, CLASS, METHOD, "nodeId=" + nodeId);
      LogHelper.debugNote(LOGGER, CLASS, METHOD, "nodetype=" + nodetype);

      // for subprocesses, adjust the revision information
      if (nodetype.equals("WFSUBPROCESS"))
      {
        wfsubprocess = (WFSubProcessRemote) node
            .getMboSet("SUBPROCESS").getMbo(0);

        String subprocessname = wfsubprocess.getString("SUBPROCESSNAME");

        LogHelper.debugNote(LOGGER, CLASS, METHOD, "subprocessname="
            + subprocessname);
        // we have a subprocess
        // now get the active PROCESSREV of this subprocess
        // we are only interested in active processes as we only want to have
        // the active process revision used in the revision entries

        // so load the wfprocess

        MboSetRemote subprocesses = MboHelper
            .getMboSetFromMXServer("WFPROCESS");
        SqlFormat s = (new SqlFormat("processname = :1 and active=1"));
        s.setObject(1, "WFPROCESS", "PROCESSNAME", subprocessname);

        subprocesses.setWhere(s.format());
        subprocesses.reset();

        // break stops the whole loop, so later sub-process nodes of this process are not adjusted
        // either.
        if (subprocesses.isEmpty())
        {
          // no active process is defined for the subprocess, stop here
          LogHelper.debugNote(LOGGER, CLASS, METHOD, "no active process found for subprocessname="+subprocessname);
          subprocesses.close();
          break;
        }
        else
        {
          subprocesses.close();
          WFProcessRemote subprocess=(WFProcessRemote) subprocesses.getMbo(0);
          long subprocessrev = subprocess.getLong("PROCESSREV");
          LogHelper.debugNote(LOGGER, CLASS, METHOD, "subprocessrev="
                + subprocessrev);
          // Each sub-process gets a revision record keyed by the main process and its revision,
          // then its own sub-processes are handled with the same keys.
          adjustRevisionInformation(subprocessrev, subprocessname,
              mainProcessName, mainProcessRevision);
          
          // proceed with subprocesses recursively
          adjustRevisionInfoForSubProcesses(subprocess, mainProcessRevision, mainProcessName);
          
        }
      }
    }

    LogHelper.debugExit(LOGGER, CLASS, METHOD, "");

  }

  /**
   * I adjust the entries for the REVISION and PROCESSREV fields for a certain
   * process.
   * <p>
   * Only the revision info record is changed/inserted that references the
   * mainProcess as its mainProcess, the mainProcessRevision as revision and
   * the subProcess as its process. If no such record exists, I create it.
   * <p>
   * It is supposed that the mainProcessRevision number is the REVISION-number
   * applied to the subProcess.
   * 
   * @param subProcessRevision
   *          revision of the process to be added
   * @param subProcessName
   *          the process
   * @param mainProcessName
   *          the main process
   * @param mainProcessRevision
   *          revision of main process
   * @throws MXException
   *           in case of application problems occur
   * @throws RemoteException
   *           in case of remote Server problems occur
   */
  public static void adjustRevisionInformation(long subProcessRevision,
      String subProcessName, String mainProcessName, long mainProcessRevision)
      throws MXException, RemoteException
  {
    final String METHOD = "adjustRevisionInformation";
    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

    //
    // Load a corresponding WFREVISION instances for
    // the process itself and its parent process.
    //

    WFRevisionSet revisions = (WFRevisionSet) MboHelper.getMboSetFromMXServer("WFREVISION");
    SqlFormat s = (new SqlFormat("mainprocess=:1 and revision=:2 and processname=:3"));
    s.setObject(1, "WFREVISION", "MAINPROCESS", mainProcessName);
    s.setLong(2, mainProcessRevision);
    s.setObject(3, "WFREVISION", "PROCESSNAME", subProcessName);

    revisions.setWhere(s.format());

    // No reset is called, so getMbo(0) triggers the fetch with the new where clause; null means no
    // matching record.
    WFRevision revision = (WFRevision) revisions.getMbo(0);

    if (revision==null)
    {
      // no revision record exists yet, so create it
      revision = (WFRevision) revisions.add();
      // New records carry the main process revision as REVISION, linking this sub-process revision
      // to that main revision.
      revision.setValue("REVISION", mainProcessRevision);
      revision.setValue("MAINPROCESS", mainProcessName);
      revision.setValue("PROCESSNAME", subProcessName);
      revision.setValue("SYNCHRONIZEBY", "PMZHB");
      revision.setValue("SYNCHRONIZEDATE", MXServer.getMXServer().getDate());
    }

    // That one is a child-process of it's parent process,
    // Because the WFREVISION entries act as the mapping between a
    // corresponding revision of a parent process and one of its child
    // processes.
    revision.setValue("PROCESSREV", subProcessRevision, 3L);
    // Saved right away, so each sub-process record commits independently of the others.
    revisions.save();

    revisions.close();

    LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
  }

}
