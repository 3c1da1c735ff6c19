/*
 * Defines the record for nodes affected by a management plan. A new record takes its work order
 * number and site from an owning landscape work order. duplicate returns a plain copy that leaves
 * out key attributes; the list of extra names to skip is empty.
 */
package com.ibm.ism.pmzhb.was.mbo.topology;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Set;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

public class ManagementPlanAffectedNodeMbo extends Mbo implements ManagementPlanAffectedNodeMboRemote {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n" + "5724-W78\n" + "(C) Copyright Sample Vendor 2010\n"
			+ "All Rights Reserved\n" + "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";

	static final long serialVersionUID = 2616524468203330782L;

	/**
	 * Holds upper-case names of extra attributes to leave out of copies; skipCopyField upper-cases
	 * each name before the lookup, so entries must be upper case.
	 */
	private static Set<String> skipCopyFieldNames = null;

	public ManagementPlanAffectedNodeMbo(MboSet ms) throws RemoteException {
		super(ms);
	}

	@Override
	public MboRemote duplicate() throws MXException, RemoteException {
		return this.copy();
	}

	static {
		skipCopyFieldNames = new HashSet<String>();
	}

	/**
	 * Initialize the work order number and site of the new ManagementPlanAffectedNode MBO from its owning landscape work order.
	 */
	@Override
	public void add() throws MXException, RemoteException {
		// If there is no owner, or the owner is not a landscape work order, both fields stay
		// unset.
		if (this.getOwner() instanceof LandscapeWorkorderMboRemote) {
			LandscapeWorkorderMboRemote lswo = (LandscapeWorkorderMboRemote) this.getOwner();
			setValue(WASMBO.A_PMZHBWMPAN.WONUM.toString(), lswo.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString()));
			setValue(WASMBO.A_PMZHBWMPAN.SITEID.toString(), lswo.getString(WASMBO.A_PMZHBWLSWO.SITEID.toString()));
		}
	}

	@Override
	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException {
		// Key attributes are never copied, so the duplicate does not carry over the source
		// record's keys.
		if (skipCopyFieldNames.contains(mvi.getAttributeName().toUpperCase()) || mvi.isKey()) {
			return true;
		}
		return false;
	}
}
