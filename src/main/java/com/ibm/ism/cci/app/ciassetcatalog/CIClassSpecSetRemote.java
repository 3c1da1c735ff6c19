package com.ibm.ism.cci.app.ciassetcatalog;

import psdi.plusp.app.assetcatalog.PlusPClassSpecSetRemote;

/**
 * Remote interface for the CI class spec set, with the names of the
 * objects it works with.
 * 
 */
public interface CIClassSpecSetRemote extends PlusPClassSpecSetRemote {
	/**
	 * Object names shared by the set and its callers, so the same names are used everywhere.
	 */
	public final static String CISPEC = "CISPEC";
	public final static String CISPECCLASS = "CISPECCLASS";
	public static final String CI = "CI";
}
