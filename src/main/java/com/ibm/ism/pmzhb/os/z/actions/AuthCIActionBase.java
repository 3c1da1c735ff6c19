/*
 * Abstract helper base for custom workflow actions on a landscape workorder; it supplies shared
 * steps, but `applyCustomAction` itself is left to subclasses. `setCIStatus` converts an internal
 * CI status to its external value before storing it. `handleException` records an error on the
 * workorder log and marks the workflow state failed. `getTopology` walks from the top landscape
 * workorder through its service instance to the topology. `getTopologyNodeX` builds on it to find
 * one node by an id read from the input container.
 */
package com.ibm.ism.pmzhb.os.z.actions;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.os.common.LWOHelper;
import com.ibm.ism.pmzhb.os.common.OSConstants;
import com.ibm.ism.pmzhb.os.z.common.PmZhbOSZSystemException;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public abstract class AuthCIActionBase implements ActionCustomClass, MboConstants
{
  private static final Class CLASS = AuthCIActionBase.class;
  private static final String LOGGER = "maximo.application.pmzhb";

  public static final String IBM_COPYRIGHT =
    "Licensed Materials - Property of Examplesoft\n" +
    "5724-W78\n" +
    "(C) Copyright Examplesoft 2010\n" +
    "All Rights Reserved\n" +
    "US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";

  protected static final String CI_ATTR_CLASSIFICATION = "CLASSSTRUCTUREID";

  /**
   * Only sets the value on the passed record and never saves it, so the caller owns the save. The
   * translator maps the internal CISTATUS domain value to its external default in the context of
   * `ciMbo`, because the Status attribute stores external values.
   */
  protected void setCIStatus (MboRemote ciMbo, String status) throws RemoteException, MXException
  {
    final String METHOD_NAME = "setCIStatus";
    LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
    MXServer mxServer = MXServer.getMXServer();
    String extStatus = mxServer.getMaximoDD().getTranslator().toExternalDefaultValue("CISTATUS", status, ciMbo );
    ciMbo.setValue("Status", extStatus);
    LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
  }

  /**
   * Never throws. A `PmZhbOSZSystemException` is logged with its own key and parameters; anything
   * else goes under the generic unexpected-exception key with class, method and exception text. If
   * logging itself fails, that failure is only printed, and WorkflowState may then stay unset.
   */
  protected void handleException (LandscapeWorkorderMboRemote lwo, Class cl, String methodname, Throwable e)
  {
    try
    {
      if (e instanceof PmZhbOSZSystemException)
      {
        PmZhbOSZSystemException knownErr = (PmZhbOSZSystemException)e;
        knownErr.printStackTrace(System.err);
        LWOHelper.addPmZhbLwoLogEntry (lwo, knownErr.getErrorKey(), knownErr.getParameters());
      } else
      {
        e.printStackTrace(System.err);
        LWOHelper.addPmZhbLwoLogEntry (lwo, "CTJZH7712E_UNEXPECTED_EXCEPTION", new Object[] { cl, methodname, e.toString() });
      }
      lwo.getInputContainer().setValue("WorkflowState", OSConstants.WorkflowState.failed.toString());
    } catch (Exception e1)
    {
      e1.printStackTrace(System.err);
    }
  }

  protected MboRemote getTopology (LandscapeWorkorderMboRemote lwo) throws RemoteException, MXException
  {
    final String METHOD_NAME = "getTopology";
    LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

    // Starting from the top workorder lets this work when called with a child workorder. Only the
    // first service instance in the relationship is used.
    LandscapeWorkorderMboRemote mpwo = lwo.getTopLandscapeWorkorder();
    ServiceInstanceMboRemote serviceInstance = (ServiceInstanceMboRemote)mpwo.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWSERVICEINSTANCEREL.toString()).getMbo(0);
    MboSetRemote topologyMboSet = serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.SERVICETOPOLOGY.toString());
    // An empty topology set is a hard error. When several exist, the first one is taken.
    if (topologyMboSet.count() == 0)
    {
      throw new PmZhbOSZSystemException("CTJZH7701E_MBO_NOT_FOUND", new Object[] { CLASS, METHOD_NAME, "Topology" }, lwo, "LSWO");
    }

    MboRemote topology = topologyMboSet.getMbo(0);

    LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
    return topology;

  }

  /**
   * Uses the default input container key `$$TARGET_NODE_ID` by passing null.
   */
  protected MboRemote getTopologyNode (LandscapeWorkorderMboRemote lwo) throws MXException, RemoteException
  {
    return getTopologyNodeX(lwo, null);
  }
  protected MboRemote getTopologyNodeX (LandscapeWorkorderMboRemote lwo, String inputContainerKey) throws MXException, RemoteException
  {
    final String METHOD_NAME = "getTopologyNode";
    LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

    // get the Topology
    MboRemote topology = this.getTopology(lwo);

    // get topology node mboSet
    MboSetRemote topologyNodeMboSet = topology.getMboSet(WASMBO.R_PMZHBWTOPO.NODES.toString());

    // get topology Node Id from Input Container
    if (inputContainerKey == null) inputContainerKey = "$$TARGET_NODE_ID";

    // The container value must equal a node's PMZHBWTNID. A null key was already replaced by
    // `$$TARGET_NODE_ID` above.
    String topologyNodeMboId = lwo.getInputContainer().getValue(inputContainerKey);

    // get topology node from mboSet
    MboRemote topologyNode = topologyNodeMboSet.findByIntegrationKey(new String[]
      { WASMBO.A_PMZHBWTN.PMZHBWTNID.toString() }, new String[]
    {topologyNodeMboId});

    // A missing node fails with the looked-up id in the message parameters, so an id that is
    // absent or wrong shows up in the log.
    if (topologyNode == null)
    {
      throw new PmZhbOSZSystemException("CTJZH7700E_MBO_NOT_FOUND", new Object[] { CLASS, METHOD_NAME, "Topology Node", topologyNodeMboId }, lwo, "LSWO");
    }

    LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
    return topologyNode;
  }

  /**
   * Whitespace-only strings count as non-empty, because only null and length zero are tested.
   */
  protected boolean isEmpty (String s)
  {
    return ((s == null) || (s.length() == 0));

  }
}
