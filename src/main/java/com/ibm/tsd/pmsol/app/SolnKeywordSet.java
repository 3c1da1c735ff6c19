/*
 * Set of SolnKeyword records, with no remote interface of its own; it only chooses the member
 * type.
 */
package com.ibm.tsd.pmsol.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The keyword links of solutions, one SolnKeyword each.
 */
public class SolnKeywordSet extends MboSet {

	public SolnKeywordSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	/**
	 * Factory hook that the base set calls for each member it creates.
	 */
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new SolnKeyword(ms);
	}
}
