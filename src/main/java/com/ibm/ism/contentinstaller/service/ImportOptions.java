/*
 * Mutable settings for one import: a map of column-to-replacement values that grows by merging,
 * boolean switches for validation, updates, error handling, key columns and verbosity, and an
 * optional shift value; importFromFile hands the object unchanged to the importer.
 */
package com.ibm.ism.contentinstaller.service;

import java.util.HashMap;
import java.util.Map;

public class ImportOptions {

	/**
	 * Mapping between column name and replacement value to apply.
	 */
	private Map <String,String> columnValueReplacements = null;
	
	/**
	 * Because this starts true, XML validation is off unless a caller sets it to false.
	 */
	private boolean noXmlValidate = true;
	
	private boolean validateOnly = false;

	private boolean disableUpdates = false;

	private boolean continueOnError = false;
	
	private boolean useKeyColumnsForUpdates = false;

	private boolean verbose = false;

	/**
	 * Stays null until setShiftDate is called, and getShiftDate unboxes it, so reading it first
	 * throws a NullPointerException.
	 */
	private Integer shiftDate = null;

	
	public ImportOptions () {
		columnValueReplacements = new HashMap<String, String>();
	}

	/**
	 * Returns the live map, so changes the caller makes to it change these options.
	 */
	public Map<String, String> getColumnValueReplacements() {
		return columnValueReplacements;
	}

	/**
	 * putAll overwrites, so a column already present takes the newer value; a null argument
	 * changes nothing.
	 */
	public void addColumnValueReplacements(Map <String, String> newColumnValueReplacements) {
		if (newColumnValueReplacements != null) {
			columnValueReplacements.putAll(newColumnValueReplacements);
		}
	}
	
	public boolean isNoXmlValidate() {
		return noXmlValidate;
	}

	public void setNoXmlValidate(boolean noXmlValidate) {
		this.noXmlValidate = noXmlValidate;
	}

	public boolean isValidateOnly() {
		return validateOnly;
	}

	public void setValidateOnly(boolean validateOnly) {
		this.validateOnly = validateOnly;
	}

	public boolean isDisableUpdates() {
		return disableUpdates;
	}

	public void setDisableUpdates(boolean disableUpdates) {
		this.disableUpdates = disableUpdates;
	}

	public boolean isContinueOnError() {
		return continueOnError;
	}

	public void setContinueOnError(boolean continueOnError) {
		this.continueOnError = continueOnError;
	}
	
	public boolean isUseKeyColumnsForUpdates() {
		return useKeyColumnsForUpdates;
	}

	public void setUseKeyColumns(boolean useKeyColumnsForUpdates) {
		this.useKeyColumnsForUpdates = useKeyColumnsForUpdates;
	}

	public boolean isVerbose() {
		return verbose;
	}

	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}

	public int getShiftDate() {
		return shiftDate.intValue();
	}

	public void setShiftDate(int shiftDate) {
		this.shiftDate = new Integer(shiftDate);
	}
    
}
