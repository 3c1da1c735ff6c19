/*
 * Custom condition that is true when the server's license keys include ITUSCADV. The answer is
 * kept in static fields shared by all instances. The first evaluateCondition call runs
 * hasLicenseAccess, which stores the result and marks the cache as filled. Later calls return the
 * stored value without asking the server again.
 */
package com.ibm.ism.pmcom;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashSet;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PmComIsAdvancedLicenseCondition implements CustomCondition {
    public static final String ITUSC_ADVANCED_LICENSE_KEY = "ITUSCADV";
    private static boolean hasAdvancedLicense = false;
    private static boolean cachePopulated = false;
    
	public static final String IBM_COPYRIGHT =
		"\n\nLicensed Materials - Property of IBM\n" +
		"5725-E24\n" +
		"(C)Copyright IBM Corporation 2007, 2012.\n" +
		"All Rights Reserved.\n" +
		"US Government Users Restricted Rights - Use, duplication \n" +
		"or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private static final Class<PmComIsAdvancedLicenseCondition> CLASS = PmComIsAdvancedLicenseCondition.class;
	
	/**
	 * licensevalue may be one key or a comma-separated list, and access is granted if any single
	 * trimmed key is present. Example: "A, B" splits into "A" and " B", and the second is trimmed
	 * to "B". A match on either key returns true. A RemoteException yields false.
	 */
	protected static boolean hasLicenseAccess(String licensevalue) {
            final String METHOD = "hasLicenseAccess";
            boolean hasAccess = false;
            try {
                HashSet lkeys = MXServer.getMXServer().getLicenseKeys();
                if (licensevalue.indexOf(",") != -1) {
                    String[] licensekeys = licensevalue.split(",");
                    for (int i = 0; i < licensekeys.length; i++) {
                        if (lkeys.contains(licensekeys[i].trim())) {
                            hasAccess = true;
                            break;
                        }
                    }
                } else {
                    if (lkeys.contains(licensevalue.trim())) {
                        hasAccess = true;
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                hasAccess = false;
            }
            // save the license check for subsequent accesses
            hasAdvancedLicense = hasAccess;
            LogHelper.debugNote(CLASS, METHOD, "has access: " + hasAccess + " to: " + licensevalue);
           // Both a false result from a RemoteException and the result for any key list passed in
           // are stored and marked cached, so evaluateCondition reuses them.
           cachePopulated = true;
            return hasAccess;
	}
	
    public boolean evaluateCondition (MboRemote mbo, Object param) 
            throws MXException, RemoteException {
        final String METHOD = "evaluateCondition";
        boolean hasAccess = false;
        // Only the first evaluation reaches the server; afterwards the static cached value is
        // returned.
        if (!cachePopulated)
        	hasAccess = hasLicenseAccess(ITUSC_ADVANCED_LICENSE_KEY);
        else
        	hasAccess = hasAdvancedLicense;
        LogHelper.debugNote(CLASS, METHOD, "has access: " + hasAccess);
        return hasAccess;
    }
	
    /**
     * Not used
     * @param param
     * @param msr
     * @return null
     */
    public String toWhereClause (Object param, MboSetRemote msr) 
            throws MXException, RemoteException {
        
        // No where-clause form of the condition is offered.
        return null;
    }

}//class
