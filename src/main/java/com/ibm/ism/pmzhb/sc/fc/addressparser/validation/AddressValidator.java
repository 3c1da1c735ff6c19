/*
 * Declares the checks an address expression must pass: two overloads take a task parameter
 * mapping, and a third takes two node type strings with a resolver that is already built. In
 * AddressValidatorImpl the mapping overloads parse the stored expression, find the task's node
 * types, and then hand off to the third overload. That is why the first two also declare parser
 * and missing-node exceptions that the third cannot raise.
 */
package com.ibm.ism.pmzhb.sc.fc.addressparser.validation;

import com.ibm.ism.pmzhb.sc.app.MgmtPlanTaskParameterMappingMboRemote;
import com.ibm.ism.pmzhb.sc.fc.addressparser.ExpressionOverflow;
import com.ibm.ism.pmzhb.sc.fc.addressparser.MissingTokenException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.GeneratedResolver;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.DomainNotFoundException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.UndefinedRoleException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.UnknownNodeTypeException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.UnknownPropertyException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.UnresolvableRelationshipException;

import java.rmi.RemoteException;

import psdi.util.MXException;

public interface AddressValidator {

	static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of Example Vendor\n" +
		"5724-W78\n" +
		"(C) Copyright Example Vendor 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n " +
		"disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
	
	
	
	/**
	 * In AddressValidatorImpl this is the two-argument form with the flag set to true, so the task
	 * is fetched from the server.
	 */
	void validate(MgmtPlanTaskParameterMappingMboRemote mapping)
		throws DomainNotFoundException, UnresolvableRelationshipException,
			UnknownPropertyException, RemoteException, MXException, 
			MissingTokenException, ExpressionOverflow,
			MissingManagedToNodeException, MissingManagedFromNodeException,
			UnknownNodeTypeException, UndefinedRoleException;
	
	/**
	 * The flag picks where the task comes from: loaded from the server by the ID stored on the
	 * mapping, or taken as the mapping's owner.
	 */
	void validate(MgmtPlanTaskParameterMappingMboRemote mapping, boolean getTaskFromServer)
		throws DomainNotFoundException, UnresolvableRelationshipException,
		UnknownPropertyException, RemoteException, MXException, MissingTokenException,
		ExpressionOverflow, MissingManagedToNodeException, MissingManagedFromNodeException,
		UnknownNodeTypeException, UndefinedRoleException;		
	
	
	/**
	 * Works only on a resolver already generated from a parsed expression, so neither parse errors
	 * nor missing-node errors are declared here.
	 */
	void validate(String managedFromType, String managedToType, GeneratedResolver resolver) 
	throws UndefinedRoleException, UnknownNodeTypeException, 
		   DomainNotFoundException, UnresolvableRelationshipException, 
		   UnknownPropertyException, RemoteException, MXException;
	
	
}
