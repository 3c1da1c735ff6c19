/*
 * Record set for the host name pool. getMboInstance makes every row a HostNamePool, so each row
 * gets that class's read-only rules on init and its delete check.
 */
package com.ibm.ism.pmrdp.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class HostNamePoolSet extends MboSet implements
		HostNamePoolSetRemote {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final long serialVersionUID = 1L;

	/**
	 * Called by the set for each row it creates; each row is a new HostNamePool bound to this set.
	 */
	protected Mbo getMboInstance(final MboSet ms) throws MXException, RemoteException {
		return new HostNamePool(ms);
	}

	public HostNamePoolSet(final MboServerInterface ms)
			throws RemoteException {
		super(ms);
	}
}
