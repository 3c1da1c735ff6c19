/*
 * Record set for update package deployments. Its only behaviour beyond the base set is to make
 * every record it creates an UpdatePackageDeploymentMbo.
 */
package com.ibm.ism.pmzhb.su.mbo;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * MboSet holding UpdatePackageDeploymentMbo objects.
 * 
 */
public class UpdatePackageDeploymentMboSet extends MboSet implements UpdatePackageDeploymentMboSetRemote  {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	// Constants
	private static final Class CLASS = UpdatePackageDeploymentMboSet.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	/**
	 * The fixed serial version keeps serialized sets compatible between client and server as long
	 * as the class shape is unchanged.
	 */
	static final long serialVersionUID = 2102636854988322269L;

	/**
	 * Constructor.
	 * 
	 * @param ms
	 * @throws RemoteException
	 */
	public UpdatePackageDeploymentMboSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	/**
	 * The base set calls this factory whenever it needs a new member, so every record here is an
	 * UpdatePackageDeploymentMbo built on this set.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new UpdatePackageDeploymentMbo(ms);
	}

}
