/*
 * Non-persistent record set whose factory method makes a TsdObjSrchAttrbtes for each record it
 * holds. It writes a debug note when the set is constructed and each time a record is created.
 */
package com.ibm.tsd.pmsearch.app;

import com.ibm.tsd.util.SearchLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

public class TsdObjSrchAttrbtesSet extends NonPersistentMboSet implements TsdObjSrchAttrbtesSetRemote {

	SearchLogHelper comLogger = SearchLogHelper.getInstance();

	public TsdObjSrchAttrbtesSet(MboServerInterface ms) throws RemoteException {
		super(ms);
		comLogger.debugNote(SearchLogHelper.class, "TsdObjSrchAttrbtesSet", "In TsdObjSrchAttrbtesSet constructor");
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		comLogger.debugNote(SearchLogHelper.class, "getMboInstance", "In TsdObjSrchAttrbtesSet:getMboInstance");
		// The new record is given this set as its owner set.
		return new TsdObjSrchAttrbtes(ms);
	}

}
