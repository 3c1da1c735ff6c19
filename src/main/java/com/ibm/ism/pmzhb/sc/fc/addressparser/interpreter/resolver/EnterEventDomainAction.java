/*
 * Resolves a record to all event instances reached through one relationship. execute returns every
 * record of that related set as an array. validate passes the context to
 * ValidationHelper.validateRelationship with the same relationship name and then returns the same
 * context object.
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

class EnterEventDomainAction implements TopologyNodeActionStatement {
	
	/**
	 * execute and validate share this constant, so both follow the same relationship name.
	 */
	private final static String RELATIONSHIP_EVENT = PDMBO.R_PMZHBPSCI.EVENTINSTANCES.toString();

	static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of Example Vendor\n" +
		"5724-W78\n" +
		"(C) Copyright Example Vendor 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n " +
		"disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
	
	private static final String LOGGER = "maximo.application.pmzhb";
	private static final Class CLASS = EnterEventDomainAction.class;
	
	public MboRemote[] execute(final MboRemote input) throws DomainNotFoundException, UnresolvableRelationshipException, UnknownPropertyException {
		// Check if we can map to an event instance
		final String METHOD = "execute";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		MboRemote[] result = null; 
		try {
			final MboSetRemote eventInstanceSet = input.getMboSet(RELATIONSHIP_EVENT);
			
			// Having no events is treated as an error, not as an empty result: it is logged and
			// thrown as a missing event domain.
			if (eventInstanceSet == null || eventInstanceSet.count() == 0) {
				LogHelper.errorNote(LOGGER, CLASS, METHOD, "no event instances found");
				throw new DomainNotFoundException(TokenType.EVENT.toString());
			}
			
			// For three events the array gets length three and is filled from index 0 to 2 in set
			// order.
			int eventCount = eventInstanceSet.count();
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Number of events: " + eventCount);
			result = new MboRemote[eventCount];
			
			for (int eventNo = 0; eventNo < eventCount; eventNo++) {
				result[eventNo] = eventInstanceSet.getMbo(eventNo);
			}
		} catch (RemoteException e) {
			// A server error while reading the set is rethrown with the same event token as an
			// empty set, so only the attached cause tells the two apart.
			LogHelper.logException(CLASS, METHOD, e);
			throw new DomainNotFoundException(TokenType.EVENT.toString(), e);
		} catch (MXException e) {
			LogHelper.logException(CLASS, METHOD, e);
			throw new DomainNotFoundException(TokenType.EVENT.toString(), e);
		}
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return result;
	}
	
	public ValidationContext validate(ValidationContext validationContext) throws DomainNotFoundException, UnresolvableRelationshipException, UnknownPropertyException, RemoteException, MXException {
		final String METHOD = "validate";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		ValidationHelper.validateRelationship(validationContext, RELATIONSHIP_EVENT);
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		
		return validationContext;
	}
}
