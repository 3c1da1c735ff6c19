/*
 * Declares a remote application service whose calls take a UserInfo or CR objects and sets to add,
 * list and copy favorites.
 */
package com.ibm.ism.pmsc.cr;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.AppServiceRemote;
import psdi.util.MXException;

public interface PmScCRServiceRemote extends AppServiceRemote {

	public void addToFavorites(UserInfo ui, MboRemote crMbo) throws  MXException, RemoteException;
	
	public MboSetRemote getFavorites(UserInfo ui) throws MXException, RemoteException;
	
	/**
	 * Takes a cart set as well as the favorites set and the target CR.
	 */
	public void addFromFavorites(MboRemote cr, MboSetRemote favMboSet, MboSetRemote cartMboSet) throws MXException, RemoteException;
	
}
