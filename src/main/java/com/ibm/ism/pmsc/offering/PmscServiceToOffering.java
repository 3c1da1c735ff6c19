/*
 * Keeps two values apart for each thread: a service-fulfillment string and a flag saying whether
 * the work comes from a service. Callers set them through the static setters and read them back
 * later on the same thread; a value stays until that thread sets it again.
 */
package com.ibm.ism.pmsc.offering;

/**
 * Holds static state kept apart for each thread, so concurrent sessions do not see or overwrite
 * each other's values.
 */
public abstract class PmscServiceToOffering
{
	public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n" +
		"5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" +
		"The source code for this program is not published or otherwise divested\n" +
		"of its trade secrets, irrespective of what has been deposited with the\n" +
		"U.S. Copyright Office.";


	/**
	 * No initial value, so the getter returns null on any thread that has not yet set it.
	 */
	private static final ThreadLocal<String> serviceFulfillment = new ThreadLocal<String>();
	private static final ThreadLocal<Boolean> isFromService = ThreadLocal.withInitial(() -> false);

	public static boolean isFromService() {
		// Never null: the initial value is false and the setter takes a primitive boolean, so this
		// unboxing cannot throw.
		return isFromService.get();
	}

	public static void setIsFromService(boolean fromservice) {
		isFromService.set(fromservice);
	}

	public static String getServiceFulfillment() {
		return serviceFulfillment.get();
	}

	public static void setServiceFulfillment(String servicefulfillment) {
		serviceFulfillment.set(servicefulfillment);
	}
}
