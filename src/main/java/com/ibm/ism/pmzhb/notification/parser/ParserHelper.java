/*
 * Gives parser code one static debugNote entry point that passes the logger name, class, method
 * and message unchanged to LogHelper.debugNote.
 */
package com.ibm.ism.pmzhb.notification.parser;

import com.ibm.ism.util.LogHelper;

public class ParserHelper {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-W78\n(C) Copyright Example Vendor 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
	
	public static void debugNote(String LOGGER, Class CLASS, String METHOD, String message)
	{
		LogHelper.debugNote(LOGGER, CLASS, METHOD, message);
	}

}
