package com.ibm.ism.pmzhb.su.mbo.status;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Set that holds UpdatePackageStatusMbo records; every record it creates is of that class.
 */
public class UpdatePackageStatusMboSet extends MboSet implements
		UpdatePackageStatusMboSetRemote {
	static final String IBM_COPYRIGHT =

	"Licensed Materials - Property of IBM\n" + "5724-W78\n" 
			+ "(C) Copyright IBM Corp. 2010\n" + "All Rights Reserved\n" 
	+ "US Government Users Restricted Rights - Use, duplication or\n " 
	+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/** Track the current class */
	private static final Class CLASS = UpdatePackageStatusMboSet.class;

	/** 
	 * The logger to use
	 */
	private static final String LOGGER = "maximo.application.pmzhb";

	static final long serialVersionUID = 2232636664923288469L;

	/**
	 * Constructor
	 * 
	 * @param ms
	 * @throws RemoteException
	 */
	public UpdatePackageStatusMboSet(MboServerInterface ms)
			throws RemoteException {
		super(ms);
	}

	/**
	 * Return a new instance of UpdatePackageStatusMbo to be added to the set
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		// Called by the framework for every record added or fetched into this set, so the add()
		// defaults always apply.
		return new UpdatePackageStatusMbo(ms);
	}
}
