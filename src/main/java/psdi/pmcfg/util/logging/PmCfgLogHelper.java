package psdi.pmcfg.util.logging;

import com.ibm.ism.util.LogHelper;

import psdi.util.Resolver;

/**
 * Static facade that sends every call to LogHelper under one fixed category, so callers pass only
 * class, method and message. It holds no state, so calls from any thread behave the same.
 */
public class PmCfgLogHelper
{
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Systems\n5725-E24\n(C)Copyright Northwind Systems 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.\n\n";
	/**
	 * Every method below writes to this one category, and every is*Enabled check reads it.
	 * Changing it moves all output and all level checks together.
	 */
	private static final String LOGGER = "maximo.application.ccmdb.pmcfg";


    /**
     * Logs a debug message on a routine entry when the "maximo.application.ccmdb.pmcfg" category has the DEBUG priority.
     *
     * Use this method on entry to each class, constructor and method.
     *
     * @param className the name of the class containing the method
     * @param methodName the name of the method
     * @param msg a message about the routine entry
     */
    public static void debugEntry(Class className, String methodName, String msg)
    {
        LogHelper.debugEntry(LOGGER, className, methodName, msg);
    }


    /**
     * Logs a debug message on routine exit when the "maximo.application.ccmdb.pmcfg" category has the DEBUG priority.
     *
     * Use this method before exiting each class, constructor or method.
     *
     * @param className the name of the class containing the method
     * @param methodName the name of the method
     * @param msg a message about the exit status
     */
    public static void debugExit(Class className, String methodName, String msg)
    {
        LogHelper.debugExit(LOGGER, className, methodName, msg);
    }


    /**
     * Logs a debug message when the "maximo.application.ccmdb.pmcfg" category has the DEBUG priority.
     *
     * Use this method whenever required to log debugging information.
     *
     * @param className the name of the class containing the method
     * @param methodName the name of the method
     * @param msg a debugging message
     */
    public static void debugNote(Class className, String methodName, String msg)
    {
        LogHelper.debugNote(LOGGER, className, methodName, msg);
    }


    /**
     * Logs an informational message when the "maximo.application.ccmdb.pmcfg" category has the INFO priority.
     *
     * @param className the name of the class containing the method
     * @param methodName the name of the method
     * @param msg an informational message
     */
    public static void infoNote(Class className, String methodName, String msg)
    {
        LogHelper.infoNote(LOGGER, className, methodName, msg);
    }


    /**
     * Logs a warning message when the "maximo.application.ccmdb.pmcfg" category has the WARNING priority.
     *
     * Use this method whenever you failed to perform an operation, but your code takes care of this.
     *
     * @param className the name of the class containing the method
     * @param methodName the name of the method
     * @param msg a warning message
     */
    public static void warnNote(Class className, String methodName, String msg)
    {
        LogHelper.warnNote(LOGGER, className, methodName, msg);
    }


    /**
     * Log an error message when the "maximo.application.ccmdb.pmcfg" category has the ERROR priority.
     *
     * Use this method wherever an unexpected error has occurred.
     *
     * @param className the name of the class containing the method
     * @param methodName the name of the method
     * @param msg an error message
     */
    public static void errorNote(Class className, String methodName, String msg)
    {
        LogHelper.errorNote(LOGGER, className, methodName, msg);
    }


    /**
     * Logs a fatal level error in the "maximo.application.ccmdb.pmcfg" category.
     *
     * Use this method whenever a fatal level error has occurred.
     *
     * @param className the name of the class containing the method
     * @param methodName the name of the method
     * @param msg an error message
     */
    public static void fatalNote(Class className, String methodName, String msg)
    {
        LogHelper.fatalNote(LOGGER, className, methodName, msg);
    }


    /**
     * Logs the stack trace of an exception in the "maximo.application.ccmdb.pmcfg" category.
     *
     * Use this method when an exception has occurred, such as in a "catch" block.
     *
     * @param className the name of the class containing the method
     * @param methodName the name of the method
     * @param e the exception that has occurred
     */
    public static void logException(Class className, String methodName, Throwable e)
    {
        LogHelper.logException(LOGGER, className, methodName, e);
    }


    /**
     * Returns true if messages with the priority FATAL in the "maximo.application.ccmdb.pmcfg" category will be logged.
     *
     * @return true if a FATAL message will be logged
     */
    public static boolean isFatalEnabled()
    {
        return LogHelper.isFatalEnabled(LOGGER);
    }


    /**
     * Return true if messages with the priority ERROR in the "maximo.application.ccmdb.pmcfg" category will be logged.
     *
     * @return true if a ERROR message will be logged
     */
    public static boolean isErrorEnabled()
    {
        return LogHelper.isErrorEnabled(LOGGER);
    }


    /**
     * Returns true if messages with the priority WARNING in the "maximo.application.ccmdb.pmcfg" category will be logged.
     *
     * @return true if a WARNING message will be logged
     */
    public static boolean isWarnEnabled()
    {
        return LogHelper.isWarnEnabled(LOGGER);
    }


    /**
     * Returns true if messages with the priority INFO in the "maximo.application.ccmdb.pmcfg" category will be logged.
     *
     * @return true if a INFO message will be logged
     */
    public static boolean isInfoEnabled()
    {
        return LogHelper.isInfoEnabled(LOGGER);
    }


    /**
     * Returns true if messages with the priority DEBUG in the "maximo.application.ccmdb.pmcfg" category will be logged.
     *
     * @return true if a DEBUG message will be logged
     */
    public static boolean isDebugEnabled()
    {
        return LogHelper.isDebugEnabled(LOGGER);
    }


    /**
     * Checks whether messages with the specified severity level will be logged.
     *
     * @param level the severity level to check for
     * @return true if a message will be logged with that level
     */
    public static boolean isEnabled(int level)
    {
        // The level goes to LogHelper unchecked. Note that this call takes the level first and the
        // category second, the reverse of the other calls.
        return LogHelper.isEnabled(level, LOGGER);
    }
	/**
	 * Creates a resource bundle message from the inputParms. You call
	 * this variation of errorNote() when your message has no embedded
	 * parameters.
	 *
	 * @param className the name of the class containing the method
	 * @param methodName the name of the method
	 * @param errorgroup the message group containing your error message text
	 * @param errorkey the error code
	 */

	public static void errorNote(Class className, String methodName, String errorgroup, String errorkey)
	{
		// Passing null params makes the five-argument version use the no-argument getMessage().
		errorNote(className, methodName, errorgroup, errorkey, null);
	}


	/**
	 * Creates a resource bundle message from the inputParms and writes it to the log.
	 * You call this variation of errorNote() when your message has embedded parameters.
	 *
	 * @param className the name of the class containing the method
	 * @param methodName the name of the method
	 * @param errorgroup the message group that contains your error message text
	 * @param errorkey the error code
	 * @param params the array of strings that will replace parameters in the error message text
	 */

	public static void errorNote(Class className, String methodName, String errorgroup, String errorkey, Object[] params)
	{
		// The message text is resolved before LogHelper is reached, with no isErrorEnabled check
		// first. The lookup therefore runs even when ERROR output is off.
		String msg;
		// Only null selects the no-argument form. An empty array takes the getMessage(params)
		// branch.
		if (params == null)
			msg = Resolver.getResolver().getTaggedMessage(errorgroup, errorkey).getMessage();
		else
			msg = Resolver.getResolver().getTaggedMessage(errorgroup, errorkey).getMessage(params);

		// The resolved text goes to the same category and method as the three-argument errorNote.
		LogHelper.errorNote(LOGGER, className, methodName, msg);
	}
}
