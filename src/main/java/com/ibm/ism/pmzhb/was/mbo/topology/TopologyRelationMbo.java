/*
 * Topology relation record whose keys are filled in from the record it is created under. When it
 * is added beneath a topology node, the name of the relation set it came through decides whether
 * the node's id goes into SOURCE_NODE_ID or TARGET_NODE_ID, and the node's topology id is copied
 * along. When it is added beneath a topology, only the topology id is set. Copies are made by
 * copy() or MboHelper.duplicateMbo, and skipCopyField keeps key attributes other than SITEID and
 * ORGID off each copy.
 */
package com.ibm.ism.pmzhb.was.mbo.topology;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.DuplicableMboRemote;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Vector;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

public class TopologyRelationMbo extends Mbo implements
		TopologyRelationMboRemote, DuplicableMboRemote {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	private final static Class CLASS = TopologyRelationMbo.class;
	private final static String LOGGER = "maximo.application.pmzhb";

	/**
	 * SUID
	 */
	static final long serialVersionUID = 2616524468203330782L;

	public TopologyRelationMbo(final MboSet ms) throws RemoteException {
		super(ms);
	}

	/**
	 *
	 * @return MboRemote
	 */
	@Override
	public MboRemote duplicate() throws MXException, RemoteException {
		return copy();
	}

	/**
	 * The method add fills id's of the target or source topology node with
	 * regard to the owner.
	 */
	@Override
	public void add() throws MXException, RemoteException {
		final String $METHOD = "add";
		LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);
		// If the owner is of any other type, add sets no keys.
		if (this.getOwner() instanceof TopologyNodeMboRemote) {
			final long nodeId = this.getOwner().getUniqueIDValue();

			// Relation names are matched without regard to case; a name that matches neither side
			// leaves both node ids unset, though the topology id is still copied.
			final String mboSetName = this.getThisMboSet().getRelationName();

			if (mboSetName
					.equalsIgnoreCase(WASMBO.R_PMZHBWTN.SOURCE_RELATIONS.toString())) {
				this.setValue(WASMBO.A_PMZHBWTR.SOURCE_NODE_ID.toString(), nodeId);
			} else if (mboSetName
					.equalsIgnoreCase(WASMBO.R_PMZHBWTN.TARGET_RELATIONS.toString())) {
				this.setValue(WASMBO.A_PMZHBWTR.TARGET_NODE_ID.toString(), nodeId);
			}
			// Setting the topology id
			final long topologyId = this.getOwner().getLong(
					WASMBO.A_PMZHBWTN.TOPOLOGY_ID.toString());
			this.setValue(WASMBO.A_PMZHBWTR.TOPOLOGY_ID.toString(), topologyId);

		} else if (this.getOwner() instanceof TopologyMboRemote) {
			final long topologyId = this.getOwner().getUniqueIDValue();
			this.setValue(WASMBO.A_PMZHBWTR.TOPOLOGY_ID.toString(), topologyId);
		}
		LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
	}

	/**
	 * Key attributes other than SITEID and ORGID are not copied.
	 */
	@Override
	public boolean skipCopyField(final MboValueInfo mvi)
			throws RemoteException, MXException {

		// Example: SITEID and ORGID are copied even when they are keys, any other key attribute is
		// skipped, and non-key attributes are never skipped here.
		if (!mvi.getAttributeName().equalsIgnoreCase("SITEID")
				&& !mvi.getAttributeName().equalsIgnoreCase("ORGID") && mvi
				.isKey()) {
			return true;
		}
		return false;

	}

	/**
	 *
	 * @param targetMboSet
	 *            MboSetRemote
	 * @return the duplicated Mbo
	 */
	@Override
	public MboRemote duplicate(final MboSetRemote targetMboSet)
			throws MXException, RemoteException {
		MboRemote newMbo = null;
		// Copies into the given target set through the shared helper, unlike duplicate() without
		// arguments, which relies on copy().
		newMbo = MboHelper.duplicateMbo(this, targetMboSet);
		return newMbo;
	}

	/**
	 * Copies the set's attribute metadata into a new vector, keeping the enumeration order.
	 */
	public Vector<MboValueInfo> getMboValuesInfoVector() throws RemoteException,
			MXException {
		final Vector<MboValueInfo> mboValueInfo = new Vector<MboValueInfo>();
		final Enumeration<MboValueInfo> attributes = this.getMboSetInfo()
				.getMboValuesInfo();
		while (attributes.hasMoreElements()) {
			final MboValueInfo attribute = attributes.nextElement();
			mboValueInfo.add(attribute);
		}
		return mboValueInfo;
	}

}
