package com.ibm.ism.cci.app.actualci;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.app.actualci.ActCISetRemote;
import psdi.util.MXException;

/**
 * Set-level operations for actual CIs, used for hierarchy paths and bulk promotion into authorized
 * CIs. The untyped Vector parameters carry the source CIs to be promoted. A null siteId or
 * organizationId falls back to the matching system property when one is configured, and a non-null
 * value overrides it. The eight-argument overload also controls link promotion and takes
 * blnFirsttime, which tells the first call apart from the recursive calls made for child CIs, so
 * set it to true only at the top of a promotion.
 */
public interface CCIActCISetRemote 
extends ActCISetRemote 
{	
	/**
	 *Gets the parent-by-parent absolute path of the referenced CI. 
	 *@param srcCI the source CI instance for which the path is desired.
	 *@param pathSeparator the token used to separate the ci numbers and hierarchy
	 *       levels in the path trace.
	 *@return A notation giving parent-by-parent traceback from ci given to the
	 *        root of the hierarchy. The path is based on the ci numbers.
	 *@throws RemoteException the remote exception
	 *@throws MXException the mX exception
	 */
	public String getHierarchyPath(CCIActCIRemote srcCI, String pathSeparator)
	throws MXException, RemoteException
	;
	
	 /**
   * Synchronizes the given cis recursively (with the given relations set if asked) 
   * and promote the child relationships recursively (if specified). 
   *
   * @param tempsourceCI the source CIs
   * @param blnPromoteSpec whether the specification values are promoted
   * @param blnPromoteChldAttrs whether the child attributes are promoted
   * @param blnPromoteRelations whether the relationships are promoted
   * @param siteId the site id which can be used to link this CI with its match
   *               in other systems. The CCI configuration may have one system
   *               property referencing the site id. In this case passing null  
   *               will pick the site id from system property. Passing the the
   *               site id will override the site id value from the system
   *               property.
   * @param organizationId the organization id which can be used to link this CI 
   *                       with its match in other systems. The CCI configuration 
   *                       may have one system property referencing the organization id. 
   *                       In this case passing null will pick the organization id 
   *                       from system property. Passing the the organization id 
   *                       will override the organization id value from the system
   *                       property. 
   * @throws MXException the mX exception
   * @throws RemoteException the remote exception
   */
  void createAuthorizedCIs(Vector tempsourceCI, boolean blnPromoteSpec,
      boolean blnPromoteChldAttrs, boolean blnPromoteRelations, String siteId, String organizationId)
  throws RemoteException, MXException;
  
  /**
   * Synchronizes the given cis recursively (with the given relations set if asked) 
   * and promote the child relationships recursively (if specified). 
   *
   * @param tempsContainer the source CIs
   * @param blnPromoteSpec whether the specification values are promoted
   * @param blnPromoteChldAttrs whether the child attributes are promoted
   * @param blnPromoteRelations whether the relationships are promoted
   * @param blnPromoteLinks whether the links are promoted
   * @param blnFirsttime whether this is the first call
   * @param siteId the site id which can be used to link this CI with its match
   *               in other systems. The CCI configuration may have one system
   *               property referencing the site id. In this case passing null  
   *               will pick the site id from system property. Passing the the
   *               site id will override the site id value from the system
   *               property.
   * @param organizationId the organization id which can be used to link this CI 
   *                       with its match in other systems. The CCI configuration 
   *                       may have one system property referencing the organization id. 
   *                       In this case passing null will pick the organization id 
   *                       from system property. Passing the the organization id 
   *                       will override the organization id value from the system
   *                       property. 
   * @throws MXException the mX exception
   * @throws RemoteException the remote exception
   */
  void createAuthorizedCIs(Vector tempsContainer, boolean blnPromoteSpec,
	      boolean blnPromoteChldAttrs, boolean blnPromoteRelations,
	      boolean blnPromoteLinks, boolean blnFirsttime, String siteId,
	      String organizationId) throws RemoteException, MXException;
}
