/*
 * Creates tree walkers by reflectively calling the public no-argument constructor of a configured
 * implementation class, here the bottom-up walker. Any reflection failure is logged, and the
 * method returns null instead of throwing.
 */
package com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.walker;

import com.ibm.ism.util.LogHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class SyntaxTreeWalkerFactory {
	/**
	 * This is an instance field that starts as the post-order walker; createBottomUpTreeWalker
	 * instantiates whatever class it holds.
	 */
	private Class depthFirstWalkerImplClass = BottomUpTreeWalkerImpl.class;
	static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of Example Corp\n" +
		"5724-W78\n" +
		"(C) Copyright Example Corp. 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n " + 
		"disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	private static final Class CLASS = SyntaxTreeWalkerFactory.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	
	public SyntaxTreeWalker createBottomUpTreeWalker() {
		final String METHOD = "createBottomUpTreeWalker";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		SyntaxTreeWalker walker = null;
		try {
			// getConstructor finds only a public no-argument constructor. The factory shares the
			// walker's package, so the package-private class can be constructed.
			Constructor ctor = depthFirstWalkerImplClass.getConstructor();
			walker = (SyntaxTreeWalker) ctor.newInstance();
		} catch (SecurityException e) {
			LogHelper.logException(LOGGER, CLASS, METHOD, e);
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			LogHelper.logException(LOGGER, CLASS, METHOD, e);
		} catch (IllegalArgumentException e) {
			LogHelper.logException(LOGGER, CLASS, METHOD, e);
		} catch (InstantiationException e) {
			LogHelper.logException(LOGGER, CLASS, METHOD, e);
		} catch (IllegalAccessException e) {
			LogHelper.logException(LOGGER, CLASS, METHOD, e);
		} catch (InvocationTargetException e) {
			LogHelper.logException(LOGGER, CLASS, METHOD, e);
		}	
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return walker;
	}
	
	
}
