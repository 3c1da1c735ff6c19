package com.ibm.ism.util;

import psdi.util.Resolver;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * This class allows for delayed and specific logs to be used from other classes
 * in the project.
 * 
 */
public class LogHelper {

	//---------------------------------------------------------------------------
	// Copyright
	//---------------------------------------------------------------------------
	public static final String IBM_COPYRIGHT = PMPCopyRight.COPYRIGHT;
	//---------------------------------------------------------------------------

	private static MXLogger commonLogger = null;

	// Name of the common logger used when no other log is given
	private static final String PMPCommonLogName = "maximo.application.ccmdb.pmcom";

	/**
	 * Each level tag carries a leading and trailing space so buildMsg can join it straight between
	 * the method name and the message, e.g. "MyClass" + " " + "run" + " ENTRY " + "x".
	 */
	private static final String ENTRY 		= " ENTRY ";
	private static final String EXIT 		= " EXIT ";
	private static final String NOTE 		= " NOTE ";
	private static final String INFO 		= " INFO ";
	private static final String WARN 		= " WARN ";
	private static final String ERROR 		= " ERROR ";
	private static final String FATAL 		= " FATAL ";
	private static final String EXCEPTION 	= " EXCEPTION ";
	private static final String SPACE_TEXT  = " "; 


	/**
	 * These values are the only ones isEnabled recognises; any other int makes it return false
	 * rather than throw.
	 */
	public static final int DEBUG_LEVEL = 0;
	public static final int INFO_LEVEL  = 1;
	public static final int WARN_LEVEL  = 2;
	public static final int ERROR_LEVEL = 3;
	public static final int FATAL_LEVEL = 4;

	/**
	 * Runs once when the class loads, so every overload that takes no logger depends on this
	 * single lookup.
	 */
	static
	{
		try
		{
			// If this lookup throws, commonLogger stays null for the life of the class and every
			// method that would use it falls back to System.err or reports the level as disabled.
			commonLogger = MXLoggerFactory.getLogger(PMPCommonLogName);

		}
		catch(Exception e)
		{
			// Logging is not available yet at this point, so the failure can only go to the error
			// stream.
			System.err.println("PMPCommon::LogHelper -- initialization error");
			e.printStackTrace(System.err);
		}
	}


	/**
	 * helper function for null plus whitespace
	 * @param msg - string to check for null
	 * @return true if the msg is null/"" or only spaces, false otherwise
	 */
	public static boolean isNull(String msg)
	{
		// Trimming means a string of only spaces counts as empty, so " " is treated the same as
		// null everywhere this check is used.
		if(msg == null || msg.trim().equals(""))
			return true;
		else
			return false;

	} // end isNull

	/**
	 * Allows the client to get a logger by passing in the name
	 * @param logname - String with the name of the logger
	 * @return null if the logger is not available
	 */
	private static MXLogger getLog(String logname)
	{
		// A blank name or the common name returns the shared logger without asking the factory
		// again, so the common logger is looked up only once.
		if(isNull(logname) || logname.equals(PMPCommonLogName))
			return commonLogger;

		MXLogger theLog = null;

		try
		{
			// A fresh factory lookup happens on every call with any other name; callers that log
			// often may prefer the overloads taking an MXLogger.
			theLog = MXLoggerFactory.getLogger(logname);
		}
		catch (Exception e)
		{
			// Write error message
			System.err.println("LogHelper::getLog " + logname + " failed - using commonLogger");
			// A failed lookup falls back to the common logger, so output still goes somewhere,
			// though under the common logger's name and level.
			theLog = commonLogger;
		}

		// Can still be null when the common logger itself failed to initialise; every caller
		// checks for that.
		return theLog;

	} // end method getLog


	/**
	 * Utility for creating a string from various containers
	 * @param className - name of the class of the caller
	 * @param method - String name of the method of the caller
	 * @param type - one of the constant texts such as ENTRY, EXCEPTION
	 * @param msg - String message to be placed at the end
	 * @return String formated from parameters
	 */
	private static String buildMsg(Class className, 
			String method, String type, String msg)
	{
		// A blank or all-space message is dropped, so the result ends with the tag, e.g. "class
		// Foo run EXIT ".
		if(isNull(msg))
			return className + SPACE_TEXT + method + type;
		else
			return className + SPACE_TEXT + method + type + msg;
	}

	/**
	 * Writes ERROR, EXCEPTION and FATAL messages to System.err so that
	 * they do not get lost when no logger is available.
	 * 
	 * @param className - Name of the class to write to the error stream
	 * @param methodName - Name of the Method to writ to the error stream
	 * @param type - one of the constants describing the type of message, 
	 *               EXCEPTION, NOTE, FATAL etc		 
	 * @param msg - the message in serious case write this message to
	 *              the System.err stream so that it does not get lost                  
	 * 
	 */
	private static void writeError(Class className, String methodName, String type, String msg)
	{

		// Compared against the shared constants, so only the ERROR, EXCEPTION and FATAL tags are
		// printed; ENTRY, EXIT, NOTE, INFO and WARN messages are dropped silently when there is no
		// logger.
		if(type.equals(ERROR) || type.equals(EXCEPTION) || type.equals(FATAL))
		{
			// The prefix lets these lines be told apart from normal logger output on the error
			// stream.
			System.err.println("LogHelperWriteError: " + buildMsg(className, methodName, type, msg));

		}

	} // end writeError	

	/**
	 * Utility for writing a message to the debug log
	 * @param className - name of the class of the caller
	 * @param method - String name of the method of the caller
	 * @param msg - String message to be placed at the end
	 */
	public static void debugEntry(String log, Class className, 
			String methodName, String msg)
	{

		// An unknown or failing name falls back to the common logger inside getLog, so null here
		// means the common logger is missing too.
		MXLogger myLogger = getLog(log);

		// Short circuit exit
		if((myLogger != null) &&
				(myLogger.isDebugEnabled() ))
		{
			// The message string is built only after the level check passes, so nothing is spent
			// building it when debug is off.
			myLogger.debug(buildMsg(className, methodName, ENTRY, msg));
			return;
		}
		else 
			if(myLogger == null)
				writeError(className, methodName, ENTRY, msg);


		// When the logger exists but debug is off, the message is dropped; the error stream is
		// used only when there is no logger at all.
		return;

	} // end method debugEntry


	/**
	 * Utility for writing a message to the debug log
	 * @param myLogger - MXLogger to log to
	 * @param className - name of the class of the caller
	 * @param method - String name of the method of the caller
	 * @param msg - String message to be placed at the end
	 */
	public static void debugEntry(MXLogger myLogger, Class className, 
			String methodName, String msg)
	{

		// Short circuit exit
		if((myLogger != null) &&
				(myLogger.isDebugEnabled() ))
		{
			// A null logger passed by the caller is not swapped for the common logger; it goes to
			// writeError, which drops ENTRY messages.
			myLogger.debug(buildMsg(className, methodName, ENTRY, msg));
			return;
		}
		else 
			if(myLogger == null)
				writeError(className, methodName, ENTRY, msg);


		return;

	} // end method debugEntry


	/**
	 * Utility for writing a message to the debug log
	 * @param className - name of the class of the caller
	 * @param method - String name of the method of the caller
	 * @param msg - String message to be placed at the end
	 */
	public static void debugEntry(Class className, String methodName, String msg)
	{
		// Short circuit exit
		if((commonLogger != null) &&
				(commonLogger.isDebugEnabled() ))
		{
			// Same pattern as the named-log overload, but uses the logger set in the static block
			// directly and makes no lookup.
			commonLogger.debug(buildMsg(className, methodName, ENTRY, msg));
			return;
		}
		else 
			if(commonLogger == null)
				writeError(className, methodName, ENTRY, msg);

		return;
	} // end method debugEntry

	/**
	 * Utility for writing a message to the debug log
	 * @param className - name of the class of the caller
	 * @param method - String name of the method of the caller
	 * @param msg - String message to be placed at the end
	 */
	public static void debugExit(String log, Class className, 
			String methodName, String msg)
	{
		// Looks up the named logger each time; the same null and fallback rules apply as in
		// debugEntry.
		MXLogger myLogger = getLog(log);

		// Short circuit exit
		if((myLogger != null) &&
				(myLogger.isDebugEnabled() ))
		{
			myLogger.debug(buildMsg(className, methodName, EXIT, msg));
			return;
		}
		else 
			if(myLogger == null)
				writeError(className, methodName, EXIT, msg);

		return;

	} // end method debugExit

	/**
	 * Utility for writing a message to the debug log
	 * @param className - name of the class of the caller
	 * @param method - String name of the method of the caller
	 * @param msg - String message to be placed at the end
	 */
	public static void debugExit(MXLogger myLog, 
			Class className, String methodName, String msg)
	{

		// Short circuit exit
		if((myLog != null) &&
				(myLog.isDebugEnabled() ))
		{
			// EXIT pairs with ENTRY so a method's start and end can be matched in the debug log.
			myLog.debug(buildMsg(className, methodName, EXIT, msg));
			return;
		}
		else 
			if(myLog == null)
				writeError(className, methodName, EXIT, msg);


		return;

	} // end method debugExit

	/**
	 * Utility for writing a message to the debug log
	 * @param className - name of the class of the caller
	 * @param method - String name of the method of the caller
	 * @param msg - String message to be placed at the end
	 */
	public static void debugExit(Class className, String methodName, String msg)
	{
		// Short circuit exit
		if((commonLogger != null) &&
				(commonLogger.isDebugEnabled() ))
		{
			commonLogger.debug(buildMsg(className, methodName, EXIT, msg));
			return;
		}
		else 
			if(commonLogger == null)
				writeError(className, methodName, EXIT, msg);

		return;
	} // end method debugExit


	/**
	 * Utility for writing a message to the debug log
	 * @param className - name of the class of the caller
	 * @param method - String name of the method of the caller
	 * @param msg - String message to be placed at the end
	 */
	public static void debugNote(String log, Class className, 
			String methodName, String msg)
	{
		// NOTE marks debug lines in the middle of a method, as distinct from ENTRY and EXIT.
		MXLogger myLogger = getLog(log);

		// Short circuit exit
		if((myLogger != null) &&
				myLogger.isDebugEnabled() )
		{
			myLogger.debug(buildMsg(className, methodName, NOTE, msg));
			return;
		}
		else 
			if(myLogger == null)
				writeError(className, methodName, NOTE, msg);


		return;

	} // end method debugNote

	/**
	 * Utility for writing a message to the debug log
	 * @param className - name of the class of the caller
	 * @param method - String name of the method of the caller
	 * @param msg - String message to be placed at the end
	 */
	public static void debugNote(MXLogger myLogger, 
			Class className, String methodName, String msg)
	{
		// Short circuit exit
		if((myLogger != null) 
				&& myLogger.isDebugEnabled() )
		{
			myLogger.debug(buildMsg(className, methodName, NOTE, msg));
			return;
		}
		else 
			if(myLogger == null)
				writeError(className, methodName, NOTE, msg);


		return;

	} // end method debugNote

	/**
	 * Utility for writing a message to the debug log
	 * @param className - name of the class of the caller
	 * @param method - String name of the method of the caller
	 * @param msg - String message to be placed at the end
	 */
	public static void debugNote(Class className, String methodName, String msg)
	{
		// Short circuit exit
		if((commonLogger != null) &&
				commonLogger.isDebugEnabled() )
		{
			commonLogger.debug(buildMsg(className, methodName, NOTE, msg));
			return;
		}
		else 
			if(commonLogger == null)
				writeError(className, methodName, NOTE, msg);


		return;

	} // end method debugNote

	/**
	 * Utility for writing a message to the info log
	 * @param className - name of the class of the caller
	 * @param methodName - String name of the method of the caller
	 * @param msg - String message to be placed at the end
	 */
	public static void infoNote(String log, 
			Class className, String methodName, String msg)
	{

		// Info messages follow the same rule: written only when info is enabled, otherwise dropped
		// unless there is no logger.
		MXLogger myLogger = getLog(log);

		// Short circuit exit
		if((myLogger != null) &&
				myLogger.isInfoEnabled())
		{
			myLogger.info(buildMsg(className, methodName, INFO, msg));
			return;
		}
		else
			if(myLogger == null)
				writeError(className, methodName, INFO, msg);


	} // end infoNote

	/**
	 * Utility for writing a message to the info log
	 * @param className - name of the class of the caller
	 * @param methodName - String name of the method of the caller
	 * @param msg - String message to be placed at the end
	 */
	public static void infoNote(String log, 
			Class className, String methodName, 
			String group, String key)
	{
		// The cast picks the Object[] overload and passes no parameters, so resolveMessage uses
		// the form of the message that takes no arguments.
		infoNote(log, className, methodName, group, key, (Object []) null);

	} // end infoNote

	/**
	 * Utility for writing a message to the info log
	 * @param className - name of the class of the caller
	 * @param methodName - String name of the method of the caller
	 * @param msg - String message to be placed at the end
	 */
	public static void infoNote(String log, Class className, 
			String methodName, String group, String key, Object [] params)
	{
		MXLogger myLogger = getLog(log);

		// Short circuit exit
		if((myLogger != null) && 
				myLogger.isInfoEnabled())
		{
			// resolveMessage runs only after the level check, so the message lookup is skipped
			// while info is off.
			myLogger.info(buildMsg(className, methodName, INFO, 
					resolveMessage(group, key, params)));
			return;
		}
		else
			if(myLogger == null)
				writeError(className, methodName, 
						INFO, resolveMessage(group, key, params));


	} // end infoNote

	/**
	 * Utility for writing a message to the info log
	 * @param className - name of the class of the caller
	 * @param methodName - String name of the method of the caller
	 * @param msg - String message to be placed at the end
	 */
	public static void infoNote(MXLogger log, 
			Class className, String methodName, 
			String group, String key)
	{
		// Same as the named-log form, but with a logger the caller already holds, so no lookup by
		// name is made.
		infoNote(log, className, methodName, group, key, (Object []) null);

	} // end infoNote

	/**
	 * Utility for writing a message to the info log 
	 * @param className - name of the class of the caller
	 * @param methodName - String name of the method of the caller
	 * @param msg - String message to be placed at the end
	 */
	public static void infoNote(MXLogger log,  
			Class className, String methodName, String group, 
			String key, Object [] params)
	{		

		// Short circuit exit
		if((log != null) && 
				log.isInfoEnabled())
		{
			// A group or key that is blank makes resolveMessage log an exception through the
			// common logger before this info line is written.
			log.info(buildMsg(className, methodName, INFO, 
					resolveMessage(group, key, params)));
			return;
		}
		else
			if(log == null)
				writeError(className, methodName, 
						INFO, resolveMessage(group, key, params));


	} // end infoNote

	/**
	 * Utility for writing a message to the info log
	 * @param className - name of the class of the caller
	 * @param methodName - String name of the method of the caller
	 * @param msg - String message to be placed at the end
	 */
	public static void infoNote(Class className, 
			String methodName, String group, String key)
	{
		// Uses the common logger through the Object[] overload with no parameters.
		infoNote(className, methodName, group, key, (Object []) null);

	} // end infoNote

	/**
	 * Utility for writing a message to the info log
	 * @param className - name of the class of the caller
	 * @param methodName - String name of the method of the caller
	 * @param msg - String message to be placed at the end
	 */
	public static void infoNote(Class className, 
			String methodName, String group, String key, Object [] params)
	{
		// Short circuit exit
		if((commonLogger != null) && 
				commonLogger.isInfoEnabled())
		{
			// resolveMessage is called only when this level is enabled, or when there is no logger
			// at all.
			commonLogger.info(buildMsg(className, methodName, INFO, 
					resolveMessage(group, key, params)));
			return;
		}
		else 
			if(commonLogger == null)
				writeError(className, methodName, INFO, 
						resolveMessage(group, key, params));

	} // end infoNote

	/**
	 * Utility for writing a message to the info log
	 * @param className - name of the class of the caller
	 * @param methodName - String name of the method of the caller
	 * @param msg - String message to be placed at the end
	 */
	public static void infoNote(MXLogger myLogger, 
			Class className, String methodName, String msg)
	{
		// Short circuit exit
		if((myLogger != null) && 
				(myLogger.isInfoEnabled()))
		{
			myLogger.info(buildMsg(className, methodName, INFO, msg));
			return;
		}
		else 
			if(myLogger == null)
				writeError(className, methodName, INFO, msg);


	} // end infoNote


	/**
	 * Utility for writing a message to the info log
	 * @param className - name of the class of the caller
	 * @param methodName - String name of the method of the caller
	 * @param msg - String message to be placed at the end
	 */
	public static void infoNote(Class className, String methodName, String msg)
	{
		// Short circuit exit
		if((commonLogger != null) &&
				(commonLogger.isInfoEnabled()))
		{
			commonLogger.info(buildMsg(className, methodName, INFO, msg));
			return;
		}
		else 
			if(commonLogger == null)
				writeError(className, methodName, INFO, msg);


	} // end infoNote

	/**
	 * Utility for writing a message to the warn log
	 * @param className - name of the class of the caller
	 * @param methodName - String name of the method of the caller
	 * @param msg - String message to be placed at the end
	 */
	public static void warnNote(String log, Class className, String methodName, String msg)
	{
		// Warn messages without a logger are also dropped by writeError, since only the ERROR,
		// EXCEPTION and FATAL tags reach System.err.
		MXLogger myLogger = getLog(log);

		// Short circuit exit
		if((myLogger != null) &&
				myLogger.isWarnEnabled())
		{
			myLogger.warn(buildMsg(className, methodName, WARN, msg));
			return;
		}
		else 
			if(myLogger == null)
				writeError(className, methodName, WARN, msg);

	} // end warnNote


	/**
	 * Utility for writing a message to the warn log
	 * @param className - name of the class of the caller
	 * @param methodName - String name of the method of the caller
	 * @param msg - String message to be placed at the end
	 */
	public static void warnNote(MXLogger myLogger, 
			Class className, String methodName, String msg)
	{
		// Short circuit exit
		if((myLogger != null) &&
				myLogger.isWarnEnabled())
		{
			myLogger.warn(buildMsg(className, methodName, WARN, msg));
			return;
		}
		else 
			if(myLogger == null)
				writeError(className, methodName, WARN, msg);


	} // end warnNote

	/**
	 * Utility for writing a message to the warn log
	 * @param className - name of the class of the caller
	 * @param methodName - String name of the method of the caller
	 * @param msg - String message to be placed at the end
	 */
	public static void warnNote(Class className, String methodName, String msg)
	{
		// Short circuit exit
		if((commonLogger != null) &&
				commonLogger.isWarnEnabled())
		{
			commonLogger.warn(buildMsg(className, methodName, WARN, msg));
			return;
		}
		else 
			if(commonLogger == null)
				writeError(className, methodName, WARN, msg);


	} // end warnNote


	/**
	 * Utility for writing a message to the warn log
	 * @param className - name of the class of the caller
	 * @param methodName - String name of the method of the caller
	 * @param msg - String message to be placed at the end
	 */
	public static void warnNote(String log, 
			Class className, String methodName, 
			String group, String key)
	{
		// The cast passes no parameters on to resolveMessage.
		warnNote(log, className, methodName, group, key, (Object []) null);

	} // end warnNote


	/**
	 * Utility for writing a message to the warn log
	 * @param className - name of the class of the caller
	 * @param methodName - String name of the method of the caller
	 * @param msg - String message to be placed at the end
	 */
	public static void warnNote(String log, Class className, 
			String methodName, String group, 
			String key, Object [] params)
	{
		MXLogger myLogger = getLog(log);

		// Short circuit exit
		if((myLogger != null) &&
				myLogger.isWarnEnabled())
		{			
			// The text comes from the message resolver by group and key; the level check comes
			// first so no lookup is made when warn is off.
			myLogger.warn(buildMsg(className, methodName, WARN, 
					resolveMessage(group, key, params)));
			return;
		}
		else 
			if(myLogger == null)
				writeError(className, methodName, WARN, resolveMessage(group, key, params));


	} // end warnNote


	/**
	 * Utility for writing a message to the warn log
	 * @param className - name of the class of the caller
	 * @param methodName - String name of the method of the caller
	 * @param msg - String message to be placed at the end
	 */
	public static void warnNote(MXLogger log, 
			Class className, String methodName, 
			String group, String key)
	{
		warnNote(log, className, methodName, group, key, (Object []) null);

	} // end warnNote

	/**
	 * Utility for writing a message to the warn log 
	 * @param className - name of the class of the caller
	 * @param methodName - String name of the method of the caller
	 * @param msg - String message to be placed at the end
	 */
	public static void warnNote(MXLogger log, 
			Class className, String methodName, 
			String group, String key, Object [] params)
	{		

		// Short circuit exit
		if((log != null) &&
				log.isWarnEnabled())
		{
			log.warn(buildMsg(className, methodName, WARN, 
					resolveMessage(group, key, params)));
			return;
		}
		else 
			if(log == null)
				writeError(className, methodName, WARN, 
						resolveMessage(group, key, params));


	} // end warnNote


	/**
	 * Utility for writing a message to the warn log
	 * @param className - name of the class of the caller
	 * @param methodName - String name of the method of the caller
	 * @param msg - String message to be placed at the end
	 */
	public static void warnNote(Class className, 
			String methodName, String group, String key)
	{
		// Uses the common logger and passes no parameters.
		warnNote(className, methodName, group, key, (Object []) null);

	} // end warnNote

	/**
	 * Utility for writing a message to the warn log
	 * @param className - name of the class of the caller
	 * @param methodName - String name of the method of the caller
	 * @param msg - String message to be placed at the end
	 */
	public static void warnNote(Class className, String methodName, String group, 
			String key, Object [] params)
	{
		// Short circuit exit
		if((commonLogger != null) && 
				commonLogger.isWarnEnabled())
		{
			commonLogger.warn(buildMsg(className, methodName, WARN, 
					resolveMessage(group, key, params)));
			return;
		}
		else 
			if(commonLogger == null)
				writeError(className, methodName, WARN, 
						resolveMessage(group, key, params));


	} // end warnNote

	/**
	 * Utility for writing a message to the error log
	 * @param className - name of the class of the caller
	 * @param methodName - String name of the method of the caller
	 * @param msg - String message to be placed at the end
	 */
	public static void errorNote(String log, 
			Class className, String methodName, String msg)
	{
		// Error messages are the first level that still reaches System.err when there is no
		// logger.
		MXLogger myLogger = getLog(log);

		// Short circuit exit
		if((myLogger != null) &&
				myLogger.isErrorEnabled())
		{
			myLogger.error(buildMsg(className, methodName, ERROR, msg));
			return;
		}
		else 
			if(myLogger == null)
				writeError(className, methodName, ERROR, msg);


	} // end errorNote


	/**
	 * Utility for writing a message to the error log
	 * @param className - name of the class of the caller
	 * @param methodName - String name of the method of the caller
	 * @param msg - String message to be placed at the end
	 */
	public static void errorNote(MXLogger myLogger, Class className, String methodName, String msg)
	{
		// Short circuit exit
		if((myLogger != null) &&
				myLogger.isErrorEnabled())
		{
			myLogger.error(buildMsg(className, methodName, ERROR, msg));
			return;
		}
		else 
			if(myLogger == null)
				writeError(className, methodName, ERROR, msg);


	} // end errorNote

	/**
	 * Utility for writing a message to the error log
	 * @param className - name of the class of the caller
	 * @param methodName - String name of the method of the caller
	 * @param msg - String message to be placed at the end
	 */
	public static void errorNote(Class className, String methodName, String msg)
	{
		// Short circuit exit
		if((commonLogger != null) &&
				commonLogger.isErrorEnabled())
		{
			commonLogger.error(buildMsg(className, methodName, ERROR, msg));
			return;
		}
		else 
			if(commonLogger == null)
				writeError(className, methodName, ERROR, msg);

	} // end errorNote

	/**
	 * Utility for writing a message to the error log
	 * @param className - name of the class of the caller
	 * @param methodName - String name of the method of the caller
	 * @param msg - String message to be placed at the end
	 */
	public static void errorNote(String log, 
			Class className, String methodName, 
			String group, String key)
	{
		// The cast selects the Object[] overload and passes no parameters.
		errorNote(log, className, methodName, 
				group, key, (Object []) null);

	} // end errorNote

	/**
	 * Utility for writing a message to the error log
	 * @param className - name of the class of the caller
	 * @param methodName - String name of the method of the caller
	 * @param msg - String message to be placed at the end
	 */
	public static void errorNote(String log, 
			Class className, String methodName, 
			String group, String key, Object [] params)
	{
		MXLogger myLogger = getLog(log);


		// Short circuit exit
		if((myLogger != null) &&
				myLogger.isErrorEnabled())
		{			
			// The resolved text is placed after the tag, e.g. "class Foo save ERROR " followed by
			// the message.
			myLogger.error(buildMsg(className, methodName, ERROR, 
					resolveMessage(group, key, params)));
			return;
		}
		else 
			if(myLogger == null)
				writeError(className, methodName, ERROR, 
						resolveMessage(group, key, params));


	} // end errorNote

	/**
	 * Utility for writing a message to the error log
	 * @param className - name of the class of the caller
	 * @param methodName - String name of the method of the caller
	 * @param msg - String message to be placed at the end
	 */
	public static void errorNote(MXLogger log, 
			Class className, String methodName, 
			String group, String key)
	{
		// Uses the caller's logger and passes no parameters.
		errorNote(log, className, methodName, group, key, (Object []) null);

	} // end errorNote
	/**
	 * Utility for writing a message to the error log
	 * @param className - name of the class of the caller
	 * @param methodName - String name of the method of the caller
	 * @param msg - String message to be placed at the end
	 */
	public static void errorNote(MXLogger log, Class className, 
			String methodName, String group, String key,
			Object [] params)
	{		

		// Short circuit exit
		if((log != null) &&
				log.isErrorEnabled())		
		{
			log.error(buildMsg(className, methodName, ERROR, 
					resolveMessage(group, key, params)));
			return;
		}
		else 
			if(log == null)
				writeError(className, methodName, ERROR, 
						resolveMessage(group, key, params));


	} // end errorNote

	/**
	 * Utility for writing a message to the error log
	 * @param className - name of the class of the caller
	 * @param methodName - String name of the method of the caller
	 * @param msg - String message to be placed at the end
	 */
	public static void errorNote(Class className, 
			String methodName, String group, String key)
	{
		// Uses the common logger and passes no parameters.
		errorNote(className, methodName, group, key, (Object []) null);

	} // end errorNote

	/**
	 * Utility for writing a message to the error log
	 * @param className - name of the class of the caller
	 * @param methodName - String name of the method of the caller
	 * @param msg - String message to be placed at the end
	 */
	public static void errorNote(Class className, String methodName, 
			String group, String key, Object [] params)
	{			

		// Short circuit exit
		if((commonLogger != null) &&
				commonLogger.isErrorEnabled())
		{
			commonLogger.error(buildMsg(className, methodName, ERROR, 
					resolveMessage(group, key, params)));
			return;
		}
		else 
			if(commonLogger == null)
				writeError(className, methodName, ERROR, 
						resolveMessage(group, key, params));


	} // end errorNote

	/**
	 * Utility for writing a message to the fatal log
	 * @param className - name of the class of the caller
	 * @param methodName - String name of the method of the caller
	 * @param msg - String message to be placed at the end
	 */
	public static void fatalNote(String log, 
			Class className, String methodName, String msg)
	{
		// Fatal messages, like error messages, fall back to System.err when no logger can be
		// found.
		MXLogger myLogger = getLog(log);

		// Short circuit exit
		if((myLogger != null) && 
				myLogger.isFatalEnabled())
		{
			myLogger.fatal(buildMsg(className, methodName, FATAL, msg));
			return;
		}
		else 
			if(myLogger == null)
				writeError(className, methodName, FATAL, msg);


	} // end fatalNote


	/**
	 * Utility for writing a message to the fatal log
	 * @param className - name of the class of the caller
	 * @param methodName - String name of the method of the caller
	 * @param msg - String message to be placed at the end
	 */
	public static void fatalNote(MXLogger myLogger, 
			Class className, String methodName, String msg)
	{
		// Short circuit exit
		if((myLogger != null) &&
				myLogger.isFatalEnabled())
		{
			myLogger.fatal(buildMsg(className, methodName, FATAL, msg));
			return;
		}
		else 
			if(myLogger == null)
				writeError(className, methodName, FATAL, msg);


	} // end fatalNote

	/**
	 * Utility for writing a message to the fatal log
	 * @param className - name of the class of the caller
	 * @param methodName - String name of the method of the caller
	 * @param msg - String message to be placed at the end
	 */
	public static void fatalNote(String log, Class className, 
			String methodName, String group, 
			String key)
	{
		// The cast passes no parameters on to resolveMessage.
		fatalNote(log, className, methodName, group, key, (Object []) null);

	} // end fatalNote

	/**
	 * Utility for writing a message to the fatal log
	 * @param className - name of the class of the caller
	 * @param methodName - String name of the method of the caller
	 * @param msg - String message to be placed at the end
	 */
	public static void fatalNote(String log, Class className, 
			String methodName, String group, 
			String key, Object [] params)
	{
		MXLogger myLogger = getLog(log);


		// Short circuit exit
		if((myLogger != null) && 
				myLogger.isFatalEnabled())
		{
			myLogger.fatal(buildMsg(className, methodName, FATAL, 
					resolveMessage(group, key, params)));
			return;
		}
		else 
			if(myLogger == null)
				writeError(className, methodName, FATAL, 
						resolveMessage(group, key, params));


	} // end fatalNote

	/**
	 * Utility for writing a message to the fatal log
	 * @param className - name of the class of the caller
	 * @param methodName - String name of the method of the caller
	 * @param msg - String message to be placed at the end
	 */
	public static void fatalNote(MXLogger log, Class className, 
			String methodName, String group, 
			String key)
	{
		// Uses the caller's logger and passes no parameters.
		fatalNote(log, className, methodName, group, key, (Object []) null);

	} // end fatalNote

	/**
	 * Utility for writing a message to the fatal log
	 * @param className - name of the class of the caller
	 * @param methodName - String name of the method of the caller
	 * @param msg - String message to be placed at the end
	 */
	public static void fatalNote(MXLogger log, Class className, 
			String methodName, String group, String key, Object [] params)
	{		

		// Short circuit exit
		if((log != null) &&
				log.isFatalEnabled())
		{
			log.fatal(buildMsg(className, methodName, FATAL, 
					resolveMessage(group, key, params)));
			return;
		}
		else
			if(log == null)
				writeError(className, methodName, FATAL, 
						resolveMessage(group, key, params));


	} // end fatalNote

	/**
	 * Utility for writing a message to the fatal log
	 * @param className - name of the class of the caller
	 * @param methodName - String name of the method of the caller
	 * @param msg - String message to be placed at the end
	 */
	public static void fatalNote(Class className, String methodName, 
			String group, String key)
	{
		// Uses the common logger and passes no parameters.
		fatalNote(className, methodName, group, key, (Object []) null);

	} // end fatalNote

	/**
	 * Utility for writing a message to the fatal log
	 * @param className - name of the class of the caller
	 * @param methodName - String name of the method of the caller
	 * @param msg - String message to be placed at the end
	 */
	public static void fatalNote(Class className, String methodName, 
			String group, String key, Object [] params)
	{			

		// Short circuit exit
		if((commonLogger != null) &&
				commonLogger.isFatalEnabled())
		{
			commonLogger.fatal(buildMsg(className, methodName, FATAL, 
					resolveMessage(group, key, params)));
			return;
		}
		else 
			if(commonLogger == null)				
				writeError(className, methodName, FATAL, 
						resolveMessage(group, key, params));

	} // end fatalNote

	/**
	 * Utility for writing a message to the fatal log
	 * @param className - name of the class of the caller
	 * @param methodName - String name of the method of the caller
	 * @param msg - String message to be placed at the end
	 */
	public static void fatalNote(Class className, String methodName, String msg)
	{
		// Short circuit exit
		if((commonLogger != null) &&
				commonLogger.isFatalEnabled())
		{
			commonLogger.fatal(buildMsg(className, methodName, FATAL, msg));
			return;
		}
		else 
			if(commonLogger == null)
				writeError(className, methodName, FATAL, msg);

	} // end fatalNote

	/**
	 * Utility for writing a message to the errorNote logger
	 * @param className - name of the class of the caller
	 * @param methodName - String name of the method of the caller
	 * @param thrown - the exception that was thrown
	 */
	public static void logException(String log, 
			Class className, String methodName, Throwable thrown)
	{
		// thrown must not be null, since toString is called on it on both the logging path and the
		// fallback path.
		MXLogger myLogger = getLog(log);

		// Short circuit exit
		if((myLogger != null)  &&
				myLogger.isErrorEnabled())
		{
			// Only the exception's toString text is logged, which is its class and message; the
			// stack trace is not written.
			myLogger.error(buildMsg(className, methodName, EXCEPTION, thrown.toString()));
			return;
		}
		else
			if(myLogger == null)
				writeError(className, methodName, EXCEPTION, thrown.toString());


	} // end logException


	/**
	 * Utility for writing a message to the errorNote logger
	 * of the exception's string value
	 * @param className - name of the class of the caller
	 * @param methodName - String name of the method of the caller
	 * @param thrown - the exception that was thrown
	 */
	public static void logException(MXLogger myLogger, 
			Class className, String methodName, Throwable thrown)
	{
		// Short circuit exit
		if((myLogger != null) && 
				myLogger.isErrorEnabled())
		{
			// Unlike the other overloads there is no early return, but the outcome is the same
			// because the else branch is skipped.
			myLogger.error(buildMsg(className, methodName, EXCEPTION, 
					thrown.toString()));	
		} // end if
		else if (myLogger == null)
			writeError(className, methodName, EXCEPTION, thrown.toString());

	} // end logException

	/**
	 * Utility for writing a message to the errorNote logger
	 * of the exception's string value
	 * @param className - name of the class of the caller
	 * @param methodName - String name of the method of the caller
	 * @param thrown - the exception that was thrown
	 */
	public static void logException(Class className, 
			String methodName, Throwable thrown)
	{
		// Short circuit exit
		if((commonLogger != null) && 
				commonLogger.isErrorEnabled())
		{
			commonLogger.error(buildMsg(className, methodName, EXCEPTION, 
					thrown.toString()));	
		} // end if

		else if (commonLogger == null)
			writeError(className, methodName, EXCEPTION, thrown.toString());

	} // end logException

	/**
	 * This method allows the client to test for fatal level before
	 * doing expensive logging operations
	 * @return whether fatal logging is enabled at this time
	 */
	public static boolean isFatalEnabled()
	{
		// A missing common logger reports every level as disabled instead of throwing.
		if(commonLogger == null)
			return false;
		else
			return commonLogger.isFatalEnabled();

	} // end isFatalEnabled

	/**
	 * This method allows the client to test for fatal level before
	 * doing expensive logging operations
	 * @return whether fatal logging is enabled at this time
	 */
	public static boolean isFatalEnabled(MXLogger logger)
	{
		if(logger == null)
			return false;
		else
			return logger.isFatalEnabled();

	} // end isFatalEnabled

	/**
	 * This method allows the client to test for fatal level before
	 * doing expensive logging operations
	 * @return whether fatal logging is enabled at this time
	 */
	public static boolean isFatalEnabled(String log)
	{
		// A named lookup is made even for a simple level check, so a caller checking often may
		// prefer to keep the logger.
		MXLogger theLogger = getLog(log);

		if(theLogger == null)
			return false;
		else
			return theLogger.isFatalEnabled();

	} // end isFatalEnabled

	/**
	 * This method allows the client to test for error level before
	 * doing expensive logging operations
	 * @return whether error logging is enabled at this time
	 */
	public static boolean isErrorEnabled()
	{
		if(commonLogger == null)
			return false;
		else
			return commonLogger.isErrorEnabled();

	} // end isErrorEnabled

	/**
	 * This method allows the client to test for error level before
	 * doing expensive logging operations
	 * @param logger - MXLogger to log to
	 * @return whether error logging is enabled at this time
	 */
	public static boolean isErrorEnabled(MXLogger logger)
	{
		if(logger == null)
			return false;
		else
			return logger.isErrorEnabled();

	} // end isErrorEnabled

	/**
	 * This method allows the client to test for error level before
	 * doing expensive logging operations
	 * @param log - String name of the log to get
	 * @return whether error logging is enabled at this time
	 */
	public static boolean isErrorEnabled(String log)
	{
		MXLogger theLogger = getLog(log);

		if(theLogger == null)
			return false;
		else
			return theLogger.isErrorEnabled();

	} // end isErrorEnabled

	/**
	 * This method allows the client to test for warn level before
	 * doing expensive logging operations
	 * @return whether warn logging is enabled at this time
	 */
	public static boolean isWarnEnabled()
	{
		if(commonLogger == null)
			return false;
		else
			return commonLogger.isWarnEnabled();

	} // end isWarnEnabled

	/**
	 * This method allows the client to test for warn level before
	 * doing expensive logging operations
	 * @return whether warn logging is enabled at this time
	 */
	public static boolean isWarnEnabled(MXLogger logger)
	{
		if(logger == null)
			return false;
		else
			return logger.isWarnEnabled();

	} // end isWarnEnabled

	/**
	 * This method allows the client to test for warn level before
	 * doing expensive logging operations
	 * @param log - String name of the log to get
	 * @return whether warn logging is enabled at this time
	 */
	public static boolean isWarnEnabled(String log)
	{
		MXLogger theLogger = getLog(log);

		if(theLogger == null)
			return false;
		else
			return theLogger.isWarnEnabled();

	} // end isWarnEnabled

	/**
	 * This method allows the client to test for info level before
	 * doing expensive logging operations
	 * @return whether info logging is enabled at this time
	 */
	public static boolean isInfoEnabled()
	{
		if(commonLogger == null)
			return false;
		else
			return commonLogger.isInfoEnabled();

	} // end isInfoEnabled

	/**
	 * This method allows the client to test for info level before
	 * doing expensive logging operations
	 * @return whether info logging is enabled at this time
	 */
	public static boolean isInfoEnabled(MXLogger logger)
	{
		if(logger == null)
			return false;
		else
			return logger.isInfoEnabled();

	} // end isInfoEnabled

	/**
	 * This method allows the client to test for info level before
	 * doing expensive logging operations
	 * @param log - String name of the log to get
	 * @return whether info logging is enabled at this time
	 */
	public static boolean isInfoEnabled(String log)
	{
		MXLogger theLogger = getLog(log);

		if(theLogger == null)
			return false;
		else
			return theLogger.isInfoEnabled();

	} // end isInfoEnabled

	/**
	 * This method allows the client to test for debug level before
	 * doing expensive logging operations
	 * @return whether debug logging is enabled at this time
	 */
	public static boolean isDebugEnabled()
	{
		// Same null rule as the other checks, written as an early return.
		if(commonLogger == null)
		{
			return false;
		}
		return commonLogger.isDebugEnabled();

	} // end isDebugEnabled


	/**
	 * This method allows the client to test for debug level before
	 * doing expensive logging operations
	 * @return whether debug logging is enabled at this time
	 */
	public static boolean isDebugEnabled(MXLogger logger)
	{
		if(logger == null)
			return false;
		else
			return logger.isDebugEnabled();

	} // end isDebugEnabled


	/**
	 * This method allows the client to test for debug level before
	 * doing expensive logging operations
	 * @param log - String name of the log to get
	 * @return whether debug logging is enabled at this time
	 */
	public static boolean isDebugEnabled(String log)
	{
		MXLogger theLogger = getLog(log);

		if(theLogger == null)
			return false;
		else
			return theLogger.isDebugEnabled();

	} // end isDebugEnabled


	/**
	 * Utility to get a go command for debugging
	 * @param level - predetermined level
	 * @return whether this level is generating a logging mesage
	 */
	public static boolean isEnabled(int level)
	{

		// Maps the int levels onto the common logger's checks; the numbers 0 to 4 run from least
		// to most severe.
		switch (level)
		{
		case DEBUG_LEVEL: return isDebugEnabled();
		case INFO_LEVEL: return isInfoEnabled();
		case WARN_LEVEL: return isWarnEnabled();
		case ERROR_LEVEL: return isErrorEnabled();
		case FATAL_LEVEL: return isFatalEnabled();
		default:
			return false;
		}

	} // end method isEnabled


	/**
	 * Utility to get a go command for debugging
	 * @param level - predetermined level
	 * @return whether this level is generating a logging
	 * mesage
	 */
	public static boolean isEnabled(int level, MXLogger log)
	{

		// A null logger gives false at every level through the single-level checks.
		switch (level)
		{
		case DEBUG_LEVEL: return isDebugEnabled(log);
		case INFO_LEVEL: return isInfoEnabled(log);
		case WARN_LEVEL: return isWarnEnabled(log);
		case ERROR_LEVEL: return isErrorEnabled(log);
		case FATAL_LEVEL: return isFatalEnabled(log);
		default:
			return false;
		}

	} // end method isEnabled


	/**
	 * Utility to get a go command for debugging
	 * @param level - predetermined level
	 * @return whether this level is generating a logging
	 * mesage
	 */
	public static boolean isEnabled(int level, String log)
	{

		// The name goes through getLog, so a blank name checks the common logger.
		switch (level)
		{
		case DEBUG_LEVEL: return isDebugEnabled(log);
		case INFO_LEVEL: return isInfoEnabled(log);
		case WARN_LEVEL: return isWarnEnabled(log);
		case ERROR_LEVEL: return isErrorEnabled(log);
		case FATAL_LEVEL: return isFatalEnabled(log);
		default:
			return false;
		}

	} // end method isEnabled



	/**
	 * Retrieve a message from Maximo
	 * @param group the group of the message
	 * @param key the key of the message
	 * @return the message translated according to users preferred locale
	 */
	public static String resolveMessage(String group, String key)
	{
		return resolveMessage(group,key,(Object [])null);
	}


	/**
	 * Retrieve a message from Maximo
	 * @param group the group of the message
	 * @param key the key of the message
	 * @param params the params of the message
	 * @return the resolved message as a String
	 */
	public static String resolveMessage(String group, 
			String key,
			Object [] params)
	{

		String msg = "";
		StringBuffer buf = null;
		int i = 0;

		// A blank group or key is logged as an exception but does not stop the call; the caller
		// still gets a string back.
		if (isNull(group) || 
				isNull(key))
		{
			Exception e = 
				new Exception("LogHelper::resolveMessage called " +
				"with null group or key");
			// This logs through the common logger, so a missing common logger sends the report to
			// System.err.
			logException(LogHelper.class, "resolveMessage", e);

			if(params == null)
				return "";
			else
			{
				// Without a message, the parameters are joined with a leading dot each, e.g. {"a",
				// 5} gives ".a.5"; a null entry in params throws here.
				buf = new StringBuffer("");
				for(i = 0; i < params.length; i++)
				{
					buf.append(".");
					buf.append(params[i].toString());
				}

				msg = buf.toString();
				return msg;
			}

		}

		// The resolver looks up the message by group and key; the form without arguments is used
		// when params is null.
		if(params == null)
			msg =  Resolver.getResolver().getTaggedMessage(group, key).getMessage(); 
		else
			msg = Resolver.getResolver().getTaggedMessage(group, key).getMessage(params);


		return msg;

	} // end resolveMessage

} // end public class LogHelper
