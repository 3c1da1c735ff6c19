/*
 * Models one object element of the XML as a node in a tree: each node points up to its parent
 * XMLObject and to the ObjectExport root, and down to its sub-objects, columns and column
 * overrides. Child lists are created on the first add, so their getters return null until
 * something has been added. Equality and hashing rest solely on id, so two instances with the same
 * id count as the same element in lists and hash-based collections.
 */
package com.ibm.ism.contentinstaller.tools.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class represents an object existing in the XML.  Objects can have Columns and sub-Objects.  They
 * also know their parents (either another XMLObject or an ObjectExport)
 *
 */
public class XMLObject implements Processable {

	private String id;

	private XMLObject parentObject;
	private String name;
	private ObjectExport root;
	/**
	 * Starts false and is switched on by addObject; no method here sets it back to false.
	 */
	private boolean isParent = false;
	private List<XMLColumn> columns;
	private List<XMLObject> objects;
	private List<XMLColumnOverride> columnOverrides;
	/**
	 * Starts as an empty map, but setUserDataParameters stores the caller's map reference itself
	 * rather than a copy.
	 */
	Map<String, String> userDataParameters = new HashMap<String, String>();
	private String objectWhereClause;
	private String tableName;
	private String relationshipName;
	private String runBeforeImport;

	private String runAfterImport;

	private String runBeforeExport;

	private String runAfterExport;

	private String keyColumn;

	private String whereClause;

	private String failOnError;

	private String database;

	@Override
	public String toString() {
		return "XMLObject \n\tname: " + this.name + "\n\troot: " + this.root + "\n\tparentObject: " + this.parentObject;
	}

	/**
	 * Compares ids only, so name, table, columns and children play no part in equality.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj instanceof XMLObject) {
			XMLObject thatObj = (XMLObject) obj;
			// The reference check on id makes two null ids equal before String.equals is tried; a
			// null id never equals a non-null one.
			return this.id == thatObj.id || (this.id != null && this.id.equals(thatObj.id));
		}

		return false;
	}

	@Override
	public int hashCode() {
		// Uses only id to stay consistent with equals: a null id hashes to 7*31 = 217, and any
		// other id hashes to 217 plus its String hash code.
		int hash = 7;
        hash = 31 * hash + (null == this.id ? 0 : this.id.hashCode());
        return hash;
	}

	public void setRoot(ObjectExport root) {
		this.root = root;
	}

	public ObjectExport getRoot() {
		return root;
	}

	public void setParent(XMLObject parent) {
		this.parentObject = parent;
	}

	public XMLObject getParent() {
		return parentObject;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getRelationshipName() {
		return relationshipName;
	}

	public void setRelationshipName(String relationshipName) {
		this.relationshipName = relationshipName;
	}

	public String getRunBeforeImport() {
		return runBeforeImport;
	}

	public void setRunBeforeImport(String runBeforeImport) {
		this.runBeforeImport = runBeforeImport;
	}

	public String getRunAfterImport() {
		return runAfterImport;
	}

	public void setRunAfterImport(String runAfterImport) {
		this.runAfterImport = runAfterImport;
	}

	public String getRunBeforeExport() {
		return runBeforeExport;
	}

	public void setRunBeforeExport(String runBeforeExport) {
		this.runBeforeExport = runBeforeExport;
	}

	public String getRunAfterExport() {
		return runAfterExport;
	}

	public void setRunAfterExport(String runAfterExport) {
		this.runAfterExport = runAfterExport;
	}

	public String getKeyColumn() {
		return keyColumn;
	}

	public void setKeyColumn(String keyColumn) {
		this.keyColumn = keyColumn;
	}

	public String getWhereClause() {
		return whereClause;
	}

	public void setWhereClause(String whereClause) {
		this.whereClause = whereClause;
	}

	public String getFailOnError() {
		return failOnError;
	}

	public void setFailOnError(String failOnError) {
		this.failOnError = failOnError;
	}

	public String getDatabase() {
		return database;
	}

	public void setDatabase(String database) {
		this.database = database;
	}

	/**
	 * Returns the live list, or null if no column has been added yet.
	 */
	public List<XMLColumn> getColumns() {
		return columns;
	}

	public void addColumn(XMLColumn column) {
		if (columns == null) {
			columns = new ArrayList<XMLColumn>();
		}
		columns.add(column);
	}

	public List<XMLObject> getObjects() {
		return objects;
    }

	/**
	 * Appends without checking for duplicates, so the same sub-object can appear more than once.
	 */
	public void addObject(XMLObject object) {
		if (objects == null) {
			objects = new ArrayList<XMLObject>();
		}

		objects.add(object);

		if (!isParent) {
			setIsParent(true);
		}
	}

	/**
	 * Will remove the sub-object if possible from this.objects List<XMLObject>
	 * @param object - the xmlObject to be removed
	 */
	public void removeObject(XMLObject object) {
		// List.remove uses equals, so this removes the first child whose id matches, not
		// necessarily the same instance.
		if (objects != null) {
			objects.remove(object);
		}

		if (!isParent) {
			setIsParent(true);
		}
	}

	/**
	 * Null until the first addColumnOverride call; callers iterating it must handle that case.
	 */
	public List<XMLColumnOverride> getColumnOverrides() {
		return columnOverrides;
	}

	public void addColumnOverride(XMLColumnOverride columnOverride) {
		if (columnOverrides == null) {
			columnOverrides = new ArrayList<XMLColumnOverride>();
		}

		columnOverrides.add(columnOverride);
	}

	public void setObjectWhereClause(String objectWhereClause) {
		this.objectWhereClause = objectWhereClause;
	}

	public String getObjectWhereClause() {
		return objectWhereClause;
	}

	@Override
	public Map<String, String> getUserDataParameters() {
		return userDataParameters;
	}

	@Override
	public void setUserDataParameters(Map<String, String> userDataParameters) {
		this.userDataParameters = userDataParameters;
	}

	public boolean isParent() {
		return this.isParent;
	}

	private void setIsParent(boolean isParent) {
		this.isParent = isParent;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
