/*
 * Hands out address validators, logging entry and exit around the construction of each one.
 */
package com.ibm.ism.pmzhb.sc.fc.addressparser.validation;

import com.ibm.ism.util.LogHelper;

/**
 * 
 * This class provides a factory method for creating address validation instances.
 *
 */
public class AddressValidatorFactory {

	static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of Example Vendor\n" +
		"5724-W78\n" +
		"(C) Copyright Example Vendor 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n " +
		"disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
	
     private static final Class CLASS = AddressValidatorFactory.class;
	
	 /**
	  * Logger category passed to both LogHelper calls in this class; AddressValidatorImpl uses the
	  * same one.
	  */
	 private static final String LOGGER = "maximo.application.pmzhb";

	
	
	
	/**
	 * Produces an instance of the address validator
	 */
	public static AddressValidator create() {
		final String METHOD = "create";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		// Each call builds a fresh AddressValidatorImpl. That class is package-private, so code
		// outside this package can get a validator only through this method.
		AddressValidator validator = new AddressValidatorImpl();
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return validator;
	}
	
}
