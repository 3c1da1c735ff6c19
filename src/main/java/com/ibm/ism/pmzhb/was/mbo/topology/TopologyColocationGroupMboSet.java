/*
 * Mbo set for topology colocation groups; the MboSet base class calls getMboInstance to build each
 * member, so every record here is a TopologyColocationGroupMbo.
 */
package com.ibm.ism.pmzhb.was.mbo.topology;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * MboSet of colocation groups of topology nodes.
 */
public class TopologyColocationGroupMboSet extends MboSet implements TopologyColocationGroupMboSetRemote {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Ltd.\n5724-W78\n(C) Copyright Example Ltd. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Ltd.";
	static final long serialVersionUID = 2102636664988252269L;

	public TopologyColocationGroupMboSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	/**
	 * @param ms
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 */
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		// Returning a plain Mbo here would drop the group's own add and delete logic, such as
		// detaching member nodes and restoring their backup rar.
		return new TopologyColocationGroupMbo(ms);
	}

}
