/*
 * The set container for PmChgCDChgWin records. The MboSet framework calls getMboInstance whenever
 * it needs a new member, and that override is what binds this set to its record class.
 */
package com.ibm.ism.pmchg.app.conflict;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PmChgCDChgWinSet extends MboSet implements PmChgCDChgWinSetRemote {
	static final long serialVersionUID = 6019862917094731995L;
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n" +"5725-E24\n" +"(C)Copyright Example Vendor 2007, 2012.\n" +"All Rights Reserved.\n" +"US Government Users Restricted Rights - Use, duplication \n" +"or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; 

    /**
	 * PmChgCDChgWinSet constructor comment.
	 * @param ms psdi.mbo.MboServerInterface
	 */
	public PmChgCDChgWinSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}
	
	
	/**
	 * getMboInstance.
	 * @param ms psdi.mbo.MboSet
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
    	// Passes the given set to the record's constructor. Returning another class here would
    	// change the type of every record this set builds.
    	return new PmChgCDChgWin(ms);
	}
	
}
