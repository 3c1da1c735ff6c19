/*
 * Maps each key to a set of distinct values, and creates that set on the first put for the key.
 */
package com.ibm.ism.pmzhb.pd.mbo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A simple map that can hold multiple values per key
 */
public class PmZhbPMultiValueHashMap
{
	/**
	 * Values for one key go into a HashSet, so duplicates collapse. For example, put("a",1),
	 * put("a",1) and put("a",2) leave get("a") as {1,2}. Null keys and values are accepted because
	 * HashMap and HashSet allow them.
	 */
	public void put(Object key, Object value)
	{
		Set<Object> values = multiValueMap.get(key);
		if (values == null)
		{
			values = new HashSet<Object>();
			multiValueMap.put(key, values);
		}
		values.add(value);
	}
	
	/**
	 * Returns the backing set itself, so changes a caller makes show up in the map. It returns
	 * null, not an empty set, for a key that was never put.
	 */
	public Set<Object> get(Object key)
	{
		return multiValueMap.get(key);
	}
	
	/**
	 * Sets are never removed, so this turns true on the first put for the key and stays true.
	 */
	public boolean containsKey(Object key)
	{
		return multiValueMap.containsKey(key);
	}
	
	static final String IBM_COPYRIGHT = 		"Licensed Materials - Property of IBM\n" +
			"5724-W78\n" +
			"(C) Copyright IBM Corp. 2010\n" +
			"All Rights Reserved\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final Class CLASS = PmZhbPMultiValueHashMap.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	static final long serialVersionUID = 2616524468203330782L;
	
	/** Contains all MultiValues */
	private Map<Object,Set<Object>> multiValueMap;	
	
	public PmZhbPMultiValueHashMap()
	{
		multiValueMap = new HashMap<Object, Set<Object>>();
	}
}
