package com.ibm.ism.pmzhb.sc.fc;

/**
 * This class has no members beyond constants, so it creates nothing.
 */
public class ParameterMappingFactory {
	static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of IBM\n5724-W78\n" +
	    "(C) Copyright IBM Corp. 2010\nAll Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n " +
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	/**
	 * These constants are unused because the class has no methods.
	 */
	private static final Class CLASS = ParameterMappingFactory.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	
}
