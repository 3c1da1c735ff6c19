/*
 * Models a good-practices type attached to a scenario type and produces copies of it for other
 * scenario types. copyGoodPracticeType duplicates the record into either a management or an
 * analysis target set, chosen by ISMANAGEMENTPRACTICE, then rewrites the topology node id, the
 * scenario type id and the copy-of link. add() seeds the scenario type id from a scenario type
 * owner and sets the topology node id to -1. The static skipCopyFieldNames set lists the same
 * three fields that copyGoodPracticeType sets itself, and skipCopyField reports them as not
 * copyable.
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
 * A Good Practices Type belongs to a Scenario Type and can be copied
 * into the management or analysis good practices of another scenario
 *
 */
public class GoodPracticesTypeMbo extends Mbo implements GoodPracticesTypeMboRemote {

	static final String IBM_COPYRIGHT = //
	"Licensed Materials - Property of Examplesoft" + "\n" + //
			"5724-W78" + "\n" + //
			"(C) Copyright Examplesoft 2010" + "\n" + //
			"All Rights Reserved" + "\n" + //
			"US Government Users Restricted Rights - Use, duplication or" + "\n" + //
			" disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";//

	private static final Class CLASS = GoodPracticesTypeMbo.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	static final long serialVersionUID = 2616524468203330782l;

	/**
	 * The static block fills this once. skipCopyField upper-cases the attribute name before the
	 * lookup, so an entry matches only if it is stored in upper case.
	 */
	private static Set<String> skipCopyFieldNames = null;
	
	static {
		skipCopyFieldNames = new HashSet<String>();
		skipCopyFieldNames.add(PDMBO.A_PMZHBPBPT.TOPOLOGYNODEID.toString());
		skipCopyFieldNames.add(PDMBO.A_PMZHBPBPT.SCENARIOTYPEID.toString());
		skipCopyFieldNames.add(PDMBO.A_PMZHBPBPT.COPYOF.toString());
	}
	
	public GoodPracticesTypeMbo(MboSet ms) throws RemoteException {
		super(ms);
	}

	public MboRemote duplicate() throws MXException, RemoteException {
		return copy();
	}

	public GoodPracticesTypeMboRemote copyGoodPracticeType(
			ScenarioTypeMboRemote newScenario, 
			MboSetRemote targetAnalysisGoodPracicesTypeSet, 
			MboSetRemote targetManagementGoodPracicesTypeSet,
			int topologyNodeID,
			boolean isExactCopy) 
	throws MXException, RemoteException {
				
		GoodPracticesTypeMboRemote newGoodPractice = null;
		
		// A true flag sends the duplicate to the management set and false sends it to the analysis
		// set; the caller must pass both sets, since either one may be used.
		if (this.getBoolean(PDMBO.A_PMZHBPBPT.ISMANAGEMENTPRACTICE.toString())) {
			newGoodPractice = (GoodPracticesTypeMboRemote) 
			MboHelper.duplicateMbo(this,targetManagementGoodPracicesTypeSet);			
		}
		else {		
			newGoodPractice = (GoodPracticesTypeMboRemote) 
			MboHelper.duplicateMbo(this,targetAnalysisGoodPracicesTypeSet);
		}
				
		// The copy is moved onto the caller's topology node and the new scenario type, whatever
		// values the source held.
		newGoodPractice.setValue(PDMBO.A_PMZHBPBPT.TOPOLOGYNODEID.toString(), topologyNodeID);
		newGoodPractice.setValue(PDMBO.A_PMZHBPBPT.SCENARIOTYPEID.toString(), 
				newScenario.getInt(PDMBO.A_PMZHBPSCT.PMZHBPSCTID.toString()));
		
		// COPYOF records lineage. With source id 42 and COPYOF 7, an exact copy gets 7 and any
		// other copy gets 42.
		if (isExactCopy)
			newGoodPractice.setValue(PDMBO.A_PMZHBPBPT.COPYOF.toString(), getInt(PDMBO.A_PMZHBPBPT.COPYOF.toString()));
		else
			newGoodPractice.setValue(PDMBO.A_PMZHBPBPT.COPYOF.toString(), getInt(PDMBO.A_PMZHBPBPT.PMZHBPBPTID.toString()));
		
		return newGoodPractice;
	}
		
	@Override
	public void add() throws MXException, RemoteException {
		super.add();

		final String METHOD = "add";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		if (this.getOwner() instanceof ScenarioTypeMboRemote) {
			setValue(PDMBO.A_PMZHBPBPT.SCENARIOTYPEID.toString(), this.getOwner().getLong(
					PDMBO.A_PMZHBPSCT.PMZHBPSCTID.toString()));
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Owner ScenarioInstanceId: "
					+ this.getOwner().getLong(PDMBO.A_PMZHBPSCT.PMZHBPSCTID.toString()));
		}
		
		// This runs on every add whatever the owner, so a new record starts at -1 here until
		// copyGoodPracticeType or another caller sets a node id.
		setValue(PDMBO.A_PMZHBPBPT.TOPOLOGYNODEID.toString(), -1);

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	public boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException {
		
		// A key attribute is skipped as well as the three listed names, so any other non-key
		// attribute returns false.
		if (skipCopyFieldNames.contains(mvi.getAttributeName().toUpperCase())
				|| mvi.isKey()) return true;
		
		return false;
	}
	
	/**
	 * Builds a new Vector on each call holding every attribute description of this record's set,
	 * in enumeration order; the vector is empty if the set defines no attributes.
	 */
	public Vector<MboValueInfo> getMboValuesInfoVector()
			throws RemoteException, MXException {

		Vector<MboValueInfo> mboValueInfo = new Vector<MboValueInfo>();
		Enumeration<MboValueInfo> attributes = this.getMboSetInfo().getMboValuesInfo();
		
		while ( attributes.hasMoreElements() ) {
			MboValueInfo attribute = attributes.nextElement();
			mboValueInfo.add(attribute);
		}
		
		return mboValueInfo;
	}				
}
