package com.ibm.ism.cci.app.ci.bfs;

import com.ibm.ism.cci.app.ci.CCICIRemote;
import com.ibm.ism.cci.util.logging.PmCciLogHelper;
import com.ibm.ism.pmcom.traversal.BFS.CIBusinessFilter;

import java.rmi.RemoteException;
import java.util.concurrent.ConcurrentHashMap;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * <p>
 * Business Filter (Traversal framework Filter plugin) for CI traversal
 * -- do not display any nodes that don't have a Service Address.
 * <p>
 */
public class CCISABusinessFilter extends CIBusinessFilter
{
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplecorp\n5725-E24\n(C)Copyright Examplecorp Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Examplecorp Corp.\n\n";
	
    private static final Class<CCISABusinessFilter> CLASS = CCISABusinessFilter.class;
	
    // remembers the address code found for each visited cinum
   private ConcurrentHashMap<String, String> visitedList = new ConcurrentHashMap<String, String>();
  
	/**
	 * Tests whether the CI has a service address.
	 * if not visited before:
	 *   1. query the CI and check its service address
	 *   2. add it to the visited list
	 * if visited before:
	 *   1. take the result from the visited list
	 */
    private boolean fetchAndHaveServiceAddress(UserInfo userInfo, MboRemote mbo, String cinum) throws MXException, RemoteException {
	
    	final String METHOD = "fetchAndHaveServiceAddress";
    	PmCciLogHelper.debugEntry(CLASS, METHOD, "cinum="+cinum);
    	
    	boolean hasServiceAddress = false;
    	
    	// Stays "" when nothing is found, so misses are cached too and the next lookup reads them
    	// as no address.
    	String addresscode = "";
    	
    	if (!visitedList.containsKey(cinum)) { // has not visited before
    		PmCciLogHelper.debugNote(CLASS, METHOD, "not visited before, have to query cinum="+cinum);
    		
    		// Step 1: query the CI mbo
			SqlFormat sqf = new SqlFormat(userInfo, "cinum = :1");
			sqf.setObject(1, "CI", "cinum", cinum);
			String whereClause = sqf.format();

			MboSetRemote ciMboSet = MXServer.getMXServer().getMboSet("CI", userInfo);
			try {
			ciMboSet.setWhere(whereClause);
            // Reset runs the new where clause before the set is read.
            ciMboSet.reset();

            if (!ciMboSet.isEmpty()) {

            	CCICIRemote csMbo = (CCICIRemote) ciMboSet.getMbo(0);

            	// Step 2: checking ServiceAddressMBO exists
                MboRemote saMbo = csMbo.getServiceAddress();
                // A service address record with a null addresscode is treated the same as having
                // no address.
                if (saMbo != null && !saMbo.isNull("addresscode")) {
                	addresscode = saMbo.getString("addresscode");
                	PmCciLogHelper.debugNote(CLASS, METHOD, "after query.  cinum="+cinum+" has Service Address ="+saMbo.getString("addresscode"));
                	visitedList.put(cinum, addresscode);
                	
                	hasServiceAddress = true;
                } else {
                	PmCciLogHelper.debugNote(CLASS, METHOD, "after query. cinum="+cinum+" has NO Service Address Mbo");
                	visitedList.put(cinum, addresscode);
                }
            } else {
            	// A cinum with no CI row is cached as having no service address.
            	visitedList.put(cinum, addresscode);
            }
			} finally {
				ciMboSet.close();
			}
        } else { // contains case
        	PmCciLogHelper.debugNote(CLASS, METHOD, "visited before cinum="+cinum);
  
        	// just copy the addresscode from the map
        	addresscode = visitedList.get(cinum);
        	
        	// Cached "" means no address; a null from the map is also treated as no address.
        	if (addresscode != null && !addresscode.isEmpty()) {
        		hasServiceAddress = true;
        	}

        }

    	PmCciLogHelper.debugExit(CLASS, METHOD, "cinum="+cinum+" vistedList.size="+visitedList.size()+" hasServiceAddress="+hasServiceAddress);

    	return hasServiceAddress;
    }
	
    /**
     * Skips the CI if the super class skips it or if it has no service address.
     */
    public boolean skipByCIProperty(MboRemote mbo, UserInfo userInfo) {
    	boolean skip = false;
    	
    	String cinum="";
    	
    	final String METHOD = "skipByCIProperty";
    	PmCciLogHelper.debugEntry(CLASS, METHOD, "");
    	
        try {
        	cinum = mbo.getString("cinum");
        	
        	skip = super.skipByCIProperty(mbo, userInfo);
        	PmCciLogHelper.debugNote(CLASS, METHOD, "After super skipByCIProperty() cinum="+cinum+" skip="+skip);
        	
        	// The address lookup runs only for nodes the super class keeps, which avoids a query
        	// for nodes that are already skipped.
        	if (skip == false) { // still shown, apply the service address check
        		if (fetchAndHaveServiceAddress(userInfo, mbo, cinum) == false) {
        			// overwrite the value
        			skip = true; 
        		}
        	}
        	
        	PmCciLogHelper.debugNote(CLASS, METHOD, "xxcinumxx="+cinum+" skip="+skip);
        } 
        catch (RemoteException e) {
			e.printStackTrace();
		} catch (MXException e) {
			e.printStackTrace();
		}
        
        PmCciLogHelper.debugExit(CLASS, METHOD, "");
        
        return skip;
    }
}
