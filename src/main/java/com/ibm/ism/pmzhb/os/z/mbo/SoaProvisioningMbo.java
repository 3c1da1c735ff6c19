/*
 * Record class for provisioning entries. It keeps the base Mbo behaviour unchanged and only
 * implements SoaProvisioningMboRemote, which SoaProvisioningMboSet uses as its record type.
 */
package com.ibm.ism.pmzhb.os.z.mbo;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class SoaProvisioningMbo extends Mbo implements
		SoaProvisioningMboRemote {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme\n"
			+ "5724-W78\n"
			+ "(C) Copyright Acme Corp. 2010\nAll Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";

	public SoaProvisioningMbo(MboSet ms) throws RemoteException {
		super(ms);
	}

	/**
	 * Passes straight to the base add, so a new provisioning record gets only the inherited
	 * defaults.
	 */
	@Override
	public void add() throws psdi.util.MXException, java.rmi.RemoteException {
		super.add();
	}

	/**
	 * Satisfies the remote interface with an empty body; a remote call returns with no effect.
	 */
	public void CustomMethod() throws java.rmi.RemoteException {
	}

}
