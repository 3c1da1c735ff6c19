/*
 * Scenario type business object that can be cloned under an agent type and topology node, together
 * with its good practice types and event types. copyScenarioType duplicates the row through
 * MboHelper and writes the topology node, agent type and copy-of fields itself. It then hands each
 * source child row its own copy method, along with the new scenario and the target sets reached
 * through the new scenario's relationships. skipCopyField reports keys and those three fields as
 * not to be copied. add links a new row to an owning agent type, and delete removes the children
 * before the row itself.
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

public class ScenarioTypeMbo extends Mbo implements ScenarioTypeMboRemote {
	final static String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5724-W78\n"
			+ "(C) Copyright IBM Corp. 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Class passed to every LogHelper call so debug entries identify this type.
	 */
	private static final Class CLASS = com.ibm.ism.pmzhb.pd.mbo.ScenarioTypeMbo.class;

	private static final String LOGGER = "maximo.application.pmzhb"; //$NON-NLS-1$
	
	static final long serialVersionUID = 2616524468203330782L;
	
	/**
	 * Names that skipCopyField compares against upper-cased attribute names, so an entry matches
	 * only if it is upper case too; copyScenarioType assigns each of these fields explicitly on
	 * the new row.
	 */
	private static Set<String> skipCopyFieldNames = null;
	static {
		skipCopyFieldNames = new HashSet<String>();
		skipCopyFieldNames.add(PDMBO.A_PMZHBPSCT.TOPOLOGYNODEID.toString());
		skipCopyFieldNames.add(PDMBO.A_PMZHBPSCT.AGENTTYPEID.toString());
		skipCopyFieldNames.add(PDMBO.A_PMZHBPSCT.COPYOF.toString());
	}

	public ScenarioTypeMbo(MboSet ms) throws RemoteException {
		super(ms);
	}

	/**
	 * Delegates to the framework copy into this row's own set, without the field assignments and
	 * child cloning done by copyScenarioType.
	 */
	@Override
	public MboRemote duplicate() throws MXException, RemoteException {
		return this.copy();
	}

	/**
	 * Clones this scenario type into targetMboSet for agentType and topologyNodeID. isExactCopy
	 * picks the lineage and the source children. If true, it keeps this row's COPYOF and reads
	 * children through GOODPRACTICESTYPES and EVENTTYPES. If false, it points COPYOF at this row's
	 * own ID and reads them through the *_WOCOPIES relationships. For example, cloning scenario 7
	 * whose COPYOF is 3 gives a row with COPYOF 3 when exact and 7 otherwise.
	 */
	public void copyScenarioType(AgentTypeMboRemote agentType,
			MboSetRemote targetMboSet, int topologyNodeID, boolean isExactCopy)
			throws MXException, RemoteException {

		GoodPracticesTypeMboSetRemote goodPracicesTypeSet=null;
		EventTypeMboSetRemote eventTypeSet=null;
		
		// MboHelper creates the new row in targetMboSet from this one; the three skip-list fields
		// are written on it right after.
		ScenarioTypeMboRemote newScenario = (ScenarioTypeMboRemote) MboHelper
				.duplicateMbo(this, targetMboSet);

		newScenario.setValue(PDMBO.A_PMZHBPSCT.TOPOLOGYNODEID.toString(),topologyNodeID);
		// The agent type's own key, PMZHBPMATID, becomes the new row's AGENTTYPEID.
		newScenario.setValue(PDMBO.A_PMZHBPSCT.AGENTTYPEID.toString(),
				agentType.getInt(PDMBO.A_PMZHBPMAT.PMZHBPMATID.toString()));

		if (isExactCopy) {

		newScenario.setValue(PDMBO.A_PMZHBPSCT.COPYOF.toString(),
				getInt(PDMBO.A_PMZHBPSCT.COPYOF.toString()));
		//get Copied of Good Practice and Event Type and Copy
		goodPracicesTypeSet = (GoodPracticesTypeMboSetRemote) getMboSet(
				PDMBO.R_PMZHBPSCT.GOODPRACTICESTYPES
						.toString());
		eventTypeSet = (EventTypeMboSetRemote) getMboSet(
				PDMBO.R_PMZHBPSCT.EVENTTYPES
						.toString());

		}
		else {
			newScenario.setValue(PDMBO.A_PMZHBPSCT.COPYOF.toString(),
					getInt(PDMBO.A_PMZHBPSCT.PMZHBPSCTID.toString()));
			//get Copied of Good Practice and Event Type and Copy
			goodPracicesTypeSet = (GoodPracticesTypeMboSetRemote) getMboSet(
					PDMBO.R_PMZHBPSCT.GOODPRACTICESTYPES_WOCOPIES
							.toString());
			eventTypeSet = (EventTypeMboSetRemote) getMboSet(
					PDMBO.R_PMZHBPSCT.EVENTTYPES_WOCOPIES
							.toString());
			
		}


		newScenario.getInt(PDMBO.A_PMZHBPSCT.PMZHBPSCTID
				.toString());

		LogHelper.debugNote(LOGGER, CLASS, "****** New Scenario Type has Agent Type: "+newScenario.getInt(PDMBO.A_PMZHBPSCT.AGENTTYPEID
				.toString()), null);
		//Populate Both Analysis and Management Good Practice Types with Clones of this Scenario Type's Good Practice Types
		GoodPracticesTypeMboSetRemote targetAnalysisGoodPracicesTypeSet = (GoodPracticesTypeMboSetRemote) newScenario
				.getMboSet(PDMBO.R_PMZHBPSCT.ANALYSISGOODPRACTICESTYPES
						.toString());
		GoodPracticesTypeMboSetRemote targetManagementGoodPracicesTypeSet = (GoodPracticesTypeMboSetRemote) newScenario
        .getMboSet(PDMBO.R_PMZHBPSCT.MANAGEMENTGOODPRACTICESTYPES
                .toString());
		// Each source good practice type is handed both the analysis and the management target
		// sets of the new scenario, plus the node and copy mode. The three counts are logged on
		// every pass, so debug output shows the target sets growing.
		for (int i = 0; i < goodPracicesTypeSet.count(); i++) {
			GoodPracticesTypeMboRemote goodPracticeType = (GoodPracticesTypeMboRemote) goodPracicesTypeSet
					.getMbo(i);
			
			int count = goodPracicesTypeSet.count();
			LogHelper.debugNote(LOGGER, CLASS, "GoodPracticeTypeSet coount is "+count, null);
			count = targetAnalysisGoodPracicesTypeSet.count();
			LogHelper.debugNote(LOGGER, CLASS, "Target Analysis GoodPracticeTypeSet coount is "+count, null);
			count = targetManagementGoodPracicesTypeSet.count();
			LogHelper.debugNote(LOGGER, CLASS, "Target Management GoodPracticeTypeSet coount is "+count, null);
			int id = goodPracticeType.getInt(PDMBO.A_PMZHBPBPT.PMZHBPBPTID.toString());
			LogHelper.debugNote(LOGGER, CLASS, "GoodPracticeType ID is "+id, null);
			goodPracticeType.copyGoodPracticeType(newScenario,
					targetAnalysisGoodPracicesTypeSet,targetManagementGoodPracicesTypeSet, topologyNodeID, isExactCopy);
		}
		
		// Populate Event Types with Clones of this Scenario Type's Event Types
		EventTypeMboSetRemote targetEventTypeSet = (EventTypeMboSetRemote) newScenario
				.getMboSet(PDMBO.R_PMZHBPSCT.EVENTTYPES
						.toString());
		// Event types follow the same pattern with a single target set, the new scenario's
		// EVENTTYPES, whatever isExactCopy is; only the source set differs between the two modes.
		for (int i = 0; i < eventTypeSet.count(); i++) {
			EventTypeMboRemote eventType = (EventTypeMboRemote) eventTypeSet
					.getMbo(i);
			eventType.copyEventType(newScenario,
					targetEventTypeSet, topologyNodeID, isExactCopy);
		}
	}

	@Override
	public void add() throws MXException, RemoteException {
		// super.add runs first so the framework defaults are in place before the values below
		// overwrite them.
		super.add();
		final String METHOD = "add"; //$NON-NLS-1$
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$

		// AGENTTYPEID is filled from the owner's PMZHBPMATID only when the row is created under an
		// agent type; otherwise it keeps whatever the framework set.
		if (getOwner() instanceof AgentTypeMboRemote) {
			setValue(PDMBO.A_PMZHBPSCT.AGENTTYPEID.toString(), getOwner().getLong(PDMBO.A_PMZHBPMAT.PMZHBPMATID.toString()));
		}
		// New rows start with TOPOLOGYNODEID -1; copyScenarioType sets the caller's node ID on the
		// copies it creates.
		setValue(PDMBO.A_PMZHBPSCT.TOPOLOGYNODEID.toString(),-1);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
	}
	
	/**
	 * The good practice types and event types are deleted with the same access modifier before
	 * super.delete, so no child row remains under a removed scenario type.
	 */
	@Override
	public void delete(long accessModifier) throws MXException,
			RemoteException {
		final String METHOD = "delete"; //$NON-NLS-1$
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$

		//delete Good Practices Types under this Scenario Type
		getMboSet(PDMBO.R_PMZHBPSCT.GOODPRACTICESTYPES.toString()).deleteAll(accessModifier);

		//delete Event Types under this Scenario Type
		getMboSet(PDMBO.R_PMZHBPSCT.EVENTTYPES.toString()).deleteAll(accessModifier);
		super.delete(accessModifier);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$	
	}

	/**
	 * Returns true for key attributes and for any attribute whose upper-cased name is in
	 * skipCopyFieldNames. For example, an attribute reported as topologynodeid matches
	 * TOPOLOGYNODEID after upper-casing, while a non-key attribute outside the set is copied.
	 */
	public boolean skipCopyField(MboValueInfo mvi) throws RemoteException,
			MXException {
		
		if (skipCopyFieldNames.contains(mvi.getAttributeName()
				.toUpperCase())
				|| mvi.isKey()){
			return true;
		}
		return false;
	}
	
	/**
	 * Drains the set's attribute metadata enumeration into a new Vector, one entry per attribute
	 * in enumeration order; each call builds a fresh Vector.
	 */
	public Vector<MboValueInfo> getMboValuesInfoVector() throws RemoteException, MXException{
		Vector<MboValueInfo> mboValueInfo = new Vector<MboValueInfo>();
		Enumeration<MboValueInfo> attributes = this.getMboSetInfo().getMboValuesInfo();
		while (attributes.hasMoreElements()){
			MboValueInfo attribute = attributes.nextElement();
			mboValueInfo.add(attribute);
		}
		return mboValueInfo;
	}
}
