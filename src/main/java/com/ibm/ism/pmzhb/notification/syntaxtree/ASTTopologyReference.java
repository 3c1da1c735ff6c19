/*
 * Syntax tree node for a topology-reference statement: it is built by one of three constructors
 * and handed to the visitor through accept, which logs on entry and exit around the visit call.
 * Its address statement is exposed only through a getter.
 */
package com.ibm.ism.pmzhb.notification.syntaxtree;

import com.ibm.ism.pmzhb.notification.parser.TPLParser;
import com.ibm.ism.util.LogHelper;

/**
 *  -- Node of the Syntax Tree that represent the TopologyReference statement
 *  
 */

public class ASTTopologyReference extends ASTTreeNode {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Examplesoft\n"
			+ "5724-W78\n"
			+ "(C) Copyright Examplesoft 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n "
			+ "disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";

	private static final Class CLASS = ASTTopologyReference.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Private, and nothing in this class assigns it, so getAddressStatement returns null for every
	 * instance.
	 */
	private String addressStatement;

	/**
	 * Relies on ASTTreeNode's no-argument constructor, which passes id 0 to SimpleNode.
	 */
	public ASTTopologyReference() {

	}

	public ASTTopologyReference(int id) {
		super(id);
	}

	public ASTTopologyReference(TPLParser p, int id) {
		super(p, id);

	}

	public void accept(SyntaxTreeVisitor visitor) {
		final String METHOD = "validate";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		visitor.visit(this);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	public String getAddressStatement() {
		return addressStatement;
	}

}
