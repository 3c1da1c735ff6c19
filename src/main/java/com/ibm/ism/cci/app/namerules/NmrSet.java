/*
 * Mbo set of naming rules whose rows are Nmr objects. NmrGroup.delete casts its NMRULES
 * relationship set to this set's remote interface and deletes each unmarked row without access
 * checks.
 */
package com.ibm.ism.cci.app.namerules;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * the NmrSet
 * @see NmrSetRemote
 */
public class NmrSet extends MboSet implements NmrSetRemote {

	private static final long serialVersionUID = 1584919203885337080L;

	/**
	 * constructor
	 * @param ms
	 * @throws RemoteException
	 */
	public NmrSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	/* (non-Javadoc)
	 * @see psdi.mbo.MboSet#getMboInstance(psdi.mbo.MboSet)
	 */
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		// MboSet calls this to build each row.
		return new Nmr(ms);
	}
}
