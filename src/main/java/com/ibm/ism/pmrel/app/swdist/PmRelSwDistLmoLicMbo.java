/*
 * Record class with no behaviour beyond Mbo, created by PmRelSwDistLmoLicMboSet. It implements
 * PmRelSwDistCIRelMboRemote and PmRelSwDistConstants, the same pair as PmRelSwDistCIRelMbo, rather
 * than PmRelSwDistLmoLiclMboRemote.
 */
package com.ibm.ism.pmrel.app.swdist;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/**
 * Holds nothing.
 */
public class PmRelSwDistLmoLicMbo extends Mbo implements
 PmRelSwDistCIRelMboRemote, PmRelSwDistConstants
		{
	/**
	 * Fixed serial version for serialized instances.
	 */
	private static final long serialVersionUID = -5771254799182662639L;

	public static final String IBM_COPYRIGHT =
		  "\n\nLicensed Materials - Property of Example Vendor"
	    + "\n" + "5725-E24"
	    + "\n" + "(C)Copyright Example Vendor 2007, 2012."
		+ "\nAll Rights Reserved."
		+ "\nUS Government Users Restricted Rights - Use, duplication "
		+ "\nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor."
		+ "\n\n";
	/**
	 * Constructor for PmRelSwDistLmoLicMbo
	 */
	public PmRelSwDistLmoLicMbo(MboSet ms) throws RemoteException {
		// Hands the owning set to Mbo; nothing else is set up.
		super(ms);
	}
}
