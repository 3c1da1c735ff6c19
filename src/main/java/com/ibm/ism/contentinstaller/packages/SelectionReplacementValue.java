/*
 * Replacement value reporting type code 1; construction passes id, column and default flag upward.
 */
package com.ibm.ism.contentinstaller.packages;

public class SelectionReplacementValue extends AbstractReplacementValue {

	public SelectionReplacementValue(String id, String columnName, boolean pkgDefault) {
		super(id, columnName, pkgDefault);
	}
	
	public int getType() {
		return 1;
	}
	
}
