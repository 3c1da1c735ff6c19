/*
 * Wraps an icl Logger so application code can write messages and trace records without naming its
 * own class and method. Most short overloads capture the current stack and use
 * getCallerStackTraceElement to find the first frame outside the logging call. They then load that
 * class with Class.forName and forward level, class, method and text to the wrapped logger, while
 * the longer overloads take class and method explicitly and forward them directly. Message levels
 * come from the last letter of the message key, and trace records use FINE for notes and FINER for
 * entry and exit unless a level is given. When the test system property is set, each instance
 * writes to System.out through the nested SimpleLogger instead of the factory logger.
 */
package com.ibm.hipods.cloud.common.logging;

import com.ibm.hipods.cloud.exceptions.LocalizableException;
import com.ibm.logging.icl.Level;
import com.ibm.logging.icl.LoggerFactory;
import com.ibm.logging.icl.TraceType;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.ResourceBundle;

/**
 * Logger that delegates to the com.ibm.logging.icl package.
 *
 * Methods that take no source class and method name find them on the stack:
 * the frame directly above the called logging method is reported as the
 * caller.
 */

public class Logger {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp\n" + "5724-W78\n"
			+ "(C) Copyright Example Corp. 2010\n" + "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * Level for note traces, used both for the isEnabled check and for the record; SimpleLogger
	 * ranks FINE as 4, so notes print only when the configured test level is FINE, FINER or
	 * FINEST.
	 */
	private static final Level noteLevel = Level.FINE;
	/**
	 * Level for entry and exit traces and the gate for most explicit-class trace overloads;
	 * SimpleLogger ranks FINER as 5, so these print only at a configured level of FINER or FINEST.
	 */
	private static final Level entryLevel = Level.FINER;
	/**
	 * Shared zero-length insert array, passed when a message has no inserts so the array overload
	 * of the wrapped log is used without allocating on each call.
	 */
	private static final Object[] EMPTY_ARRAY = new Object[0];

	/**
	 * Target of every logging call; it is assigned only in the constructors and never changed
	 * afterwards.
	 */
	private com.ibm.logging.icl.Logger iclogger = null;

	private ResourceBundle rb = null;
	/**
	 * Message file passed with message-key log calls; it is null unless given at construction or
	 * by setBundleName, and the logMessage overloads pass their own msgFile parameter instead.
	 */
	private String msgFile = null;

	/**
	 * When set, output goes to System.out through SimpleLogger; the value is
	 * "level[,prefixFlags]".
	 */
	private String offLineTest = System.getProperty("com.ibm.hipods.cloud.common.logging.test");

	/**
	 * Field initializers run before the constructor body, so offLineTest already holds the system
	 * property here; a non-null value sends output to System.out and logName is then not used.
	 */
	protected Logger(String logName) {
		iclogger = (offLineTest == null) ? LoggerFactory.getLogger(logName) : new SimpleLogger(System.out, offLineTest);
		msgFile = null;
	}

	protected Logger(String logName, String msgFile) {
		iclogger = (offLineTest == null) ? LoggerFactory.getLogger(logName) : new SimpleLogger(System.out, offLineTest);
		this.msgFile = msgFile;
	}

	/**
	 * Builds a new Logger on each call; nothing is cached in this class.
	 */
	public static Logger getLogger(String logName) {
		return new Logger(logName);
	}

	/**
	 * Names the logger after the package of whichever class called defaultLogger, so a call from
	 * com.example.app.Foo gives a logger named com.example.app; it returns null when no caller
	 * frame is found.
	 */
	public static Logger defaultLogger(String msgFile) {

		// A fresh Throwable records the current stack, with this method at index 0 and its caller
		// after the defaultLogger frame.
		StackTraceElement[] stes = (new Throwable()).getStackTrace();

		StackTraceElement ste = getCallerStackTraceElement(stes, Logger.class.getName(), "defaultLogger");

		if (ste == null)
			return null;

		Class sourceClass = null;
		try {
			// A stack frame carries only the class name, so the class is loaded by name; a failure
			// is printed and rethrown unchecked, so no logger is returned.
			sourceClass = Class.forName(ste.getClassName());
		} catch (Exception classe) {
			classe.printStackTrace();
			throw new RuntimeException(classe);
		}

		// Uses the package name, so all classes in one package get the same log name.
		return new Logger(sourceClass.getPackage().getName(), msgFile);
	}

	public static Logger getLogger(String logName, String msgFile) {
		return new Logger(logName, msgFile);
	}

	/**
	 * A null name is ignored and the current one kept; otherwise the name is replaced and rb is
	 * cleared so nothing loaded for the old name is kept.
	 */
	public void setBundleName(String msgFile) {

		if (msgFile != null) {

			this.msgFile = msgFile;
			rb = null;
		}
	}

	/**
	 * Returns the frame just below the last adjacent run of thisClass.thisMethod frames, which is
	 * the code that called into the logger, and a null thisMethod matches any method of thisClass.
	 * It returns null for a null array or class, when no frame matches, or when the matching run
	 * reaches the outermost frame.
	 */
	protected static StackTraceElement getCallerStackTraceElement(StackTraceElement[] stes, String thisClass, String thisMethod) {

		if (stes == null || thisClass == null)
			return null;

		// k holds the index of the first matching frame and stays -1 while none is found; the scan
		// also stops at a null element.
		int k = -1;
		for (int i = 0; i < stes.length && stes[i] != null; i++) {
			if (thisClass.equals(stes[i].getClassName()) && (thisMethod == null || thisMethod.equals(stes[i].getMethodName()))) {
				k = i;
				break;
			}
		}

		// skip overloads of the same method that delegate to each other
		while (k > -1 && k + 1 < stes.length && stes[k + 1] != null && thisClass.equals(stes[k + 1].getClassName())
				&& (thisMethod == null || thisMethod.equals(stes[k + 1].getMethodName())))
			k++;

		// Example: for a stack [Logger.log, Logger.log, Foo.run] the scan finds k=0, the loop
		// advances k to 1, and stes[2], Foo.run, is returned. Only adjacent matching frames are
		// skipped, so a call made from another method of this class reports that method as the
		// caller.
		if (k > -1 && k + 1 < stes.length)
			return stes[k + 1];
		else
			return null;
	}

	/**
	 * Delegates to the array overload; getCallerStackTraceElement skips the extra frame this adds
	 * because both frames are named log.
	 */
	public void log(String msgKey) {
		log(msgKey, EMPTY_ARRAY);
	}

	/**
	 * Logs msgKey from msgFile at a level taken from the key's last letter, reporting the caller
	 * found on the stack.
	 */
	public void log(String msgKey, Object[] inserts) {

		// The level is computed before the stack walk, so a null key throws here before anything
		// is logged.
		Level level = inferLevelFromMessage(msgKey);
		StackTraceElement[] stes = (new Throwable()).getStackTrace();
		// Frames are matched against the runtime class name of this logger instance.
		StackTraceElement ste = getCallerStackTraceElement(stes, this.getClass().getName(), "log");

		// When no caller frame is found, the message is dropped without any output.
		if (ste == null)
			return;

		Class sourceClass = null;
		try {
			sourceClass = Class.forName(ste.getClassName());
		} catch (Exception classe) {
			classe.printStackTrace();
			throw new RuntimeException(classe);
		}

		String methodName = ste.getMethodName();

		iclogger.log(level, sourceClass, methodName, msgFile, msgKey, inserts);
	}

	private Level inferLevelFromMessage(String msgKey) {
		Level level = Level.ERROR;
		if (msgKey.endsWith("W"))
			level = Level.WARNING;
		else if (msgKey.endsWith("I"))
			level = Level.INFO;
		return level;
	}

	/**
	 * Writes a NOTE trace at FINE for the caller on the stack; the enabled check comes first, so
	 * the stack capture and class lookup run only when the record will be written.
	 */
	public void traceNote(String text) {

		if (iclogger.isEnabled(noteLevel)) {

			StackTraceElement[] stes = (new Throwable()).getStackTrace();
			StackTraceElement ste = getCallerStackTraceElement(stes, this.getClass().getName(), "traceNote");

			if (ste == null)
				return;

			Class sourceClass = null;
			try {
				sourceClass = Class.forName(ste.getClassName());
			} catch (Exception classe) {
				classe.printStackTrace();
				throw new RuntimeException(classe);
			}

			String methodName = ste.getMethodName();

			iclogger.trace(TraceType.NOTE, noteLevel, sourceClass, methodName, text);
		}
	}

	/**
	 * Works like traceNote but at the given level; the trace type is still NOTE.
	 */
	public void trace(Level level, String text) {
		if (iclogger.isEnabled(level)) {

			StackTraceElement[] stes = (new Throwable()).getStackTrace();
			StackTraceElement ste = getCallerStackTraceElement(stes, this.getClass().getName(), "trace");

			if (ste == null)
				return;

			Class sourceClass = null;
			try {
				sourceClass = Class.forName(ste.getClassName());
			} catch (Exception classe) {
				classe.printStackTrace();
				throw new RuntimeException(classe);
			}

			String methodName = ste.getMethodName();

			iclogger.trace(TraceType.NOTE, level, sourceClass, methodName, text);
		}
	}

	/**
	 * Renders thrown's stack trace to text and finds the caller, then logs the throwable's own
	 * keyed message when it has one, and then logs msg with the stack text at WARNING. The whole
	 * call is gated on WARNING, and thrown must not be null because printStackTrace is called on
	 * it before any check.
	 */
	public void traceThrowable(String msg, Throwable thrown) {
		if (iclogger.isEnabled(Level.WARNING)) {

			// The StringWriter collects the printStackTrace output in memory so it can be passed
			// on as one string.
			StringWriter sw = new StringWriter();
			thrown.printStackTrace(new PrintWriter(sw));
			sw.flush();

			StackTraceElement[] stes = (new Throwable()).getStackTrace();
			StackTraceElement ste = getCallerStackTraceElement(stes, this.getClass().getName(), "traceThrowable");

			if (ste == null)
				return;

			Class sourceClass = null;

			try {
				sourceClass = Class.forName(ste.getClassName());
			} catch (Exception classe) {
				classe.printStackTrace();
				throw new RuntimeException(classe);
			}

			String methodName = ste.getMethodName();

			logThrowableMessage(thrown, sourceClass, methodName);

			// msg and the stack text fill the msgFile and msgKey positions of the five-argument
			// log, so SimpleLogger prints msg, a space, and then the stack text.
			iclogger.log(Level.WARNING, sourceClass, methodName, msg, sw.toString());
		}
	}

	/**
	 * Same steps as the overload above, with an empty message.
	 */
	public void traceThrowable(Throwable thrown) {
		if (iclogger.isEnabled(Level.WARNING)) {

			StringWriter sw = new StringWriter();
			thrown.printStackTrace(new PrintWriter(sw));
			sw.flush();

			StackTraceElement[] stes = (new Throwable()).getStackTrace();
			StackTraceElement ste = getCallerStackTraceElement(stes, this.getClass().getName(), "traceThrowable");

			if (ste == null)
				return;

			Class sourceClass = null;

			try {
				sourceClass = Class.forName(ste.getClassName());
			} catch (Exception classe) {
				classe.printStackTrace();
				throw new RuntimeException(classe);
			}

			String methodName = ste.getMethodName();

			logThrowableMessage(thrown, sourceClass, methodName);

			iclogger.log(Level.WARNING, sourceClass, methodName, "", sw.toString());
		}
	}

	/**
	 * Gated on the given level rather than on WARNING, and written as a NOTE trace instead of a
	 * log record; any keyed message from the throwable is still logged at the level inferred from
	 * its key.
	 */
	public void traceThrowable(Level level, Throwable thrown) {
		if (iclogger.isEnabled(level)) {

			StringWriter sw = new StringWriter();
			thrown.printStackTrace(new PrintWriter(sw));
			sw.flush();

			StackTraceElement[] stes = (new Throwable()).getStackTrace();
			StackTraceElement ste = getCallerStackTraceElement(stes, this.getClass().getName(), "traceThrowable");

			if (ste == null)
				return;

			Class sourceClass = null;

			try {
				sourceClass = Class.forName(ste.getClassName());
			} catch (Exception classe) {
				classe.printStackTrace();
				throw new RuntimeException(classe);
			}

			String methodName = ste.getMethodName();

			logThrowableMessage(thrown, sourceClass, methodName);

			// Uses the String-value trace overload, so SimpleLogger prints an empty text followed
			// by ", parameter(String)=" and the stack text.
			iclogger.trace(TraceType.NOTE, level, sourceClass, methodName, "", sw.toString());
		}
	}

	/**
	 * Only a LocalizableException with a non-null message key produces output here; the record
	 * goes to this logger's msgFile at the level inferred from the key, with null parameters
	 * replaced by the empty array. No isEnabled check is made in this method.
	 */
	private void logThrowableMessage(Throwable thrown, Class sourceClass, String methodName) {
		if (thrown instanceof LocalizableException) {
			LocalizableException le = (LocalizableException) thrown;
			String msgKey = le.getMessageKey();
			if (msgKey != null) {
				Object[] msgParams = (le.getMessageParameters() != null) ? le.getMessageParameters() : EMPTY_ARRAY;
				iclogger.log(inferLevelFromMessage(msgKey), sourceClass, methodName, msgFile, msgKey, msgParams);
			}
		}
	}

	/**
	 * ENTER trace at FINER for the caller found on the stack.
	 */
	public void traceEntry(String text) {

		if (iclogger.isEnabled(entryLevel)) {

			StackTraceElement[] stes = (new Throwable()).getStackTrace();
			StackTraceElement ste = getCallerStackTraceElement(stes, this.getClass().getName(), "traceEntry");

			if (ste == null)
				return;

			Class sourceClass = null;
			try {
				sourceClass = Class.forName(ste.getClassName());
			} catch (Exception classe) {
				classe.printStackTrace();
				throw new RuntimeException(classe);
			}

			String methodName = ste.getMethodName();

			iclogger.trace(TraceType.ENTER, entryLevel, sourceClass, methodName, text);
		}
	}

	/**
	 * Gated on the given level; unlike the other caller-resolving methods, a failed class lookup
	 * here returns without logging instead of printing and rethrowing.
	 */
	public void traceEntry(Level level, String text) {

		if (iclogger.isEnabled(level)) {

			StackTraceElement[] stes = (new Throwable()).getStackTrace();
			StackTraceElement ste = getCallerStackTraceElement(stes, this.getClass().getName(), "traceEntry");

			if (ste == null)
				return;

			Class sourceClass = null;
			try {
				sourceClass = Class.forName(ste.getClassName());
			} catch (Exception classe) {
				return;
			}

			String methodName = ste.getMethodName();

			iclogger.trace(TraceType.ENTER, level, sourceClass, methodName, text);
		}
	}

	/**
	 * EXIT trace at FINER for the caller found on the stack.
	 */
	public void traceExit(String text) {

		if (iclogger.isEnabled(entryLevel)) {

			StackTraceElement[] stes = (new Throwable()).getStackTrace();
			StackTraceElement ste = getCallerStackTraceElement(stes, this.getClass().getName(), "traceExit");

			// if the caller is not found, don't log
			if (ste == null)
				return;

			Class sourceClass = null;
			try {
				sourceClass = Class.forName(ste.getClassName());
			} catch (Exception classe) {
				classe.printStackTrace();
				throw new RuntimeException(classe);
			}

			String methodName = ste.getMethodName();

			iclogger.trace(TraceType.EXIT, entryLevel, sourceClass, methodName, text);
		}
	}

	public void traceExit(Level level, String text) {

		if (iclogger.isEnabled(level)) {

			StackTraceElement[] stes = (new Throwable()).getStackTrace();
			StackTraceElement ste = getCallerStackTraceElement(stes, this.getClass().getName(), "traceExit");

			if (ste == null)
				return;

			Class sourceClass = null;
			try {
				sourceClass = Class.forName(ste.getClassName());
			} catch (Exception classe) {
				classe.printStackTrace();
				throw new RuntimeException(classe);
			}

			String methodName = ste.getMethodName();

			iclogger.trace(TraceType.EXIT, level, sourceClass, methodName, text);
		}
	}

	/**
	 * Takes the message file on each call instead of using the msgFile field and infers the level
	 * from the key. With null inserts it uses the wrapped logger's five-argument log, which
	 * SimpleLogger prints without an insert list; no isEnabled check is made first.
	 */
	public void logMessage(Class sourceClass, String methodName, String msgFile, String msgKey, Object[] inserts) {

		Level level = inferLevelFromMessage(msgKey);

		if (inserts == null)
			iclogger.log(level, sourceClass, methodName, msgFile, msgKey);
		else
			iclogger.log(level, sourceClass, methodName, msgFile, msgKey, inserts);
	}

	/**
	 * Passes null so that the no-insert path is taken instead of an empty array.
	 */
	public void logMessage(Class sourceClass, String methodName, String msgFile, String msgKey) {

		logMessage(sourceClass, methodName, msgFile, msgKey, null);
	}

	/**
	 * Wraps one insert in a one-element array, so a null insert still yields [null] and not the
	 * no-insert path.
	 */
	public void logMessage(Class sourceClass, String methodName, String msgFile, String msgKey, Object insert) {

		Object[] inserts = new Object[1];
		inserts[0] = insert;
		logMessage(sourceClass, methodName, msgFile, msgKey, inserts);
	}

	/**
	 * The two-, three- and four-insert forms pack their arguments in order into an array of that
	 * size.
	 */
	public void logMessage(Class sourceClass, String methodName, String msgFile, String msgKey, Object insert1, Object insert2) {
		Object[] inserts = new Object[2];
		inserts[0] = insert1;
		inserts[1] = insert2;
		logMessage(sourceClass, methodName, msgFile, msgKey, inserts);
	}

	public void logMessage(Class sourceClass, String methodName, String msgFile, String msgKey, Object insert1, Object insert2, Object insert3) {

		Object[] inserts = new Object[3];
		inserts[0] = insert1;
		inserts[1] = insert2;
		inserts[2] = insert3;
		logMessage(sourceClass, methodName, msgFile, msgKey, inserts);
	}

	public void logMessage(Class sourceClass, String methodName, String msgFile, String msgKey, Object insert1, Object insert2, Object insert3,
			Object insert4) {
		Object[] inserts = new Object[4];
		inserts[0] = insert1;
		inserts[1] = insert2;
		inserts[2] = insert3;
		inserts[3] = insert4;
		logMessage(sourceClass, methodName, msgFile, msgKey, inserts);
	}

	/**
	 * The explicit-class forms skip the stack walk and forward directly after the FINER check.
	 */
	public void traceEntry(Class sourceClass, String methodName, String text) {

		if (iclogger.isEnabled(entryLevel))
			iclogger.trace(TraceType.ENTER, entryLevel, sourceClass, methodName, text);
	}

	/**
	 * Passes null as the text.
	 */
	public void traceEntry(Class sourceClass, String methodName) {
		if (iclogger.isEnabled(entryLevel))
			iclogger.trace(TraceType.ENTER, entryLevel, sourceClass, methodName, null);
	}

	public void traceExit(Class sourceClass, String methodName, String text) {
		if (iclogger.isEnabled(entryLevel)) {
			iclogger.trace(TraceType.EXIT, entryLevel, sourceClass, methodName, text);
		}
	}

	/**
	 * With no text given, the exit record carries the literal "No Return Param".
	 */
	public void traceExit(Class sourceClass, String methodName) {
		if (iclogger.isEnabled(entryLevel)) {
			iclogger.trace(TraceType.EXIT, entryLevel, sourceClass, methodName, "No Return Param");
		}
	}

	public void traceNote(Class sourceClass, String methodName, String text) {
		if (iclogger.isEnabled(entryLevel)) {
			iclogger.trace(TraceType.NOTE, noteLevel, sourceClass, methodName, text);
		}
	}

	/**
	 * Writes msg together with the rendered stack text as a NOTE record at FINE.
	 */
	public void traceThrowable(Class sourceClass, String methodName, String msg, Throwable thrown) {

		if (iclogger.isEnabled(entryLevel)) {
			StringWriter sw = new StringWriter();
			thrown.printStackTrace(new PrintWriter(sw));
			sw.flush();
			iclogger.trace(TraceType.NOTE, noteLevel, sourceClass, methodName, msg, sw.toString());
		}
	}

	/**
	 * Explicit level, class and method; these forms always use the msgFile field and do not check
	 * isEnabled first.
	 */
	public void log(Level level, Class sourceClass, String methodName, String msgKey, Object[] inserts) {
		iclogger.log(level, sourceClass, methodName, msgFile, msgKey, inserts);
	}

	/**
	 * Sends EMPTY_ARRAY so the array overload is used even with no inserts, whereas logMessage
	 * uses the no-insert form.
	 */
	public void log(Level level, Class sourceClass, String methodName, String msgKey) {
		iclogger.log(level, sourceClass, methodName, msgFile, msgKey, EMPTY_ARRAY);
	}

	public void log(Level level, Class sourceClass, String methodName, String msgKey, Object val) {

		Object[] inserts = new Object[1];
		inserts[0] = val;
		iclogger.log(level, sourceClass, methodName, msgFile, msgKey, inserts);
	}

	public void log(Level level, Class sourceClass, String methodName, String msgKey, Object insert1, Object insert2) {
		Object[] inserts = new Object[2];
		inserts[0] = insert1;
		inserts[1] = insert2;
		iclogger.log(level, sourceClass, methodName, msgFile, msgKey, inserts);
	}

	public void log(Level level, Class sourceClass, String methodName, String msgKey, Object insert1, Object insert2, Object insert3) {
		Object[] inserts = new Object[3];
		inserts[0] = insert1;
		inserts[1] = insert2;
		inserts[2] = insert3;
		iclogger.log(level, sourceClass, methodName, msgFile, msgKey, inserts);
	}

	public void log(Level level, Class sourceClass, String methodName, String msgKey, Object insert1, Object insert2, Object insert3, Object insert4) {
		Object[] inserts = new Object[4];
		inserts[0] = insert1;
		inserts[1] = insert2;
		inserts[2] = insert3;
		inserts[3] = insert4;
		iclogger.log(level, sourceClass, methodName, msgFile, msgKey, inserts);
	}

	/**
	 * NOTE traces use FINE and every other type uses FINER, both for the gate and for the record;
	 * the typed-value overloads below follow the same rule.
	 */
	public void trace(TraceType type, Class sourceClass, String methodName, String text) {

		if (type == TraceType.NOTE) {
			if (iclogger.isEnabled(noteLevel)) {
				iclogger.trace(type, noteLevel, sourceClass, methodName, text);
			}

		} else {
			if (iclogger.isEnabled(entryLevel)) {
				iclogger.trace(type, entryLevel, sourceClass, methodName, text);
			}
		}
	}

	public void trace(TraceType type, Class sourceClass, String methodName, String text, Throwable thrown) {

		if (type == TraceType.NOTE) {
			if (iclogger.isEnabled(noteLevel)) {
				iclogger.trace(type, noteLevel, sourceClass, methodName, text, thrown);
			}

		} else {
			if (iclogger.isEnabled(entryLevel)) {
				iclogger.trace(type, entryLevel, sourceClass, methodName, text, thrown);
			}
		}
	}

	public void trace(TraceType type, Class sourceClass, String methodName, String text, boolean val) {

		if (type == TraceType.NOTE) {
			if (iclogger.isEnabled(noteLevel)) {
				iclogger.trace(type, noteLevel, sourceClass, methodName, text, val);
			}

		} else {
			if (iclogger.isEnabled(entryLevel)) {
				iclogger.trace(type, entryLevel, sourceClass, methodName, text, val);
			}
		}
	}

	public void trace(TraceType type, Class sourceClass, String methodName, String text, byte val) {

		if (type == TraceType.NOTE) {
			if (iclogger.isEnabled(noteLevel)) {
				iclogger.trace(type, noteLevel, sourceClass, methodName, text, val);
			}

		} else {
			if (iclogger.isEnabled(entryLevel)) {
				iclogger.trace(type, entryLevel, sourceClass, methodName, text, val);
			}
		}
	}

	public void trace(TraceType type, Class sourceClass, String methodName, String text, char val) {

		if (type == TraceType.NOTE) {
			if (iclogger.isEnabled(noteLevel)) {
				iclogger.trace(type, noteLevel, sourceClass, methodName, text, val);
			}

		} else {
			if (iclogger.isEnabled(entryLevel)) {
				iclogger.trace(type, entryLevel, sourceClass, methodName, text, val);
			}
		}
	}

	public void trace(TraceType type, Class sourceClass, String methodName, String text, double val) {

		if (type == TraceType.NOTE) {
			if (iclogger.isEnabled(noteLevel)) {
				iclogger.trace(type, noteLevel, sourceClass, methodName, text, val);
			}

		} else {
			if (iclogger.isEnabled(entryLevel)) {
				iclogger.trace(type, entryLevel, sourceClass, methodName, text, val);
			}
		}
	}

	public void trace(TraceType type, Class sourceClass, String methodName, String text, float val) {

		if (type == TraceType.NOTE) {
			if (iclogger.isEnabled(noteLevel)) {
				iclogger.trace(type, noteLevel, sourceClass, methodName, text, val);
			}

		} else {
			if (iclogger.isEnabled(entryLevel)) {
				iclogger.trace(type, entryLevel, sourceClass, methodName, text, val);
			}
		}
	}

	public void trace(TraceType type, Class sourceClass, String methodName, String text, int val) {

		if (type == TraceType.NOTE) {
			if (iclogger.isEnabled(noteLevel)) {
				iclogger.trace(type, noteLevel, sourceClass, methodName, text, val);
			}

		} else {
			if (iclogger.isEnabled(entryLevel)) {
				iclogger.trace(type, entryLevel, sourceClass, methodName, text, val);
			}
		}
	}

	public void trace(TraceType type, Class sourceClass, String methodName, String text, long val) {

		if (type == TraceType.NOTE) {
			if (iclogger.isEnabled(noteLevel)) {
				iclogger.trace(type, noteLevel, sourceClass, methodName, text, val);
			}

		} else {
			if (iclogger.isEnabled(entryLevel)) {
				iclogger.trace(type, entryLevel, sourceClass, methodName, text, val);
			}
		}
	}

	public void trace(TraceType type, Class sourceClass, String methodName, String text, short val) {

		if (type == TraceType.NOTE) {
			if (iclogger.isEnabled(noteLevel)) {
				iclogger.trace(type, noteLevel, sourceClass, methodName, text, val);
			}

		} else {
			if (iclogger.isEnabled(entryLevel)) {
				iclogger.trace(type, entryLevel, sourceClass, methodName, text, val);
			}
		}
	}

	public void trace(TraceType type, Class sourceClass, String methodName, String text, String val) {

		if (type == TraceType.NOTE) {
			if (iclogger.isEnabled(noteLevel)) {
				iclogger.trace(type, noteLevel, sourceClass, methodName, text, val);
			}

		} else {
			if (iclogger.isEnabled(entryLevel)) {
				iclogger.trace(type, entryLevel, sourceClass, methodName, text, val);
			}
		}
	}

	public void trace(TraceType type, Class sourceClass, String methodName, String text, Object val) {

		if (type == TraceType.NOTE) {
			if (iclogger.isEnabled(noteLevel)) {
				iclogger.trace(type, noteLevel, sourceClass, methodName, text, val);
			}

		} else {
			if (iclogger.isEnabled(entryLevel)) {
				iclogger.trace(type, entryLevel, sourceClass, methodName, text, val);
			}
		}
	}

	/**
	 * Reports whether a trace of the given type would be written, using the same FINE and FINER
	 * split as trace, so callers can skip building text that would be discarded.
	 */
	public boolean isEnabled(TraceType type) {

		if (type == TraceType.NOTE) {
			return iclogger.isEnabled(noteLevel);
		} else {
			return iclogger.isEnabled(entryLevel);
		}
	}

	protected static class SimpleLogger implements com.ibm.logging.icl.Logger {

		/**
		 * SimpleDateFormat is not thread-safe, and this instance is shared by all threads that log
		 * through this logger, so getPrefix formats under its lock.
		 */
		SimpleDateFormat df = new SimpleDateFormat("[yyyy/MM/dd HH:mm:ss.SSS Z]");

		private PrintStream out;
		private int loggingLevel;
		private int prefix = 0;

		/**
		 * loggingInfo is "level[,prefixFlags]" with the parts trimmed, so "FINE, 12" gives rank 4
		 * and flags 12 (timestamp and thread id). An unknown level name gives rank 0.
		 */
		public SimpleLogger(PrintStream out, String loggingInfo) {
			super();
			this.out = out;

			String info[] = loggingInfo.split(",");
			for (int i = 0; i < info.length; i++)
				info[i] = info[i].trim();

			if (info.length >= 1)
				loggingLevel = getLoggingLevel(info[0]);
			// A flag value that cannot be parsed keeps the default of 0, which writes no prefix.
			if (info.length >= 2)
				try {
					prefix = Integer.parseInt(info[1]);
				} catch (Exception e) {
				}
		}

		@Override
		public void log(Level level, Class sourceClass, String methodName, String msgFile, String msgKey) {
			if (isEnabled(level))
				out.println(getPrefix(sourceClass, methodName) + msgFile + " " + msgKey);
		}

		@Override
		public void log(Level level, Class sourceClass, String methodName, String msgFile, String msgKey, Object insert) {
			if (isEnabled(level))
				out.println(getPrefix(sourceClass, methodName) + msgFile + " " + msgKey + " " + insert);
		}

		/**
		 * A null array prints as null; otherwise the inserts print as a bracketed list such as [a,
		 * b].
		 */
		@Override
		public void log(Level level, Class sourceClass, String methodName, String msgFile, String msgKey, Object[] inserts) {
			// This overload prints msgKey followed by the inserts.
			if (isEnabled(level))
				out.println(getPrefix(sourceClass, methodName) + msgFile + " " + msgKey + " " + (inserts == null ? null : Arrays.asList(inserts)));
		}

		@Override
		public void trace(TraceType tracetype, Level level, Class sourceClass, String methodName, String text) {
			if (isEnabled(level))
				out.println(getPrefix(sourceClass, methodName) + text);
		}

		/**
		 * Prints the text line and then, when a throwable is given, its stack trace to the same
		 * stream.
		 */
		@Override
		public void trace(TraceType tracetype, Level level, Class sourceClass, String methodName, String text, Throwable throwable) {
			if (isEnabled(level)) {
				out.println(getPrefix(sourceClass, methodName) + text);
				if (throwable != null)
					throwable.printStackTrace(out);
			}
		}

		/**
		 * Each typed overload appends ", parameter(type)=" and the value, so text "count" with the
		 * int 3 prints "count, parameter(int)=3".
		 */
		@Override
		public void trace(TraceType tracetype, Level level, Class sourceClass, String methodName, String text, boolean val) {
			if (isEnabled(level))
				out.println(getPrefix(sourceClass, methodName) + text + ", parameter(boolean)=" + val);
		}

		@Override
		public void trace(TraceType tracetype, Level level, Class sourceClass, String methodName, String text, byte val) {
			if (isEnabled(level))
				out.println(getPrefix(sourceClass, methodName) + text + ", parameter(byte)=" + val);
		}

		@Override
		public void trace(TraceType tracetype, Level level, Class sourceClass, String methodName, String text, char val) {
			if (isEnabled(level))
				out.println(getPrefix(sourceClass, methodName) + text + ", parameter(char)=" + val);
		}

		@Override
		public void trace(TraceType tracetype, Level level, Class sourceClass, String methodName, String text, double val) {
			if (isEnabled(level))
				out.println(getPrefix(sourceClass, methodName) + text + ", parameter(double)=" + val);
		}

		@Override
		public void trace(TraceType tracetype, Level level, Class sourceClass, String methodName, String text, float val) {
			if (isEnabled(level))
				out.println(getPrefix(sourceClass, methodName) + text + ", parameter(float)=" + val);
		}

		@Override
		public void trace(TraceType tracetype, Level level, Class sourceClass, String methodName, String text, int val) {
			if (isEnabled(level))
				out.println(getPrefix(sourceClass, methodName) + text + ", parameter(int)=" + val);
		}

		@Override
		public void trace(TraceType tracetype, Level level, Class sourceClass, String methodName, String text, long val) {
			if (isEnabled(level))
				out.println(getPrefix(sourceClass, methodName) + text + ", parameter(long)=" + val);
		}

		@Override
		public void trace(TraceType tracetype, Level level, Class sourceClass, String methodName, String text, short val) {
			if (isEnabled(level))
				out.println(getPrefix(sourceClass, methodName) + text + ", parameter(short)=" + val);
		}

		@Override
		public void trace(TraceType tracetype, Level level, Class sourceClass, String methodName, String text, String val) {
			if (isEnabled(level))
				out.println(getPrefix(sourceClass, methodName) + text + ", parameter(String)=" + val);
		}

		@Override
		public void trace(TraceType tracetype, Level level, Class sourceClass, String methodName, String text, Object val) {
			if (isEnabled(level))
				out.println(getPrefix(sourceClass, methodName) + text + ", parameter(Object)=" + val);
		}

		/**
		 * Bit 8 adds the timestamp, bit 4 the thread id padded to eight digits, bit 2 the class
		 * name and bit 1 the method name, always in that order and each followed by a space. For
		 * example, flags 5 on thread 42 in method run give "00000042 run ", and flags 0 give an
		 * empty prefix.
		 */
		public String getPrefix(Class sourceClass, String methodName) {
			StringBuffer sb = new StringBuffer();
			if ((prefix & 8) != 0)
				synchronized (df) {
					sb.append(df.format(new Date(System.currentTimeMillis())) + " ");
				}
			if ((prefix & 4) != 0)
				sb.append(new DecimalFormat("00000000").format(Thread.currentThread().getId()) + " ");
			if ((prefix & 2) != 0)
				sb.append(sourceClass.getName() + " ");
			if ((prefix & 1) != 0)
				sb.append(methodName + " ");
			return sb.toString();
		}

		/**
		 * A record prints when the configured rank is at least the record's rank. Levels outside
		 * the six listed, such as ERROR, rank 0 and so always print; with level "INFO" (rank 2),
		 * INFO and WARNING print but VERBOSE (rank 3) does not.
		 */
		@Override
		public boolean isEnabled(Level level) {
			return loggingLevel >= getLoggingLevel(level);
		}

		/**
		 * Ranks run from 6 for FINEST down to 1 for WARNING, and anything else is 0; matching uses
		 * equals, so only these level constants get a nonzero rank.
		 */
		private int getLoggingLevel(Level level) {
			if (Level.FINEST.equals(level))
				return 6;
			if (Level.FINER.equals(level))
				return 5;
			if (Level.FINE.equals(level))
				return 4;
			if (Level.VERBOSE.equals(level))
				return 3;
			if (Level.INFO.equals(level))
				return 2;
			if (Level.WARNING.equals(level))
				return 1;
			return 0;
		}

		/**
		 * Same scale for the configured name, matched without regard to case, so "fine" and "FINE"
		 * both give 4; unlisted names such as "ERROR" give 0, which lets only rank-0 records
		 * print.
		 */
		private int getLoggingLevel(String level) {
			if ("FINEST".equalsIgnoreCase(level))
				return 6;
			if ("FINER".equalsIgnoreCase(level))
				return 5;
			if ("FINE".equalsIgnoreCase(level))
				return 4;
			if ("VERBOSE".equalsIgnoreCase(level))
				return 3;
			if ("INFO".equalsIgnoreCase(level))
				return 2;
			if ("WARNING".equalsIgnoreCase(level))
				return 1;
			return 0;
		}

	}

}
