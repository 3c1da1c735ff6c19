/*
 * Syntax tree node for a run of simple text in the template, holding the text itself and a
 * separate type string. Both values are filled in through the setters after construction, and
 * accept passes the node to the visitor overload for this type, logging on entry and exit.
 */
package com.ibm.ism.pmzhb.notification.syntaxtree;

import com.ibm.ism.pmzhb.notification.parser.TPLParser;
import com.ibm.ism.util.LogHelper;

/**
 *  -- Node of the Syntax Tree that represent the Simple Text statement
 */
public class ASTSimpleText extends ASTTreeNode {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Examplesoft\n"
			+ "5724-W78\n"
			+ "(C) Copyright Examplesoft 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n "
			+ "disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";

	private static final Class CLASS = ASTSimpleText.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Null until setSimpleText is called; the constructors shown never set it.
	 */
	String simpleText;
	/**
	 * Set only through setType, independent of simpleText, and null until then.
	 */
	String type;

	public ASTSimpleText() {

	}

	public ASTSimpleText(int id) {
		super(id);
	}

	public ASTSimpleText(TPLParser p, int id) {
		super(p, id);
	}

	/**
	 * Passing this with its static type ASTSimpleText makes Java pick visit(ASTSimpleText) on the
	 * visitor.
	 */
	public void accept(SyntaxTreeVisitor visitor) {
		final String METHOD = "validate";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		visitor.visit(this);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	public String getSimpleText() {
		return simpleText;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setSimpleText(String text) {
		this.simpleText = text;
	}

}
