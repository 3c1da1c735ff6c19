/*
 * Sends debug, info, warn, error, fatal and exception messages, and their level checks, to
 * LogHelper under one fixed logger name. getInstance creates one shared instance on its first
 * call. Its constructor reads the server configuration once to decide fullLogEnabled. Callers pair
 * isFullLogEnabled with isDebugEnabled to guard their most verbose tracing. The debugEntry
 * overloads join their parameters into a single message string. getErrorMessageForThrowable turns
 * a stack trace into text.
 */
package com.ibm.tsd.util;

import com.ibm.ism.util.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Properties;

import psdi.server.MXServer;

/**
 * Wrapper around LogHelper that logs everything under the search logger.
 */


public final class SearchLogHelper {
	public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";
	/**
	 * Stays null until the first getInstance call.
	 */
	private static SearchLogHelper searchLogInstance = null;
	private static final String SEP = ","; //$NON-NLS-1$
	 /**
	  * Logger name passed to every LogHelper call in this class.
	  */
	 private static final String LOGGER = "maximo.application.tsrm.search";
	 /**
	  * Full logging depends only on whether this configuration property exists.
	  */
	 private static final String FULL_LOGGER_PROPERTY = "maximo.application.tsrm.search.fulllog";//$NON-NLS-1$
	 private boolean fullLogEnabled;

	protected SearchLogHelper()
	{
		 String fullLogProperty = null;
		 try
		 {
			// If reading the configuration throws, the exception is logged through the static
			// LogHelper and fullLogEnabled stays false.
			Properties configData = MXServer.getMXServer().getConfig();
			if (configData!=null)
			{
				fullLogProperty = configData.getProperty(FULL_LOGGER_PROPERTY);
			}
		 }
		 catch(Exception ex)
		 {
			 logException(SearchLogHelper.class, "SearchLogHelper", ex);
		 }

		 //if property is not null then set full log enabled
		 if (fullLogProperty!=null)
		 {
			 // Any value turns full logging on, including an empty string or "false".
			 fullLogEnabled = true;
		 }
		 else
			 fullLogEnabled=false;


	}

	/**
	 * Method to check if fullLog state is enabled
	 * @return true if the full log property is set
	 */
	public boolean isFullLogEnabled()
	{
		return fullLogEnabled;
	}

	public static SearchLogHelper getInstance()
	{
		// The first call creates the instance; later calls return that same object.
		if( searchLogInstance == null )
		{
			searchLogInstance = new SearchLogHelper();
		}
		return searchLogInstance;
	}

	// DEBUG ENTRY
	public void debugEntry( Class className, String method, Object[] params )
	{
		// ceate param list
		if ( params != null && params.length > 0 )
		{
			// The first element starts the buffer and each later one is appended after ", ", so
			// {"a", 1, true} becomes "a, 1, true". params[0] must not be null, while later null
			// elements print as "null".
			StringBuffer paramString = new StringBuffer( params[0].toString() );
			for( int i = 1; i < params.length; i++ )
			{
				paramString.append( SEP + " " + params[i] ); //$NON-NLS-1$
			}
			LogHelper.debugEntry( LOGGER, className, method, paramString.toString() );
		}
		else
		{
			// A null or empty array logs an empty parameter string.
			LogHelper.debugEntry( LOGGER, className, method, "" );
		}
	}

	// DEBUG ENTRY
	public void debugEntry( Class className, String method )
	{
		LogHelper.debugEntry( LOGGER, className, method, "" );
	}

	// DEBUG ENTRY
	public void debugEntry( Class className, String method, String msg )
	{
		LogHelper.debugEntry( LOGGER, className, method, msg );
	}

	// DEBUG ENTRY
	public void debugEntry( Class className, String method, Object param1 )
	{
		// param1 must not be null, because toString is called on it.
		LogHelper.debugEntry( LOGGER, className, method, param1.toString());
	}
	// DEBUG ENTRY
	public void debugEntry( Class className, String method, Object param1, Object param2 )
	{
		// Joined with a bare comma and no space, unlike the array overload, e.g. "a,b".
		LogHelper.debugEntry( LOGGER, className, method, param1.toString()+SEP+param2.toString());
	}
	// DEBUG ENTRY
	public void debugEntry( Class className, String method, Object param1, Object param2, Object param3 )
	{
		LogHelper.debugEntry( LOGGER, className, method, param1.toString()+SEP+param2.toString()+SEP+param3.toString());
	}
	// DEBUG ENTRY
	public void debugEntry( Class className, String method, Object param1, Object param2, Object param3, Object param4 )
	{
		LogHelper.debugEntry( LOGGER, className, method, param1.toString()+SEP+param2.toString()+SEP+param3.toString()+SEP+param4.toString());
	}

	// DEBUG EXIT
	public void debugExit( Class className, String method, Object returnValue )
	{
		// returnValue must not be null.
		LogHelper.debugExit( LOGGER, className, method, returnValue.toString() );
	}

	// DEBUG EXIT
	public void debugExit( Class className, String method )
	{
		LogHelper.debugExit( LOGGER, className, method, "" );
	}

	// DEBUG EXIT
	public void debugExit( Class className, String methodName, String msg )
	{
		LogHelper.debugExit( LOGGER, className, methodName, msg );
	}

	// DEBUG NOTE
	public void debugNote( Class className, String methodName, String msg )
	{
		LogHelper.debugNote( LOGGER, className, methodName, msg );
	}

	// INFO NOTE
	public void infoNote( Class className, String methodName, String msg )
	{
		LogHelper.infoNote( LOGGER, className, methodName, msg );
	}

	// WARN NOTE
	public void warnNote( Class className, String methodName, String msg )
	{
		LogHelper.warnNote( LOGGER, className, methodName, msg );
	}

	// ERROR NOTE
	public void errorNote( Class className, String methodName, String msg )
	{
		LogHelper.errorNote( LOGGER, className, methodName, msg );
	}

	// Fatal Error
	public void fatalNote( Class className, String methodName, String msg )
	{
		LogHelper.fatalNote( LOGGER, className, methodName, msg );
	}

	// Exception
	public void logException( Class className, String methodName, Throwable thrown )
	{
		LogHelper.logException( LOGGER, className, methodName, thrown );
	}

	// check if fatal is enabled
	public boolean isFatalEnabled()
	{
		return LogHelper.isFatalEnabled( LOGGER );
	}

	// check if error is enabled
	public boolean isErrorEnabled()
	{
		return LogHelper.isErrorEnabled( LOGGER );
	}

	// check if warn is enabled
	public boolean isWarnEnabled()
	{
		return LogHelper.isWarnEnabled( LOGGER );
	}

	public boolean isInfoEnabled()
	{
		return LogHelper.isInfoEnabled( LOGGER );
	}

	public boolean isDebugEnabled()
	{
		return LogHelper.isDebugEnabled( LOGGER );
	}

	public boolean isEnabled( int level )
	{
		// The level number is passed straight through; LogHelper gives it its meaning.
		return LogHelper.isEnabled( level, LOGGER );
	}

	//convert stack trace to string
	public static final String getErrorMessageForThrowable( Throwable t )
	{
		// Returned only if the stream calls below throw an IOException.
		String result = "error getting stack trace"; //$NON-NLS-1$

		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			PrintWriter pw = new PrintWriter( baos );
			t.printStackTrace( pw );
			pw.flush();
			baos.flush();
			// Decodes the bytes with the platform default charset.
			result = baos.toString();
		}
		catch( IOException ioe )
		{
			ioe.printStackTrace();
		}

		return result;
	}

	//test area
	public static void main(String[] args)
	{
		// Sample run: logs a debug note and a FileNotFoundException under the search logger.
		SearchLogHelper comLogger = SearchLogHelper.getInstance();
		comLogger.debugNote( SearchLogHelper.class, "main", "This is an example" ); //$NON-NLS-1$ //$NON-NLS-2$
		comLogger.logException( SearchLogHelper.class, "main", new FileNotFoundException() ); //$NON-NLS-1$

	}
}
