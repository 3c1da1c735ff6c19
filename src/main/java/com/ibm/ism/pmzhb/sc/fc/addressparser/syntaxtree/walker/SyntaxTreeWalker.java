/*
 * Defines the contract for traversing a tree of address parser nodes and calling a visitor on
 * them.
 */
package com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.walker;

import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.AddressParserTreeNode;

public interface SyntaxTreeWalker {
	static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of Example Corp\n" +
		"5724-W78\n" +
		"(C) Copyright Example Corp. 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n " + 
		"disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * The order in which nodes are visited is left to the implementation.
	 */
	public void walk(AddressParserTreeNode node, SyntaxTreeVisitor visitor);

}
