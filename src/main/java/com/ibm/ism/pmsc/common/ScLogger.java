package com.ibm.ism.pmsc.common;

import com.ibm.ism.util.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;

import psdi.util.logging.MXLogger;

/**
 * This is ScLogger class for logging
 */
public class ScLogger {

	public static final String COPYRIGHT = "Acme Software Confidential OCO Source Material\n"
        + "5725-E24 (C) COPYRIGHT Acme Software 2007, 2012\n"
        + "The source code for this program is not published or otherwise divested\n"
        + "of its trade secrets, irrespective of what has been deposited with the\n"
        + "U.S. Copyright Office.";
	
	/**
	 * Each cached instance starts null and is created on first request for its Type. No
	 * synchronization guards creation, so concurrent first calls may build more than one instance.
	 */
	private static ScLogger pmsccrLogInstance;
	private static ScLogger catalogLogInstance;
	private static ScLogger offeringLogInstance;
	private static ScLogger shoppingLogInstance;

	// Separator between class name and method name in log messages
	private static final String SEP = ".";

	/**
	 * Enumeration of all the types of supported loggers.
	 */
	public enum Type {
		/**
		 * The string is the logger name passed to every LogHelper call made by instances of this
		 * Type.
		 */
		PMSCCR_LOGGER( "maximo.application.tsrm.pmsccr" ),
		CATALOG_LOGGER( "maximo.application.tsrm.catalog" ),
		OFFERING_LOGGER( "maximo.application.tsrm.offering" ),
		SHOPPING_LOGGER( "maximo.application.tsrm.shopping" );

		// name of the logger used by LogHelper
		protected final String loggerString;

		private Type( String loggerString ) {
			this.loggerString = loggerString;
		}
	}
	private MXLogger logger = null;
	/**
	 * Instances built here use only the MXLogger-based methods. LOGGER stays null for them, so the
	 * Class-based methods would pass a null name to LogHelper.
	 */
	public ScLogger(MXLogger logger) {
		this.logger = logger;
	}

	// name of the logger used by LogHelper
	private String LOGGER = null;

	/**
	 * Constructor which initializes the LOGGER string with the name supplied.
	 * 
	 * @param loggerName
	 */
	protected ScLogger(String loggerName) {

		// Instances built here leave logger null. The String-based methods and the
		// isDebug/isInfo/isWarn/isError checks dereference logger and throw NullPointerException
		// on such instances.
		LOGGER = loggerName;
	}

	/**
	 * the singleton this logger does requires no state/instance, use this method
	 * to retrieve the single logger which is a wrapper to the actual logger
	 * 
	 * @param loggerType
	 *            - Type of the logger.
	 * @return the logger for the given type
	 */
	public static ScLogger getInstance( Type loggerType ) {

		// A null loggerType throws NullPointerException at the switch, before any case is tested.
		switch (loggerType) {
		case PMSCCR_LOGGER:
			if (pmsccrLogInstance == null) {
				pmsccrLogInstance = new ScLogger( loggerType.loggerString );
			}
			return pmsccrLogInstance;

		case CATALOG_LOGGER:
			if (catalogLogInstance == null) {
				catalogLogInstance = new ScLogger( loggerType.loggerString );
			}
			return catalogLogInstance;

		case OFFERING_LOGGER:
			if (offeringLogInstance == null) {
				offeringLogInstance = new ScLogger( loggerType.loggerString );
			}
			return offeringLogInstance;

		case SHOPPING_LOGGER:
			if (shoppingLogInstance == null) {
				shoppingLogInstance = new ScLogger( loggerType.loggerString );
			}
			return shoppingLogInstance;

		// Every current Type has its own case, so this branch is unreachable unless a new Type is
		// added without a case. The cached catalog instance returned here may still be null.
		default:
			// Should never get here, but prevent compiler warning and
			// and ensure something gets returned even if this code is reached
			return catalogLogInstance;
		}
	}

	/**
	 * This method writes entry of debug logger in to the file
	 * 
	 * @param className
	 *            Name of the calling class
	 * @param methodName
	 *            Name of the calling method
	 * @param paramList
	 *            String of all the parameters in the method
	 */
	public void debugEntry( Class className, String methodName, Object[] paramList ) {

		// A null or empty array logs an empty parameter string, not "null".
		if (paramList != null && paramList.length > 0) {
			StringBuffer paramString;

			// The first element is handled apart so the separator goes only between items. For
			// example, {"a", null, 3} gives "a, null, 3".
			if (paramList[0] == null) {
				paramString = new StringBuffer( "null" );
			} else {
				paramString = new StringBuffer( paramList[0].toString() );
			}

			for (int x = 1; x < paramList.length; x++) {
				Object param = paramList[x];
				if (param == null) {
					// A null element is logged as "null" without changing the caller's array.
					param = "null";
				}
				paramString.append( ", " + param.toString() );
			}

			LogHelper.debugEntry( LOGGER, className, methodName, paramString.toString() );
		} else {
			LogHelper.debugEntry( LOGGER, className, methodName, "" );
		}

	}

	/**
	 * This method writes entry of debug logger in to the file
	 * 
	 * @param className
	 * @param methodName
	 */
	public void debugEntry( Class className, String methodName ) {

		LogHelper.debugEntry( LOGGER, className, methodName, "" );

	}

	/**
	 * This method writes entry of debug logger in to the file
	 * 
	 * @param className
	 * @param methodName
	 * @param msg
	 */
	public void debugEntry( Class className, String methodName, String msg ) {

		LogHelper.debugEntry( LOGGER, className, methodName, msg );

	}

	/**
	 * This method writes entry of debug logger in to the file
	 * 
	 * @param className
	 * @param methodName
	 * @param p1
	 */
	public void debugEntry( Class className, String methodName, Object p1 ) {

		// A single null p1 still produces a one-element array and logs "null", unlike passing a
		// null array.
		Object[] paramList = { p1 };
		debugEntry( className, methodName, paramList );
	}

	/**
	 * This method writes entry of debug logger in to the file
	 * 
	 * @param className
	 * @param methodName
	 * @param p1
	 * @param p2
	 */
	public void debugEntry( Class className, String methodName, Object p1, Object p2 ) {

		Object[] paramList = { p1, p2 };
		debugEntry( className, methodName, paramList );

	}

	/**
	 * This method writes entry of debug logger in to the file
	 * 
	 * @param className
	 * @param methodName
	 * @param p1
	 * @param p2
	 * @param p3
	 */
	public void debugEntry( Class className, String methodName, Object p1, Object p2, Object p3 ) {

		Object[] paramList = { p1, p2, p3 };
		debugEntry( className, methodName, paramList );

	}

	/**
	 * This method writes entry of debug logger in to the file
	 * 
	 * @param className
	 * @param methodName
	 * @param p1
	 * @param p2
	 * @param p3
	 * @param p4
	 */
	public void debugEntry( Class className, String methodName, Object p1, Object p2, Object p3, Object p4 ) {

		Object[] paramList = { p1, p2, p3, p4 };
		debugEntry( className, methodName, paramList );

	}

	/**
	 * This method writes exit of debug logger in to the file
	 * 
	 * @param className
	 * @param methodName
	 * @param returnValue
	 */
	public void debugExit( Class className, String methodName, Object returnValue ) {

		// String.valueOf turns a null return value into the text "null" rather than throwing.
		LogHelper.debugExit( LOGGER, className, methodName, String.valueOf( returnValue ) );

	}

	/**
	 * This method writes exit of debug logger in to the file
	 * 
	 * @param className
	 * @param methodName
	 */
	public void debugExit( Class className, String methodName ) {

		LogHelper.debugExit( LOGGER, className, methodName, "" );

	}

	/**
	 * This method writes exit of debug logger in to the file
	 * 
	 * @param className
	 * @param methodName
	 * @param msg
	 */
	public void debugExit( Class className, String methodName, String msg ) {

		LogHelper.debugExit( LOGGER, className, methodName, msg );

	}

	/**
	 * This method writes debug logger in to the file
	 * 
	 * @param className
	 * @param methodName
	 * @param msg
	 */
	public void debugNote( Class className, String methodName, String msg ) {

		LogHelper.debugNote( LOGGER, className, methodName, msg );

	}

	/**
	 * This method writes info logger in to the file
	 * 
	 * @param className
	 * @param methodName
	 * @param msg
	 */
	public void infoNote( Class className, String methodName, String msg ) {

		LogHelper.infoNote( LOGGER, className, methodName, msg );

	}

	/**
	 * This method writes warn logger in to the file
	 * 
	 * @param className
	 * @param methodName
	 * @param msg
	 */
	public void warnNote( Class className, String methodName, String msg ) {

		LogHelper.warnNote( LOGGER, className, methodName, msg );

	}

	/**
	 * This method writes error logger in to the file
	 * 
	 * @param className
	 * @param methodName
	 * @param msg
	 */
	public void errorNote( Class className, String methodName, String msg ) {

		LogHelper.errorNote( LOGGER, className, methodName, msg );

	}

	/**
	 * This method writes fatal logger in to the file
	 * 
	 * @param className
	 * @param methodName
	 * @param msg
	 */
	public void fatalNote( Class className, String methodName, String msg ) {

		LogHelper.fatalNote( LOGGER, className, methodName, msg );

	}

	/**
	 * Logs exception in to the file
	 * 
	 * @param className
	 * @param methodName
	 * @param e
	 */
	public void logException( Class className, String methodName, Throwable e ) {

		LogHelper.logException( LOGGER, className, methodName, e );

	}

	/**
	 * This method will return true if the Severity level for fatal messages is
	 * enabled in the logger under consideration. In the Logger classes Fatal
	 * level is toggled by the setting the Severity Threshold at SEV_FATAL level.
	 * 
	 * @return fatal true if fatal level is enabled
	 */
	public boolean isFatalEnabled() {

		return LogHelper.isFatalEnabled( LOGGER );

	}

	/**
	 * This method will return true if the Severity level for Error messages is
	 * enabled in the logger under consideration. In the Logger classes Error
	 * level is toggled by the setting the Severity Threshold at SEV_ERROR level.
	 * 
	 * @return error true if error level is enabled
	 */
	public boolean isErrorEnabled() {

		return LogHelper.isErrorEnabled( LOGGER );

	}

	/**
	 * This method will return true if the Severity level for Warning messages is
	 * enabled in the logger under consideration. In the Logger classes Warning
	 * level is toggled by the setting the Severity Threshold at SEV_WARN level.
	 * 
	 * @return warn true if warn level is enabled
	 */
	public boolean isWarnEnabled() {

		return LogHelper.isWarnEnabled( LOGGER );

	}

	/**
	 * This method will return true if the Severity level for informational
	 * messages is enabled in the logger under consideration. In the Logger
	 * classes Informational severity level is toggled by the setting the
	 * Severity Threshold at SEV_INFO level.
	 * 
	 * @return info true if info level is enabled
	 */
	public boolean isInfoEnabled() {

		return LogHelper.isInfoEnabled( LOGGER );

	}

	/**
	 * This method will return true if the Severity level for debugging messages
	 * is enabled in the logger under consideration. In the Logger classes Debug
	 * level is toggled by the setting the Severity Threshold at SEV_DEBUG level.
	 * 
	 * @return debug true if debug level is enabled
	 */
	public boolean isDebugEnabled() {

		return LogHelper.isDebugEnabled( LOGGER );

	}

	/**
	 * This method will return true if the Severity level specified is enabled in
	 * the logger under consideration. The level tested for is specified by the
	 * supplied argument.
	 * 
	 * @param level
	 *            the level to test. The value of level should be one of
	 *            SEV_DEBUG, SEV_ERROR, SEV_INFO, SEV_WARN, SEV_FATAL, SEV_DISABLE
	 *            , else it will always return false
	 * @return true if the specified severity level is enabled, false otherwise
	 */
	public boolean isEnabled( int level ) {

		// The argument order here is level then name, the reverse of the other LogHelper calls.
		return LogHelper.isEnabled( level, LOGGER );

	}
	
	/**
     * Get an Error Message For Throwable
     * 
     * @param t
     * @return String
     */
    public static final String getErrorMessageForThrowable( Throwable t ) {

        // This text is returned only if the IOException branch runs; the stream writes below are
        // done in memory.
        String result = "error getting stack trace";

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            PrintWriter pw = new PrintWriter( baos );
            // A null t throws NullPointerException here. That exception is not an IOException, so
            // it propagates to the caller.
            t.printStackTrace( pw );
            // The flush is required before reading, because PrintWriter may still hold buffered
            // text that has not reached baos.
            pw.flush();
            baos.flush();
            // The bytes are decoded with the platform default charset.
            result = baos.toString();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

        return result;
    }
    
    /**
     * Sample code
     */
	public static void main() {
		ScLogger comLogger = ScLogger.getInstance( ScLogger.Type.PMSCCR_LOGGER );
		comLogger.debugNote( ScLogger.class, "main", "This is an example" );
		comLogger.logException( ScLogger.class, "main", new FileNotFoundException() );
	}

	
    /**
     * Method to check if this MXLogger is debug enabled
     * @return true if debug is enabled, false otherwise
     */
    public boolean isDebug() {
        return logger.isDebugEnabled();
    }

    /**
     * Method to check if this MXLogger is info enabled
     * @return true if info is enabled, false otherwise
     */
    public boolean isInfo() {
        return logger.isInfoEnabled();
    }

    /**
     * Method to check if this MXLogger is warn enabled
     * @return true if warn is enabled, false otherwise
     */
    public boolean isWarn() {
        return logger.isWarnEnabled();
    }

    
    /**
     * Method to check if this MXLogger is error enabled
     * @return true if error is enabled, false otherwise
     */
    public boolean isError() {
        return logger.isErrorEnabled();
    }
    

    /**
     * Method to issue a debug message, using given class name, method name and text.
     * @param className Name of the class that logs the message
     * @param methodName Name of the method within class that logs the message
     * @param msg Text of the message to log
     */
    public void debug(String className, String methodName, String msg){
        // The level check skips building the message string when debug is off. The layout is
        // "Class.method msg".
        if( logger.isDebugEnabled() ){
            logger.debug(className + SEP + methodName + " " + msg);
        }
    }
    
    
    /**
     * Method to issue a debug message, using given class name, method name, text and throwable.
     * @param  className Name of the class that logs the message
     * @param  methodName Name of the method within class that logs the message
     * @param  msg Text of the message to log
     * @param  t Throwable object the message is about
     */
    public void debug(String className, String methodName, String msg, Throwable t){
        if( logger.isDebugEnabled() ){
            logger.debug(className + SEP + methodName + " " + msg, t);
        }
    }

    /**
     * Method to issue an info message, using given class name, method name and text.
     * @param className Name of the class that logs the message
     * @param methodName Name of the method within class that logs the message
     * @param msg Text of the message to log
     */
    public void info( String className, String methodName, String msg){
        if( logger.isInfoEnabled() ){
            logger.info(className + SEP + methodName + " " + msg);
        }
    }

    
    /**
     * Method to issue an info message, using given class name, method name, text and throwable.
     * @param className Name of the class that logs the message
     * @param methodName Name of the method within class that logs the message
     * @param msg Text of the message to log
     * @param t Throwable object the message is about
     */
    public void info(String className, String methodName, String msg, Throwable t){
        if( logger.isInfoEnabled() ){
            logger.info(className + SEP + methodName + " " + msg, t);
        }
    }
    
    /**
     * Method to issue a warn message, using given class name, method name and text.
     * @param className Name of the class that logs the message
     * @param methodName Name of the method within class that logs the message
     * @param msg Text of the message to log
     */
    public void warn(String className, String methodName, String msg){
        if( logger.isWarnEnabled() ){
            logger.warn(className + SEP + methodName + " " + msg);
        }
    }

    
    /**
     * Method to issue a warn message, using given class name, method name, text and throwable.
     * @param className Name of the class that logs the message
     * @param methodName Name of the method within class that logs the message
     * @param msg Text of the message to log
     * @param t Throwable object the message is about
     */
    public void warn( String className, String methodName, String msg, Throwable t) {
        if( logger.isWarnEnabled() ){
            logger.warn(className + SEP + methodName + " " + msg, t);
        }
    }


    /**
     * Method to issue an error message, using given class name, method name, text.
     * @param className Name of the class that logs the message
     * @param methodName Name of the method within class that logs the message
     * @param msg Text of the message to log
     */
    public void error(String className, String methodName, String msg) {
        if( logger.isErrorEnabled() ){
            logger.error(className + SEP + methodName + " " + msg);
        }
    }

    
    /**
     * Method to issue an error message, using given class name, method name, text and throwable.
     * @param className Name of the class that logs the message
     * @param methodName Name of the method within class that logs the message
     * @param msg Text of the message to log
     * @param t Throwable object the message is about
     */
    public void error(String className, String methodName, String msg, Throwable t) {
        if( logger.isErrorEnabled() ){
            logger.error(className + SEP + methodName + " " + msg, t);
        }
    }
    
    
    /**
     * Method to issue an fatal message, using given class name, method name, text.
     * @param className Name of the class that logs the message
     * @param methodName Name of the method within class that logs the message
     * @param msg Text of the message to log
     */
    public void fatal(String className, String methodName, String msg) {
        if( logger.isFatalEnabled() ){
            logger.fatal(className + SEP + methodName + " " + msg);
        }
    }

    
    /**
     * Method to issue an fatal message, using given class name, method name, text and throwable.
     * @param className Name of the class that logs the message
     * @param methodName Name of the method within class that logs the message
     * @param msg Text of the message to log
     * @param t Throwable object the message is about
     */
    public void fatal(String className, String methodName, String msg, Throwable t) {
        if( logger.isFatalEnabled() ){
            logger.fatal(className + SEP + methodName + " " + msg, t);
        }
    }
    
    
    /**
     * Method to issue a debug entry message, using given class name, method name and parameter values.
     * @param className Name of the class that logs the message
     * @param methodName Name of the method within class that logs the message
     * @param paramList List of parameter values of the method that was entered
     */
    public void debugEntry(String className, String methodName, Object[] paramList)
    {
        if( logger.isDebugEnabled() ){
            if( paramList != null && paramList.length > 0) {
                // String.valueOf and string concatenation render nulls as "null" without changing
                // the caller's array. The Class-based overload does not change it either.
                StringBuffer paramString = new StringBuffer(String.valueOf(paramList[0]));
                for (int x = 1; x < paramList.length; x++) {
                    paramString.append( ", "+ paramList[x] );
                }
                // Entry lines carry an " ENTRY : " marker before the parameters, e.g. "Cls.m ENTRY
                // : 1, 2".
                logger.debug(className + SEP + methodName + " ENTRY : " + paramString);
            }else{
                logger.debug(className + SEP + methodName + " ENTRY");
            }
        }
    }
    
    
    /**
     * Method to issue a debug entry message, using given class name, method name.
     * @param className Name of the class that logs the message
     * @param methodName Name of the method within class that logs the message
     */
    public void debugEntry( String className, String methodName ){
        if( logger.isDebugEnabled() ){
            logger.debug(className + SEP + methodName + " ENTRY");
        }
    }
    

    /**
     * Method to issue a debug entry message, using given class name, method name and parameter value.
     * @param className Name of the class that logs the message
     * @param methodName Name of the method within class that logs the message
     * @param p1 First parameter value of the method that was entered
     */
    public void debugEntry(String className, String methodName, Object p1){
        if( logger.isDebugEnabled() ){
            logger.debug(className + SEP + methodName + " ENTRY : " + p1);
        }
    }
    
    
    /**
     * Method to issue a debug entry message, using given class name, method name and parameter values.
     * @param className Name of the class that logs the message
     * @param methodName Name of the method within class that logs the message
     * @param p1 First parameter value of the method that was entered
     * @param p2 Second parameter value of the method that was entered
     */
    public void debugEntry( String className, String methodName, Object p1, Object p2 ){
        if( logger.isDebugEnabled() ){
            logger.debug(className+ SEP + methodName + " ENTRY : " + p1+ ", "+p2);
        }
    }


    /**
     * Method to issue a debug entry message, using given class name, method name and parameter values
     * @param className Name of the class that logs the message
     * @param methodName Name of the method within class that logs the message
     * @param p1 First parameter value of the method that was entered
     * @param p2 Second parameter value of the method that was entered
     * @param p3 Third parameter value of the method that was entered
     */
    public void debugEntry( String className, String methodName, Object p1, Object p2, Object p3 ){
        if( logger.isDebugEnabled() ){
            logger.debug(className + SEP + methodName + " ENTRY : " + p1+ ", "+p2+", "+p3);
        }
    }


    /**
     * Method to issue a debug entry message, using given class name, method name and parameter values
     * @param className Name of the class that logs the message
     * @param methodName Name of the method within class that logs the message
     * @param p1 First parameter value of the method that was entered
     * @param p2 Second parameter value of the method that was entered
     * @param p3 Third parameter value of the method that was entered
     * @param p4 Fourth parameter value of the method that was entered
     */
    public void debugEntry( String className, String methodName, Object p1, Object p2, Object p3, Object p4 ){
        if( logger.isDebugEnabled() ){
            logger.debug(className + SEP + methodName + " ENTRY : " + p1+ ", "+p2+", "+p3 +", "+p4);
        }
    }


    /**
     * Method to issue a debug exit message, using given class name, method name, return value
     * @param className Name of the class that logs the message
     * @param methodName Name of the method within class that logs the message
     * @param returnValue Return value of the method that was exited
     */
    public void debugExit( String className, String methodName, Object returnValue ){
        if( logger.isDebugEnabled() ){
            // Exit lines carry " EXIT : ", and a null return value prints as "null".
            logger.debug(className + SEP + methodName + " EXIT : " + returnValue);
        }
    }
    
    

    /**
     * Method to issue a debug exit message, using given class name, method name
     * @param className Name of the class that logs the message
     * @param methodName Name of the method within class that logs the message
     */
    public void debugExit( String className, String methodName ) {
        if( logger.isDebugEnabled() ){
            logger.debug(className+SEP+methodName+" EXIT");
        }
    }
}
