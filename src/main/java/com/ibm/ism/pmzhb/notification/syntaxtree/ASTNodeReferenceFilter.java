/*
 * Syntax tree node for a node-reference-filter statement, holding that statement's text. A caller
 * builds the node, stores the text with setNodeReferenceFilterStatement, and later a visitor
 * reaches it through accept and reads the text back through either getter.
 */
package com.ibm.ism.pmzhb.notification.syntaxtree;

import com.ibm.ism.pmzhb.notification.parser.TPLParser;
import com.ibm.ism.util.LogHelper;

/**
 *  -- Node of the Syntax Tree that represent the Node Reference Filter statement
 */
public class ASTNodeReferenceFilter extends ASTTreeNode {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Examplesoft\n"
			+ "5724-W78\n"
			+ "(C) Copyright Examplesoft 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n "
			+ "disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";

	private static final Class CLASS = ASTNodeReferenceFilter.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Stays null until the setter runs, so both getters return null on a node that was never
	 * filled in.
	 */
	String nodeReferenceFilterStatement;

	public ASTNodeReferenceFilter() {

	}

	public ASTNodeReferenceFilter(int id) {
		super(id);
	}

	public ASTNodeReferenceFilter(TPLParser p, int id) {
		super(p, id);
	}

	/**
	 * The visitor call sits between the debug entry and exit logs, so the exit line is written
	 * only if visit returns normally.
	 */
	public void accept(SyntaxTreeVisitor visitor) {
		final String METHOD = "validate";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		visitor.visit(this);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Returns the same field as getNodeReferenceFilterStatement; changing the field affects both
	 * getters alike.
	 */
	public String getReferenceFilterStatement() {
		return nodeReferenceFilterStatement;
	}

	public String getNodeReferenceFilterStatement() {
		return nodeReferenceFilterStatement;
	}

	public void setNodeReferenceFilterStatement(
			String nodeReferenceFilterStatement) {
		this.nodeReferenceFilterStatement = nodeReferenceFilterStatement;
	}

}
