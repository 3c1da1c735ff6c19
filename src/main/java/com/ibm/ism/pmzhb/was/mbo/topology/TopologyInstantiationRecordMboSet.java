/*
 * Holds a set of topology instantiation records, building each member through getMboInstance as a
 * TopologyInstantiationRecordMbo. Deleting a member therefore first deletes its item records
 * through that class's delete.
 */
package com.ibm.ism.pmzhb.was.mbo.topology;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class TopologyInstantiationRecordMboSet extends MboSet implements TopologyInstantiationRecordMboSetRemote {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	static final long serialVersionUID = 2102636664988252269L;

	public TopologyInstantiationRecordMboSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	/**
	 * A new record is created on each call and bound to the set ms that is passed in.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new TopologyInstantiationRecordMbo(ms);
	}

}
