/*
 * Lucene Tokenizer that runs JFrostParser on its own thread and hands out the tokens through
 * next(). The constructor creates the thread, gets the TokenFactory tied to it, builds the parser
 * and starts the thread. run registers the thread in the static THREADS list, feeds the input to
 * preProcess and unregisters the thread when parsing ends. next() reads from that same factory,
 * which is the handoff between the parsing thread and the caller.
 */
package com.ibm.tsd.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.ArrayList;

import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.Tokenizer;

public class JFrostTokenizer extends Tokenizer implements Runnable
{
	
	protected static final SearchLogHelper comLogger = SearchLogHelper.getInstance();
	private static final Class CLASSNAME = JFrostTokenizer.class;
	protected final TokenFactory tokenFactory;
	/**
	 * The parsing thread, guarded by THREAD_MUTEX and reached only through setThread and
	 * getThread.
	 */
	protected Thread _thread = null;
	protected final Object THREAD_MUTEX = new Object();
	protected final JFrostParser parser;
	/**
	 * Threads currently inside run, across all tokenizers; guarded by THREADS_MUTEX.
	 */
	protected static final ArrayList THREADS = new ArrayList();
	protected static final Object THREADS_MUTEX = new Object();
	public static final String EMPTY_STRING = "";
	
	/**
	 * Interrupts each registered thread and empties the list; a thread that finishes later calls
	 * removeThread on a list that no longer holds it, which changes nothing.
	 */
	public static void cleanupThreads() 
	{
		final String METHOD = "cleanupThreads()";
		if (comLogger.isFullLogEnabled() && comLogger.isDebugEnabled())
			comLogger.debugEntry(CLASSNAME, METHOD);
		synchronized (THREADS_MUTEX) 
		{
			for (int i = 0; i < THREADS.size(); i++) 
			{
				Thread t = (Thread) THREADS.get(i);
				t.interrupt();
			}
			THREADS.clear();
		}
		if (comLogger.isFullLogEnabled() && comLogger.isDebugEnabled())
			comLogger.debugExit(CLASSNAME, METHOD);
	}

	protected static void addThread(Thread thread) 
	{
		final String METHOD = "addThread";
		if (comLogger.isFullLogEnabled() && comLogger.isDebugEnabled())
			comLogger.debugEntry(CLASSNAME, METHOD);
		synchronized (THREADS_MUTEX) 
		{
			THREADS.add(thread);
		}
		if (comLogger.isFullLogEnabled() && comLogger.isDebugEnabled())
			comLogger.debugExit(CLASSNAME, METHOD);
	}

	protected static void removeThread(Thread thread) 
	{
		final String METHOD = "removeThread";
		if (comLogger.isFullLogEnabled() && comLogger.isDebugEnabled())
			comLogger.debugEntry(CLASSNAME, METHOD);
		synchronized (THREADS_MUTEX) 
		{
			THREADS.remove(thread);
		}
		if (comLogger.isFullLogEnabled() && comLogger.isDebugEnabled())
			comLogger.debugExit(CLASSNAME, METHOD);
	}

	/**
	 * Swaps in the new thread under the lock and returns the one it replaced.
	 */
	public Thread setThread(Thread thread) 
	{
		final String METHOD = "setThread";
		if (comLogger.isFullLogEnabled() && comLogger.isDebugEnabled())
			comLogger.debugEntry(CLASSNAME, METHOD);
		Thread result = null;
		synchronized (THREAD_MUTEX) 
		{
			result = _thread;
			_thread = thread;
		}
		if (comLogger.isFullLogEnabled() && comLogger.isDebugEnabled())
			comLogger.debugExit(CLASSNAME, METHOD);
		return result;
	}

	public Thread getThread() 
	{
		final String METHOD = "getThread";
		if (comLogger.isFullLogEnabled() && comLogger.isDebugEnabled())
			comLogger.debugEntry(CLASSNAME, METHOD);
		Thread result = null;
		synchronized (THREAD_MUTEX) 
		{
			result = _thread;
		}
		if (comLogger.isFullLogEnabled() && comLogger.isDebugEnabled())
			comLogger.debugExit(CLASSNAME, METHOD);
		return result;
	}

	public JFrostTokenizer(String locale, Reader in, boolean indexing)
	{
		final String METHOD = "JFrostTokenizer";
		if (comLogger.isFullLogEnabled() && comLogger.isDebugEnabled())
			comLogger.debugEntry(CLASSNAME, METHOD);
		// input must be set before the thread starts, because run passes it to the parser.
		input = in;
		Thread thread = new Thread(this);
		// The factory is bound to the thread before the parser is built, since the parser needs it
		// for every token.
		tokenFactory = TokenFactory.getTokenFactory(thread);
		parser = new JFrostParser(locale, tokenFactory, indexing);
		setThread(thread);
		// Parsing begins at once, while the caller goes on to pull tokens through next().
		_thread.start();
	}

	public void close() throws IOException
	{
		final String METHOD = "close";
		if (comLogger.isFullLogEnabled() && comLogger.isDebugEnabled())
			comLogger.debugEntry(CLASSNAME, METHOD);
		// The token factory is closed before the Reader is closed through super.close().
		tokenFactory.close();
		super.close();
		if (comLogger.isFullLogEnabled() && comLogger.isDebugEnabled())
			comLogger.debugExit(CLASSNAME, METHOD);
	}

	/**
	 * Returns null while no thread is set; otherwise it returns what the factory gives, as filled
	 * by the parsing thread.
	 */
	public Token next() throws IOException
	{
		final String METHOD = "next";
		if (comLogger.isFullLogEnabled() && comLogger.isDebugEnabled())
			comLogger.debugEntry(CLASSNAME, METHOD);
		Token token = null;
		if (null != tokenFactory)
		{
			Thread thread = getThread();
			if (null != thread)
			{
				token = tokenFactory.next();
			}
		}
		if (comLogger.isFullLogEnabled() && comLogger.isDebugEnabled())
			comLogger.debugExit(CLASSNAME, METHOD);
		return token;
	}

	/**
	 * Prints the stack trace into a byte buffer and returns it as text in the platform default
	 * charset; the fallback message is kept if flushing throws.
	 */
	protected static final String getErrorMessageForThrowable(Throwable t) 
	{
		final String METHOD = "getErrorMessageForThrowable";
		if (comLogger.isFullLogEnabled() && comLogger.isDebugEnabled())
			comLogger.debugEntry(CLASSNAME, METHOD);
		String result = "error getting stack trace";
		try 
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			PrintWriter pw = new PrintWriter(baos);
			t.printStackTrace(pw);
			pw.flush();
			baos.flush();
			result = baos.toString();
		} 
		catch (IOException ioe) 
		{
			ioe.printStackTrace();
		}
		if (comLogger.isFullLogEnabled() && comLogger.isDebugEnabled())
			comLogger.debugExit(CLASSNAME, METHOD);
		return result;
	}

	public void run()
	{
		final String METHOD = "run";
		if (comLogger.isFullLogEnabled() && comLogger.isDebugEnabled())
			comLogger.debugEntry(CLASSNAME, METHOD, EMPTY_STRING);
		
		try 
		{
			// Registered first, so cleanupThreads can interrupt this thread while parsing runs.
			addThread(getThread());
			parser.preProcess(input);
		} 
		catch (Exception e)
		{
			// Any exception from parsing ends the thread after logging it with its stack trace;
			// nothing is rethrown to the consumer.
			if (comLogger.isErrorEnabled()) 
			{
				StringBuffer sb = new StringBuffer();
				sb.append("Thread ending due to exception.");
				String msg = sb.toString();
				
				comLogger.errorNote(JFrostTokenizer.class, METHOD, msg);
				msg = getErrorMessageForThrowable(e);
				comLogger.errorNote(JFrostTokenizer.class, METHOD, msg);
			}
		}
		finally 
		{
			removeThread(getThread());
		}
		if (comLogger.isFullLogEnabled() && comLogger.isDebugEnabled())
			comLogger.debugExit(CLASSNAME, METHOD);
	}
}
