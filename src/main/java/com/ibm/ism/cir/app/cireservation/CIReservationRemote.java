/*
 * Declares the remote operations on one reservation record: changing or cancelling its status,
 * validating it along with its capacity and search criteria, comparing time windows, locking,
 * reporting start and completion, copying into another set and iterating over a transaction's
 * reservations. Every method throws RemoteException because the interface extends MboRemote for
 * RMI access.
 */
package com.ibm.ism.cir.app.cireservation;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Iterator;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface CIReservationRemote extends MboRemote 
{
	static String IBM_COPYRIGHT = "Licensed Materials - Property of Example Co\n5724-W78\n"
		+ "(C) Copyright Example Co. 2010"
		+ "\nAll Rights Reserved\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n "
		+ "disclosure restricted by GSA ADP Schedule Contract with Example Co.";
	/**
	 * Changes the Status.
	 */
	void changeStatus(String status, Date statusDate, String changeBy) 
	throws MXException, RemoteException;
	
	
	void validateReservation() throws MXException, RemoteException;
	

	void validateReservationAndSearchCriteria() throws MXException, RemoteException;


	void cancelReservation(String reason) throws MXException, RemoteException;
	
	
	boolean windowsOverlap(MboRemote otherReservation) 
	throws MXException, RemoteException;
	
	void validateCapacity() 
	throws MXException, RemoteException;
	
	void validateSearchCriteria()
	throws MXException, RemoteException;

	
	/**
	 * Declares no MXException, so an implementation must handle framework errors itself instead of
	 * passing them to the caller.
	 */
	void notifyActiveStatus()
	throws RemoteException;
	
	
	void notifyScheduleExtended()
	throws MXException, RemoteException;

	/**
	 * Specifies whether the Reservation can be modified.
	 * @return
	 * 		true if the Reservation attributes and/or relationships
	 * 		can be modified.
	 */
	boolean canBeModified() 
	throws MXException, RemoteException;

	// For obtaining a lock when processing a reservation
	void lock() throws MXException, RemoteException;
	void unLock() throws MXException, RemoteException;
	boolean isLocked() throws MXException, RemoteException;
	
	boolean hasStarted()
	throws MXException, RemoteException;

	boolean hasCompleted()
	throws MXException, RemoteException;
	
	
	MboRemote duplicate(MboSetRemote targetSet)
	throws MXException, RemoteException;
	
	/**
	 * Like notifyActiveStatus, declares only RemoteException; the iterator yields reservations
	 * typed as this remote interface.
	 */
	Iterator<CIReservationRemote> transactionIterator()
	throws RemoteException;

}
