package com.ibm.ism.pmzhb.was.mbo.topology;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.DuplicableMboRemote;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

/**
 * This class represents a topology node operation's use with.
 */
public class TopologyNodeOperationUseWithMbo extends Mbo implements TopologyNodeOperationUseWithMboRemote, DuplicableMboRemote {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n5724-W78\n(C) Copyright Sample Vendor 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";
	static final long serialVersionUID = 2616524468203330782L;

	/**
	 * Configuration of attributes that must not be copied by the duplication.
	 */
	private static Set<String> skipCopyFieldNames = null;

	static {
		skipCopyFieldNames = new HashSet<String>();
		// Names are upper-cased at lookup, so these constants must be upper case to take effect.
		skipCopyFieldNames.add(WASMBO.A_PMZHBWTNOPUSE.CONTENTUID.toString());
		skipCopyFieldNames.add(WASMBO.A_PMZHBWTNOPUSE.OPERATION_ID.toString());
	}
	
	public TopologyNodeOperationUseWithMbo(MboSet ms) throws RemoteException {
		super(ms);
	}

	/**
	 * Duplicates this MBO within its own set.
	 */
	public MboRemote duplicate() throws MXException, RemoteException {
		
		// copy() places the new record in this record's own set, unlike duplicate(targetMboSet).
		return copy();
	}

	/**
	 * This method adds a new "use with" record.
	 */
	@Override
	public void add()
			throws MXException, RemoteException {

		// if my owner is a topology node operation
		if (getOwner() instanceof TopologyNodeOperationMboRemote) {
			// Only an operation owner supplies the ID; with any other owner OPERATION_ID is left
			// unset.
			TopologyNodeOperationMboRemote op = (TopologyNodeOperationMboRemote)getOwner();
			// sets operation ID
			int opId = op.getInt(WASMBO.A_PMZHBWTNOP.PMZHBWTNOPID.toString());
			setValue(WASMBO.A_PMZHBWTNOPUSE.OPERATION_ID.toString(), opId);
		}
		
		// generate a new Content UID
		setValue(WASMBO.A_PMZHBWTNOPUSE.CONTENTUID.toString(), UUID.randomUUID().toString());
	}

	@Override
	public boolean skipCopyField(MboValueInfo mvi) throws RemoteException,
			MXException {
		
		if(skipCopyFieldNames.contains(mvi.getAttributeName().toUpperCase()) || mvi.isKey()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns a new Vector filled with this record's attribute metadata, in the framework's
	 * enumeration order.
	 */
	public Vector<MboValueInfo> getMboValuesInfoVector() throws RemoteException, MXException {
		Vector<MboValueInfo> mboValueInfo = new Vector<MboValueInfo>();
		Enumeration <MboValueInfo> attributes = this.getMboSetInfo().getMboValuesInfo();
		while(attributes.hasMoreElements())
		{
			MboValueInfo attribute = attributes.nextElement();
			mboValueInfo.add(attribute);
		}
		return mboValueInfo;
	}
	
	/**
	 * Duplicates this MBO into the given MBO set.
	 */
	public MboRemote duplicate(MboSetRemote targetMboSet) throws MXException, RemoteException {
		
		// Used by the operation's duplicate() to put this record under the new operation's set.
		return MboHelper.duplicateMbo(this, targetMboSet);
	}
}
