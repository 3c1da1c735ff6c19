package com.ibm.ism.pmcom;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.app.ticket.TicketRemote;
import psdi.common.action.ActionCustomClass;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class PmComSrSubmitStatusAction implements ActionCustomClass, MboConstants
{
  public static final String IBM_COPYRIGHT  =
    "\n\n" +
    "Licensed Materials - Property of Acme Software" +
    "\n5725-E24\n(C)Copyright Acme Software 2007, 2012.\n" +
    "All Rights Reserved.\n" +
    "US Government Users Restricted Rights - Use, duplication \n" +
    "or disclosure restricted by GSA ADP Schedule Contract with Acme Software.\n\n";


  private static final Class<PmComSrSubmitStatusAction> CLASS = PmComSrSubmitStatusAction.class;

  /**
   * Constructor with no parameters
   */
  public PmComSrSubmitStatusAction()
  {
     LogHelper.debugExit(CLASS, "PmComSrSubmitStatusAction()", "");
  }

  /**
   * Invoked from action manager.  This subroutine advances the status to
   * QUEUED and sets the PMCOMRESOLUTION to SUBMIT if the status is not
   * already QUEUED.
   * @param mbo    The SR the action is being applied to
   * @param params The params
   * @exception    MXException with application-specific exception
   * @exception    java.rmi.RemoteException is thrown for an EJB runtime error
   */
  public void applyCustomAction(MboRemote mbo, Object[] params)
                             throws MXException, RemoteException
  {
    LogHelper.debugEntry(CLASS, "applyCustomAction", "");

    // Only a ticket can be queued here; any other mbo fails this cast with a ClassCastException.
    TicketRemote pmcomSR    = (TicketRemote) mbo;
    // The external value of the internal QUEUED status is looked up so the comparison and
    // changeStatus use the site's own synonym.
    String status = ((Mbo) pmcomSR).getTranslator().
                   toExternalDefaultValue("SRSTATUS", "QUEUED", pmcomSR);
    String currentStatus = pmcomSR.getString("STATUS");
    // if it's not already queued, then queue it and set the pmcomres.
    if (!currentStatus.equalsIgnoreCase(status))
    {
      try
      {
        // Flag 11L is passed as the access modifier for this write; the resolution is set before
        // the status change so it is already on the record when that change runs.
        pmcomSR.setValue("PMCOMRESOLUTION", ((Mbo) pmcomSR).getTranslator().
                         toExternalDefaultValue("PMCOMRESOLUTION", "SUBMIT", pmcomSR), 11L);
        // The external QUEUED value is passed as both the new status and the memo text.
        pmcomSR.changeStatus(status, null, status, MboConstants.NOACCESSCHECK);
      }
      catch (MXException me)
      {
        // A failed update is logged at info level and passed on to the action manager.
        LogHelper.infoNote(CLASS, "applyCustomAction", me.getMessage());
        LogHelper.debugExit(CLASS, "applyCustomAction", "");
        throw me;
      }  
   } 

    LogHelper.debugExit(CLASS, "applyCustomAction", "");
  }  // end of applyCustomAction()
}
