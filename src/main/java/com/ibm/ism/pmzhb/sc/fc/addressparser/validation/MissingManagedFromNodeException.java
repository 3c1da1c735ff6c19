/*
 * Signals that a task has no executing node, so an expression mapped to it cannot be checked;
 * AddressValidatorImpl throws it when that relationship set is null or empty.
 */
package com.ibm.ism.pmzhb.sc.fc.addressparser.validation;

public class MissingManagedFromNodeException extends Exception {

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
	  public MissingManagedFromNodeException() {
	  }
	  
	  public MissingManagedFromNodeException(String msg) {
	    super(msg);
	  }

	  public MissingManagedFromNodeException(Throwable cause)
	  {
	    super(cause);
	  }

	  public MissingManagedFromNodeException(String message, Throwable cause)
	  {
	    super(message,cause);
	  }

}
