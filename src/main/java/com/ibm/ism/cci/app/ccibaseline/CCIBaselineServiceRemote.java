/*
 * Remote contract for the baseline application service: comparing a baseline with actual CIs,
 * building a traversal where clause for a record, and the retention period and cleanup of
 * comparison results; the cleanup cron task calls deleteExpiredActualCIComparisonResults with its
 * run-as user.
 */
package com.ibm.ism.cci.app.ccibaseline;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.server.AppServiceRemote;
import psdi.util.MXException;

public interface CCIBaselineServiceRemote extends AppServiceRemote
{
  public long compareBaselineToActual(CCIBaselineRemote baseline)
      throws MXException , RemoteException;

  public String getWhereclauseForBaselineTraversal(MboRemote mbo,
      UserInfo ui) throws RemoteException, MXException; 
  
  public long getActualCIComparisonKeepDays() throws MXException ,
      RemoteException;
  
  public void deleteExpiredActualCIComparisonResults(UserInfo ui)
  throws MXException, RemoteException;
}
