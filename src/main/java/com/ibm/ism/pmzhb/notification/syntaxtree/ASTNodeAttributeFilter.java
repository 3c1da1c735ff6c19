package com.ibm.ism.pmzhb.notification.syntaxtree;

import com.ibm.ism.pmzhb.notification.parser.TPLParser;
import com.ibm.ism.util.LogHelper;

/**
 * 
 * This AST represent a Node attribute filter, a condition
 * on an attribute of the form
 * 	<Attribute Name>=<Attribute Value>
 * where the value is quoted for attributes of type STRING.
 *
 */
public class ASTNodeAttributeFilter extends ASTTreeNode{

	/**
	 * Copyright notice
	 */
	public final static String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Widgets\n5724-W78\n(C) Copyright Acme Widgets 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Acme Widgets.";
	
	/**
	 * Logger and class to print to log file
	 */
	private static final Class CLASS = ASTNodeAttributeFilter.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	

	String attributeName;
	String attributeValue;
	
	/**
	 * Only the exact, case-sensitive value "STRING" causes quoting in getAttributeFilterStatement.
	 * It must be set before that call, or it throws NullPointerException.
	 */
	String type;
	
	
	public ASTNodeAttributeFilter(int id) {
		super(id);
	}
	
	
	public ASTNodeAttributeFilter(TPLParser p, int id) {
		super(p, id);
	}
	
	// The statement argument is not used.
	public ASTNodeAttributeFilter(String nodeFilterStatement) {
	}
	

	@Override
	public void accept(SyntaxTreeVisitor visitor) {
		String METHOD = "accept";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		visitor.visit(this);
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
	
	
	/**
	 * With name STATUS and value OPEN, type STRING gives STATUS="OPEN" and any other type gives
	 * STATUS=OPEN. The value is not escaped, so an embedded quote passes through as is.
	 */
	public String getAttributeFilterStatement(){
		if (this.type.equals("STRING")){
		return this.attributeName + "=" +"\""+this.attributeValue+"\"";
		}
		else
		return this.attributeName + "=" +this.attributeValue;
	}
	
	public void setAttributeName (String attributeNameIn) {
		this.attributeName = attributeNameIn;
	}
	
	public void setAttributeValue (String attributeValueIn) {
		this.attributeValue = attributeValueIn;
	}

	
	public String getType() {
		return type;
	}


	public void setType(String type) {
		this.type = type;
	}
	
	

	public String getAttributeName() {
		return attributeName;
	}


	public String getAttributeValue() {
		return attributeValue;
	}
	
}
