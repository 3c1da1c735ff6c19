/*
 * Set class for offering authorization rows. The framework calls getMboInstance for each row it
 * loads or adds, and this returns a PMSCOfferingAuth, so every row added gets that class's
 * GROUPNAME copy from the owner.
 */
package com.ibm.ism.pmsc.offering;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PMSCOfferingAuthSet extends MboSet implements PMSCOfferingAuthSetRemote {

	public static final String COPYRIGHT =
	    	"IBM Confidential OCO Source Material\n" +
	    	"5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" +
	    	"The source code for this program is not published or otherwise divested\n" +
	    	"of its trade secrets, irrespective of what has been deposited with the\n" +
	    	"U.S. Copyright Office.";
	
	public PMSCOfferingAuthSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PMSCOfferingAuth(ms);
	}	
}
