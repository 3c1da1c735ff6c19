package com.ibm.ism.pmzhb.tools;

import java.io.PrintStream;
import java.sql.Connection;

import org.w3c.dom.Element;

public interface ExportExtension
{
	public static final String	IBM_COPYRIGHT	= "Licensed Materials - Property of Acme\n5724-W78\n(C) Copyright Acme Inc. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Acme Inc.";
	/**
	 * Phase values passed to processObject.
	 */
	public final static int		BEFORE_EXPORT	= 0;
	public final static int		AFTER_EXPORT	= 1;

	/**
	 * This method will handle the specific post or pre processing of the object
	 * specified by the already read element node
	 */
	boolean processObject(Connection connection, PrintStream output, Element element, int phase) throws Exception;
}
