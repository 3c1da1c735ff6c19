/*
 * Set class that makes CCIBLCompReq its member type, so members of this set carry the cascading
 * delete and undelete.
 */
package com.ibm.ism.cci.app.ccibaseline;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class CCIBLCompReqSet extends MboSet implements CCIBLCompReqSetRemote {
	
	private static final long serialVersionUID = 1L;

	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of ExampleCo\n5725-E24\n(C)Copyright ExampleCo Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with ExampleCo Corp.\n\n";

	public CCIBLCompReqSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	/**
	 * MboSet calls this each time it needs a new member object, so every member here is a
	 * CCIBLCompReq.
	 */
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new CCIBLCompReq(ms);
	}	
	
}
