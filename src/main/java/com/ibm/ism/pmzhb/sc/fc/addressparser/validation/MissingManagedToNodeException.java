/*
 * Signals that a task has no target node, so the managed-to type is unknown; AddressValidatorImpl
 * throws it when that relationship set is null or empty.
 */
package com.ibm.ism.pmzhb.sc.fc.addressparser.validation;

public class MissingManagedToNodeException extends Exception {

	/**
	 * Fixed version ID used when instances of this exception are serialized.
	 */
	private static final long serialVersionUID = 1L;

	static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of Example Vendor\n" +
		"5724-W78\n" +
		"(C) Copyright Example Vendor 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n " +
		"disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
	

	  /**
	   * The form the validator throws, carrying neither a message nor a cause.
	   */
	  public MissingManagedToNodeException() {
	  }
	  
	  public MissingManagedToNodeException(String msg) {
	    super(msg);
	  }

	  public MissingManagedToNodeException(Throwable cause)
	  {
	    super(cause);
	  }

	  public MissingManagedToNodeException(String message, Throwable cause)
	  {
	    super(message,cause);
	  }

}
