/*
 * Static helper that fills gaps in a parameter map by replacing empty values with the text NOT
 * SET, in place.
 */
package com.ibm.ism.pmzhb.was.actions;

import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.util.LogHelper;

import java.util.HashMap;

public class WAS_Helper {
	static final String IBM_COPYRIGHT = (new StringBuilder())
			.append("Licensed Materials - Property of IBM").append("\n")
			.append("5724-W78").append("\n")
			.append("(C) Copyright IBM Corp. 2010").append("\n")
			.append("All Rights Reserved").append("\n")
			.append("US Government Users Restricted Rights - ")
			.append("Use, duplication or").append("\n").append(" ")
			.append("disclosure restricted by GSA ADP Schedule Contract")
			.append(" with IBM Corp.").toString();
	// ----------------------------------------------------------------------------
	// Class Information
	// ----------------------------------------------------------------------------
	/** The class name. */
	private static final Class CLASS = WAS_Helper.class;

	/** The logger name. */
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Replaces empty values in the map with "NOT SET".
	 *
	 * @param map
	 * @return the same map
	 */
	public static HashMap<String, String> validateMap(
			final HashMap<String, String> map) {
		final String METHOD_NAME = "validateMap";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
		String value = null;
		// Only replaced keys are logged. Setting the value of an existing key is not a structural
		// change to a HashMap, so iteration over the key set continues. For example,
		// {ProfileName="", NodeName=n1} becomes {ProfileName=NOT SET, NodeName=n1}.
		for (final String key : map.keySet()) {
			value = map.get(key);
			if (StringUtil.isEmpty(value)) {
				value = "NOT SET";
				map.put(key, value);

				LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, key
						+ " is not set.");
			}
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
		return map;
	}

}
