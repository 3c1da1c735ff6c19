/*
 * Set of software distribution records. getMboInstance builds each member as a PmRelSwDistMbo, so
 * that class's init, add, save and copy rules apply to every record this set loads or adds.
 */
package com.ibm.ism.pmrel.app.swdist;

import java.rmi.RemoteException;

import psdi.util.MXException;

public class PmRelSwDistMboSet extends psdi.mbo.MboSet implements
		PmRelSwDistMboSetRemote {

	private static final long serialVersionUID = 3886109402563815750L;

	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n5725-E24\n(C)Copyright Sample Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

	public PmRelSwDistMboSet(psdi.mbo.MboServerInterface ms)
			throws java.rmi.RemoteException {
		super(ms);
	}

	protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms)
			throws MXException, RemoteException {
		return new PmRelSwDistMbo(ms);
	}

}
