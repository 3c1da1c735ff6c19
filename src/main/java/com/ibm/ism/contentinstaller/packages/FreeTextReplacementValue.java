/*
 * A free-text replacement value created with one value, where pkgDefault becomes the enforce flag;
 * getValue returns the first value, or null if the list is empty.
 */
package com.ibm.ism.contentinstaller.packages;

public class FreeTextReplacementValue extends AbstractReplacementValue {
	
	public FreeTextReplacementValue(String id, String columnName, String value, boolean pkgDefault) {
		super(id, columnName, pkgDefault);
		addValue(value);
	}

	@Override
	public int getType() {
		return TYPE_FREETEXT;
	}
	
	public String getValue() {
		return getValues().isEmpty() ? null : getValues().get(0);
	}
}
