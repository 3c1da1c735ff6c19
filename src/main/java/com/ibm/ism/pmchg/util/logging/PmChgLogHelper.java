package com.ibm.ism.pmchg.util.logging;

import com.ibm.ism.util.LogHelper;

import psdi.util.Resolver;

/**
 * Maximo logging framework helper.
 * 
 * This class provides static logging methods for the PMCHG logger.
 */
public class PmChgLogHelper
{
    /**
     * The copyright to use in all classes.
     */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";


	/**
	 * The PMCHG logger; please set debugging level to debug, info, warn or error
	 * for this logger.
	 */
	private static final String LOGGER = "maximo.application.ccmdb.pmchg";

	
    
    /**
     * Log at trace level on entry to a method.
     * 
     * @param className
     *      The class.
     * @param methodName
     *      The method.
     * @param msg
     *      The message.
     */
    public static void debugEntry (final Class className, final String methodName, final String msg)
    {
        // Every wrapper passes the fixed logger name, so the levels set for that logger control
        // all PMCHG output.
        LogHelper.debugEntry (LOGGER, className, methodName, msg);
    } 
    
    
	
    /**
     * Log at trace level on exit from a method.
     * 
     * @param className
     *      The class.
     * @param methodName
     *      The method.
     * @param msg
     *      The message.
     */
    public static void debugExit  (final Class className, final String methodName, final String msg)
    {
        LogHelper.debugExit (LOGGER, className, methodName, msg);
    } 
    
   
    /**
     * Log at trace level logic branch.
     * 
     * @param className
     *      The class.
     * @param methodName
     *      The method.
     * @param msg
     *      The message.
     */
    public static void debugNote  (final Class className, final String methodName, final String msg)
    {
        LogHelper.debugNote (LOGGER, className, methodName, msg);
    }
    
    /**
     * Logs at info level to the PMCHG logger.
     */
    public static void infoNote (final Class className, final String methodName, final String msg)
    {
        LogHelper.infoNote (LOGGER, className, methodName, msg);
    }
    
    /**
     * Logs at warn level to the PMCHG logger.
     */
    public static void warnNote (final Class className, final String methodName, final String msg)
    {
        LogHelper.warnNote (LOGGER, className, methodName, msg);
    }
    
    /**
     * Logs a ready-made text at error level; the four- and five-argument overloads resolve a
     * message key instead.
     */
    public static void errorNote (final Class className, final String methodName, final String msg)
    {
        LogHelper.errorNote (LOGGER, className, methodName, msg);
    }
    
    /**
     * Logs at fatal level to the PMCHG logger.
     */
    public static void fatalNote (final Class className, final String methodName, final String msg)
    {
        LogHelper.fatalNote (LOGGER, className, methodName, msg);
    }
    
    /**
     * Dump an exception to the PMCHG log.
     * 
     * @param className
     *      The class.
     * @param methodName
     *      The method.
     * @param thrown
     *      The throwable.
     */
    public static void logException (final Class className, final String methodName, final Throwable thrown)
    {
        LogHelper.logException (LOGGER, className, methodName, thrown);
    }
    
    /**
     * Return true if fatal level is enabled.
     * 
     * @return boolean
     */
    public static boolean isFatalEnabled()
    {
        return LogHelper.isFatalEnabled (LOGGER);
    }
    
    /**
     * Return true if error level is enabled.
     * 
     * @return boolean
     */
    public static boolean isErrorEnabled()
    {
        return LogHelper.isErrorEnabled (LOGGER);
    }
    
    /**
     * Return true if warn level is enabled.
     * 
     * @return boolean
     */
    public static boolean isWarnEnabled()
    {
        return LogHelper.isWarnEnabled (LOGGER);
    }
    
    /**
     * Return true if info level is enabled.
     * 
     * @return boolean
     */
    public static boolean isInfoEnabled()
    {
        return LogHelper.isInfoEnabled (LOGGER);
    }
    
    /**
     * Return true if debug level is enabled.
     * 
     * @return boolean
     */
    public static boolean isDebugEnabled()
    {
        return LogHelper.isDebugEnabled(LOGGER);
    }
    
    /**
     * Return true if the specified debugging level is enabled.
     * @param level The logging level
     * @return boolean
     */
    public static boolean isEnabled (final int level)
    {
        // The level is passed through unchanged, so it must be one of the constants LogHelper
        // accepts.
        return LogHelper.isEnabled (level, LOGGER);
    }
    
    
    /**
     * Log at error level logic branch.
     * 
     * @param className
     *      The class.
     * @param methodName
     *      The method.
     * @param errorgroup
     *      The message group.
     * @param errorkey
     *      The message key.
     */
    public static void errorNote  (final Class className, final String methodName,
                                   final String errorgroup, final String errorkey)
    {
        errorNote (className, methodName, errorgroup, errorkey, null);
    }
    
    /**
     * Log at error level logic branch,
     * with string formatting.
     * 
     * @param className
     *      The class.
     * @param methodName
     *      The method.
     * @param errorgroup
     *      The message group.
     * @param errorkey
     *      The message key.
     * @param params
     *      The parameters.
     */
    public static void errorNote  (final Class className, final String methodName,
                                   final String errorgroup, final String errorkey, final Object[] params)
    {
        String msg;
        // A null params array selects the no-argument form of getMessage, and the message template
        // is left unformatted.
        if (params == null)
        {
            msg = Resolver.getResolver().getTaggedMessage(errorgroup,
                                            errorkey).getMessage();
        }
        else
        {
            msg = Resolver.getResolver().getTaggedMessage(errorgroup,
                                            errorkey).getMessage(params);
        }
        LogHelper.errorNote (LOGGER, className, methodName, msg);
    }
}
