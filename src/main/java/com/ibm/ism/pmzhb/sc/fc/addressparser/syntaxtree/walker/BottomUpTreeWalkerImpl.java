/*
 * Walks a syntax tree in post-order. Every child subtree is visited, left to right, before its
 * parent's accept is called.
 */
package com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.walker;

import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.AddressParserTreeNode;
import com.ibm.ism.util.LogHelper;

class BottomUpTreeWalkerImpl implements SyntaxTreeWalker {
	private static final Class CLASS = BottomUpTreeWalkerImpl.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of Example Corp\n" +
		"5724-W78\n" +
		"(C) Copyright Example Corp. 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n " + 
		"disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	
	/**
	 * Has a public no-argument constructor, which the factory finds by reflection.
	 */
	public BottomUpTreeWalkerImpl() {
		final String METHOD = "BottomUpTreeWalkerImpl";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/* (non-Javadoc)
	 * @see com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.walker.SyntaxTreeWalker#walk(com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.AddressParserTreeNode, com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.walker.SyntaxTreeVisitor)
	 */
	public void walk(AddressParserTreeNode root, SyntaxTreeVisitor visitor) {
		final String METHOD = "walk";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		// For a root with children A and B, where A has one child C, the visitor sees C, then A,
		// then B, then the root. Recursion depth equals tree depth, and a node whose getChildren
		// is empty ends a branch.
		AddressParserTreeNode children[] = root.getChildren();
		int childrenCount = children.length;
		for(int childNo = 0; childNo < childrenCount; childNo++) {
			walk(children[childNo], visitor);
		}
		root.accept(visitor);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

}
