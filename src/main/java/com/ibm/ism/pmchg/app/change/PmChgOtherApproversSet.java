/*
 * Set of extra approver rows. Its factory method makes every row a PmChgOtherApprovers, so that
 * class's validation, default and copy rules apply to each row loaded or added here.
 */
package com.ibm.ism.pmchg.app.change;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PmChgOtherApproversSet extends MboSet implements
PmChgOtherApproversSetRemote {

	private static final long serialVersionUID = -8253988469241043074L;
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n5725-E24\n(C)Copyright Acme Software 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Acme Software.\n\n"; //$NON-NLS-1$

	public PmChgOtherApproversSet(MboServerInterface ms) throws MXException,
	RemoteException {
		super(ms);
	}

	/**
	 * Called for each row the set creates.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException,
	RemoteException {
		return new PmChgOtherApprovers(ms);
	}

}
