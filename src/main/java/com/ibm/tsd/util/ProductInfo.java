/*
 * Finds the application root directory from where maximo.properties sits on the classpath, and
 * checks language codes against a fixed set of sixteen two-letter codes. A static block fills the
 * language map once when the class loads. isValidLang only reads that map. getRootDir builds its
 * path from the resource URL. When debug logging is on, both methods write entry and exit notes
 * through the shared search logger.
 */
package com.ibm.tsd.util;

import java.net.URL;
import java.util.HashMap;

public class ProductInfo
{
	private static final SearchLogHelper logger = SearchLogHelper.getInstance();
	private static final Class<ProductInfo> CLASSNAME = ProductInfo.class;
	/**
	 * Each key maps to itself. Only the keys are consulted, by isValidLang.
	 */
	private static HashMap<String, String> langSet = new HashMap<String, String>();

	static
	{
		langSet = new HashMap<String, String>();

		langSet.put("EN", "EN");//$NON-NLS-1$ $NON-NLS-2$
		langSet.put("ZH", "ZH");//$NON-NLS-1$ $NON-NLS-2$
		langSet.put("RU", "RU");//$NON-NLS-1$ $NON-NLS-2$
		langSet.put("PT", "PT");//$NON-NLS-1$ $NON-NLS-2$
		langSet.put("PL", "PL");//$NON-NLS-1$ $NON-NLS-2$
		langSet.put("KO", "KO");//$NON-NLS-1$ $NON-NLS-2$
		langSet.put("JA", "JA");//$NON-NLS-1$ $NON-NLS-2$
		langSet.put("IT", "IT");//$NON-NLS-1$ $NON-NLS-2$
		langSet.put("FR", "FR");//$NON-NLS-1$ $NON-NLS-2$
		langSet.put("ES", "ES");//$NON-NLS-1$ $NON-NLS-2$
		langSet.put("DE", "DE");//$NON-NLS-1$ $NON-NLS-2$
		langSet.put("CS", "CS");//$NON-NLS-1$ $NON-NLS-2$
		langSet.put("SV", "SV");//$NON-NLS-1$ $NON-NLS-2$
		langSet.put("AR", "AR");//$NON-NLS-1$ $NON-NLS-2$
		langSet.put("DA", "DA");//$NON-NLS-1$ $NON-NLS-2$
		langSet.put("NL", "NL");//$NON-NLS-1$ $NON-NLS-2$
	}

	public String getRootDir()
	{
		final String METHOD = "getRootDir";//$NON-NLS-1$
		if (logger.isDebugEnabled())
		{
			logger.debugEntry(CLASSNAME, "getRootDir");
		}
		String rootDir = null;
		try
		{
			// A leading slash resolves from the classpath root. If the resource is absent, u is
			// null and the method returns null.
			URL u = this.getClass().getResource("/maximo.properties");//$NON-NLS-1$
			if (u != null)
			{
				rootDir = u.getPath();
				// Cuts everything up to and including "file:", e.g.
				// "file:/opt/app/properties/maximo.properties" becomes
				// "/opt/app/properties/maximo.properties".
				int ind = rootDir.toLowerCase().indexOf("file:");//$NON-NLS-1$
				if (ind == -1)
					ind = rootDir.indexOf("File:");//$NON-NLS-1$
				if (ind != -1)
					rootDir = rootDir.substring(ind + 5);

				ind = rootDir.toLowerCase().indexOf("zip:");//$NON-NLS-1$
				if (ind != -1)
				{
					rootDir = rootDir.substring(ind + 4);
				}

				// Only when "/maximo" appears after the first character, the path is cut at
				// "/properties", e.g. "/opt/app/properties/maximo.properties" becomes "/opt/app".
				// Any exception in this block is swallowed, leaving rootDir as far as it got.
				if (rootDir.toLowerCase().indexOf("/maximo") > 0) //$NON-NLS-1$
				{
					int n = rootDir.toLowerCase().indexOf("/properties"); //$NON-NLS-1$
					rootDir = rootDir.substring(0, n);
				}
			}

		}
		catch (Exception e)
		{

		}
		if (rootDir != null)
		{
			// Only %20 is decoded back to a space; other URL escapes stay as they are.
			rootDir = rootDir.replaceAll("%20", " ");//$NON-NLS-1$ //$NON-NLS-2$
		}

		if (logger.isDebugEnabled())
		{
			logger.debugNote(CLASSNAME, METHOD, "root Dir found :" + rootDir);
			logger.debugExit(CLASSNAME, "getRootDir");
		}

		return rootDir;
	}

	public boolean isValidLang(String lang)
	{
		final String METHOD = "isValidLang";//$NON-NLS-1$
		if (logger.isDebugEnabled())
		{
			logger.debugEntry(CLASSNAME, "isValidLang");
		}
		boolean result = false;
		// Matching ignores case, e.g. "fr" becomes "FR" and is found. lang must not be null, since
		// toUpperCase is called on it.
		if (langSet.containsKey(lang.toUpperCase()))
		{
			result = true;
		}
		if (logger.isDebugEnabled())
		{
			logger.debugExit(CLASSNAME, "isValidLang");
		}

		return result;
	}

}
