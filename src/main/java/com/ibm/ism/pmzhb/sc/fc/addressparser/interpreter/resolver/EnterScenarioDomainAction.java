/*
 * Follows the scenario-instance relationship from the input MBO and returns every MBO in that set,
 * in set order. A null or empty set, or a Remote or MX failure, is reported as a
 * DomainNotFoundException named after the scenario token. validate only checks, through
 * ValidationHelper, that the same relationship exists. Unlike execute, it lets RemoteException and
 * MXException propagate to the caller.
 */
package com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver;

import com.ibm.ism.pmzhb.app.generated.PDMBO;
import com.ibm.ism.pmzhb.sc.fc.addressparser.TokenType;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.DomainNotFoundException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.TopologyNodeActionStatement;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.UnknownPropertyException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.UnresolvableRelationshipException;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Action that jumps to the scenario instances of the input node.
 */
class EnterScenarioDomainAction implements TopologyNodeActionStatement {
	
	/**
	 * Shared by execute and validate so that validation checks the same path that execution
	 * follows.
	 */
	private static final String RELATIONSHIP_SCENARIOINSTANCES = 
		PDMBO.R_PMZHBPLAI.SCENARIOINSTANCES.toString();
			
	/**
	 * Header to Signature
	 */
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Systems\n" + "5724-W78\n"
			+ "(C) Copyright Acme Systems 2010\n" + "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with Acme Systems.";

	/**
	 * Initialize logger
	 */
	private static final Class CLASS = EnterScenarioDomainAction.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	

	public MboRemote[] execute(MboRemote input) throws DomainNotFoundException,
			UnresolvableRelationshipException, UnknownPropertyException {
		final String METHOD = "execute";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		MboRemote[] result = null;

		try {
			MboSetRemote situationSet = input.getMboSet(EnterScenarioDomainAction.RELATIONSHIP_SCENARIOINSTANCES);
			
			// An empty set is an error rather than an empty result, so execute never returns a
			// zero-length array.
			if (situationSet == null || situationSet.count() == 0) {
				throw new DomainNotFoundException(TokenType.SCENARIO.toString());
			}
			
			int situationCount = situationSet.count();
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Number of situations: " + situationCount);
			// The array is sized to the count. For example, 3 scenario instances give an array of
			// length 3, filled from getMbo(0) to getMbo(2).
			result = new MboRemote[situationCount];
			for (int situationNo = 0; situationNo < situationCount; situationNo++) { 
				MboRemote situation = situationSet.getMbo(situationNo);
				result[situationNo] = situation; 
			}

		} 
		catch (RemoteException e) {
			LogHelper.logException(LOGGER, CLASS, METHOD, e);
			// The domain name comes from TokenType.SCENARIO for both the empty case and wrapped
			// failures.
			throw new DomainNotFoundException(TokenType.SCENARIO.toString(), e);
		} catch (MXException e) {
			LogHelper.logException(LOGGER, CLASS, METHOD, e);
			throw new DomainNotFoundException(TokenType.SCENARIO.toString(), e);
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return result;
	}

	/**
	 * Remote and MX failures are declared rather than caught, so they reach the caller unwrapped.
	 */
	public ValidationContext validate(ValidationContext validationContext) throws DomainNotFoundException,
			UnresolvableRelationshipException, UnknownPropertyException, RemoteException, MXException {
		final String METHOD = "validate";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		ValidationContext newValidationContext = ValidationHelper.validateRelationship(validationContext,
				EnterScenarioDomainAction.RELATIONSHIP_SCENARIOINSTANCES);

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return newValidationContext;
	}

}
