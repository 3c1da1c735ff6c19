/*
 * Set of request correlation records whose factory method returns RequestCorrelationMbo instances,
 * so duplicate() and the key-skipping rule of that class apply to its rows.
 */
package com.ibm.ism.pmzhb.common.mbo;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class RequestCorrelationMboSet extends MboSet implements RequestCorrelationMboSetRemote {

	static final long serialVersionUID = 2102636664988252269L;
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	public RequestCorrelationMboSet(MboServerInterface ms) throws RemoteException {

		super(ms);
	}

	/**
	 * Factory hook the set uses when creating rows; each call returns a fresh
	 * RequestCorrelationMbo owned by this set.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {

		return new RequestCorrelationMbo(ms);
	}
}
