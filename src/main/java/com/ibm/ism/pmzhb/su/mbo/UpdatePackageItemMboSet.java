/*
 * Record set for update package items. Its factory method makes every record it loads or adds an
 * UpdatePackageItemMbo.
 */
package com.ibm.ism.pmzhb.su.mbo;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * MboSet holding UpdatePackageItemMbo objects.
 * 
 */
public class UpdatePackageItemMboSet extends MboSet implements UpdatePackageItemMboSetRemote  {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	// Constants
	private static final Class CLASS = UpdatePackageItemMboSet.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	/**
	 * The fixed serial version keeps serialized sets compatible between client and server while
	 * the class stays unchanged.
	 */
	static final long serialVersionUID = 2742636664988322269L;

	/**
	 * Constructor.
	 * 
	 * @param ms
	 * @throws RemoteException
	 */
	public UpdatePackageItemMboSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	/**
	 * The base set calls this to create each member, passing itself, so each item knows the set
	 * that owns it.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new UpdatePackageItemMbo(ms);
	}

}
