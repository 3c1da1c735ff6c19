/*
 * Declares the remote contract of a stateful CR business object, through which callers change its
 * status, read or delete its related service requests, empty its cart and update its price. Each
 * method may throw MXException or RemoteException.
 */
package com.ibm.ism.pmsc.cr;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.util.MXException;

/**
 * Remote interface of the customized CR MBO. It extends the
 * StatefulMboRemote interface.
 */
public interface PmScCRRemote extends StatefulMboRemote {

    /**
     * Interface fields are implicitly public static final, so every implementing class inherits
     * this constant.
     */
    public static final String COPYRIGHT = "Acme Software Confidential OCO Source Material\n"
            + "5725-E24 (C) COPYRIGHT Acme Software 2007, 2012\n"
            + "The source code for this program is not published or otherwise divested\n"
            + "of its trade secrets, irrespective of what has been deposited with the\n"
            + "U.S. Copyright Office.";

	public void changeStatusForActionService(String newStatus) throws MXException, RemoteException;

	/**
	 * Unlike the one-argument status change above, this also takes a memo string.
	 */
	public void changeStatus(String newStatus, String memo) throws MXException, RemoteException;
	
	public MboSetRemote getRelatedSRs() throws MXException, RemoteException;
	
	public void deleteRelatedSRs() throws MXException, RemoteException;
	
	/**
	 * Takes a long ticket ID, while the no-argument overload above takes none.
	 */
	public void deleteRelatedSRs(long catItemsTicketID) throws MXException, RemoteException;
	
	public void emptyCart() throws MXException, RemoteException;
	
	/**
	 * Callers pass the boolean to choose whether pricing is updated.
	 */
	public void updateCRPrice(boolean updatePricing) throws MXException, RemoteException;
}
