/*
 * Specification-attribute set of a workflow process; SpecificationMboSet does the work of the set,
 * and getMboInstance() makes each row it loads or adds a WFProcessSpec.
 */
package com.ibm.ism.rba.app.wfprocess;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.SpecificationMboSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Set of a workflow process's specification attributes (WFProcessSpec).
 */
public class WFProcessSpecSet extends SpecificationMboSet implements WFProcessSpecSetRemote {

	public WFProcessSpecSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new WFProcessSpec(ms);
	}
}
