/*
 * Set of the CIs of a blackout period. getMboInstance makes each member a PmChgBlackoutCI, and
 * contains answers whether a given cinum is already in the set.
 */
package com.ibm.ism.pmchg.app.blackout;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * This entity holds the CIs of a Blackout Period.
 */

public class PmChgBlackoutCISet extends MboSet implements
        PmChgBlackoutCISetRemote {
	public static final String COPYRIGHT	= "\n\nLicensed Materials - Property of IBM\n"
			+ "5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\n"
			+ "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
    private static final long serialVersionUID = 5729682238188125823L;
    public static final Class CLASS = PmChgBlackoutCISet.class ;
	
    public PmChgBlackoutCISet(MboServerInterface ms) throws RemoteException {
        super(ms);
    }

    /** Builds a blackout CI */
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new PmChgBlackoutCI(ms);
    }
    
    /**
     * Members are scanned in index order from 0 to count()-1, and the scan stops at the first
     * case-insensitive match, so "ci1" matches a stored "CI1". An empty set returns false, and a
     * null cinum throws NullPointerException at the first member.
     */
    public boolean contains(String cinum) throws MXException, RemoteException {
    	final String METHOD 	= "contains";
    	PmChgLogHelper.debugEntry(CLASS,METHOD,"cinum: "+cinum);
    	boolean contains = false;
    	for (int i =0;i<count();i++){
    		MboRemote ci = getMbo(i);
    		if (cinum.equalsIgnoreCase(ci.getString("cinum"))){
    			contains = true;
    			break;
    		}
    	}
    	PmChgLogHelper.debugExit(CLASS,METHOD,"contains: "+contains);
    	return contains;
    }
}
