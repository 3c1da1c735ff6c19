/*
 * Holds edit role settings that belong to a topology. add fills TOPOLOGY_ID from an owning
 * topology's unique ID. duplicate() copies the record within its own set through the framework
 * copy, while duplicate(targetMboSet) hands the work to MboHelper to place the copy in another
 * set. skipCopyField keeps key attributes, TOPOLOGY_ID and CONTENTUID out of a framework copy, so
 * such a copy does not carry the source's owner link or content ID.
 */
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

public class TopologyEditRoleSettingsMbo extends Mbo implements
		TopologyEditRoleSettingsMboRemote, DuplicableMboRemote {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-W78\n(C) Copyright Example Vendor 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Vendor";
	private static final Class CLASS = TopologyEditRoleSettingsMbo.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	static final long serialVersionUID = 2616524468203331382L;

	/**
	 * Holds TOPOLOGY_ID and CONTENTUID; these entries are matched against the upper-cased
	 * attribute name in skipCopyField.
	 */
	private static Set<String> skipCopyFieldNames = null;
	static {
		skipCopyFieldNames = new HashSet<String>();
		skipCopyFieldNames.add(WASMBO.A_PMZHBWTERS.TOPOLOGY_ID.toString());
		skipCopyFieldNames.add(WASMBO.A_PMZHBWTERS.CONTENTUID.toString());
	}

	public TopologyEditRoleSettingsMbo(MboSet ms) throws RemoteException {
		super(ms);
	}

	public MboRemote duplicate() throws MXException, RemoteException {
		return copy();
	}

	public MboRemote duplicate(MboSetRemote targetMboSet) throws MXException,
			RemoteException {
		// Creating the record in targetMboSet and transferring its values are both left to
		// MboHelper.duplicateMbo.
		MboRemote newMbo = MboHelper.duplicateMbo(this, targetMboSet);
		return newMbo;
	}

	@Override
	public void add() throws MXException, RemoteException {
		// Only a topology owner supplies TOPOLOGY_ID; records added under any other owner skip
		// this step.
		if (this.getOwner() instanceof TopologyMboRemote) {
			MboRemote topology = this.getOwner();
			this.setValue(WASMBO.A_PMZHBWTERS.TOPOLOGY_ID.toString(),
					topology.getUniqueIDValue());
		}
	}

	@Override
	public boolean skipCopyField(MboValueInfo mvi) throws RemoteException,
			MXException {
		if (skipCopyFieldNames.contains(mvi.getAttributeName().toUpperCase())
				|| mvi.isKey()) {
			return true;
		}
		return false;
	}

	@Override
	public Vector<MboValueInfo> getMboValuesInfoVector() throws RemoteException,
			MXException {
		// Builds a new Vector that holds every attribute in the set's metadata, in enumeration
		// order.
		Vector<MboValueInfo> mboValueInfo = new Vector<MboValueInfo>();
		Enumeration<MboValueInfo> attributes = this.getMboSetInfo()
				.getMboValuesInfo();
		while (attributes.hasMoreElements()) {
			MboValueInfo attribute = attributes.nextElement();
			mboValueInfo.add(attribute);

		}
		return mboValueInfo;
	}
}
