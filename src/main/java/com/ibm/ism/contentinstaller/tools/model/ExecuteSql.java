package com.ibm.ism.contentinstaller.tools.model;

/**
 * An SQL command of an object structure's XML, run on import for the database it names.
 */
public class ExecuteSql {

	private String command;
	private String database;
	private String failOnError;

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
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

}
