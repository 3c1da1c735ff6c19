package com.ibm.ism.pmzhb.su.mbo;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Mbo set of update packages
 */
@SuppressWarnings({ "serial", "rawtypes" })
public class UpdatePackageMboSet extends MboSet implements UpdatePackageMboSetRemote {

	/** Copyright Line */
	static final String IBM_COPYRIGHT  = 
		"Licensed Materials - Property of Sample Vendor\n" +
		"5724-W78\n" +
		"(C) Copyright Sample Vendor 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n " +
		"disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";
	
	/** used for logging */
	private static final Class CLASS = UpdatePackageMboSet.class;
	
	/** logger name */
	private static final String LOGGER = "maximo.application.pmzhb";

	static final long serialVersionUID = 2102636664988322269L;

	/**
	 * Constructor
	 * 
	 * @param ms
	 *            mbo server
	 * @throws RemoteException
	 */
	public UpdatePackageMboSet(final MboServerInterface ms)
			throws RemoteException {
		super(ms);
	}

	/**
	 * Adds an update package and creates its items from the owner
	 * 
	 * @return the added update package
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	public MboRemote addWithItems() throws MXException, RemoteException {
		
		// The cast assumes getMboInstance yields an UpdatePackageMbo that implements
		// UpdatePackageMboRemote; a different Mbo type would throw ClassCastException here.
		final UpdatePackageMboRemote updatePackage = (UpdatePackageMboRemote) super.add();
		
		final MboRemote owner = updatePackage.getOwner();	
		
		// create the items from the owner
		if (updatePackage.getOwner() != null) {			
			// Items are created only when the set has an owner; a package added to a standalone
			// set is returned with no items.
			updatePackage.createUpdatePackageItems(owner);
		}
		
		return updatePackage;
	}
	
	/**
	 * Override getMboInstance to make sure the correct Mbo is created
	 * that corresponds to this MboSet
	 */
	@Override
	protected Mbo getMboInstance(final MboSet ms) throws MXException,
			RemoteException {
		// Every record added or fetched through this set is an UpdatePackageMbo, which
		// addWithItems relies on for its cast.
		return new UpdatePackageMbo(ms);
	}
}
