package com.ibm.ism.pmzhb.sc.status;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Set of service definition status history rows; each row is created as a
 * ServiceDefinitionStatusMbo.
 */
public class ServiceDefinitionStatusMboSet extends MboSet implements ServiceDefinitionStatusMboSetRemote {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	// Module variable for this class
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static final Class CLASS = ServiceDefinitionStatusMboSet.class;

	// Logger for this class
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Default Serial Version UID
	 */
	static final long serialVersionUID = 2142636664923252269L;

	/**
	 * Constructor
	 * 
	 * @param ms
	 *            The mbo server interface.
	 * @throws RemoteException
	 *             A remote exception
	 */
	public ServiceDefinitionStatusMboSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	/**
	 * Creates a new mbo for this set.
	 * 
	 * @param ms
	 *            MboSet
	 * @return a new ServiceDefinitionStatusMbo instance
	 * @throws RemoteException
	 *             Remote exceptions
	 * @throws MXException
	 *             Basic Maximo exceptions
	 */
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		// Every record in this set is created here, so ServiceDefinitionStatusMbo.add runs for
		// each new row.
		return new ServiceDefinitionStatusMbo(ms);

	}
}
