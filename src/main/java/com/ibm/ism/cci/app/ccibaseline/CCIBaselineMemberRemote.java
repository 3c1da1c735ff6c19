/*
 * Remote contract for a baseline member record: access to its CI and linked actual CI, checks of
 * whether these exist and whether the user is authorized for them, hiding, activation on a date,
 * and on-demand creation of CI specification history, which the CINUM field domain calls after
 * accepting a non-decommissioned CI.
 */
package com.ibm.ism.cci.app.ccibaseline;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface CCIBaselineMemberRemote extends MboRemote
{
  public void createCISpecHisOnDemand() throws MXException, RemoteException;

  public boolean isMemberHidden() throws MXException, RemoteException;

  public boolean ciExists() throws MXException, RemoteException;
  
  public boolean isUserAuthorizedForLinkedActualCI() throws MXException, RemoteException;
  
  public boolean linkedActualCIExists() throws MXException, RemoteException;
  
  public MboRemote getCI() throws MXException, RemoteException;
  
  public boolean isUserAuthorizedForCI(MboRemote ci)throws MXException, RemoteException;
  
  public MboRemote getLinkedActualCI() throws MXException, RemoteException;
  
  /**
   * Overload that finds the linked actual CI starting from the given source CI.
   */
  public MboRemote getLinkedActualCI(MboRemote sourceCI) throws MXException, RemoteException;
  
  public boolean isUserAuthorizedForActualCI(MboRemote actualCI)throws MXException, RemoteException;
  
  public void activate(Date activationDate) throws MXException, RemoteException;

}
