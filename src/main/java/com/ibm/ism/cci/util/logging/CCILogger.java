/*
 * Wraps a Maximo MXLogger so every message carries the current thread, the calling class and
 * method, and a text. Each logging method first checks that its level is enabled on the wrapped
 * logger, so the message string is only built when it will be written. The debugEntry and
 * debugExit overloads record method entry with parameters and method exit with an optional return
 * value, all at debug level.
 */
package com.ibm.ism.cci.util.logging;

import psdi.util.logging.MXLogger;

public class CCILogger
{
	/**
	 * Joins class and method names, so a call from class Foo, method bar reads Foo.bar in the
	 * output.
	 */
	private final static  String SEP = ".";
	/**
	 * Set once in the constructor and read by every method; it must be non-null, because each
	 * method dereferences it without a check.
	 */
	private final MXLogger logger;
	public CCILogger(MXLogger logger)
	{
		super();
		this.logger = logger;
	}
	public boolean isDebug()
	{
		return this.logger.isDebugEnabled();
	}
	public boolean isInfo()
	{
		return this.logger.isInfoEnabled();
	}
	public boolean isWarn()
	{
		return this.logger.isWarnEnabled();
	}
	public boolean isError()
	{
		return this.logger.isErrorEnabled();
	}
	/**
	 * Writes the line as thread, space, class.method, space, message. For example, class Foo,
	 * method bar and message hi give Thread[main,5,main] Foo.bar hi, using the standard
	 * Thread.toString form.
	 */
	public void debug(String className, String method, String msg)
	{
		if (this.logger.isDebugEnabled())
		{
			this.logger.debug(Thread.currentThread() + " " + className + SEP + method + " " + msg);
		}
	}
	/**
	 * The Throwable goes to the wrapped logger as its own argument, not folded into the text, so
	 * that logger decides how to print it.
	 */
	public void debug(String className, String method, String msg, Throwable t)
	{
		if (this.logger.isDebugEnabled())
		{
			this.logger.debug(Thread.currentThread() + " " + className + SEP + method + " " + msg, t);
		}
	}
	public void info(String className, String method, String msg)
	{
		if (this.logger.isInfoEnabled())
		{
			this.logger.info(Thread.currentThread() + " " + className + SEP + method + " " + msg);
		}
	}
	public void info(String className, String method, String msg, Throwable t)
	{
		if (this.logger.isInfoEnabled())
		{
			this.logger.info(Thread.currentThread() + " " + className + SEP + method + " " + msg, t);
		}
	}
	public void warn(String className, String method, String msg)
	{
		if (this.logger.isWarnEnabled())
		{
			this.logger.warn(Thread.currentThread() + " " + className + SEP + method + " " + msg);
		}
	}
	public void warn(String className, String method, String msg, Throwable t)
	{
		if (this.logger.isWarnEnabled())
		{
			this.logger.warn(Thread.currentThread() + " " + className + SEP + method + " " + msg, t);
		}
	}
	public void error(String className, String method, String msg)
	{
		if (this.logger.isErrorEnabled())
		{
			this.logger.error(Thread.currentThread() + " " + className + SEP + method + " " + msg);
		}
	}
	public void error(String className, String method, String msg, Throwable t)
	{
		if (this.logger.isErrorEnabled())
		{
			this.logger.error(Thread.currentThread() + " " + className + SEP + method + " " + msg, t);
		}
	}
	/**
	 * Checks isFatalEnabled on the wrapped logger directly, since this class has no fatal
	 * counterpart to isError.
	 */
	public void fatal(String className, String method, String msg)
	{
		if (this.logger.isFatalEnabled())
		{
			this.logger.fatal(Thread.currentThread() + " " + className + SEP + method + " " + msg);
		}
	}
	public void fatal(String className, String method, String msg, Throwable t)
	{
		if (this.logger.isFatalEnabled())
		{
			this.logger.fatal(Thread.currentThread() + " " + className + SEP + method + " " + msg, t);
		}
	}

	/**
	 * A null or empty array gives the same ENTRY line as the two-argument overload.
	 */
	public void debugEntry(String className, String method, Object[] params)
	{
		//Joins the method input parameters into one debug message
		if (this.logger.isDebugEnabled())
		{
			if ( params == null || params.length <= 0 )
			{
				this.logger.debug( Thread.currentThread() + " " + className + SEP + method + " ENTRY");
			}
			else
			{
				// Seeding the buffer with the first element and adding ", " before each later one
				// keeps a separator out of the front. For example, {"A", 3, null} becomes A, 3,
				// null, since null elements print as null.
				StringBuffer paramString = new StringBuffer(String.valueOf(params[0]));
				for ( int i = 1; i < params.length; i++ )
				{
					paramString.append( ", " + params[i] );
				}
				this.logger.debug( Thread.currentThread() + " " + className + SEP + method + " ENTRY : " + paramString );
			}
		}
	}

	/**
	 * The fixed-arity overloads below spare callers from building an array for up to four
	 * parameters. They give the same output as the array form.
	 */
	public void debugEntry(String className, String method)
	{
		if (this.logger.isDebugEnabled())
		{
			this.logger.debug(Thread.currentThread() + " " + className + SEP + method + " ENTRY");
		}
	}

	public void debugEntry(String className, String method,Object param1)
	{
		if (this.logger.isDebugEnabled())
		{
			this.logger.debug(Thread.currentThread() + " " + className + SEP + method + " ENTRY : " + param1);
		}
	}

	public void debugEntry(String className, String method,Object param1, Object param2)
	{
		if (this.logger.isDebugEnabled())
		{
			this.logger.debug(Thread.currentThread() + " " + className + SEP + method + " ENTRY : " + param1 + ", " + param2 );
		}
	}

	public void debugEntry(String className, String method,Object param1, Object param2, Object param3)
	{
		if (this.logger.isDebugEnabled())
		{
			this.logger.debug(Thread.currentThread() + " " + className + SEP + method + " ENTRY : " + param1 + ", " + param2 + ", " + param3);
		}
	}

	public void debugEntry(String className, String method,Object param1, Object param2, Object param3, Object param4)
	{
		if (this.logger.isDebugEnabled())
		{
			this.logger.debug(Thread.currentThread() + " " + className + SEP + method + " ENTRY : " + param1 + ", " + param2 + ", " + param3 + ", " + param4);
		}
	}

	/**
	 * A null return value prints as EXIT : null, which is still told apart from the no-value EXIT
	 * line below.
	 */
	public void debugExit(String className, String method,Object returnValue)
	{
		if (this.logger.isDebugEnabled())
		{
			this.logger.debug( Thread.currentThread() + " " + className + SEP + method + " EXIT : " + returnValue);
		}
	}

	public void debugExit(String className, String method)
	{
		if (this.logger.isDebugEnabled())
		{
			this.logger.debug( Thread.currentThread() + " " + className + SEP + method + " EXIT");
		}
	}

}
