/*
 * The set container the framework fills with PmChgCDBlkOut records. Whenever the MboSet machinery
 * needs a new member object, it calls getMboInstance, which is the only place that ties this set
 * to its record class.
 */
package com.ibm.ism.pmchg.app.conflict;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PmChgCDBlkOutSet extends MboSet implements PmChgCDBlkOutSetRemote {
	static final long serialVersionUID = -312191118630595498L;
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n" +"5725-E24\n" +"(C)Copyright Example Vendor 2007, 2012.\n" +"All Rights Reserved.\n" +"US Government Users Restricted Rights - Use, duplication \n" +"or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; 

    /**
	 * PmChgCDBlkOutSet constructor comment.
	 * @param ms psdi.mbo.MboServerInterface
	 */
	public PmChgCDBlkOutSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}
	
	
	/**
	 * getMboInstance.
	 * @param ms psdi.mbo.MboSet
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
    	// Hands the given set to the new record's constructor. Returning a different class here
    	// would change the type of every record this set produces.
    	return new PmChgCDBlkOut(ms);
	}
	
}
