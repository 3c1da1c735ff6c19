/*
 * Visitor contract for the template syntax tree, with one visit overload per node class. Each
 * node's accept calls visitor.visit(this), and the static type of this selects the matching
 * overload, so the node kind is resolved without casts. Nodes that keep ASTTreeNode's empty accept
 * are never passed to a visitor.
 */
package com.ibm.ism.pmzhb.notification.syntaxtree;

/**
 *  -- Interface to the Node visitor, it can be implemented to create visitors!
 */
public interface SyntaxTreeVisitor {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Examplesoft\n"
			+ "5724-W78\n"
			+ "(C) Copyright Examplesoft 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n "
			+ "disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";

	/**
	 * Adding an overload here forces every implementing visitor to implement it before the code
	 * compiles again.
	 */
	public void visit(ASTEnrichedText node);

	public void visit(ASTForEachLoop node);

	public void visit(ASTForEachLoopStart node);

	public void visit(ASTForEachLoopStartOpen node);

	public void visit(ASTForEachLoopStartClose node);

	public void visit(ASTForEachLoopEnd node);

	public void visit(ASTForEachLoopBody node);

	public void visit(ASTAttribute node);

	/**
	 * Reached from ASTSimpleText.accept, where the visitor can read getSimpleText and getType.
	 */
	public void visit(ASTSimpleText node);

	public void visit(ASTNodeClassification node);

	public void visit(ASTNodeFilter node);

	public void visit(ASTNodeAttributeFilter node);

	public void visit(ASTNodeReferenceFilter node);

	public void visit(ASTNodeAttribute node);

	public void visit(ASTKeyWord node);

	/**
	 * Reached from ASTTopologyReference.accept; the Open and Close overloads below are reached
	 * from their own node classes in the same way.
	 */
	public void visit(ASTTopologyReference node);

	public void visit(ASTTopologyReferenceOpen node);

	public void visit(ASTTopologyReferenceClose node);

	public void visit(ASTGenericReference node);

	public void visit(ASTGenericReferenceOpen node);

	public void visit(ASTGenericReferenceClose node);

	public void visit(ASTGenericReferenceType node);

	public void visit(ASTGenericReferenceAttribute node);
}
