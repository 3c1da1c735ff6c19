/*
 * Checked exception that carries the name of a domain that could not be found, alongside the usual
 * message and cause. Every constructor stores the domain, so getDomain returns it whichever form
 * the thrower used.
 */
package com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api;

/**
 * Thrown when a domain cannot be located.
 */
public class DomainNotFoundException extends Exception {

	private static final long serialVersionUID = 2541908061002048488L;
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5724-W78\n(C) Copyright Examplesoft 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";
	
	private String domain;

	/**
	 * Only the domain is kept here, so getMessage returns null and the domain name is the only
	 * detail.
	 */
	public DomainNotFoundException(String domain) {
		this.domain = domain;
	}
	
	public DomainNotFoundException(String domain, String message) {
		super(message);
		
		this.domain = domain;
	}

	public DomainNotFoundException(String domain, Throwable cause) {
		super(cause);
		
		this.domain = domain;
	}

	public DomainNotFoundException(String domain, String message,
			Throwable cause) {
		super(message, cause);
		
		this.domain = domain;
	}
	
	public String getDomain() {
		return this.domain;
	}
	
}
