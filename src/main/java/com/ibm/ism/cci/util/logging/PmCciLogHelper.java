/*
 * Routes logging calls to a shared LogHelper under one fixed logger name, so callers pass only the
 * class, method and message. Each method is static, and the public constructor holds no state. The
 * errorNote overloads that take a group and key first resolve a localized message through the
 * Resolver, with or without substitution parameters, and then log it at error level.
 */
package com.ibm.ism.cci.util.logging;

import com.ibm.ism.util.LogHelper;

import psdi.util.Resolver;

public class PmCciLogHelper
{

    public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5725-E24\n(C)Copyright Example Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
    /**
     * The logger name passed with every delegated call, so all output and every level check go
     * through this one logger.
     */
    private static final String LOGGER = "maximo.application.ccmdb.pmcci";
    
    public PmCciLogHelper()
    {
    }
    /**
     * Each note method passes LOGGER first, then the caller's class, method name and text,
     * unchanged, to the matching LogHelper method.
     */
    public static void debugEntry(Class className, String methodName, String msg)
    {
        LogHelper.debugEntry(LOGGER, className, methodName, msg);
    }
    public static void debugExit(Class className, String methodName, String msg)
    {
        LogHelper.debugExit(LOGGER, className, methodName, msg);
    }
    public static void debugNote(Class className, String methodName, String msg)
    {
        LogHelper.debugNote(LOGGER, className, methodName, msg);
    }
    public static void infoNote(Class className, String methodName, String msg)
    {
        LogHelper.infoNote(LOGGER, className, methodName, msg);
    }
    public static void warnNote(Class className, String methodName, String msg)
    {
        LogHelper.warnNote(LOGGER, className, methodName, msg);
    }
    public static void errorNote(Class className, String methodName, String msg)
    {

        LogHelper.errorNote(LOGGER, className, methodName, msg);
    }
    public static void fatalNote(Class className, String methodName, String msg)
    {
        LogHelper.fatalNote(LOGGER, className, methodName, msg);
    }
    /**
     * The Throwable is handed over whole; the format is left to LogHelper.
     */
    public static void logException(Class className, String methodName, Throwable thrown)
    {
        LogHelper.logException(LOGGER, className, methodName, thrown);
    }
    
    public static boolean isFatalEnabled()
    {
        return LogHelper.isFatalEnabled(LOGGER);
    }

    public static boolean isErrorEnabled()
    {
        return LogHelper.isErrorEnabled(LOGGER);
    }

    public static boolean isWarnEnabled()
    {
        return LogHelper.isWarnEnabled(LOGGER);
    }

    public static boolean isInfoEnabled()
    {
        return LogHelper.isInfoEnabled(LOGGER);
    }

    public static boolean isDebugEnabled()
    {
        return LogHelper.isDebugEnabled(LOGGER);
    }

    /**
     * The argument order flips here: the level comes before the logger name in the LogHelper call.
     */
    public static boolean isEnabled(int level)
    {
        return LogHelper.isEnabled(level, LOGGER);
    }

    /**
     * Same as the five-argument form with no substitution parameters, so it takes the plain
     * getMessage branch.
     */
    public static void errorNote(Class className, String methodName, String errorgroup, String errorkey)
    {
    	errorNote(className, methodName, errorgroup, errorkey, null);
    }
    
    public static void errorNote(Class className, String methodName, String errorgroup, String errorkey, Object[] params)
    {
    	String msg;
    	// A null array picks getMessage() with no arguments, while any non-null array, even an
    	// empty one, goes to getMessage(params).
    	if (params == null)
    	{
        	msg = Resolver.getResolver().getTaggedMessage(errorgroup, errorkey).getMessage();
    	}
    	else
    	{
        	msg = Resolver.getResolver().getTaggedMessage(errorgroup, errorkey).getMessage(params);
    	}

        // Logs the resolved text, not the group and key, through the same errorNote path as a
        // plain message.
        LogHelper.errorNote(LOGGER, className, methodName, msg);
    }
}
