/*
 * Turns a parsed address syntax tree into a GeneratedResolver. createResolver hands the tree and a
 * private visitor to a bottom-up walker. That walker decides the order of visits, and so the order
 * of the generated statements. Each visit method maps one node kind to calls on a CodeGenerator
 * the visitor owns, which builds the statements and finally yields the resolver. The visitor also
 * remembers the last domain seen, and that domain decides how any later property address is read,
 * so a DomainName must be visited before the PropertyAddress it governs.
 */
package com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver;

import com.ibm.ism.pmzhb.sc.fc.addressparser.TokenType;
import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.AddressParserTreeNode;
import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.Calculation;
import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.Domain;
import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.DomainName;
import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.DomainReference;
import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.Expression;
import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.NodeReference;
import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.NodeRole;
import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.NodeRoleReference;
import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.NodeSelectionExpression;
import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.NodeTypeReference;
import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.PropertyAddress;
import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.PropertyDomainReference;
import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.PropertyExistenceCheck;
import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.PropertyExpression;
import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.PropertyNameReference;
import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.RelationshipReference;
import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.ValueComputationStatement;
import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.walker.SyntaxTreeVisitor;
import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.walker.SyntaxTreeWalker;
import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.walker.SyntaxTreeWalkerFactory;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.util.LogHelper;

public class ResolverCodeGenerator
{
	static final String IBM_COPYRIGHT = 
        "Licensed Materials - Property of ExampleSoft\n"
    +   "5724-W78\n"
    +   "(C) Copyright ExampleSoft Corp. 2010\n"
    +   "All Rights Reserved\n"
    +   "US Government Users Restricted Rights - Use, duplication or\n "
    +   "disclosure restricted by GSA ADP Schedule Contract with ExampleSoft Corp.";

	private static final Class CLASS = ResolverCodeGenerator.class;
	private static final String LOGGER = "maximo.application.pmzhb";


	/**
	 * Builds a new visitor on every call, so no statements or domain carry over from one resolver
	 * to the next; both topology nodes go unchanged to the role and type node-selection
	 * statements.
	 */
	public GeneratedResolver createResolver(AddressParserTreeNode expression, TopologyNodeMboRemote managedToNode, TopologyNodeMboRemote managedFromNode)
	{
		final String METHOD = "createResolver";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		CodeGeneratingTreeWalker generatorVisitor = new CodeGeneratingTreeWalker(managedToNode, managedFromNode);
		SyntaxTreeWalkerFactory walkerFactory = new SyntaxTreeWalkerFactory();
		SyntaxTreeWalker walker = walkerFactory.createBottomUpTreeWalker();
		// The walk must finish before the resolver is fetched, because the resolver is assembled
		// from the statements the visits emit.
		walker.walk(expression, generatorVisitor);

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return generatorVisitor.getGeneratedResolver();
	}

	/**
	 * Per-walk state: the two context nodes, the generator collecting statements, and the current
	 * access domain.
	 */
	private class CodeGeneratingTreeWalker implements SyntaxTreeVisitor
	{
		private TopologyNodeMboRemote contextManagedToNode;
		private TopologyNodeMboRemote contextManagedFromNode;
	
		/**
		 * Receives generate calls in visit order; getGeneratedResolver reads the result from it.
		 */
		private CodeGenerator codeGenerator;
		/**
		 * Starts as UNDEFINED, so a property address with no preceding domain still gets the spec
		 * table lookup.
		 */
		private Domain accessDomain;
	
		public CodeGeneratingTreeWalker(TopologyNodeMboRemote contextManagedToNode, TopologyNodeMboRemote contextManagedFromNode)
		{
			this.contextManagedToNode = contextManagedToNode;
			this.contextManagedFromNode = contextManagedFromNode;
	
			this.codeGenerator = new CodeGenerator();
			this.accessDomain = Domain.UNDEFINED;
		}

		public void visit(Calculation calculation)
		{
			final String METHOD = "visit(Calculation)";
			LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

			// A Calculation node adds a result-count statement and has nothing else to translate.
			codeGenerator.generateComputeResultCountStatement();

			LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		}

		public void visit(DomainName domainName)
		{
			final String METHOD = "visit(DomainName)";
			LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

			// The domain is stored before the switch, so even a domain with no enter statement
			// steers later property lookups. For example SITUATION falls to the default branch
			// here, emits nothing, yet a following PropertyAddress gets a plain lookup.
			accessDomain = domainName.getDomain();

			switch (accessDomain)
			{
			case CI:
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "Found a CI domain reference. Generating access code.");
				codeGenerator.generateEnterCIDomainStatement();
				break;
			case MONITORING_AGENT:
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "Found a MONITORING_AGENT domain reference. Generating access code.");
				codeGenerator.generateEnterMonitoringAgentDomainStatement();
				break;
			case MONITORING_SERVER:
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "Found a MONITORING_SERVER domain reference. Generating access code.");
				codeGenerator.generateEnterMonitoringServerDomainStatement();
				break;
			case SCENARIO:
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "Found a SCENARIO domain reference. Generating access code.");
				codeGenerator.generateEnterScenarioDomainStatement();
				break;
			case EVENT:
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "Found an EVENT domain reference. Generating access code.");
				codeGenerator.generateEnterEventDomainStatement();
				break;
			default:
				// UNDEFINED and SITUATION also end here: only a warning, no statement.
				LogHelper.warnNote(CLASS, METHOD, "unknown access domain");
			}

			LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		}

		/**
		 * Emits no code; only entry and exit are logged, as in the other empty visit methods
		 * below.
		 */
		public void visit(DomainReference domainReference)
		{
			final String METHOD = "visit(DomainReference)";
			LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

			LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		}

		public void visit(Expression expression)
		{
			final String METHOD = "visit(expression)";
			LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

			LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		}

		public void visit(NodeReference nodeReference)
		{
			final String METHOD = "visit(NodeReference)";
			LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

			LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		}

		public void visit(NodeRoleReference nodeRoleReference)
		{
			final String METHOD = "visit(NodeRoleReference)";
			LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

			NodeRole role = nodeRoleReference.getRole();
			// Role-based selection gets both context nodes; which one applies is left to the
			// generator.
			codeGenerator.generateRoleBasedNodeSelectionStatement(role, contextManagedToNode, contextManagedFromNode);

			LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		}

		public void visit(NodeSelectionExpression nodeSelectionExpression)
		{
			final String METHOD = "visit(NodeSelectionExpression)";
			LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

			// Only one filter is generated, picked by the first non-null value: string, then table
			// value, then number. For example a string "x" with a number 5 yields just the string
			// filter. With all three null the number overload still gets a null Long.
			String stringToEnsure = nodeSelectionExpression.getStringToEnsure();
			String tableValueToEnsure = nodeSelectionExpression.getTableValueToEnsure();
			Long numberToEnsure = nodeSelectionExpression.getNumberToEnsure();
			// The property name comes from the PropertyNameReference child, whose own visit emits
			// nothing.
			String propertyName = nodeSelectionExpression.getPropertyNameReference().getPropertyName();

			if (stringToEnsure != null)
			{
				codeGenerator.generateNodeFilterStatement(propertyName, stringToEnsure, false);
			}
			else if (tableValueToEnsure != null)
			{
				// The true flag marks the value as a table value rather than a literal string;
				// both share the String overload.
				codeGenerator.generateNodeFilterStatement(propertyName, tableValueToEnsure, true);
			}
			else
			{
				codeGenerator.generateNodeFilterStatement(propertyName, numberToEnsure);
			}

			LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		}

		public void visit(NodeTypeReference nodeTypeReference)
		{
			final String METHOD = "visit(NodeTypeReference)";
			LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

			String typeIdentifier = nodeTypeReference.getTypeIdentifier();
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Node Type Identifier: " + typeIdentifier);

			// Like role selection, type selection receives both context nodes along with the
			// identifier.
			codeGenerator.generateTypeBasedNodeSelectionStatement(typeIdentifier, contextManagedToNode, contextManagedFromNode);

			LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		}

		public void visit(PropertyAddress propertyAddress)
		{
			final String METHOD = "visit(PropertyAddress)";
			LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

			String addressedPropertyName = propertyAddress.getPropertyName();
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Addressed Property Name: " + addressedPropertyName);

			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Generating property access code for domain: " + this.accessDomain.toString());

			// CI and UNDEFINED read through the spec table; the other five listed domains read the
			// property directly. A domain not listed here emits no lookup at all.
			switch (accessDomain)
			{
			case CI:
			case UNDEFINED: 
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "Spec Table Lookup code");
				codeGenerator.generatedSpecTablePropertyLookupStatement(addressedPropertyName);
				break;
			case MONITORING_AGENT:
			case MONITORING_SERVER:
			case SCENARIO:
			case EVENT:
			case SITUATION:
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "Direct property lookup code");
				codeGenerator.generatedPlainPropertyLookupStatement(addressedPropertyName);
				break;
			}

			LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		}

		public void visit(PropertyDomainReference propertyDomainReference)
		{
			final String METHOD = "visit(PropertyDomainReference)";
			LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

			LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		}

		public void visit(PropertyNameReference propertyNameReference)
		{
			final String METHOD = "visit(PropertyNameReference)";
			LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

			LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		}

		public void visit(RelationshipReference relationshipReference)
		{
			final String METHOD = "visit(RelationshipReference relationshipReference)";
			LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

			// Emits a traversal of the named relationship; no domain or context node is involved.
			this.codeGenerator.generateTraverseRelationshipStatement(relationshipReference.getRelationshipName());

			LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		}

		public GeneratedResolver getGeneratedResolver()
		{
			final String METHOD = "getGeneratedResolver";
			LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

			LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
			// Meaningful only after the walk; before it the generator holds no statements.
			return codeGenerator.getGeneratedResolver();
		}

		public void visit(PropertyExistenceCheck propertyExistenceCheck)
		{
			final String METHOD = "visit(PropertyExistenceCheck propertyExistenceCheck)";
			LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

			// The existence check takes no arguments, so it works on whatever the earlier
			// statements produced.
			codeGenerator.generatePropertyExistenceCheck();

			LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		}

		public void visit(PropertyExpression propertyExpression)
		{
			final String METHOD = "visit(PropertyExpression propertyExpression)";
			LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

			LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		}

		public void visit(ValueComputationStatement computationStatement)
		{
			final String METHOD = "visit(ValueComputationStatement computationStatement)";
			LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

			// The comparison value stays a String here; the operator alone selects the comparison
			// statement.
			String value = computationStatement.getValue();
			TokenType operator = computationStatement.getOperator();

			// A null operator would throw NullPointerException at this switch, before any
			// statement is generated.
			switch (operator)
			{
			case OPERATOR_EQUALS:
				codeGenerator.generateEqualsStatement(value);
				break;
			case OPERATOR_NOT_EQUAL:
				codeGenerator.generateInequalityStatement(value);
				break;
			case OPERATOR_SMALLER_THEN:
				codeGenerator.generateSmallerThenComputationStatement(value);
				break;
			case OPERATOR_SMALLER_OR_EQUAL_THEN:
				codeGenerator.generateSmallerThenOrEqualComputationStatement(value);
				break;
			case OPERATOR_BIGGER_THEN:
				codeGenerator.generateBiggerThenComputationStatement(value);
				break;
			case OPERATOR_BIGGER_OR_EQUAL_THEN:
				codeGenerator.generateBiggerThenOrEqualComputationStatement(value);
				break;
			default:
				// An operator other than the six comparisons only logs a warning, so the resolver
				// ends without a comparison statement.
				LogHelper.warnNote(LOGGER, CLASS, METHOD, "Unknown operator type: " + operator.toString());
			}

			LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		}
	}

}
