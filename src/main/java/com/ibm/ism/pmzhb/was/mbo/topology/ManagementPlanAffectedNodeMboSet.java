/*
 * Defines the record set for management plan affected nodes. getMboInstance makes every record it
 * creates a ManagementPlanAffectedNodeMbo, so that class's owner-based defaults and copy rules
 * apply here.
 */
package com.ibm.ism.pmzhb.was.mbo.topology;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class ManagementPlanAffectedNodeMboSet extends MboSet implements ManagementPlanAffectedNodeMboSetRemote {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n" + "5724-W78\n"
			+ "(C) Copyright Sample Vendor 2010\n" + "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";

	static final long serialVersionUID = 2102636664988252269L;

	public ManagementPlanAffectedNodeMboSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	/**
	 * The framework calls this for each record, and ms becomes the new record's set.
	 */
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new ManagementPlanAffectedNodeMbo(ms);
	}
}
