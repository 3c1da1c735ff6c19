package com.ibm.ism.pmzhb.su.mbo.status;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Mbo set of update package deployment status records
 */
@SuppressWarnings({ "serial", "rawtypes" })
public class UpdatePackageDeploymentStatusMboSet extends MboSet implements UpdatePackageDeploymentStatusMboSetRemote {

	/** Copyright Line */
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n"
			+ "5724-W78\n"
			+ "(C) Copyright Sample Vendor 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n "
			+ "disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";

	/** used for logging */
	private static final Class CLASS = UpdatePackageDeploymentStatusMboSet.class;

	/** logger name */
	private static final String LOGGER = "maximo.application.pmzhb";

	static final long serialVersionUID = 2233956664923288469L;

	/**
	 * Constructor
	 * 
	 * @param ms
	 *            mbo server interface
	 * @throws RemoteException
	 *             on error
	 */
	public UpdatePackageDeploymentStatusMboSet(final MboServerInterface ms)
			throws RemoteException {

		super(ms);
	}

	/**
	 * Override getMboInstance to make sure the correct Mbo is created that
	 * corresponds to this MboSet
	 */
	@Override
	protected Mbo getMboInstance(final MboSet ms) throws MXException,
			RemoteException {
		// Every record of this set is an UpdatePackageDeploymentStatusMbo, so its add() fills the
		// history fields from the owning deployment.
		return new UpdatePackageDeploymentStatusMbo(ms);
	}
}
