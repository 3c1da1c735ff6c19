package com.ibm.ism.pmzhb.was.mbo;

import java.rmi.RemoteException;

import psdi.app.workorder.WOSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The Landscape Work order set.
 */
public class LandscapeWorkorderMboSet extends WOSet implements
		LandscapeWorkorderMboSetRemote {

	/**
	 * Constructor for LandscapeWorkorderMboSet.
	 * 
	 * @param ms
	 *            psdi.mbo.MboServerInterface
	 * 
	 * @throws psdi.util.MXException
	 *             the MXException MXException
	 * @throws java.rmi.RemoteException
	 *             the RemoteException
	 */
	public LandscapeWorkorderMboSet(MboServerInterface ms)
			throws MXException, RemoteException {
		// Registers this set with the server through the standard work order set, so Maximo can
		// create it for the PMZHBWLSWO object; members are built in getMboInstance.
		super(ms);
	}

	/**
	 * Gets the MboInstance attribute of the LandscapeWorkorderMboSet object,
	 * overridden to instantiate a LandscapeWorkorderMbo.
	 * 
	 * @param ms
	 *            psdi.mbo.MboSet
	 * 
	 * @return The MboInstance value
	 * @exception MXException
	 *                the MXException MXException
	 * @exception RemoteException
	 *                the RemoteException
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException,
			RemoteException {
		// Instantiate LandscapeWorkorderMbo
		return new LandscapeWorkorderMbo(ms);
	}

	/**
	 * Serial version UID.
	 */
	static final long serialVersionUID = 2102636664988252269L;

	/**
	 * IBM copyright.
	 */
	static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of IBM"
			   + "\n5724-W78"
			   + "\n(C) Copyright IBM Corp. 2010"
			   + "\nAll Rights Reserved"
			   + "\nUS Government Users Restricted Rights - Use, duplication or"
			   + "\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
}
