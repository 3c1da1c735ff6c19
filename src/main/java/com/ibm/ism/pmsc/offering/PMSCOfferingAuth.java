/*
 * Record type for offering authorization rows, created by PMSCOfferingAuthSet. When a new row is
 * added, it copies GROUPNAME from the owning record before the standard add runs; save simply
 * defers to Mbo.
 */
package com.ibm.ism.pmsc.offering;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PMSCOfferingAuth extends Mbo implements PMSCOfferingAuthRemote {
	
	public static final String COPYRIGHT =
	    	"IBM Confidential OCO Source Material\n" +
	    	"5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" +
	    	"The source code for this program is not published or otherwise divested\n" +
	    	"of its trade secrets, irrespective of what has been deposited with the\n" +
	    	"U.S. Copyright Office.";
	
	private final ScLogger log = ScLogger.getInstance
	(ScLogger.Type.OFFERING_LOGGER);
	
	public PMSCOfferingAuth(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}
	
	public void add() throws MXException, RemoteException {
		// The set must have an owner that carries GROUPNAME, and the group is set before super.add
		// so that the default add processing sees it.
		setValue("GROUPNAME", getOwner().getString("GROUPNAME"), 11L);
		super.add();
	}
	
	public void save() throws MXException, RemoteException {
		super.save();
	}

}
