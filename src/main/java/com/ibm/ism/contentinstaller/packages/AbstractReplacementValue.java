/*
 * Holds the shared state of a replacement value: an id, the column it maps to, an enforce flag and
 * an ordered list of candidate values that starts empty and grows through addValue and addValues.
 * Subclasses supply getType, which the three is...Replacement checks compare against the constants
 * of IReplacementValue.
 */
package com.ibm.ism.contentinstaller.packages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class AbstractReplacementValue implements Cloneable, IReplacementValue {
	
	private String id = null;
	private String columnName = null;
	private boolean shouldEnforce = false;
	private List<String> values = null;

	public AbstractReplacementValue(String id, String columnName, boolean shouldEnforce) {
		this.id = id;
		this.columnName = columnName;
		this.shouldEnforce = shouldEnforce;
		this.values = new ArrayList<String>();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// super.clone makes a shallow copy, so a clone shares the same values list with its
		// source.
		return super.clone();
	}
	
	public String getId() {
		return id;
	}
	
	public boolean isInvalidReplacement() {
		return getType() == TYPE_INVALID;
	}
	
	public boolean isSelectionReplacement() {
		return getType() == TYPE_SELECTION;
	}
	
	public boolean isFreeTextReplacement() {
		return getType() == TYPE_FREETEXT;
	}
	
	public String getColumnName() {
		return columnName;
	}
	
	public boolean shouldEnforce() {
		return shouldEnforce;
	}
	
	public void setShouldEnforce(boolean shouldEnforce) {
		this.shouldEnforce = shouldEnforce;
	}
	
	public List<String> getValues() {
		return values;
	}
	
	public void addValue(String value) {
		values.add(value);
	}
	
	public void addValues(Collection<String> newValues) {
		values.addAll(newValues);
	}
	
}
