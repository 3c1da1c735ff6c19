/*
 * Supplies the set that holds topology node specification records. It extends the asset catalog's
 * specification set and makes each of its records a TopologyNodeSpecMbo, so the spec's copy,
 * delete, undelete and save steps apply to every record it holds, and those steps keep the spec's
 * uniqueness definition in step.
 */
package com.ibm.ism.pmzhb.was.mbo.topology;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.SpecificationMboSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class TopologyNodeSpecMboSet extends SpecificationMboSet implements
		TopologyNodeSpecMboSetRemote {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n"
			+ "(C) Copyright IBM Corp. 2010\nAll Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	static final long serialVersionUID = 2302636664988252569L;

	/**
	 * Default constructor
	 * 
	 * @param ms
	 * @throws RemoteException
	 */
	public TopologyNodeSpecMboSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	/**
	 * Returns a new TopologyNodeSpecMbo.
	 * 
	 * @throws MXException
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		// The set builds each record through this factory, so returning the subclass here routes
		// every record through the overridden add, delete and save logic.
		return new TopologyNodeSpecMbo(ms);
	}

}
