/*
 * Follows one named MBO relationship from a given MBO, both at run time and during validation.
 * execute asks the input MBO for the related set by relationship name and copies every MBO in it
 * into an array. An absent or empty set, and any RemoteException or MXException, become
 * UnresolvableRelationshipException. validate reads no real data: it hands the ValidationContext
 * to ValidationHelper.validateRelationship, which swaps the context's MboSet for one on the
 * relationship's destination object.
 */
package com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver;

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
 * @category pmzhb
 *
 * This implementation of {@link TopologyNodeActionStatement}
 * will try to follow a relationship
 * from the current "focus" MBO and returns all
 * MBOs found through that relationship.
 */
class TraverseRelationshipAction implements TopologyNodeActionStatement {
	static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of Northwind Systems\n" +
		"5724-W78\n" +
		"(C) Copyright Northwind Systems 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n"+
		" disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.";

	private static final Class CLASS = TraverseRelationshipAction.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Set once by the constructor and used unchanged by execute, by validate and as the detail of
	 * every UnresolvableRelationshipException raised here.
	 */
	private String relationshipName;
	
	/**
	 * 
	 * @param relationshipName name of the relationship to follow
	 */
	public TraverseRelationshipAction(String relationshipName) {
		this.relationshipName = relationshipName;
	}
	
	
	/**
	 * Fills one array slot per related MBO, in set order; for example, a set of 3 gives
	 * result[0..2] from getMbo(0..2). It never returns null or an empty array, because both of
	 * those cases throw first.
	 */
	public MboRemote[] execute(MboRemote input) throws DomainNotFoundException, UnresolvableRelationshipException, UnknownPropertyException {
		String METHOD = "execute";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		MboRemote [] result = null;
		MboSetRemote relatedMboSet;

		try {
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Trying to traverse relationship: " + this.relationshipName);
			relatedMboSet = input.getMboSet(this.relationshipName);
			// An empty set raises the same exception as a missing relationship, so callers cannot
			// tell the two cases apart by exception type.
			if ((relatedMboSet == null) || (relatedMboSet.count() == 0)) {
				throw new UnresolvableRelationshipException(this.relationshipName);
			}
			
			// Add all found MBOs.
			int relatedMboCount = relatedMboSet.count();
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Numer of found MBOs: " + relatedMboCount);
			result = new MboRemote[relatedMboCount];
			for (int relatedMboNo = 0; relatedMboNo < relatedMboCount; relatedMboNo++) {
				result[relatedMboNo] = relatedMboSet.getMbo(relatedMboNo);
			}						
		} catch (RemoteException e) {
			LogHelper.logException(LOGGER, CLASS, METHOD, e);
			throw new UnresolvableRelationshipException(this.relationshipName, e);
		} catch (MXException e) {
			LogHelper.logException(LOGGER, CLASS, METHOD, e);
			throw new UnresolvableRelationshipException(this.relationshipName, e);
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return result;
	}

	/**
	 * Checks structure only: it returns the same context object, now pointing at a new set for the
	 * destination object and with its class-structure ID set to null. The previous context set has
	 * been closed by then.
	 */
	public ValidationContext validate(ValidationContext validationContext) throws DomainNotFoundException, UnresolvableRelationshipException, UnknownPropertyException, RemoteException, MXException {
		String METHOD = "validate";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		ValidationContext newValidationContext = ValidationHelper.validateRelationship(validationContext, relationshipName);
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return newValidationContext;
	}
}
