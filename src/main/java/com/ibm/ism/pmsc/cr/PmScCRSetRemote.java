/*
 * Declares the remote calls of the change-request set beyond those of the service-request set it
 * extends: six void finders and two queries, each declared to throw RemoteException and
 * MXException, so callers must handle both.
 */
package com.ibm.ism.pmsc.cr;

import java.rmi.RemoteException;

import psdi.app.ticket.SRSetRemote;
import psdi.util.MXException;

/**
 * Remote interface of the set of change requests (shopping carts): the finders the screens call.
 */
public interface PmScCRSetRemote extends SRSetRemote {

	/**
	 * Each scope (all, open, draft) comes in a current-user form and a person-code form.
	 */
	public void findAllCRsForCurrentUser() throws MXException, RemoteException;

	public void findAllCRsForPersonCode(String personCode) throws MXException, RemoteException;

	public void findAllOpenCRsForCurrentUser() throws MXException, RemoteException;

	public void findAllOpenCRsForPersonCode(String personCode) throws MXException, RemoteException;

	public void findAllDraftCRsForCurrentUser() throws MXException, RemoteException;

	public void findAllDraftCRsForPersonCode(String personCode) throws MXException, RemoteException;

	public boolean checkWFEnabled() throws RemoteException, MXException;

	public String getAutoInitiateProcess() throws RemoteException, MXException;
}
