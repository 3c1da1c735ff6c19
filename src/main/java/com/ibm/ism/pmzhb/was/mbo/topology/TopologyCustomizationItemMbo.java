/*
 * Represents one customization item record and fills in its link to the parent customization. When
 * the record is added to the item set of a customization, add copies the parent's ID into
 * CUSTOMIZATION_ID. duplicate makes a copy through the framework's copy, and skipCopyField decides
 * which attributes are left out of that copy.
 */
package com.ibm.ism.pmzhb.was.mbo.topology;

import com.ibm.ism.pmzhb.app.generated.WASMBO;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Set;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

public class TopologyCustomizationItemMbo extends Mbo implements
		TopologyCustomizationItemMboRemote {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-W78\n(C) Copyright Example Vendor 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Vendor";
	static final long serialVersionUID = 2616524468203330782L;

	/**
	 * Upper-case attribute names to leave out of copies. The set is created empty here and nothing
	 * is added to it, so skipCopyField excludes only key attributes.
	 */
	private static Set<String> skipCopyFieldNames = null;

	/**
	 * The two kinds of item. The static finders in TopologyCustomizationMbo compare
	 * CUSTOMIZATION_TYPE against these names, ignoring case.
	 */
	public static enum CustomizationType {
		CARDINALITY, RESOURCE_ALLOCATION
	}

	static {
		skipCopyFieldNames = new HashSet<String>();
	}

	public TopologyCustomizationItemMbo(MboSet ms) throws RemoteException {
		super(ms);
	}

	public MboRemote duplicate() throws MXException, RemoteException {
		return copy();
	}

	@Override
	public void add() throws MXException, RemoteException {
		// If we are being added directly to the topology customization's
		// customization item set, set the customization id
		if (this.getOwner() instanceof TopologyCustomizationMboRemote) {
			TopologyCustomizationMboRemote cust = (TopologyCustomizationMboRemote) this
					.getOwner();
			// The owner's PMZHBWTOCUID becomes this item's CUSTOMIZATION_ID. When the owner is
			// anything else, this step is skipped.
			int custId = cust.getInt(WASMBO.A_PMZHBWTOCU.PMZHBWTOCUID.toString());
			this.setValue(WASMBO.A_PMZHBWTOCUI.CUSTOMIZATION_ID.toString(), custId);
		}
	}

	@Override
	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException,
			MXException {
		// The attribute name is upper-cased before the lookup, so entries in the set must be upper
		// case to match.
		if (skipCopyFieldNames.contains(mvi.getAttributeName().toUpperCase())
				|| mvi.isKey()) {
			return true;
		}
		return false;
	}

}
