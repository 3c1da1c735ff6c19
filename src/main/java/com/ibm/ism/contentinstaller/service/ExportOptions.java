/*
 * Mutable holder of three export flags, all false until set; callers pass it to exportToFile along
 * with the structure name, where clause and output file.
 */
package com.ibm.ism.contentinstaller.service;

public class ExportOptions {

	private boolean addKeyColumns = false;
	private boolean userDefinedKeyColumns = false;
	private boolean update = false;
	
	public boolean isAddKeyColumns() {
		return addKeyColumns;
	}
	public void setAddKeyColumns(boolean addKeyColumns) {
		this.addKeyColumns = addKeyColumns;
	}
	public boolean isUserDefinedKeyColumns() {
		return userDefinedKeyColumns;
	}
	public void setUserDefinedKeyColumns(boolean shouldUse) {
		this.userDefinedKeyColumns = shouldUse;
	}
	public boolean isUpdate() {
		return update;
	}
	public void setUpdate(boolean update) {
		this.update = update;
	}
	
}
