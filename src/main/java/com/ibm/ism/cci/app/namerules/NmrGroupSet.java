/*
 * Mbo set of naming rule groups. Each row it builds is an NmrGroup, whose delete also removes that
 * group's rules and class structure mappings.
 */
package com.ibm.ism.cci.app.namerules;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * the NmrGroupSet
 * @see NmrGroupSetRemote
 */
public class NmrGroupSet extends MboSet implements NmrGroupSetRemote {

	private static final long serialVersionUID = 3282708282648995400L;

	/**
	 * constructor
	 * @param ms
	 * @throws RemoteException
	 */
	public NmrGroupSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}
    
	/* (non-Javadoc)
	 * @see psdi.mbo.MboSet#getMboInstance(psdi.mbo.MboSet)
	 */
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		// MboSet calls this to build each row; returning NmrGroup gives rows that cascading
		// delete.
		return new NmrGroup(ms);
	}
}
