/*
 * Checked exception that parse declares for an expression that overflows; each constructor only
 * passes message and cause through to Exception.
 */
package com.ibm.ism.pmzhb.sc.fc.addressparser;

public class ExpressionOverflow extends Exception {

	static final String IBM_COPYRIGHT = 
			"Licensed Materials - Property of Examplesoft\n"
		+	"5724-W78\n"
		+	"(C) Copyright Examplesoft 2010\n"
		+	"All Rights Reserved\n"
		+	"US Government Users Restricted Rights - Use, duplication or\n"
		+	" disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";

	/**
	 * A fixed serial version keeps serialized instances readable while the class stays compatible.
	 */
	private static final long serialVersionUID = -8904695638040274745L;

	public ExpressionOverflow() {
		
	}
	
	public ExpressionOverflow(String message) {
		super(message);
	}

	
	public ExpressionOverflow(Throwable cause) {
		super(cause);
	}

	
	public ExpressionOverflow(String message, Throwable cause) {
		super(message, cause);
	}

}
