/*
 * Builds the records of this business-object set: the framework calls getMboInstance each time it
 * creates a record for the set, and this returns a PmComRelatedExternal bound to the set.
 */
package com.ibm.ism.pmcom;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Set of related external records; every member is a PmComRelatedExternal.
 */
public class PmComRelatedExternalSet extends MboSet implements PmComRelatedExternalSetRemote {

	public PmComRelatedExternalSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PmComRelatedExternal(ms);
	}
}
