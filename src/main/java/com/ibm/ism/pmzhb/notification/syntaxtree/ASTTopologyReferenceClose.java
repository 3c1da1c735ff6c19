/*
 * Syntax tree node marking the closing part of a topology reference; it carries no data of its
 * own. It is created through one of its constructors and reaches the visitor through accept, which
 * calls the visit overload for this type between debug entry and exit logs.
 */
package com.ibm.ism.pmzhb.notification.syntaxtree;

import com.ibm.ism.pmzhb.notification.parser.TPLParser;
import com.ibm.ism.util.LogHelper;

/**
 *  -- Node of the Syntax Tree that represent the TopologyReferenceClose statement
 */

public class ASTTopologyReferenceClose extends ASTTreeNode {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Examplesoft\n"
			+ "5724-W78\n"
			+ "(C) Copyright Examplesoft 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n "
			+ "disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";
	private static final Class CLASS = ASTTopologyReferenceClose.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Gets id 0 through ASTTreeNode(), which is JJTVOID in TPLParserTreeConstants, not
	 * JJTTOPOLOGYREFERENCECLOSE (6).
	 */
	public ASTTopologyReferenceClose() {

	}

	public ASTTopologyReferenceClose(int id) {
		super(id);
	}

	public ASTTopologyReferenceClose(TPLParser p, int id) {
		super(p, id);

	}

	public void accept(SyntaxTreeVisitor visitor) {
		final String METHOD = "validate";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		visitor.visit(this);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
}
