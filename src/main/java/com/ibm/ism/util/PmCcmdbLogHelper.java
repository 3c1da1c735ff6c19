/*
 * Static logging facade that forwards each call to LogHelper under one fixed logger name, so
 * callers never pass that name themselves. The note, entry/exit and exception methods log
 * directly, while the is*Enabled methods let callers check a level before building costly
 * messages. The errorNote overloads that take a group and key first resolve a tagged message
 * through Resolver and then log the resolved text at error level.
 */
package com.ibm.ism.util;

import psdi.util.Resolver;

public class PmCcmdbLogHelper {
	public final static String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n"
		+ "5725-E24\n"
		+ "(C)Copyright IBM Corporation 2007, 2012.\n"
		+ "All Rights Reserved.\n"
		+ "US Government Users Restricted Rights - Use, duplication \n"
		+ "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	/**
	 * Logger name passed as the first argument of every LogHelper call here; changing it redirects
	 * all output from this facade.
	 */
	private static final String LOGGER = "maximo.application.ccmdb";
	
	public static void debugEntry(Class className, String methodName, String msg){
		LogHelper.debugEntry(LOGGER, className, methodName, msg);
	}
	
	public static void debugExit(Class className, String methodName, String msg){
		LogHelper.debugExit(LOGGER, className, methodName, msg);
	}
	
	public static void debugNote(Class className, String methodName, String msg) {
		LogHelper.debugNote(LOGGER, className, methodName, msg);
	}
	
	public static void infoNote(Class className, String methodName, String msg) {
		LogHelper.infoNote(LOGGER, className, methodName, msg);
	}
	
	public static void warnNote(Class className, String methodName, String msg) {
		LogHelper.warnNote(LOGGER, className, methodName, msg);
	}
	
	public static void errorNote(Class className, String methodName, String msg) {
		LogHelper.errorNote(LOGGER, className, methodName, msg);
	}

	public static void fatalNote(Class className, String methodName, String msg) {
		LogHelper.fatalNote(LOGGER, className, methodName, msg);
	}	

	/**
	 * The Throwable goes to LogHelper unchanged, so no message text is built here.
	 */
	public static void logException(Class className, String methodName, Throwable thrown){
		LogHelper.logException(LOGGER, className, methodName, thrown);
	}
	
	public static boolean isFatalEnabled(){

		return LogHelper.isFatalEnabled(LOGGER);
	}
	/**
	 * Get boolean indicator that error logging is currently enabled
	 */
	public static boolean isErrorEnabled() {
		return LogHelper.isErrorEnabled(LOGGER);
	}

	/**
	 * Get boolean indicator that warn logging is currently enabled
	 */
	public static boolean isWarnEnabled() {
		return LogHelper.isWarnEnabled(LOGGER);
	}

	/**
	 * Get boolean indicator that info logging is currently enabled
	 */
	public static boolean isInfoEnabled() {
		return LogHelper.isInfoEnabled(LOGGER);
	}

	/**
	 * Get boolean indicator that debug logging is currently enabled
	 */
	public static boolean isDebugEnabled() {
		return LogHelper.isDebugEnabled(LOGGER);
	}

	/**
	 * Get boolean indicator that the specified logging level is currently
	 * enabled
	 */
	public static boolean isEnabled(int level) {
		// Argument order differs from the other checks: the level comes first and the logger name
		// second.
		return LogHelper.isEnabled(level, LOGGER);
	}
	/**
	 * Passes null params, so the message is resolved with the no-argument getMessage form.
	 */
	public static void errorNote(Class className, String methodName,
			String errorgroup, String errorkey) {
		errorNote(className,methodName,errorgroup,errorkey,null);
	}
	
	/**
	 * The message is resolved on every call, with no level check first, so the Resolver lookup
	 * runs even when error logging is off.
	 */
	public static void errorNote(Class className, String methodName,
			String errorgroup, String errorkey, Object[] params) {
	
		String msg;
		// A null array selects getMessage() with no substitution; any non-null array, even an
		// empty one, goes to getMessage(params).
		if(params == null){
			msg = Resolver.getResolver().getTaggedMessage(errorgroup, errorkey).getMessage();
		}else{
			msg = Resolver.getResolver().getTaggedMessage(errorgroup, errorkey).getMessage(params);		
		}
		LogHelper.errorNote(LOGGER,className,methodName,msg);	
		
	}



}
