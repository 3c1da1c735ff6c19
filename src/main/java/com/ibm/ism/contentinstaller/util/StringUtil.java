package com.ibm.ism.contentinstaller.util;

/**
 * String helpers of the content installer.
 */
public class StringUtil {

	/** True for null and for a string of blanks only. */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static String ltrim(String s) {
		int i = 0;
		while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
			i++;
		}
		return s.substring(i);
	}

	public static String rtrim(String s) {
		int i = s.length();
		while (i > 0 && Character.isWhitespace(s.charAt(i - 1))) {
			i--;
		}
		return s.substring(0, i);
	}

	public static String lrtrim(String s) {
		return rtrim(ltrim(s));
	}

	/** True when the string is a whole number. */
	public static boolean checkIfNumber(String s) {
		try {
			Long.parseLong(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
