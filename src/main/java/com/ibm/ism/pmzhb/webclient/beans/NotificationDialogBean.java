/*
 * Supplies a dialog with a new notification record to fill in, attached to the topmost landscape
 * work order. getMboSetRemote reads the application bean's current record and climbs to the top
 * work order. It opens that order's PMZHBNOTIFYUSER set under the name $PMZHBNOTIFYUSER, appends
 * one new record and hands the set to the dialog. execute only serializes the inherited execute.
 */
package com.ibm.ism.pmzhb.webclient.beans;

import com.ibm.ism.pmzhb.notification.mbo.virtual.NotifyUserDialogMbo;
import com.ibm.ism.pmzhb.notification.mbo.virtual.NotifyUserDialogMboSet;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class NotificationDialogBean extends DataBean
{
  static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
                                      "5724-W78\n" +
                                      "(C) Copyright IBM Corp. 2010\n" +
                                      "All Rights Reserved\n" +
                                      "US Government Users Restricted Rights - Use, duplication or\n" +
                                      " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  /**
   * Table bean default constructor
   */
  public NotificationDialogBean()
  {
  }

  public synchronized int execute() throws MXException, RemoteException
  {
    return(super.execute());
  }
    
  protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
  {
     // The cast fails with ClassCastException unless the application's main record is a landscape
     // work order.
     LandscapeWorkorderMboRemote wo = 
    		 (LandscapeWorkorderMboRemote) app.getAppBean().getMbo();
    		 
     LandscapeWorkorderMboRemote topWorkorder = wo.getTopLandscapeWorkorder();
     
	 NotifyUserDialogMboSet notifyUserSet = (NotifyUserDialogMboSet) topWorkorder.getMboSet("$PMZHBNOTIFYUSER", "PMZHBNOTIFYUSER");
	 
	 // Each call appends one more new record to the returned set.
	 NotifyUserDialogMbo mbo  = (NotifyUserDialogMbo) notifyUserSet.add();
    
     return notifyUserSet;
  }
}
