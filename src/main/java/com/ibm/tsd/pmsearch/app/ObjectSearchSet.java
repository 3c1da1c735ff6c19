/*
 * Holds non-persistent search form records and builds each one as an ObjectSearch. setup adds one
 * record and returns the set's first record.
 */
package com.ibm.tsd.pmsearch.app;

import com.ibm.tsd.util.SearchLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.util.MXException;

public class ObjectSearchSet  extends NonPersistentMboSet implements NonPersistentMboSetRemote {
	
	/**
	 * When the set has an owner, searchstr is flagged NOUPDATE on the new record. getMbo(0) is the
	 * new record only if the set was empty before the add.
	 */
	public MboRemote setup() throws MXException, RemoteException {
		MboRemote owningApp = getOwner();
		MboRemote nonPerMboRemote = add();
		if (owningApp != null) {
			nonPerMboRemote.setFieldFlag("searchstr", MboConstants.NOUPDATE, true);
		}
		return getMbo(0);
	}
	
	SearchLogHelper comLogger = SearchLogHelper.getInstance();
	
	public ObjectSearchSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
		comLogger.debugNote(SearchLogHelper.class, "ObjectSearchSet", "In ObjectSearchSet ctor");
	}

	/**
	 * Returning an ObjectSearch means records built by this set start with its thirteen default
	 * flags.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		comLogger.debugNote(SearchLogHelper.class, "getMboInstance", "In ObjectSearchSet:getMboInstance");
		return new ObjectSearch(ms);
	}

}
