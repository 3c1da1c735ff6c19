/*
 * Non-persistent MBO set of PmrdpAvailCICapacity records: members are built through
 * getMboInstance, and setup returns null without creating anything.
 */
package com.ibm.ism.pmrdp.shopping.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

public class PmrdpAvailCICapacitySet extends NonPersistentMboSet implements PmrdpAvailCICapacitySetRemote
{
	static final String IBM_COPYRIGHT =
	     "Licensed Materials - Property of IBM\n" + //$NON-NLS-1$
	     "5724-W78\n" + //$NON-NLS-1$
	     "(C) Copyright IBM Corp. 2010\n" + //$NON-NLS-1$
	     "All Rights Reserved\n" + //$NON-NLS-1$
	     "US Government Users Restricted Rights - Use, duplication or\n" + //$NON-NLS-1$
	     " disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	
	/**
	 * Passes the server interface straight to NonPersistentMboSet; the set keeps no state of its
	 * own.
	 */
	public PmrdpAvailCICapacitySet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}
	
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		// Every member is a PmrdpAvailCICapacity, whose add override is empty.
		return new PmrdpAvailCICapacity(ms);
	}

	public MboRemote setup() throws MXException, RemoteException
	{
		return null;
	}
}

/**
 *	Since this is a non-persistent MBO Set, 
 * null setup() is inserted
 */
