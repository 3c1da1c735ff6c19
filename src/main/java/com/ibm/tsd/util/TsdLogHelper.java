/*
 * Gives out one shared logger wrapper per Type and forwards every debug, info, warning, error and
 * exception call to LogHelper under that Type's logger name. Callers fetch an instance once with
 * getInstance, as SrmSolutionUtil does in a static field, and then pass their class and method
 * name on each call. The isDebugEnabled, isWarnEnabled and isErrorEnabled checks let callers skip
 * building messages that would not be logged.
 */
package com.ibm.tsd.util;

import java.util.EnumMap;
import java.util.Map;

import com.ibm.ism.util.LogHelper;

/**
 * The service desk's loggers: one instance a Type, each logging through LogHelper under the
 * Type's logger name.
 */
public class TsdLogHelper {

	/**
	 * The loggers of the service desk's applications.
	 */
	public enum Type {
		/**
		 * Each constant carries the logger name given to LogHelper; SOLUTION_LOGGER, for example,
		 * logs under application.servicedesk.solution.
		 */
		COMMON_LOGGER( "application.servicedesk.common" ),
		INCIDENT_LOGGER( "application.servicedesk.incident" ),
		PROBLEM_LOGGER( "application.servicedesk.problem" ),
		SOLUTION_LOGGER( "application.servicedesk.solution" ),
		SR_LOGGER( "application.servicedesk.sr" ),
		SURVEY_LOGGER( "application.servicedesk.survey" );

		// name of the logger used by LogHelper
		protected final String loggerString;

		private Type( String loggerString ) {
			this.loggerString = loggerString;
		}
	}

	/**
	 * Cache of the helpers created so far. Only the synchronized getInstance touches it, which
	 * matters because EnumMap is not thread safe.
	 */
	private static final Map<Type, TsdLogHelper> instances = new EnumMap<Type, TsdLogHelper>( Type.class );

	// name of the logger used by LogHelper
	private final String LOGGER;

	protected TsdLogHelper( String loggerName ) {
		LOGGER = loggerName;
	}

	/**
	 * @param loggerType - Type of the logger.
	 * @return the single logger of that type
	 */
	public static synchronized TsdLogHelper getInstance( Type loggerType ) {
		TsdLogHelper instance = instances.get( loggerType );
		// A helper is created on the first request for a type and reused after that, so each Type
		// has at most one instance.
		if (instance == null) {
			instance = new TsdLogHelper( loggerType.loggerString );
			instances.put( loggerType, instance );
		}
		return instance;
	}

	public void debugEntry( Class className, String methodName ) {
		// Entry with no message passes an empty string.
		LogHelper.debugEntry( LOGGER, className, methodName, "" );
	}

	public void debugEntry( Class className, String methodName, Object msg ) {
		// String.valueOf turns a null message into the text null instead of throwing.
		LogHelper.debugEntry( LOGGER, className, methodName, String.valueOf( msg ) );
	}

	public void debugEntry( Class className, String methodName, Object p1, Object p2, Object p3 ) {
		// The three values are joined with a comma and a space, so the arguments 1, null and "x"
		// log as 1, null, x.
		LogHelper.debugEntry( LOGGER, className, methodName, p1 + ", " + p2 + ", " + p3 );
	}

	public void debugExit( Class className, String methodName ) {
		LogHelper.debugExit( LOGGER, className, methodName, "" );
	}

	public void debugExit( Class className, String methodName, Object returnValue ) {
		LogHelper.debugExit( LOGGER, className, methodName, String.valueOf( returnValue ) );
	}

	public void debugNote( Class className, String methodName, String msg ) {
		LogHelper.debugNote( LOGGER, className, methodName, msg );
	}

	public void infoNote( Class className, String methodName, String msg ) {
		LogHelper.infoNote( LOGGER, className, methodName, msg );
	}

	public void warnNote( Class className, String methodName, String msg ) {
		LogHelper.warnNote( LOGGER, className, methodName, msg );
	}

	public void errorNote( Class className, String methodName, String msg ) {
		LogHelper.errorNote( LOGGER, className, methodName, msg );
	}

	public void logException( Class className, String methodName, Throwable e ) {
		LogHelper.logException( LOGGER, className, methodName, e );
	}

	public boolean isDebugEnabled() {
		return LogHelper.isDebugEnabled( LOGGER );
	}

	public boolean isWarnEnabled() {
		return LogHelper.isWarnEnabled( LOGGER );
	}

	public boolean isErrorEnabled() {
		return LogHelper.isErrorEnabled( LOGGER );
	}
}
