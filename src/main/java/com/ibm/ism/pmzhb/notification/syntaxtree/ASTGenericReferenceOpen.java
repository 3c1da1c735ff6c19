/*
 * Syntax tree node for the opening part of a generic reference tag, holding no state beyond
 * ASTTreeNode. It is built only with an id. accept routes it to the visitor's matching visit
 * overload, wrapped in debug logging.
 */
package com.ibm.ism.pmzhb.notification.syntaxtree;

import com.ibm.ism.pmzhb.notification.parser.TPLParser;
import com.ibm.ism.util.LogHelper;

/**
 * Represent the opening part of a generic reference tag.
 *
 */
public class ASTGenericReferenceOpen extends ASTTreeNode{
	
	/**
	 * Copyright notice
	 */
	public final static String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Widgets\n5724-W78\n(C) Copyright Acme Widgets 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Acme Widgets.";
	
	/**
	 * Logger and class to print to log file
	 */
	private static final Class CLASS = ASTGenericReferenceOpen.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	
	public ASTGenericReferenceOpen(int id) {
		super(id);
	}
	
	public ASTGenericReferenceOpen(TPLParser p, int id) {
		super(p, id);
	}


	@Override
	public void accept(SyntaxTreeVisitor visitor) {
		String METHOD = "validate";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		// Double dispatch to the ASTGenericReferenceOpen overload. If it throws, the exit line is
		// not logged.
		visitor.visit(this);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
	
}
