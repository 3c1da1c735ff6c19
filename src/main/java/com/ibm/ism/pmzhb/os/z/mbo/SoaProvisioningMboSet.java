/*
 * Set class for provisioning records. It chooses SoaProvisioningMbo as the record type and
 * overrides save, which passes straight to the base save.
 */
package com.ibm.ism.pmzhb.os.z.mbo;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class SoaProvisioningMboSet extends MboSet implements
		SoaProvisioningMboSetRemote {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme\n"
			+ "5724-W78\n"
			+ "(C) Copyright Acme Corp. 2010\nAll Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";

	/**
	 * Factory hook used by MboSet to build member records. Each call returns a new
	 * SoaProvisioningMbo bound to the given set.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException,
			RemoteException {

		return new SoaProvisioningMbo(ms);

	}

	public SoaProvisioningMboSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	/**
	 * Passes straight to MboSet.save, so saving follows the base rules and any MXException or
	 * RemoteException reaches the caller unchanged.
	 */
	@Override
	public void save() throws RemoteException, MXException {
		super.save();
	}

}
