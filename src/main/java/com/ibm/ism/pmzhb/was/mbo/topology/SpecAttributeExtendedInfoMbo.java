package com.ibm.ism.pmzhb.was.mbo.topology;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.DuplicableMboRemote;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

/**
 * Mbo for the PMZHBWSAEXI object. The SpecAttributeExtendedInfo mbo class
 * stores extended info about any named specification attributes.
 */
public class SpecAttributeExtendedInfoMbo extends Mbo implements SpecAttributeExtendedInfoMboRemote, DuplicableMboRemote {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Ltd.\n5724-W78\n(C) Copyright Example Ltd. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Ltd.";
	static final long serialVersionUID = 2616524468203330782L;

	/**
	 * Attribute names are stored upper case because skipCopyField upper-cases the name it looks
	 * up.
	 */
	private static Set<String> skipCopyFieldNames = null;

	static {
		skipCopyFieldNames = new HashSet<String>();
		// TOPOLOGY_ID is not copied, so a duplicate takes its topology from its new owner in add()
		// rather than from the source.
		skipCopyFieldNames.add(WASMBO.A_PMZHBWSAEXI.TOPOLOGY_ID.toString());
	}

	public SpecAttributeExtendedInfoMbo(MboSet ms) throws RemoteException {
		super(ms);
	}

	/**
	 * Overridden method from Mbo interface.<br>
	 * Returns the result of copy().
	 * 
	 * @return
	 * @throws RemoteException
	 * @throws MXException
	 */
	@Override
	public MboRemote duplicate() throws MXException, RemoteException {
		return copy();
	}

	/**
	 * Sets the TOPOLOGY_ID for this mbo
	 */
	@Override
	public void add() throws MXException, RemoteException {
		// The topology is set only when the owner is a topology; under any other owner, or with no
		// owner, TOPOLOGY_ID stays unset.
		if (getOwner() instanceof TopologyMboRemote) {
			TopologyMboRemote topology = (TopologyMboRemote) getOwner();
			// The owner's unique ID is used here, while the colocation group reads PMZHBWTOPOID
			// instead.
			setValue(WASMBO.A_PMZHBWSAEXI.TOPOLOGY_ID.toString(), topology.getUniqueIDValue());
		}
	}

	/**
	 * Overridden method from Mbo interface.<br>
	 * Will not copy key attributes or skipCopyFieldNames
	 * 
	 * @param mvi
	 * @return
	 * @throws RemoteException
	 * @throws MXException
	 */
	@Override
	public boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException {
		// Both key attributes and the listed names are skipped, so a copy never carries the
		// source's identity or topology.
		if (skipCopyFieldNames.contains(mvi.getAttributeName().toUpperCase()) || mvi.isKey()) {
			return true;
		}
		return false;
	}

	/**
	 * @param targetMboSet
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 */
	@Override
	public MboRemote duplicate(MboSetRemote targetMboSet) throws MXException, RemoteException {

		// MboHelper handles duplication into another set, unlike duplicate() with no arguments,
		// which copies within this set.
		return MboHelper.duplicateMbo(this, targetMboSet);
	}

	/**
	 * Retrieve the value infos of all attributes of this mbo.
	 * 
	 * @return
	 * @throws RemoteException
	 * @throws MXException
	 */
	public Vector<MboValueInfo> getMboValuesInfoVector() throws RemoteException, MXException {
		Vector<MboValueInfo> mboValueInfo = new Vector<MboValueInfo>();
		// The result is a new Vector, so callers can change it without touching the set's metadata
		// enumeration.
		Enumeration<MboValueInfo> attributes = getMboSetInfo().getMboValuesInfo();

		while (attributes.hasMoreElements()) {
			MboValueInfo attribute = attributes.nextElement();
			mboValueInfo.add(attribute);
		}
		return mboValueInfo;
	}
}
