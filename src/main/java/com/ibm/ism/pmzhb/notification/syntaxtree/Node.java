package com.ibm.ism.pmzhb.notification.syntaxtree;

/**
 *  -- Interface of every node in the Syntax Tree of a template: a node knows its parent and its
 *  children in template order.
 */
public interface Node {

	public void jjtSetParent(Node parent);

	public Node jjtGetParent();

	/** Adds the child at position i, the children after it moving one place on. */
	public void jjtAddChild(Node child, int i);

	public Node jjtGetChild(int i);

	public int jjtGetNumChildren();
}
