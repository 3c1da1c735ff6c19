package com.ibm.tsd.util;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Re-encodes the UTF-32 text of a file that the readers cannot take as it is.
 */
public class UnicodeUtil
{
	private static final Charset UTF_32BE = Charset.forName("UTF-32BE");
	private static final Charset UTF_32LE = Charset.forName("UTF-32LE");

	/**
	 * @param content UTF-32 bytes; a byte order mark tells the byte order, else big-endian
	 * @param encoding the encoding of the result
	 * @return the same text in that encoding, without the byte order mark
	 */
	public static byte[] convert(byte[] content, String encoding) throws UnsupportedEncodingException
	{
		Charset from = UTF_32BE;
		int skip = 0;
		if (content.length >= 4)
		{
			if (content[0] == 0 && content[1] == 0 && (content[2] & 0xff) == 0xfe && (content[3] & 0xff) == 0xff)
				skip = 4;
			else if ((content[0] & 0xff) == 0xff && (content[1] & 0xff) == 0xfe && content[2] == 0 && content[3] == 0)
			{
				from = UTF_32LE;
				skip = 4;
			}
		}
		return new String(content, skip, content.length - skip, from).getBytes(encoding);
	}
}
