/*
 * Represents one personalization item of a topology. When the item is added under a topology, it
 * takes that topology's id and starts its personalization counter at 1. duplicate returns a copy,
 * and skipCopyField decides which attributes that copy leaves out.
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

public class TopologyPersonalizationItemMbo extends Mbo implements
		TopologyPersonalizationItemMboRemote {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n"
			+ "(C) Copyright IBM Corp. 2010\nAll Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	static final long serialVersionUID = 2616524468203330782L;

	/**
	 * Holds attribute names, in uppercase, that copies leave out. The static block leaves it
	 * empty, so only key fields are skipped.
	 */
	private static Set<String> skipCopyFieldNames = null;

	static {
		skipCopyFieldNames = new HashSet<String>();
	}

	public TopologyPersonalizationItemMbo(MboSet ms) throws RemoteException {
		super(ms);
	}

	public MboRemote duplicate() throws MXException, RemoteException {
		return copy();
	}

	@Override
	public void add() throws MXException, RemoteException {
		// Defaults are set only when the owner is a topology. With no owner, or an owner of
		// another type, this method sets nothing.
		if (getOwner() instanceof TopologyMboRemote) {
			TopologyMboRemote topology = (TopologyMboRemote) getOwner();

			int topologyId = topology
					.getInt(WASMBO.A_PMZHBWTOPO.PMZHBWTOPOID.toString());

			setValue(WASMBO.A_PMZHBWTOPEI.TOPOLOGY_ID.toString(), topologyId);
			
			setValue(WASMBO.A_PMZHBWTOPEI.PERSONALIZATION_COUNTER.toString(), 1);
		}
	}

	/**
	 * Names are compared in uppercase, so every entry in the set must be uppercase. Returning true
	 * for key fields keeps a copy from taking the source record's keys.
	 */
	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException,
			MXException {
		if (skipCopyFieldNames.contains(mvi.getAttributeName().toUpperCase())
				|| mvi.isKey()) {
			return true;
		}
		return false;
	}
}
