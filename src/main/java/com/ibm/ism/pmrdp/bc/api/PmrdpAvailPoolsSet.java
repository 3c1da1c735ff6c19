/*
 * Non-persistent set whose rows are PmrdpAvailPools objects, produced by getMboInstance whenever
 * the base set needs a new row.
 */
package com.ibm.ism.pmrdp.bc.api;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

public class PmrdpAvailPoolsSet extends NonPersistentMboSet implements PmrdpAvailPoolsSetRemote {
	private static final long serialVersionUID = 1L;
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	public PmrdpAvailPoolsSet(MboServerInterface ms) throws MXException,
			RemoteException {
		super(ms);
	}

	/**
	 * Factory hook the base set calls for each new row; changing the type here changes what every
	 * row of this set is.
	 */
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException,
			RemoteException {
		return new PmrdpAvailPools(ms);
	}


	/**
	 * Returns null without loading or creating any rows.
	 */
	@Override
	public MboRemote setup() throws MXException, RemoteException {
		return null;
	}		

	

}
