package com.ibm.ism.pmgui.webclient.utils;

/**
 * Text put into the HTML of a control.
 */
public class HTMLHelper {

	/**
	 * The text with HTML's reserved characters as entities, so that it shows as written.
	 */
	public static String escapeReservedChars(String text) {
		if (text == null)
			return null;
		StringBuilder b = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			switch (c) {
			case '&': b.append("&amp;"); break;
			case '<': b.append("&lt;"); break;
			case '>': b.append("&gt;"); break;
			case '"': b.append("&quot;"); break;
			case '\'': b.append("&#39;"); break;
			default: b.append(c);
			}
		}
		return b.toString();
	}
}
