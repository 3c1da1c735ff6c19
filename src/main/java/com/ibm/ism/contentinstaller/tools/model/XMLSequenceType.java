package com.ibm.ism.contentinstaller.tools.model;

/**
 * The database sequence that a column override takes its value from, and its mode (current or next).
 */
public class XMLSequenceType {

	private String name;
	private String mode;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

}
