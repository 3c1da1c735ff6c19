/*
 * Checked exception for a role that is not defined. It adds no fields, and its four constructors
 * hand message and cause straight to Exception.
 */
package com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api;

public class UndefinedRoleException extends Exception {

	private static final long serialVersionUID = 1L;

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5724-W78\n(C) Copyright Examplesoft 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";
	
	/**
	 * No message or cause is set, so getMessage returns null.
	 */
	public UndefinedRoleException() {
	}
	
	public UndefinedRoleException(String message) {
		super(message);
	}
	
	public UndefinedRoleException(Throwable cause) {
		super(cause);
	}
	
	public UndefinedRoleException(String message, Throwable cause) {
		super(message, cause);
	}
}
