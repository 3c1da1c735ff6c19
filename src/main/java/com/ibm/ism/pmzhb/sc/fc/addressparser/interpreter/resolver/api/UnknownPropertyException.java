/*
 * Checked exception for a property that is not available. It records both the property name and
 * the type of context it was looked up in. Every constructor sets both fields, so the getters
 * return whatever the thrower passed.
 */
package com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api;

public class UnknownPropertyException extends Exception {

	private static final long serialVersionUID = 1L;
	
	private String propertyName;
	private String contextType;
	
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5724-W78\n(C) Copyright Examplesoft 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";
	
	/**
	 * Neither message nor cause is set here, so the two recorded fields are the only detail a
	 * handler can read.
	 */
	public UnknownPropertyException(String propertyName, String contextType) {
		this.propertyName = propertyName;
		this.contextType = contextType;
	}
	
	public UnknownPropertyException(String propertyName, String contextType, String message) {
		super(message);
		
		this.propertyName = propertyName;
		this.contextType = contextType;
		
	}
	
	public UnknownPropertyException(String propertyName, String contextType, Throwable cause) {
		super(cause);
		
		this.propertyName = propertyName;
		this.contextType = contextType;
	}
	
	public UnknownPropertyException(String propertyName, String contextType, String message, Throwable cause) {
		super(message, cause);
		
		this.propertyName = propertyName;
		this.contextType = contextType;
	}
	
	public String getPropertyName() {
		return propertyName;
	}
	
	public String getContextType() {
		return contextType;
	}
}
