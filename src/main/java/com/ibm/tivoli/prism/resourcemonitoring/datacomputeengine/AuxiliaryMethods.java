package com.ibm.tivoli.prism.resourcemonitoring.datacomputeengine;

import java.util.HashMap;

/**
 * Helpers of the operators: the keys of a table column in the order they came, and lists of
 * values written as text.
 */
public class AuxiliaryMethods {

	/**
	 * The keys of a column: each key's index, and the keys as a list of quoted names.
	 */
	public static class KeysMap {
		private HashMap map = new HashMap();
		private String keys = "";

		public HashMap getMap() {
			return map;
		}

		public void append2Keys(String k) {
			keys = append(keys, k, ",", true);
		}

		public String getKeys() {
			return keys;
		}
	}

	/**
	 * Appends an item to a list, after the separator unless the list is empty; a quoted item is
	 * written in double quotes.
	 */
	public static String append(String s, String item, String separator, boolean quoted) {
		if (quoted) {
			item = "\"" + item + "\"";
		}
		return s.equals("") ? item : s + separator + item;
	}
}
