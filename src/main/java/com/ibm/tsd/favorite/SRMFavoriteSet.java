/*
 * Set of SRMFavorite records. The MboSet base does the loading and saving; this class only fixes
 * the object type of each member.
 */
package com.ibm.tsd.favorite;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * A user's favourite offerings and requests, one SRMFavorite each.
 */
public class SRMFavoriteSet extends MboSet implements SRMFavoriteSetRemote {

	public SRMFavoriteSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	/**
	 * Factory hook that the base set calls for each member it builds.
	 */
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new SRMFavorite(ms);
	}
}
