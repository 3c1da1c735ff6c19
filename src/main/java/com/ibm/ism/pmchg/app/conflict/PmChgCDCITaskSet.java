/*
 * The set container for PmChgCDCITask records. The MboSet framework calls getMboInstance each time
 * it creates a member, and that override decides which record class fills the set.
 */
package com.ibm.ism.pmchg.app.conflict;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PmChgCDCITaskSet extends MboSet implements PmChgCDCITaskSetRemote {
	static final long serialVersionUID = -475494882093323356L;
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n" +"5725-E24\n" +"(C)Copyright Example Vendor 2007, 2012.\n" +"All Rights Reserved.\n" +"US Government Users Restricted Rights - Use, duplication \n" +"or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; 

    /**
	 * PmChgCDCITaskSet constructor comment.
	 * @param ms psdi.mbo.MboServerInterface
	 */
	public PmChgCDCITaskSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}
	
	
	/**
	 * getMboInstance.
	 * @param ms psdi.mbo.MboSet
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
    	// Passes the set on to the record's constructor. Any change to the class returned here
    	// changes the type of every record this set creates.
    	return new PmChgCDCITask(ms);
	}
	
}
