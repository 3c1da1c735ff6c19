/*
 * Node type that extends SimpleNode directly rather than ASTTreeNode, so it does not inherit
 * ASTTreeNode's accept, and SyntaxTreeVisitor declares no visit overload for it.
 */
package com.ibm.ism.pmzhb.notification.syntaxtree;

import com.ibm.ism.pmzhb.notification.parser.TPLParser;

public class ASTTopoplogyReference extends com.ibm.ism.pmzhb.notification.parser.SimpleNode {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Examplesoft\n"
			+ "5724-W78\n"
			+ "(C) Copyright Examplesoft 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n "
			+ "disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";

	public ASTTopoplogyReference(int id) {
		super(id);
	}

	public ASTTopoplogyReference(TPLParser p, int id) {
		super(p, id);
	}

}
