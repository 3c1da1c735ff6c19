/*
 * Set of PmRelSwDistCIRelMbo records. getMboInstance is the MboSet factory hook this class
 * overrides, so the records it creates are of that class.
 */
package com.ibm.ism.pmrel.app.swdist;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * MBO set creating PmRelSwDistCIRelMbo instances.
 */
public class PmRelSwDistCIRelMboSet extends MboSet implements
		PmRelSwDistCIRelMboSetRemote {
	/**
	 * Fixed serial version for serialized sets.
	 */
	private static final long serialVersionUID = -1904715268267451975L;

	public static final String IBM_COPYRIGHT =
		  "\n\nLicensed Materials - Property of Example Vendor"
	    + "\n" + "5725-E24"
	    + "\n" + "(C)Copyright Example Vendor 2007, 2012."
		+ "\nAll Rights Reserved."
		+ "\nUS Government Users Restricted Rights - Use, duplication "
		+ "\nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor."
		+ "\n\n";
	/**
	 * Constructor for PmRelSwDistCIRelMboSet
	 */
	public PmRelSwDistCIRelMboSet(MboServerInterface ms) throws RemoteException {
		// Passes the server interface to MboSet unchanged.
		super(ms);
	}

	/**
	 * Returns an instance of PmRelSwDistCIRelMbo
	 */
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		// Each call builds a new record owned by the set passed in; no instance is reused.
		return new PmRelSwDistCIRelMbo(ms);
	}
}
