/*
 * The remote contract shared by the three conflict-detection record types. permit and reschedule
 * set the status, and isPermitted reports whether the status maps to PERMIT.
 * PmChgConflictDetection implements all three methods.
 */
package com.ibm.ism.pmchg.app.conflict;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PmChgConflictDetectionRemote extends MboRemote {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n" +"5725-E24\n" +"(C)Copyright Example Vendor 2007, 2012.\n" +"All Rights Reserved.\n" +"US Government Users Restricted Rights - Use, duplication \n" +"or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; 

    public void permit() throws MXException, RemoteException; 
	public void reschedule() throws MXException, RemoteException;
	public boolean isPermitted() throws MXException, RemoteException;
}
