package com.ibm.ism.pmzhb.notification.parser;

import com.ibm.ism.pmzhb.notification.syntaxtree.Node;
import com.ibm.ism.pmzhb.notification.syntaxtree.TPLParserTreeConstants;

import java.util.ArrayList;
import java.util.List;

/**
 *  -- Base of the nodes the TPLParser builds: its kind id (one of TPLParserTreeConstants), its
 *  parent and its children.
 */
public class SimpleNode implements Node {

	protected Node parent;
	protected List<Node> children = new ArrayList<Node>();
	protected int id;
	protected TPLParser parser;

	public SimpleNode(int id) {
		this.id = id;
	}

	public SimpleNode(TPLParser p, int id) {
		this(id);
		this.parser = p;
	}

	public void jjtSetParent(Node parent) {
		this.parent = parent;
	}

	public Node jjtGetParent() {
		return parent;
	}

	public void jjtAddChild(Node child, int i) {
		children.add(i, child);
	}

	public Node jjtGetChild(int i) {
		return children.get(i);
	}

	public int jjtGetNumChildren() {
		return children.size();
	}

	/** The name of the node's kind, e.g. "ForEachLoop". */
	public String toString() {
		return TPLParserTreeConstants.jjtNodeName[id];
	}
}
