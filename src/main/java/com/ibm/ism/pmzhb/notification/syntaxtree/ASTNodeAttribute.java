package com.ibm.ism.pmzhb.notification.syntaxtree;

import com.ibm.ism.pmzhb.notification.parser.TPLParser;
import com.ibm.ism.util.LogHelper;

/**
 * 
 * This AST represent a Node attribute. Attributes are defined as key 
 * value pairs that live within the node. I.e
 * 	
 * <tag attribute="<Attribute Name>"></tag>
 *
 */
public class ASTNodeAttribute extends ASTTreeNode {
	
	
	/**
	 * Copyright notice
	 */
	public final static String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Widgets\n5724-W78\n(C) Copyright Acme Widgets 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Acme Widgets.";
	
	/**
	 * Logger and class to print to log file
	 */
	private static final Class CLASS = ASTNodeAttribute.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	
	
	/**
	 * Attribute name taken from the tag, e.g. for tag attribute="X" this would hold X once set; it
	 * stays null until then.
	 */
	String nodeAttribute;

	public String getNodeAttribute() {
		return nodeAttribute;
	}

	public void setNodeAttribute(String nodeAttribute) {
		this.nodeAttribute = nodeAttribute;
	}

	public ASTNodeAttribute(int id) {
		super(id);
	}
	
	
	public ASTNodeAttribute(TPLParser p, int id) {
		super(p, id);
	}
	
	public ASTNodeAttribute(String addressStatement) {
		this.nodeAttribute = addressStatement;
	}
	

	@Override
	public void accept(SyntaxTreeVisitor visitor) {
		String METHOD = "validate";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		visitor.visit(this);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
	
}
