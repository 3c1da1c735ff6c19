package com.ibm.tsd.util;

/**
 * Turns the rich text that the rich text editor stores (HTML) into the plain text that search and
 * surveys use.
 */
public class SrmRTEHelper
{
	/**
	 * @param rte the rich text, or null
	 * @return its text without the markup, or null for null
	 */
	public String toText(String rte)
	{
		if (rte == null)
			return null;
		return new SrmHTML2TextParser().parse(rte);
	}
}
