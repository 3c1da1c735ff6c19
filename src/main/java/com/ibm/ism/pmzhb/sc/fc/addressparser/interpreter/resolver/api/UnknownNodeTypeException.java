/*
 * Checked exception naming a topology node type that is not known. Each constructor records the
 * type so getNodeType returns it, and any message and cause are passed on to Exception.
 */
package com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api;

public class UnknownNodeTypeException extends Exception {

	private static final long serialVersionUID = 1L;
	
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5724-W78\n(C) Copyright Examplesoft 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";
	
	private String nodeType;
	
	/**
	 * With this form getMessage returns null, so a handler has to read getNodeType for the detail.
	 */
	public UnknownNodeTypeException(String nodeType) {
		this.nodeType = nodeType;
	}
	
	public UnknownNodeTypeException(String nodeType, String message) {
		super(message);
		
		this.nodeType = nodeType;
	}
	
	public UnknownNodeTypeException(String nodeType, Throwable cause) {
		super(cause);
		
		this.nodeType = nodeType; 
	}
	
	public UnknownNodeTypeException(String nodeType, String message, Throwable cause) {
		super(message, cause);
		
		this.nodeType = nodeType;
	}
	
	public String getNodeType() {
		return nodeType;
	}
}
