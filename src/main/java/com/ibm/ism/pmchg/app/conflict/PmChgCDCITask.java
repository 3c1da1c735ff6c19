/*
 * A concrete conflict-detection record type with no behavior of its own, so its status handling
 * comes entirely from PmChgConflictDetection.
 */
package com.ibm.ism.pmchg.app.conflict;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;

public class PmChgCDCITask extends PmChgConflictDetection implements PmChgCDCITaskRemote {

	static final long serialVersionUID = -3025135653527394037L;
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n" +"5725-E24\n" +"(C)Copyright Example Vendor 2007, 2012.\n" +"All Rights Reserved.\n" +"US Government Users Restricted Rights - Use, duplication \n" +"or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; 

    
	/**
	 * PmChgCDCITask constructor comment.
	 * @param ms psdi.mbo.MboSet
	 */
	public PmChgCDCITask(MboSet ms) throws RemoteException {
		// Called from PmChgCDCITaskSet.getMboInstance with the set that will own the new record.
		super(ms);
	}
}
