package com.ibm.ism.pmsc.offering;

/**
 * Holds process-wide static state shared by every caller in the JVM. Nothing synchronizes the
 * fields, so concurrent sessions see and overwrite each other's values.
 */
public abstract class PmscServiceToOffering
{
	public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n" +
		"5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" +
		"The source code for this program is not published or otherwise divested\n" +
		"of its trade secrets, irrespective of what has been deposited with the\n" +
		"U.S. Copyright Office.";


	/**
	 * Stays null until a setter assigns it. Callers must handle null.
	 */
	private static String serviceFulfillment = null;
	private static boolean isFromService = false;

	public static boolean isFromService() {
		return isFromService;
	}

	public static void setIsFromService(boolean fromservice) {
		isFromService = fromservice;
	}

	public static String getServiceFulfillment() {
		return serviceFulfillment;
	}

	public static void setServiceFulfillment(String servicefulfillment) {
		serviceFulfillment = servicefulfillment;
	}
}
