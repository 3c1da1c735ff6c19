/*
 * Set of Keyword records. The MboSet base handles loading and saving; this subclass only chooses
 * the member type.
 */
package com.ibm.tsd.pmsol.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The search keywords of solutions, one Keyword each.
 */
public class KeywordSet extends MboSet implements KeywordSetRemote {

	public KeywordSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	/**
	 * Factory hook that the base set calls for each member it creates.
	 */
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new Keyword(ms);
	}
}
