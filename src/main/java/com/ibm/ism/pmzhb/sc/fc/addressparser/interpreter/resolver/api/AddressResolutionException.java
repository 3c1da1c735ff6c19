/*
 * Checked exception for failures while resolving an address. Its four constructors hand any
 * message and cause straight to Exception, so callers choose whether to supply either one.
 */
package com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api;

public class AddressResolutionException extends Exception {
	
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5724-W78\n(C) Copyright Examplesoft 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";
	
	private static final Class CLASS = AddressResolutionException.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	
	/**
	 * Fixed serialization identifier; changing it makes instances serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 4114168633865972507L;
	
	public AddressResolutionException() {
		
	}
	
	public AddressResolutionException(String message) {
		super(message);
	}
	
	public AddressResolutionException(Throwable cause) {
		super(cause);
	}
	
	public AddressResolutionException(String message, Throwable cause) {
		super(message, cause);
	}

}
