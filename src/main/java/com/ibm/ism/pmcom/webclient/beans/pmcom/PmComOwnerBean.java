package com.ibm.ism.pmcom.webclient.beans.pmcom;

import java.rmi.RemoteException;

import psdi.app.ticket.TicketRemote;
import psdi.app.workorder.WORemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.beans.common.OwnerBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.ResultsBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * The bean used to override the OwnerBean.java.
 * This is for PMCOM applications redefining the owner.
 */

public class PmComOwnerBean extends OwnerBean

{
  private static final String ASSIGN_OWNER_OWNERGROUP_PROPERTY = "pmcom.ticket.simultaneous.ownerandownergroup";
 
  /**
   * Applies the chosen person as owner, then closes the dialog; nothing happens when there is no
   * owner record.
   */
  public int selectrecord() throws psdi.util.MXException,
		java.rmi.RemoteException
	{
    MboRemote mbo = getOwnerMbo();
    if (mbo != null)
    {
      applySelectOwner(mbo);
      WebClientEvent closeEvt = new WebClientEvent("dialogok", app.getCurrentPageId(), null, clientSession);
      WebClientRuntime.sendEvent(closeEvt);
    }

    return 1;
	}

  /**
   * Prefers the record behind the "owner" bean and falls back to the main record, or its zombie
   * when no row exists.
   */
  private MboRemote getOwnerMbo() throws MXException, RemoteException
  {
    DataBean ownerBean = (DataBean) app.getDataBean("owner");
    MboRemote mbo = null;
    if (ownerBean != null)
    {
      mbo = ownerBean.getMbo();
    }
    
    if (mbo == null)
    {
      DataBean appBean = app.getAppBean();
      mbo = appBean.getMboOrZombie();
    }

    return mbo;
  }

  private void applySelectOwner(MboRemote mbo) throws MXException, RemoteException
  {
    WebClientEvent event = app.getWebClientSession().getCurrentEvent();
    int row = getRowIndexFromEvent(event);
    ResultsBean resultsBean = app.getResultsBean();
    // Tickets and work orders go through their own owner methods, which also set the assigned
    // owner group; any other record just gets the owner field.
    if ( mbo.isBasedOn("WORKORDER") || mbo.isBasedOn("TICKET") )
    {
      //the owner mbo is a ticket/workorder to normal
      //assign owner action.  check if we are on the list tab
      if (app.onListTab())
      {
        //when this table flag is set, only the selected records are updated
      	resultsBean.hasRecordsForAction();
      	// With table flag 32768 set only the selected rows are updated; otherwise every row in the
      	// results list is.
      	if(resultsBean.getTableStateFlags().isFlagSet(32768L))
      	{
      	  // loop through own dataset and assign owner
      	  int i=0;
          // Walks rows by index until getMbo returns null; i must advance on every pass, selected
          // or not, or the loop never ends.
          for(MboRemote ticket = resultsBean.getMbo(i); ticket != null; ticket = resultsBean.getMbo(i)) 
          {
            if(ticket.isSelected())
            {
              try
              {
                // Check if owner field is update-able
                ticket.sigOptionAccessAuthorized("OWNER");

                //assign the owner for this ticket
                if (mbo.isBasedOn("TICKET"))
                {
                  ((TicketRemote) ticket).applyOwner(getMbo(row).getString("personid"));
                  ((TicketRemote) ticket).applyAssignedOwnerGroup(getMbo(row).getString("persongroup"));
                  applyOwnerGroup(ticket, getMbo(row).getString("persongroup"));
                }
                else if (mbo.isBasedOn("WORKORDER"))
                {
                  ((WORemote) ticket).applyOwner(getMbo(row).getString("personid"));
                  ((WORemote) ticket).applyAssignedOwnerGroup(getMbo(row).getString("persongroup"));
                }
              }
              catch(MXException e)
              {
                // We have tried our best, but something failed (security, MI, etc).
                // just add a warning to the mboset and move to the next selected ticket
                ((MboSet) ticket.getThisMboSet()).addWarning(e);
              }
            }
            i++;
          }
      	}
      	else
      	{
          // loop through own dataset and assign owner
      	  int i=0;
          for(MboRemote ticket = resultsBean.getMbo(i); ticket != null; ticket = resultsBean.getMbo(i)) 
          {
            try
            {
              // Check if owner field is update-able
              ticket.sigOptionAccessAuthorized("OWNER");

              //assign the owner for this ticket
              if (mbo.isBasedOn("TICKET"))
              {
                ((TicketRemote) ticket).applyOwner(getMbo(row).getString("personid"));
                ((TicketRemote) ticket).applyAssignedOwnerGroup(getMbo(row).getString("persongroup"));
                applyOwnerGroup(ticket, getMbo(row).getString("persongroup"));
              }
              else if (mbo.isBasedOn("WORKORDER"))
              {
                ((WORemote) ticket).applyOwner(getMbo(row).getString("personid"));
                ((WORemote) ticket).applyAssignedOwnerGroup(getMbo(row).getString("persongroup"));
              }
            }
            catch(MXException e)
            {
              // We have tried our best, but something failed (security, MI, etc).
              // just add a warning to the mboset and move to the next ticket
              ((MboSet) ticket.getThisMboSet()).addWarning(e);
            }
            i++;
          }
      	}
      	
      	// Save the tickets
      	MboSet tkset = (MboSet)resultsBean.getMboSet();
      	// Warnings gathered during the loop are shown before the results set is saved.
      	clientSession.addMXWarnings(tkset.getWarnings());
      	clientSession.handleMXWarnings(false);
      	resultsBean.save();				
      }
      else
      {
        //assign the owner for this ticket
        if (mbo.isBasedOn("TICKET"))
        {
          ((TicketRemote) mbo).applyOwner(getMbo(row).getString("personid"));
          ((TicketRemote) mbo).applyAssignedOwnerGroup(getMbo(row).getString("persongroup"));
          applyOwnerGroup(mbo, getMbo(row).getString("persongroup"));
        }
        else if (mbo.isBasedOn("WORKORDER"))
        {
          ((WORemote) mbo).applyOwner(getMbo(row).getString("personid"));
          ((WORemote) mbo).applyAssignedOwnerGroup(getMbo(row).getString("persongroup"));
        }
        // On the detail tab the change is only validated here and is saved with the record later.
        DataBean appBean = app.getAppBean();
        appBean.validateMbo();
      }
    }
    else
    {
      // NOACCESSCHECK sets the value without running its access check.
      mbo.setValue("owner", getMbo(row).getString("personid"), MboConstants.NOACCESSCHECK);
    }
  }
  
  /**
   * Copies the person group into the owner group only when the system property equals "1", and
   * only in the INCIDENT, SR and PROBLEM apps.
   */
  private void applyOwnerGroup(MboRemote ticket, String personGroup) throws RemoteException, MXException {
    // If feature enabled, set Person Group Name to Owner Group for the INCIDENT, SR and PROBLEM applications
    String enabled = MXServer.getMXServer().getProperty(ASSIGN_OWNER_OWNERGROUP_PROPERTY);
    if ((enabled != null) && (enabled.equals("1"))) {
      String appName = app.getApp();
      if (appName.equalsIgnoreCase("INCIDENT") || appName.equalsIgnoreCase("SR") || appName.equalsIgnoreCase("PROBLEM"))
        ((TicketRemote) ticket).applyOwnerGroup(personGroup);
    }
  }  
}
