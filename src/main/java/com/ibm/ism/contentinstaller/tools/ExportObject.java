/*
 * Exports database rows as an XML tree shaped by an object structure file. exportToFile opens a
 * connection, then calls exportRows on each top-level structure object. exportRows runs the
 * object's query and recursively exports its child objects for each row, binding parent column
 * values into the child where clauses. Extensions run on each exported object element, and the
 * finished document is written to the output file. The three flags persist on the instance between
 * calls, and extension instances are cached for the exporter's lifetime.
 */
package com.ibm.ism.contentinstaller.tools;

import com.ibm.ism.contentinstaller.packages.RootTag;
import com.ibm.ism.contentinstaller.packages.internal.ExportFilesVisitor;
import com.ibm.ism.contentinstaller.service.ExportOptions;
import com.ibm.ism.contentinstaller.service.MaximoResolver;
import com.ibm.ism.contentinstaller.tools.monitors.IProgressMonitor;
import com.ibm.ism.pmzhb.tools.ExportExtension;

import java.io.File;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Exports the rows of an object structure (the objectStructure file that ExportObjectStructure
 * writes) into an objectExport file that ImportObject and ImportSAXObject read: the rows of the
 * top object that the where clause selects, each with the rows of its child objects that the
 * child's where clause (":COLUMN" naming a column of the parent row) selects. A column is written
 * with its Java type (dataType) and its value (a BLOB in Base64), and the structure's override of
 * that column (a sequence) inside it, where the importers read it; the import extensions go with
 * each object; its export extensions (runBeforeExport,
 * runAfterExport) run on each object exported, in the export's document: one that answers false
 * before the export leaves the row out.
 */
public class ExportObject implements Constants {

	/**
	 * Matches a ":NAME" reference to a parent column. For example, "ORGID=:ORGID and
	 * SITEID=:SITEID" becomes "ORGID=? and SITEID=?" with the parent row's ORGID and SITEID values
	 * bound as parameters.
	 */
	private static final Pattern PARENT_COLUMN = Pattern.compile(":(\\w+)");

	private boolean addKeyColumns = false;
	private boolean userDefinedKeyColumns = false;
	private boolean update = false;
	/** The export extensions by class name: one instance runs on every object of this exporter. */
	private final Map<String, ExportExtension> extensions = new HashMap<String, ExportExtension>();

	public void setAddKeyColumns(boolean addKeyColumns) {
		this.addKeyColumns = addKeyColumns;
	}

	public void setUserDefinedKeyColumns(boolean userDefinedKeyColumns) {
		this.userDefinedKeyColumns = userDefinedKeyColumns;
	}

	public void setUpdate(boolean update) {
		this.update = update;
	}

	public void exportToFile(String objectStructureFile, String whereClause, String outputFile) {
		// A null resolver makes DBUtils use the tools' database.
		exportToFile(objectStructureFile, whereClause, outputFile, null);
	}

	public void exportToFile(String objectStructureFile, String whereClause, String outputFile, ExportOptions options,
			IProgressMonitor monitor, MaximoResolver maximoResolver) {
		// options and monitor must not be null; the flags set here remain on this exporter for
		// later calls.
		setAddKeyColumns(options.isAddKeyColumns());
		setUserDefinedKeyColumns(options.isUserDefinedKeyColumns());
		setUpdate(options.isUpdate());
		monitor.setTask("Exporting " + objectStructureFile);
		exportToFile(objectStructureFile, whereClause, outputFile, maximoResolver);
	}

	/** Exports the selected export files of a package. */
	public void exportFiles(RootTag rootTag, MaximoResolver maximoResolver, IProgressMonitor monitor) {
		rootTag.accept(new ExportFilesVisitor(this, maximoResolver, monitor));
	}

	public void exportToFile(String objectStructureFile, String whereClause, String outputFile, MaximoResolver maximoResolver) {
		Connection con = null;
		try {
			// The connection has auto-commit off, and the release in finally rolls back whatever
			// an extension left uncommitted.
			con = DBUtils.getConnection(maximoResolver);
			Document structure = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(objectStructureFile));
			Document out = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = out.createElement(OBJECT_EXPORT_TAG);
			// Marks the whole file so that importers match existing rows by key columns.
			if (update) {
				root.setAttribute("useKeyColumnsForUpdates", "true");
			}
			out.appendChild(root);
			// Only the top-level objects take the caller's where clause, with no bound parameters;
			// their children get where clauses built in exportRows.
			for (Element object : children(structure.getDocumentElement(), OBJECT_TAG)) {
				exportRows(con, object, whereClause, new ArrayList<Object>(), root);
			}
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			// Any failure, from parsing through writing, is rethrown unchecked and names the
			// structure file.
			t.transform(new DOMSource(out), new StreamResult(new File(outputFile)));
		} catch (Exception e) {
			throw new RuntimeException("Export of " + objectStructureFile + " failed", e);
		} finally {
			DBUtils.releaseDatabaseConnection(con);
		}
	}

	private void exportRows(Connection con, Element structureObject, String where, List<Object> parameters, Element parent) throws Exception {
		// A null or blank where clause selects every row of the table.
		String sql = "select * from " + structureObject.getAttribute(TABLE_NAME_ATTRIBUTE)
				+ (where == null || where.trim().length() == 0 ? "" : " where " + where);
		PreparedStatement ps = con.prepareStatement(sql);
		try {
			for (int i = 0; i < parameters.size(); i++) {
				// JDBC parameters are 1-based, and the list order matches the order of the "?"
				// marks.
				ps.setObject(i + 1, parameters.get(i));
			}
			ResultSet rs = ps.executeQuery();
			ResultSetMetaData md = rs.getMetaData();
			while (rs.next()) {
				Element object = parent.getOwnerDocument().createElement(OBJECT_TAG);
				for (String attribute : new String[] { NAME_ATTRIBUTE, TABLE_NAME_ATTRIBUTE, DATABASE_ATTRIBUTE, "runBeforeImport", "runAfterImport" }) {
					if (structureObject.hasAttribute(attribute)) {
						object.setAttribute(attribute, structureObject.getAttribute(attribute));
					}
				}
				if (structureObject.hasAttribute(OBJECT_WHERE_CLAUSE_ATTRIBUTE)) {
					// The structure's object where clause is written out under the plain where
					// clause attribute name.
					object.setAttribute(WHERE_CLAUSE_ATTRIBUTE, structureObject.getAttribute(OBJECT_WHERE_CLAUSE_ATTRIBUTE));
				}
				if (addKeyColumns) {
					// With user-defined key columns the structure's own attribute is copied;
					// otherwise the keys are read from MAXATTRIBUTE for the object name.
					object.setAttribute(KEY_COLUMNS_ATTRIBUTE, userDefinedKeyColumns ? structureObject.getAttribute(KEY_COLUMNS_ATTRIBUTE)
							: AddKeyColumns.getKeyColumns(con, structureObject.getAttribute(NAME_ATTRIBUTE)));
				}
				// The object is attached first and detached below if a before-export extension
				// rejects it.
				parent.appendChild(object);
				// Keys are upper-cased so they match the upper-cased column names written below.
				Map<String, Element> overrides = new HashMap<String, Element>();
				for (Element override : children(structureObject, COLUMN_OVERRIDE_TAG)) {
					overrides.put(override.getAttribute(NAME_ATTRIBUTE).toUpperCase(), override);
				}
				for (int c = 1; c <= md.getColumnCount(); c++) {
					Object value = rs.getObject(c);
					// Null values and the rowstamp column are left out of the export entirely.
					if (value == null || ROWSTAMP_COLUMN_NAME.equalsIgnoreCase(md.getColumnName(c))) {
						continue;
					}
					Element column = object.getOwnerDocument().createElement(COLUMN_TAG);
					column.setAttribute(NAME_ATTRIBUTE, md.getColumnName(c).toUpperCase());
					column.setAttribute(DATA_TYPE_ATTRIBUTE, md.getColumnClassName(c));
					Element valueElement = object.getOwnerDocument().createElement(VALUE_TAG);
					valueElement.setTextContent(text(value));
					column.appendChild(valueElement);
					if (overrides.containsKey(column.getAttribute(NAME_ATTRIBUTE))) {
						// importNode makes a deep copy, because the override belongs to the
						// structure document, not the export document.
						column.appendChild(object.getOwnerDocument().importNode(overrides.get(column.getAttribute(NAME_ATTRIBUTE)), true));
					}
					object.appendChild(column);
				}
				// Before-export extensions see the filled columns but no child objects yet. A
				// false result drops the row, its children and its after-export extensions.
				if (!runExtensions(con, structureObject.getAttribute("runBeforeExport"), object, ExportExtension.BEFORE_EXPORT)) {
					parent.removeChild(object);
					continue;
				}
				for (Element child : children(structureObject, OBJECT_TAG)) {
					List<Object> childParameters = new ArrayList<Object>();
					Matcher m = PARENT_COLUMN.matcher(child.getAttribute(WHERE_CLAUSE_ATTRIBUTE));
					StringBuffer childWhere = new StringBuffer();
					while (m.find()) {
						// Reads the named column from the current parent row; the child query uses
						// its own statement, so this cursor keeps its position.
						childParameters.add(rs.getObject(m.group(1)));
						// "?" contains no "$" or "\", so appendReplacement inserts it literally.
						m.appendReplacement(childWhere, "?");
					}
					m.appendTail(childWhere);
					// Recursion nests the child's rows inside this object, one level per structure
					// level.
					exportRows(con, child, childWhere.toString(), childParameters, object);
				}
				// After-export extensions see the object with all its children; their result is
				// ignored.
				runExtensions(con, structureObject.getAttribute("runAfterExport"), object, ExportExtension.AFTER_EXPORT);
			}
		} finally {
			ps.close();
		}
	}

	private boolean runExtensions(Connection con, String names, Element element, int phase) throws Exception {
		boolean result = true;
		// A missing attribute gives "", which splits into one blank name and is skipped, so the
		// result stays true.
		for (String name : names.split(",")) {
			if (name.trim().length() > 0) {
				ExportExtension extension = extensions.get(name.trim());
				if (extension == null) {
					// The class must have a public no-argument constructor; the instance is then
					// reused for every later object.
					extension = (ExportExtension) Class.forName(name.trim()).getDeclaredConstructor().newInstance();
					extensions.put(name.trim(), extension);
				}
				// The non-short-circuit &= runs every extension even after one returns false; for
				// example, with "a.B,c.D" where B answers false, D still runs and the result is
				// false.
				result &= extension.processObject(con, System.out, element, phase);
			}
		}
		return result;
	}

	private static String text(Object value) throws Exception {
		if (value instanceof Blob) {
			Blob blob = (Blob) value;
			// The Blob length is cast to int, and MIME Base64 breaks the text into lines.
			return Base64.getMimeEncoder().encodeToString(blob.getBytes(1, (int) blob.length()));
		} else if (value instanceof byte[]) {
			return Base64.getMimeEncoder().encodeToString((byte[]) value);
		} else if (value instanceof Clob) {
			try (Reader r = ((Clob) value).getCharacterStream()) {
				StringWriter w = new StringWriter();
				char[] buf = new char[4096];
				// Reads in 4096-character chunks until read returns -1.
				for (int n; (n = r.read(buf)) > 0;) {
					w.write(buf, 0, n);
				}
				return w.toString();
			}
		}
		// Other types use their own toString form.
		return value.toString();
	}

	private static List<Element> children(Element element, String tagName) {
		List<Element> list = new ArrayList<Element>();
		NodeList nodes = element.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			// Only direct element children with the exact name match, unlike getElementsByTagName,
			// which would reach nested objects.
			if (node instanceof Element && node.getNodeName().equals(tagName)) {
				list.add((Element) node);
			}
		}
		return list;
	}

	/** The value of an exported object's column, as its dataType; null where there is none. */
	public static Object getObjectValue(Element object, String columnName) throws Exception {
		return SplitObject.getObjectValue(object, columnName);
	}

	/** Sets an exported object's column to a text value. */
	public static void setStringValue(Element object, String columnName, String value) {
		XmlHelper.setColumnValue(XmlHelper.getColumn(object, columnName), value);
	}

	/** The child object of that name (such as LONGDESCRIPTION or IMGLIB) of an exported object, or null. */
	public static Element getReferencingObject(Element object, String objectName) {
		for (Element child : children(object, OBJECT_TAG)) {
			// The name is compared without regard to case, and the first direct child that matches
			// wins.
			if (child.getAttribute(NAME_ATTRIBUTE).equalsIgnoreCase(objectName)) {
				return child;
			}
		}
		return null;
	}
}
