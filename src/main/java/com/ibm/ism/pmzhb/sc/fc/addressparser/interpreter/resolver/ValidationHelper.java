package com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver;

import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.UnresolvableRelationshipException;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.RelationInfo;
import psdi.security.UserInfo;
import psdi.util.MXException;

/**  
 * @category pmzhb
 * 
 * Simple helper class which provide some often needed
 * methods for validation.
 */
class ValidationHelper {
	static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of Northwind Systems\n" +
		"5724-W78\n" +
		"(C) Copyright Northwind Systems 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n"+
		" disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.";

	private static final Class CLASS = ValidationHelper.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	
	/**
	 * Updates the given validation context with an MboSet for the
	 * destination object of the relationship. This MboSet only exists on the server.
	 * 
	 * @param validationContext the context we are currently validating in
	 * @param relationshipName this is the name of the relationsship which will be followed for get the real MBO
	 * @return the validation context, now bound to the destination MboSet of the relationship
	 * @throws UnresolvableRelationshipException thrown if the relationship cant be followed
	 * @throws RemoteException will be thrown if we cant bind to the context MBOSet
	 * @throws MXException will be thrown if we cant bind to the context MBOSet
	 */
	public static ValidationContext validateRelationship(ValidationContext validationContext, String relationshipName) throws UnresolvableRelationshipException, RemoteException, MXException {
		String METHOD = "validateRelationship";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		// We need to get a MboSetRemote object to validate against.
		MboSetRemote contextMboSet = validationContext.getContextMboSet();
		// UserInfo is read before the set is closed below, because the new set is opened with it.
		UserInfo userInfo = contextMboSet.getUserInfo();
		MboSetRemote newContextMboSet = null;
		String newContextClassification = null;
		try {
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Validating relationship " + relationshipName);
			// Read all MBO-Related information
			MboSetInfo contextMboSetInfo = contextMboSet.getMboSetInfo();
			RelationInfo relationInfo = contextMboSetInfo.getRelationInfo(relationshipName);
			if (relationInfo == null) {
				throw new UnresolvableRelationshipException(relationshipName);									
			} else {
				String mboName = relationInfo.getDest();

				LogHelper.debugNote(LOGGER, CLASS, METHOD, "Determining context mbo set: " + mboName);
				// The old set is closed before the new one is opened. Only the set object changes;
				// no MBO rows are traversed here.
				contextMboSet.close();
				newContextMboSet = MboHelper.getMboSetFromMXServer(mboName, userInfo);
			}
			
		} catch (RemoteException e) {
			LogHelper.logException(LOGGER, CLASS, METHOD, e);
			throw new UnresolvableRelationshipException(relationshipName, e);
		} catch (MXException e) {
			LogHelper.logException(LOGGER, CLASS, METHOD, e);
			throw new UnresolvableRelationshipException(relationshipName, e);
		}
		
		// The structure id is always cleared to null here, so the destination is then validated
		// without a classification filter.
		validationContext.setContextClassstructureID(newContextClassification);
		validationContext.setContextMboSet(newContextMboSet);

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return validationContext;
	}
	
	/**
	 * Looks up CLASSSPEC by attribute id. When the context has a structure id, the match must also
	 * have that structure; otherwise any structure matches. Example: ("CPU") versus ("CPU",
	 * "1234").
	 */
	public static boolean isSpecAttribute(ValidationContext validationContext, String attributeName) throws RemoteException, MXException {
		String METHOD = "validateSpecAttribute";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");		
		
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "Validating filter based on property named: " + attributeName);					
								
		// Check to see if this can be a valid attribute		
		MboSetRemote assetAttributes = MboHelper.getMboSetFromMXServer("CLASSSPEC", validationContext.getContextMboSet().getUserInfo());
		
		String contextClassstructure = validationContext.getContextClassstructureId();
		String [] integrationKeys = new String [] { "ASSETATTRID" };					
		String [] integrationValues = new String [] { attributeName };
		if (contextClassstructure != null) {
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Context classstructure is: " + contextClassstructure);
			integrationKeys = new String [] { "ASSETATTRID", "CLASSSTRUCTUREID" };					
			integrationValues = new String [] { attributeName, contextClassstructure };
		} else {
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "No classstructure in context");
		}
		
		MboRemote attribute = assetAttributes.findByIntegrationKey(integrationKeys, integrationValues);
		
		boolean isPartOfSpec = (attribute != null); 

		assetAttributes.close();
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "" + isPartOfSpec);
		return isPartOfSpec;
	}


	/**
	 * Checks only the metadata of the context set's object for an attribute of that name; no rows
	 * are read.
	 */
	public static boolean isMBOProperty(ValidationContext validationContext, String attributeName) throws RemoteException {
		String METHOD = "isMBOProperty";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "Name of property to check: " + attributeName);
		MboSetRemote contextMboSet = validationContext.getContextMboSet();		
		MboSetInfo mboSetInfo = contextMboSet.getMboSetInfo();
		MboValueInfo info = mboSetInfo.getAttribute(attributeName);
		boolean hasProperty = info != null;
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "" + hasProperty);
		return hasProperty;
	}

}
