/*
 * Maps a key-column name to its concatenation rule, backed by a HashMap, with AbstractMap deriving
 * get, size and iteration from entrySet. The add methods set the rule's kind and concat value,
 * then store the rule under its own key column, replacing any earlier rule for that column.
 */
package com.ibm.ism.contentinstaller.packages;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class KeyColumnConcatenationsMap extends AbstractMap<String, KeyColumn> {

	private Map<String, KeyColumn> keyColumnConcatenations = new HashMap<String, KeyColumn>();
	
	public KeyColumn put(String key, KeyColumn value) {
		return keyColumnConcatenations.put(key, value);
	}
	
	public void addKeyColumnPrefix(KeyColumn kcc, String appendValue) {		
		kcc.setPrefix();
		kcc.setConcatValue(appendValue);
		keyColumnConcatenations.put(kcc.getKeyColumn(), kcc);
	}
	
	public void addKeyColumnSuffix(KeyColumn kcc, String appendValue) {
		kcc.setSuffix();
		kcc.setConcatValue(appendValue);
		keyColumnConcatenations.put(kcc.getKeyColumn(), kcc);
	}

	
	public Set<Map.Entry<String, KeyColumn>> entrySet() {
		return keyColumnConcatenations.entrySet();
	}
	
}
