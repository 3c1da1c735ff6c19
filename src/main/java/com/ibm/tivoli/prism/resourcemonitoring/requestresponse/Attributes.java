/*
 * A serializable holder for one monitored attribute in a request or response: its name, whether it
 * aims at one row and which row, and arrays of Values and Thresholds. The indexed accessors read
 * and write single slots of those arrays. The whole array must be set first, and any index must
 * fall inside it.
 */
package com.ibm.tivoli.prism.resourcemonitoring.requestresponse;

import java.io.Serializable;

public class Attributes implements Serializable{
	
	public final static String IBM_COPYRIGHT =
        "Licensed Materials - Property of Example Vendor\n" +
        "5724-W78\n" +
        "(C) Copyright Example Vendor 2010\n" +
        "All Rights Reserved\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        " disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	private String name;
	/**
	 * When true, RequestResponseValidator rejects a real-time request unless targetedRow is
	 * non-null; the historical check ignores both fields.
	 */
	private boolean rowTargeted;
	private String targetedRow;
	private Values[] values;
	private Thresholds[] thresholds;
	
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean isRowTargeted() {
		return rowTargeted;
	}
	public void setRowTargeted(boolean rowTargeted) {
		this.rowTargeted = rowTargeted;
	}
	public String getTargetedRow() {
		return targetedRow;
	}
	public void setTargetedRow(String targetedRow) {
		this.targetedRow = targetedRow;
	}
	public Values[] getValues() {
		return values;
	}
	public void setValues(Values[] values) {
		this.values = values;
	}
	public Values getValues(int i) {
		return values[i];
	}
	/**
	 * Replaces one slot of the existing array without growing it: an unset array gives
	 * NullPointerException, an index past the end gives ArrayIndexOutOfBoundsException.
	 */
	public void setValues(int i, Values value) {
		this.values[i] = value;
	}
	public Thresholds[] getThresholds() {
		return thresholds;
	}
	public void setThresholds(Thresholds[] thresholds) {
		this.thresholds = thresholds;
	}
	public Thresholds getThresholds(int i) {
		return thresholds[i];
	}
	public void setThresholds(int i, Thresholds value) {
		this.thresholds[i] = value;
	}
	
}
