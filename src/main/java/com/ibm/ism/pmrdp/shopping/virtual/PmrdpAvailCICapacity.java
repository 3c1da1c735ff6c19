package com.ibm.ism.pmrdp.shopping.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.util.MXException;

/**
 * Non-persistent record for available CI capacity; the owning set is PmrdpAvailCICapacitySet,
 * which creates these through getMboInstance.
 */
public class PmrdpAvailCICapacity extends NonPersistentMbo implements PmrdpAvailCICapacityRemote
{
	static final String IBM_COPYRIGHT =
	     "Licensed Materials - Property of IBM\n" + //$NON-NLS-1$
	     "5724-W78\n" + //$NON-NLS-1$
	     "(C) Copyright IBM Corp. 2010\n" + //$NON-NLS-1$
	     "All Rights Reserved\n" + //$NON-NLS-1$
	     "US Government Users Restricted Rights - Use, duplication or\n" + //$NON-NLS-1$
	     " disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	
	/**
	 * public constructor
	 * @param mboset
	 */
	public PmrdpAvailCICapacity(MboSet mboset) throws MXException, RemoteException
	{
		super(mboset); 
	}

	/**
	 * Intentionally does nothing for this non-persistent object.
	 * @throws RemoteException
	 * @throws MXException
	 */
	@Override
	public void add() throws MXException, RemoteException
	{
	}
	

}
