package com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter;

import com.ibm.ism.util.LogHelper;

/**
 * Factory for {@link AddressInterpreter} instances.
 */
public class AddressInterpreterFactory {

	private static final Class CLASS = AddressInterpreterFactory.class;
	private static final String LOGGER = "application.pmzhb";

	public AddressInterpreterFactory() {
	}

	/**
	 * @return a new interpreter of address expression syntax trees.
	 */
	public AddressInterpreter create() {
		final String METHOD = "create";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		AddressInterpreter interpreter = new AddressInterpreterImpl();
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return interpreter;
	}
}
