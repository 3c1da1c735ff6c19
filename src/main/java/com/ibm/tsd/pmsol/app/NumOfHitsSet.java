/*
 * Set of NumOfHits records. The MboSet base handles loading and saving; this subclass only chooses
 * the member type.
 */
package com.ibm.tsd.pmsol.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * How often solutions were viewed, one NumOfHits row each.
 */
public class NumOfHitsSet extends MboSet implements NumOfHitsSetRemote {

	public NumOfHitsSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	/**
	 * Factory hook that the base set calls for each member it creates.
	 */
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new NumOfHits(ms);
	}
}
