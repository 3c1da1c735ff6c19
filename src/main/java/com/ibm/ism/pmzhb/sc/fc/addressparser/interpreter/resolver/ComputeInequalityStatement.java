/*
 * Returns "true" when a value differs from a fixed string under case-sensitive String.equals, and
 * "false" when they match. It is the exact inverse of the equality check, including its text-only
 * comparison, so "5" and "05" count as different.
 */
package com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver;

import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.ValueComputationStatement;
import com.ibm.ism.util.LogHelper;

class ComputeInequalityStatement implements ValueComputationStatement {

	static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of IBM\n" +
		"5724-W78\n" +
		"(C) Copyright IBM Corp. 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";	

	private static final Class CLASS = ComputeInequalityStatement.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	
	/**
	 * A null comparison value makes every non-null value count as different.
	 */
	private String valueToCompareWith;
	
	ComputeInequalityStatement(String valueToCompareWith) {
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
		// Calling equals on the value means a null value throws NullPointerException; for example,
		// "abc" against "ABC" gives "true".
		if (!value.equals(valueToCompareWith)){
			result = "true";
		}
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "Result" + result);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		
		return result;
	}

}
