/*
 * Record-set class whose factory makes each record it builds a CCIDeletedActualCI, so callers can
 * use isLinkedToCI on every member.
 */
package com.ibm.ism.cci.app.ccideletedactualci;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class CCIDeletedActualCISet extends MboSet implements
		CCIDeletedActualCISetRemote {

	
	private static final long serialVersionUID = 5460099796216491877L;

	public CCIDeletedActualCISet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	/* (non-Javadoc)
	 * @see psdi.mbo.MboSet#getMboInstance(psdi.mbo.MboSet)
	 */
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new CCIDeletedActualCI(ms);
	}

}
