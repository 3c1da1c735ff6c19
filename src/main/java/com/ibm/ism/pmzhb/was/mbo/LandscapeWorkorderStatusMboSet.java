package com.ibm.ism.pmzhb.was.mbo;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The landscape workorder status set.
 */
public class LandscapeWorkorderStatusMboSet extends MboSet implements
	LandscapeWorkorderStatusMboSetRemote {

	/**
	 * Constructor for LandscapeWorkorderStatusMboSet.
	 *
	 * @param ms
	 *            psdi.mbo.MboServerInterface
	 *
	 *
	 * @throws java.rmi.RemoteException
	 *             the RemoteException
	 */
	public LandscapeWorkorderStatusMboSet(MboServerInterface ms)
		throws RemoteException {
		// Builds a plain Maximo set; members come from getMboInstance.
		super(ms);
	}

	/**
	 * Gets the LandscapeWorkorderStatusMbo attribute of the
	 * LandscapeWorkorderStatusMboSet object.
	 *
	 * @param ms
	 *            psdi.mbo.MboSet
	 *
	 * @return The MboInstance value.
	 * @exception psdi.util.MXException
	 *                the MXException
	 * @exception java.rmi.RemoteException
	 *                the RemoteException
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException,
		RemoteException {
		// Each new row is a LandscapeWorkorderStatusMbo, so callers may cast rows to
		// LandscapeWorkorderStatusMboRemote.
		return new LandscapeWorkorderStatusMbo(ms);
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
