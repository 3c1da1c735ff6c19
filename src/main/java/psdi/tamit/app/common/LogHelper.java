/*
 * Writes tagged log lines through MXLogger instances. Each line is built as the class, the method
 * name, a tag such as ENTRY, EXIT, NOTE, INFO, WARN, ERROR, FATAL or EXCEPTION, and then the
 * message. Every level has three kinds of overload: one takes a logger name, which getLog resolves
 * and which falls back to the shared common logger; one takes an MXLogger directly; and one always
 * uses the common logger created in the static initializer. Each call checks that the level is
 * enabled before it formats anything. When the logger is null, only the ERROR, EXCEPTION and FATAL
 * tags reach System.err. The key-based overloads fetch their text through resolveMessage, and the
 * isXxxEnabled and isEnabled methods report levels, returning false when there is no logger.
 */
package psdi.tamit.app.common;

import psdi.util.Resolver;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * Every member is static and the only mutable state is commonLogger, so callers never create an
 * instance and each method can be called from anywhere without setup.
 */
public class LogHelper {
    /**
     * Shared logger used by every overload that takes no logger or name, and by getLog for a blank
     * or matching name. It stays null if the factory threw during class initialization, in which
     * case those calls fall through to writeError.
     */
    private static MXLogger commonLogger = null;
	/**
	 * getLog compares names against this constant and returns commonLogger directly for it, so
	 * that name never causes a second factory lookup.
	 */
	private static final String PMPCommonLogName = "maximo.application.AssetManagement";
    /**
     * The tags carry a space on each side so buildMsg can concatenate them without separators. For
     * example, buildMsg(Foo.class, "save", ENTRY, "id=5") gives "class pkg.Foo save ENTRY id=5",
     * because Class.toString adds the "class " prefix.
     */
    private static final String ENTRY = " ENTRY ";
    private static final String EXIT = " EXIT ";
    private static final String NOTE = " NOTE ";
    private static final String INFO = " INFO ";
    private static final String WARN = " WARN ";
    private static final String ERROR = " ERROR ";
    private static final String FATAL = " FATAL ";
    private static final String EXCEPTION = " EXCEPTION ";
    private static final String SPACE_TEXT = " ";

    // Log level constants
    public static final int DEBUG_LEVEL = 0;
    /**
     * These integer levels are only read by the isEnabled switches. Any value outside 0 to 4 makes
     * those switches return false rather than throw.
     */
    public static final int INFO_LEVEL = 1;
    public static final int WARN_LEVEL = 2;
    public static final int ERROR_LEVEL = 3;
    public static final int FATAL_LEVEL = 4;

    static {
        try {
            // If this throws, the exception is printed to System.err and swallowed, so class
            // loading still succeeds with commonLogger left null.
            commonLogger = MXLoggerFactory.getLogger(PMPCommonLogName);
        }
        catch (Exception e) {
            System.err.println("PMPCommon::LogHelper -- initialization error");
            e.printStackTrace(System.err);
        }
    }

    public static boolean isNull(String text) {
        // Treats null, "" and whitespace-only text such as "   " as empty. buildMsg, getLog and
        // resolveMessage all use this one test.
        return (text == null || text.trim().equals(""));
    }

    /**
	 * Return the logger with the specified name.
	 */
    protected static MXLogger getLog(String logname) {
        MXLogger theLog;
    	// A null or blank name, or the common name itself, returns the shared logger, which may be
    	// null. Any other name triggers a factory lookup on every call, because nothing here
    	// caches the result.
    	if (isNull(logname)||logname.equals(PMPCommonLogName)) { 
            return commonLogger;
        }
        else {
            try {

                theLog = MXLoggerFactory.getLogger(logname);
            }
            catch (Exception e) {
                // When the lookup fails the problem is reported on System.err and the shared
                // logger is used instead. Callers therefore get a logger unless commonLogger is
                // also null.
                System.err.println("LogHelper::getLog " + logname + " failed - using commonLogger");
                theLog = commonLogger;
            }
            return theLog;
        }

    } // end getLog

    private static String buildMsg(Class className, String method, String type, String msg) {
        String retVal;
        // A null or blank message is left off so that the text "null" never appears.
        // buildMsg(Foo.class, "run", EXIT, null) yields "class pkg.Foo run EXIT " with the
        // trailing space from the tag. A whitespace-only message is dropped as well.
        if (isNull(msg)) {
            retVal = className + " " + method + type;
        }
        else {
            retVal = className + " " + method + type + msg;
        }
        return retVal;
    }

    private static void writeError(Class className, String methodName, String type, String msg) {
        // Only the error-class tags are echoed, so ENTRY, EXIT, NOTE, INFO and WARN lines vanish
        // entirely when no logger is available. The output is prefixed so that it can be told
        // apart from the getLog and initializer messages.
        if (type.equals(ERROR) || type.equals(EXCEPTION) || type.equals(FATAL)) {
            System.err.println("LogHelperWriteError: " + buildMsg(className, methodName, type, msg));
        }
    }

    /**
     * Resolves the logger by name through getLog and logs an ENTRY line at debug level. The other
     * level methods follow the same pattern with their own tag and level.
     */
    public static void debugEntry(String log, Class className, String methodName, String msg) {
        MXLogger myLogger = getLog(log);
        // The enabled check comes first so that the string is only built when it will be written.
        // A non-null logger with debug disabled writes nothing at all, because the else branch is
        // reached only when the logger is null.
        if (myLogger != null && myLogger.isDebugEnabled()) {
            myLogger.debug(buildMsg(className, methodName, ENTRY, msg));
        }
        else if (myLogger == null) {
            // With a null logger this goes to writeError, which discards ENTRY tags, so the call
            // has no visible effect.
            writeError(className, methodName, ENTRY, msg);
        }
    }

    /**
     * Same as the name-based form but skips getLog, so a null logger passed in is never replaced
     * by the common logger.
     */
    public static void debugEntry(MXLogger myLogger, Class className, String methodName, String msg) {
        if (myLogger != null && myLogger.isDebugEnabled()) {
            myLogger.debug(buildMsg(className, methodName, ENTRY, msg));
        }
        else if (myLogger == null) {
            writeError(className, methodName, ENTRY, msg);
        }
    }

    /**
     * Always logs on the shared common logger, and only when its debug level is enabled.
     */
    public static void debugEntry(Class className, String methodName, String msg) {
        if (commonLogger != null && commonLogger.isDebugEnabled()) {
            commonLogger.debug(buildMsg(className, methodName, ENTRY, msg));
        }
        else if (commonLogger == null) {
            writeError(className, methodName, ENTRY, msg);
        }
    }

    /**
     * Logs an EXIT line at debug level; it is meant to be paired with debugEntry around a method
     * body.
     */
    public static void debugExit(String log, Class className, String methodName, String msg) {
        MXLogger myLogger = getLog(log);
        if (myLogger != null && myLogger.isDebugEnabled()) {
            myLogger.debug(buildMsg(className, methodName, EXIT, msg));
        }
        else if (myLogger == null) {
            writeError(className, methodName, EXIT, msg);
        }
    }

    public static void debugExit(MXLogger myLog, Class className, String methodName, String msg) {
        if (myLog != null && myLog.isDebugEnabled()) {
            myLog.debug(buildMsg(className, methodName, EXIT, msg));
        }
        else if (myLog == null) {
            writeError(className, methodName, EXIT, msg);
        }
    }

    public static void debugExit(Class className, String methodName, String msg) {
        if (commonLogger != null && commonLogger.isDebugEnabled()) {
            commonLogger.debug(buildMsg(className, methodName, EXIT, msg));
        }
        else if (commonLogger == null) {
            writeError(className, methodName, EXIT, msg);
        }
    }

    /**
     * Debug-level free-form note tagged NOTE, with the logger looked up by name.
     */
    public static void debugNote(String log, Class className, String methodName, String msg) {
        MXLogger myLogger = getLog(log);
        if (myLogger != null && myLogger.isDebugEnabled()) {
            myLogger.debug(buildMsg(className, methodName, NOTE, msg));
        }
        else if (myLogger == null) {
            writeError(className, methodName, NOTE, msg);
        }
    }

    public static void debugNote(MXLogger myLogger, Class className, String methodName, String msg) {
        if ((myLogger != null) && (myLogger.isDebugEnabled())) {
            myLogger.debug(buildMsg(className, methodName, NOTE, msg));
        }
        else if (myLogger == null) {
            writeError(className, methodName, NOTE, msg);
        }
    }

    public static void debugNote(Class className, String methodName, String msg) {
        if (commonLogger != null && commonLogger.isDebugEnabled()) {
            commonLogger.debug(buildMsg(className, methodName, NOTE, msg));
        }
        else if (commonLogger == null) {
            writeError(className, methodName, NOTE, msg);
        }
    }

    /**
     * Info-level note with the logger looked up by name. With a null logger nothing is printed,
     * because writeError ignores the INFO tag.
     */
    public static void infoNote(String log, Class className, String methodName, String msg) {
        MXLogger myLogger = getLog(log);
        if (myLogger != null && myLogger.isInfoEnabled()) {
            myLogger.info(buildMsg(className, methodName, INFO, msg));
        }
        else if (myLogger == null) {
            writeError(className, methodName, INFO, msg);
        }
    }

    /**
     * Key-based variant without parameters, which passes a null array so resolveMessage uses the
     * plain getMessage lookup.
     */
    public static void infoNote(String log, Class className, String method, String group, String key) {
        infoNote(log, className, method, group, key, (Object[]) null);
    }

    public static void infoNote(String log, Class className, String method, String group, String key, Object[] params) {
        MXLogger myLogger = getLog(log);
        if (myLogger != null && myLogger.isInfoEnabled()) {
            // The message text is resolved only after the enabled check, so a disabled level does
            // not touch the Resolver.
            myLogger.info(buildMsg(className, method, INFO, resolveMessage(group, key, params)));
        }
        else if (myLogger == null) {
            // resolveMessage still runs on this path even though writeError drops INFO lines.
            writeError(className, method, INFO, resolveMessage(group, key, params));
        }
    }

    public static void infoNote(MXLogger log, Class className, String method, String group, String key) {
        infoNote(log, className, method, group, key, (Object[]) null);
    }

    /**
     * Same resolve-then-log sequence as the name-based version but against the supplied logger.
     */
    public static void infoNote(MXLogger log, Class className, String method, String group, String key, Object[] params) {
        if (log != null && log.isInfoEnabled()) {
            log.info(buildMsg(className, method, INFO, resolveMessage(group, key, params)));
        }
        else if (log == null) {
            writeError(className, method, INFO, resolveMessage(group, key, params));
        }
    }

    public static void infoNote(Class className, String method, String group, String key) {
        infoNote(className, method, group, key, (Object[]) null);
    }

    /**
     * Resolves the key and logs at info level on the shared logger.
     */
    public static void infoNote(Class className, String method, String group, String key, Object[] params) {
        if (commonLogger != null && commonLogger.isInfoEnabled()) {
            commonLogger.info(buildMsg(className, method, INFO, resolveMessage(group, key, params)));
        }
        else if (commonLogger == null) {
            writeError(className, method, INFO, resolveMessage(group, key, params));
        }
    }

    public static void infoNote(MXLogger myLogger, Class className, String methodName, String msg) {
        if ((myLogger != null) && (myLogger.isInfoEnabled())) {
            myLogger.info(buildMsg(className, methodName, INFO, msg));
        }
        else if (myLogger == null) {
            writeError(className, methodName, INFO, msg);
        }
    }

    public static void infoNote(Class className, String methodName, String msg) {
        if (commonLogger != null && commonLogger.isInfoEnabled()) {
            commonLogger.info(buildMsg(className, methodName, INFO, msg));
        }
        else if (commonLogger == null) {
            writeError(className, methodName, INFO, msg);
        }
    }

    /**
     * Warn-level note with the logger looked up by name. As with info, a missing logger produces
     * no output.
     */
    public static void warnNote(String log, Class className, String methodName, String msg) {
        MXLogger myLogger = getLog(log);
        if (myLogger != null && myLogger.isWarnEnabled()) {
            myLogger.warn(buildMsg(className, methodName, WARN, msg));

        }
        else if (myLogger == null) {
            writeError(className, methodName, WARN, msg);
        }
    }

    public static void warnNote(MXLogger myLogger, Class className, String methodName, String msg) {
        if (myLogger != null && myLogger.isWarnEnabled()) {
            myLogger.warn(buildMsg(className, methodName, WARN, msg));
        }
        else if (myLogger == null) {
            writeError(className, methodName, WARN, msg);
        }
    }

    public static void warnNote(Class className, String methodName, String msg) {
        if (commonLogger != null && commonLogger.isWarnEnabled()) {
            commonLogger.warn(buildMsg(className, methodName, WARN, msg));
        }
        else if (commonLogger == null) {
            writeError(className, methodName, WARN, msg);
        }
    }

    public static void warnNote(String log, Class className, String method, String group, String key) {
        warnNote(log, className, method, group, key, (Object[]) null);
    }

    /**
     * Resolves group and key with params and logs at warn level. A blank group or key makes
     * resolveMessage record an exception on the common logger first.
     */
    public static void warnNote(String log, Class className, String method, String group, String key, Object[] params) {
        MXLogger myLogger = getLog(log);
        if (myLogger != null && myLogger.isWarnEnabled()) {
            myLogger.warn(buildMsg(className, method, WARN, resolveMessage(group, key, params)));

        }
        else if (myLogger == null) {
            writeError(className, method, WARN, resolveMessage(group, key, params));
        }
    }

    public static void warnNote(MXLogger log, Class className, String method, String group, String key) {
        warnNote(log, className, method, group, key, (Object[]) null);
    }

    public static void warnNote(MXLogger log, Class className, String method, String group, String key, Object[] params) {
        if (log != null && log.isWarnEnabled()) {
            log.warn(buildMsg(className, method, WARN, resolveMessage(group, key, params)));
        }
        else if (log == null) {
            writeError(className, method, WARN, resolveMessage(group, key, params));
        }
    }

    public static void warnNote(Class className, String method, String group, String key) {
        warnNote(className, method, group, key, (Object[]) null);
    }

    /**
     * Shared-logger warn variant. Its four-argument overload above delegates here with null
     * params.
     */
    public static void warnNote(Class className, String method, String group, String key, Object[] params) {
        if (commonLogger != null && commonLogger.isWarnEnabled()) {
            commonLogger.warn(buildMsg(className, method, WARN, resolveMessage(group, key, params)));
        }
        else if (commonLogger == null) {
            writeError(className, method, WARN, resolveMessage(group, key, params));
        }
    }

    /**
     * Error-level note. If the named logger cannot be found and commonLogger is null, the line is
     * printed to System.err with the ERROR tag.
     */
    public static void errorNote(String log, Class className, String methodName, String msg) {
        MXLogger myLogger = getLog(log);
        if (myLogger != null && myLogger.isErrorEnabled()) {
            myLogger.error(buildMsg(className, methodName, ERROR, msg));
        }
        else if (myLogger == null) {
            writeError(className, methodName, ERROR, msg);
        }
    }

    /**
     * The Throwable is handed to the logger so that it can record the cause alongside the message.
     */
    public static void errorNote(String log, Class className, String methodName, String msg, Throwable t) {
        MXLogger myLogger = getLog(log);
        if (myLogger != null && myLogger.isErrorEnabled()) {
            myLogger.error(buildMsg(className, methodName, ERROR, msg), t);
        }
        else if (myLogger == null) {
            // The System.err fallback prints only the formatted message; t is not passed along on
            // this path.
            writeError(className, methodName, ERROR, msg);
        }
    }

    public static void errorNote(MXLogger myLogger, Class className, String methodName, String msg) {
        if (myLogger != null && myLogger.isErrorEnabled()) {
            myLogger.error(buildMsg(className, methodName, ERROR, msg));
        }
        else if (myLogger == null) {
            writeError(className, methodName, ERROR, msg);
        }
    }

    public static void errorNote(Class className, String methodName, String msg) {
        if (commonLogger != null && commonLogger.isErrorEnabled()) {
            commonLogger.error(buildMsg(className, methodName, ERROR, msg));
        }
        else if (commonLogger == null) {
            writeError(className, methodName, ERROR, msg);
        }
    }

    public static void errorNote(String log, Class className, String method, String group, String key) {
        errorNote(log, className, method, group, key, (Object[]) null);
    }

    /**
     * Key-based error note. When there is no logger at all, the resolved text still reaches
     * System.err because ERROR passes the writeError filter.
     */
    public static void errorNote(String log, Class className, String method, String group, String key, Object[] params) {
        MXLogger myLogger = getLog(log);
        if (myLogger != null && myLogger.isErrorEnabled()) {
            myLogger.error(buildMsg(className, method, ERROR, resolveMessage(group, key, params)));
        }
        else if (myLogger == null) {
            writeError(className, method, ERROR, resolveMessage(group, key, params));
        }
    }

    public static void errorNote(MXLogger log, Class className, String method, String group, String key) {
        errorNote(log, className, method, group, key, (Object[]) null);
    }

    public static void errorNote(MXLogger log, Class className, String method, String group, String key, Object[] params) {
        if (log != null && log.isErrorEnabled()) {
            log.error(buildMsg(className, method, ERROR, resolveMessage(group, key, params)));
        }
        else if (log == null) {
            writeError(className, method, ERROR, resolveMessage(group, key, params));
        }
    }

    public static void errorNote(Class className, String method, String group, String key) {
        errorNote(className, method, group, key, (Object[]) null);
    }

    /**
     * Shared-logger key-based error note, which the four-argument overload above calls with null
     * params.
     */
    public static void errorNote(Class className, String method, String group, String key, Object[] params) {
        if (commonLogger != null && commonLogger.isErrorEnabled()) {
            commonLogger.error(buildMsg(className, method, ERROR, resolveMessage(group, key, params)));
        }
        else if (commonLogger == null) {
            writeError(className, method, ERROR, resolveMessage(group, key, params));
        }
    }

    /**
     * Fatal-level note with the logger looked up by name. FATAL is one of the tags that writeError
     * echoes when no logger exists.
     */
    public static void fatalNote(String log, Class className, String methodName, String msg) {
        MXLogger myLogger = getLog(log);
        if (myLogger != null && myLogger.isFatalEnabled()) {
            myLogger.fatal(buildMsg(className, methodName, FATAL, msg));
        }
        else if (myLogger == null) {
            writeError(className, methodName, FATAL, msg);
        }
    }

    public static void fatalNote(MXLogger myLogger, Class className, String methodName, String msg) {
        if (myLogger != null && myLogger.isFatalEnabled()) {
            myLogger.fatal(buildMsg(className, methodName, FATAL, msg));
        }
        else if (myLogger == null) {
            writeError(className, methodName, FATAL, msg);
        }
    }

    public static void fatalNote(String log, Class className, String method, String group, String key) {
        fatalNote(log, className, method, group, key, (Object[]) null);
    }

    /**
     * Key-based fatal note. The message is resolved once for the logger branch or once for the
     * System.err branch, never both.
     */
    public static void fatalNote(String log, Class className, String method, String group, String key, Object[] params) {
        MXLogger myLogger = getLog(log);
        if (myLogger != null && myLogger.isFatalEnabled()) {
            myLogger.fatal(buildMsg(className, method, FATAL, resolveMessage(group, key, params)));
        }
        else if (myLogger == null) {
            writeError(className, method, FATAL, resolveMessage(group, key, params));
        }
    }

    public static void fatalNote(MXLogger log, Class className, String method, String group, String key) {
        fatalNote(log, className, method, group, key, (Object[]) null);
    }

    public static void fatalNote(MXLogger log, Class className, String method, String group, String key, Object[] params) {
        if (log != null && log.isFatalEnabled()) {
            log.fatal(buildMsg(className, method, FATAL, resolveMessage(group, key, params)));
        }
        else if (log == null) {
            writeError(className, method, FATAL, resolveMessage(group, key, params));
        }
    }

    public static void fatalNote(Class className, String method, String group, String key) {
        fatalNote(className, method, group, key, (Object[]) null);
    }

    /**
     * Shared-logger fatal variant reached by the four-argument overload with null params.
     */
    public static void fatalNote(Class className, String method, String group, String key, Object[] params) {
        if (commonLogger != null && commonLogger.isFatalEnabled()) {
            commonLogger.fatal(buildMsg(className, method, FATAL, resolveMessage(group, key, params)));
        }
        else if (commonLogger == null) {
            writeError(className, method, FATAL, resolveMessage(group, key, params));
        }
    }

    /**
     * Plain-text fatal note on the shared logger.
     */
    public static void fatalNote(Class className, String methodName, String msg) {
        if (commonLogger != null && commonLogger.isFatalEnabled()) {
            commonLogger.fatal(buildMsg(className, methodName, FATAL, msg));
        }
        else if (commonLogger == null) {
            writeError(className, methodName, FATAL, msg);
        }
    }

    /**
     * Logs at error level under the EXCEPTION tag using thrown.toString(), which gives the
     * exception class and message but no stack trace. Passing a null thrown raises a
     * NullPointerException.
     */
    public static void logException(String log, Class className, String methodName, Throwable thrown) {
        MXLogger myLogger = getLog(log);
        if (myLogger != null && myLogger.isErrorEnabled()) {
            myLogger.error(buildMsg(className, methodName, EXCEPTION, thrown.toString()));
        }
        else if (myLogger == null) {
            writeError(className, methodName, EXCEPTION, thrown.toString());
        }
    }

    public static void logException(MXLogger myLogger, Class className, String methodName, Throwable thrown) {
        if (myLogger != null && myLogger.isErrorEnabled()) {
            myLogger.error(buildMsg(className, methodName, EXCEPTION, thrown.toString()));
        }
        // A separate if rather than an else-if, but the two conditions cannot both hold, so the
        // behaviour matches the other methods.
        if (myLogger == null) {
            writeError(className, methodName, EXCEPTION, thrown.toString());
        }
    }

    /**
     * Shared-logger exception log. resolveMessage calls this for blank keys, and because this
     * method never calls resolveMessage, the two cannot recurse into each other.
     */
    public static void logException(Class className, String methodName, Throwable thrown) {
        if (commonLogger != null && commonLogger.isErrorEnabled()) {
            commonLogger.error(buildMsg(className, methodName, EXCEPTION, thrown.toString()));
        }
        if (commonLogger == null) {
            writeError(className, methodName, EXCEPTION, thrown.toString());
        }
    }

    /**
     * Returns false rather than throwing when initialization left commonLogger null. The other
     * isXxxEnabled methods without arguments do the same.
     */
    public static boolean isFatalEnabled() {
        if (commonLogger == null) {
            return false;
        }
        return commonLogger.isFatalEnabled();
    }

    /**
     * Checks only the supplied logger; a null argument means disabled, with no fallback to the
     * common logger.
     */
    public static boolean isFatalEnabled(MXLogger logger) {
        if (logger == null) {
            return false;
        }
        return logger.isFatalEnabled();
    }

    /**
     * Goes through getLog, so a blank name or an unknown name whose lookup throws reports the
     * common logger's setting.
     */
    public static boolean isFatalEnabled(String log) {
        boolean retVal;
        MXLogger theLogger = getLog(log);
        if (theLogger == null) {
            retVal = false;
        }
        else {
            retVal = theLogger.isFatalEnabled();
        }
        return retVal;
    }

    /**
     * Error-level check on the shared logger, false when it is missing.
     */
    public static boolean isErrorEnabled() {
        if (commonLogger == null) {
            return false;
        }
        return commonLogger.isErrorEnabled();
    }

    public static boolean isErrorEnabled(MXLogger logger) {
        if (logger == null) {
            return false;
        }
        return logger.isErrorEnabled();
    }

    /**
     * Name-based error check with the same getLog fallback as isFatalEnabled(String).
     */
    public static boolean isErrorEnabled(String log) {
        boolean retVal;
        MXLogger theLogger = getLog(log);
        if (theLogger == null) {
            retVal = false;
        }
        else {
            retVal = theLogger.isErrorEnabled();
        }
        return retVal;
    }

    /**
     * Warn-level check on the shared logger.
     */
    public static boolean isWarnEnabled() {
        if (commonLogger == null) {
            return false;
        }
        return commonLogger.isWarnEnabled();
    }

    public static boolean isWarnEnabled(MXLogger logger) {
        if (logger == null) {
            return false;
        }
        return logger.isWarnEnabled();
    }

    /**
     * Name-based warn check; each call may trigger a fresh factory lookup through getLog.
     */
    public static boolean isWarnEnabled(String log) {
        boolean retVal;
        MXLogger theLogger = getLog(log);
        if (theLogger == null) {
            retVal = false;
        }
        else {
            retVal = theLogger.isWarnEnabled();
        }
        return retVal;
    }

    /**
     * Info-level check on the shared logger.
     */
    public static boolean isInfoEnabled() {
        if (commonLogger == null) {
            return false;
        }
        return commonLogger.isInfoEnabled();
    }

    public static boolean isInfoEnabled(MXLogger logger) {
        if (logger == null) {
            return false;
        }
        return logger.isInfoEnabled();
    }

    /**
     * Name-based info check.
     */
    public static boolean isInfoEnabled(String log) {
        boolean retVal;
        MXLogger theLogger = getLog(log);
        if (theLogger == null) {
            retVal = false;
        }
        else {
            retVal = theLogger.isInfoEnabled();
        }
        return retVal;
    }

    /**
     * Debug-level check on the shared logger; callers can use it to skip costly message building.
     */
    public static boolean isDebugEnabled() {
        if (commonLogger == null) {
            return false;
        }
        return commonLogger.isDebugEnabled();
    }

    public static boolean isDebugEnabled(MXLogger logger) {
        if (logger == null) {
            return false;
        }
        return logger.isDebugEnabled();
    }

    /**
     * Name-based debug check.
     */
    public static boolean isDebugEnabled(String log) {
        boolean retVal;
        MXLogger theLogger = getLog(log);
        if (theLogger == null) {
            retVal = false;
        }
        else {
            retVal = theLogger.isDebugEnabled();
        }
        return retVal;
    }

    /**
     * Maps the numeric levels to the matching check on the shared logger. For example,
     * isEnabled(WARN_LEVEL), which is 2, returns isWarnEnabled(), while 7 or -1 returns false.
     */
    public static boolean isEnabled(int level) {
        switch (level) {
        case DEBUG_LEVEL:
            return isDebugEnabled();
        case INFO_LEVEL:
            return isInfoEnabled();
        case WARN_LEVEL:
            return isWarnEnabled();
        case ERROR_LEVEL:
            return isErrorEnabled();
        case FATAL_LEVEL:
            return isFatalEnabled();
        default:
            return false;
        }
    }

    /**
     * Same mapping applied to the supplied logger; a null logger gives false at every level.
     */
    public static boolean isEnabled(int level, MXLogger log) {
        switch (level) {
        case DEBUG_LEVEL:
            return isDebugEnabled(log);
        case INFO_LEVEL:
            return isInfoEnabled(log);
        case WARN_LEVEL:
            return isWarnEnabled(log);
        case ERROR_LEVEL:
            return isErrorEnabled(log);
        case FATAL_LEVEL:
            return isFatalEnabled(log);
        default:
            return false;
        }
    }

    /**
     * Same mapping with the logger resolved by name through getLog for each call.
     */
    public static boolean isEnabled(int level, String log) {
        switch (level) {
        case DEBUG_LEVEL:
            return isDebugEnabled(log);
        case INFO_LEVEL:
            return isInfoEnabled(log);
        case WARN_LEVEL:
            return isWarnEnabled(log);
        case ERROR_LEVEL:
            return isErrorEnabled(log);
        case FATAL_LEVEL:
            return isFatalEnabled(log);
        default:
            return false;
        }
    }

    /**
     * Convenience form that resolves the message with no parameters.
     */
    public static String resolveMessage(String group, String key) {
        return resolveMessage(group, key, (Object[]) null);
    }

    public static String resolveMessage(String group, String key, Object[] params) {
        String msg;
        // A blank group or key is not looked up. Instead an exception is logged on the common
        // logger under this class and resolveMessage, and the params are joined instead. For
        // example, params {"A", 7} give ".A.7", and null params give "". A null element in params
        // throws a NullPointerException from toString.
        if ((isNull(group)) || (isNull(key))) {
            StringBuffer buf;
            int i;
            Exception e = new Exception("LogHelper::resolveMessage called with null group or key");
            logException(LogHelper.class, "resolveMessage", e);
            if (params == null) {
                return "";
            }
            buf = new StringBuffer("");
            for (i = 0; i < params.length; i++) {
                buf.append(".");
                buf.append(params[i].toString());
            }
            msg = buf.toString();
            return msg;
        }

        if (params == null) {
            // Fetches the tagged message for group and key from the shared Resolver and returns
            // its text. Any failure in that lookup propagates to the caller, including the logging
            // methods.
            msg = Resolver.getResolver().getTaggedMessage(group, key).getMessage();
        }
        else {
            // With params present, the array is passed to getMessage so the resolver can combine
            // it with the message text.
            msg = Resolver.getResolver().getTaggedMessage(group, key).getMessage(params);
        }
        return msg;
    }

}
