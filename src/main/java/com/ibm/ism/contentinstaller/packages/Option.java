package com.ibm.ism.contentinstaller.packages;

/**
 * An option of a package, group or file tag (&lt;option name="update" value="true"/&gt;), such as
 * validateOnly, disableUpdates, continueOnError, useKeyColumnsForUpdates, verbose, addKeyColumns,
 * userDefinedKeyColumns or update.
 */
public class Option {

	private String name;
	private String value;

	public Option(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public boolean getBoolean() {
		return Boolean.parseBoolean(value);
	}
}
