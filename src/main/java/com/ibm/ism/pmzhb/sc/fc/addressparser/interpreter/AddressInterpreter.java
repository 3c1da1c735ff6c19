package com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter;

import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.AddressResolutionException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.DomainNotFoundException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.UndefinedRoleException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.UnknownPropertyException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.UnresolvableRelationshipException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.AddressParserTreeNode;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;

/**
 * The Interpreter interprets the parsed syntax tree (augmented abstract syntax tree) of
 * an address expression.
 * It uses the MBOs of the address roots in order to return the thus specified data of
 * the address domains.
 */
public interface AddressInterpreter {
	/**
	 * Constant fields declared in an interface are implicitly public, static and final, so every
	 * implementing class inherits this string.
	 */
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
		"5724-W78\n" +
		"(C) Copyright IBM Corp. 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n " +
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	/**
	 * Interpreters return one of these two strings as the sole element when the expression is a
	 * property existence check, instead of the property values.
	 */
	static final String RESULT_BOOLEAN_TRUE  = "true";
	static final String RESULT_BOOLEAN_FALSE = "false";
	
	/**
	 * Interprets the parsed syntax tree (augmented abstract syntax tree) of an address
	 * expression.
	 * It uses the specified MBOs of the address roots in order to return the thus specified
	 * data of the address domains.
	 * @param expression The parser tree root node.
	 * @param managedToNode The domain root.
	 * @param managedFromNode The 'my' domain root.
	 * @return The computed results, which is a string array.
	 * @throws NodeOfTypeNotFoundException One type was not found.
	 * @throws DomainNotFoundException No domain root CI was found.
	 * @throws MissingPropertyAccessStatement Occurs only if an expression is missing its
	 *  property statement.
	 * @throws UnresolvableRelationshipException The relation is not an admissible relationship
	 *  type.
	 * @throws AddressResolutionException The address cannot be resolved due to some error.
	 * @throws UndefinedRoleException A relationship was called whose role is not defined.
	 * @throws UnknownPropertyException The requested property is not known in the CI class.
	 */
	public String[] interpret(
			      AddressParserTreeNode expression, 
			      TopologyNodeMboRemote managedToNode,
			      TopologyNodeMboRemote managedFromNode) 
	         throws NodeOfTypeNotFoundException, DomainNotFoundException,
	                MissingPropertyAccessStatement, UnresolvableRelationshipException, 
			        AddressResolutionException, UndefinedRoleException,
	                UnknownPropertyException;
}
