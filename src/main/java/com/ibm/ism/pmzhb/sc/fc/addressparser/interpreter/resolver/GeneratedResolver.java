package com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver;

import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.LookupPropertyStatement;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.ResultActionStatement;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.TopologyNodeActionStatement;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.TopologyNodeSelectionStatement;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.ValueComputationStatement;
import com.ibm.ism.util.LogHelper;

import java.util.List;

/**
 * An instance of this class contains the specifications, of how an param can
 * be resolved. It also the resolution procedure for a single address
 * (expression within the scope of a param).
 */
public class GeneratedResolver {

	/**
	 * Header to Signature
	 */
	final static String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Systems\n" + "5724-W78\n"
			+ "(C) Copyright Acme Systems 2010\n" + "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with Acme Systems.";

    /**
	 * Initialize logger
	 */
	private static final Class CLASS = GeneratedResolver.class;
	/**
	 * All resolver classes log under this one logger name.
	 */
	private static final String LOGGER = "maximo.application.pmzhb";


	/**
	 * Specifies whether the process of address resolution has to
	 * check for the existence of the property as
	 * last resolution step. If true, check if the property exist, and
	 * if its not the case then throw a UnknownPropertyException.
	 * All the steps before may throw a 
	 * DomainNotFoundException, UnresolvableRelationshipException 
	 * or UnknownPropertyException.
	 */
	private boolean propertyExistenceCheck;

	/**
	 * The selection of the topology node where the corresponding property is
	 * located.
	 */
	private TopologyNodeSelectionStatement topologyNodeSelectionStatement;

	/**
	 * Actions performed between the 
	 * topologyNodeSelectionStatement statement and the 
	 * lookupPropertyStatement statement. This actions
	 * may throw a DomainNotFoundException, UnresolvableRelationshipException 
	 * or UnknownPropertyException.
	 */
	private List<TopologyNodeActionStatement> actionStatements;

	/**
	 * The lookup of the property to be returned. 
	 */
	private LookupPropertyStatement lookupPropertyStatement;

	/**
	 * Actions performed between the lookupPropertyStatement 
	 * statement and the 
	 * valueComputationStatement statement. This actions
	 * should be view as action with side effects and not as
	 * a defining part of the address. It may throw an 
	 * MXException or RemoteException. 
	 */
	private List<ResultActionStatement> resultActionStatements;
	
	/**
	 * A value resolution (computation) of the
	 * value subject to return.
	 * It may throw an 
	 * MXException or RemoteException. 
	 */
	private ValueComputationStatement valueComputationStatement;


	/**
	 * Create a new resolver for an param from the parts of its address.
	 * @param propertyExistenceCheck
	 * @param topologyNodeSelectionStatement
	 * @param actionStatements
	 * @param lookupPropertyStatement
	 * @param resultActionStatements
	 * @param valueComputationStatement
	 */
	GeneratedResolver(boolean propertyExistenceCheck,
					  TopologyNodeSelectionStatement topologyNodeSelectionStatement,
					  List<TopologyNodeActionStatement> actionStatements, 
					  LookupPropertyStatement lookupPropertyStatement,
					  List<ResultActionStatement> resultActionStatements, 
					  ValueComputationStatement valueComputationStatement) {
		final String METHOD = "GeneratedResolver";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		// The lists are stored as given, so changes the caller makes to them later are visible
		// through the getters.
		this.propertyExistenceCheck = propertyExistenceCheck;
		this.topologyNodeSelectionStatement = topologyNodeSelectionStatement;
		this.actionStatements = actionStatements;
		this.lookupPropertyStatement = lookupPropertyStatement;
		this.resultActionStatements = resultActionStatements;
		this.valueComputationStatement = valueComputationStatement;

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	
	/**
	 * @return Returns the propertyExistenceCheck.
	 */
	public boolean isPropertyExistenceCheck() {
		return this.propertyExistenceCheck;
	}
	
	/**
	 * @return Returns the LookupPropertyStatement.
	 */
	public LookupPropertyStatement getLookupPropertyStatement() {
		return this.lookupPropertyStatement;
	}
	
	/**
	 * Selection statement that picks the start node; the action statements run on its result.
	 */
	public TopologyNodeSelectionStatement getTopologyNodeSelectionStatement() {
		return this.topologyNodeSelectionStatement;
	}

	/**
	 * Actions run in list order; each one may narrow or widen the node set before the property
	 * lookup.
	 */
	public List<TopologyNodeActionStatement> getActionStatements() {
		return this.actionStatements;
	}

	/**
	 * Side-effect actions run after the lookup and are not part of the address itself.
	 */
	public List<ResultActionStatement> getResultActionStatements() {
		return this.resultActionStatements;
	}

	public ValueComputationStatement getValueComputationStatement() {
		return this.valueComputationStatement;
	}

}
