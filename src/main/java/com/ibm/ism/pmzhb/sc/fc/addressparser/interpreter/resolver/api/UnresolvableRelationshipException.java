/*
 * Checked exception for a relationship that could not be followed. It keeps the relationship name,
 * which each of the four constructors sets, alongside the standard message and cause.
 */
package com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api;

public class UnresolvableRelationshipException extends Exception {

	private String relationshipName;
	
	/**
	 * Fixed serialization identifier; altering it breaks reading instances serialized earlier.
	 */
	private static final long serialVersionUID = -2034384617018567446L;
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5724-W78\n(C) Copyright Examplesoft 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";
	
	/**
	 * Only the name is stored, which leaves getMessage null.
	 */
	public UnresolvableRelationshipException(String relationshipName) {
		this.relationshipName = relationshipName; 
	}
	
	public UnresolvableRelationshipException(String relationshipName, String message) {
		super(message);
		this.relationshipName = relationshipName;
	}
	
	public UnresolvableRelationshipException(String relationshipName, Throwable cause) {
		super(cause);
		this.relationshipName = relationshipName;
	}
	
	public UnresolvableRelationshipException(String relationshipName, String message, Throwable cause) {
		super(message, cause);
		this.relationshipName = relationshipName;
	}
	
	public String getRelationshipName() {
		return relationshipName;
	}
	
}
