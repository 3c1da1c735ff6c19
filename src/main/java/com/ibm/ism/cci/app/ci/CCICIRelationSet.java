/*
 * Builds a set of CI relation records; the framework calls getMboInstance once per record, and
 * each record comes back as a CCICIRelation bound to this set.
 */
package com.ibm.ism.cci.app.ci;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Set of CI relations whose records are CCICIRelation.
 */
public class CCICIRelationSet extends MboSet implements CCICIRelationSetRemote {

	public CCICIRelationSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new CCICIRelation(ms);
	}
}
