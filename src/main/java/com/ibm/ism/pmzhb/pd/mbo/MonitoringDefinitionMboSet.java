/*
 * Set class for monitoring definition records; its only added behavior is making each row a
 * MonitoringDefinitionMbo.
 */
package com.ibm.ism.pmzhb.pd.mbo;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class MonitoringDefinitionMboSet extends MboSet implements
		MonitoringDefinitionMboSetRemote {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5724-W78\n"
			+ "(C) Copyright IBM Corp. 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	static final long serialVersionUID = 2102636664988252269L;

	public MonitoringDefinitionMboSet(MboServerInterface ms)
			throws RemoteException {
		super(ms);
	}

	/**
	 * Called by the framework whenever the set adds or fetches a row; the returned class supplies
	 * the copy, delete and read-only rules.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new MonitoringDefinitionMbo(ms);
	}
}
