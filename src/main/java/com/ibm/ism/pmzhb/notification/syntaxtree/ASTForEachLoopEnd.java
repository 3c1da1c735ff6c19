/*
 * Syntax tree node for the end of a for-each loop, carrying the end statement text as a settable
 * string. accept routes the node to the visitor's overload for this class between debug logging
 * calls. The visitor can then read the statement through the getter.
 */
package com.ibm.ism.pmzhb.notification.syntaxtree;

import com.ibm.ism.pmzhb.notification.parser.TPLParser;
import com.ibm.ism.util.LogHelper;

public class ASTForEachLoopEnd extends ASTTreeNode {

	
	/**
	 * Copyright notice
	 */
	public final static String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Widgets\n5724-W78\n(C) Copyright Acme Widgets 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Acme Widgets.";
	
	/**
	 * Logger and class to print to log file
	 */
	private static final Class CLASS = ASTForEachLoopEnd.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	
	public ASTForEachLoopEnd() {  super(); 
	
	}

	public ASTForEachLoopEnd(int id) {
    super(id);
	}


	public ASTForEachLoopEnd(TPLParser p, int id) {
    super(p, id);
  }

	@Override
	public void accept(SyntaxTreeVisitor visitor) {
		String METHOD = "validate";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		// The visitor reached here sees whatever foreachEndStatement holds at that moment, so it
		// should be set before the tree is walked.
		visitor.visit(this);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Package-private and null until setForeachEndStatement is called, so a visitor that reads it
	 * earlier gets null.
	 */
	String foreachEndStatement;
	
	public String getForeachEndStatement (){
		return this.foreachEndStatement;
	}
	
	public void setForeachEndStatement (String value){
		this.foreachEndStatement=value;
	}

}
