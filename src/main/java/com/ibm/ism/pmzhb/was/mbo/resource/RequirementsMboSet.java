package com.ibm.ism.pmzhb.was.mbo.resource;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * A set of all RRequirements.
 */
public class RequirementsMboSet extends MboSet implements RequirementsMboSetRemote, MboSetRemote {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM"
			+ "\n"
			+ "5724-W78"
			+ "\n"
			+ "(C) Copyright IBM Corp. 2010"
			+ "\n"
			+ "All Rights Reserved"
			+ "\n"
			+ "US Government Users Restricted Rights - Use, duplication or"
			+ "\n" + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	private static final Class CLASS = RequirementsMboSet.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	private static final long serialVersionUID = 2102636664988252269L;

	/**
	 * Constructor to create a MBO set bound to a specific relationship from an
	 * MBO. Also called to create a typed MBO So.
	 * 
	 * @param ms Mbo service handler
	 * @exception RemoteException if a remote RMI error occurs
	 */
	public RequirementsMboSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	/**
	 * Returns an instance of an RRequirements MBO.
	 * 
	 * @param ms the MBO set that will contain the MBO
	 * @throws MXException any Maximo exception
	 * @throws RemoteException a remote RMI error
	 * @return the MBO
	 */
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		// Called for each member the set loads or adds, so every member is a RequirementsMbo.
		return new RequirementsMbo(ms);
	}

}
