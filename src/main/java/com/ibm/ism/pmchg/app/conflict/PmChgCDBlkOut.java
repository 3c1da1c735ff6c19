/*
 * A concrete conflict-detection record type that adds no behavior of its own, so permit,
 * reschedule and isPermitted come unchanged from PmChgConflictDetection.
 */
package com.ibm.ism.pmchg.app.conflict;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;

public class PmChgCDBlkOut extends PmChgConflictDetection implements PmChgCDBlkOutRemote {

	static final long serialVersionUID = 4188721454723239187L;
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n" +"5725-E24\n" +"(C)Copyright Example Vendor 2007, 2012.\n" +"All Rights Reserved.\n" +"US Government Users Restricted Rights - Use, duplication \n" +"or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; 

    
	/**
	 * PmChgCDBlkOut constructor comment.
	 * @param ms psdi.mbo.MboSet
	 */
	public PmChgCDBlkOut(MboSet ms) throws RemoteException {
		// The set's getMboInstance calls this constructor and passes in the owning set.
		super(ms);
	}
}
