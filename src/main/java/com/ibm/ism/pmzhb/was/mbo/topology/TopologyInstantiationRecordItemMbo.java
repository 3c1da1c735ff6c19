/*
 * Defines the item object that belongs to a topology instantiation record. When one is added under
 * an instantiation record owner, it copies that owner's record ID into its own record ID
 * attribute. duplicate returns a plain copy(). Copying leaves out key attributes and any attribute
 * whose upper-cased name is in the skip set.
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

public class TopologyInstantiationRecordItemMbo extends Mbo implements TopologyInstantiationRecordItemMboRemote {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	static final long serialVersionUID = 2616524468203330782L;

	private static Set<String> skipCopyFieldNames = null;

	public TopologyInstantiationRecordItemMbo(MboSet ms) throws RemoteException {
		super(ms);
	}

	public MboRemote duplicate() throws MXException, RemoteException {
		return copy();
	}

	/**
	 * The record ID is stored only when the owner is an instantiation record; otherwise add leaves
	 * the attribute untouched.
	 */
	@Override
	public void add() throws MXException, RemoteException {

		// When the item is added through an instantiation record, store that
		// record's ID in the item:
		if (getOwner() instanceof TopologyInstantiationRecordMboRemote) {
			TopologyInstantiationRecordMboRemote ir = (TopologyInstantiationRecordMboRemote) getOwner();
			int irId = ir.getInt(WASMBO.A_PMZHBWTIR.PMZHBWTIRID.toString());

			setValue(WASMBO.A_PMZHBWTIRI.TOPOLOGY_INST_RECORD_ID.toString(), irId);
		}
	}

	static {
		// The set starts empty, so only key attributes are skipped until names are added; names
		// must be upper case because lookups upper-case the attribute name.
		skipCopyFieldNames = new HashSet<String>();
	}

	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException {
		if (skipCopyFieldNames.contains(mvi.getAttributeName().toUpperCase()))
			return true;

		if (mvi.isKey())
			return true;

		return false;
	}

}
