package com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api;

import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.ValidationContext;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * A statement that starts from one record and yields the related records, for example by following
 * a relationship.
 */
public interface TopologyNodeActionStatement {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5724-W78\n(C) Copyright Examplesoft 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";
	
	/**
	 * Runs the operation.
	 * 
	 * @param mbo input data
	 * @return the records resulting from the operation.
	 * 
	 */
	public MboRemote[] execute(MboRemote mbo) throws DomainNotFoundException, UnresolvableRelationshipException, UnknownPropertyException;
	
	/**
	 * Validates this action within the given validation context.
	 * 
	 * @return the resulting validation context.
	 * 
	 */
	public ValidationContext validate(ValidationContext validationContext) throws DomainNotFoundException, UnresolvableRelationshipException, UnknownPropertyException, RemoteException, MXException;
	
}
