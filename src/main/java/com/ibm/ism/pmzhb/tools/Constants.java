/*
 * Shared constants for the export and import extensions: three database-kind codes, the XML
 * element and attribute names they read and write, and database column and reference-object names.
 * Classes that implement this interface, as both extensions here do, use these names without
 * qualification.
 */
package com.ibm.ism.pmzhb.tools;

public interface Constants {

	/**
	 * Constant field holding the copyright information
	 */
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor Inc." + "\n"
			+ "5724-W78" + "\n" + "(C) Copyright Example Vendor Inc. 2010" + "\n"
			+ "All Rights Reserved" + "\n"
			+ "US Government Users Restricted Rights - Use, duplication or" + "\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.";

	/**
	 * Database kinds are plain int codes 0, 1 and 2, so each must stay distinct for equality
	 * checks to tell them apart.
	 */
	public final static int DB_DB2 = 0;

	public final static int DB_ORACLE = 1;

	public final static int DB_MSSQL = 2;

	/**
	 * Element names passed to getElementsByTagName and createElement; the export extension takes
	 * the first objectExport element as its root, and the import extension scans every object and
	 * column element.
	 */
	public final static String OBJECT_TAG = "object";

	public final static String OBJECT_STRUCTURE_TAG = "objectStructure";

	public final static String OBJECT_EXPORT_TAG = "objectExport";

	public final static String COLUMN_TAG = "column";

	public final static String COLUMN_OVERRIDE_TAG = "columnOverride";

	public final static String COLUMN_SEQUENCE_TAG = "sequence";

	public final static String COLUMN_TIMESTAMP_TAG = "currentTimestamp";

	public final static String COLUMN_VALUE_TAG = "useValue";

	public final static String VALUE_TAG = "value";

	public final static String ORIGINAL_VALUE_TAG = "originalValue";

	public final static String DELETION_TAG = "deletion";

	/**
	 * The replaceQuery element created by the export extension carries the database, replace,
	 * query and default attributes below.
	 */
	public final static String REPLACE_QUERY_TAG = "replaceQuery";

	public final static String NAME_ATTRIBUTE = "name";

	public final static String TABLE_NAME_ATTRIBUTE = "tableName";

	public final static String DATABASE_ATTRIBUTE = "database";

	public final static String DATA_TYPE_ATTRIBUTE = "dataType";

	public final static String WHERE_CLAUSE_ATTRIBUTE = "whereClause";

	public final static String OBJECT_WHERE_CLAUSE_ATTRIBUTE = "objectWhereClause";

	public final static String REPLACE_ATTRIBUTE = "replace";

	public final static String REPLACE_QUERY_ATTRIBUTE = "query";

	public final static String DEFAULT_ATTRIBUTE = "default";

	public final static String MODE_ATTRIBUTE = "mode";

	public final static String RELATIONSHIP_NAME_ATTRIBUTE = "relationshipName";

	public final static String KEY_COLUMNS_ATTRIBUTE = "keyColumn";

	public static final String ROWSTAMP_COLUMN_NAME = "ROWSTAMP";

	/**
	 * The names of Item columns/attributes referenced in logic in PMScOfferingItem* extensions.
	 */
	public static final String ITEMNUM = "ITEMNUM";

	public static final String ITEMSETID = "ITEMSETID";

	/**
	 * The names of LongDescription and ImageLib columns/attributes referenced in logic in
	 * PMScOfferingItem* extensions.
	 */
	public static final String REFOBJECTID = "REFOBJECTID";

	public static final String LDKEY = "LDKEY";

	public static final String CONTENTUID = "CONTENTUID";

	/**
	 * Reference-object names passed to ExportObject.getReferencingObject to find the image-library
	 * and long-description objects of an item.
	 */
	public static final String IMGLIB_REFOBJECT = "IMGLIB";

	public static final String LONGDESCRIPTION_REFOBJECT = "LONGDESCRIPTION";
}
