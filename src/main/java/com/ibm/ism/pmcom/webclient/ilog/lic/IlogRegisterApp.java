/*
 * Registers the application with the JViews framework's licensing through IlvProductUtil and, when
 * run directly, prints the framework's version details with the deployment stamp and licensee name
 * held in the two constants.
 */
package com.ibm.ism.pmcom.webclient.ilog.lic;

import ilog.views.util.IlvFrameworkProduct;
import ilog.views.util.IlvProductUtil;

public final class IlogRegisterApp
{
	public static final String	APP_NAME	= "IBM Tivoli"; //$NON-NLS-1$
	public static final String	BUILD_TS	= "20090326";	//$NON-NLS-1$

	/**
	 * Registers the application as a licensed user of the software.
	 */
	public static final Throwable register()
	{
		// Stays null on success, so callers test the result for null instead of catching.
		Throwable err = null;

		try
		{
			IlvProductUtil.registerApplication(APP_NAME);
		}
		catch (Throwable t)
		{
			// Catching Throwable turns any failure, errors included, into a return value after
			// logging its trace to standard error.
			t.printStackTrace(System.err);
			err = t;
		}
		return err;
	}
	
	/**
	 * Reports application's version and target product licensed
	 */
	public static final void main(String args[])
	{
		final StringBuffer buff = new StringBuffer();
		
		// Formats the version as major.minor.subminor.patch, then adds the bracketed date and
		// build, then two tab-indented lines for the deployment stamp and the licensee.
		buff.append("\n").append("ILog JViews").append(' ')
			.append(IlvFrameworkProduct.getVersion()).append('.')
			.append(IlvFrameworkProduct.getMinorVersion()).append('.')
			.append(IlvFrameworkProduct.getSubMinorVersion()).append('.')
			.append(IlvFrameworkProduct.getPatchLevel()).append(' ')
			.append("[Date: ").append(IlvFrameworkProduct.getReleaseDate())
			.append(", Build: ").append(IlvFrameworkProduct.getBuildNumber())
			.append("]").append("\n\n").append("\t")
			.append("- Deployed for use by IBM products on ").append(BUILD_TS)
			.append("\n").append("\t")
			.append("- Licensed to \"").append(APP_NAME).append("\"")
		;

		System.out.println(buff.toString());
	}
}
