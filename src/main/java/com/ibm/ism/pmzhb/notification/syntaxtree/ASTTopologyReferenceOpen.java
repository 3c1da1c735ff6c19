/*
 * Syntax tree node marking the opening part of a topology reference, with no fields beyond those
 * inherited. A constructor sets its id, and accept dispatches it to the visitor overload for this
 * type, logging debug entry and exit around that call.
 */
package com.ibm.ism.pmzhb.notification.syntaxtree;

import com.ibm.ism.pmzhb.notification.parser.TPLParser;
import com.ibm.ism.util.LogHelper;

/**
 *  -- Node of the Syntax Tree that represent the TopologyReferenceOpen statement
 */

public class ASTTopologyReferenceOpen extends ASTTreeNode {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Examplesoft\n"
			+ "5724-W78\n"
			+ "(C) Copyright Examplesoft 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n "
			+ "disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";

	private static final Class CLASS = ASTTopologyReferenceOpen.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Gets id 0 through ASTTreeNode(), which is JJTVOID in TPLParserTreeConstants, not
	 * JJTTOPOLOGYREFERENCEOPEN (5).
	 */
	public ASTTopologyReferenceOpen() {

	}

	public ASTTopologyReferenceOpen(int id) {
		super(id);
	}

	public ASTTopologyReferenceOpen(TPLParser p, int id) {
		super(p, id);

	}

	public void accept(SyntaxTreeVisitor visitor) {
		final String METHOD = "validate";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		visitor.visit(this);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
}
