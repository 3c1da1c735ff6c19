/*
 * Set of blackout period approvers whose only behavior is the factory hook. getMboInstance makes
 * each member a PmChgBlackoutApprover, so the owner linking in add, the approver check in
 * appValidate and the owner flagging on delete apply to every record in the set.
 */
package com.ibm.ism.pmchg.app.blackout;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * This entity holds Blackout Period Approvers which is another set of
 * verification approvers on Blackout Periods.
 */
@SuppressWarnings(
{ "serial", "unchecked" })
public class PmChgBlackoutApproverSet extends MboSet implements
		PmChgBlackoutApproverSetRemote {

	public static final String COPYRIGHT	= "\n\nLicensed Materials - Property of IBM\n"
			+ "5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\n"
			+ "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	private static final long serialVersionUID = 4342703475505613576L;

	public PmChgBlackoutApproverSet(MboServerInterface ms)
			throws RemoteException {
		super(ms);
	}

	/** Builds a blackout approver */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		// The base set calls this whenever it needs a new member object.
		return new PmChgBlackoutApprover(ms);
	}

}
