/*
 * Compares a value with a fixed string using case-sensitive String.equals and returns "true" or
 * "false" as text. The comparison is textual only, so "05" and "5" are not equal.
 */
package com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver;

import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.ValueComputationStatement;
import com.ibm.ism.util.LogHelper;

class ComputeEqualityStatement implements ValueComputationStatement {

	static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of IBM\n" +
		"5724-W78\n" +
		"(C) Copyright IBM Corp. 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";	

	private static final Class CLASS = ComputeEqualityStatement.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	
	/**
	 * May be null; in that case any non-null value compares as "false".
	 */
	private String valueToCompareWith;
	
	ComputeEqualityStatement(String valueToCompareWith) {
		final String METHOD = "ComputeEqualityStatement";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		this.valueToCompareWith = valueToCompareWith;
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
	
	@Override
	public String execute(String value) {
		final String METHOD = "execute";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "Value to be checked: " + value + ", Value to compare with: " + this.valueToCompareWith);
		
		String result = "false";
		// The value is the receiver of equals, so a null value throws NullPointerException instead
		// of returning "false".
		if (value.equals(valueToCompareWith)){
			result = "true";
		}
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "Result" + result);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		
		return result;
	}

}
