package com.ibm.ism.cci.app.ccideletedactualci;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Remote view of a deleted actual CI, exposing the CI link test to remote callers.
 */
public interface CCIDeletedActualCIRemote extends MboRemote {

	/**
	 * Determines if this record is "linked" to a CI.
	 * Traverses the CI relationship at run time to test for existence.
	 *  
	 * @return - true if there is a CI linked to this record via the CI relationship, else false.
	 * @throws MXException
	 * @throws RemoteException
	 */
	public boolean isLinkedToCI() throws MXException,  RemoteException;
}
