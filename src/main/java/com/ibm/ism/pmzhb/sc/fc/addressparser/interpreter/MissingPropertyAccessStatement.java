/*
 * Checked exception that interpretation throws when an address expression has no property access
 * part, so no value can be looked up. Its four constructors simply pass an optional message and
 * cause on to Exception.
 */
package com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter;

/**
 *  Raised when an address expression lacks its property access part,
 *  i.e. does not end with "." propertyname.
 */
public class MissingPropertyAccessStatement extends Exception {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
		"5724-W78\n" +
		"(C) Copyright IBM Corp. 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n " +
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	/**
	 * A fixed serial version keeps serialized instances of this exception compatible across builds
	 * of the class.
	 */
	private static final long serialVersionUID = 6717535579113620478L;
	
	public MissingPropertyAccessStatement() { }

	public MissingPropertyAccessStatement(String message) {
		super(message);
	}

	public MissingPropertyAccessStatement(Throwable cause) {
		super(cause);
	}

	public MissingPropertyAccessStatement(String message, Throwable cause) {
		super(message, cause);
	}
	
}
