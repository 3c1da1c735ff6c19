/*
 * Checks whether a value is strictly greater than a fixed comparison value, both read as longs,
 * and returns "true" or "false" as text. A value that Long.parseLong rejects, including null,
 * counts as "false".
 */
package com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver;

import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.ValueComputationStatement;
import com.ibm.ism.util.LogHelper;

class ComputeBiggerThenStatement implements ValueComputationStatement {

	static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of IBM\n" +
		"5724-W78\n" +
		"(C) Copyright IBM Corp. 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";	

	private static final Class CLASS = ComputeBiggerThenStatement.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	
	private String valueToCompareWith;
	
	ComputeBiggerThenStatement(String valueToCompareWith) {
		final String METHOD = "ComputeBiggerThenStatement";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		this.valueToCompareWith = valueToCompareWith;
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
	
	@Override
	public String execute(String value) {
		final String METHOD = "execute";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "Value to be checked: " + value + ", Value to compare with: " + this.valueToCompareWith);
		// The placeholder -1 only stands until parsing succeeds; notANumber prevents it from ever
		// being compared.
		long longValue = -1;
		boolean notANumber = false;
		try{
			longValue = Long.parseLong(value);
		} catch(NumberFormatException e){
			// ignore, cannot be parsed
			notANumber = true;
		}
		// Parsed on every call and not guarded, so a comparison value such as "abc" makes execute
		// throw NumberFormatException.
		long longValueToCompareWith = Long.parseLong(this.valueToCompareWith);
		String result = "false";
		// Strict comparison: "5" against "5" gives "false", while "6" against "5" gives "true".
		if (!notANumber && longValue > longValueToCompareWith){
			result = "true";
		}
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "Result" + result);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		
		return result;
	}

}
