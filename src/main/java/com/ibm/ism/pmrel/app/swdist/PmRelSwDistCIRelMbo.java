/*
 * Record class with no behaviour of its own beyond Mbo. PmRelSwDistCIRelMboSet creates it in
 * getMboInstance, and it takes the shared names by implementing PmRelSwDistConstants.
 */
package com.ibm.ism.pmrel.app.swdist;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/**
 * Holds nothing.
 */
public class PmRelSwDistCIRelMbo extends Mbo implements
		PmRelSwDistCIRelMboRemote, PmRelSwDistConstants
		{
	/**
	 * Fixed serial version, so serialized instances stay compatible while this value is unchanged.
	 */
	private static final long serialVersionUID = -952953348716070633L;

	/**
	 * This field hides the constants of the same name inherited from both interfaces. Without it,
	 * an unqualified IBM_COPYRIGHT inside this class would be ambiguous.
	 */
	public static final String IBM_COPYRIGHT =
		  "\n\nLicensed Materials - Property of Example Vendor"
	    + "\n" + "5725-E24"
	    + "\n" + "(C)Copyright Example Vendor 2007, 2012."
		+ "\nAll Rights Reserved."
		+ "\nUS Government Users Restricted Rights - Use, duplication "
		+ "\nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor."
		+ "\n\n";
	/**
	 * Constructor for PmRelSwDistCIRelMbo
	 */
	public PmRelSwDistCIRelMbo(MboSet ms) throws RemoteException {
		// Hands the owning set to Mbo; no further setup is done.
		super(ms);
	}
}
