package com.ibm.ism.pmzhb.sc.fc.addressparser;

import com.ibm.ism.util.LogHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class TokenizerFactory {
	
	static final String IBM_COPYRIGHT = 
			"Licensed Materials - Property of Examplesoft\n"
		+	"5724-W78\n"
		+	"(C) Copyright Examplesoft 2010\n"
		+	"All Rights Reserved\n"
		+	"US Government Users Restricted Rights - Use, duplication or\n"
		+	" disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";

	private static final Class CLASS = TokenizerFactory.class;
	private static final String LOGGER = "maximo.application.pmzhb"; //$NON-NLS-1$
	
	/* Singleton instance-relavent declarations */
	private static TokenizerFactory factory = null;
	/**
	 * The implementation is looked up by reflection and needs a public constructor taking
	 * (TokenPattern[], String).
	 */
	private Class tokenizerImplClass = TokenizerImpl.class;
	
	private TokenizerFactory() {
		final String METHOD = "TokenizerFactory"; //$NON-NLS-1$
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
		LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
	}
	

	/***
	 * Instantiates a new TokenizerFactory instance.
	 * 
	 * The returned TokenizerFactory instance is a singleton instance for each classloader,
	 * i.e. for classes/ object in the same classloader context, the same TokenizerFactory
	 * instance will be returned.
	 * 
	 * @return Instance of TokenizerFactory to instantiate {@link Tokenizer} instances from.
	 */
	public static TokenizerFactory create() {
		final String METHOD = "create"; //$NON-NLS-1$
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
		if(factory == null) {
			factory = new TokenizerFactory();
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
		return factory;
	}

	
	/***
	 * Instantiates a new {@link Tokenizer} instance.
	 * @param lexicalStructure to be used to tokenize the given line.
	 * @param line String to tokenize
	 * @return Instance of Tokenizer tokenizing the given String according to the given TokenPattern[],
	 * or null if the Tokenizer could not be instantiated.
	 * Make use of create():TokenizerFactory to get an instance
	 * of this class and createTokenizer(TokenPattern[], String) to get an instance
	 * of Tokenizer.
	 */
	public Tokenizer createTokenizer(TokenPattern[] lexicalStructure, String line) {
		final String METHOD = "createTokenizer"; //$NON-NLS-1$
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
		Tokenizer tokenizer = null;
		try {
			Constructor ctor = tokenizerImplClass.getConstructor(TokenPattern[].class, String.class);
			tokenizer = (Tokenizer) ctor.newInstance(lexicalStructure, line);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			// Also catches exceptions thrown inside the TokenizerImpl constructor, which likewise
			// end as a null return.
			e.printStackTrace();
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
		return tokenizer;
	}
	
	
}
