package com.ibm.ism.cci.app.actualci;

import com.ibm.ism.cci.app.ci.CCICIRemote;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Hashtable;

import psdi.app.actualci.ActCIRemote;
import psdi.app.assetcatalog.SpecificationMboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * The Interface CCIActCIRemote.
 */
public interface CCIActCIRemote extends ActCIRemote {
  
  /**
   * Creates the authorized ci.
   *
   * @param ciNum the ci num
   * @param promotingChildAttribute the promoting child attribute
   * @param promoteSpec the promote spec
   * @param promoteAttrs the promote attrs
   * @return the arraylist of the results
   * @throws RemoteException the remote exception
   * @throws MXException the mX exception
   */
  ArrayList<CCIPromotionResults> createAuthorizedCI(String ciNum, String promotingChildAttribute,
      boolean promoteSpec, boolean promoteAttrs) 
  throws RemoteException, MXException;
  
  /**
   * Creates the authorized ci with relationship promotion.
   *
   * @param ciNum the ci num
   * @param promotingChildAttribute the promoting child attribute
   * @param promoteSpec the promote spec
   * @param promoteAttrs the promote attrs
   * @param promoteRels the promote relationships
   * @return the arraylist of the results, which reports the success/failure 
   * of every CI
   * @throws RemoteException the remote exception
   * @throws MXException the mX exception
   * @deprecated
   */
  @Deprecated
  ArrayList<CCIPromotionResults> createAuthorizedCI(String ciNum, String promotingChildAttribute,
      boolean promoteSpec, boolean promoteAttrs, boolean promoteRels) 
  throws RemoteException, MXException;
  
  /**
   * Creates the authorized ci with relationship/link promotion options.
   *
   * @param ciNum the ci num
   * @param promotingChildAttribute the promoting child attribute
   * @param promoteSpec the promote spec
   * @param promoteAttrs the promote attrs
   * @param promoteRels the promote relationships
   * @param promoteLinks the promote links
   * @return the arraylist of the results, which reports the success/failure 
   * of every CI from the resultant hierarchy
   * @throws RemoteException the remote exception
   * @throws MXException the mX exception
   */
  ArrayList<CCIPromotionResults> createAuthorizedCI(String ciNum, String promotingChildAttribute,
      boolean promoteSpec, boolean promoteAttrs, boolean promoteRels, boolean promoteLinks) 
  throws RemoteException, MXException;
  
  /**
   * Overload that updates the authorized CI identified by the given id and returns one result
   * entry per CI processed.
   */
  ArrayList<CCIPromotionResults> updateAuthorizedCI(long ciId) 
  throws RemoteException, MXException;
  
  /**
   * Overload taking the node directly, together with the run id and a traversal cache shared
   * across one promotion run, so CIs reached more than once are not looked up again.
   */
  ArrayList<CCIPromotionResults> updateAuthorizedCI(CCICIRemote node, 
      long runID, CCITraversalCache traversalCache) 
  throws RemoteException, MXException;
  
  /**
   * Synchronize CI with authorized CI.
   *
   * @param orgName the org name
   * @param promotingChildAttribute the promoting child attribute
   * @param charSpecsToSynchronize the specifications to synchronize in a hashtable
   *                               instance. Hash key will be spec-owner spec name
   *                               and the hash value will boolean true for updation 
   *                               a spec, false for deletion of spec. If this 
   *                               hashtable instance be null, processor assumes not    
   *                               to update or delete any spec from incoming CI 
   * @return the arraylist of the results, which reports the success/failure 
   * of every CI
   * @throws RemoteException the remote exception
   * @throws MXException the MX exception
   */
  ArrayList<CCIPromotionResults> syncAuthorizedCI(String orgName, String promotingChildAttribute,
      long runID, Hashtable<String, Boolean> charSpecsToSynchronize) 
  throws RemoteException, MXException;
  
  /**
   * Synchronize CI with authorized CI.
   *
   * @param orgName the org name
   * @param promotingChildAttribute the promoting child attribute
   * @param charSpecsToSynchronize the specifications to synchronize in a hashtable
   *                               instance. Hash key will be spec-owner spec name
   *                               and the hash value will boolean true for updation 
   *                               a spec, false for deletion of spec. If this 
   *                               hashtable instance be null, processor assumes not    
   *                               to update or delete any spec from incoming CI 
   * @param parentCI the CI instance whom its matching CI in the authorized data
   *        will be its parent
   * @return the arraylist of the results, which reports the success/failure 
   * of every CI
   * @throws RemoteException the remote exception
   * @throws MXException the MX exception
   */
  ArrayList<CCIPromotionResults> syncAuthorizedCI(String orgName, String promotingChildAttribute,
      long runID, Hashtable<String, Boolean> charSpecsToSynchronize, 
      CCIActCIRemote parentCI) 
  throws RemoteException, MXException;
  
  
  /**
   * Checks if is Dual class promotion enabled.
   *
   * @return true, if is dual class promotion enabled
   * @throws RemoteException the remote exception
   * @throws MXException MX exception
   */
  boolean isDualClassPromotionEnabled()
  throws RemoteException, MXException;
  
  /**
   * Looks up the specification attribute named attrName for this CI.
   */
  SpecificationMboRemote getSpecificationAttribute(String attrName) 
  throws MXException, RemoteException;
  
  /**
   * Redeclared here so that callers holding this interface can call it remotely, with RMI and MX
   * exceptions declared.
   */
  @Override
  void delete(long undeleteOption) 
  throws MXException, RemoteException;
  
  @Override
  void undelete()
  throws MXException, RemoteException;
  
  /**
   * Assigns the CI number for this record; callers should invoke it before any step that relies on
   * the number.
   */
  void setCINum()
  throws MXException, RemoteException;
  
  /**
   * The source and target relation sets give the two directions of this CI's relationships.
   */
  MboSetRemote getSourceRelations()
  throws RemoteException, MXException;
  
  MboSetRemote getTargetRelations()
  throws RemoteException, MXException;
  
  MboSetRemote getLinkedCI()
  throws RemoteException, MXException;
  
  /**
   * Returns the number of the linked CI, the counterpart of the set returned by getLinkedCI().
   */
  String getLinkedCINum()
  throws RemoteException, MXException;
  
}
