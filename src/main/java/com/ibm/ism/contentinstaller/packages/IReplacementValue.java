/*
 * Contract for replacement values: an id, a target column and a list of values, with getType
 * returning one of the three type constants declared here.
 */
package com.ibm.ism.contentinstaller.packages;

import java.util.Collection;
import java.util.List;

public interface IReplacementValue {
	
	public static final int TYPE_INVALID = 0;
	public static final int TYPE_SELECTION = 1;
	public static final int TYPE_FREETEXT = 2;
	
	public int getType();
	public String getId();
	public String getColumnName();
	public List<String> getValues();
	public void addValue(String value);
	public void addValues(Collection<String> newValues);
}
