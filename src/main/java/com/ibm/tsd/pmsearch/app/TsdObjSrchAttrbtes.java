/*
 * Non-persistent record type with no behaviour beyond its base class; TsdObjSrchAttrbtesSet
 * creates its instances.
 */
package com.ibm.tsd.pmsearch.app;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.util.MXException;

public class TsdObjSrchAttrbtes extends NonPersistentMbo implements TsdObjSrchAttrbtesRemote {

	public TsdObjSrchAttrbtes(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

}
