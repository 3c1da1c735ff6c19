package com.ibm.ism.pmzhb.pd.mbo;

import com.ibm.ism.pmzhb.app.generated.PDMBO;
import com.ibm.ism.pmzhb.was.mbo.DuplicableMboRemote;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Custom field class for choosing agent types from the agent type templates.
 * 
 * @see psdi.mbo.MAXTableDomain
 */
public class FldAgentTypes extends MAXTableDomain {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5724-W78\n"
			+ "(C) Copyright IBM Corp. 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	private static final Class CLASS = FldAgentTypes.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	public FldAgentTypes(MboValue mbv) throws MXException, RemoteException {
		super(mbv);
		final String METHOD = "FldAgentTypes";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		String thisAttrName = getMboValue().getAttributeName();
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "attrname = "
				+ thisAttrName);

		// The list comes from the agent type table itself.
		setRelationship(PDMBO.PMZHBPMAT.PMZHBPMAT.toString(), "");
		// only agent types not bound to a monitoring definition (templates)
		setListCriteria(PDMBO.A_PMZHBPMAT.MONITORINGDEFINITIONID.toString() + "="
				+ "0");
		String[] targetKeys = { PDMBO.A_PMZHBPMAT.NAME.toString() };
		String[] sourceKeys = { PDMBO.A_PMZHBPMAT.NAME.toString() };
		// Matching is by NAME on both sides.
		setLookupKeyMapInOrder(targetKeys, sourceKeys);

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}


	@Override
	public void setValueFromLookup(MboRemote sourceMbo) throws MXException,
			RemoteException {
		final String METHOD = "setValueFromLookup";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// With no owning row nothing is copied.
		MboRemote thisMbo = this.getMboValue().getMbo();
		if (thisMbo != null) {
			// sourceMbo must be a DuplicableMboRemote, or the cast throws.
			MboHelper.copyMboAttributes(
					(DuplicableMboRemote) sourceMbo, thisMbo);
	
			// Only the template's original scenario types are read, not its copies, so that copies
			// are not copied again.
			MboSetRemote sourceScenarioTypeSet = sourceMbo
					.getMboSet(PDMBO.R_PMZHBPMAT.SCENARIOTYPES_WOCOPIES.toString());
			MboSetRemote targetScenarioTypeSet = thisMbo
					.getMboSet(PDMBO.R_PMZHBPMAT.SCENARIOTYPES.toString());
	
			// count() is read on every pass. Each scenario type is copied under this agent type
			// with topology node -1 and as a non-exact copy, so the copies record the template
			// types as their source.
			for (int i = 0; i < sourceScenarioTypeSet.count(); i++) {
				ScenarioTypeMboRemote sourceScenarioType = (ScenarioTypeMboRemote) sourceScenarioTypeSet
						.getMbo(i);
				// thisMbo is cast to AgentTypeMboRemote, so this field must sit on an agent type.
				sourceScenarioType.copyScenarioType(
						(AgentTypeMboRemote) thisMbo, targetScenarioTypeSet,
						-1, false);
			}
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
	/*
	 * @see psdi.mbo.MboValueAdapter#getList()
	 */
	@Override
	public MboSetRemote getList() throws MXException, RemoteException {
		final String METHOD = "getList";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return super.getList();
	}

	/**
	 * The default setValue(...) method stores the entered value in the field on
	 * the mbo.
	 * 
	 * @see psdi.mbo.MboValueAdapter#action()
	 * @exception psdi.util.MXException
	 *                If the specified value is not valid.
	 * @exception java.rmi.RemoteException
	 *                if there is a communication failure.
	 */
	@Override
	public void action() throws MXException, RemoteException {
		super.action();
	}

	/**
	 * Accepts any entered value; no validation is done.
	 * 
	 * @see psdi.mbo.MboValueAdapter#validate()
	 * @exception psdi.util.MXException
	 *                If the specified value is not valid.
	 * @exception java.rmi.RemoteException
	 *                if there is a communication failure.
	 */
	@Override
	public void validate() throws MXException, RemoteException {

		return;
	}

	/*
	 * Smart fill is disabled for this field.
	 * 
	 * @see psdi.mbo.MAXTableDomain#smartFill(java.lang.String, boolean)
	 */
	public MboSetRemote smartFill(String value, boolean exact)
			throws MXException, RemoteException {
		MboSetRemote retSet = null;
		return retSet;
	}

}
