/*
 * Collects the parts of an address resolver one generate call at a time, then bundles them into a
 * GeneratedResolver through getGeneratedResolver. The node selection, property lookup and value
 * computation parts each have a single slot: a later call replaces the earlier statement and logs
 * a warning. Node actions and result actions go into lists in the order the calls are made, so
 * callers add them in the sequence they want kept. The property existence check is a flag that
 * starts false and can only be switched on.
 */
package com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver;

import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.LookupPropertyStatement;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.ResultActionStatement;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.TopologyNodeActionStatement;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.TopologyNodeSelectionStatement;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.ValueComputationStatement;
import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.NodeRole;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.util.LogHelper;

import java.util.LinkedList;
import java.util.List;

class CodeGenerator {

	static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of IBM\n" +
		"5724-W78\n" +
		"(C) Copyright IBM Corp. 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";	

	private static final Class CLASS = CodeGenerator.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	
	/**
	 * Set to true only by generatePropertyExistenceCheck; no method resets it, so once set it
	 * stays set for this generator.
	 */
	private boolean propertyExistenceCheck;
	
	/**
	 * Holds at most one selection statement, either role based or type based; it stays null until
	 * one of the two generate methods is called.
	 */
	private TopologyNodeSelectionStatement nodeSelectionStatement;

	/**
	 * Receives filters, domain-entry actions and relationship traversals, each appended at the
	 * end, so the list order matches the call order.
	 */
	private List<TopologyNodeActionStatement> nodeActionStatements;
	
	private LookupPropertyStatement lookupPropertyStatement;
	
	private ValueComputationStatement valueComputationStatement;
	
	/**
	 * Only generateComputeResultCountStatement appends here; calling it twice adds two count
	 * actions.
	 */
	private List<ResultActionStatement> resultActionStatements;
	
	/**
	 * Starts with empty lists and no statements, so a resolver taken right away carries null
	 * single-slot parts and empty action lists.
	 */
	public CodeGenerator() {
		final String METHOD = "CodeGenerator";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		this.propertyExistenceCheck = false;
		
		this.nodeActionStatements = new LinkedList<TopologyNodeActionStatement>();

		this.resultActionStatements = new LinkedList<ResultActionStatement>();
		
		this.valueComputationStatement = null;
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
	
	/**
	 * Builds a selection that is based on the given role, using the managed-to and managed-from
	 * nodes. It shares a slot with the type-based variant, so whichever of the two runs last wins.
	 */
	public void generateRoleBasedNodeSelectionStatement(
			NodeRole nodeRole,
			final TopologyNodeMboRemote managedToNode, 
			final TopologyNodeMboRemote managedFromNode) {
		final String METHOD = "generateRoleBasedNodeSelectionStatement";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// A second selection call does not fail. It only logs a warning and then overwrites the
		// slot, because this generator keeps one selection statement.
		if (this.nodeSelectionStatement != null) {
			LogHelper.warnNote(CLASS, METHOD, "There is already a node selection statement generated. Statement will be replaced.");	
		}
		this.nodeSelectionStatement = new RoleBasedNodeSelectionStatementImpl(nodeRole, managedToNode, managedFromNode);
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Same slot as the role-based variant, but the selection is keyed by a type identifier string
	 * instead of a NodeRole.
	 */
	public void generateTypeBasedNodeSelectionStatement(
			final String typeIdentifier, 
			final TopologyNodeMboRemote managedToNode, 
			final TopologyNodeMboRemote managedFromNode) {
		final String METHOD = "generateTypeBasedNodeSelectionStatement";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		if (this.nodeSelectionStatement != null) {
			LogHelper.warnNote(CLASS, METHOD, "There is already a node selection statement generated. Statement will be replaced.");	
		}
		this.nodeSelectionStatement = new TypeBasedNodeSelectionStatementImpl(typeIdentifier, managedToNode, managedFromNode);
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
	
	/**
	 * Shares the lookup slot with generatedPlainPropertyLookupStatement; the later of the two
	 * calls decides which lookup the resolver gets.
	 */
	public void generatedSpecTablePropertyLookupStatement(String addressedPropertyName) {
		final String METHOD = "generatedSpecTablePropertyLookupStatement";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		if (this.lookupPropertyStatement != null) {
			LogHelper.warnNote(CLASS, METHOD, "There is already a property lookup statement generated. Statement will be replaced.");	
		}
		this.lookupPropertyStatement = new SpecTablePropertyLookupImpl(addressedPropertyName);
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
	
	/**
	 * Adds a filter that compares the named property with a string; isTableValue is passed on
	 * unchanged to NodeFilterStatement.
	 */
	public void generateNodeFilterStatement(String nameOfProperty2Check,
			String stringToEnsure, boolean isTableValue) {
		final String METHOD = "generateNodeFilterStatement(String nameOfProperty2Check, String stringToEnsure)";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		nodeActionStatements.add(new NodeFilterStatement(nameOfProperty2Check, stringToEnsure, isTableValue));
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Adds a filter that compares the named property with a Long instead of a string. It appends
	 * to the same action list as the string overload, so it keeps its place among the other node
	 * actions.
	 */
	public void generateNodeFilterStatement(String nameOfProperty2Check,
			Long longToEnsure) {
		final String METHOD = "generateNodeFilterStatement(String nameOfProperty2Check, String stringToEnsure)";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		nodeActionStatements.add(new NodeFilterStatement(nameOfProperty2Check, longToEnsure));
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Plain counterpart to the spec-table lookup; calling both replaces the first lookup statement
	 * with a warning.
	 */
	public void generatedPlainPropertyLookupStatement(String addressedPropertyName) {
		final String METHOD = "generatedPlainPropertyLookupStatement";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		if (this.lookupPropertyStatement != null) {
			LogHelper.warnNote(CLASS, METHOD, "There is already a property lookup statement generated. Statement will be replaced.");	
		}
		this.lookupPropertyStatement = new PlainPropertyLookupImpl(addressedPropertyName);
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Each enter-domain method appends a new action object, so repeated calls add repeated entries
	 * rather than merging them.
	 */
	public void generateEnterCIDomainStatement() {
		final String METHOD = "generateEnterCIDomainStatement";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		this.nodeActionStatements.add(new EnterCIDomainAction());
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	public void generateEnterMonitoringAgentDomainStatement() {
		final String METHOD = "generateEnterMonitoringAgentDomainStatement";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		this.nodeActionStatements.add(new EnterMonitoringAgentDomainAction());
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	public void generateEnterMonitoringServerDomainStatement() {
		final String METHOD = "generateEnterMonitoringServerDomainStatement";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		this.nodeActionStatements.add(new EnterMonitoringServerDomainAction());
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	public void generateEnterScenarioDomainStatement() {
		final String METHOD = "generateEnterScenarioDomainStatement";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		this.nodeActionStatements.add(new EnterScenarioDomainAction());
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
	
	public void generateEnterEventDomainStatement() {
		final String METHOD = "generateEnterScenarioDomainStatement";		
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		this.nodeActionStatements.add(new EnterEventDomainAction());
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
	
	/**
	 * Adds a result action. Result actions go into a separate list from the node actions, so
	 * mixing calls to both does not interleave them.
	 */
	public void generateComputeResultCountStatement() {
		final String METHOD = "generateComputeResultCountStatement";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		this.resultActionStatements.add(new ComputeResultCountAction());
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * The relationship name is stored as given in a new traversal action placed after any node
	 * actions already added.
	 */
	public void generateTraverseRelationshipStatement(
			String relationshipName) {
		final String METHOD = "generateTraverseRelationshipStatement";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		this.nodeActionStatements.add(new TraverseRelationshipAction(relationshipName));
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Only sets the flag; the check itself is carried out by whatever uses the GeneratedResolver.
	 */
	public void generatePropertyExistenceCheck() {
		final String METHOD = "generatePropertyExistenceCheck";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		this.propertyExistenceCheck = true;
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
	
	/**
	 * Each comparison method below fills the same single slot. For example, calling
	 * generateEqualsStatement("a") and then generateInequalityStatement("b") leaves only the
	 * inequality against "b" and logs one warning.
	 */
	public void generateEqualsStatement(String valueToCompareWith) {
		final String METHOD = "generateEqualsStatement";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		if (this.valueComputationStatement != null) {
			LogHelper.warnNote(CLASS, METHOD, "There is already a value computation statement. Statement will be replaced.");	
		}
		this.valueComputationStatement = new ComputeEqualityStatement(valueToCompareWith);

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	public void generateInequalityStatement(String valueToCompareWith) {
		final String METHOD = "generateInequalityStatement";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		if (this.valueComputationStatement != null) {
			LogHelper.warnNote(CLASS, METHOD, "There is already a value computation statement. Statement will be replaced.");	
		}		
		this.valueComputationStatement = new ComputeInequalityStatement(valueToCompareWith);
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * The numeric comparisons parse the compare value only when they execute, so a non-numeric
	 * argument here is accepted and fails later.
	 */
	public void generateBiggerThenComputationStatement(
			String valueToCompareWith) {
		final String METHOD = "generateBiggerThenComputationStatement";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		if (this.valueComputationStatement != null) {
			LogHelper.warnNote(CLASS, METHOD, "There is already a value computation statement. Statement will be replaced.");	
		}		
		this.valueComputationStatement = new ComputeBiggerThenStatement(valueToCompareWith);
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	public void generateBiggerThenOrEqualComputationStatement(
			String valueToCompareWith) {
		final String METHOD = "generateBiggerThenOrEqualComputationStatement";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		if (this.valueComputationStatement != null) {
			LogHelper.warnNote(CLASS, METHOD, "There is already a value computation statement. Statement will be replaced.");	
		}		
		this.valueComputationStatement = new ComputeBiggerThenOrEqualStatement(valueToCompareWith);
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	public void generateSmallerThenComputationStatement(
			String valueToCompareWith) {
		final String METHOD = "generateBiggerThenComputationStatement";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		if (this.valueComputationStatement != null) {
			LogHelper.warnNote(CLASS, METHOD, "There is already a value computation statement. Statement will be replaced.");	
		}		
		this.valueComputationStatement = new ComputeSmallerThenStatement(valueToCompareWith);
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	public void generateSmallerThenOrEqualComputationStatement(
			String valueToCompareWith) {
		final String METHOD = "generateSmallerThenOrEqualComputationStatement";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		if (this.valueComputationStatement != null) {
			LogHelper.warnNote(CLASS, METHOD, "There is already a value computation statement. Statement will be replaced.");	
		}		
		this.valueComputationStatement = new ComputeSmallerThenOrEqualStatement(valueToCompareWith);
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Builds a new resolver on each call from the current field values, passing the list fields
	 * themselves. Parts that were never generated are passed as null, or as an empty list for the
	 * action lists.
	 */
	public GeneratedResolver getGeneratedResolver() {
		return new GeneratedResolver(
				this.propertyExistenceCheck,
				this.nodeSelectionStatement,
				this.nodeActionStatements,
				this.lookupPropertyStatement,
				this.resultActionStatements,
				this.valueComputationStatement);
	}

}
