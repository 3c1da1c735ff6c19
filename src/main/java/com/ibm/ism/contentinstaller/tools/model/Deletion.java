package com.ibm.ism.contentinstaller.tools.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A deletion of an object structure's XML: the rows of a table that its where clause and key columns
 * select, for the database it names.
 */
public class Deletion {

	private String tableName;
	private String whereClause;
	private String database;
	private String failOnError;
	private List<XMLColumn> columns = new ArrayList<XMLColumn>();

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getWhereClause() {
		return whereClause;
	}

	public void setWhereClause(String whereClause) {
		this.whereClause = whereClause;
	}

	public String getDatabase() {
		return database;
	}

	public void setDatabase(String database) {
		this.database = database;
	}

	public String getFailOnError() {
		return failOnError;
	}

	public void setFailOnError(String failOnError) {
		this.failOnError = failOnError;
	}

	public List<XMLColumn> getColumns() {
		return columns;
	}

	public void addColumn(XMLColumn column) {
		columns.add(column);
	}

}
