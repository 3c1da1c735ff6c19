package com.ibm.ism.contentinstaller.tools.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Maintains information regarding the db schema export.  Links to all the XMLObject children of this export.  Because
 * of the nature of the way the XMLObjects are collected "this.objects" will only contain the objects of first degree
 * from this export.  The sub-objects are maintained as objects of XMLObject and organized in a tree.
 */
public class ObjectExport implements Processable {

	private String runBeforeImport;

	private String runAfterImport;

	private String runBeforeExport;

	private String runAfterExport;

	Map<String, String> userDataParameters = new HashMap<String, String>();

	private List<XMLObject> objects;

	private List<ReplaceQuery> replaceQueries;

	private List<ExecuteSql> executeSQLs;

	private List<Deletion> deletions;

	public String getRunBeforeImport() {
		return runBeforeImport;
	}

	public void setRunBeforeImport(String runBeforeImport) {
		this.runBeforeImport = runBeforeImport;
	}

	public String getRunAfterExport() {
		return runAfterExport;
	}

	public void setRunAfterExport(String runAfterExport) {
		this.runAfterExport = runAfterExport;
	}

	public String getRunBeforeExport() {
		return runBeforeExport;
	}

	public void setRunBeforeExport(String runBeforeExport) {
		this.runBeforeExport = runBeforeExport;
	}
	public String getRunAfterImport() {
		return runAfterImport;
	}

	public void setRunAfterImport(String runAfterImport) {
		this.runAfterImport = runAfterImport;
	}
	public List<XMLObject> getObjects() {
		return objects;
	}

	public List<ReplaceQuery> getReplaceQueries() {
		return replaceQueries;
	}

	public List<ExecuteSql> getExecuteSQLs() {
		return executeSQLs;
	}

	public List<Deletion> getDeletions() {
		return deletions;
	}

	/**
	 * Lists start as null and are only created on first add, so the getters return null, not an
	 * empty list, when nothing was added.
	 */
	public void addReplaceQuery(ReplaceQuery query) {
		if (this.replaceQueries == null) {
			this.replaceQueries = new ArrayList<ReplaceQuery>();
		}
		this.replaceQueries.add(query);
	}

	public void addExecuteSql(ExecuteSql sql) {
		if (this.executeSQLs == null) {
			this.executeSQLs = new ArrayList<ExecuteSql>();
		}
		this.executeSQLs.add(sql);
	}

	/**
	 * This overload takes a Deletion and fills the deletions list, not replaceQueries, despite
	 * sharing the name with the ReplaceQuery overload.
	 */
	public void addReplaceQuery(Deletion deletion) {
		if (this.deletions == null) {
			this.deletions = new ArrayList<Deletion>();
		}
		this.deletions.add(deletion);
	}

	/**
	 * Only first-degree objects are added here; deeper objects hang off their XMLObject parents.
	 */
	public void addObject(XMLObject object) {
		if (objects == null) {
			objects = new ArrayList<XMLObject>();
		}
		objects.add(object);
	}

	@Override
	public String getName() {
		// An export has no name, so callers using Processable must be ready for null.
		return null;
	}

	@Override
	public Map<String, String> getUserDataParameters() {
		// The live map is returned, so changes by callers show up in this export.
		return userDataParameters;
	}

	@Override
	public void setUserDataParameters(Map<String, String> userDataParameters) {
		// The map is stored by reference, not copied; null is accepted and is then returned by the
		// getter.
		this.userDataParameters = userDataParameters;
	}
}
