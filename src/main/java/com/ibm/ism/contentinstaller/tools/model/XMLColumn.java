package com.ibm.ism.contentinstaller.tools.model;

/**
 * A column of an object in an object structure's XML: its name, type, value, the value it had when
 * exported, the override that computes it, and the value bound in the database.
 */
public class XMLColumn {

	private String name;
	private String dataType;
	private String database;
	private XMLValue value;
	private String originalValue;
	private XMLColumnOverride columnOverride;
	private Object databaseValue;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getDatabase() {
		return database;
	}

	public void setDatabase(String database) {
		this.database = database;
	}

	public XMLValue getValue() {
		return value;
	}

	public void setValue(XMLValue value) {
		this.value = value;
	}

	public String getOriginalValue() {
		return originalValue;
	}

	public void setOriginalValue(String originalValue) {
		this.originalValue = originalValue;
	}

	public XMLColumnOverride getColumnOverride() {
		return columnOverride;
	}

	public void setColumnOverride(XMLColumnOverride columnOverride) {
		this.columnOverride = columnOverride;
	}

	public Object getDatabaseValue() {
		return databaseValue;
	}

	public void setDatabaseValue(Object databaseValue) {
		this.databaseValue = databaseValue;
	}

}
