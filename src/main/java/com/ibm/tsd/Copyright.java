package com.ibm.tsd;

/**
 * Copyright notice constants.
 *
 */
public class Copyright
{
	public final static String IBM_COPYRIGHT_2009 =
	"IBM Confidential OCO Source Material\n"
	+"5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n"
	+"The source code for this program is not published or otherwise divested\n"
	+"of its trade secrets, irrespective of what has been deposited with the\n" 
	+"U.S. Copyright Office.";

	/**
	 * Refers to the same string instance as the constant above.
	 */
	public final static String COPYRIGHT = IBM_COPYRIGHT_2009;
}
