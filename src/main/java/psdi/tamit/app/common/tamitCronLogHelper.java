package psdi.tamit.app.common;

import psdi.util.Resolver;

public class tamitCronLogHelper
{

    /**
     * All cron task logging in this class goes to this child of the AssetManagement logger, so it
     * can be tuned apart from tamitLogHelper.
     */
    private static final String LOGGER = "maximo.application.AssetManagement.crontask";

    /**
     * This is a helper for the cron tasks There should be one per cron task but for now have one here
     * 
     * TWO BEST PRACTICES
     *   Log at level INFO the entry and exit of methods that ARE PUBLIC in the class
     *   Never lod DEBUG ENTRY and EXIT from those methos
     */
	public tamitCronLogHelper()
    {
        super();
    }

    /**
     * create call helper and Log debug entry for standard
     */
    public static void debugEntry(Class className, String methodName, String msg)
    {
        LogHelper.debugEntry(LOGGER, className, methodName, msg);
    }

    /**
     * create call helper and Log debug exit for standard
     */
    public static void debugExit(Class className, String methodName, String msg)
    {
        LogHelper.debugExit(LOGGER, className, methodName, msg);
    }

    /**
     * create call helper and Log debug note for standard
     */
    public static void debugNote(Class className, String methodName, String msg)
    {
        LogHelper.debugNote(LOGGER, className, methodName, msg);
    }

    /**
     * create call helper and Log info note for standard
     */
    public static void infoNote(Class className, String methodName, String msg)
    {
    	// This should be used ONLY on the entry and exit of public methods
        LogHelper.infoNote(LOGGER, className, methodName, msg);
    }

    /**
     * create call helper and Log warn note for standard
     */
    public static void warnNote(Class className, String methodName, String msg)
    {
        LogHelper.warnNote(LOGGER, className, methodName, msg);
    }


    /**
     * create call helper and Log error note for standard
     */
    public static void errorNote(Class className, String methodName, String msg)
    {
        LogHelper.errorNote(LOGGER, className, methodName, msg);
    }


    /**
     * create call helper and Log fatal note for standard
     */
    public static void fatalNote(Class className, String methodName, String msg)
    {
        LogHelper.fatalNote(LOGGER, className, methodName, msg);
    }

    /**
	 * Call to log exception
     */
    public static void logException(Class className, String methodName, java.lang.Throwable thrown)
    {
        LogHelper.logException(LOGGER, className, methodName, thrown);
    }


    /**
     * Determine if the logger is enabled for FATAL level logging
     */
    public static boolean isFatalEnabled()
    {
        return LogHelper.isFatalEnabled(LOGGER);
    }

    /**
     * Determine if the logger is enabled for ERROR level logging
     */
    public static boolean isErrorEnabled()
    {
        return LogHelper.isErrorEnabled(LOGGER);
    }


    /**
     * Determine if the logger is enabled for WARN level logging
     */
    public static boolean isWarnEnabled()
    {
        return LogHelper.isWarnEnabled(LOGGER);
    }


    /**
     * Determine if the logger is enabled for INFO level logging
     */
    public static boolean isInfoEnabled()
    {
        return LogHelper.isInfoEnabled(LOGGER);
    }


    /**
     * Determine if the logger is enabled for DEBUG level logging
     */
    public static boolean isDebugEnabled()
    {
        return LogHelper.isDebugEnabled(LOGGER);
    }


    /**
     * Determine if the logger is enabled for specified level logging
     */
    public static boolean isEnabled(int level)
    {
        return LogHelper.isEnabled(level, LOGGER);
    }

    /**
     * Log error using resolver
     */
	public static void errorNote(Class className, String methodName, String errorgroup, String errorkey)
	{
		// Null params selects the message form without substitution arguments.
		errorNote ( className, methodName, errorgroup, errorkey, null); 
	}

    

    /**
     * Log error using resolver
     */
	public static void errorNote(Class className, String methodName, String errorgroup, String errorkey, Object[] params)
	{
		String msg;
		// With null params the message is fetched unformatted, otherwise params are substituted
		// into it.
		if (params == null)
		{
			// The group and key must name an existing message for getTaggedMessage to yield text.
			msg = Resolver.getResolver().getTaggedMessage(errorgroup, errorkey).getMessage();
		}
		else
		{
			msg = Resolver.getResolver().getTaggedMessage(errorgroup, errorkey).getMessage(params);
		}
		LogHelper.errorNote(LOGGER, className, methodName,msg);
	}
}
