/*
 * Set of scheduled approver records. The framework calls getMboInstance for each row it builds, so
 * every record here is a PmChgSchedApprovers, with that class's add, validate, save and copy
 * rules.
 */
package com.ibm.ism.pmchg.app.change;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PmChgSchedApproversSet extends MboSet implements
		PmChgSchedApproversSetRemote {

	private static final long serialVersionUID = -8253988469241043074L;

	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor Inc. 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n\n";

	public PmChgSchedApproversSet(MboServerInterface ms) throws MXException,
			RemoteException {
		super(ms);
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PmChgSchedApprovers(ms);
	}

}
