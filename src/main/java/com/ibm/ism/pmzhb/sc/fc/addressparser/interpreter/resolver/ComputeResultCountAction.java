/*
 * Replaces a whole result array with a single element holding its length as decimal text. For
 * example, three results become {"3"} and an empty array becomes {"0"}.
 */
package com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver;

import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.ResultActionStatement;
import com.ibm.ism.util.LogHelper;

class ComputeResultCountAction implements ResultActionStatement {

	static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of IBM\n" +
		"5724-W78\n" +
		"(C) Copyright IBM Corp. 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";	

	private static final Class CLASS = ComputeResultCountAction.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	
	@Override
	public String[] execute(String[] inputResults) {
		final String METHOD = "execute";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		// The contents of the results are never read, only the array length; a null array throws
		// NullPointerException here.
		String countOfResults = Integer.toString(inputResults.length); 
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "Count: " + countOfResults);
		String[] outputResults = {countOfResults};
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		
		return outputResults;
	}

}
