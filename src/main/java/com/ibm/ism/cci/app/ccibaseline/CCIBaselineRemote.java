/*
 * Remote contract for a baseline record: copying the baseline and selected members from source
 * sets, activation and validation, collection creation, comparison with actual CIs, and access to
 * members split into authorized and unauthorized sets.
 */
package com.ibm.ism.cci.app.ccibaseline;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface CCIBaselineRemote extends MboRemote
{
  public MboRemote newcopy() throws MXException , RemoteException;

  public int copySelectedCollectionMembers(MboSetRemote source) throws MXException , RemoteException;
  
  public int copySelectedRelSourceMembers(MboSetRemote source) throws MXException , RemoteException;
  
  public int copySelectedRelTargetMembers(MboSetRemote source) throws MXException , RemoteException;

  /**
   * Returns a boolean result, unlike the member's activate, which takes a date and returns
   * nothing.
   */
  public boolean activate() throws MXException , RemoteException;
  
  public void validateBaseline(boolean forActivation) throws MXException , RemoteException;
  
  
  public Object[] createOrUpdateCollection(String collectionRef)
      throws MXException , RemoteException;

  public long compareToActual() throws MXException , RemoteException;
  
  public boolean hasUnauthorizedMembers() throws MXException, RemoteException;
  
  public MboSetRemote getMembersFromDatabase() throws MXException, RemoteException;
  public MboSetRemote getMembersFromDatabase(boolean forSelect) throws MXException, RemoteException;
  
  /**
   * The authorized and unauthorized member sets each have a paired initialized flag and a stored
   * where-condition string, read and written through getters and setters below, plus one shared
   * flag saying whether those conditions have been built.
   */
  public MboSetRemote getAuthorizedMembers() throws MXException, RemoteException;
  
  public MboSetRemote getUnauthorizedMembers() throws MXException, RemoteException;

  public void setAuthorizedMembersWhere(MboSetRemote authorizedMembers) throws MXException, RemoteException;

  public void setAuthorizedMemberSetInitialized(boolean value) throws RemoteException;

  public boolean isAuthorizedMemberSetInitialized() throws RemoteException;

  public String getAuthorizedMembersWhereCondition() throws RemoteException;

  public void setAuthorizedMembersWhereCondition(String where) throws RemoteException;

  public void setUnauthorizedMembersWhere(MboSetRemote unauthorizedMembers) throws MXException, RemoteException;
  
  public boolean isBuiltWhereConditions() throws RemoteException;

  public void setBuiltWhereConditions(boolean currentWhereConditionsBuilt) throws RemoteException;

  public void setUnauthorizedMemberSetInitialized(boolean value) throws RemoteException;
  
  public boolean isUnauthorizedMemberSetInitialized() throws RemoteException;

  
  public String getUnauthorizedMembersWhereCondition() throws RemoteException;

  public void setUnauthorizedMembersWhereCondition(String where) throws RemoteException;
  
  /**
   * Takes a member record and returns a where clause for CIs promoted together with it.
   */
  public String getWhereclauseForCIsPromotedWithMember(CCIBaselineMemberRemote memberChild) 
  throws MXException, RemoteException;
		  
}
