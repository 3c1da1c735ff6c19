package com.ibm.tsd.util;

import java.util.LinkedList;

import org.apache.lucene.analysis.Token;

/**
 * Hands the tokens that a parser thread makes to the tokenizer that reads them: next() waits for
 * the next token and gives null once the parser thread has ended and every token was read.
 */
public class TokenFactory
{
	private final Thread producer;
	private final LinkedList<Token> tokens = new LinkedList<Token>();
	private boolean closed;

	protected TokenFactory(Thread producer)
	{
		this.producer = producer;
	}

	/**
	 * @param producer the thread that will add the tokens
	 */
	public static TokenFactory getTokenFactory(Thread producer)
	{
		return new TokenFactory(producer);
	}

	public synchronized void addToken(Token token)
	{
		if (!closed)
		{
			tokens.add(token);
			notifyAll();
		}
	}

	/**
	 * @return the next token, or null at the end of the stream
	 */
	public synchronized Token next()
	{
		while (tokens.isEmpty())
		{
			if (closed || producer.getState() == Thread.State.TERMINATED)
				return null;
			try
			{
				wait(50);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
				return null;
			}
		}
		return tokens.removeFirst();
	}

	/** drops the tokens not read yet */
	public synchronized void reset()
	{
		tokens.clear();
	}

	public synchronized void close()
	{
		closed = true;
		tokens.clear();
		notifyAll();
	}
}
