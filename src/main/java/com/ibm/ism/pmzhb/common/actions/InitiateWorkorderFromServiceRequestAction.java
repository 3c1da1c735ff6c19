/*
 * Runs a stored Maximo action, looked up by a fixed name, against the service request this custom
 * action is applied to. The action set is filtered through a bound SqlFormat parameter, and the
 * first match is executed with the same parameters this action received. A missing action and any
 * Throwable are both written to the service request's work log instead of being thrown, so the
 * caller sees a normal return.
 */
package com.ibm.ism.pmzhb.common.actions;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.app.ticket.SRRemote;
import psdi.common.action.ActionCustomClass;
import psdi.common.action.ActionRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * This action starts a workorder for an incoming service request.
 * It executes a stored action in Maximo.
 */
public class InitiateWorkorderFromServiceRequestAction implements
    ActionCustomClass
{
  /*
  * IBM copyright string
  */
  static final String IBM_COPYRIGHT =
    "Licensed Materials - Property of IBM\n" + "5724-W78\n" +
    "(C) Copyright IBM Corp. 2010\n" + "All Rights Reserved\n" +
    "US Government Users Restricted Rights - Use, duplication or\n " +
    "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  private static final Class
    CLASS =
    InitiateWorkorderFromServiceRequestAction.class;
  private static final String LOGGER = "maximo.application.pmzhb";

  /*
   * Stored action which is executed to start a workorder for an RDP service request.
   */
  private final String
    INITIATE_RDP_WORK_ORDER_FROM_SR_ACTION =
      "PMRDPRMVSIGRP";

  /* (non-Javadoc)
   * @ see psdi.common.action.ActionCustomClass#applyCustomAction(psdi.mbo.MboRemote, java.lang.Object[])
   */
  public void applyCustomAction
    (MboRemote mbo,
    Object[] params) throws
    MXException,
    RemoteException
  {
    final String METHOD = "applyCustomAction";
    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

    try
    {
      // get the service request
      SRRemote serviceRequest = (SRRemote) mbo;

      // get the action set
      MboSetRemote actionSet =
        serviceRequest.getMboSet("__ACTION__", "ACTION");

      // Binding the name through SqlFormat formats the value for the ACTION attribute instead of
      // pasting it into the clause by hand.
      SqlFormat sqlFormat = new SqlFormat("ACTION=:1");
      sqlFormat.setObject(1, "ACTION", "ACTION",
        INITIATE_RDP_WORK_ORDER_FROM_SR_ACTION);
      String where = sqlFormat.format();

      // filter the action set
      LogHelper.debugNote(LOGGER, CLASS, METHOD, "where=" + where);

      actionSet.setWhere(where);
      // reset makes the set query again with the new where clause before count reads it.
      actionSet.reset();

      // The work log entry carries the set type and the where clause, so the name that was not
      // found can be read from the log.
      if (actionSet.count() < 1)
      {
        LogHelper.errorNote(LOGGER, CLASS, METHOD, "Action not found");

        // log not found action
        WorkorderHelper.addMessagesToServiceRequestWorkLog("CTJZH8286E",
            new Object[] {
            "ActionSetRemote", where}, serviceRequest, true);
      }
      else
      {
        // get the action
        ActionRemote action = (ActionRemote) actionSet.getMbo(0);
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "action = " +
          action.getString("ACTION"));

        // call the action
        action.executeAction(serviceRequest, params);
      }

      // The status is read after the stored action has run, so the debug log shows whether the
      // action changed it.
      LogHelper.debugNote(LOGGER, CLASS, METHOD,
        "new status of service request=" +
        serviceRequest.getString("STATUS"));
    }
    catch (Throwable t)
    {
      // Catching Throwable covers errors as well as exceptions. Each one is logged, reported in
      // the work log with class, method and message, and not rethrown.
      LogHelper.logException
      (
          LOGGER, CLASS,
          "Failed to start workorder in " + CLASS.getName() + "." + METHOD +	".",
          t
      );

      WorkorderHelper.addMessagesToServiceRequestWorkLog
      (
          "CTJZH7712E_UNEXPECTED_EXCEPTION",
          new Object[] {CLASS, METHOD, t.toString()},
          (SRRemote) mbo,
          false
      );
    }

    LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
  }
}
