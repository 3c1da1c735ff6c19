/*
 * Provides the non-persistent Mbo for one OMP CI row. Both its constructor and add() only delegate
 * to NonPersistentMbo, and its instances are created by PmRelNpOmpCiSet.getMboInstance.
 */
package com.ibm.ism.pmrel.app.dsl;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.util.MXException;

public class PmRelNpOmpCi extends NonPersistentMbo implements PmRelNpOmpCiRemote ,PmRelDslConstants
{
	private static final long serialVersionUID = 5043056411292380136L;
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Corporation\n5725-E24\n(C)Copyright Example Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Corporation.\n\n";
	 
	
	//constructor calling the non-persistent Mbo
	public PmRelNpOmpCi(MboSet ms) throws RemoteException, MXException{
		    
	        super(ms);
	        
	    }

	@Override
	public void add() throws MXException, RemoteException
    {
	    super.add();
    }
}
