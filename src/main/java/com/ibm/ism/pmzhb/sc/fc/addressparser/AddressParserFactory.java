package com.ibm.ism.pmzhb.sc.fc.addressparser;

import com.ibm.ism.util.LogHelper;

/**
 * Factory for {@link AddressParser} instances: create() gives the factory, createParser() a parser.
 */
public class AddressParserFactory {

	private static final Class CLASS = AddressParserFactory.class;
	private static final String LOGGER = "application.pmzhb"; //$NON-NLS-1$

	/* Singleton instance for this classloader */
	private static AddressParserFactory factory = null;

	private AddressParserFactory() {
	}

	public static AddressParserFactory create() {
		if(factory == null) {
			factory = new AddressParserFactory();
		}
		return factory;
	}

	/**
	 * @return a new parser; it keeps no state between expressions.
	 */
	public AddressParser createParser() {
		final String METHOD = "createParser"; //$NON-NLS-1$
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
		AddressParser parser = new AddressParserImpl();
		LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
		return parser;
	}
}
