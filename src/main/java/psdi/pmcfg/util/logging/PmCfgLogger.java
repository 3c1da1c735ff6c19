/*
 * Logs messages for one class through an MXLogger, adding the class, the current method name and
 * an optional id prefix to each message before passing it to LogHelper. Callers are expected to
 * call enter at the start of a method and one of exit, exit(value) or throwExc before leaving it.
 * enter pushes the previous method name onto a stack and popAndExit restores it, so messages
 * logged after a nested call return are again tagged with the caller's name. An instance holds
 * this per-call state in plain fields with no locking.
 */
package psdi.pmcfg.util.logging;

import com.ibm.ism.util.LogHelper;

import java.util.Stack;

import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class PmCfgLogger {
    //the copyright statement
    private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Systems\n5725-E24\n(C)Copyright Northwind Systems 2007, 2012.\nAll Rights Reserved.\n" +
            "US Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.\n\n";
    public static final String DEFAULT_LOG_NAME = "maximo.service.PMCFGLCSVC";
    /**
     * Because this is false, echo and echoException never print to standard output or standard
     * error.
     */
    private static final boolean echo = false;
    private String method;
    private MXLogger log;
    private Class<?> logClass;
    /**
     * Holds the names of the enclosing methods saved by enter; popAndExit takes them back off in
     * reverse order.
     */
    private Stack<String> methods = new Stack<String>();
    private String idString = null;

    public String getIdString() {
        return idString;
    }

    public void setIdString(String idString) {
        this.idString = idString;
    }

    public PmCfgLogger(Class<?> cls, String logName) {
        logClass = cls;
        setLogger(logName);
    }

    public PmCfgLogger(Class<?> cls) {
        this(cls, DEFAULT_LOG_NAME);
    }

    /**
     * A null logger falls back to the default category name instead of leaving log null.
     */
    public PmCfgLogger(Class<?> cls, MXLogger logger) {
        logClass = cls;
        if (logger == null) {
            setLogger(DEFAULT_LOG_NAME);
        } else {
            setLogger(logger);
        }
    }

    public final boolean isDebugEnabled() {
        return LogHelper.isDebugEnabled(log);
    }

    public final boolean isInfoEnabled() {
        return LogHelper.isInfoEnabled(log);
    }

    public final boolean isWarnEnabled() {
        return LogHelper.isWarnEnabled(log);
    }

    public final boolean isErrorEnabled() {
        return LogHelper.isErrorEnabled(log);
    }

    public final boolean isFatalEnabled() {
        return LogHelper.isFatalEnabled(log);
    }

    /**
     * The localized message goes out as an INFO note only when INFO is enabled, while the stack
     * trace is always handed to LogHelper, which applies its own level check.
     */
    public void logException(Throwable exc) {
        this.echoException(exc);
        if (isInfoEnabled()) {
            LogHelper.infoNote(log, logClass, method, identify(exc.getLocalizedMessage()));
        }
        LogHelper.logException(log, logClass, method, exc);
    }

    public void debug(Object... msgs) {
        if (isDebugEnabled()) {
            // A call with exactly a String and a Throwable, such as debug("load failed", e), goes
            // through debugExc; any other argument list is joined by argsToString.
            if (msgs.length == 2 && msgs[0] instanceof String && msgs[1] instanceof Throwable) {
                debugExc((String) msgs[0], (Throwable) msgs[1]);
            } else {
                String msg = identify(argsToString(msgs));
                echo(msg);
                LogHelper.debugNote(log, logClass, method, msg);
            }
        }
    }

    public void debugExc(String msg, Throwable exc) {
        boolean dbg = isDebugEnabled();
        if (dbg) {
            msg = identify(msg);
            if (dbg) {
                LogHelper.debugNote(log, logClass, method, msg);
                LogHelper.debugNote(log, logClass, method, identify(exc.getLocalizedMessage()));
                LogHelper.logException(log, logClass, method, exc);
            }
        }
    }

    /**
     * Routine and argument entry. Call this at the start of each method.
     */
    public void enter(String method, Object... args) {
        // On the first enter, method is still null, so nothing is pushed; later calls save the
        // name that was current before this one.
        if (this.method != null) methods.push(this.method);
        this.method = method;
        String msg = null;

        if (isDebugEnabled()) {
            // msg is always null at this point, so the entry text always comes from argsToString.
            if (msg == null) msg = argsToString(args);
            LogHelper.debugEntry(log, logClass, method, identify(msg));
        }
    }

    public String argsToString(Object[] args) {
        // args[0] is written alone, and then each following pair is joined as "=value, name". For
        // example, {"id", 5, "site", "A"} gives "id=5, site=A", and an odd count such as {"id", 5,
        // "x"} ends with a bare "x". A null or empty array gives "".
        int len = args == null ? 0 : args.length;
        if (len == 0) {
            return "";
        }  else if (len == 1) {
            return args[0].toString();
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append(args[0]);
        for (int i=2; i<=len; i+=2) {
            buffer.append("=");
            buffer.append(args[i-1]);
            if (i<len) {
                buffer.append(", ");
                buffer.append(args[i]);
            }
        }
        return buffer.toString();
    }

    public <T> T exit(T returnVal) {
        // The return value is turned into text only when DEBUG is enabled.
        String msg = isDebugEnabled() ? "returns " + returnVal : "returns";
        popAndExit(msg);
        return returnVal;
    }

    public void exit() {
        popAndExit("returns");
    }

    /**
     * Logs the exit the same way exit does and then throws exc unchanged, so the method stack is
     * unwound before the exception leaves.
     */
    public <T extends Throwable> void throwExc(T exc) throws T {
        popAndExit("throws " + exc.getMessage());
        throw exc;
    }

    protected void popAndExit(String msg) {
        if (isDebugEnabled()) {
            msg = identify(msg);
            echo(msg);
            LogHelper.debugExit(log, logClass, method, msg);
        }
        // Once the stack is empty, method keeps its last name instead of becoming null.
        if (!methods.isEmpty()) {
            method = methods.pop();
            if (method == null) method = "?";
        }
    }

    /**
     * Unlike info, this method and error and fatal do not check the level first; LogHelper decides
     * whether the message is written.
     */
    public void warn(String msg) {
        msg = identify(msg);
        echo(msg);
        LogHelper.warnNote(log, logClass, method, msg);
    }

    public void warn(String msg, Throwable exc) {
        warn(msg);
        this.logException(exc);
    }

    public void error(String msg) {
        msg = identify(msg);
        echo(msg);
        LogHelper.errorNote(log, logClass, method, msg);
    }

    public void error(String msg, Throwable exc) {
        error(msg);
        this.logException(exc);
    }

    public void fatal(String msg) {
        msg = identify(msg);
        echo(msg);
        LogHelper.fatalNote(log, logClass, method, msg);
    }

    public void fatal(String msg, Throwable exc) {
        fatal(msg);
        this.logException(exc);
    }

    public void info(String msg) {
        if (isInfoEnabled()) {
            msg = identify(msg);
            echo(msg);
            LogHelper.infoNote(log, logClass, method, msg);
        }
    }

    public void info(String msg, Throwable exc) {
        if (isInfoEnabled()) {
            msg = identify(msg);
            echo(msg);
            LogHelper.infoNote(log, logClass, method, msg);
            // The exception is logged only when INFO is enabled, because the whole body is inside
            // that check.
            this.logException(exc);
        }
    }

    public Class<?> getLogClass() {
        return logClass;
    }

    /**
     * If looking up the category throws, a notice is printed to standard error and the default
     * category is used instead.
     */
    public void setLogger(String logName) {
        try {
            log = MXLoggerFactory.getLogger(logName);
        } catch (Exception any) {
            System.err.println("PmCfgLogger " + logName + " failed - using " + DEFAULT_LOG_NAME);
            log = MXLoggerFactory.getLogger(DEFAULT_LOG_NAME);
        }
    }

    public void setLogger(MXLogger logger) {
        log = logger;
    }

    public MXLogger getLogger() {
        return log;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    private void echo(Object msg) {
        if (echo) System.out.println(msg);
    }

    private void echoException(Throwable exc) {
        if (echo) {
            exc.printStackTrace();
        }
    }

    /**
     * With idString "WO1", the message "saved" becomes "WO1: saved"; a null idString leaves the
     * message as it is.
     */
    private String identify(String msg) {
        return idString == null ? msg : idString + ": " + msg;
    }
}
