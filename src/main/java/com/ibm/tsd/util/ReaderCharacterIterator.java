package com.ibm.tsd.util;

import java.io.IOException;
import java.io.Reader;
import java.text.CharacterIterator;
import java.util.Arrays;

/**
 * A concrete implementation of the {@link java.text.CharacterIterator
 * CharacterIterator} for the ReaderCharacterIterator class.
 */
public class ReaderCharacterIterator implements CharacterIterator
{

	private final Reader reader;

	/**
	 * Character array that holds the characters included in this character iterator.
	 */
	private char[] text;

	/**
	 * The begin index of this character iterator.
	 */

	private int begin;

	/**
	 * The end index of this character iterator.
	 */
	private int end;

	/**
	 * The current character index of this character iterator.
	 */
	private int pos;

	private static final SearchLogHelper logger = SearchLogHelper.getInstance();
	private static final Class<ReaderCharacterIterator> CLASSNAME = ReaderCharacterIterator.class;

	/**
	 * Reads the reader up front into a fixed array and iterates over that copy; the reader is kept
	 * but never read again afterwards.
	 */
	public ReaderCharacterIterator(Reader r) throws IOException
	{
		final String METHOD = "ReaderCharacterIterator";//$NON-NLS-1$
		if (logger.isFullLogEnabled() && logger.isDebugEnabled())
		{
			logger.debugEntry(CLASSNAME, "ReaderCharacterIterator");
		}
		this.reader = r;
		int sz = 65536;
		text = new char[sz];
		// Reads repeat until the chunk is full or the stream ends. End of stream (-1) becomes an
		// empty text.
		int szr = 0;
		int n;
		while (szr < sz && (n = r.read(text, szr, sz - szr)) > 0)
		{
			szr += n;
		}
		if (szr < 0)
		{
			szr = 0;
		}
		// Only a full first chunk of 65536 chars triggers a second read into a 1048576-char array,
		// so at most 1 MiB is ever held; anything beyond is dropped.
		if (szr == sz)
		{
			char[] text1 = new char[1048576];
			System.arraycopy(text, 0, text1, 0, sz);
			int nsz;
			while (szr < 1048576 && (nsz = r.read(text1, szr, 1048576 - szr)) > 0)
			{
				szr += nsz;
			}
			text = text1;
		}
		begin = 0;
		end = szr;
		pos = 0;

	}

	public char first()
	{
		final String METHOD = "first";//$NON-NLS-1$
		if (logger.isFullLogEnabled() && logger.isDebugEnabled())
		{
			logger.debugEntry(CLASSNAME, "first");
		}
		pos = begin;
		if (logger.isFullLogEnabled() && logger.isDebugEnabled())
		{
			logger.debugExit(CLASSNAME, "first");
		}
		return current();
	}

	/**
	 * Returns the character at the end index of this character iterator.
	 * 
	 * @return the character at the end index of this character iterator. If the end index of this
	 *         character iterator does not point to a character anymore, {@link #DONE} is returned.
	 */
	public char last()
	{
		final String METHOD = "last";//$NON-NLS-1$
		if (logger.isFullLogEnabled() && logger.isDebugEnabled())
		{
			logger.debugEntry(CLASSNAME, "last");
		}
		// For empty text pos stays at end so current() returns DONE.
		if (end != begin)
		{
			pos = end - 1;
		}
		else
		{
			pos = end;
		}
		if (logger.isFullLogEnabled() && logger.isDebugEnabled())
		{
			logger.debugExit(CLASSNAME, "last");
		}
		return current();
	}

	/**
	 * Sets the current character index to the given <code>p</code> and returns the character
	 * at the new position.
	 * 
	 * @param p
	 *            the new character index. The valid range starts at the begin index and goes to the
	 *            end index of this character iterator.
	 * @return the character at the new position. If the new current character index of this
	 *         character iterator does not point to a character anymore, {@link #DONE} is returned.
	 * @exception IllegalArgumentException
	 *                if <code>p</code> is outside the valid range.
	 */
	public char setIndex(int p)
	{
		final String METHOD = "setIndex";//$NON-NLS-1$
		if (logger.isFullLogEnabled() && logger.isDebugEnabled())
		{
			logger.debugEntry(CLASSNAME, "setIndex");
		}
		// p equal to end is allowed and leaves the iterator on DONE.
		if ((p >= begin) && (p <= end))
		{
			pos = p;
			if (logger.isFullLogEnabled() && logger.isDebugEnabled())
			{
				logger.debugExit(CLASSNAME, "setIndex");
			}
			return current();
		}
		throw  new IllegalArgumentException("invalid.index");//$NON-NLS-1$
	}

	/**
	 * Returns the character at the current character index of this character iterator.
	 * 
	 * @return the character at the current character index of this character iterator. If the
	 *         current character index of this character iterator does not point to a character
	 *         anymore, {@link #DONE} is returned.
	 */
	public char current()
	{
		final String METHOD = "current";//$NON-NLS-1$
		if (logger.isFullLogEnabled() && logger.isDebugEnabled())
		{
			logger.debugEntry(CLASSNAME, "current");
		}
		char result = CharacterIterator.DONE;
		if ((pos >= begin) && (pos < end))
		{
			result = text[pos];
		}
		if (logger.isFullLogEnabled() && logger.isDebugEnabled())
		{
			logger.debugExit(CLASSNAME, "current");
		}
		return result;
	}

	/**
	 * Returns the character at the current character index + 1 and increments the character index
	 * by 1.
	 * 
	 * @return the character at the current character index + 1. If there is no such character,
	 *         {@link #DONE} is returned and the character index is set to the end index.
	 */
	public char next()
	{
		final String METHOD = "next";//$NON-NLS-1$
		if (logger.isFullLogEnabled() && logger.isDebugEnabled())
		{
			logger.debugEntry(CLASSNAME, "next");
		}
		char result = CharacterIterator.DONE;
		// Stepping past the last character parks pos at end rather than end + 1, matching the
		// CharacterIterator contract.
		if (pos < end - 1)
		{
			pos++;
			result = text[pos];
		}
		else
		{
			pos = end;
		}
		if (logger.isFullLogEnabled() && logger.isDebugEnabled())
		{
			logger.debugExit(CLASSNAME, "next");
		}
		return result;
	}

	/**
	 * Returns the character at the current character index - 1 and decrements the character index
	 * by 1.
	 * 
	 * @return the character at the current character index - 1. If the current character index of
	 *         this character iterator is the begin index than {@link #DONE} is returned (and the
	 *         character index is not decremented).
	 */
	public char previous()
	{
		final String METHOD = "previous";//$NON-NLS-1$
		if (logger.isFullLogEnabled() && logger.isDebugEnabled())
		{
			logger.debugEntry(CLASSNAME, "previous");
		}
		char result = CharacterIterator.DONE;
		if (pos > begin)
		{
			pos--;
			result = text[pos];
		}
		if (logger.isFullLogEnabled() && logger.isDebugEnabled())
		{
			logger.debugExit(CLASSNAME, "previous");
		}
		return result;
	}

	/**
	 * Returns the begin index of this character iterator.
	 * 
	 * @return the begin index.
	 */
	public int getBeginIndex()
	{
		return begin;
	}

	/**
	 * Returns the end index of this character iterator.
	 * 
	 * @return the end index.
	 */
	public int getEndIndex()
	{
		return end;
	}

	/**
	 * Returns the current character index of this character iterator.
	 * 
	 * @return the current character index.
	 */
	public int getIndex()
	{
		return pos;
	}

	/**
	 * Compares this character iterator with the specified object. The objects are equal if the
	 * specified object is also a <code>ReaderCharacterIterator</code> and if the hash codes, the
	 * text arrays, the begin indices, the end indices and the current indices are the same.
	 * 
	 * @return <code>true</code> if this character iterator is equal to the specified object or
	 *         <code>false</code> if they are not equal.
	 */
	public boolean equals(Object obj)
	{
		final String METHOD = "equals";//$NON-NLS-1$
		if (logger.isFullLogEnabled() && logger.isDebugEnabled())
		{
			logger.debugEntry(CLASSNAME, "equals");
		}
		boolean check = true;
		if (this != obj)
		{
			if (!(obj instanceof ReaderCharacterIterator))
			{
				check = false;
			}
			else
			{
				ReaderCharacterIterator that = (ReaderCharacterIterator) obj;
				if (this.hashCode() != that.hashCode())
					check = false;
				// Arrays are compared by reference, so only iterators sharing one text array, such
				// as clones, can be equal.
				if (this.text != that.text)
				{
					check = false;
				}
				if ((this.pos != that.pos) || (this.begin != that.begin) || (this.end != that.end))
				{
					check = false;
				}
			}
		}
		if (logger.isFullLogEnabled() && logger.isDebugEnabled())
		{
			logger.debugExit(CLASSNAME, "equals");
		}
		return check;
	}

	/**
	 * Returns the hash code of this character iterator.
	 * 
	 * @return the hash code.
	 */
	public int hashCode()
	{
		// Hashes the whole array including the unused tail past end, which costs up to a million
		// characters per call.
		return Arrays.hashCode(text) ^ pos ^ begin ^ end;
	}

	/**
	 * Creates a copy of this character iterator.
	 * 
	 * @return a copy of this character iterator.
	 */
	public Object clone()
	{
		final String METHOD = "clone";//$NON-NLS-1$
		if (logger.isFullLogEnabled() && logger.isDebugEnabled())
		{
			logger.debugEntry(CLASSNAME, "clone");
		}
		try
		{
			// The shallow clone shares the text array and reader, so clones compare equal until
			// their positions differ.
			ReaderCharacterIterator other = (ReaderCharacterIterator) super.clone();
			return other;
		}
		catch (CloneNotSupportedException e)
		{
			throw  new InternalError();
		}
		finally
		{

			if (logger.isFullLogEnabled() && logger.isDebugEnabled())
			{
				logger.debugExit(CLASSNAME, "clone");
			}
		}
	}

}
