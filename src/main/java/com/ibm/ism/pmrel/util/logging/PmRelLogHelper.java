package com.ibm.ism.pmrel.util.logging;

import com.ibm.ism.util.LogHelper;

import psdi.util.Resolver;

/**
 * <p>
 * This is the Helper class used to simplify the interaction with the
 * Logging utility used for tracing.
 * </p>
 *
 *
 */
public class PmRelLogHelper {

	/** The license text */
	public static final String COPYRIGHT = 
    "\n\nLicensed Materials - Property of IBM\n" +
    "5725-E24\n" +
    "(C)Copyright IBM Corporation 2007, 2012.\n" +
    "All Rights Reserved.\n" +
    "US Government Users Restricted Rights - Use, duplication \n" +
    "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	/** The implicit name of the logger. All pmrel messages are traced to this single logger,
	 * independent of the location in actual physical Java code.
	 */
	private static final String LOGGER = "maximo.application.ccmdb.pmrel";

	/**
	 * Writes a debug entry trace.
	 * 
	 * @param className
	 * @param methodName
	 * @param msg
	 */
	public static void debugEntry(Class className, String methodName, String msg) {
		// Every method here logs under the one LOGGER name, so that logger's level settings govern
		// all pmrel tracing; className and methodName only label the entry.
		LogHelper.debugEntry(LOGGER, className, methodName, msg);
	}

	/**
	 * Writes a debug exit trace.
	 * 
	 * @param className
	 * @param methodName
	 * @param msg
	 */
	@SuppressWarnings("nls")
	public static void debugExit(Class className, String methodName, String msg) {
		LogHelper.debugExit(LOGGER, className, methodName, msg);
	}

	/**
	 * Writes a debug note.
	 * 
	 * @param className
	 * @param methodName
	 * @param msg
	 */
	@SuppressWarnings("nls")
	public static void debugNote(Class className, String methodName, String msg) {
		LogHelper.debugNote(LOGGER, className, methodName, msg);
	}

	/**
	 * Writes an info note.
	 * 
	 * @param className
	 * @param methodName
	 * @param msg
	 */
	@SuppressWarnings("nls")
	public static void infoNote(Class className, String methodName, String msg) {
		LogHelper.infoNote(LOGGER, className, methodName, msg);
	}

	/**
	 * Writes a warning note.
	 * 
	 * @param className
	 * @param methodName
	 * @param msg
	 */
	@SuppressWarnings("nls")
	public static void warnNote(Class className, String methodName, String msg) {
		LogHelper.warnNote(LOGGER, className, methodName, msg);
	}

	/**
	 * Writes an error note.
	 * 
	 * @param className
	 * @param methodName
	 * @param msg
	 */
	@SuppressWarnings("nls")
	public static void errorNote(Class className, String methodName, String msg) {
		LogHelper.errorNote(LOGGER, className, methodName, msg);
	}

	/**
	 * Writes a fatal note.
	 * 
	 * @param className
	 * @param methodName
	 * @param msg
	 */
	@SuppressWarnings("nls")
	public static void fatalNote(Class className, String methodName, String msg) {
		LogHelper.fatalNote(LOGGER, className, methodName, msg);
	}

	/**
	 * Logs an exception.
	 * 
	 * @param className
	 * @param methodName
	 * @param thrown
	 */
	@SuppressWarnings("nls")
	public static void logException(Class className, String methodName, Throwable thrown) {
		// The Throwable is handed on unchanged, so how its stack trace is written is left to
		// LogHelper.
		LogHelper.logException(LOGGER, className, methodName, thrown);
	}

	/**
	 * @return whether this logger class is enabled for fatal
	 */
	public static boolean isFatalEnabled() {
		// Callers can use these checks to skip building costly messages when the level is off.
		return LogHelper.isFatalEnabled(LOGGER);
	}

	/**
	 * @return whether this logger class is enabled for error
	 */
	public static boolean isErrorEnabled() {
		return LogHelper.isErrorEnabled(LOGGER);
	}

	/**
	 * @return whether this logger class is enabled for warning
	 */
	public static boolean isWarnEnabled() {
		return LogHelper.isWarnEnabled(LOGGER);
	}

	/**
	 * @return whether this logger class is enabled for info
	 */
	public static boolean isInfoEnabled() {
		return LogHelper.isInfoEnabled(LOGGER);
	}

	/**
	 * @return whether this logger class is enabled for debug
	 */
	public static boolean isDebugEnabled() {
		return LogHelper.isDebugEnabled(LOGGER);
	}

	/**
	 * @return whether this logger class is enabled for the input error level
	 */
	public static boolean isEnabled(int level) {
		// Unlike the other checks, the level here is supplied by the caller rather than fixed by
		// the method.
		return LogHelper.isEnabled(level, LOGGER);
	}

	/**
	 * This method writes a rendered ccmdb error message to the log file with the error note method.
	 * 
	 * @param className Type of the class which should represent the source of the error methodName
	 * Name of the method which should represent the source of the Error errorgroup 
	 * - error group from which the message should be retrieved
	 * errorkey - key of the error message which should be retrieved
	 */
	public static void errorNote(Class className, String methodName, String errorgroup, String errorkey) {
		// Passing null makes the other overload render the message template without substitution
		// parameters.
		errorNote(className, methodName, errorgroup, errorkey, null);
	}

	/**
	 * This method writes a rendered ccmdb error message to the log file with the error note method.
	 * 
	 * @param className  Type of the class which should represent the source of the error
	 * methodName Name of the method which should represent the source of the Error errorgroup -
	 * error group from which the message should be retrieved errorkey - key of the error message
	 * which should be retrieved params - list of all parameters which should be injected into the
	 * error messages template
	 */
	public static void errorNote(Class className, String methodName, String errorgroup, String errorkey, Object[] params) {
		String msg = null;

		// Only null selects the parameterless getMessage; an empty array takes the parameterised
		// branch.
		if (params == null) {
			// The message is looked up and rendered whether or not error logging is enabled, so
			// callers logging in a loop may want to check isErrorEnabled first.
			msg = Resolver.getResolver().getTaggedMessage(errorgroup, errorkey).getMessage();
		} else {
			msg = Resolver.getResolver().getTaggedMessage(errorgroup, errorkey).getMessage(params);
		}

		// Writes to the same LOGGER as the three-argument errorNote, so both overloads appear in
		// one log.
		LogHelper.errorNote(LOGGER, className, methodName, msg);
	}

}
