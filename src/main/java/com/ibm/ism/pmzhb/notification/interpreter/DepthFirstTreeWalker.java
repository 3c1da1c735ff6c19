/*
 * Walks a syntax tree in pre-order: each node accepts the visitor before its children, and the
 * children are then walked recursively, left to right.
 */
package com.ibm.ism.pmzhb.notification.interpreter;

import com.ibm.ism.pmzhb.notification.syntaxtree.ASTTreeNode;
import com.ibm.ism.pmzhb.notification.syntaxtree.SyntaxTreeVisitor;

public class DepthFirstTreeWalker {

	/** The IBM copyright. */
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
		+"5724-W78\n"
		+"(C) Copyright IBM Corp. 2010\n"
		+"All Rights Reserved\n"
		+"US Government Users Restricted Rights - Use, duplication or\n "
		+"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	public void walk(ASTTreeNode root, SyntaxTreeVisitor visitor) {
		root.accept(visitor);
		int childrenCount = root.jjtGetNumChildren();
		for(int childNo = 0; childNo < childrenCount; childNo++){
			// Every child is cast to ASTTreeNode, so a child of any other node type throws
			// ClassCastException.
			walk((ASTTreeNode)root.jjtGetChild(childNo), visitor);
		}
	}
}
