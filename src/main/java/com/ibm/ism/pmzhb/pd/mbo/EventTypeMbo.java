/*
 * Event type record that belongs to a scenario type. add ties a new row to an owning scenario type
 * and sets its topology node to -1. copyEventType duplicates the row into a target set through
 * MboHelper, then writes the topology node, the new scenario type id and COPYOF. skipCopyField
 * keeps those three fields and every key attribute out of copies, so the values written after
 * duplication are the only ones the copy receives.
 */
package com.ibm.ism.pmzhb.pd.mbo;

import com.ibm.ism.pmzhb.app.generated.PDMBO;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.util.LogHelper;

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
 * This class implements the PMZHBPEVT MBO. This represents an event type of a
 * scenario type.
 */
public class EventTypeMbo extends Mbo implements EventTypeMboRemote {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5724-W78\n"
			+ "(C) Copyright IBM Corp. 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final Class CLASS = EventTypeMbo.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	static final long serialVersionUID = 2616524468203330782L;

	/**
	 * Attribute names that copies must skip, filled once in the static block. Lookups upper-case
	 * the attribute name, so an entry only matches if it is stored in upper case.
	 */
	private static Set<String> skipCopyFieldNames = null;

	static {
		skipCopyFieldNames = new HashSet<String>();
		skipCopyFieldNames.add(PDMBO.A_PMZHBPEVT.TOPOLOGYNODEID.toString());
		skipCopyFieldNames.add(PDMBO.A_PMZHBPEVT.SCENARIOTYPEID.toString());
		skipCopyFieldNames.add(PDMBO.A_PMZHBPEVT.COPYOF.toString());
	}

	public EventTypeMbo(MboSet ms) throws RemoteException {
		super(ms);
	}

	public MboRemote duplicate() throws MXException, RemoteException {
		return this.copy();
	}

	public MboRemote copyEventType(ScenarioTypeMboRemote newScenario,
			MboSetRemote targetMboSet, int topologyNodeID, boolean isExactCopy)
			throws MXException, RemoteException {
		EventTypeMboRemote newEvent = (EventTypeMboRemote) MboHelper
				.duplicateMbo(this, targetMboSet);
		// The caller's topology node replaces the field that the skip list kept out of the
		// duplicate.
		newEvent.setValue(PDMBO.A_PMZHBPEVT.TOPOLOGYNODEID.toString(),
				topologyNodeID);
		// The copy is attached to newScenario by reading that scenario type's own id.
		newEvent.setValue(PDMBO.A_PMZHBPEVT.SCENARIOTYPEID.toString(), newScenario
				.getInt(PDMBO.A_PMZHBPSCT.PMZHBPSCTID.toString()));
		// Example: a source with id 12 and COPYOF 5. An exact copy gets COPYOF 5, keeping the same
		// origin; any other copy gets COPYOF 12, pointing at the source.
		if (isExactCopy) {
			newEvent.setValue(PDMBO.A_PMZHBPEVT.COPYOF.toString(), getInt(PDMBO.A_PMZHBPEVT.COPYOF.toString()));
		} else {
			newEvent.setValue(PDMBO.A_PMZHBPEVT.COPYOF.toString(), getInt(PDMBO.A_PMZHBPEVT.PMZHBPEVTID.toString()));
		}
		return newEvent;
	}

	@Override
	public void add() throws MXException, RemoteException {
		super.add();
		final String METHOD = "add";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		// The owner is matched by interface type, so an event type added without a scenario type
		// owner keeps its default SCENARIOTYPEID.
		if (getOwner() instanceof ScenarioTypeMboRemote) {
			this.setValue(PDMBO.A_PMZHBPEVT.SCENARIOTYPEID.toString(), this
					.getOwner().getLong(PDMBO.A_PMZHBPSCT.PMZHBPSCTID.toString()));
		}
		// Set to -1 on every add, whether or not the owner is a scenario type.
		this.setValue(PDMBO.A_PMZHBPEVT.TOPOLOGYNODEID.toString(), -1);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	@Override
	public boolean skipCopyField(MboValueInfo mvi) throws RemoteException,
			MXException {

		// The named fields are skipped first, even if they are not keys.
		if (skipCopyFieldNames.contains(mvi.getAttributeName().toUpperCase())) {
			return true;
		}

		// All remaining key attributes are also dropped, so a copy never inherits the source's
		// keys.
		if (mvi.isKey()) {
			return true;
		}

		return false;
	}

	/**
	 * Copies the set's attribute descriptions into a new Vector in enumeration order. The
	 * framework returns a raw Enumeration, which is why the unchecked warning is suppressed.
	 */
	@SuppressWarnings("unchecked")
	public Vector<MboValueInfo> getMboValuesInfoVector()
			throws RemoteException, MXException {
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
