package com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api;

import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.ValidationContext;

import psdi.mbo.MboRemote;

/**
 * A statement that reads one property value from a record during resolution, or checks ahead of
 * time that the property exists.
 */
public interface LookupPropertyStatement {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5724-W78\n(C) Copyright Examplesoft 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";
	
	/**
	 * 
	 * @return the looked-up property value.
	 * @throws AddressResolutionException
	 * @throws UnknownPropertyException If a referenced property is not available in the current context.
	 */
	java.lang.String execute(MboRemote mbo) throws AddressResolutionException, UnknownPropertyException;
	
	/**
	 * 
	 * @param validationContext
	 * @throws UnknownPropertyException If a referenced property is not available in the current context.
	 */
	public ValidationContext validate(ValidationContext validationContext) throws UnknownPropertyException;

}
