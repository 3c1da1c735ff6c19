package com.ibm.ism.contentinstaller.tools.model;

/**
 * The query that a column override takes its value from.
 */
public class XMLSQLType {

	private String query;

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

}
