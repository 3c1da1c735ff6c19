/*
 * Contract for a step whose execute takes an array of result strings and returns a string array.
 */
package com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api;

public interface ResultActionStatement {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5724-W78\n(C) Copyright Examplesoft 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";
	
	String[] execute(String[] result);
	
}
