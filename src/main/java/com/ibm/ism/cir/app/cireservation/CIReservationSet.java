/*
 * Holds reservation records and keeps them registered in the static transaction cache on
 * CIReservation. Assigning a transaction registers every record already in the set; commit then
 * removes that transaction from the cache once the superclass commit returns, and leaves it there
 * if the commit throws.
 */
package com.ibm.ism.cir.app.cireservation;

import java.rmi.RemoteException;
import java.util.Iterator;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.txn.MXTransaction;
import psdi.util.MXException;

public class CIReservationSet extends MboSet implements CIReservationSetRemote 
{

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Co\n5724-W78\n"
		+ "(C) Copyright Example Co. 2010\nAll Rights Reserved\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n "
		+ "disclosure restricted by GSA ADP Schedule Contract with Example Co.";

	public CIReservationSet(MboServerInterface ms)
			throws MXException, RemoteException 
	{
		super(ms);
	}

	/**
	 * Every record this set creates or fetches is a CIReservation, which the cast in
	 * addTransactionToCache depends on.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException 
	{
		return new CIReservation(ms);
	}

	/** Adds each reservation in this set to the transaction cache. */
	private void addTransactionToCache() throws RemoteException 
	{
		Iterator iterator = mboVec.iterator();
		while (iterator.hasNext()) {
			MboRemote mbo = (Mbo) iterator.next();
			try {
				((CIReservation) mbo).addMboToTransaction();
			} catch (MXException e) {
				// Wrapped unchecked because this method may only throw RemoteException.
				throw new RuntimeException(
						"Unexpected Exception in Transaction cache handling code "
								+ e);
			}
		}
	}
	// When the transaction is set, insert ourselves into the cache.
	public void setMXTransaction(MXTransaction txn) throws RemoteException {
		super.setMXTransaction(txn);
		addTransactionToCache();	
	}
	
	// After commit, remove from cache.
	public void commit() throws RemoteException, MXException {
		MXTransaction trans  = getMXTransaction();
		super.commit();
		// Synchronized because the cache is static and shared by every set.
		synchronized (CIReservation.transactions) {
			CIReservation.transactions.remove(trans);
		}
	
	}

}
