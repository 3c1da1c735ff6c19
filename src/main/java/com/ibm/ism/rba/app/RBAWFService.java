/*
 * Exposes three web methods that start or advance workflows for a caller who passes a user id and
 * password on every call. Each web method first calls login, then opens the MBO sets it needs
 * under that user's identity. It returns a workflow id, or 1 for routing, on success, a negative
 * code naming the step that failed, or -10 for any unexpected exception. The finally blocks hand
 * the sets each method opens to closeSet. completeAssignment performs the routing for
 * WFRouteToNextNode and rolls back the instance's transaction when completion fails.
 */
package com.ibm.ism.rba.app;

import com.ibm.ism.rba.app.wfprocess.RBAWFProcess;
import com.ibm.ism.rba.app.wfprocess.RBAWFProcessSetRemote;

import java.rmi.RemoteException;

import javax.jws.WebMethod;

import psdi.iface.util.SecurityUtil;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;
import psdi.workflow.WFActionSetRemote;
import psdi.workflow.WFAssignment;
import psdi.workflow.WFAssignmentRemote;
import psdi.workflow.WFAssignmentSet;
import psdi.workflow.WFInstance;
import psdi.workflow.WFInstanceRemote;

public class RBAWFService extends AppService implements RBAWFServiceRemote
{
  /**
   * Uses the same logger name as the LOGGERNAME_WORKFLOW constant in the remote interface, so this
   * service logs with workflow messages.
   */
  MXLogger log = MXLoggerFactory.getLogger("maximo.workflow");

  public RBAWFService() throws RemoteException
  {
	  
  }

  public RBAWFService(MXServer mxServer)
    throws RemoteException
  {
    super(mxServer);
  }

  public void init()
  {
    super.init();
  }



  /**
   * Never throws for a bad login: the catch below logs every exception, including the one raised
   * here for an unknown user or failed password check, and null is returned, which callers report
   * as -1. With application-server security on, the user must be known to the SECURITY service and
   * also pass getNewUserInfo.
   */
  private UserInfo login(String userid, String password)
    throws MXException, RemoteException
  {
    try
    {
      boolean useAppServerSecurity = this.mxServer.getMXServerInfo().useAppServerSecurity();
      UserInfo ui = null;
      if (useAppServerSecurity)
      {
        MXServer mxs = MXServer.getMXServer();
        SecurityService ssr = (SecurityService)mxs.lookup("SECURITY");
        ui = ssr.getUserInfo(userid);
        if (ui == null || SecurityUtil.getNewUserInfo(userid, password) == null)
        {
          Object[] parameters = { userid };
          throw new MXApplicationException("system", "mxsdksecuredsession03", parameters);
        }

      }
      else
      {
        ui = SecurityUtil.getNewUserInfo(userid, password);
      }
      return ui;
    } catch (Exception e) {
      this.log.error("Error on login for RBAWFService", e);
    }return null;
  }

  /**
   * Return codes: -1 failed login, -2 no processes visible to the user, -3 no active process with
   * that name, -4 launch on demand disabled, -5 createLaunchMbo returned null, -6 validation
   * failed, -7 save failed, -8 workflow not started, -10 other exception; otherwise the new wfid.
   */
  @WebMethod
  public long WFLaunchOnDemand(String userid, String password, String processName)
    throws RemoteException
  {
    RBAWFProcessSetRemote processSet = null;
    MboSetRemote mboSet = null;
    try
    {
      UserInfo ui = login(userid, password);
      if (ui == null)
      {
        this.log.error("Login failed for user = " + userid + " in WFLaunchOnDemand RBAWFService, check login parameters.");
        return -1L;
      }

      processSet = (RBAWFProcessSetRemote)this.mxServer.getMboSet("WFPROCESS", ui);
      // The count is taken before the name filter is applied, so -2 means the user sees no
      // processes at all, not that this one is missing.
      if ((processSet == null) || (processSet.count() == 0)) {
        this.log.error("No workflows were found for " + ui.getPersonId());
        return -2L;
      }

      processSet.setQbeExactMatch(true);
      // Wraps the name in double quotes for the exact-match query; reset then reloads the set with
      // the PROCESSNAME and ACTIVE filters so getMbo(0) sees only matching rows.
      processSet.setQbe("PROCESSNAME", "\"" + processName + "\"");
      processSet.setQbe("ACTIVE", "Y");
      processSet.reset();
      RBAWFProcess wfProcess = (RBAWFProcess)processSet.getMbo(0);
      if (wfProcess == null) {
        this.log.error("No active workflow was found for " + processName);
        return -3L;
      }

      boolean lodEnabled = wfProcess.getBoolean("LAUNCHONDEMAND");
      if (!lodEnabled) {
        this.log.error("Workflow " + processName + " was not enabled for Launch On Demand");
        return -4L;
      }

      String objectName = wfProcess.getString("OBJECTNAME");
      mboSet = MXServer.getMXServer().getMboSet(objectName, ui);
      MboRemote targetMbo = wfProcess.createLaunchMbo(mboSet, objectName);
      if (targetMbo == null) {
        this.log.error("CreateLaunchMbo for Workflow objectName" + objectName + " failed for process " + processName);
        return -5L;
      }

      try {
        targetMbo.validate();
      } catch (MXException mxe) {
        // Removes the invalid new record from its set before returning -6, so nothing is left
        // pending when the set is closed.
        targetMbo.getThisMboSet().deleteAndRemove(targetMbo, 11L);
        this.log.error(objectName + " failed validation with the following exception: " + mxe);
        return -6L;
      }
      try
      {
        // The record is saved before initiateWorkflow is called, so the workflow starts on a
        // stored record; any save error maps to -7.
        targetMbo.getThisMboSet().save(11L);
      } catch (MXException mxe) {
        this.log.error(objectName + " cannot be saved.  " + ui.getPersonId() + " may not have access to save it");
        return -7L;
      }

      WFInstanceRemote wfInstance = wfProcess.initiateWorkflow(targetMbo, "RBAWFService");
      if (wfInstance == null) {
        this.log.error("The process " + processName + " was unable to initiate the workflow");
        return -8L;
      }

      return wfInstance.getInt("wfid");
    } catch (Exception e) {
      this.log.error("Error caught in WFLaunchOnDemand:", e);
    } finally {
      closeSet(mboSet);
      closeSet(processSet);
    }
    return -10L;
  }

  /**
   * Starts the named active process on an existing record found by unique id in the objectName
   * set. Codes -1 to -3 match WFLaunchOnDemand; -4 means no records of that type are visible, -5
   * no record with objectId, -7 the workflow did not start, -10 any other exception.
   */
  @WebMethod
  public long WFRouteToWorkflow(String userid, String password, String processName, String objectName, long objectId)
    throws RemoteException
  {
    RBAWFProcessSetRemote processSet = null;
    MboSetRemote objectSet = null;
    try
    {
      UserInfo ui = login(userid, password);
      if (ui == null)
      {
        this.log.error("Login failed for user = " + userid + " in WFRouteToWorkflow RBAWFService, check login parameters.");
        return -1L;
      }

      processSet = (RBAWFProcessSetRemote)this.mxServer.getMboSet("WFPROCESS", ui);
      if ((processSet == null) || (processSet.count() == 0)) {
        this.log.error("No workflows were found for user = " + ui.getPersonId());
        return -2L;
      }

      processSet.setQbeExactMatch(true);
      processSet.setQbe("PROCESSNAME", "\"" + processName + "\"");
      processSet.setQbe("ACTIVE", "Y");
      processSet.reset();
      RBAWFProcess wfProcess = (RBAWFProcess)processSet.getMbo(0);
      if (wfProcess == null) {
        this.log.error("No active workflow was found for " + processName);
        return -3L;
      }

      objectSet = this.mxServer.getMboSet(objectName, ui);
      if ((objectSet == null) || (objectSet.count() == 0)) {
        this.log.error("No objects of type " + objectName + " found for user = " + ui.getPersonId());
        return -4L;
      }

      MboRemote targetMbo = objectSet.getMboForUniqueId(objectId);
      if (targetMbo == null) {
        this.log.error("ObjectId : " + objectId + " was not found for " + objectName + " object type");
        return -5L;
      }

      WFInstance wfInstance = (WFInstance)wfProcess.initiateWorkflow(targetMbo, "RBAWFService");
      if (wfInstance == null) {
        this.log.error("The process " + processName + " was unable to initiate the workflow");
        return -7L;
      }

      return wfInstance.getInt("wfid");
    } catch (Exception e) {
      this.log.error("Exception caught in WFRouteToWorkflow:", e);
    } finally {
      closeSet(objectSet);
      closeSet(processSet);
    }
    return -10L;
  }

  /**
   * Completes the calling user's active assignment on instance wfid with the action getAction
   * picks for the accepted flag, returning 1. Codes: -1 login, -2 no instances visible, -3 unknown
   * wfid, -4 no active assignments, -5 none belong to this user, -10 any exception, including
   * BgCompFailure.
   */
  @WebMethod
  public long WFRouteToNextNode(String userid, String password, long wfid, boolean accepted)
    throws RemoteException
  {
    MboSetRemote wfInstanceSet = null;
    try
    {
      UserInfo ui = login(userid, password);
      if (ui == null)
      {
        this.log.error("Login failed for user = " + userid + "  in WFRouteToNextNode RBAWFService, check login parameters");
        return -1L;
      }

      wfInstanceSet = this.mxServer.getMboSet("WFInstance", ui);
      if ((wfInstanceSet == null) || (wfInstanceSet.count() == 0)) {
        this.log.error("No workflow instances were found for user = " + ui.getPersonId());
        return -2L;
      }
      wfInstanceSet.setFlag(524295L, false);

      MboRemote wfInstance = wfInstanceSet.getMboForUniqueId(wfid);
      if (wfInstance == null) {
        this.log.error("The workflow instance " + wfid + " specified, was not found");
        return -3L;
      }

      WFAssignmentSet wfAssignmentSet = (WFAssignmentSet)wfInstance.getMboSet("ACTIVEASSIGNMENTS");
      if (wfAssignmentSet.isEmpty()) {
        this.log.error("No active assignments were found for this instance " + wfid);
        return -4L;
      }
      // Keep only the active assignments that belong to the calling user
      SqlFormat sqf = new SqlFormat(ui, "assigncode=:1");
      sqf.setObject(1, "WFASSIGNMENT", "ASSIGNCODE", ui.getPersonId());
      wfAssignmentSet.setWhere(sqf.format());
      wfAssignmentSet.reset();
      boolean hasAssignments = !wfAssignmentSet.isEmpty();

      if (hasAssignments) {
        // When several active assignments match the user, only the first one is completed.
        WFAssignment wfAssignment = (WFAssignment)wfAssignmentSet.getMbo(0);

        completeAssignment(wfAssignment, "RBAWFService", accepted);

        return 1L;
      }
      this.log.error("No active assignments found for the instance " + wfid + " for " + ui.getPersonId());
      return -5L;
    } catch (Exception e) {
      this.log.error("Exception caught in WFRouteToNextNode:", e);
    } finally {
      closeSet(wfInstanceSet);
    }
    return -10L;
  }

  /**
   * The two application exceptions thrown inside the try are themselves MXExceptions, so the catch
   * below takes them too: every failure, including an instance not at a stopping point after
   * completion, is rolled back when the instance was obtained and rethrown as BgCompFailure with
   * the process name.
   */
  private void completeAssignment(WFAssignmentRemote assign, String memo, boolean accepted)
    throws MXException, RemoteException
  {
    WFInstanceRemote instance = null;
    try
    {
      if (!assign.isActive())
      {
        throw new MXApplicationException("workflow", "NotActiveNoComplete");
      }

      instance = assign.getWFInstance();
      WFActionSetRemote actionSet = (WFActionSetRemote)assign.getMboSet("ACTIONS");
      MboRemote actionTaken = actionSet.getAction(accepted);
      instance.completeWorkflowAssignment(assign.getInt("ASSIGNID"), actionTaken.getInt("ACTIONID"), memo);
      if (!instance.atStoppingPoint()) {
        throw new MXApplicationException("workflow", "BgFailure");
      }
    }
    catch (MXException e)
    {
      if (instance != null) {
        instance.getThisMboSet().getMXTransaction().rollback();
      }
      String processName = assign.getString("PROCESSNAME");
      if (this.log.isErrorEnabled()) {
        this.log.error("Completing an assignment on an instance of Workflow " + processName + " in background threw an exception.", e);
      }

      Object[] param = { processName };
      throw new MXApplicationException("workflow", "BgCompFailure", param, e);
    }
  }

  /**
   * Ignores null so finally blocks can pass sets that were never opened, and logs close errors
   * instead of throwing so they cannot replace the caller's return code.
   */
  private void closeSet(MboSetRemote set)
  {
    if (set == null) {
      return;
    }
    try {
      set.close();
    } catch (Exception e) {
      this.log.error("Error closing set in RBAWFService", e);
    }
  }

  /**
   * Returns the same application name for every user and object; both arguments are ignored.
   */
  public String getDefaultAppForObject(UserInfo ui, String objectName)
    throws MXException, RemoteException
  {
    return "WFDESIGNAD";
  }

}
