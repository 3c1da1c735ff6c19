/*
 * Tests whether a numeric string is at most a fixed bound and answers with the text "true" or
 * "false". The bound is kept as a string from construction and parsed again on each execute call.
 * The checked value is parsed on its own, so a non-numeric value yields "false" instead of an
 * exception.
 */
package com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver;

import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.ValueComputationStatement;
import com.ibm.ism.util.LogHelper;

class ComputeSmallerThenOrEqualStatement implements
		ValueComputationStatement {
	
	static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of Example Vendor\n" +
		"5724-W78\n" +
		"(C) Copyright Example Vendor 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n " +
		"disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";	
	
	private static final String LOGGER = "maximo.application.pmzhb";
	private static final Class CLASS = ComputeSmallerThenOrEqualStatement.class ;	
	
	private String valueToCompareWith;
	
	ComputeSmallerThenOrEqualStatement(final String valueToCompareWith) {
		final String METHOD = "ComputeSmallerThenStatement";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		this.valueToCompareWith = valueToCompareWith;
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	public String execute(final String value) {
		final String METHOD = "execute";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		LogHelper.debugNote(LOGGER, CLASS, METHOD,
				"Value to be checked: " + value
				+ ", Value to compare with: " + valueToCompareWith);
		
		// The -1 default is never compared: if parsing fails, notANumber is set and forces the
		// result to "false".
		long longValue = -1;
		boolean notANumber = false;		
		try {
			longValue = Long.parseLong(value);
		} catch (final NumberFormatException e) {
			notANumber = true;
		}
		
		// This parse is not guarded, so a non-numeric bound raises NumberFormatException out of
		// execute and not at construction.
		long longValueToCompareWith = Long.parseLong(valueToCompareWith); 
		
		String result = "false";
		// The test is inclusive. With bound "10", the value "10" gives "true" and "11" gives
		// "false".
		if (!notANumber && longValue <= longValueToCompareWith) {
			result = "true";
		}
		
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "Result" + result);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		
		return result;
	}

}
