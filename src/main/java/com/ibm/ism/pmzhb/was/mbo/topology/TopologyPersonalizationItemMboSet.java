/*
 * Holds topology personalization items in a plain MboSet. Every record it builds is a
 * TopologyPersonalizationItemMbo, so the topology id and counter defaults and the copy rules apply
 * to each one.
 */
package com.ibm.ism.pmzhb.was.mbo.topology;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class TopologyPersonalizationItemMboSet extends MboSet implements
		TopologyPersonalizationItemMboSetRemote {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n"
			+ "(C) Copyright IBM Corp. 2010\nAll Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	static final long serialVersionUID = 2102636664988252269L;
	
	public TopologyPersonalizationItemMboSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	/**
	 * The set builds each record through this factory. Each call makes a new instance bound to the
	 * given set.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new TopologyPersonalizationItemMbo(ms);
	}
}
