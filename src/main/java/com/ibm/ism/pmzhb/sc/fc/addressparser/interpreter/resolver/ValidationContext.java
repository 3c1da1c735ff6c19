/*
 * Carries what validation knows about the current step of an address: an MboSet for the object
 * type reached so far, a classification ID and the matching CLASSSTRUCTUREID. When only a
 * classification ID is given, the constructor fills in the class-structure ID itself with an
 * exact-match query on CLASSSTRUCTURE under the context set's user. ValidationHelper reads these
 * values and, when a relationship is followed, replaces the set and the class-structure ID through
 * the setters.
 */
package com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver;

import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class ValidationContext {
	static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of Northwind Systems\n" +
		"5724-W78\n" +
		"(C) Copyright Northwind Systems 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n"+
		" disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.";

	private static final Class CLASS = ValidationContext.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	
	private MboSetRemote contextMboSet;
	private String contextClassificationID;
	private String contextClassstructureID;
	
	public ValidationContext(MboSetRemote contextMboSet, String contextClassificationID, String contextClassStructureID) throws RemoteException, MXException {
		String METHOD = "ValidationContext(MboSetRemote, String, String)";
		this.contextMboSet = contextMboSet;
		this.contextClassificationID = contextClassificationID;
		
		// A given class-structure ID is used without any lookup. If both IDs are null, the field
		// stays null and contextMboSet is never read here.
		if (contextClassStructureID != null) {
			this.contextClassstructureID = contextClassStructureID;
		} else if (contextClassificationID != null) {			
			MboSetRemote classstructures = MboHelper.getMboSetFromMXServer("CLASSSTRUCTURE", contextMboSet.getUserInfo());
			// Look up the classstructure by its classification ID
			classstructures.setQbe("CLASSIFICATIONID", contextClassificationID);
			classstructures.setQbeExactMatch(true);

			classstructures.reset();
			// Takes the first match. With no match, the field stays null and only a warning is
			// logged, so getContextClassstructureId() can return null.
			if (classstructures.count() > 0) {
				this.contextClassstructureID = classstructures.getMbo(0).getString("CLASSSTRUCTUREID");
			} else {
				LogHelper.warnNote(LOGGER, CLASS, "ValidationContext(MboSetRemote, String, String)", "could not find CLASSSTRUCTUREID for fiven CLASSIFICATIONID: " + contextClassificationID);
			}
			classstructures.close();
		}
	}
	
	public String getContextClassificationId() {
		return this.contextClassificationID;
	}
	
	public String getContextClassstructureId() {
		return this.contextClassstructureID;
	}

	public MboSetRemote getContextMboSet() {
		return this.contextMboSet;
	}

	public void setContextClassstructureID(String contextClassstructureID) {
		this.contextClassstructureID = contextClassstructureID;
	}

	public void setContextMboSet(MboSetRemote contextMboSet) {
		this.contextMboSet = contextMboSet;
	}
}
