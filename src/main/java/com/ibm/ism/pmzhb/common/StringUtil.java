package com.ibm.ism.pmzhb.common;

import java.rmi.RemoteException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import psdi.mbo.MboRemote;

/**
 * I'm the common place for miscellaneous String handling methods.
 * 
 */
public class StringUtil {
	/**
	 * Standard copyright message.
	 */
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	/**
	 * I parse a String to a number depending on language. (e.g. in Germany
	 * Comma is used as Decimal separator)
	 * 
	 * @param string
	 *            the string to be parsed
	 * @param contextMbo
	 *            the MBO whose user locale is used; US locale if null
	 * @return the value
	 * @throws RemoteException
	 *             in case of remote problems
	 * @throws ParseException
	 *             if the string cannot be parsed
	 */
	public static Number getNumberFromString(String string, MboRemote contextMbo) throws RemoteException, ParseException {
		// Without a context MBO, US formatting is used, so "1,5" parses as 15.
		Locale locale = Locale.US;
		if (contextMbo != null) {
			locale = contextMbo.getUserInfo().getLocale();
		}
		return getNumberFromString(string, locale);
	}

	/**
	 * I parse a String to a number depending on language. (e.g. in Germany
	 * Comma is used as Decimal separator)
	 * 
	 * @param string
	 *            the string to be parsed
	 * @param locale
	 *            the locale which should be used for parsing
	 * @return the value
	 * @throws ParseException
	 *             if the string cannot be parsed
	 */
	public static Number getNumberFromString(String string, Locale locale) throws ParseException {

		// NumberFormat.parse stops at the first unparseable character, so "12abc" yields 12; only
		// a string with no leading number throws ParseException.
		NumberFormat nf = NumberFormat.getInstance(locale);
		return nf.parse(string);
	}

	/**
	 * I format a Number to a String depending on language. (e.g. in Germany
	 * Comma is used as Decimal separator)
	 * 
	 * @param number
	 *            the Number which should be formated
	 * @param contextMbo
	 *            the MBO whose user locale is used; US locale if null
	 * 
	 * @return the value
	 */

	public static String nmberToString(Number number, MboRemote contextMbo) throws RemoteException {
		Locale locale = Locale.US;
		if (contextMbo != null) {
			locale = contextMbo.getUserInfo().getLocale();
		}
		return numberToString(number, locale);
	}

	/**
	 * I format a Number to a String depending on language. (e.g. in Germany
	 * Comma is used as Decimal separator)
	 * 
	 * @param number
	 *            the Number which should be formated
	 * @param locale
	 *            the locale which should be used for formating
	 * @return the value
	 */
	public static String numberToString(Number number, Locale locale) {
		// Grouping follows the locale, e.g. 1234.5 gives "1,234.5" in US and "1.234,5" in German.
		NumberFormat nf = NumberFormat.getInstance(locale);
		return nf.format(number);
	}

	/**
	 * I tell whether a string is empty.
	 * <p>
	 * That's for a more readable code than "if (x.trim().length() > 0)"
	 * 
	 * @param string
	 *            the string to test
	 * @return true if empty
	 */
	public static boolean isEmpty(String string) {
		// Null counts as empty, as does any string of only whitespace, e.g. "  \t".
		if (string == null) {
			return true;
		}

		for (int i = 0; i < string.length(); i++) {
			if (!Character.isWhitespace(string.charAt(i))) {
				return false;
			}
		}
		return true;
	}

}
