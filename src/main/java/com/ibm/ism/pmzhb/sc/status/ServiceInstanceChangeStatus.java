package com.ibm.ism.pmzhb.sc.status;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;
import psdi.util.MXException;

/**
 * Non-persistent mbo used to change the status of a service instance. It is not saved to the
 * database.
 * 
 */
public class ServiceInstanceChangeStatus extends NonPersistentMbo implements
		NonPersistentMboRemote {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	// Module variable for this class
	@SuppressWarnings("unchecked")
	private static final Class CLASS = ServiceInstanceChangeStatus.class;

	// Logger for this class
	private static final String LOGGER = "maximo.application.pmzhb";

	static final long serialVersionUID = 2616525568203330782L;

	/**
	 * Constructor
	 * 
	 * @param ms
	 * @throws MXException
	 * @throws RemoteException
	 */
	public ServiceInstanceChangeStatus(MboSet ms) throws MXException, RemoteException {
		// Holds the values entered in the change status dialog; changeMboStatus reads its status
		// and memo.
		super(ms);
	}

	/**
	 * Adds the record.
	 * 
	 * @throws MXException
	 *             Basic Maximo exception
	 * @throws RemoteException
	 *             A Remote exception
	 */
	@Override
	public void add() throws MXException, RemoteException {

		final String METHOD = "add";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// The base add sets the record up; this override only adds debug logging around it.
		super.add();

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");

	}

	/**
	 * Initializes the record.
	 * 
	 * @throws MXException
	 *             Basic Maximo exception
	 */
	@Override
	public void init() throws MXException {

		final String METHOD = "init";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// The base init sets up the record; nothing here changes its fields.
		super.init();

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");

	}

}
