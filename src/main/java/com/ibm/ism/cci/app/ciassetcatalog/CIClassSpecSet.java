/*
 * Builds a set of class specification records; the framework calls getMboInstance once per record,
 * and each record comes back as a CIClassSpec bound to this set.
 */
package com.ibm.ism.cci.app.ciassetcatalog;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Set of class specifications (CLASSSPEC) whose records are CIClassSpec.
 */
public class CIClassSpecSet extends MboSet implements CIClassSpecSetRemote {

	public CIClassSpecSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new CIClassSpec(ms);
	}
}
