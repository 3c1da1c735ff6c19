package com.ibm.ism.pmzhb.notification.syntaxtree;

import com.ibm.ism.pmzhb.notification.parser.TPLParser;
import com.ibm.ism.util.LogHelper;

/**
 *  -- Node of the Syntax Tree that represent the Node Classification statement
 */

public class ASTNodeClassification extends ASTTreeNode {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Examplesoft\n"
			+ "5724-W78\n"
			+ "(C) Copyright Examplesoft 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n "
			+ "disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";

	/**
	 * Logger and class constants are passed to LogHelper on every accept call so the trace entries
	 * name this node type.
	 */
	private static final Class CLASS = ASTNodeClassification.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Holds the classification text for this node, null until it is set by the setter or the
	 * String constructor.
	 */
	String nodeClassificationStatement;

	public ASTNodeClassification(String addressStatement) {
		this.nodeClassificationStatement = addressStatement;
	}

	public ASTNodeClassification(int id) {
		super(id);
	}

	/**
	 * The parser-aware constructor; the id is one of the TPLParserTreeConstants values, normally
	 * JJTNODECLASSIFICATION (19).
	 */
	public ASTNodeClassification(TPLParser p, int id) {
		super(p, id);

	}

	/**
	 * Double dispatch: passing this with its static type ASTNodeClassification selects the
	 * matching visit overload, so the visitor needs no instanceof checks.
	 */
	public void accept(SyntaxTreeVisitor visitor) {
		final String METHOD = "validate";
		// Entry and exit are logged around the visit so a failing visitor shows up as an entry
		// with no matching exit.
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		visitor.visit(this);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	public String getNodeClassificationStatement() {
		return nodeClassificationStatement;
	}

	public void setNodeClassificationStatement(
			String nodeClassificationStatement) {
		this.nodeClassificationStatement = nodeClassificationStatement;
	}

}
