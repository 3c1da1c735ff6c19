/*
 * Syntax tree node for an attribute tag, holding the attribute name as plain mutable state. A
 * visitor reaches it through accept, which hands the node to the visitor's visit overload for this
 * class between debug entry and exit log calls. The visitor can then read the name through the
 * getter.
 */
package com.ibm.ism.pmzhb.notification.syntaxtree;

import com.ibm.ism.pmzhb.notification.parser.TPLParser;
import com.ibm.ism.util.LogHelper;

/**
 * Represent an Attribute tag of a Maximo-related attribute
 * 
 *
 */
public class ASTAttribute extends ASTTreeNode {

	/**
	 * Copyright notice
	 */
	public final static String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Widgets\n5724-W78\n(C) Copyright Acme Widgets 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Acme Widgets.";

	/**
	 * Logger and class to print to log file
	 */
	private static final Class CLASS = ASTAttribute.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Package-private and null until setAttributeName or same-package code assigns it. No check is
	 * made on the value.
	 */
	String attributeName;

	public ASTAttribute() {
		super();

	}

	public ASTAttribute(int id) {
		super(id);
	}

	public ASTAttribute(TPLParser p, int id) {
		super(p, id);
	}

	@Override
	public void accept(SyntaxTreeVisitor visitor) {
		String METHOD = "validate";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		// Double dispatch: the overload is fixed at compile time to the one for ASTAttribute, so
		// the visitor decides what happens to this node. An exception thrown here skips the exit
		// log.
		visitor.visit(this);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	public String getAttributeName() {
		return this.attributeName;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

}
