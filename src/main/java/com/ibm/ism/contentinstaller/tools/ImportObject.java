package com.ibm.ism.contentinstaller.tools;

import com.ibm.ism.contentinstaller.packages.ImportFileTag;
import com.ibm.ism.contentinstaller.packages.Option;
import com.ibm.ism.contentinstaller.packages.RootTag;
import com.ibm.ism.contentinstaller.packages.importextensions.KeyColumnConcatentationsImportExtension;
import com.ibm.ism.contentinstaller.packages.internal.ImportFilesVisitor;
import com.ibm.ism.contentinstaller.service.ImportOptions;
import com.ibm.ism.contentinstaller.service.MaximoResolver;
import com.ibm.ism.contentinstaller.tools.monitors.ConsoleMonitor;
import com.ibm.ism.contentinstaller.tools.monitors.IProgressMonitor;
import com.ibm.ism.contentinstaller.tools.preimport.PreImportObjectDataProcessor;
import com.ibm.ism.contentinstaller.util.ParameterizedExtensionUtil;
import com.ibm.ism.contentinstaller.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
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

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import psdi.configure.Util;

import java.util.Base64;

/**
 * Takes as input either an XML file or a directory of XML files that defines objects to import. Populates the database.
 */
public class ImportObject implements Constants {

	/** Console progress, by default. */
	private IProgressMonitor monitor = null;

	private static final int STATUS_SUCCESS = 0;
	private static final int STATUS_FAILURE = 1;

	private static final String PRE_IMPORT_JAVA_PACKAGE_NAME = "com.ibm.ism.contentinstaller.tools.preimport";

	private Util util;

	static final Pattern relationShipPattern = Pattern.compile(":\\w+");
	// 0 = DB2, 1 = Oracle, 2 = SQL Server
	public static int databaseType = 0;

	private boolean validateOnly = false;
	private boolean disableUpdates = false;
	private boolean verbose = false;
	private boolean continueOnError = false;
	private boolean useKeyColumnsForUpdates = false;
	private static PrintStream output = System.out;
	static HashMap<String, ImportExtension> extensions = new HashMap<String, ImportExtension>();

	static List<ImportExtension> dynamicRunBeforeImportExtensions = new ArrayList<ImportExtension>();

	static HashMap<String, String> replacements = new HashMap<String, String>();

	// Provides a way to cache columns looked up
	// in the internal getKeyColumns method. This ensures that columns
	// are not looked up multiple times for objects encountered more than
	// once in the import file.
	static Map<String, String> cachedKeyColumns = new HashMap<String, String>();

	/**
	 * Matches a column reference such as ":NAME". The colon is removed to get the column name.
	 */
	static Pattern sqlOverridePattern = Pattern.compile(":\\w+");

	/** Column references in a query, optionally enclosed in single quotes. */
	private static final Pattern queryParameterPattern = Pattern.compile("':(\\w+)'|:(\\w+)");

	/** All the unique index columns for each table as determined by database metadata. */
	HashMap<String, HashSet<String>> cachedIndexColumns = new HashMap<String, HashSet<String>>();

	// Values to use in place of the value of a column, keyed by column name.
	private Map<String, String> columnValueReplacements = new HashMap<String, String>();

	private Integer dateShift = null;
	private static boolean DEBUG = false;

	private MaximoResolver maximoResolver = null;

	public ImportObject() {
		setProgressMonitor(new ConsoleMonitor());
	}

	private static void debug(String message) {
		if (DEBUG) {
			System.err.println("ImportObject::Debug - " + message);
		}
	}

	protected void setDatabaseType(int type) {
		databaseType = type;
	}

	/**
	 * Run an extension, extensions must implement the {@link ImportExtension} interface
	 * 
	 * @param extensionNames
	 *            The name of the extension to run, separate multiple extension with commas.
	 * @param mode
	 *            runBeforeImport or runAfterImport
	 * @param con
	 *            The database connection
	 * @param e
	 *            The Element that contains all of the data for the object that has yet to be imported.
	 * @return false if any of the extensions returned false
	 * @throws Exception
	 */
	public boolean runExtension(String extensionNames, int mode, Connection con, Element e) throws Exception {
		System.out.println("ImportObject - runExtension");
		String[] list = extensionNames.split(",");
		boolean result = true;

		for (int i = 0; i < list.length; i++) {
			String extensionName = list[i];
			extensionName = StringUtil.lrtrim(extensionName);

			// Text after the first space in an entry is parameters, which are added to the element
			// before the extension runs. For example, "a.B x y" runs a.B with params "a.B", "x",
			// "y".
			if (extensionName.indexOf(' ') > -1) {
				String[] params = extensionName.split(" ");
				if (params.length > 1) {
					extensionName = params[0];
				}
				ParameterizedExtensionUtil.addParametersToElement(e, params);
			}

			output.println();
			output.println("Running extension " + extensionName + " mode=" + mode + " Element=" + e.getNodeName()
					+ ":" + e.getAttribute("name"));
			ImportExtension ext = extensions.get(extensionName);
			if (ext == null) {
				// An extension class is created once per name and reused, since the map is static.
				// It needs a public no-argument constructor.
				ext = (ImportExtension) Class.forName(extensionName).newInstance();
				extensions.put(extensionName, ext);
			}
			// Every listed extension runs even after one returns false, and the combined result is
			// false if any of them failed.
			boolean res = ext.processObject(con, output, e, mode);
			output.println("Return Code of extension " + extensionName + ": " + res);
			if (!res) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Get the unique index columns for a given table.
	 * 
	 * @param con
	 *            JDBC connection
	 * @param table
	 *            case-insensitive name of table
	 * @return set of unique columns, or null if the lookup failed
	 */
	private HashSet<String> getUniqueIndexColumns(Connection con, String table) {
		// The cache is keyed by upper-case table name and lives for the life of the instance. A
		// failed lookup is not cached and returns null.
		table = table.toUpperCase();
		if (cachedIndexColumns.containsKey(table)) {
			// cache hit
			return cachedIndexColumns.get(table);
		}

		// cache miss
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		HashSet<String> columns = new HashSet<String>();

		try {
			pstmt = con.prepareStatement(
					"select distinct colname from maxsyskeys where ixname in ( select name from maxsysindexes where tbname=? and uniquerule='U' )");
			pstmt.setString(1, table);

			rs = pstmt.executeQuery();

			while (rs.next()) {
				debug("Found unique index column " + table + "(" + rs.getString(1) + ")");
				columns.add(rs.getString(1).toUpperCase());
			}

			rs.close();
			pstmt.close();
			cachedIndexColumns.put(table, columns);
			return columns;
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Checks whether this object exists in the database.
	 * 
	 * @param conn
	 *            Database connection
	 * @param objectElement
	 *            XML object element
	 * @return whether there is a row in the database for the given object
	 */
	private boolean objectExistsInDatabase(Connection conn, Element objectElement) throws Exception {
		PreparedStatement ps = null;
		ResultSet rs = null;
		StringBuffer query = new StringBuffer("select count(*) from ");
		List<Object> parameters = new ArrayList<Object>();
		try {

			// With no keyColumn attribute and key-column lookup turned off, this yields a single
			// empty column name. Callers only reach here when a key element or a whereClause is
			// present.
			String[] keyColumnList = getKeyColumns(conn, objectElement).toLowerCase().split(",");
			query.append(objectElement.getAttribute("tableName").toLowerCase());
			query.append(" where ");

			String whereClause = objectElement.getAttribute("whereClause");

			if (DEBUG) {
				debug("num of keyColumns =" + keyColumnList.length);
			}

			if (isNull(whereClause)) {
				for (int i = 0; i < keyColumnList.length; i++) {
					String keyColumn = keyColumnList[i];
					if (DEBUG) {
						debug("defined keyColumn=" + keyColumn);
					}

					Element keyElement = getKeyElement(objectElement, keyColumn);
					String value = getValueText(keyElement, "value");

					String originalValue = getValueText(keyElement, "originalValue");

					query.append("(");
					query.append(keyColumn);

					// An empty value matches NULL in the database, in the same way as the update
					// WHERE clause does.
					if (value == null || (value != null && "".equals(value))) {
						query.append(" is null");
					} else {
						query.append("=?");
						parameters.add(getParameterObject(value, keyElement.getAttribute("dataType")));
					}

					if (DEBUG) {
						debug("add keyColumn:" + keyColumn + "=" + value);
					}

					// add OR originalValue
					if (!isNull(originalValue)) {
						query.append(" or ");
						query.append(keyColumn);
						query.append("=?");
						parameters.add(getParameterObject(originalValue, keyElement.getAttribute("dataType")));

						if (DEBUG) {
							debug("add keyColumn:" + keyColumn + "=" + originalValue);
						}
					}

					query.append(")");

					if (i + 1 < keyColumnList.length) {
						query.append(" and ");
					}
				}
			} else {
				query.append(whereClause);
			}

			ps = conn.prepareStatement(query.toString());
			debug("searching object with query: " + query.toString());

			// A supplied whereClause is used as written and has no markers, so no parameters are
			// bound for it.
			if (isNull(whereClause)) {
				for (int i = 0; i < parameters.size(); i++) {
					ps.setObject(i + 1, parameters.get(i));
				}
			}

			rs = ps.executeQuery();
			if (rs != null) {
				rs.next();
				int numFound = rs.getInt(1);
				if (DEBUG) {
					debug("numFound = " + numFound);
				}
				return (numFound > 0);
			} else {
				if (DEBUG) {
					debug("null result set");
				}
				return false;
			}
		} catch (SQLException e) {
			output.println();
			output.println("objectExistsInDatabase SQL = [" + query + "]");
			int size = parameters.size();
			for (int i = 0; i < size; i++) {
				output.println(" parameter[" + (i + 1) + "]=" + parameters.get(i));
			}
			throw e;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ignore) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception ignore) {
				}
			}
		}
	}

	private static final Map<String, Class<PreImportObjectDataProcessor>> preImportProcessorClassesCache = new HashMap<String, Class<PreImportObjectDataProcessor>>();
	private static final Map<String, PreImportObjectDataProcessor> preImportProcessorInstancesCache = new HashMap<String, PreImportObjectDataProcessor>();
	private static final Set<String> preImportProcessorClassesNotFound = new HashSet<String>();

	@SuppressWarnings("unchecked") // for cast of loadClass() result
	private void preImport(Connection con, Element objectElement) throws SQLException, IllegalAccessException, InstantiationException {
		String objectType = objectElement.getAttribute("name");
		if (objectType == null || objectType.trim().length() == 0) {
			// this should not happen
			throw new RuntimeException("The XML element to be imported does not have a 'name' attribute.");
		}
		// Names that failed once are cached for the whole process, because these maps are static.
		// A processor class added later is not picked up without a restart.
		if (preImportProcessorClassesNotFound.contains(objectType)) {
			// don't keep looking for a class if one was looked for but not found
			// this improves performance
			return;
		}
		// see if a prior pre-import processor instance was created for this type
		PreImportObjectDataProcessor preImportProcessor = preImportProcessorInstancesCache.get(objectType);
		if (preImportProcessor == null) {
			// look for a pre-import processor for the type of object that is coming from the import file
			Class<PreImportObjectDataProcessor> preImportProcessorClass = preImportProcessorClassesCache.get(objectType);
			if (preImportProcessorClass == null) {
				// The processor class is looked up by convention: the object's "name" attribute
				// becomes a simple class name in the pre-import package. For example, name "ABC"
				// loads the class ABC in that package.
				String className = PRE_IMPORT_JAVA_PACKAGE_NAME + "." + objectType;
				try {
					preImportProcessorClass = (Class<PreImportObjectDataProcessor>) getClass().getClassLoader().loadClass(className);
				} catch (ClassNotFoundException ignored) {
					if (DEBUG) {
						debug(className + " is not defined.");
					}
					preImportProcessorClassesNotFound.add(objectType);
					return; // most objects will not have a pre-import processor
				}
				output.println("ImportObject.preImport() loaded class: " + className);
				preImportProcessorClassesCache.put(objectType, preImportProcessorClass);
			}
			preImportProcessor = preImportProcessorClass.newInstance();
			// A processor is cached only if it says it can be reused. Otherwise a new instance is
			// made for each object, but the Class lookup is still cached.
			if (preImportProcessor.canReuseInstance()) {
				preImportProcessorInstancesCache.put(objectType, preImportProcessor);
			}
			preImportProcessor.setOutput(output);
		}
		preImportProcessor.process(con, objectElement);
	}

	public void importObjectData(Connection con, Element objectElement) throws Exception {
		output.print(".");
		if (output != System.out) {
			System.out.print(".");
		}

		if (!forThisDatabase(objectElement.getAttribute("database"))) {
			// this should not be processed
			return;
		}

		// A runBeforeImport extension that returns false skips this object and all its children,
		// and the import goes on with the next object.
		if (objectElement.hasAttribute("runBeforeImport")) {
			if (!runExtension(objectElement.getAttribute("runBeforeImport"), 0, con,
					objectElement)) {
				return;
			}
		}

		// Pre-import processing runs after the extensions and before the insert-or-update choice,
		// so a processor can change the element that the choice is based on.
		preImport(con, objectElement);

		boolean exists = false;

		// determine whether to perform an insert or update based on whether
		// the object exists in the database.
		if (getKeyElement(con, objectElement) == null && !objectElement.hasAttribute("whereClause")) {
			// insert because no key column not whereClause to check for existence.
			doDbInsert(con, objectElement);
		} else {
			exists = objectExistsInDatabase(con, objectElement);
			if (exists) {
				doDbUpdate(con, objectElement);

			} else {
				doDbInsert(con, objectElement);
			}
		}

	}

	public String getColumnValue(Element elem) {
		return getValueText(elem, "value");
	}

	public String getColumnOriginalValue(Element elem) {
		return getValueText(elem, "originalValue");
	}

	public String getValueText(Element elem, String nodename) {
		if (isNull(nodename) || elem == null) {
			return "";
		}
		Node valueNode = elem.getFirstChild();
		while (valueNode != null) {
			if (valueNode.getNodeName().equals(nodename)) {
				break;
			}
			valueNode = valueNode.getNextSibling();
		}
		// A column-value replacement, keyed by column name, takes priority over the value in the
		// file. It applies even when the column has no value child. It is returned as is, without
		// the replaceQuery substitutions.
		if (elem.getNodeName().equals("column") && !columnValueReplacements.isEmpty()) {
			String attName = elem.getAttribute("name");
			if (columnValueReplacements.containsKey(attName)) {
				return columnValueReplacements.get(attName);
			}
		}
		// nothing between the open and close value, return null
		String val = (valueNode == null ? null : valueNode.getTextContent());
		// An absent value child gives null, while an empty one gives "". Callers treat null as
		// "leave the column out" on insert and "set NULL" on update.
		return doReplacements(val);
	}

	public static boolean isNull(String value) {
		return (value == null || value.trim().equals(""));
	}

	// Cache the key columns for tables to reduce
	// repeated calls to get attribute columns from database.
	private String getKeyColumns(Connection con, Element objectElement) throws SQLException {
		String retVal = "";
		if (objectElement.hasAttribute("keyColumn")) {
			retVal = objectElement.getAttribute("keyColumn");
		} else if (useKeyColumnsForUpdates) {
			// Looked-up key columns are cached by object name for the whole process, in a static
			// map. A lookup result of null is stored and looked up again next time.
			retVal = cachedKeyColumns.get(objectElement.getAttribute("name"));
			if (retVal == null) {
				retVal = AddKeyColumns.getKeyColumns(con, objectElement.getAttribute("name"));
				cachedKeyColumns.put(objectElement.getAttribute("name"), retVal);
			}
		}
		return retVal;
	}

	private Element getKeyElement(Connection con, Element objectElement) throws SQLException {
		// if no keyColumn and can't use key columns for updates then return null
		String[] keyColumnList = null;
		if (!objectElement.hasAttribute("keyColumn") && !useKeyColumnsForUpdates) {
			if (DEBUG) {
				debug("no keyColumn");
			}
			return null;
		} else {
			// Use key columns in place of keyColumn if its not specified in the input file.
			keyColumnList = getKeyColumns(con, objectElement).toLowerCase().split(",");
		}

		// Only the first key column is used to decide whether an existence check is possible.
		String keyColumn = keyColumnList[0];
		NodeList children = objectElement.getChildNodes();
		int size = children.getLength();
		for (int lcv = 0; lcv < size; lcv++) {
			if (children.item(lcv) instanceof Element) {
				Element child = (Element) children.item(lcv);
				if (!child.getNodeName().equals("column")) {
					continue;
				}
				if (child.getAttribute("name").toLowerCase().equals(keyColumn)) {
					if (DEBUG) {
						debug("found keyColumn element " + child.toString());
					}
					return child;
				}
			}
		}
		return null;
	}

	private boolean isKeyElement(Connection con, Element objectElement, Element child) throws SQLException {
		// if no keyColumn and can't use key columns for updates then return false
		String[] keyColumnList = null;
		if (!objectElement.hasAttribute("keyColumn") && !useKeyColumnsForUpdates) {
			if (DEBUG) {
				debug("no keyColumn");
			}
			return false;
		} else {
			// Use key columns in place of keyColumn if its not specified in the input file.
			keyColumnList = getKeyColumns(con, objectElement).toLowerCase().split(",");
		}

		// Multiple key columns make this much more expensive as we need to iterate all keys for each
		// column. Need to do get all keys then see if any match the column as this allows for
		// supporting concatenation of mutlitple key columns.
		for (int i = 0; i < keyColumnList.length; i++) {
			String keyColumn = keyColumnList[i];

			// Any of several key columns can match, in any letter case.
			if (child.getNodeName().equals("column") && child.getAttribute("name").equalsIgnoreCase(keyColumn)) {
				if (DEBUG) {
					debug("found keyColumn element " + child.toString());
				}
				return true;
			}
		}

		return false;
	}

	private Element getKeyElement(Element objectElement, String keyColumn) {
		NodeList children = objectElement.getChildNodes();
		int size = children.getLength();
		for (int lcv = 0; lcv < size; lcv++) {
			if (children.item(lcv) instanceof Element) {
				Element child = (Element) children.item(lcv);
				if (!child.getNodeName().equalsIgnoreCase("column")) {
					continue;
				}
				if (child.getAttribute("name").equalsIgnoreCase(keyColumn)) {
					if (DEBUG) {
						debug("found keyColumn element " + child.toString());
					}
					return child;
				}
			}
		}
		return null;
	}

	private void doDbInsert(Connection con, Element objectElement) throws ClassNotFoundException,
			NoSuchMethodException, IllegalAccessException, InvocationTargetException, IOException,
			InstantiationException, SQLException, Exception {

		StringBuffer insertSql = new StringBuffer("insert into "
				+ objectElement.getAttribute("tableName").toLowerCase() + " ( ");
		StringBuffer valuesSql = new StringBuffer(") values (");
		ArrayList<Object> parameters = new ArrayList<Object>();

		ArrayList<String> columnsToInsert = new ArrayList<String>();
		NodeList children = objectElement.getChildNodes();
		String failOnError = objectElement.getAttribute("failOnError");
		boolean ignoreErrors = false;
		if (!isNull(failOnError) && (failOnError.equals("0") || failOnError.equalsIgnoreCase("false"))) {
			ignoreErrors = true;
		}
		boolean firstColumn = true;
		int size = children.getLength();
		for (int lcv = 0; lcv < size; lcv++) {
			if (children.item(lcv) instanceof Element) {
				Element child = (Element) children.item(lcv);
				if (!child.getNodeName().equals("column")) {
					continue;
				}
				// ROWSTAMP is never inserted or updated from the file, and the database keeps its
				// own value.
				if (forThisDatabase(child.getAttribute("database"))
						&& !child.getAttribute("name").equals("ROWSTAMP")) {
					child.normalize();
					String value = getColumnValue(child);
					// if no value, no columnOverride, and no defaultvalue in the database.
					// then this column shouldnt be in the insert at all.
					if (value != null || child.getElementsByTagName("columnOverride").getLength() != 0) {
						if (DEBUG) {
							debug(" column " + child.getAttribute("name").toLowerCase() + " = " + value);
						}

						if (!firstColumn) {
							insertSql.append(",");
							valuesSql.append(",");
						} else {
							firstColumn = false;
						}
						insertSql.append(child.getAttribute("name").toLowerCase());
						// keep track of columns
						columnsToInsert.add(child.getAttribute("name").toLowerCase());
						if (child.getElementsByTagName("columnOverride").getLength() > 0) {

							// handle overrides
							Node overrideTypeNode = child.getElementsByTagName("columnOverride").item(0)
									.getFirstChild();
							while (overrideTypeNode != null && overrideTypeNode.getNodeType() != Node.ELEMENT_NODE) {
								overrideTypeNode = overrideTypeNode.getNextSibling();
							}
							if (overrideTypeNode != null && overrideTypeNode.getNodeType() == Node.ELEMENT_NODE) {

								if (DEBUG) {
									debug("override type node " + overrideTypeNode);
								}
								String overTypeName = overrideTypeNode.getNodeName();

								if (overTypeName.equals("currentTimestamp")) {
									processDbCurrentTimestamp(valuesSql);
								} else if (overTypeName.equals("sequence")) {
									processDbSequence(con, valuesSql, (Element) overrideTypeNode, child.getAttribute("dataType"));
								} else if (overTypeName.equals("value")) {
									valuesSql.append("?");
									String valueType = child.getAttribute("dataType");
									String overrideValue = ((Element) overrideTypeNode).getTextContent();
									Object parmValue = getParameterObject(overrideValue, valueType);
									parameters.add(parmValue);
									if (DEBUG) {
										debug("override value " + overrideValue);
									}
								} else if (overTypeName.equals("sql")) {
									valuesSql.append("?");
									List<String> queryParameters = new ArrayList<String>();
									// Column references in the override query are bound as
									// parameters, and the statement must return a value in its
									// first column. No row gives NULL.
									String query = bindQueryParameters(objectElement, ((Element) overrideTypeNode).getAttribute("query"), queryParameters);
									Object parmValue = getObjectFromQuery(con, query, queryParameters);
									parameters.add(parmValue);
								}
							}
						} else {
							String classname = child.getAttribute("dataType");
							Object parameterValue = getParameterObject(value, classname);
							parameters.add(parameterValue);
							valuesSql.append("?");
							if (DEBUG) {
								debug("added parameter: " + parameterValue);
							}
						}
					}
				}
			}
		}

		// Defaults for required columns missing from the file are added as literals after all
		// bound columns. This keeps the "?" markers in the same order as the parameter list.
		HashMap defaultValues = validateDatabaseColumns(con, objectElement.getAttribute("tableName")
				.toLowerCase(), columnsToInsert);

		Iterator columns = defaultValues.keySet().iterator();
		while (columns.hasNext()) {
			String currColumn = (String) columns.next();

			insertSql.append(",");
			insertSql.append(currColumn);
			valuesSql.append(",");
			valuesSql.append(defaultValues.get(currColumn));
		}

		insertSql.append(valuesSql);
		insertSql.append(")");

		if (DEBUG) {
			debug("parameters.size() = " + parameters.size());
		}

		if (verbose || validateOnly || DEBUG) {
			output.println();
			output.println("SQL = [" + insertSql + "]");
			int i = 0;
			int size1 = parameters.size();
			for (int lcv = 0; lcv < size1; lcv++) {
				output.println(" parameter[" + i++ + "]=" + parameters.get(lcv));
			}
		}

		int index = 1;
		try {
			PreparedStatement pstmt = con.prepareStatement(insertSql.toString());

			int size1 = parameters.size();
			for (int lcv = 0; lcv < size1; lcv++) {
				Object parameter = parameters.get(lcv);

				if (parameter instanceof char[]) {
					StringReader sr;
					sr = new StringReader(new String((char[]) parameter));
					pstmt.setCharacterStream(index++, sr, ((char[]) parameter).length);
				} else if (parameter instanceof byte[]) {
					pstmt.setBytes(index++, (byte[]) parameter);
				} else {
					pstmt.setObject(index++, parameters.get(lcv));
				}
			}

			if (!validateOnly) {
				try {
					pstmt.executeUpdate();
				} catch (SQLException e) {
					if (DEBUG) {
						e.printStackTrace();
					}
					// With continueOnError or failOnError="0"/"false", a failed statement is
					// logged and the import goes on, including child objects.
					if (continueOnError || ignoreErrors) {
						// ignore the error, report it to the user
						output.println("WARNING!!!");
						output.println("SQL = [" + insertSql.toString() + "]");
						int i = 0;
						int size2 = parameters.size();
						for (int lcv = 0; lcv < size2; lcv++) {
							if (lcv == index) {
								output.print("*");
							}
							output.println(" parameter[" + i++ + "]=" + parameters.get(lcv));
						}
						output.println();
					} else {
						throw e;
					}
				}
			}
			pstmt.close();

			// run any extension configured to run after this object is imported
			if (objectElement.hasAttribute("runAfterImport")) {
				if (!runExtension(objectElement.getAttribute("runAfterImport"), 0,
						con, objectElement)) {
					return;
				}
			}
		} catch (SQLException e) {
			output.println();
			output.println("SQL = [" + insertSql.toString() + "]");
			int size1 = parameters.size();
			for (int lcv = 0; lcv < size1; lcv++) {
				if (lcv == index) {
					output.print("*");
				}
				output.println(" parameter[" + (lcv + 1) + "]=" + parameters.get(lcv));
			}
			output.println();
			throw e;
		}

		// only process the children after the current object is processed
		// successfully
		int size1 = children.getLength();
		for (int lcv = 0; lcv < size1; lcv++) {
			if (children.item(lcv) instanceof Element) {
				Element child = (Element) children.item(lcv);
				if (child.getNodeName().equals("object")) {
					importObjectData(con, child);
				}
			}
		}
	}

	private static String mapRequiredValue(String val) {
		String test = val.toLowerCase().trim();
		// "&SYSDATE&" maps to the current-time function of the current database type, and
		// "&USERNAME&" to a fixed user name. For any other value, or an unknown databaseType, the
		// input is returned unchanged.
		if (test.startsWith("&") && test.endsWith("&")) {
			// this is one of these default values that Maximo uses.
			if (test.indexOf("username") >= 0) {
				return "MAXIMO";
			} else if (test.indexOf("sysdate") >= 0) {
				switch (databaseType) {
				case 0:
					return "current timestamp";
				case 1:
					return "sysdate";
				case 2:
					return "getdate()";
				}
			}
			if (test.indexOf("autokey") >= 0) {
				// this means this can't be changed.
				// this function not support it.
				debug("WARNING: default value of &AUTOKEY& is not supported by content loader");
			}
		}

		return val;
	}

	/**
	 * Substitutes columns in a query string with the value of that column in the given object element.
	 */
	String substituteQueryParameters(Element e, String query) {
		StringBuffer relationship = new StringBuffer();
		Matcher matcher = sqlOverridePattern.matcher(query);
		while (matcher.find()) {
			String replacement = matcher.group();
			String columnName = replacement.substring(1);
			Element columnElement = XmlHelper.getColumn(e, columnName);
			if (columnElement == null) {
				throw new RuntimeException("No column " + columnName + " exists in object " + e.getAttribute("name"));
			}
			// TODO what about columns marked as lob?
			String value = XmlHelper.getColumnValue(columnElement);
			// Column values are placed straight into the query text, unquoted. "$" or "\" in a
			// value are treated specially by appendReplacement.
			matcher.appendReplacement(relationship, value);
		}
		matcher.appendTail(relationship);
		return relationship.toString();
	}

	/**
	 * Replaces column references in a query string with parameter markers and collects the value of each referenced
	 * column in the given object element.
	 */
	private String bindQueryParameters(Element e, String query, List<String> queryParameters) {
		StringBuffer bound = new StringBuffer();
		Matcher matcher = queryParameterPattern.matcher(query);
		while (matcher.find()) {
			// Group 1 matches a quoted reference such as ':NAME', so the quotes are removed
			// together with it and the value is bound as a plain string.
			String columnName = matcher.group(1) != null ? matcher.group(1) : matcher.group(2);
			Element columnElement = XmlHelper.getColumn(e, columnName);
			if (columnElement == null) {
				throw new RuntimeException("No column " + columnName + " exists in object " + e.getAttribute("name"));
			}
			queryParameters.add(XmlHelper.getColumnValue(columnElement));
			matcher.appendReplacement(bound, "?");
		}
		matcher.appendTail(bound);
		return bound.toString();
	}

	private Object getObjectFromQuery(Connection con, String query, List<String> queryParameters) throws SQLException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = con.prepareStatement(query);
			for (int i = 0; i < queryParameters.size(); i++) {
				ps.setString(i + 1, queryParameters.get(i));
			}
			rs = ps.executeQuery();
			if (rs.next()) {
				return rs.getObject(1);
			} else {
				return null;
			}
		} finally {
			if (rs != null) {
				rs.close();
			}

			if (ps != null) {
				ps.close();
			}
		}
	}

	Object getObjectFromQuery(Connection con, String query) throws SQLException {

		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.createStatement();
			rs = stmt.executeQuery(query);
			if (rs.next()) {
				return rs.getObject(1);
			} else {
				return null;
			}
		} finally {
			if (rs != null) {
				rs.close();
			}

			if (stmt != null) {
				stmt.close();
			}
		}
	}

	private static String adjustIfNeeded(String defVal, String domain, Connection con) {
		if (isNull(defVal)) {
			return defVal;
		}

		// Values enclosed in "&" are symbolic defaults. Values enclosed in "!" are internal domain
		// values that are turned into the domain's external value.
		if (defVal.startsWith("&") && defVal.endsWith("&")) {
			debug("adjustIfNeeded for & = " + defVal);
			return mapRequiredValue(defVal);
		}

		if (defVal.startsWith("!") && defVal.endsWith("!")) {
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

				// The first non-empty value is kept as a fallback, and the first row flagged as
				// the default replaces it and stops the scan.
				while (rs.next()) {
					if (founddefault) {
						break;
					}
					String temp = rs.getString(1);
					Integer isDef = rs.getInt(2);
					if (isNull(valFromDomain) && !isNull(temp)) {
						valFromDomain = temp;
					}
					if (isDef != null && isDef.intValue() >= 1) {
						valFromDomain = temp;
						founddefault = true;
					}
				}
				rs.close();
				rs = null;
				stmt.close();
				stmt = null;

				if (!isNull(valFromDomain)) {
					debug("returning valFromDomain = " + valFromDomain);
					return valFromDomain;
				}
			} catch (Exception any) {
				any.printStackTrace(output);
			} finally {
				if (rs != null) {
					try {
						rs.close();
					} catch (Exception ignore) {
					}
				}
				if (stmt != null) {
					try {
						stmt.close();
					} catch (Exception ignore) {
					}
				}
			}
		}

		debug("adjustIfNeeded returns " + defVal);
		return defVal;
	}

	// This method serves two purposes.
	// 1. Validates that required columns are included in the insert
	// 2. Adds the default value for a required column that is not present
	private HashMap validateDatabaseColumns(Connection con, String tablename, ArrayList<String> columnsToInsert)
			throws SQLException, Exception {

		String query = "select columnname, defaultvalue, required, maxtype, domainid from maxattribute where persistent = 1 and objectname=?"
				+ " and columnname is not null";
		HashMap<String, String> defaultValues = new HashMap<String, String>();

		PreparedStatement stmt = con.prepareStatement(query);
		stmt.setString(1, tablename.toUpperCase());
		ResultSet rs = stmt.executeQuery();

		if (util == null) {
			util = new Util(con, null, null);
		}

		try {
			while (rs.next()) {
				String colName = rs.getString(1).toLowerCase();
				String defaultValue = rs.getString(2);
				Boolean required = rs.getBoolean(3);
				String maxType = rs.getString(4);
				String domainName = rs.getString(5);

				// Column names are compared in lower case. The names in columnsToInsert are
				// lowercased when they are added.
				if (columnsToInsert.contains(colName)) {
					debug("Column " + colName + " found in columns to insert");
				} else {
					// column is not present in file. Check if its marked as required in database
					if (!required) {
						debug("Column " + colName + " not found in columns to insert, but is not required");
					} else if (defaultValue == null) {
						throw new Exception("Table: " + tablename + "; Required column " + colName
								+ " not in object data to be inserted, and there is no default value");
					} else {
						// value exists in maxattribute
						defaultValue = adjustIfNeeded(defaultValue, domainName, con);

						debug("Column " + colName + " not found in columns to insert, but default of "
								+ defaultValue + " exists");

						// Text-like default values are quoted, with embedded quotes doubled,
						// because they are joined straight into the VALUES list. The three
						// database time functions are left unquoted so that they run as
						// expressions.
						if (util.useQuotes(maxType) && !defaultValue.equals("getdate()")
								&& !defaultValue.equals("sysdate") && !defaultValue.equals("current timestamp")) {
							debug("added quotes to " + defaultValue);
							// Replace single quotes with 2 single quotes so they're not considered a
							// new delimeter in the database
							defaultValue = defaultValue.replaceAll("'", "''");
							defaultValue = "'" + defaultValue + "'";
						}

						defaultValues.put(colName, defaultValue);
					}
				}
			}
		} finally {
			if (rs != null)
				rs.close();

			if (stmt != null)
				stmt.close();
		}

		return defaultValues;
	}

	private void doDbUpdate(Connection con, Element objectElement) throws ClassNotFoundException,
			NoSuchMethodException, IllegalAccessException, InvocationTargetException, IOException,
			InstantiationException, SQLException, Exception {
		StringBuffer updateSql = new StringBuffer("update "
				+ objectElement.getAttribute("tableName").toLowerCase() + " set ");
		ArrayList<Object> parameters = new ArrayList<Object>();
		HashMap<String, Element> keyElements = new HashMap<String, Element>();
		HashMap<String, String> keyValueClasses = new HashMap<String, String>();
		HashMap<String, String> keyValueForWhereClauses = new HashMap<String, String>();
		String whereClause = objectElement.getAttribute("whereClause");
		boolean whereClauseSpecified = !isNull(whereClause);
		String failOnError = objectElement.getAttribute("failOnError");
		boolean ignoreErrors = false;
		if (!isNull(failOnError) && (failOnError.equals("0") || failOnError.equalsIgnoreCase("false"))) {
			ignoreErrors = true;
		}
		objectElement.normalize();
		NodeList children = objectElement.getChildNodes();
		Node kid = objectElement.getFirstChild();
		boolean firstColumn = true;
		if (DEBUG) {
			debug("children size = " + children.getLength());
		}

		NodeList columns = objectElement.getElementsByTagName("column");
		if (DEBUG) {
			debug("columns size = " + columns.getLength());
		}

		do {
			if (kid instanceof Element) {
				Element child = (Element) kid;
				if (DEBUG) {
					debug(" child " + child.getNodeName() + " name = " + child.getAttribute("name"));
				}

				if (child.getNodeName().equals("column")) {
					if (DEBUG) {
						debug("child column" + child.getAttribute("name"));
					}
					if (forThisDatabase(child.getAttribute("database"))
							&& !child.getAttribute("name").equals("ROWSTAMP")) {
						// HANDLE key column.
						if (isKeyElement(con, objectElement, child)) {

							String keyColumn = child.getAttribute("name").toLowerCase();
							if (DEBUG) {
								debug("found keyColumn for whereClause: " + keyColumn);
							}

							// keep the key columns to add to the whereClause
							keyElements.put(keyColumn, getKeyElement(objectElement, keyColumn));
							keyValueClasses.put(keyColumn, child.getAttribute("dataType"));
							// use the original one if available
							keyValueForWhereClauses.put(keyColumn, getColumnOriginalValue(child));
							if (isNull(keyValueForWhereClauses.get(keyColumn))) {
								keyValueForWhereClauses.put(keyColumn, getColumnValue(child));
							}

							// skip if original value is same as new value.
							if (isNull(getColumnOriginalValue(child))
									|| getColumnOriginalValue(child).equals(getColumnValue(child))) {
								continue;
							}
						}

						String overrideValue = null;
						if (child.getElementsByTagName("columnOverride").getLength() > 0) {
							// handle overrides
							Node overrideTypeNode = child.getElementsByTagName("columnOverride").item(0)
									.getFirstChild();
							while (overrideTypeNode != null && overrideTypeNode.getNodeType() != Node.ELEMENT_NODE) {
								overrideTypeNode = overrideTypeNode.getNextSibling();
							}
							// A columnOverride with no element child leaves the column out of the
							// update entirely.
							if (overrideTypeNode == null) {
								continue;
							}
							if (overrideTypeNode.getNodeType() == Node.ELEMENT_NODE) {
								// Sequence overrides apply only on insert. Updating the column
								// would take a fresh sequence number.
								if (overrideTypeNode.getNodeName().equals("sequence")) {
									continue;
								}
								if (overrideTypeNode.getNodeName().equals("value")) {
									// skipDuringUpdate="true" keeps a fixed override value on
									// insert but leaves the stored value alone on update.
									if (((Element) overrideTypeNode).getAttribute("skipDuringUpdate").equalsIgnoreCase(
											"true")) {
										continue;
									}
									overrideValue = overrideTypeNode.getTextContent();
								}
							}
						}

						String tableName = objectElement.getAttribute("tableName").toUpperCase();
						String columnName = child.getAttribute("name").toUpperCase();
						// getUniqueIndexColumns returns null when its lookup fails, so this call
						// needs the metadata query to succeed.
						if (getUniqueIndexColumns(con, tableName).contains(columnName)) {
							// skip column if it's part of a unique index.
							// we can't update columns that are unique, because
							// another record will probably have the same unique
							// column value.
							debug("Skipping " + tableName + "(" + columnName + ") because it is part of a unique index");
							continue;
						}

						if (!firstColumn) {
							updateSql.append(",");
						} else {
							firstColumn = false;
						}
						updateSql.append(child.getAttribute("name").toLowerCase());
						child.normalize();
						String value = null;
						if (overrideValue != null) {
							value = overrideValue;
						} else {
							value = getColumnValue(child);
						}
						String valueType = child.getAttribute("dataType");
						if (DEBUG) {
							debug("value = " + value);
						}
						if (value != null) {
							String data_type_attribute = child.getAttribute("dataType");
							if (data_type_attribute != null) {
								// The dataType "currentTimestamp" puts the database's own time
								// function into the SQL. Its value is not parsed, so no "?" is
								// added for it.
								if (data_type_attribute.equals("currentTimestamp")) {
									updateSql.append("=");
									processDbCurrentTimestamp(updateSql);
								} else {
									updateSql.append("=?");
									parameters.add(getParameterObject(value, valueType));
								}
							} else {
								updateSql.append("=?");
								parameters.add(getParameterObject(value, valueType));
							}
						} else {
							// A column element with no value child sets the column to NULL instead
							// of leaving it unchanged.
							updateSql.append("=NULL");
						}
					}
				}
			}
		} while ((kid = kid.getNextSibling()) != null);

		// firstColumn is still true only when every column was skipped. With no SET clause the
		// statement would be invalid, so nothing runs, and child objects are not imported either.
		if (firstColumn) {
			// there isn't any update data so don't update anything.
			return;
		}

		updateSql.append(" where ");
		if (whereClauseSpecified) {
			updateSql.append(whereClause);
		} else {
			// add in the key columns
			String[] keyColumnList = getKeyColumns(con, objectElement).toLowerCase().split(",");
			for (int i = 0; i < keyColumnList.length; i++) {
				String keyColumn = keyColumnList[i];
				updateSql.append(keyColumn);
				// The original value is used when one exists, so a renamed key still finds the row
				// that holds the old value. A key column that has no column element maps to null
				// and becomes "is null".
				String keyValue = keyValueForWhereClauses.get(keyColumn);
				Object paramValue = (keyValue == null ? null : getParameterObject(keyValue, keyValueClasses
						.get(keyColumn)));

				// An empty string counts as SQL NULL here. A key with no value matches with "is
				// null" and gets no "?" marker, so the parameter count equals the number of
				// non-null keys.
				if (paramValue == null || (paramValue != null && "".equals(paramValue))) {
					updateSql.append(" is null");
				} else {
					updateSql.append("=?");
					parameters.add(paramValue);
				}

				if (DEBUG) {
					debug("add keyColumn parameter: " + keyColumn);
				}

				if (i < keyColumnList.length - 1) {
					updateSql.append(" and ");
				}
			}
		}

		if (verbose || validateOnly || DEBUG) {
			output.println();
			output.println("SQL = [" + updateSql + "]");

			for (int aa = 0; aa < parameters.size(); aa++) {
				output.println("  Parameter[" + (aa + 1) + "] = " + parameters.get(aa).toString());
			}
		}

		int index = 1;
		try {
			// With disableUpdates set, no UPDATE runs, but runAfterImport extensions and child
			// objects are still processed.
			if (!disableUpdates) {
				PreparedStatement pstmt = con.prepareStatement(updateSql.toString());

				int size = parameters.size();
				for (int lcv = 0; lcv < size; lcv++) {
					Object parameter = parameters.get(lcv);
					if (DEBUG) {
						debug("parameter: " + parameter.toString());
					}
					// Element parameters are skipped without using up a marker index.
					if (parameter instanceof Element) {
						continue;
					}

					if (parameter instanceof char[]) {
						StringReader sr;
						sr = new StringReader(new String((char[]) parameter));
						pstmt.setCharacterStream(index++, sr, ((char[]) parameter).length);
					} else if (parameter instanceof byte[]) {
						pstmt.setBytes(index++, (byte[]) parameter);
					} else {
						pstmt.setObject(index++, parameters.get(lcv));
					}
				}

				if (!validateOnly) {
					try {
						pstmt.executeUpdate();
					} catch (SQLException e) {
						if (continueOnError || ignoreErrors) {
							// ignore the error, report it to the user
							output.println("WARNING!!!");
							output.println("SQL = [" + updateSql.toString() + "]");
							int size1 = parameters.size();
							for (int lcv = 0; lcv < size1; lcv++) {
								if (lcv == index) {
									output.print("*");
								}
								output.println(" parameter[" + (lcv + 1) + "]=" + parameters.get(lcv));
							}
							output.println();
						} else {
							throw e;
						}
					}

				}
				pstmt.close();
			}

			// run any extension configured to run after this object is imported
			if (objectElement.hasAttribute("runAfterImport")) {
				if (!runExtension(objectElement.getAttribute("runAfterImport"), 0,
						con, objectElement)) {
					return;
				}
			}
		} catch (SQLException e) {
			output.println();
			output.println("SQL = [" + updateSql.toString() + "]");
			int size = parameters.size();
			for (int lcv = 0; lcv < size; lcv++) {
				if (lcv == index) {
					output.print("*");
				}
				output.println(" parameter[" + (lcv + 1) + "]=" + parameters.get(lcv));
			}
			output.println();
			throw e;
		}

		// only process the children after the current object is processed
		// successfully
		int size = children.getLength();
		for (int lcv = 0; lcv < size; lcv++) {
			if (children.item(lcv) instanceof Element) {
				Element child = (Element) children.item(lcv);
				if (child.getNodeName().equals("object")) {
					importObjectData(con, child);
				}
			}
		}

	}

	private Date shiftDate(Date date, int days) {
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		calendar.add(Calendar.DATE, days);
		return calendar.getTime();
	}

	// create the appropriate parameter object for the prepared statement
	// based on the dataType attribute for that column
	private Object getParameterObject(String value, String classname) throws ClassNotFoundException,
			NoSuchMethodException, IllegalAccessException, InvocationTargetException, IOException,
			InstantiationException {
		// A missing dataType attribute comes back as "", and like a String the value passes
		// through unchanged.
		if (!isNull(classname) && !classname.equals(String.class.getName())) {
			// dealing with a non-string, need to deal with it correctly
			if (classname.equals(Timestamp.class.getName())) {
				// Timestamp.valueOf needs the "yyyy-mm-dd hh:mm:ss[.f...]" form. Any other form
				// throws IllegalArgumentException, which aborts the object.
				Timestamp timeStamp = Timestamp.valueOf(value);
				if (databaseType == 1) {
					// Oracle awverse to nanos on timestamps.
					timeStamp.setNanos(0);
				}
				// Timestamp and Date values move by dateShift days. Time values are never shifted.
				// For example, 2000-01-30 with a shift of 3 becomes 2000-02-02.
				if (dateShift != null) {
					timeStamp = new Timestamp(shiftDate(timeStamp, dateShift).getTime());
				}
				return timeStamp;
			} else if (classname.equals(java.sql.Date.class.getName())) {
				java.sql.Date date = java.sql.Date.valueOf(value);
				if (dateShift != null) {
					date = new java.sql.Date(shiftDate(date, dateShift).getTime());
				}
				return date;
			} else if (classname.equals(Time.class.getName())) {
				return Time.valueOf(value);
			} else if (classname.equals(Clob.class.getName())) {
				// Clob values go on as char[], so the insert and update code can bind them as
				// character streams.
				return value.toCharArray();
			} else if (classname.equals(Blob.class.getName())) {
				// binary decode the input value to get a byte array
				Base64.Decoder decoder = Base64.getMimeDecoder();
				return decoder.decode(value);
			} else if (classname.equals("byte[]")) {
				Base64.Decoder decoder = Base64.getMimeDecoder();
				return decoder.decode(value);
			} else {
				// Any other dataType must name a class with a public String constructor, for
				// example java.lang.Integer or java.math.BigDecimal.
				Class c = Class.forName(classname);
				Constructor constructor = c.getConstructor(new Class[] { String.class });

				return constructor.newInstance(new Object[] { value });
			}
		} else {
			// string is trivial, don't waste resources trying to deal with it.
			return value;
		}
	}

	private void processDbSequence(Connection con, StringBuffer insertSql, Element e, String dataType) throws SQLException, Exception {
		String mode = e.getAttribute("mode");
		int seqValue = 0;

		// handle sequence
		switch (databaseType) {
		case 0:
			if (dataType != null && dataType.equalsIgnoreCase("java.lang.String")) {
				// DB2 takes "nextval for seq" or "prevval for seq", so a "currval" mode is
				// rewritten to "prevval". CHAR() wraps the expression so a String column gets text
				// rather than a number.
				insertSql.append("CHAR(" + mode.replaceAll("currval", "prevval") + " for " + e.getAttribute("name") + ")");
			} else {
				insertSql.append(mode.replaceAll("currval", "prevval") + " for " + e.getAttribute("name"));
			}
			break;
		case 1:
			// Oracle takes "seq.nextval" or "seq.currval", so the DB2-style "prevval" is rewritten
			// to "currval". For example, name "S1" with mode "prevval" gives "S1.currval".
			insertSql.append(e.getAttribute("name") + "." + mode.replaceAll("prevval", "currval"));
			break;
		case 2:
			// For databaseType 2 the value comes from the maxsequence table, not from a database
			// sequence. "prevval" and "currval" read the reserved value without changing it, and
			// any other mode reserves the next one.
			if (mode.equals("prevval") || mode.equals("currval")) {
				seqValue = getCurrentSequenceValue(con, e);
			} else {
				seqValue = getNextSequenceValue(con, e);
			}
			// The number is written into the SQL as a literal and not bound as a parameter. No
			// entry is added to the parameter list, so the "?" markers still line up with it.
			insertSql.append(seqValue);
			break;
		}
	}

	private void processDbCurrentTimestamp(StringBuffer insertSql) {
		// handle currentTimestamp
		switch (databaseType) {
		case 0:
			insertSql.append("CURRENT TIMESTAMP");
			break;
		case 1:
			insertSql.append("CURRENT_DATE");
			break;
		case 2:
			insertSql.append("GETDATE()");
			break;
		}
	}

	// objective: get next sequence value
	// from the maxsequence table, for databases where sequences are
	// handled on the client side.
	private int getNextSequenceValue(Connection con, Element e) throws SQLException, Exception {

		String sequenceName = e.getAttribute("name").toUpperCase();
		String query = "select maxreserved from maxsequence where sequencename=?";

		PreparedStatement stmt = con.prepareStatement(query);
		stmt.setString(1, sequenceName);
		ResultSet rs = stmt.executeQuery();
		PreparedStatement update = null;

		try {
			if (!rs.next()) {
				throw new Exception("No sequence named " + e.getAttribute("name"));
			}

			// This reads the value, adds one and writes it back in two statements on the caller's
			// connection. The reservation only becomes permanent when the caller commits. For
			// example, maxreserved 41 is stored as 42 and 42 is returned.
			int nextVal = rs.getInt(1) + 1; // add 1 to the value in the sequence table

			query = "update maxsequence set maxreserved=? where sequencename=?";

			update = con.prepareStatement(query);
			update.setInt(1, nextVal);
			update.setString(2, sequenceName);
			update.executeUpdate();
			return nextVal;
		} finally {
			if (rs != null)
				rs.close();

			if (stmt != null)
				stmt.close();

			if (update != null)
				update.close();
		}
	}

	private int getCurrentSequenceValue(Connection con, Element e) throws SQLException, Exception {
		String query = "select maxreserved from maxsequence where sequencename=?";

		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			stmt = con.prepareStatement(query);

			if (stmt != null) {
				stmt.setString(1, e.getAttribute("name").toUpperCase());
				rs = stmt.executeQuery();
			}

			// rs stays null only if prepareStatement returned null. Both that case and a missing
			// row mean the sequence name is unknown.
			if (rs == null || !rs.next()) {
				throw new Exception("No sequence named " + e.getAttribute("name"));
			} else {
				return rs.getInt(1);
			} 
		} finally {
			if (rs != null)
				rs.close();

			if (stmt != null)
				stmt.close();
		}
	}

	/**
	 * Check to see if you want database specific code. DB2/ORACLE/SQLSERVER are options
	 * 
	 * @param dbtype
	 *            any, db2, oracle
	 * @return whether the element applies to the current database
	 */
	private boolean forThisDatabase(String dbtype) {
		if (isNull(dbtype)) {
			// a null type or not is for all databases
			return true;
		}
		// short cut
		if (dbtype.equalsIgnoreCase("all")) {
			// "all", "any" or a blank value apply to every database. Other values match by
			// substring, so "DB2,ORACLE" applies to both.
			return true;
		}
		if (dbtype.equalsIgnoreCase("any")) {
			return true;
		}
		String upperType = dbtype.toUpperCase();
		switch (databaseType) {
		case 1:
			if (upperType.indexOf("ORA") >= 0) {
				return true;
			}
			break;
		case 0:
			if (upperType.indexOf("DB2") >= 0) {
				return true;
			}
			break;
		case 2:
			if (upperType.indexOf("MICROSOFT") >= 0) {
				return true;
			}
			if (upperType.indexOf("MSSQL") >= 0) {
				return true;
			}
			if (upperType.indexOf("SQLSERVER") >= 0) {
				return true;
			}
			break;
		}

		return false;
	}

	public void replaceQuery(Connection conn, Element element) throws Exception {
		String replace = element.getAttribute("replace");
		String query = element.getAttribute("query");
		String defval = element.getAttribute("default");
		String database = element.getAttribute("database");

		if (!forThisDatabase(database)) {
			if (DEBUG) {
				debug("replaceQuery not for this database! ");
			}
			return;
		}

		PreparedStatement ps = null;
		ResultSet rs = null;

		if (isNull(replace) || isNull(query)) {
			throw new Exception("Invalid replaceQuery specified");
		}

		// The default goes in first so that a query that fails or returns nothing still leaves a
		// value. A non-null query result then overwrites it.
		if (!isNull(defval)) {
			// put this into the hashmap first.
			// then the query can replace it, if it finds the value properly.
			replacements.put(replace, defval);
		}
		try {
			try {
				ps = conn.prepareStatement(query);
				rs = ps.executeQuery();

				output.println("replaceQuery:\n" + "   replace='" + replace + "'\n" + "   query='" + query
						+ "'");

				if (rs.next()) {
					if (rs.getObject(1) != null) {

						String val = rs.getObject(1).toString();
						output.println("   replacement query value is '" + val + "'");

						// put the value in, shadowing the defval
						replacements.put(replace, val);
						return;
					}
				}
			} catch (Exception e) {
				// carry on
				// if there is a failure, and the default is not null,
				// then assume it has been assigned there.
				// if not, then there will be a failure.
				StringBuffer sb = new StringBuffer("ERROR executing replaceQuery [").append(query).append("] - ")
						.append("Attempting assigning of default attribute value [").append(defval).append("].");
				output.println(sb.toString());
				output.println(e.getMessage());
				// A failed query is fatal only when no default was given. A query that runs but
				// returns no row, or a null value, silently keeps the default, or no entry at all.
				if (isNull(defval)) {
					throw new Exception("Invalid replaceQuery specified");
				}
			}
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (Exception e1) {
				// shouldn't happen
			}
			try {
				if (ps != null) {
					ps.close();
				}
			} catch (Exception e) {
				// shouldn't happen
			}
		}
	}

	private String doReplacements(String text) {
		if (isNull(text)) {
			return text;
		}

		String result = text;
		Set<String> keys = replacements.keySet();
		if (DEBUG) {
			debug("doReplacements on\n" + text);
		}
		for (String replace : keys) {
			String value = replacements.get(replace);
			if (DEBUG) {
				debug("    replace = " + replace + "  value = " + value);
			}
			// Each replaceQuery key is used as a regular expression, and each value as a
			// replacement string in which "$" and "\" are special. The order of the keys follows
			// the HashMap and is not fixed.
			result = result.replaceAll(replace, value);
		}
		if (DEBUG) {
			debug("doReplacements returns\n" + result);
		}
		return result;
	}

	public void executeSql(Connection conn, Element element) throws Exception {
		String command = element.getAttribute("command");
		String failOnError = element.getAttribute("failOnError");
		String database = element.getAttribute("database");
		boolean ignoreErrors = false;
		Statement s = null;

		if (!forThisDatabase(database)) {
			if (DEBUG) {
				debug("Not for this database");
			}
			return;
		}

		command = doReplacements(command);
		if (DEBUG) {
			debug("executeSql: command = " + command + " ignoreErrors=" + failOnError);
		}

		// Statements are run only after replaceQuery substitutions. Errors are tolerated when
		// failOnError is "0" or "false", or when continueOnError is set.
		if (!isNull(failOnError) && (failOnError.equals("0") || failOnError.equalsIgnoreCase("false"))) {
			ignoreErrors = true;
		}

		try {
			if (!validateOnly) {
				s = conn.createStatement();
				s.execute(command);
				s.close();
				s = null;
				output.println("SQL [ " + command + " ]");
			}
			if (validateOnly || DEBUG) {
				System.out.println("SQL [ " + command + " ]");
			}
		} catch (Exception any) {
			output.println("Exception executing: " + command + " : " + any.getMessage());
			if (s != null) {
				try {
					s.close();
				} catch (Exception nested) {
				}
			}

			if (ignoreErrors || continueOnError) {
				// do nothing
			} else {
				any.printStackTrace(output);
				throw any;
			}
		}
	}

	public void deletion(Connection conn, Element element) throws Exception {
		String tableName = element.getAttribute("tableName");
		String whereClause = element.getAttribute("whereClause");
		String failOnError = element.getAttribute("failOnError");
		String database = element.getAttribute("database");

		if (!forThisDatabase(database)) {
			if (DEBUG) {
				debug("deletion not for this database");
			}
			return;
		}

		boolean ignoreErrors = false;
		PreparedStatement ps = null;
		if (!isNull(failOnError) && (failOnError.equals("0") || failOnError.equalsIgnoreCase("false"))) {
			ignoreErrors = true;
		}
		if (isNull(tableName)) {
			if (ignoreErrors) {
				// nothing happens
				return;
			}
			throw new Exception("Can not delete without tableName specified");
		}
		try {
			StringBuffer command = new StringBuffer("delete from ");
			boolean first = true;

			command.append(tableName.toLowerCase());
			if (!isNull(whereClause)) {
				String wc = whereClause.toUpperCase();
				// A whereClause may start with or without "WHERE". Without one, an empty " where "
				// is added, and the column conditions follow it.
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
			NodeList columns = element.getChildNodes();
			ArrayList<Object> parameters = new ArrayList<Object>();

			int size = columns.getLength();
			for (int j = 0; j < size; j++) {
				if (!(columns.item(j) instanceof Element)) {
					continue;
				}

				Element col = (Element) columns.item(j);
				String name = null;
				String value = null;
				if (!col.getNodeName().equals("column")) {
					continue;
				}
				col.normalize();
				name = col.getAttribute("name");
				value = getColumnValue(col);

				if (isNull(name) || name.equals("ROWSTAMP")) {
					continue;
				}

				if (!first) {
					command.append(" and ");
				} else {
					first = false;
				}

				command.append(name.toLowerCase());
				// A column element with no value child matches a null column, as a key with no
				// value does.
				if (value == null) {
					command.append(" is null");
				} else {
					command.append("=?");
					parameters.add(value);
				}

			}
			if (!validateOnly) {
				String cmd = command.toString();
				Object p = null;
				output.println("SQL [" + cmd + "]");
				ps = conn.prepareStatement(cmd);

				for (int i = 0; i < parameters.size(); i++) {
					p = parameters.get(i);
					ps.setObject(i + 1, p);
					output.println("  Parameter[" + (i + 1) + "] " + p.toString());
				}
				int numupdates = ps.executeUpdate();
				output.println(numupdates + " records processed");
				ps.close();
				ps = null;
			}
			if (verbose || validateOnly || DEBUG) {
				if (output != System.out) {
					output.println("SQL [ " + command.toString() + " ]");
					for (int a = 0; a < parameters.size(); a++) {
						output.println("  Parameter [" + (a + 1) + "] " + (parameters.get(a)).toString());
					}
				}
				System.out.println("SQL [ " + command.toString() + " ]");
				for (int a = 0; a < parameters.size(); a++) {
					System.out.println("  Parameter [" + (a + 1) + "] " + (parameters.get(a)).toString());
				}
			}
		} catch (Exception any) {
			output.println("Exception: " + any.getMessage());
			any.printStackTrace(output);
			// normal deletions must succeed.
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception nested) {
				}
			}

			if (ignoreErrors || continueOnError) {
				// do nothing we're ignoring the error.
			} else {
				any.printStackTrace(output);
				throw any;
			}
		}

	}

	public void importFile(Connection c, InputStream inputFile, String filepath, boolean validateXml) throws ParserConfigurationException,
			SAXException, IOException, Exception, SQLException {
		InputStream schemaStream = null;
		try {
			long start = System.currentTimeMillis();

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setIgnoringComments(true);
			dbf.setIgnoringElementContentWhitespace(true);
			// External entities are turned off so that the import XML cannot pull in outside files
			// or URLs.
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			if (validateXml) {
				dbf.setValidating(true);
				dbf.setAttribute("http://java.sun.com/xml/jaxp/properties/schemaLanguage",
						"http://www.w3.org/2001/XMLSchema");
				if (getMaximoResolver() != null) {
					// With a resolver, the schema is read from the resolver's stream. Without one,
					// it is loaded from a path relative to the working directory.
					schemaStream = maximoResolver.resolveSchemaPath("schema/objectexport.xsd");
					dbf.setAttribute("http://java.sun.com/xml/jaxp/properties/schemaSource", schemaStream);
				} else {
					dbf.setAttribute("http://java.sun.com/xml/jaxp/properties/schemaSource", "file:schema/objectexport.xsd");
				}
			}

			DocumentBuilder db = dbf.newDocumentBuilder();
			db.setErrorHandler(new SaxErrorHandler());

			Document doc = db.parse(inputFile);

			String msg = "Importing or updating objects from " + filepath;
			output.println(msg);
			if (output != System.out) {
				getProgressMonitor().setTask(msg);
			}

			importDocument(c, doc);

			System.out.println();
			output.println("Done in " + (System.currentTimeMillis() - start) + " millisecs.");
		} finally {
			// The stream is always closed here, even when parsing or import fails, so callers must
			// not reuse it.
			try {
				inputFile.close();
			} finally {
				if (schemaStream != null) {
					schemaStream.close();
				}
			}
		}
	}

	public void importDocument(Connection c, Document doc) throws Exception, SQLException {
		// Replacements are cleared for each document, so replaceQuery values never carry over from
		// one file to the next.
		replacements.clear();
		// Get the root element and normalize throughout the document
		Element rootElement = doc.getDocumentElement();
		rootElement.normalize();

		// Get boolean value for useKeyColumnsForUpdate root element from XML if available.
		if (rootElement.hasAttribute("useKeyColumnsForUpdates")) {
			useKeyColumnsForUpdates = rootElement.getAttribute("useKeyColumnsForUpdates").equalsIgnoreCase("true");
		}

		NodeList objNodes = rootElement.getElementsByTagName("object");
		int objCount = objNodes.getLength();
		if (DEBUG) {
			debug("objCount is " + objCount);
		}

		// Run any extension configured to run before the import
		if (rootElement.hasAttribute("runBeforeImport")) {
			if (!runExtension(rootElement.getAttribute("runBeforeImport"), 0, c, rootElement)) {
				return;
			}
		}

		// If input file should contain key column concatenation, a custom runBeforeImport extension is created
		// dynamically, that will get added to the list of extensions to be run before the import.
		if (!dynamicRunBeforeImportExtensions.isEmpty()) {
			for (ImportExtension currentExtension : dynamicRunBeforeImportExtensions) {
				boolean res = currentExtension.processObject(c, output, rootElement, 0);
				output.println("Return Code of extension " + currentExtension.getClass().getName() + ": " + res);
			}
		}

		// build a hashmap of variables to be replaced in the sql for a deployment
		NodeList nodes = rootElement.getChildNodes();
		int size = nodes.getLength();
		for (int i = 0; i < size; i++) {
			String nodename = nodes.item(i).getNodeName();
			if (nodename.equals("replaceQuery")) {
				replaceQuery(c, (Element) nodes.item(i));
			} else if (nodename.equals("executeSql")) {
				executeSql(c, (Element) nodes.item(i));
			} else if (nodename.equals("deletion")) {
				deletion(c, (Element) nodes.item(i));
			}
		}

		// Only top-level objects are imported from here. Nested objects are imported by doDbInsert
		// and doDbUpdate after their parent's statement.
		nodes = rootElement.getChildNodes();

		int size1 = nodes.getLength();
		for (int lcv = 0; lcv < size1; lcv++) {
			if (nodes.item(lcv).getNodeName().equals("object")) {
				Element childElement = (Element) nodes.item(lcv);
				importObjectData(c, childElement);
				// Added change marker for objects imported
				if (childElement.getAttribute("name").equals("MAXATTRIBUTECFG")) {
					NodeList childColumnNodes = childElement.getElementsByTagName("column");
					for (int columnIndex = 0; columnIndex < childColumnNodes.getLength(); columnIndex++) {
						if (((Element) childColumnNodes.item(columnIndex)).getAttribute("name").equalsIgnoreCase("OBJECTNAME")) {
							// The first node is needed to get the value of the objectname column and
							// only one value is expected, although the logic to renable the change
							// marker is called using the tablename, so the correct tablename, hence
							// objectname, must be found.
							String value = null;
							Node valueNode = childColumnNodes.item(columnIndex).getFirstChild();
							while (!"value".equals(valueNode.getNodeName())) {
								valueNode = valueNode.getNextSibling();
								if (valueNode == null) {
									break;
								}
							}
							value = valueNode.getTextContent();
							output.println("Import Object: Marking object " + value + " as altered");
							PreparedStatement pstmt = c
									.prepareStatement("update maxobjectcfg set changed='A' where objectname=?");
							pstmt.setString(1, value);
							pstmt.executeUpdate();
							pstmt.close();
							break;
						}
					}
				}
			}
		}

		// Run any extension configured to run after the import
		if (rootElement.hasAttribute("runAfterImport")) {
			// This is the only place where mode 1 is passed. Every other runExtension call uses 0,
			// including per-object runAfterImport.
			runExtension(rootElement.getAttribute("runAfterImport"), 1, c, rootElement);
		}
	}

	private int loadFilesFromDirectory(Connection c, String inputDirectory) throws SQLException {
		File directoryFile = new File(inputDirectory);
		if (directoryFile.isDirectory()) {
			int counter = 0;
			FilenameFilter filter = new FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) {
					String f = new File(name).getName().toLowerCase();
					// Any name containing ".xml" passes, not just names ending in it.
					return f.indexOf(".xml") != -1;
				}
			};

			File[] files = directoryFile.listFiles(filter);

			if (files != null) {
				// Files are loaded in name order, so a numeric prefix controls the order of
				// import.
				Arrays.sort(files);
			}

			// A failing file is logged and skipped, its rows taken back, and the other files still
			// load. The counter only counts files that imported without an exception.
			for (int f = 0; files != null && f < files.length; f++) {
				Savepoint beforeFile = c.setSavepoint();
				try {
					File currentFile = files[f];
					InputStream is = new BufferedInputStream(new FileInputStream(currentFile));
					importFile(c, is, currentFile.getAbsolutePath(), true);
					counter++;
				} catch (Exception any) {
					any.printStackTrace();
					c.rollback(beforeFile);
				}
			}

			return counter;
		} else {
			System.err.println(inputDirectory + " is not a directory.");
			return 0;
		}
	}

	private Connection getDatabaseConnection() throws Exception {
		Connection c = DBUtils.getConnection(getMaximoResolver());
		util = new Util(c, null, null);

		// get the database type.
		String dbName = c.getMetaData().getDatabaseProductName().toUpperCase();
		// Products matching none of these names leave databaseType as it was, which is 0 (DB2) on
		// first use. The field is static, so this setting applies to every instance.
		if (dbName.indexOf("DB2") > -1) {
			databaseType = 0;
		} else if (dbName.indexOf("ORACLE") > -1) {
			databaseType = 1;
		} else if (dbName.indexOf("MICROSOFT") > -1) {
			databaseType = 2;
		}
		return c;
	}

	/**
	 * For programmatic usage where all XML inputs have already been parsed.
	 */
	public void importFiles(RootTag rootTag, MaximoResolver maximoResolver, IProgressMonitor monitor) {
		setProgressMonitor(monitor);
		// traverse the input files from the root tag
		ImportFilesVisitor visitor = new ImportFilesVisitor(this, maximoResolver, monitor);
		rootTag.accept(visitor);
	}

	/**
	 * For programmatic usage where a single XML input has already been parsed.
	 */
	public int importFile(ImportFileTag importFileTag, 
			MaximoResolver maximoResolver, 
			IProgressMonitor monitor) throws Exception {
		// Options go back to defaults before each file, so flags from an earlier file do not carry
		// over. Column-value replacements are added to, not reset.
		resetOptionsToDefaults();
		Map<String, Option> options = importFileTag.getOptions();

		if (options.containsKey("validateOnly")) {
			Option option = options.get("validateOnly");
			setValidateOnly(option.getBoolean());
		}
		if (options.containsKey("disableUpdates")) {
			Option option = options.get("disableUpdates");
			setDisableUpdates(option.getBoolean());
		}
		if (options.containsKey("continueOnError")) {
			Option option = options.get("continueOnError");
			setContinueOnError(option.getBoolean());
		}
		if (options.containsKey("useKeyColumnsForUpdates")) {
			Option option = options.get("useKeyColumnsForUpdates");
			setUseKeyColumnsForUpdates(option.getBoolean());
		}
		if (options.containsKey("verbose")) {
			Option option = options.get("verbose");
			setVerbose(option.getBoolean());
		}

		// Of all options, only replacements are pre-calculated.
		addColumnValueReplacements(importFileTag.getReplacementsInfo().getCalculatedReplacementsForImport());

		// Add Key Column Concatenation runBeforeImport extension.
		RootTag rootTag = importFileTag.getRootTag();
		// The list is only cleared when new concatenations are present. Because it is static,
		// extensions from an earlier file stay in use for a later file that has none.
		if (rootTag.getKeyColumnConcatenationsMap() != null && !rootTag.getKeyColumnConcatenationsMap().isEmpty()) {
			// Clear out existing extensions for objects with concatenated columns, if any.
			dynamicRunBeforeImportExtensions.clear();
			dynamicRunBeforeImportExtensions.add(new KeyColumnConcatentationsImportExtension(rootTag));
		}

		output.println("Using import options: " + options);
		output.println("Using column replacement values: " + columnValueReplacements);
		return importFromFile(importFileTag.getInputStream(), importFileTag.getPathURI().toString(), false,
				maximoResolver);
	}

	/**
	 * Import the input XML into the database.
	 * 
	 * @param filename
	 *            The path to the input XML file
	 * @param validateXml
	 *            whether to validate the XML against the schema
	 * @throws Exception
	 *             if there was an exception thrown
	 * @return 0 if import was successful, 1 otherwise
	 */
	public int importFromFile(String filename, boolean validateXml) throws Exception {
		if (filename == null) {
			return STATUS_FAILURE;
		}
		File inputFile = new File(filename);
		if (!inputFile.exists()) {
			System.err.println("Cannot find " + filename);
			return STATUS_FAILURE;
		} else {
			// The stream is closed here as well, in case importFile is never reached.
			InputStream is = new BufferedInputStream(new FileInputStream(inputFile));
			try {
				return importFromFile(is, inputFile.getAbsolutePath(), validateXml, null);
			} finally {
				is.close();
			}
		}
	}

	/**
	 * Import the given stream into the database.
	 * 
	 * @param fileToImport
	 *            input stream with import data
	 * @param filepath
	 *            the URI of the file
	 * @param options
	 * @param maximoResolver
	 * 
	 * @return 0 if import was successful, 1 otherwise
	 */
	public int importFromFile(InputStream fileToImport, String filepath, ImportOptions options,
			MaximoResolver maximoResolver) {
		setValidateOnly(options.isValidateOnly());
		setDisableUpdates(options.isDisableUpdates());
		setContinueOnError(options.isContinueOnError());
		setUseKeyColumnsForUpdates(options.isUseKeyColumnsForUpdates());
		setVerbose(options.isVerbose());
		addColumnValueReplacements(options.getColumnValueReplacements());
		// noXmlValidate asks to skip validation, so its negation is the validateXml argument.
		return importFromFile(fileToImport, filepath, !options.isNoXmlValidate(), maximoResolver);
	}

	/**
	 * The only one that's doing the actual work for importing data into Maximo DB.
	 * 
	 * @param fileToImport
	 *            input stream with import data
	 * @param filepath
	 *            the URI of the file
	 * @param validateXml
	 *            whether to validate the XML against the schema
	 * @param maximoResolver
	 * 
	 * @return 0 if import was successful, 1 otherwise
	 */
	public int importFromFile(InputStream fileToImport, String filepath, boolean validateXml, MaximoResolver maximoResolver) {
		setMaximoResolver(maximoResolver);
		int status = STATUS_FAILURE;
		Connection conn = null;

		try {
			conn = getDatabaseConnection();

			if (fileToImport != null) {
				importFile(conn, fileToImport, filepath, validateXml);

				// Commit happens once per file, after the whole document has been imported. In
				// validate-only mode nothing is committed, and any changes are left to
				// releaseDatabaseConnection.
				if (!validateOnly) {
					conn.commit();
				}

				status = STATUS_SUCCESS;
			}
		} catch (Exception e) {
			e.printStackTrace(System.out);
			e.printStackTrace(output);
			status = STATUS_FAILURE;
		} finally {
			DBUtils.releaseDatabaseConnection(conn);
		}

		return status;
	}

	public int importFromDirectory(String importDirectory) {
		int status = STATUS_FAILURE;
		Connection conn = null;

		try {
			conn = getDatabaseConnection();

			if (!isNull(importDirectory)) {
				int count = loadFilesFromDirectory(conn, importDirectory);

				if (!validateOnly) {
					conn.commit();
				}

				output.println("Done: " + count + " files processed from directory, " + importDirectory);

				status = STATUS_SUCCESS;
			}
		} catch (Exception e) {
			e.printStackTrace(System.out);
			status = STATUS_FAILURE;
		} finally {
			DBUtils.releaseDatabaseConnection(conn);
		}
		return status;
	}

	public int importFromFileList(String importXmlFileList, boolean validateXml) {
		int status = STATUS_FAILURE;
		Connection conn = null;

		try {
			conn = getDatabaseConnection();

			if (isNull(importXmlFileList)) {
				return status;
			}

			// Scan through the file and get a list of files and directories to import
			File lf = new File(importXmlFileList);
			if (lf.exists()) {
				BufferedReader reader = new BufferedReader(new FileReader(lf));
				try {
					String aLine;

					while ((aLine = reader.readLine()) != null) {
						// process the line.
						if (DEBUG) {
							debug("Line: " + aLine);
						}

						aLine = aLine.trim();
						if (isNull(aLine) || aLine.startsWith("#")) {
							continue;
						}

						File aFile = new File(aLine);
						if (aFile.exists()) {
							if (aFile.isDirectory()) {
								int count = loadFilesFromDirectory(conn, aLine);
								output.println("** " + count + " files processed from directory, " + aLine);
							} else {
								InputStream is = new BufferedInputStream(new FileInputStream(aFile));
								try {
									importFile(conn, is, aFile.getAbsolutePath(), validateXml);
								} finally {
									if (is != null) {
										is.close();
									}
								}
							}
						} else {
							System.err.println("ERROR: File " + aLine + " does not exist!");
						}
					}

					// All files in the list share one connection and are committed together at the
					// end.
					if (!validateOnly) {
						conn.commit();
					}

					status = STATUS_SUCCESS;
				} catch (Exception ex) {
					ex.printStackTrace(System.out);

					// After a failure partway through the list, the status is failure and
					// nothing is committed here.
					status = STATUS_FAILURE;
				} finally {
					reader.close();
				}
			} else {
				System.err.println("ERROR: " + importXmlFileList + " does not exist!");
				return STATUS_FAILURE;
			}
		} catch (Exception e) {
			e.printStackTrace(System.out);
			status = STATUS_FAILURE;
		} finally {
			DBUtils.releaseDatabaseConnection(conn);
		}

		return status;
	}

	public static void main(String[] args) {
		try {
			String inputFilename = null;
			String inputDirectory = null;
			String listFilename = null;
			ImportObject importer = new ImportObject();
			importer.setProgressMonitor(new ConsoleMonitor());
			boolean badParm = false;
			boolean xmlValidate = true;
			for (int lcv = 0; lcv < args.length; lcv++) {
				if (args[lcv].startsWith("-input=")) {
					inputFilename = args[lcv].substring(args[lcv].indexOf('=') + 1);
				} else if (args[lcv].equalsIgnoreCase("-validateOnly")) {
					importer.setValidateOnly(true);
				} else if (args[lcv].equalsIgnoreCase("-disableUpdates")) {
					importer.setDisableUpdates(true);
				} else if (args[lcv].equalsIgnoreCase("-continueOnError")) {
					importer.setContinueOnError(true);
				} else if (args[lcv].startsWith("-directory=")) {
					inputDirectory = args[lcv].substring(args[lcv].indexOf('=') + 1);
				} else if (args[lcv].startsWith("-listfile=")) {
					listFilename = args[lcv].substring(args[lcv].indexOf('=') + 1);
				} else if (args[lcv].equalsIgnoreCase("-verbose")) {
					importer.setVerbose(true);
				} else if (args[lcv].startsWith("-shiftDate=")) {
					// A non-numeric shift value throws NumberFormatException, and the catch below
					// turns that into exit status 1.
					Integer dateShift = Integer.valueOf(args[lcv].substring(args[lcv].indexOf('=') + 1));
					importer.setDateShift(dateShift);
				} else if (args[lcv].startsWith("-debug")) {
					DEBUG = true;
				} else if (args[lcv].startsWith("-noXmlValidate")) {
					xmlValidate = false;
				} else if (args[lcv].startsWith("-useKeyColumnsForUpdates")) {
					importer.setUseKeyColumnsForUpdates(true);
				} else {
					badParm = true;
				}
			}

			if (badParm || ((inputFilename == null) && (inputDirectory == null) && (listFilename == null))) {
				System.err
						.println("Usage: ImportObject -input=XXXXX.xml [-shiftDate=NUMBER_OF_DAYS] [-noXmlValidate] [-validateOnly] [-disableUpdates] [-continueOnError] [-useKeyColumnsForUpdates] [-verbose]\n"
								+ "or     ImportObject -directory=XXXXX [-shiftDate=NUMBER_OF_DAYS] [-noXmlValidate] [-validateOnly] [-disableUpdates] [-continueOnError] [-useKeyColumnsForUpdates] [-verbose]\n"
								+ "or     ImportObject -listfile=xxxx [-shiftDate=NUMBER_OF_DAYS] [-noXmlValidate] [-validateOnly] [-disableUpdates] [-continueOnError] [-useKeyColumnsForUpdates] [-verbose]");
				System.exit(STATUS_FAILURE);
			}

			if (importer.getValidateOnly()) {
				System.out.println("Validation only!");
			}

			// Only the first of -input, -directory and -listfile that is given is processed,
			// because each branch exits.
			if (inputFilename != null) {
				int status = importer.importFromFile(inputFilename, xmlValidate);
				System.exit(status);
			}

			if (!isNull(inputDirectory)) {
				int status = importer.importFromDirectory(inputDirectory);
				System.exit(status);
			}

			if (!isNull(listFilename)) {
				int status = importer.importFromFileList(listFilename, xmlValidate);
				System.exit(status);
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(STATUS_FAILURE);
		}
	}

	private IProgressMonitor getProgressMonitor() {
		return monitor;
	}

	private void setProgressMonitor(IProgressMonitor monitor) {
		this.monitor = monitor;
	}

	private void setUseKeyColumnsForUpdates(boolean shouldUseKeyColumnsForUpdates) {
		useKeyColumnsForUpdates = shouldUseKeyColumnsForUpdates;
	}

	private void setDateShift(Integer inDateShift) {
		dateShift = inDateShift;
	}

	public void setVerbose(boolean shouldVerbose) {
		verbose = shouldVerbose;
	}

	private void setContinueOnError(boolean shouldContinueOnError) {
		continueOnError = shouldContinueOnError;
	}

	private void setDisableUpdates(boolean shouldDisableUpdates) {
		disableUpdates = shouldDisableUpdates;
	}

	private void setValidateOnly(boolean shouldValidate) {
		validateOnly = shouldValidate;
	}

	private boolean getValidateOnly() {
		return validateOnly;
	}

	public void setOutput(PrintStream newOutput) {
		output = newOutput;
	}

	private MaximoResolver getMaximoResolver() {
		return maximoResolver;
	}

	private void setMaximoResolver(MaximoResolver newResolver) {
		maximoResolver = newResolver;
	}

	// Expose method so that it can be called externally
	public static final String doReplacementLookup(String lookup) {
		return replacements.get(lookup);
	}

	public void addColumnValueReplacements(Map<String, String> newColumnValueReplacements) {
		if (newColumnValueReplacements != null) {
			columnValueReplacements.putAll(newColumnValueReplacements);
		}
	}

	/**
	 * Reset to defaults to ensure that not residual state is messed up.
	 */
	public void resetOptionsToDefaults() {
		setValidateOnly(false);
		setDisableUpdates(false);
		setContinueOnError(false);
		setUseKeyColumnsForUpdates(false);
		setVerbose(false);
	}
}
