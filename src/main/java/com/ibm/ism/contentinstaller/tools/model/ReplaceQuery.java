package com.ibm.ism.contentinstaller.tools.model;

/**
 * Holds an SQL query whose result replaces a given string, together with the database it is meant for
 * and a default value.
 *
 */
public class ReplaceQuery {

	/**
	 * Names the database this query is meant for.
	 */
	private String database;

	/**
	 * The string to be replaced
	 */
	private String replace;

	/**
	 * An SQL query
	 */
	private String query;

	/**
	 * The value is default value that will be used
	 */
	private String defaultValue;

	public String getDatabase() {
		return database;
	}

	public void setDatabase(String database) {
		this.database = database;
	}

	public String getReplace() {
		return replace;
	}

	public void setReplace(String replace) {
		this.replace = replace;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
}
