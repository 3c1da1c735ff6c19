package com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter;

/**
 * Indicates that a node of a certain type was not found.
 * Nodes for certain leaves of an address parser tree are retrieved
 *  indirectly, i.e. via the 'type' field value of another node.
 * If the specified type was not found, this NodeOfTypeNotFoundException
 *  is raised.
 */

public class NodeOfTypeNotFoundException extends Exception {
	private static final long serialVersionUID = -2502496997116692808L;
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
		"5724-W78\n" +
		"(C) Copyright IBM Corp. 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n " +
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	/**
	 * Holds the type value that could not be matched, as given to the constructor; it may be null
	 * if the caller passes null.
	 */
	private String type;

	/**
	 * Every constructor requires the type, so getType reflects the failed lookup whatever the
	 * message or cause.
	 */
	public NodeOfTypeNotFoundException(String type) {
		this.type = type;
	}

	public NodeOfTypeNotFoundException(String type, String message) {
		super(message);
		this.type = type;
	}

	/**
	 * Per Exception(Throwable), the message defaults to the cause's toString when a cause is
	 * given.
	 */
	public NodeOfTypeNotFoundException(String type, Throwable cause) {
		super(cause);
		this.type = type;
	}

	public NodeOfTypeNotFoundException(String type, String message, Throwable cause) {
		super(message, cause);
		this.type = type;
	}

	public String getType() {
		return type;
	}
	
}
