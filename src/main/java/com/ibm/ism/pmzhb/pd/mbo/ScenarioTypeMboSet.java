/*
 * Maximo set class for scenario types. Its factory hook makes every row a ScenarioTypeMbo, so rows
 * in this set get the cloning, delete cascade and copy-field rules defined there.
 */
package com.ibm.ism.pmzhb.pd.mbo;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class ScenarioTypeMboSet extends MboSet implements ScenarioTypeMboSetRemote {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5724-W78\n"
			+ "(C) Copyright IBM Corp. 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	static final long serialVersionUID = 2102636664988252269L;

	public ScenarioTypeMboSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	/**
	 * Called by the framework for each row object this set needs.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new ScenarioTypeMbo(ms);
	}
}
