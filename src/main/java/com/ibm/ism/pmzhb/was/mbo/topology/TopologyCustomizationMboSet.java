/*
 * Set of topology customization records. Each record the framework creates for this set through
 * getMboInstance is a TopologyCustomizationMbo, so work-order linking, the item cascade on delete
 * and the finders apply to every member.
 */
package com.ibm.ism.pmzhb.was.mbo.topology;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class TopologyCustomizationMboSet extends MboSet implements
		TopologyCustomizationMboSetRemote {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-W78\n(C) Copyright Example Vendor 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Vendor";
	static final long serialVersionUID = 2102636664988252269L;

	public TopologyCustomizationMboSet(MboServerInterface ms)
			throws RemoteException {
		super(ms);
	}

	/**
	 * Each call makes a new record bound to the given set ms.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new TopologyCustomizationMbo(ms);
	}
}
