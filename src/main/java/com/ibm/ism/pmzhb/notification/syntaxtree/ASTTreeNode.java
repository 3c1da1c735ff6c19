package com.ibm.ism.pmzhb.notification.syntaxtree;

import com.ibm.ism.pmzhb.notification.parser.TPLParser;

/**
 *  -- Class that can be used as superclass for all nodes in the Syntax Tree of the template
 */
public class ASTTreeNode extends com.ibm.ism.pmzhb.notification.parser.SimpleNode implements Node {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Examplesoft\n"
			+ "5724-W78\n"
			+ "(C) Copyright Examplesoft 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n "
			+ "disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";

	/**
	 * Id 0 is JJTVOID, so nodes built without an id are named "void" in jjtNodeName.
	 */
	public ASTTreeNode() {
		super(0);
	}

	public ASTTreeNode(int id) {
		super(id);
	}

	public ASTTreeNode(TPLParser p, int id) {
		super(p, id);
	}

	/**
	 * Default is a no-op: a subclass that does not override this is skipped by every visitor.
	 */
	public void accept(SyntaxTreeVisitor visitor) {

	}

};
