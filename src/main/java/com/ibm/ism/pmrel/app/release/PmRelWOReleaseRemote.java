/*
 * Remote interface for the release work order that adds createRFC to the inherited work order
 * operations.
 */
package com.ibm.ism.pmrel.app.release;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.plusp.app.workorder.PlusPWORemote;
import psdi.util.MXException;

public interface PmRelWOReleaseRemote extends PlusPWORemote {
	
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n5725-E24\n(C)Copyright Sample Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";
	  
	/**
	 * Implemented by PmRelWORelease, which returns the newly created service request.
	 */
	MboRemote createRFC() throws RemoteException, MXException ;

}
