/*
 * Turns a parsed address expression into string results by building a generated resolver from the
 * tree and the two domain roots, then running its statement parts in a fixed order. Topology nodes
 * are selected first. The action chain expands each node into objects, and these are gathered into
 * one flat list. A property is looked up on each object, optionally transformed, and the whole
 * array is then passed through the result actions. When the resolver marks the expression as a
 * property existence check, a successful run yields only "true" and any resolution failure yields
 * "false". executeActionChain and executeRecursively do the depth-first expansion, feeding each
 * action's outputs to the next action.
 */
package com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter;

import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.GeneratedResolver;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.ResolverCodeGenerator;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.AddressResolutionException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.DomainNotFoundException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.LookupPropertyStatement;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.ResultActionStatement;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.TopologyNodeActionStatement;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.TopologyNodeSelectionStatement;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.UndefinedRoleException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.UnknownPropertyException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.UnresolvableRelationshipException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.ValueComputationStatement;
import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.AddressParserTreeNode;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.util.LogHelper;

import java.util.LinkedList;
import java.util.List;

import psdi.mbo.MboRemote;

/**
 * The Interpreter interprets the parsed syntax tree (augmented abstract syntax tree) of
 * an address expression.
 * It uses the MBOs of the address roots in order to return the thus specified data of
 * the address domains.
 */
class AddressInterpreterImpl implements AddressInterpreter {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
		"5724-W78\n" +
		"(C) Copyright IBM Corp. 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n " +
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	/**
	 * CLASS and LOGGER are passed to every LogHelper call in this class.
	 */
	private static final Class CLASS = AddressInterpreterImpl.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	
	public AddressInterpreterImpl() {
		
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.AddressInterpreter#interpret(
	 * com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.AddressParserTreeNode,
	 * com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote,
	 * com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote)
	 */
	public String[] interpret(
			      AddressParserTreeNode expression, 
			      TopologyNodeMboRemote managedToNode,
			      TopologyNodeMboRemote managedFromNode) 
	         throws NodeOfTypeNotFoundException, DomainNotFoundException,
	                MissingPropertyAccessStatement, UnresolvableRelationshipException,
	              		  AddressResolutionException, UndefinedRoleException,
	                      UnknownPropertyException {
		final String METHOD = "interpret";
		
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		// A null tree yields an empty array before any resolver is built, so debugExit is not
		// logged on this path.
		if (expression == null) {
			return new String[] {};
		}
		
		// Create the resolver
		ResolverCodeGenerator resolverGenerator = new ResolverCodeGenerator();
		GeneratedResolver resolver = 
			resolverGenerator.createResolver(expression, managedToNode, managedFromNode);
		// Read once; this flag decides both how failures are handled and what the method returns
		// at the end.
		boolean isPropertyExistenceCheck = resolver.isPropertyExistenceCheck(); 
		if (isPropertyExistenceCheck) {
			LogHelper.debugNote(LOGGER, CLASS, METHOD, 
			"interpretation of a property existence check");
		}
		else {
			LogHelper.debugNote(LOGGER, CLASS, METHOD, 
			"interpretation of a property reference");
		}
		
		// Extract the parts
		TopologyNodeSelectionStatement topologyNodeSelectionStatement = 
			resolver.getTopologyNodeSelectionStatement();
		List<TopologyNodeActionStatement> actionStatements = 
			resolver.getActionStatements();
		LookupPropertyStatement lookupPropertyStatement = 
			resolver.getLookupPropertyStatement();
		ValueComputationStatement valueComputationStatement = 
			resolver.getValueComputationStatement();
		List<ResultActionStatement> resultActionStatements =
			resolver.getResultActionStatements();
		
	    // This only occurs if an expression lacks its property access part
		if (lookupPropertyStatement == null) {
			// Thrown outside the try block below, so even a property existence check propagates
			// this instead of answering "false", and no statement has run yet.
			throw new MissingPropertyAccessStatement();
		}
		
		// Determine the result
		String[] results = null;
		try {
			TopologyNodeMboRemote[] nodes = topologyNodeSelectionStatement.execute();
			List<MboRemote> objectsForPropertyLookup = new LinkedList<MboRemote>();
			// Each selected node is expanded on its own and the outputs are appended in node
			// order; for example, two nodes expanding to 3 and 1 objects give a list of 4.
			for (TopologyNodeMboRemote node: nodes) {
				List<MboRemote> tempObjects = executeActionChain(actionStatements, node);
				// Cumulate
				objectsForPropertyLookup.addAll(tempObjects);
			}
			// One property value per lookup object, index-aligned with objectsForPropertyLookup.
			String[] properties = new String[objectsForPropertyLookup.size()];
			int propertyNo = 0;
			for (MboRemote lookupObject: objectsForPropertyLookup) {
				properties[propertyNo] = lookupPropertyStatement.execute(lookupObject);
				propertyNo++;
			}
			// If the address expression specifies a further valueComputationStatement
			//  this is executed on each of the property values.
			if (valueComputationStatement != null) {
				// Each computed value replaces the property at the same index, so the array length
				// is unchanged.
				results = new String[objectsForPropertyLookup.size()];
				int resultNo = 0;
				for (String property: properties) {
					results[resultNo] =
						valueComputationStatement.execute(property);
					LogHelper.debugNote(LOGGER, CLASS, METHOD,
							"Computed result: " + results[resultNo]);
					resultNo++;
				}
			}
			else {
				// Without a computation step the property array itself becomes the result.
				results = properties;
			}
		}
		catch (AddressResolutionException e) {
			// This and each catch below follow the same rule: an existence check treats the
			// failure as absence and answers "false" without logging, while a normal reference
			// logs and rethrows the same exception.
			if (isPropertyExistenceCheck) {
				return new String[] {RESULT_BOOLEAN_FALSE};
			}
			else {
				LogHelper.logException(CLASS, METHOD, e);
				throw e;
			}
		}
		catch (NodeOfTypeNotFoundException e) {
			if (isPropertyExistenceCheck) {
				return new String[] {RESULT_BOOLEAN_FALSE};
			}
			else {
				LogHelper.logException(CLASS, METHOD, e);
				throw e;
			}
		}
		catch (DomainNotFoundException e) {
			if (isPropertyExistenceCheck) {
				return new String[] {RESULT_BOOLEAN_FALSE};
			}
			else {
				LogHelper.logException(CLASS, METHOD, e);
				throw e;
			}
		}
		catch (UnresolvableRelationshipException e) {
			if (isPropertyExistenceCheck) {
				return new String[] {RESULT_BOOLEAN_FALSE};
			}
			else {
				LogHelper.logException(CLASS, METHOD, e);
				throw e;
			}
		}
		catch (UndefinedRoleException e) {
			if (isPropertyExistenceCheck) {
				return new String[] {RESULT_BOOLEAN_FALSE};
			}
			else {
				LogHelper.logException(CLASS, METHOD, e);
				throw e;
			}
		}
		catch (UnknownPropertyException e) {
			if (isPropertyExistenceCheck) {
				return new String[] {RESULT_BOOLEAN_FALSE};
			}
			else {
				LogHelper.logException(CLASS, METHOD, e);
				throw e;
			}
		}
		
		// Result actions form a pipeline in list order: with actions A then B the final value is
		// B(A(results)).
		String[] lastResults = results;
		// The Result action statements are executed in the given order.
		for (ResultActionStatement resultAction: resultActionStatements) {
			lastResults = resultAction.execute(lastResults);
		}
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		
		// The result actions still run first, but their output is discarded for an existence
		// check.
		if (isPropertyExistenceCheck) {
			return new String[] {RESULT_BOOLEAN_TRUE};
		}
		else {
			return lastResults;
		}
	}
	
	/**
	 * Executes a cumulative set of actions on the managed-to Nodes, which also deals with
	 * the case when more than one action occurs.
	 * The recursively applied actions then also result in a set that is cumulated.
	 */
	private List<MboRemote> executeActionChain(
			                  List<TopologyNodeActionStatement> statements,
			                  TopologyNodeMboRemote target) 
	    throws DomainNotFoundException,	UnresolvableRelationshipException,
	           UnknownPropertyException {
		List<MboRemote> result = new LinkedList<MboRemote>();
		// With no actions, the selected node itself is the object whose property is looked up.
		if (statements.size() == 0) {
			result.add(target);
		}
		else {
			// Expansion starts at the first action and appends into the shared result list.
			executeRecursively(statements, 0, target, result);
		}
		return result;
	}
	
	private void executeRecursively(
			         List<TopologyNodeActionStatement> statements,
			         int statementNumber,
                     MboRemote target,
                     List<MboRemote> result) 
	    throws DomainNotFoundException, UnresolvableRelationshipException,
	           UnknownPropertyException {
		// statementNumber indexes the action to apply, and the recursion depth equals the number
		// of actions.
		TopologyNodeActionStatement action = statements.get(statementNumber);
		MboRemote[] returnedResults = action.execute(target);
		// Only outputs of the final action are collected; earlier outputs serve only as targets
		// for the next action.
		boolean lastStatement = statementNumber+1 == statements.size(); 
		for (MboRemote returnedMbo: returnedResults) {
			if (lastStatement) {
				result.add(returnedMbo);
			}
			else {
				// Depth-first: if action 0 returns 2 objects and action 1 returns 3 for each, the
				// result gains 6 objects, grouped by their first-level parent; an empty returned
				// array adds nothing for that branch.
				executeRecursively(statements, statementNumber+1, returnedMbo, result);
			}
		}
	}
}
