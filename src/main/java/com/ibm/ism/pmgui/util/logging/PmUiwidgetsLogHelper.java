/*
 * Static facade that forwards every logging call to com.ibm.ism.util.LogHelper under the single
 * logger name in LOGGER. Callers pass their own class and method name, which go to the shared
 * helper along with the message. The level-check methods answer for the same logger. The errorNote
 * overloads that take a group and key first turn them into message text through the Resolver and
 * then log it.
 */
package com.ibm.ism.pmgui.util.logging;

import psdi.util.Resolver;

public class PmUiwidgetsLogHelper 
{

	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	
	/**
	 * Every method in this class passes this name, so changing it moves all of this helper's
	 * output to a different logger.
	 */
	private static final String LOGGER = "maximo.application.ccmdb.pmpuiwidgets";

    /**
     * The entry, exit and note methods only differ in which LogHelper level method they call.
     */
    public static void debugEntry(Class className, String methodName, String msg)
    {
        com.ibm.ism.util.LogHelper.debugEntry(LOGGER, className, methodName, msg);
    }
    public static void debugExit(Class className, String methodName, String msg)
    {
        com.ibm.ism.util.LogHelper.debugExit(LOGGER, className, methodName, msg);
    }
    public static void debugNote(Class className, String methodName, String msg)
    {
        com.ibm.ism.util.LogHelper.debugNote(LOGGER, className, methodName, msg);
    }
    public static void infoNote(Class className, String methodName, String msg)
    {
        com.ibm.ism.util.LogHelper.infoNote(LOGGER, className, methodName, msg);
    }
    public static void warnNote(Class className, String methodName, String msg)
    {
        com.ibm.ism.util.LogHelper.warnNote(LOGGER, className, methodName, msg);
    }
    public static void errorNote(Class className, String methodName, String msg)
    {
        com.ibm.ism.util.LogHelper.errorNote(LOGGER, className, methodName, msg);
    }
    public static void fatalNote(Class className, String methodName, String msg)
    {
        com.ibm.ism.util.LogHelper.fatalNote(LOGGER, className, methodName, msg);
    }
    public static void logException(Class className, String methodName, Throwable thrown)
    {
        com.ibm.ism.util.LogHelper.logException(LOGGER, className, methodName, thrown);
    }
    
    /**
     * Each check returns whether the shared logger is enabled at that level, so a caller can test
     * before building costly message text.
     */
    public static boolean isFatalEnabled(){
    	return com.ibm.ism.util.LogHelper.isFatalEnabled(LOGGER);
    }
    public static boolean isErrorEnabled(){
    	return com.ibm.ism.util.LogHelper.isErrorEnabled(LOGGER);
    }
    public static boolean isWarnEnabled(){
    	return com.ibm.ism.util.LogHelper.isWarnEnabled(LOGGER);
    }
    public static boolean isInfoEnabled(){
    	return com.ibm.ism.util.LogHelper.isInfoEnabled(LOGGER);
    }
    
    public static boolean isDebugEnabled(){
    	return com.ibm.ism.util.LogHelper.isDebugEnabled(LOGGER);
    }
    
    public static boolean isEnabled(int level){
    	// Unlike the other calls, LogHelper takes the level first and the logger name second here.
    	return com.ibm.ism.util.LogHelper.isEnabled(level, LOGGER);
    }
    
	public static void errorNote(Class className, String methodName, String errorgroup, String errorkey)
	{
		// Passes null parameters, so the message is resolved without substitution.
		errorNote(className, methodName, errorgroup, errorkey, (Object[]) null);
	}

	public static void errorNote(Class className, String methodName, String errorgroup, String errorkey, Object[] params) 
	{
		String msg;
		// With null params the no-argument getMessage is used. With params, getMessage(params)
		// fills them into the message text.
		if (params == null) 
		{
			msg = Resolver.getResolver().getTaggedMessage(errorgroup, errorkey).getMessage();
		} 
		else 
		{
			msg = Resolver.getResolver().getTaggedMessage(errorgroup, errorkey).getMessage(params);
		}

		// Only the resolved text is logged, not the group or key.
		com.ibm.ism.util.LogHelper.errorNote(LOGGER, className, methodName, msg);
	}
	

}
