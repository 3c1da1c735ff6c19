/*
 * Checks whether a value is numerically greater than or equal to a fixed comparison value and
 * answers with the string "true" or "false". A value that cannot be parsed as a long, including
 * null, yields "false" instead of an error.
 */
package com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver;

import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.ValueComputationStatement;
import com.ibm.ism.util.LogHelper;

class ComputeBiggerThenOrEqualStatement implements ValueComputationStatement {

	static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of IBM\n" +
		"5724-W78\n" +
		"(C) Copyright IBM Corp. 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";	

	private static final Class CLASS = ComputeBiggerThenOrEqualStatement.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	
	/**
	 * Kept as text and converted to a long on every execute call.
	 */
	private String valueToCompareWith;
	
	ComputeBiggerThenOrEqualStatement(String valueToCompareWith) {
		final String METHOD = "ComputeSmallerThenStatement";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		this.valueToCompareWith = valueToCompareWith;
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
	
	@Override
	public String execute(String value) {
		final String METHOD = "execute";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "Value to be checked: " + value + ", Value to compare with: " + this.valueToCompareWith);
		// The -1 is never compared, because notANumber keeps an unparsed value out of the test
		// below.
		long longValue = -1;
		boolean notANumber = false;
		try{
			longValue = Long.parseLong(value);
		} catch(NumberFormatException e){
			// ignore, cannot be parsed
			notANumber = true;
		}
		// This parse is outside the try block, so a non-numeric comparison value throws
		// NumberFormatException to the caller.
		long longValueToCompareWith = Long.parseLong(this.valueToCompareWith);
		String result = "false";
		// For example, "7" against "5" gives "true", "5" against "5" gives "true", "4" against "5"
		// gives "false" and "x" against "5" gives "false".
		if (!notANumber && longValue >= longValueToCompareWith){
			result = "true";
		}
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "Result" + result);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		
		return result;
	}

}
