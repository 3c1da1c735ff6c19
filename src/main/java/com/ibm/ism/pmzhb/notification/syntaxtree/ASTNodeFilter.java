/*
 * Syntax tree node for a node-filter statement: a parser or caller builds it through one of its
 * constructors, and accept hands it to the SyntaxTreeVisitor overload for this type, with debug
 * entry and exit logs around that call. The filter text is read back through
 * getNodeFilterStatement.
 */
package com.ibm.ism.pmzhb.notification.syntaxtree;

import com.ibm.ism.pmzhb.notification.parser.TPLParser;
import com.ibm.ism.util.LogHelper;

/**
 *  -- Node of the Syntax Tree that represent the Node Filter statement
 */
public class ASTNodeFilter extends ASTTreeNode {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Examplesoft\n"
			+ "5724-W78\n"
			+ "(C) Copyright Examplesoft 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n "
			+ "disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";

	private static final Class CLASS = ASTNodeFilter.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Package-private and with no setter in this class, so it stays null unless code in this
	 * package assigns it directly.
	 */
	String nodeFilterStatement;

	public ASTNodeFilter() {

	}

	public ASTNodeFilter(int id) {
		super(id);
	}

	public ASTNodeFilter(TPLParser p, int id) {
		super(p, id);
	}

	public void accept(SyntaxTreeVisitor visitor) {
		final String METHOD = "validate";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		visitor.visit(this);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	public String getNodeFilterStatement() {
		return nodeFilterStatement;
	}

}
