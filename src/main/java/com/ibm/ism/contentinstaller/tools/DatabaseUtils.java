/*
 * Builds and runs the JDBC statements that load XML-described objects into a relational database:
 * inserts, updates, existence checks, deletions, free SQL commands and replace queries. doDbInsert
 * and doDbUpdate walk an object's columns and turn each into either a bound parameter or an inline
 * SQL expression (current time, sequence, parent value, subquery result). After running the
 * statement they copy the resulting database values back into the column objects, so child objects
 * can read them through their parent-value overrides, and then import each child through the
 * document handler. Key columns come from the object itself or from a static cache keyed by object
 * name, and unique-index columns are cached per table. Dialect choices depend on
 * ImportSAXObject.databaseType, and global text replacements from ImportSAXObject.replacements,
 * which runReplaceQuery fills, are applied to column values and executeSql commands.
 */
package com.ibm.ism.contentinstaller.tools;

import com.ibm.ism.contentinstaller.tools.model.Deletion;
import com.ibm.ism.contentinstaller.tools.model.ExecuteSql;
import com.ibm.ism.contentinstaller.tools.model.Processable;
import com.ibm.ism.contentinstaller.tools.model.ReplaceQuery;
import com.ibm.ism.contentinstaller.tools.model.XMLColumn;
import com.ibm.ism.contentinstaller.tools.model.XMLColumnOverride;
import com.ibm.ism.contentinstaller.tools.model.XMLObject;
import com.ibm.ism.contentinstaller.tools.model.XMLSequenceType;
import com.ibm.ism.contentinstaller.util.ParameterizedExtensionUtil;
import com.ibm.ism.contentinstaller.util.StringUtil;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import psdi.configure.Util;

import java.util.Base64;

// database types: 0 = DB2, 1 = Oracle, 2 = SQL Server
public class DatabaseUtils implements Constants {

	/**
	 * Static, yet each constructor overwrites it, so the last instance created decides debug
	 * output for every instance and for the static helpers.
	 */
	private static boolean DEBUG = true;
	/**
	 * Supplies the child-import entry point, the saveEntireXML switch and the
	 * useKeyColumnsForUpdates flag.
	 */
	private ImportDocumentHandler docHandler;
	/**
	 * Matches a colon followed by word characters, such as ":siteid" in "select x from t where
	 * s=:siteid".
	 */
	static Pattern bindVariablePattern = Pattern.compile(":\\w+");
	/**
	 * A "/:" anywhere in a query marks the whole query as having no bind variables; each "/:"
	 * becomes a plain ":" and nothing is substituted.
	 */
	static Pattern nonBindVariablePattern = Pattern.compile("/:");
	/**
	 * Keyed by upper-case table name and held per instance, so each DatabaseUtils queries the
	 * index metadata once per table.
	 */
	HashMap<String, HashSet<String>> cachedIndexColumns = new HashMap<String, HashSet<String>>();
	/**
	 * Created lazily in validateDatabaseColumns from the first connection passed there, then
	 * reused for every later call.
	 */
	private Util util;
	/**
	 * Imported leaf children waiting to be removed from their parent's object list;
	 * removeChildObjects empties it.
	 */
	private List<XMLObject> deleteTheseChildrenAfterImport = new ArrayList<XMLObject>();

	/**
	 * Sets the static DEBUG flag as well as this instance's handler.
	 */
	public DatabaseUtils(boolean debug, ImportDocumentHandler handler) {
		DEBUG = debug;
		this.docHandler = handler;
	}

	/**
	 * Writes to standard error, not to ImportSAXObject.output, and only while DEBUG is on.
	 */
	private static void debug(String message) {
		if (DEBUG)
			System.err.println("ImportObject::Debug - " + message);
	}

	/**
	 * Null, empty and whitespace-only text all count as null, so "  " returns true.
	 */
	public static boolean isNull(String text) {
		return text == null || text.trim().equals("");
	}

	/**
	 * returns the columns of the table's unique indexes, cached per table
	 * 
	 */
	private HashSet<String> getUniqueIndexColumns(Connection con, String table) {
		// Upper-casing first makes "asset" and "ASSET" share one cache entry, and the same
		// upper-case name is what the query binds.
		table = table.toUpperCase();
		if (cachedIndexColumns.containsKey(table)) {
			return cachedIndexColumns.get(table);
		}
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		HashSet<String> columns = new HashSet<String>();
		try {
			// Selects the key columns of every index on the table whose uniquerule is 'U';
			// distinct keeps a column that sits in two unique indexes from appearing twice.
			pstmt = con.prepareStatement("select distinct colname from maxsyskeys where ixname in ( "
				 + "select name from maxsysindexes where tbname=? and uniquerule=\'U\' )");
			pstmt.setString(1, table);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				debug("Found unique index column " + table + "(" + rs.getString(1) + ")");
				// Names are stored upper-cased, and doDbUpdate looks them up with the XML column
				// name unchanged, so only an upper-case XML name matches.
				columns.add(rs.getString(1).toUpperCase());
			}
			rs.close();
			pstmt.close();
			cachedIndexColumns.put(table,columns);
			return columns;
		}
		catch (SQLException e) {
			e.printStackTrace();
			// On failure the result set and statement are closed quietly, ignoring any close
			// error.
			closeJDBCResultSet(rs);
			closeJDBCStatement(pstmt);
		}
		// On a database error an empty set is returned and nothing is cached, so the next call
		// queries again.
		return new HashSet<String>();
	}

	/**
	 * Builds "update t set c1=?,c2=NULL where k1=? and k2 is null" from the object's columns, runs
	 * it unless updates are disabled, optionally reloads the row for children, runs after-import
	 * extensions and then imports the children. It returns 1 only when this object was a leaf
	 * child that has just removed itself from its parent (saveEntireXML off), so the parent's loop
	 * can step its index back; otherwise it returns 0.
	 */
	public int doDbUpdate(Connection con, XMLObject objectElement) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException,
		InvocationTargetException, IOException, InstantiationException, SQLException, Exception {

		StringBuffer updateSql = new StringBuffer("update " + objectElement.getTableName().toLowerCase() + " set ");
		ArrayList<Object> parameters = new ArrayList<Object>();
		HashMap<String, XMLColumn> keyElements = new HashMap<String, XMLColumn>();
		HashMap<String, String> keyValueClasses = new HashMap<String, String>();
		HashMap<String, String> keyValueForWhereClauses = new HashMap<String, String>();
		String whereClause = objectElement.getWhereClause();
		// A supplied where clause replaces the key-column conditions entirely, and no key
		// parameters are bound for it.
		boolean whereClauseSpecified = !isNull(whereClause);
		int decrementCounterAfterDelete = 0;

		// check whether to ignore errors as specified from command line, plus
		// attribute on object
		String failOnError = objectElement.getFailOnError();
		boolean ignoreErrors = false;
		// failOnError "0" or "false" (any case) turns a failed update into a printed warning; any
		// other text, such as "no", leaves errors fatal unless continueOnError is set.
		if (!isNull(failOnError) && (failOnError.equals("0") || failOnError.equalsIgnoreCase("false")))
			ignoreErrors = true;

		boolean firstColumn = true;
		List<XMLColumn> columns = objectElement.getColumns();
		if (DEBUG)
			debug("columns size = " + columns.size());

		List<XMLColumn> columnsNeeded = new ArrayList<XMLColumn>();
		List<String> parentValueColumnNames = new ArrayList<String>();
		for (XMLColumn child : columns) {
			if (DEBUG)
				debug("child column" + child.getName());

			// Columns tagged for another database are left out of the SET list and out of the
			// reload after the update.
			if (!forThisDatabase(child.getDatabase()))
				continue;

			// Only the exact upper-case name ROWSTAMP is skipped.
			if (child.getName().equals("ROWSTAMP"))
				continue;

			// if identified as a parent - need to save the values so
			// objectExists can be set accordingly
			parentValueColumnNames.add(child.getName().toLowerCase());
			// Every column for this database goes into columnsNeeded, including keys and columns
			// skipped from the SET list later, so the reload selects them all.
			columnsNeeded.add(child);

			if (isKeyElement(con, objectElement, child)) {

				String keyColumn = child.getName().toLowerCase();
				if (DEBUG)
					debug("found keyColumn for whereClause: " + keyColumn);

				// keep a note of the key elements so can add the where clause
				// later
				keyElements.put(keyColumn, getKeyElement(objectElement, keyColumn));
				keyValueClasses.put(keyColumn, child.getDataType());
				// The where clause uses originalValue when present, otherwise value. With
				// originalValue "P1" and value "P2", the row is found by "P1" and, unless a unique
				// index blocks it, the key column is set to "P2".
				keyValueForWhereClauses.put(keyColumn, getColumnOriginalValue(child));
				if (isNull(keyValueForWhereClauses.get(keyColumn)))
					keyValueForWhereClauses.put(keyColumn, getColumnValue(child));

				// a key column is only updated when its original value differs
				// from its new value
				if (isNull(getColumnOriginalValue(child)) || getColumnOriginalValue(child).equals(getColumnValue(child)))
					continue;
			}
			// check case where parent is talking the parent's keycolumn's
			// value (ie. location "NOT EXISTS")
			String overrideValue = null;
			if (child.getColumnOverride() != null) {
				XMLColumnOverride overrideTypeNode = child.getColumnOverride();

				// sequences belong on inserts, not updates
				if (overrideTypeNode.getSequence() != null)
					continue;

				// not allowed to update values like JOINID and SITEID
				if (overrideTypeNode.getValue() != null) {
					if (overrideTypeNode.getValue().isSkipDuringUpdate())
						continue;
					else
						overrideValue = overrideTypeNode.getValue().getInnerText();
				}
			}

			// to skip unique indexed columns from update
			String tableName = objectElement.getTableName().toUpperCase();
			String columnName = child.getName();
			// A unique-index column is never SET, even a key column whose value changed.
			if (getUniqueIndexColumns(con, tableName).contains(columnName)) {
				debug("Skipping " + tableName + "(" + columnName + ") because it is part of a unique index");
				continue;
			}
			// The comma goes before every column except the first that reaches this point, so
			// skipped columns leave no stray commas.
			if (!firstColumn)
				updateSql.append(","); // need to append comma after first
									// entry has been processed
			else
				firstColumn = false;

			updateSql.append(child.getName().toLowerCase());
			String value = null;

			// An override value wins over the column's own value text.
			if (overrideValue != null)
				value = overrideValue;
			else 
				value = getColumnValue(child);
			String valueType = child.getDataType();

			if (DEBUG) {
				debug("value = " + value);
			}
			// Branches are tried in order: parent value, SQL subquery, timestamp override, plain
			// value, and finally NULL when the column has no value at all.
			if (child.getColumnOverride() != null && child.getColumnOverride().getParentValueTag() != null) {
				// The parent column's database value was stored by the parent's own insert, update
				// or reload; it is bound even when it is null.
				Object parentValue = child.getColumnOverride().getParentObjectColumn().getDatabaseValue();
				if (DEBUG)
					debug("USING OVERRIDE VALUE: " + child.getName() + " = " + parentValue);
				updateSql.append("=?");
				parameters.add(parentValue);
				// set database value so can be used with other object being
				// imported
				child.setDatabaseValue(parentValue);
			} else if (child.getColumnOverride() != null && child.getColumnOverride().getSql() != null) {
				updateSql.append("=?");
				String query = child.getColumnOverride().getSql().getQuery();

				// user level column replacements
				String repQuery = userColumnValueReplacement(child, query);
				if (repQuery == null)
					repQuery = query;

				// substitute bind variables with parameters from object being
				// imported
				List<String> queryParameters = new ArrayList<String>();
				// Each :col in the query becomes ? and its value is appended to queryParameters in
				// the same order.
				String subQuery = bindQueryParameters(objectElement, repQuery, queryParameters);
				// The first column of the first row is bound, or null when the subquery returns no
				// rows.
				Object parmValue = getObjectFromQuery(con, subQuery, queryParameters);
				parameters.add(parmValue);
				child.setDatabaseValue(parmValue);
			} else if (child.getColumnOverride() != null && child.getColumnOverride().isTimestamp()) {
				updateSql.append("=");
				// Writes an SQL current-time expression inline, so no parameter is added for this
				// column.
				processDbCurrentTimestamp(updateSql, child.getColumnOverride(), child.getDataType());
			} else if (value != null) {
				String data_type_attribute = child.getDataType();
				Object parmValue = null;

				if (data_type_attribute != null) {
					// The dataType "currentTimestamp" writes the current-time expression instead
					// of parsing the text; with no override there is no offset, and on DB2 this
					// type is not java.sql.Date, so the result is "CURRENT TIMESTAMP".
					if (data_type_attribute.equals("currentTimestamp")) 
					{
						System.out.println("DatabaseUtils.calling processDbCurrentTimestamp");
						updateSql.append("=");
						processDbCurrentTimestamp(updateSql, null, child.getDataType());
					} else {
						// Converts the text to a typed value according to dataType, for example a
						// Timestamp or a decoded byte array.
						parmValue = getParameterObject(value, valueType);
						updateSql.append("=?");
						parameters.add(parmValue);
						// Kept on the column so child objects that reference it as a parent value
						// get the converted value.
						child.setDatabaseValue(parmValue);
					}
				} else {
					parmValue = getParameterObject(value, valueType);
					updateSql.append("=?");
					parameters.add(parmValue);
					child.setDatabaseValue(parmValue);
				}
			} else {
				// A column with neither a value nor an override is set to NULL rather than
				// skipped.
				updateSql.append("=NULL");
			}
		}

		// if firstColumn is still true, that means no columns updated
		if (firstColumn)
			return decrementCounterAfterDelete;

		// from, where portion of update
		StringBuffer fromWhereClause = new StringBuffer();
		// fromWhereClause mirrors the where part of the update for the later SELECT reload and
		// keeps its own parameter list, because parameters also holds the SET values.
		fromWhereClause.append(" from " + objectElement.getTableName().toLowerCase());

		// where portion of update
		updateSql.append(" where ");
		fromWhereClause.append(" where ");

		ArrayList<Object> fromWhereParameters = new ArrayList<Object>();

		if (whereClauseSpecified) {
			// The supplied clause is appended verbatim to both the update and the reload query.
			updateSql.append(whereClause);
			fromWhereClause.append(whereClause);
		} else {
			// For example, "itemnum, siteid" becomes ["itemnum", " siteid"], and each entry is
			// trimmed below.
			String[] keyColumnList = getKeyColumns(con, objectElement).toLowerCase().split(",");

			for (int i = 0; i < keyColumnList.length; i++) {
				String keyColumn = keyColumnList[i].trim();

				updateSql.append(keyColumn);
				fromWhereClause.append(keyColumn);

				// Keys without a column for this database have no entry here, so they end up as
				// "is null".
				String keyValue = keyValueForWhereClauses.get(keyColumn);
				// handle case where "NOT EXISTS" used with parent tag
				Object paramValue = (keyValue == null ? null : getParameterObject(keyValue, keyValueClasses.get(keyColumn)));

				XMLColumn keyElement = getKeyElement(objectElement, keyColumn);
				// A key fed from a parent column uses the parent's stored database value in place
				// of its own value or originalValue.
				if (keyElement != null && keyElement.getColumnOverride() != null) {
					XMLColumnOverride childColumnOverride = keyElement.getColumnOverride();
					if (childColumnOverride.getParentObjectColumn() != null) {
						XMLColumn parentCol = childColumnOverride.getParentObjectColumn();
						paramValue = parentCol.getDatabaseValue();
					}
				}

				// A null or empty value gives "is null" rather than "=?", so a siteid with no
				// value yields "siteid is null" and binds nothing.
				if (paramValue != null && !"".equals(paramValue)) {
					updateSql.append("=?");
					fromWhereClause.append("=?");
					parameters.add(paramValue);
					fromWhereParameters.add(paramValue);
				} else {
					updateSql.append(" is null");
					fromWhereClause.append(" is null");
				}

				if (DEBUG)
					debug("add keyColumn parameter: " + keyColumn);
				if (i < keyColumnList.length - 1) {
					updateSql.append(" and ");
					fromWhereClause.append(" and ");
				}

			}

		}

		// The SQL and its parameters are printed, numbered from 1, when verbose, validateOnly or
		// DEBUG is on.
		if (ImportSAXObject.verbose || ImportSAXObject.validateOnly || DEBUG) {
			ImportSAXObject.output.println();
			ImportSAXObject.output.println("SQL = [" + updateSql + "]");

			for (int aa = 0; aa < parameters.size(); aa++)
				ImportSAXObject.output.println("  Parameter[" + (1 + aa) + "] = " + parameters.get(aa));
		}
		int index = 1;
		try {
			// if disableUpdates is true, dont actually do this
			if (!ImportSAXObject.disableUpdates) {
				PreparedStatement pstmt = con.prepareStatement(updateSql.toString());
				int size = parameters.size();
				for (int lcv = 0; lcv < size; lcv++) {
					Object parameter = parameters.get(lcv);
					if (DEBUG) {
						debug("parameter: " + parameter);
					}
					// char[] comes from Clob columns and is bound as a character stream, byte[]
					// from Blob or "byte[]" columns; everything else goes through setObject.
					if (parameter instanceof char[]) {
						StringReader sr = new StringReader(new String((char[]) parameter));
						pstmt.setCharacterStream(index++, sr, ((char[]) parameter).length);
					} else if (parameter instanceof byte[]) {
						pstmt.setBytes(index++, (byte[]) parameter);
					} else {
						pstmt.setObject(index++, parameters.get(lcv));
					}
				}
				// Under validateOnly the statement is prepared and bound but not executed, and the
				// reload below still runs.
				if (!ImportSAXObject.validateOnly) {

					try {
						if (DEBUG) {
							debug("UPDATE SQL: " + updateSql.toString());
						}
						pstmt.executeUpdate();
					} catch (SQLException e) {
						// With continueOnError or ignoreErrors the failure is printed and
						// processing carries on to the reload, extensions and children.
						if (ImportSAXObject.continueOnError || ignoreErrors) {
							ImportSAXObject.output.println("WARNING!!!");
							ImportSAXObject.output.println("SQL = [" + updateSql.toString() + "]");

							int size1 = parameters.size();
							for (int lcv = 0; lcv < size1; lcv++) {
								if (lcv == index) {
									ImportSAXObject.output.println("*");
								}
								ImportSAXObject.output.println(" parameter[" + (lcv + 1) + "]=" + parameters.get(lcv));
							}
							ImportSAXObject.output.println();

						} else {
							// Otherwise the statement is closed and the exception reaches the
							// outer catch, which prints the SQL again and rethrows.
							closeJDBCStatement(pstmt);
							throw e;
						}
					}
				}
				// close the PreparedStatement
				pstmt.close();

				// check to see if the impacted object has child objects, and if
				// so, get values from database so "ready" for child imports
				if (objectElement.isParent()) {
					setParentValuesFromDatabase(con, fromWhereClause, fromWhereParameters, columnsNeeded);
				}
			}

			// After-import extensions run in mode 1; if any of them returns false, the children
			// are not imported and 0 is returned.
			if ((objectElement.getRunAfterImport() != null && !runExtension(objectElement.getRunAfterImport(), 1, con, objectElement))) {
				return decrementCounterAfterDelete;
			}
		} catch (SQLException e) {
			ImportSAXObject.output.println();
			ImportSAXObject.output.println("SQL = [" + updateSql.toString() + "]");

			int size = parameters.size();
			for (int lcv = 0; lcv < size; lcv++) {
				if (lcv == index) {
					ImportSAXObject.output.println("*");
				}
				ImportSAXObject.output.println(" parameter[" + (lcv + 1) + "]=" + parameters.get(lcv));
			}
			ImportSAXObject.output.println();
			throw e;
		}

		// if objects have sub-objects, then perform processing again for those
		// objects
		if (objectElement.getObjects() != null) {
			for (int i = 0; i < objectElement.getObjects().size(); i++) {
				XMLObject object = objectElement.getObjects().get(i);
				int decrement = docHandler.runObjectImportProcess(object);
				int size = objectElement.getObjects().size();

				if (!docHandler.getSaveEntireXML() && (decrement > 0) && (size > 0)) {
					i = i - decrement;
					decrementCounterAfterDelete = 0;
				}
			}
		}

		else if (!docHandler.getSaveEntireXML() && !objectElement.isParent()) {
			if (objectElement.getParent() != null) {
				deleteTheseChildrenAfterImport.add(objectElement);
				decrementCounterAfterDelete++;
				removeChildObjects();
				return decrementCounterAfterDelete;
			}
		}

		return decrementCounterAfterDelete;
	}

	/**
	 * Removes each queued object from its own parent, then starts a new empty list; since it runs
	 * right after each addition, the list normally holds one entry.
	 */
	private void removeChildObjects() {
		for (XMLObject child : deleteTheseChildrenAfterImport) {

			child.getParent().removeObject(child);
		}

		deleteTheseChildrenAfterImport = new ArrayList<XMLObject>();
	}

	/**
	 * Selects every needed column using the update's where part and copies each returned value
	 * back into the matching columns. If several rows match, later rows overwrite earlier ones; if
	 * none match, the columns keep their current values.
	 */
	private void setParentValuesFromDatabase(Connection con, StringBuffer fromWhereClause, ArrayList<Object> fromWhereParameters, List<XMLColumn> columnsNeeded)
		throws SQLException {

		// Output string to hold comma separated list of column names
		String columnNames = "";

		for (int i = 0; i < columnsNeeded.size(); i++) {

			String colName = columnsNeeded.get(i).getName().toLowerCase();
			// Columns itemnum and description give "itemnum, description".
			columnNames += colName;
			if (i < columnsNeeded.size() - 1) {
				columnNames += ", ";
			}
		}

		// fromWhereClause already begins with " from <table> where ", for example "SELECT itemnum
		// from item where itemnum=?".
		String query = "SELECT " + columnNames + " " + fromWhereClause;

		PreparedStatement pstmt = con.prepareStatement(query.toString());
		int index = 1;
		int size = fromWhereParameters.size();
		for (int lcv = 0; lcv < size; lcv++) {
			Object parameter = fromWhereParameters.get(lcv);
			if (parameter instanceof char[]) {
				StringReader sr = new StringReader(new String((char[]) parameter));
				pstmt.setCharacterStream(index++, sr, ((char[]) parameter).length);
			} else if (parameter instanceof byte[]) {
				pstmt.setBytes(index++, (byte[]) parameter);
			} else {
				pstmt.setObject(index++, fromWhereParameters.get(lcv));
			}
		}

		ResultSet rs = null;
		try {
			rs = pstmt.executeQuery();
			while (rs.next()) {
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					// Metadata names may differ in case from the XML names;
					// saveDatabaseValueToColumn compares them ignoring case.
					String returnColumnName = rs.getMetaData().getColumnName(i);
					Object returnColumnValue = rs.getObject(i);
					saveDatabaseValueToColumn(returnColumnName, returnColumnValue, columnsNeeded);
				}
			}
		} finally {
			if (rs != null)
				rs.close();
			if (pstmt != null)
				pstmt.close();
		}

	}

	/**
	 * Adds whole calendar days in the default time zone; a negative count moves the value back, so
	 * -3 gives three days earlier.
	 */
	private Date shiftDate(Date date, int days) {
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		calendar.add(GregorianCalendar.DATE, days);
		return calendar.getTime();
	}

	/**
	 * Converts text by dataType: Timestamp needs "yyyy-mm-dd hh:mm:ss[.f]" and Date needs
	 * "yyyy-mm-dd", both shifted by dateShift days when that is set; Time is never shifted. Clob
	 * becomes char[], while Blob and "byte[]" are MIME base64-decoded, which tolerates line
	 * breaks. Any other class is loaded by name and built through its public String constructor,
	 * so "java.lang.Integer" with "42" gives Integer 42. Parsing failures surface as the library's
	 * exceptions.
	 */
	@SuppressWarnings("unchecked")
	private Object getParameterObject(String value, String classname) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException,
		InvocationTargetException, IOException, InstantiationException {
		// String values, and those of a column with no dataType, pass through unchanged; other
		// types are converted from the text.
		if (!isNull(classname) && !classname.equals(String.class.getName())) {
			if (classname.equals(Timestamp.class.getName())) {
				Timestamp timeStamp = Timestamp.valueOf(value);
				if (ImportSAXObject.dateShift != null)
					timeStamp = new Timestamp((shiftDate(timeStamp, ImportSAXObject.dateShift.intValue())).getTime());
				return timeStamp;
			} else if (classname.equals(java.sql.Date.class.getName())) {
				java.sql.Date date = java.sql.Date.valueOf(value);
				if (ImportSAXObject.dateShift != null)
					date = new java.sql.Date((shiftDate(date, ImportSAXObject.dateShift.intValue())).getTime());
				return date;
			} else if (classname.equals(Time.class.getName())) {
				return Time.valueOf(value);
			} else if (classname.equals(Clob.class.getName())) {
				return value.toCharArray();
			} else if (classname.equals(Blob.class.getName())) {
				Base64.Decoder decoder = Base64.getMimeDecoder();
				return decoder.decode(value);
			} else if (classname.equals("byte[]")) {
				Base64.Decoder decoder = Base64.getMimeDecoder();
				return decoder.decode(value);
			} else {
				Class c = Class.forName(classname);
				Constructor constructor = c.getConstructor(new Class[] { String.class });
				return constructor.newInstance(new Object[] { value });
			}
		} else
			return value;
	}

	/**
	 * Each key entry is trimmed and compared ignoring case, so " SiteId" matches a column named
	 * "siteid".
	 */
	private boolean isKeyElement(Connection con, XMLObject objectElement, XMLColumn child) throws SQLException {
		String[] keyColumnList = getKeyColumns(con, objectElement).toLowerCase().split(",");
		for (int i = 0; i < keyColumnList.length; i++) {
			String keyColumn = keyColumnList[i];

			if (child.getName().equalsIgnoreCase(keyColumn.trim())) {
				if (DEBUG)
					debug("found keyColumn element " + child.toString());
				return true;
			}
		}
		return false;
	}

	/**
	 * insert one Object according to a xml element
	 * 
	 */
	@SuppressWarnings("unchecked")
	public int doDbInsert(Connection con, XMLObject objectElement) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException,
		InvocationTargetException, IOException, InstantiationException, SQLException, Exception {

		// The column list and the values list are built in parallel and joined at the end, as in
		// "insert into t ( c1,c2,dflt) values (?,?,'X')".
		StringBuffer insertSql = new StringBuffer("insert into " + objectElement.getTableName().toLowerCase() + " ( ");
		StringBuffer valuesSql = new StringBuffer(") values (");
		ArrayList<Object> parameters = new ArrayList<Object>();
		ArrayList<String> columnsToInsert = new ArrayList<String>();
		int decrementCounterAfterDelete = 0;

		// check whether to ignore errors as specified from command line, plus
		// attribute on object
		String failOnError = objectElement.getFailOnError();
		boolean ignoreErrors = false;
		// Same rule as in doDbUpdate: "0" or "false" turns an insert failure into a warning.
		if (!isNull(failOnError) && (failOnError.equals("0") || failOnError.equalsIgnoreCase("false"))) {
			ignoreErrors = true;
		}

		boolean firstColumn = true;
		List<XMLColumn> columns = objectElement.getColumns();

		// process each child


		List<XMLColumn> columnsNeeded = new ArrayList<XMLColumn>();

		List<String> parentValueColumnNames = new ArrayList<String>();
		for (XMLColumn child : columns) {

			// throws if this column is not in the table

			isDatabaseColumn(con, objectElement.getTableName().toLowerCase(), child.getName().toLowerCase());

			// The existence check runs before this filter, so a column tagged for another database
			// must still exist in this table or the insert aborts.
			if (!forThisDatabase(child.getDatabase()))
				continue;

			// if the column name is ROWSTAMP - ignore it since we cant
			// insert into this amp column
			if (child.getName().equals("ROWSTAMP"))
				continue;

			// A column with no value and no override is left out entirely, leaving it to
			// validateDatabaseColumns or the database default.
			String value = getColumnValue(child);
			if (value == null && child.getColumnOverride() == null)
				continue;

			if (DEBUG)
				debug(" column " + child.getName().toLowerCase() + " = " + value);

			if (!firstColumn) {
				// adding column, need to append comma
				insertSql.append(",");
				valuesSql.append(",");
			} else
				firstColumn = false;

			// appending the column name onto the insert statement
			insertSql.append(child.getName().toLowerCase());
			// Recorded in lower case, which is how validateDatabaseColumns compares the attribute
			// names it reads.
			columnsToInsert.add(child.getName().toLowerCase());

			if (child.getColumnOverride() != null) {
				XMLColumnOverride overrideTypeNode = child.getColumnOverride();
				if (overrideTypeNode == null)
					continue;
				if (DEBUG)
					debug("override type node " + overrideTypeNode.toString());

				// A parent-value column is filled from the parent, or on SQL Server and Oracle
				// possibly by an inline expression.
				if (overrideTypeNode.getParentValueTag() != null) {

					// On SQL Server and Oracle, a parent-value column is filled by a timestamp
					// expression, or on Oracle by a sequence expression. Otherwise, and always on
					// DB2, the parent's stored database value is bound.
					if ((ImportSAXObject.databaseType == 2) || (ImportSAXObject.databaseType == 1)) {
						if (overrideTypeNode.isTimestamp())
							processDbCurrentTimestamp(valuesSql, overrideTypeNode, child.getDataType());

						else if ((ImportSAXObject.databaseType == 1) && overrideTypeNode.getSequence() != null)
							processDbSequence(con, valuesSql, overrideTypeNode, child.getDataType());
						else {
							valuesSql.append("?");
							// Binds the value that the parent's insert, update or reload stored on
							// its column.
							parameters.add(overrideTypeNode.getParentObjectColumn().getDatabaseValue());
						}
					}

					else {
						if (DEBUG)
							debug("overrideTypeNode.getParentValueTag is NOT NULL - getting the parent value");
						Object overrideValue = overrideTypeNode.getParentObjectColumn().getDatabaseValue();
						if (DEBUG)
							debug("USING PARENT (" + overrideTypeNode.getParentObjectColumn().getName() + ")'s VALUE (" + overrideValue + ") FOR " + child.getName());
						valuesSql.append("?");
						parameters.add(overrideValue);
					}

				}

				else if (overrideTypeNode.isTimestamp()) {
					// current timestamp expression as needed by the database
					if (DEBUG)
						debug("overrideTypeNode.getParentValueTag is NULL and type is timestamp - process timestamp");
					// The expression is written inline and the override's object column is
					// recorded, so on DB2 it is requested as a generated key and filled after the
					// insert.
					processDbCurrentTimestamp(valuesSql, overrideTypeNode, child.getDataType());

					columnsNeeded.add(overrideTypeNode.getParentObjectColumn());
					parentValueColumnNames.add(overrideTypeNode.getParentObjectColumn().getName());

				} else if (overrideTypeNode.getSequence() != null) {
					// db sequence
					processDbSequence(con, valuesSql, overrideTypeNode, child.getDataType());
					columnsNeeded.add(overrideTypeNode.getParentObjectColumn());
					parentValueColumnNames.add(overrideTypeNode.getParentObjectColumn().getName());

				}

				else if (overrideTypeNode.getValue() != null) {
					// loader-specified value for a column
					valuesSql.append("?");

					// this time when need to fill in the value, rather than
					// obtain from the child (which has no value), have to get
					// from override value
					String valueType = child.getDataType();
					// The override text is converted by the column's dataType and stored on the
					// override's object column for use by children.
					String overrideValue = overrideTypeNode.getValue().getInnerText();
					Object parmValue = getParameterObject(overrideValue, valueType);
					parameters.add(parmValue);
					overrideTypeNode.getParentObjectColumn().setDatabaseValue(parmValue);

					if (DEBUG)
						debug("override value " + overrideValue);

				} else if (overrideTypeNode.getSql() != null) {
					// The subquery result is bound as the value, and it is also stored on the
					// override's object column.
					valuesSql.append("?");

					String query = child.getColumnOverride().getSql().getQuery();

					// user level column replacements
					String repQuery = userColumnValueReplacement(child, query);
					if (repQuery == null)
						repQuery = query;

					// substitute bind variables with parameters from object
					// being imported
					List<String> queryParameters = new ArrayList<String>();
					String subQuery = bindQueryParameters(objectElement, repQuery, queryParameters);
					Object parmValue = getObjectFromQuery(con, subQuery, queryParameters);
					parameters.add(parmValue);
					overrideTypeNode.getParentObjectColumn().setDatabaseValue(parmValue);
				}
			} else {
				// A plain column: its text is converted by dataType and bound.
				String classname = child.getDataType();
				Object parameterValue = getParameterObject(value, classname);
				parameters.add(parameterValue);
				valuesSql.append("?");

				if (DEBUG)
					debug("added parameter: " + parameterValue);
			}

		}

		// Returns, for each required column missing from the insert, its default as an SQL
		// literal. Both lists are extended while walking the same key set, so each column stays
		// paired with its value; a missing required status defaulting to 'ACTIVE' adds ", status"
		// and ", 'ACTIVE'".
		HashMap defaultValues = validateDatabaseColumns(con, objectElement.getTableName().toLowerCase(), columnsToInsert);

		Iterator columns2 = defaultValues.keySet().iterator();

		while (columns2.hasNext()) {
			String currColumn = (String) columns2.next();
			insertSql.append(",");
			insertSql.append(currColumn);

			valuesSql.append(",");
			valuesSql.append(defaultValues.get(currColumn));
		}

		// end of processing and insert values
		insertSql.append(valuesSql);

		insertSql.append(")");

		if (DEBUG) {
			debug("parameters.size() = " + parameters.size());
		}

		if (ImportSAXObject.verbose || ImportSAXObject.validateOnly || DEBUG) {
			ImportSAXObject.output.println();
			ImportSAXObject.output.println("SQL = [" + insertSql + "]");
			// These debug lines number parameters from 0.
			int i = 0;
			int size = parameters.size();
			for (int lcv = 0; lcv < size; lcv++)
				ImportSAXObject.output.println(" parameter[" + (i++) + "]=" + parameters.get(lcv));
		}

		int index = 1;
		try {
			PreparedStatement pstmt;
			// Names of the columns to read back after the insert; they are used only on DB2.
			String[] columnNames = parentValueColumnNames.toArray(new String[parentValueColumnNames.size()]);
			// Oracle and SQL Server prepare a plain statement. DB2 also passes the column names so
			// that getGeneratedKeys returns them after executeUpdate.
			if ((ImportSAXObject.databaseType == 2) || (ImportSAXObject.databaseType == 1)) {
				pstmt = con.prepareStatement(insertSql.toString());
			}
			else {
				pstmt = con.prepareStatement(insertSql.toString(), columnNames);
			}
			int size = parameters.size();
			for (int lcv = 0; lcv < size; lcv++) {
				Object parameter = parameters.get(lcv);
				if (parameter instanceof char[]) {
					StringReader sr = new StringReader(new String((char[]) parameter));
					pstmt.setCharacterStream(index++, sr, ((char[]) parameter).length);
				} else if (parameter instanceof byte[]) {
					pstmt.setBytes(index++, (byte[]) parameter);
				} else {
					pstmt.setObject(index++, parameters.get(lcv));
				}
			}
			if (!ImportSAXObject.validateOnly) {
				try {
					if (DEBUG) {
						debug("print INSERT SQL: " + insertSql.toString());
					}
					pstmt.executeUpdate();
					
					// read the generated column values back for child imports
					if((ImportSAXObject.databaseType != 2) && (ImportSAXObject.databaseType != 1)) {
						ResultSet rs2 = pstmt.getGeneratedKeys();
						while (rs2.next()) {
							for (int i = 1; i <= rs2.getMetaData().getColumnCount(); i++) {
								String returnColumnName = rs2.getMetaData().getColumnName(i);
								Object returnColumnValue = rs2.getObject(i);
								saveDatabaseValueToColumn(returnColumnName, returnColumnValue, columnsNeeded);
							}
						}
						rs2.close();
					}
				} catch (SQLException e) {
					if (DEBUG)
						e.printStackTrace();
					// With continueOnError or ignoreErrors a failed insert is printed and
					// processing continues, but no generated values are read.
					if (ImportSAXObject.continueOnError || ignoreErrors) {
						ImportSAXObject.output.println("WARNING!!!");
						ImportSAXObject.output.println("SQL = [" + insertSql.toString() + "]");

						int i = 0;
						int size1 = parameters.size();
						for (int lcv = 0; lcv < size1; lcv++) {
							if (lcv == index) {
								ImportSAXObject.output.print("*");
							}
							ImportSAXObject.output.println(" parameter[" + (i++) + "]=" + parameters.get(lcv));
						}
						ImportSAXObject.output.println();
					} else {
						closeJDBCStatement(pstmt);
						throw e;
					}
				}
			}

			// close the PreparedStatement
			pstmt.close();

			// After-import extensions run in mode 1; if any returns false, the children are
			// skipped and 0 is returned.
			if ((objectElement.getRunAfterImport() != null && !runExtension(objectElement.getRunAfterImport(), 1, con, objectElement))) {
				return decrementCounterAfterDelete;
			}

		} catch (SQLException e) {
			ImportSAXObject.output.println();
			ImportSAXObject.output.println("SQL = [" + insertSql.toString() + "]");

			int size = parameters.size();
			for (int lcv = 0; lcv < size; lcv++) {
				if (lcv == index)
					ImportSAXObject.output.print("*");
				ImportSAXObject.output.println(" parameter[" + (lcv + 1) + "]=" + parameters.get(lcv));
			}
			ImportSAXObject.output.println();
			throw e;
		}

		// if objects have sub-objects, then perform processing again for those
		// objects
		if (objectElement.getObjects() != null) {
			for (int i = 0; i < objectElement.getObjects().size(); i++) {
				XMLObject object = objectElement.getObjects().get(i);
				int decrement = docHandler.runObjectImportProcess(object);
				int size = objectElement.getObjects().size();

				if (!docHandler.getSaveEntireXML() && (decrement > 0) && (size > 0)) {
					i = i - decrement;
					decrementCounterAfterDelete = 0;
				}
			}
		}

		else if (!docHandler.getSaveEntireXML() && !objectElement.isParent()) {
			if (objectElement.getParent() != null) {
				deleteTheseChildrenAfterImport.add(objectElement);
				decrementCounterAfterDelete++;
				removeChildObjects();
				return decrementCounterAfterDelete;
			}
		}

		return decrementCounterAfterDelete;
	}

	@SuppressWarnings("unused")
	private void objectStructureTest(XMLObject objectElement, int counter, boolean reset) {
		XMLObject objectElementTemp = objectElement;

		if (objectElementTemp.getObjects() != null) {
			if (reset && objectElementTemp.getParent() != null) {
				while (objectElementTemp.getParent() != null) {
					objectElementTemp = objectElementTemp.getParent();
				}
			}

			if (objectElementTemp.getParent() == null) {
				System.out.println("\nLevel " + counter + ": name=" + objectElementTemp.getName() + ", size=" + objectElementTemp.getObjects().size());
			}
			counter++;

			for (int i = 0; i < objectElementTemp.getObjects().size(); i++) {
				XMLObject object = objectElementTemp.getObjects().get(i);
				System.out.println("Level " + counter + ": name=" + object.getName() + ", parent = " + object.getParent().getName() + ", i=" + i + ", size="
					+ objectElementTemp.getObjects().size());
				objectStructureTest(object, counter++, false);
				counter--;
			}

		}
	}

	/**
	 * Every matching column is updated, not just the first; returned columns with no match are
	 * ignored.
	 */
	private void saveDatabaseValueToColumn(String returnedColumnName, Object returnedColumnValue, List<XMLColumn> columnsNeeded) {
		for (XMLColumn column : columnsNeeded) {
			if (column.getName().equalsIgnoreCase(returnedColumnName)) {
				if (DEBUG)
					debug(">>>>> Setting DB VALUE: " + returnedColumnValue + " for colName: " + column.getName());
				column.setDatabaseValue(returnedColumnValue);
			}
		}

	}

	/**
	 * Appends a current-date or current-time SQL expression, with an optional offset, to the
	 * buffer; nothing is bound. With DB2, a positive offset "5" and units "days" on a timestamp
	 * column gives "CURRENT TIMESTAMP + 5 days", and "-2" with a non-positive offset gives
	 * "CURRENT TIMESTAMP - 2 days". On SQL Server the same values give "DATEADD(days, 5,
	 * GETDATE())" and "DATEADD(days, -2, GETDATE())".
	 */
	private void processDbCurrentTimestamp(StringBuffer insertSql, XMLColumnOverride columnOverride, String dataType) {
		String unitsStr = null;
		int offset = 0;
		boolean dooffset = true;

		debug("getting offset and units attributes");
		// A null override is treated as a blank offset and blank units.
		String offsetStr = columnOverride == null ? "" : columnOverride.getTimestampOffset();
		unitsStr = columnOverride == null ? "" : columnOverride.getTimestampUnits();

		debug("offsetStr = " + offsetStr);
		debug("unitsStr = " + unitsStr);

		// No override, a blank offset or blank units gives the plain current date or timestamp. A
		// zero offset does the same.
		if (offsetStr.equals("") || unitsStr.equals("")) {
			debug("Either offset or units is blank.  Using timestamp without offset.");
			dooffset = false;
		} else {
			// The numeric offset only decides whether an offset is applied; the SQL text uses
			// offsetStr as given.
			offset = columnOverride.getTimestampOffsetInt();
			if (offset == 0) {
				debug("Offset is zero. Using timestamp without offset");
				dooffset = false;
			}
		}

		switch (ImportSAXObject.databaseType) {
		case 0: // DB2
			if (dataType.equals(java.sql.Date.class.getName())) {
				// For a java.sql.Date column, hours and minutes are dropped and the plain current
				// date is used.
				if (!dooffset || unitsStr.equals("hours") || unitsStr.equals("minutes")) {
					insertSql.append("CURRENT DATE");
				} else if (columnOverride.isPositiveOffset()) {
					debug("dooffset is true. Adding " + offsetStr + " " + unitsStr + " to the date.");
					insertSql.append("CURRENT DATE + " + offsetStr + " " + unitsStr);
				} else {
					debug("dooffset is true. Subtracting " + offsetStr.substring(1) + " " + unitsStr + " from the date.");
					insertSql.append("CURRENT DATE + " + offsetStr + " " + unitsStr);
				}
			} else {
				if (!dooffset) {
					insertSql.append("CURRENT TIMESTAMP");
				} else if (columnOverride.isPositiveOffset()) {
					debug("dooffset is true. Adding " + offsetStr + " " + unitsStr + " to the timestamp.");
					insertSql.append("CURRENT TIMESTAMP + " + offsetStr + " " + unitsStr);
				} else {
					debug("dooffset is true. Subtracting " + offsetStr.substring(1) + " " + unitsStr + " from the timestamp.");
					insertSql.append("CURRENT TIMESTAMP - " + offsetStr.substring(1) + " " + unitsStr);
				}
			}

			break;
		case 1: // Oracle
			// Oracle gets CURRENT_DATE without any offset
			insertSql.append("CURRENT_DATE");
			break;
		case 2: // SQL Server
			if (dooffset) {

				if (columnOverride.isPositiveOffset()) {
					debug("dooffset is true. Adding " + offsetStr + " " + unitsStr + " to the timestamp.");
					insertSql.append("DATEADD(" + unitsStr + ", " + offsetStr + ", GETDATE())");
				}

				else {
					debug("dooffset is true. Subtracting " + offsetStr.substring(1) + " " + unitsStr + " from the timestamp.");
					insertSql.append("DATEADD(" + unitsStr + ", -" + offsetStr.substring(1) + ", GETDATE())");
				}
			}

			else {
				insertSql.append("GETDATE()");
			}

			break;

		}
	}

	/**
	 * Static, so it is shared by all instances, keyed by object name rather than table name, and
	 * never cleared.
	 */
	static Map<String, String> cachedKeyColumns = new HashMap<String, String>();

	/**
	 * A keyColumn set on the object always wins and is not cached; otherwise the key list is
	 * looked up once per object name through AddKeyColumns.
	 */
	String getKeyColumns(Connection con, XMLObject objectElement) throws SQLException {
		String retVal = "";
		if (objectElement.getKeyColumn() != null) {
			retVal = objectElement.getKeyColumn();
		} else {
			retVal = cachedKeyColumns.get(objectElement.getName());
			if (retVal == null) {
				retVal = AddKeyColumns.getKeyColumns(con, objectElement.getName());
				cachedKeyColumns.put(objectElement.getName(), retVal);
			}
		}
		return retVal;
	}

	/**
	 * Runs "select count(*) from t where (k1=? or k1=?) and (k2 is null)" and reports whether any
	 * row matched. With key assetnum, value "P2" and originalValue "P1", the row is found under
	 * either the old or the new key.
	 */
	boolean objectExistsInDatabase(Connection conn, XMLObject objectElement) throws SQLException, Exception {
		PreparedStatement ps = null;
		ResultSet rs = null;
		StringBuffer query = new StringBuffer("select count(*) from ");
		ArrayList<Object> parameters = new ArrayList<Object>();
		try {
			String[] keyColumnList = getKeyColumns(conn, objectElement).toLowerCase().split(",");
			query.append(objectElement.getTableName().toLowerCase());
			query.append(" where ");

			String whereClause = objectElement.getWhereClause();

			if (DEBUG)
				debug("num of keyColumns =" + keyColumnList.length);

			// A supplied where clause replaces all key conditions, and no parameters are bound for
			// it.
			if (isNull(whereClause)) {
				for (int i = 0; i < keyColumnList.length; i++) {
					String keyColumn = keyColumnList[i];

					if (DEBUG)
						debug("defined keyColumn=" + keyColumn);

					XMLColumn keyElement = getKeyElement(objectElement, keyColumn);

					if (DEBUG)
						debug("defined keyElement=" + keyElement);

					boolean usedParentValue = false;

					// A key named in the key list but absent from the XML is matched with "is
					// null", after a warning is printed.
					if (keyElement == null) {

						ImportSAXObject.output
							.println("keyColumn " + keyColumn + " is not a column in XML file - remove from keyColumn or add appropriate column value");
						query.append("(");
						query.append(keyColumn);
						query.append(" is null)");
						if (i + 1 < keyColumnList.length)
							query.append(" and ");

					} else {

						if (keyElement.getColumnOverride() != null) {

							XMLColumnOverride childColumnOverride = keyElement.getColumnOverride();
							// When the override has no parent column, usedParentValue stays false
							// and the column's own value is used below.
							if (childColumnOverride.getParentObjectColumn() != null) {
								XMLColumn parentCol = childColumnOverride.getParentObjectColumn();

								Object parentValue = parentCol.getDatabaseValue();
								usedParentValue = true;

								query.append("(");
								query.append(keyColumn);
								if (parentValue != null && !"".equals(parentValue)) {
									query.append("=?");
									parameters.add(parentValue);
								} else {
									query.append(" is null");
								}

								if (DEBUG)
									debug("add keyColumn:" + keyColumn + "=" + parentValue);

								query.append(")");
								if (i + 1 < keyColumnList.length)
									query.append(" and ");
							}
						}

						if (keyElement != null && !usedParentValue) {

							// Values are read through getValueText, so user and global
							// replacements apply before binding.
							String value = getValueText(keyElement, "value");
							String originalValue = getValueText(keyElement, "originalValue");
							String valueType = keyElement.getDataType();

							query.append("(");
							query.append(keyColumn);
							// An empty value gives "is null", matching the rule doDbUpdate uses.
							if (value != null && !"".equals(value)) {
								query.append("=?");
								Object parmValue = getParameterObject(value, valueType);
								parameters.add(parmValue);
							} else {
								query.append(" is null");
							}

							if (DEBUG)
								debug("add keyColumn:" + keyColumn + "=" + value);

							// An originalValue adds an OR alternative, so a row not yet renamed
							// still counts as existing.
							if (!isNull(originalValue)) {
								query.append(" or ");
								query.append(keyColumn);
								query.append("=?");
								Object parmValue = getParameterObject(originalValue, valueType);
								parameters.add(parmValue);
								if (DEBUG)
									debug("add keyColumn:" + keyColumn + "=" + originalValue);
							}

							query.append(")");
							if (i + 1 < keyColumnList.length)
								query.append(" and ");
						}
					}
				}
			} else
				query.append(whereClause);

			ps = conn.prepareStatement(query.toString());

			debug("objectExistsInDatabase SQL = [" + query + "]");

			if (isNull(whereClause)) {
				for (int i = 0; i < parameters.size(); i++) {
					ps.setObject(i + 1, parameters.get(i));

					if (DEBUG) {
						debug("objectExistsInDatabase  parameters.get(" + i + ") = [" + parameters.get(i) + "]");
					}
				}
			}

			rs = ps.executeQuery();

			// count(*) always yields exactly one row, so next() lands on it.
			if (rs != null) {
				rs.next();
				int numFound = rs.getInt(1);
				if (DEBUG)
					debug("numFound = " + numFound);
				return numFound > 0;
			}

			if (DEBUG)
				debug("null result set");
			return false;

		} catch (SQLException e) {
			// These diagnostics go to standard output rather than ImportSAXObject.output before
			// the exception is rethrown.
			System.out.println();
			System.out.println("objectExistsInDatabase SQL = [" + query + "]");

			int size = parameters.size();
			for (int i = 0; i < size; i++) {
				System.out.println(" parameter[" + (i + 1) + "]=" + parameters.get(i));
			}
			throw e;
		}

		catch (Exception e) {
			System.out.println();
			System.out.println("objectExistsInDatabase SQL = [" + query + "]");

			int size = parameters.size();
			for (int i = 0; i < size; i++) {
				System.out.println(" parameter[" + (i + 1) + "]=" + parameters.get(i));
			}
			throw e;
		} finally {
			if (rs != null)
				try {
					rs.close();
				} catch (Exception ignore) {
				}

			if (ps != null)
				try {
					ps.close();
				} catch (Exception ignore) {
				}
		}

	}

	public String getColumnValue(XMLColumn elem) {
		return getValueText(elem, "value");
	}

	public String getColumnOriginalValue(XMLColumn elem) {
		return getValueText(elem, "originalValue");
	}

	/**
	 * Returns "" for a blank node name or a null column. For "value" any failure while reading the
	 * inner text gives null; other node names also give null. A user replacement configured for
	 * the column is returned directly and skips the global replacements; otherwise doReplacements
	 * runs on the text.
	 */
	public String getValueText(XMLColumn column, String nodename) {

		if (isNull(nodename) || column == null) {
			return "";
		}

		// search for a node named value

		String innerText = null;
		if (nodename.equals("value")) {
			try {
				innerText = column.getValue().getInnerText();
			} catch (Exception e) {
				innerText = null;
			}
		} else if (nodename.equals("originalValue")) {
			innerText = column.getOriginalValue();
		}

		// processes replacement strings specified in column of importDoc and
		// columns to update

		// do user-specified column level replacements

		// is user has use the column replacements processing
		if (innerText != null && !ImportSAXObject.columnValueReplacements.isEmpty()) {
			String repValue = userColumnValueReplacement(column, innerText);
			if (repValue != null)
				return repValue;
		}

		String val = (innerText == null ? null : innerText);

		// finally, do default replacements
		return doReplacements(val);
	}

	/**
	 * Looks up the column name exactly as written. A blank pattern replaces the whole value;
	 * otherwise the pattern is applied as a regex, so pattern "^OLD" with replacement "NEW" turns
	 * "OLD-1" into "NEW-1". Returns null when the column has no configured replacement, and
	 * callers then keep the original text.
	 */
	private String userColumnValueReplacement(XMLColumn column, String originalValue) {
		String columnName = column.getName();

		// is this column one of the ones we are replacing
		if (ImportSAXObject.columnValueReplacements.containsKey(columnName)) {
			String valueAndPattern[] = ImportSAXObject.columnValueReplacements.get(columnName);

			String replacmentValue = valueAndPattern[0];
			String pattern = valueAndPattern[1];

			// if pattern is not null then replace pattern portion of
			// originalValue with the replacement value
			if (pattern == null || pattern.trim().equals("")) {

				// just replace columns value with the replacement value
				return replacmentValue;
			} else {
				String replaced = originalValue.replaceAll(pattern, replacmentValue);

				return replaced;
			}
		}

		return null;
	}

	// Will return null if:
	// 1.key has not been specified in importDoc (can be specified at root,
	// parent, or child levels of importDoc)
	XMLColumn getKeyElement(Connection con, XMLObject objectElement) throws SQLException {
		// Looks up only the first key entry, compared exactly with the lower-cased column name, so
		// "itemnum,siteid" searches for itemnum.
		String[] keyColumnList = null;
		// if objectElement has no keyColumn and is not using parent column
		// values for update - don't need a keyColumn
		if (objectElement.getKeyColumn() == null && !docHandler.useKeyColumnsForUpdates) {

			if (DEBUG)
				debug("no keyColumn");
			return null;
		} else {
			keyColumnList = getKeyColumns(con, objectElement).toLowerCase().split(",");

			// only the first of several key columns is looked up

			String keyColumn = keyColumnList[0];

			for (XMLColumn col : objectElement.getColumns()) {
				if (col.getName().toLowerCase().equals(keyColumn)) {

					if (DEBUG)
						debug("found keyColumn element " + col.getName());

					return col;
				}
			}

			return null;
		}
	}

	/**
	 * Compares the trimmed key ignoring case and returns the first matching column, or null when
	 * none matches.
	 */
	private XMLColumn getKeyElement(XMLObject objectElement, String keyColumn) {
		List<XMLColumn> children = objectElement.getColumns();
		for (XMLColumn col : children) {
			if (col.getName().equalsIgnoreCase(keyColumn.trim())) {
				return col;
			}
		}
		return null;
	}

	// to make sure value is set for required values
	private HashMap validateDatabaseColumns(Connection con, String tablename, ArrayList<String> columnsToInsert) throws SQLException, Exception {
		// Reads the persistent attributes of the table (name bound in upper case). A column
		// already being inserted, or one not required, is skipped; a required column with no
		// default throws; any other required column gets its adjusted default. The table's
		// language column takes the base language instead of its stored default.
		String query = "select columnname, defaultvalue, required, maxtype, domainid" + " from maxattribute where persistent = 1 and objectname=?"
			+ " and columnname is not null";

		// HashMap for storing table column name and corresponding default value
		HashMap<String, String> defaultValues = new HashMap<String, String>();

		// This can be null when the table has no row, and then equalsIgnoreCase never matches.
		String langColName = getLangColumnName(con, tablename);
		String defaultLang = getDefaultLang(con, tablename);

		PreparedStatement stmt = con.prepareStatement(query);
		stmt.setString(1, tablename.toUpperCase());
		ResultSet rs = stmt.executeQuery();

		if (util == null) {
			util = new Util(con, null, null);
		}

		try {
			while (rs.next()) {

				String colName = rs.getString(1).toLowerCase();
				String defaultValue = null;
				if (colName.equalsIgnoreCase(langColName))
					defaultValue = defaultLang;
				else
					defaultValue = rs.getString(2);

				// A SQL NULL in the required flag reads as false, so that column is skipped.
				Boolean required = rs.getBoolean(3);
				String maxType = rs.getString(4);
				String domainName = rs.getString(5);

				if (columnsToInsert.contains(colName)) {
					debug("Column " + colName + " found in columns to insert");
					continue;
				} else if (!required) {
					debug("Column " + colName + " not found in columns to insert, but is not required");
					continue;
				} else if (defaultValue == null) {
					throw new Exception("Required column " + colName + " not in object data to be inserted, and there is no default value");
				} else {
					// if default of !UPPERCASE, then mapped against
					// synonymdomain
					// for that domain and see what is flagged as the default
					// option for that domain
					defaultValue = adjustIfNeeded(defaultValue, domainName, con);
					debug("Column " + colName + " not found in columns to insert, but default of " + defaultValue + " exists");
				}
				// Defaults are quoted when Util says the type needs quotes, except the three
				// current-time expressions, which must stay SQL functions; embedded quotes are
				// doubled, so O'Brien becomes 'O''Brien'.
				if (util.useQuotes(maxType) && !defaultValue.equals("getdate()") && !defaultValue.equals("sysdate") && !defaultValue.equals("current timestamp")) {
					debug("added quotes to " + defaultValue);
					defaultValue = defaultValue.replaceAll("\'", "''");
					defaultValue = ("\'" + defaultValue) + "\'";
				}
				defaultValues.put(colName, defaultValue);
			}
		} finally {
			if (rs != null)
				rs.close();
			if (stmt != null)
				stmt.close();
		}

		return defaultValues;
	}

	/**
	 * "&x&" defaults go to mapRequiredValue. "!x!" defaults are looked up in the synonym domain:
	 * the first non-blank value is kept until a row flagged as default replaces it, so rows
	 * (A,0),(B,1) give B and rows (A,0),(C,0) give A. With no usable row, or on any error, the
	 * original text such as "!x!" is returned.
	 */
	private static String adjustIfNeeded(String defVal, String domain, Connection con) {
		if (isNull(defVal)) {
			return defVal;
		}
		if (defVal.startsWith("&") && defVal.endsWith("&")) {
			// change something like &sysdate& to sysdate
			// or &USERNAME& to MAXIMO
			debug("adjustIfNeeded for & = " + defVal);
			return mapRequiredValue(defVal);
		} else if (defVal.startsWith("!") && defVal.endsWith("!")) {
			// get the domain value for this synonym domain that has the
			// defaults attribute as true, else just get first value
			String maxid = defVal.substring(1, defVal.length() - 1);
			debug("maxid = " + maxid + " domain is " + domain);
			String valFromDomain = null;
			PreparedStatement stmt = null;
			ResultSet rs = null;
			try {
				stmt = con.prepareStatement("select value,defaults from synonymdomain where domainid=? and maxvalue=?");
				stmt.setString(1, domain);
				stmt.setString(2, maxid);
				rs = stmt.executeQuery();
				boolean founddefault = false;

				while (rs.next() && !founddefault) {
					String temp = rs.getString(1);
					// getInt returns 0 for SQL NULL, so an unset defaults flag never counts as a
					// default.
					Integer isDef = rs.getInt(2);
					if (isNull(valFromDomain) && !isNull(temp)) {
						valFromDomain = temp;
					}
					if (isDef != null && isDef >= 1) {
						valFromDomain = temp;
						founddefault = true;
					}
				}

				rs.close();
				rs = null;
				stmt.close();
				stmt = null;

				if (valFromDomain != null) {
					debug("returning valFromDomain = " + valFromDomain);
					return valFromDomain;
				}
			} catch (Exception any) {
				any.printStackTrace(System.out);
			} finally {
				if (rs != null)
					try {
						rs.close();
					} catch (Exception ignore) {
					}
				if (stmt != null)
					try {
						stmt.close();
					} catch (Exception ignore) {
					}
			}
		}
		debug("adjustIfNeeded returns " + defVal);
		return defVal;
	}

	/**
	 * Matches by substring ignoring case: a username marker becomes a fixed user name literal and
	 * a sysdate marker becomes the current-time function for the database type. An autokey marker,
	 * or an unknown database type, returns the text unchanged.
	 */
	private static String mapRequiredValue(String val) {
		String test = val.toLowerCase().trim();
		if (test.startsWith("&") && test.endsWith("&")) {
			if (test.indexOf("username") >= 0)
				return "MAXIMO";
			if (test.indexOf("sysdate") >= 0) {
				switch (ImportSAXObject.databaseType) {
				case 0: // DB2
					return "current timestamp";
				case 1: // Oracle
					return "sysdate";
				case 2: // SQL Server
					return "getdate()";
				}
			}
			if (test.indexOf("autokey") >= 0) {
				debug("WARNING: default value of &AUTOKEY& is not supported by content loader");
			}
		}

		return val;
	}

	/**
	 * Inlines each :col value directly into the query text, so "where itemnum=':itemnum'" with
	 * value A1 becomes "where itemnum='A1'". It throws a RuntimeException when the object has no
	 * such column.
	 */
	public String substituteQueryParameters(XMLObject e, String query) {

		StringBuffer relationship = new StringBuffer();
		// do a quick check for query that has /:
		Matcher nonBindMatcher = nonBindVariablePattern.matcher(query);
		if (nonBindMatcher.find()) {
			query = query.replaceAll("/:", ":");
			return query;
		}

		// the real query with bind variables
		Matcher matcher = bindVariablePattern.matcher(query);

		while (matcher.find()) {
			String replacement = matcher.group();
			String columnName = replacement.substring(1);

			XMLColumn columnElement = XmlHelper.getColumn(e, columnName);

			if (columnElement == null) {
				throw new RuntimeException("No column " + columnName + " exists in object " + e.getName());
			}

			String value = XmlHelper.getColumnValue(columnElement);
			// The column value is quoted as a regex replacement string, so any "$" or "\" in it is
			// copied as is.
			matcher.appendReplacement(relationship, Matcher.quoteReplacement(value));

		}

		matcher.appendTail(relationship);
		return relationship.toString();
	}

	/**
	 * Accepts both ':col' in quotes and a bare :col; either becomes ?, dropping the quotes, since
	 * the value is bound as a string. "where a=':a' and b=:b" becomes "where a=? and b=?" with the
	 * two column values in order.
	 */
	private String bindQueryParameters(XMLObject e, String query, List<String> queryParameters) {
		Matcher nonBindMatcher = nonBindVariablePattern.matcher(query);
		if (nonBindMatcher.find()) {
			return query.replaceAll("/:", ":");
		}

		StringBuffer relationship = new StringBuffer();
		Matcher matcher = Pattern.compile("'(:\\w+)'|:\\w+").matcher(query);
		while (matcher.find()) {
			String variable = matcher.group(1) != null ? matcher.group(1) : matcher.group();
			String columnName = variable.substring(1);

			XMLColumn columnElement = XmlHelper.getColumn(e, columnName);
			if (columnElement == null) {
				throw new RuntimeException("No column " + columnName + " exists in object " + e.getName());
			}

			queryParameters.add(XmlHelper.getColumnValue(columnElement));
			matcher.appendReplacement(relationship, "?");
		}
		matcher.appendTail(relationship);
		return relationship.toString();
	}

	/**
	 * Binds every parameter as a string and returns the first column of the first row, or null
	 * when there are no rows; both resources are closed in every case.
	 */
	private Object getObjectFromQuery(Connection con, String query, List<String> queryParameters) throws SQLException {
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			stmt = con.prepareStatement(query);
			for (int i = 0; i < queryParameters.size(); i++) {
				stmt.setString(i + 1, queryParameters.get(i));
			}
			rs = stmt.executeQuery();
			if (rs.next()) {
				return rs.getObject(1);
			}
			return null;
		} finally {
			if (rs != null)
				rs.close();
			if (stmt != null)
				stmt.close();
		}
	}

	/**
	 * Runs the query text as given, with no binding, and returns the first column of the first row
	 * or null.
	 */
	Object getObjectFromQuery(Connection con, String query) throws SQLException {
		Statement stmt = null;
		ResultSet rs = null;

		try {
			stmt = con.createStatement();
			rs = stmt.executeQuery(query);
			if (rs.next()) {
				return rs.getObject(1);
			}
			return null;
		} finally {
			if (rs != null)
				rs.close();
			if (stmt != null)
				stmt.close();
		}
	}

	// including ability to set parent value
	private void processDbSequence(Connection con, StringBuffer insertSql, XMLColumnOverride e, String dataType) throws SQLException, Exception {

		// DB2 writes "<mode> for <name>" with currval rewritten to prevval, wrapped in CHAR() for
		// string columns, so "nextval" and "seq1" give "CHAR(nextval for seq1)". Oracle writes
		// "<name>.<mode>" with prevval rewritten to currval. SQL Server writes a literal number
		// taken from the sequence table.
		String mode = e.getSequence().getMode();

		switch (ImportSAXObject.databaseType) {
		case 0: // DB2
			// string columns get the sequence value wrapped in CHAR()

			if (dataType != null && dataType.equalsIgnoreCase("java.lang.String")) {
				insertSql.append("CHAR(" + mode.replaceAll("currval", "prevval") + " for " + e.getSequence().getName() + ")");
			} else
				insertSql.append(mode.replaceAll("currval", "prevval") + " for " + e.getSequence().getName());
			break;

		case 1: // Oracle
			insertSql.append(e.getSequence().getName() + "." + mode.replaceAll("prevval", "currval"));
			break;

		case 2: // SQL Server
			int seqValue = 0;
			// Only "prevval" and "currval" read the current value; any other mode reserves the
			// next one.
			if (mode.equals("prevval") || mode.equals("currval"))
				// either bring in seq as prevval and currval
				seqValue = getCurrentSequenceValue(con, e.getSequence());
			else
				// or to ensure we get the next and not null, have put the nextval logic into this method
				seqValue = getNextSequenceValue(con, e.getSequence());			
			
			// update the column value so, if needed for insert into child tables when
			// performing inserts, will work
			try {
				// Any failure storing the value, such as a missing object column, is ignored and
				// the literal is still appended.
				e.getParentObjectColumn().setDatabaseValue(seqValue);
			} catch (Exception ex) {

				// err.. do nothing
			}
			insertSql.append(seqValue);
		}
	}

	/**
	 * Returns maxreserved unchanged for the upper-cased sequence name and throws when no such
	 * sequence row exists.
	 */
	private int getCurrentSequenceValue(Connection con, XMLSequenceType e) throws SQLException, Exception {

		String query = "select maxreserved from maxsequence where sequencename=?";

		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement(query);
			if (stmt != null) {
				stmt.setString(1, e.getName().toUpperCase());
				rs = stmt.executeQuery();
			}

			if (rs != null && rs.next()) {
				return rs.getInt(1);
			} else {
				throw new Exception("No sequence named " + e.getName());
			}
		} finally {
			if (rs != null)
				rs.close();
			if (stmt != null)
				stmt.close();
		}
	}

	/**
	 * Reads maxreserved, writes back that value plus one and returns it, so 41 becomes 42; it
	 * throws when the sequence row is missing.
	 */
	private int getNextSequenceValue(Connection con, XMLSequenceType e) throws SQLException, Exception {
		String query = "select maxreserved from maxsequence where sequencename=?";

		PreparedStatement stmt = con.prepareStatement(query);
		stmt.setString(1, e.getName().toUpperCase());
		ResultSet rs = stmt.executeQuery();
		try {
			if (rs.next()) {
				int nextVal = rs.getInt(1) + 1;
				PreparedStatement update = con.prepareStatement("update maxsequence set maxreserved=? where sequencename=?");
				try {
					update.setInt(1, nextVal);
					update.setString(2, e.getName().toUpperCase());
					update.executeUpdate();
				} finally {
					update.close();
				}
				return nextVal;
			} else {
				throw new Exception("No sequence named " + e.getName());
			}
		} finally {
			if (rs != null)
				rs.close();
			if (stmt != null)
				stmt.close();
		}
	}

	// This method is used to determine database attributes coming from the
	// importDoc.xml file. It allows these attributes to be set to 'all', 'AnY'
	// or a specific database(like 'db2', 'oracle', or 'microsoft')

	public boolean forThisDatabase(String dbtype) {

		// If no database type is listed, then transaction is processed for all
		// databases
		if (isNull(dbtype)) {
			return true;
		}
		if (dbtype.equalsIgnoreCase("all")) {
			return true;
		}
		if (dbtype.equalsIgnoreCase("any")) {
			return true;
		}

		// Matches by substring on the upper-cased text, so "oracle" contains ORA and "db2,oracle"
		// matches on both; an unknown databaseType returns false.
		String upperType = dbtype.toUpperCase();
		switch (ImportSAXObject.databaseType) {
		case 0: // DB2
			if (upperType.indexOf("DB2") >= 0)
				return true;
			break;
		case 1: // Oracle
			if (upperType.indexOf("ORA") >= 0)
				return true;
			break;
		case 2: // SQL Server
			if (upperType.indexOf("MICROSOFT") >= 0 || upperType.indexOf("MSSQL") >= 0 || upperType.indexOf("SQLSERVER") >= 0)
				return true;
			break;
		}
		return false;
	}

	/**
	 * Each key is used as a regex and each value as a regex replacement, applied to the output of
	 * the previous one in the map's iteration order; blank text is returned unchanged. A key
	 * "&SITE&" with value "S1" turns "&SITE&-A" into "S1-A".
	 */
	static String doReplacements(String text) {
		if (isNull(text))
			return text;

		String result = text;

		Set<String> keys = ImportSAXObject.replacements.keySet();
		if (DEBUG) {
			debug("doReplacements on\n" + text);
		}
		for (String replace : keys) {
			String value = ImportSAXObject.replacements.get(replace);
			if (DEBUG) {
				debug("    replace = " + replace + "  value = " + value);
			}
			result = result.replaceAll(replace, value);
		}
		if (DEBUG) {
			debug("doReplacements returns\n" + result);
		}
		return result;
	}

	/**
	 * Puts the default first so the replacement exists even if the query fails, returns no row or
	 * returns null; a non-null first value then overwrites it. Errors are printed and rethrown as
	 * a new exception only when no default is set.
	 */
	void runReplaceQuery(Connection conn, ReplaceQuery queryObject) throws Exception {

		String replace = queryObject.getReplace();
		String query = queryObject.getQuery();
		String defval = queryObject.getDefaultValue();
		String database = queryObject.getDatabase();

		if (!forThisDatabase(database)) {
			if (DEBUG)
				debug("replaceQuery not for this database! ");
			return;
		}

		PreparedStatement ps = null;
		ResultSet rs = null;

		// Checked after the database filter, so an invalid entry for another database is skipped
		// silently.
		if (isNull(replace) || isNull(query)) {
			throw new Exception("Invalid replaceQuery specified");
		}

		String val;
		if (!isNull(defval)) {
			// add the default value so can attempt to replace in any
			// exceptions that happen.
			ImportSAXObject.replacements.put(replace, defval);
		}

		try {
			ps = conn.prepareStatement(query);
			rs = ps.executeQuery();

			if (DEBUG)
				debug("replaceQuery:  replace='" + replace + "'\n   query='" + query + "'");

			if (rs.next() && rs.getObject(1) != null) {
				val = rs.getObject(1).toString();

				if (DEBUG)
					debug("   replacement value is '" + val + "'");

				ImportSAXObject.replacements.put(replace, val);
			}
		}

		catch (Exception e) {
			StringBuffer sb = new StringBuffer("ERROR executing replaceQuery [");
			sb.append(query).append("] - ").append("Attempting assigning of default attribute value [").append(defval).append("].");
			ImportSAXObject.output.println(sb.toString());
			ImportSAXObject.output.println(e.getMessage());
			if (isNull(defval) || (!isNull(defval) && defval.isEmpty())) {
				throw new Exception("Invalid replaceQuery specified");
			}
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (Exception oops) {
			}
			try {
				if (ps != null)
					ps.close();
			} catch (Exception oops2) {
			}
		}

	}

	void runExecuteSQL(Connection conn, ExecuteSql sql) throws Exception {
		String command = sql.getCommand();
		String failOnError = sql.getFailOnError();
		String database = sql.getDatabase();
		boolean ignoreErrors = false;
		Statement s = null;
		if (!forThisDatabase(database)) {
			if (DEBUG)
				debug("Not for this database");
			return;
		}

		// Global replacements are applied before running, so commands may use the values that
		// replace queries have placed there.
		command = doReplacements(command);

		if (DEBUG)
			debug("executeSql: command = " + command + " ignoreErrors=" + failOnError);

		if (!isNull(failOnError) && (failOnError.equals("0") || failOnError.equalsIgnoreCase("false"))) {
			ignoreErrors = true;
		}

		// Under validateOnly nothing runs; the command is only printed to standard output.
		try {
			if (!ImportSAXObject.validateOnly) {
				s = conn.createStatement();
				s.execute(command);
				s.close();
				s = null;
				ImportSAXObject.output.println("SQL [ " + command + " ]");
			}
			if (ImportSAXObject.validateOnly || DEBUG)
				System.out.println("SQL [ " + command + " ]");
		} catch (Exception any) {
			ImportSAXObject.output.println("Exception executing: " + command + " : " + any.getMessage());
			if (s != null)
				try {
					s.close();
				} catch (Exception nested) {
				}

			// Ignored errors return quietly after the message is printed; otherwise the stack
			// trace is printed and the exception is rethrown.
			if (ignoreErrors || ImportSAXObject.continueOnError)
				return;

			any.printStackTrace(ImportSAXObject.output);
			throw any;
		}
	}

	/**
	 * Builds "delete from t where <clause> and c1=? and c2 is null" from the optional where clause
	 * and the listed columns, binds the values as strings and prints the row count. validateOnly
	 * skips execution. Errors are printed and rethrown unless ignoreErrors or continueOnError is
	 * set.
	 */
	void runDeletion(Connection conn, Deletion deletion) throws Exception {

		String tableName = deletion.getTableName();
		String whereClause = deletion.getWhereClause();
		String failOnError = deletion.getFailOnError();
		String database = deletion.getDatabase();

		if (!forThisDatabase(database)) {
			if (DEBUG)
				debug("deletion not for this database");
			return;
		}

		boolean ignoreErrors = false;
		PreparedStatement ps = null;

		if (!isNull(failOnError) && (failOnError.equals("0") || failOnError.equalsIgnoreCase("false"))) {
			ignoreErrors = true;
		}

		// A missing table name returns silently when errors are ignored, otherwise it throws.
		if (isNull(tableName)) {
			if (ignoreErrors)
				return;

			throw new Exception("Can not delete without tableName specified");
		}

		try {
			StringBuffer command = new StringBuffer("delete from ");
			boolean first = true;

			command.append(tableName.toLowerCase());

			if (!isNull(whereClause)) {
				String wc = whereClause.toUpperCase();

				// " WHERE x" is appended as is, "WHERE x" gets a leading space, and "status='X'"
				// becomes " where status='X'".
				if (wc.startsWith(" WHERE ")) {
					command.append(whereClause);
				} else if (wc.startsWith("WHERE ")) {
					command.append(" ").append(whereClause);
				} else {
					command.append(" where ").append(whereClause);
				}

				first = false;
			} else {
				command.append(" where ");
			}

			List<XMLColumn> columns = deletion.getColumns();
			ArrayList<Object> parameters = new ArrayList<Object>();

			int size = columns.size();
			// Each listed column adds an "and col=?" condition, or "and col is null" when it has no
			// value, joined after any where clause.
			for (int j = 0; j < size; j++) {
				XMLColumn col = columns.get(j);
				String name = col.getName();
				String value = getColumnValue(col);

				if (isNull(name) || name.equals("ROWSTAMP"))
					continue;
				if (!first)
					command.append(" and ");
				else
					first = false;
				command.append(name.toLowerCase());
				if (value == null || value.length() == 0) {
					command.append(" is null");
				} else {
					command.append("=?");
					parameters.add(value);
				}
			}

			if (!ImportSAXObject.validateOnly) {

				String cmd = command.toString();
				Object p = null;
				ImportSAXObject.output.println("SQL [" + cmd + "]");
				ps = conn.prepareStatement(cmd);
				for (int i = 0; i < parameters.size(); i++) {
					p = parameters.get(i);
					ps.setObject(i + 1, p);
					// Each parameter is echoed as it is bound.
					ImportSAXObject.output.println("  Parameter[" + (i + 1) + "] " + p.toString());
				}

				int numupdates = ps.executeUpdate();
				ImportSAXObject.output.println(numupdates + " records processed");
				ps.close();
				ps = null;
			}

			// When output is redirected, the SQL goes to both the output stream and standard
			// output.
			if (ImportSAXObject.verbose || ImportSAXObject.validateOnly || DEBUG) {
				if (ImportSAXObject.output != System.out) {

					ImportSAXObject.output.println("SQL [ " + command.toString() + " ]");
					for (int idx = 0; idx < parameters.size(); idx++)
						ImportSAXObject.output.println("  Parameter [" + (idx + 1) + "] " + parameters.get(idx).toString());
				}
				System.out.println("SQL [ " + command.toString() + " ]");
				for (int idx = 0; idx < parameters.size(); idx++)
					System.out.println("  Parameter [" + (idx + 1) + "] " + parameters.get(idx).toString());
			}
		} catch (Exception any) {
			ImportSAXObject.output.println("Exception: " + any.getMessage());
			any.printStackTrace(ImportSAXObject.output);

			if (ps != null)
				try {
					ps.close();
				} catch (Exception nested) {
				}

			if (ignoreErrors || ImportSAXObject.continueOnError)
				return;

			any.printStackTrace(ImportSAXObject.output);
			throw any;
		}
	}

	/**
	 * Runs each comma-separated extension in turn, passing the connection, output stream, object
	 * and mode. An entry such as "a.B x y" uses "a.B" as the class name and passes all its tokens
	 * to addParametersToElement. Instances are created once with the no-argument constructor and
	 * reused from ImportSAXObject.extensions. All extensions run even after one fails; the result
	 * is false if any returned false.
	 */
	@SuppressWarnings("unchecked")
	public boolean runExtension(String extensionNames, int mode, Connection con, Processable object) throws Exception {
		String[] list = extensionNames.split(",");

		boolean result = true;

		for (int i = 0; i < list.length; i++) {
			String extensionName = list[i];

			extensionName = StringUtil.lrtrim(extensionName);

			if (extensionName.indexOf(' ') > -1) {
				String[] params = extensionName.split(" ");
				// parse out this extension name from the parmaters
				if (params.length > 1)
					extensionName = params[0];
				
				//add these parmeters into the xmlobject
				ParameterizedExtensionUtil.addParametersToElement(object, params);
			}

			ImportSAXObject.output.println();
			ImportSAXObject.output.println("Running extension " + extensionName + " mode=" + mode + " Element= Object:"+object.getName());

			// check to see if extension has been previously loaded
			// if not found create an instance of the extension
			ImportExtension ext = ImportSAXObject.extensions.get(extensionName);
			if (ext == null) {
				ext = (ImportExtension) Class.forName(extensionName).newInstance();
				ImportSAXObject.extensions.put(extensionName, ext);
			}

			boolean res = ext.processObject(con, ImportSAXObject.output, object, mode);

			ImportSAXObject.output.println("Return Code of extension " + extensionName + ": " + res);

			if (res == false) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Selects the column from the table and only inspects the metadata, without fetching rows; any
	 * error prints a warning and is rethrown, which aborts the insert.
	 */
	private boolean isDatabaseColumn(Connection conn, String tableName, String columnName) throws Exception {
		boolean found = false;
		Statement stmt = null;
		ResultSet rset = null;
		ResultSetMetaData metadata = null;

		try {
			stmt = conn.createStatement();
			rset = stmt.executeQuery("SELECT " + columnName + " FROM " + tableName);
			metadata = rset.getMetaData();

			found = metadata.getColumnCount() > 0;
		} catch (Exception e) {
			ImportSAXObject.output.println("[WARNING] Column " + columnName + " does not exist in the database!");
			throw e;
		} finally {
			closeJDBCResultSet(rset);
			closeJDBCStatement(stmt);
		}

		return found;
	}

	/**
	 * Null-tolerant close helpers; they swallow any SQLException raised by close.
	 */
	public void closeJDBCConnection(Connection conn) {
		try {
			if (conn != null)
				conn.close();
		} catch (SQLException sqle) {
		}
	}

	public void closeJDBCStatement(Statement stmt) {
		try {
			if (stmt != null)
				stmt.close();
		} catch (SQLException sqle) {
		}
	}

	public void closeJDBCResultSet(ResultSet aResultSet) {
		try {
			if (aResultSet != null)
				aResultSet.close();
		} catch (SQLException sqle) {
		}
	}

	/**
	 * Reads BASELANGUAGE from maxvars and falls back to "EN" when it is missing or empty; closing
	 * the statement also closes its result set under JDBC.
	 */
	private static String getDefaultLang(Connection conn, String tableName) throws SQLException {
		String defaultLang = null;

		Statement stmt = conn.createStatement();
		String sql = "select varvalue from maxvars where varname = 'BASELANGUAGE'";
		ResultSet rs = stmt.executeQuery(sql);
		if (rs.next())
			defaultLang = rs.getString(1);

		if (defaultLang == null || defaultLang.length() == 0)
			defaultLang = "EN";

		stmt.close();

		return defaultLang;
	}

	/**
	 * Returns null when the table has no maxtable row or its language column is unset.
	 */
	private static String getLangColumnName(Connection conn, String tableName) throws SQLException {
		String langColName = null;

		String sql = "select langcolumnname " + "from maxtable " + "where tablename=?";
		PreparedStatement stmt = conn.prepareStatement(sql);
		stmt.setString(1, tableName.toUpperCase());

		ResultSet rs = stmt.executeQuery();
		if (rs.next())
			langColName = rs.getString(1);

		stmt.close();

		return langColName;
	}

}
