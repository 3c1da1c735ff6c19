/*
 * Splits an objectExport XML file into one file per object element, naming each file from the
 * values of the object's key columns. splitFile parses the input with external entities turned off
 * and hands the DOM to splitDocument, which walks the children of the first objectExport element
 * in order. replaceQuery children are gathered into a shared replaceQueries document. Every other
 * element becomes its own objectExport file, holding the replace queries gathered so far followed
 * by the object. getObjectValue reads and types the key column values, and resolveInDirectory
 * keeps each object file inside the output directory.
 */
package com.ibm.ism.contentinstaller.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SplitObject implements Constants {
	/** The column value types, besides String and Timestamp, that a dataType may name */
	private static final List<String> VALUE_TYPES = Arrays.asList(Integer.class.getName(), Long.class.getName(),
			Short.class.getName(), Byte.class.getName(), Double.class.getName(), Float.class.getName(),
			Boolean.class.getName(), BigDecimal.class.getName(), BigInteger.class.getName());

	/**
	 * Finds the named column of the object element and returns its typed value
	 */
	public static Object getObjectValue(Element objectElement, String columnName) throws Exception {
		// getElementsByTagName searches all descendants, so the first column at any depth with a
		// matching name attribute wins; null when none matches.
		NodeList columnElements = objectElement.getElementsByTagName("column");
		int size = columnElements.getLength();
		for (int lcv = 0; lcv < size; lcv++) {
			Element column = (Element) columnElements.item(lcv);
			if (column.getAttribute("name").equals(columnName)) {
				return getObjectValue(column);
			}
		}
		return null;
	}

	/**
	 * Grab the value from the column's "value" node, converted to the column's dataType
	 */
	public static Object getObjectValue(Element columnElement) throws Exception {
		// Read before the value is found, but checked only once a value node exists, so a column
		// without a value node yields null whatever its dataType.
		String classname = columnElement.getAttribute("dataType");

		Node valueNode = columnElement.getFirstChild();
		if (valueNode == null) {
			return null;
		}
		// Scans only the column's direct children for the first node named value, skipping text or
		// whitespace nodes ahead of it.
		while (!"value".equals(valueNode.getNodeName())) {
			valueNode = valueNode.getNextSibling();
			if (valueNode == null) {
				break;
			}
		}
		if (valueNode == null) {
			return null;
		}

		String value = valueNode.getTextContent();

		// Any non-String dataType must name one of the column value types with a public String
		// constructor, or Timestamp, which is built with valueOf because it has no such constructor.
		if (!classname.equals(String.class.getName())) {
			if (!classname.equals(Timestamp.class.getName()) && !VALUE_TYPES.contains(classname)) {
				throw new Exception("dataType=" + classname + " of column=" + columnElement.getAttribute("name")
						+ " is not a column value type");
			}
			// For example, dataType java.lang.Integer with text 42 goes through new Integer("42");
			// a text that the constructor rejects surfaces as an InvocationTargetException from
			// newInstance.
			Class c = Class.forName(classname);
			if (classname.equals(Timestamp.class.getName())) {
				// Timestamp.valueOf expects the JDBC timestamp escape format; a bad text fails
				// inside invoke and comes back wrapped in InvocationTargetException.
				Method m = c.getMethod("valueOf", new Class[] { String.class });
				return m.invoke(null, new Object[] { value });
			}
			Constructor constructor = c.getConstructor(new Class[] { String.class });
			return constructor.newInstance(new Object[] { value });
		}
		// For String, the text is returned exactly as stored, including any surrounding
		// whitespace.
		return value;
	}

	public int splitDocument(Document doc, String outputDirectory) throws Exception {

		// One builder serves both the collected replace queries and every per-object document.
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document replaceQueryDocument = db.newDocument();
		replaceQueryDocument.appendChild(replaceQueryDocument.createElement("replaceQueries"));

		TransformerFactory tf = TransformerFactory.newInstance();
		Transformer transformer = tf.newTransformer();
		// One indenting transformer is reused for each object file and for the replace query file.
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");

		// Get some information about this export file
		Element objectExportElement = (Element) doc.getElementsByTagName("objectExport").item(0);
		// Only the first objectExport element and its direct children are processed.
		NodeList children = objectExportElement.getChildNodes();
		int count = 0;
		int size = children.getLength();

		for (int lcv = 0; lcv < size; lcv++) {

			if (!(children.item(lcv) instanceof Element)) {
				continue;
			}
			Element child = (Element) children.item(lcv);
			// Matching is case-insensitive, so ReplaceQuery is collected too. Because queries are
			// gathered in document order, an object file only gets the replace queries that appear
			// before that object.
			if (child.getNodeName().equalsIgnoreCase("replaceQuery")) {
				replaceQueryDocument.getDocumentElement().appendChild(
						replaceQueryDocument.importNode(child, true));
			} else {
				String keyColumns = child.getAttribute("keyColumn");
				// If a KEYCOLUMN does not exist then throw an exception
				if (keyColumns == null || keyColumns.equals("")) {
					throw new SAXException("keyColumn on object=" + child.getAttribute("name")
							+ " does not exist!");
				}
				// Key values are joined with underscores in keyColumn order: keyColumn A,B with
				// A=12 and no B column gives _12_NULL, trimmed below to 12_NULL.xml. A list
				// holding only commas yields no tokens and so reaches the exception below.
				StringTokenizer tokens = new StringTokenizer(keyColumns, ",");
				String objectFileName = ""; // Name of the file
				while (tokens.hasMoreTokens()) {
					String keyColumn = tokens.nextToken();
					Object keyObject = getObjectValue(child, keyColumn);
					if (keyObject == null) {
						objectFileName = objectFileName + "_" + "NULL";
					} else {
						String keyValue = keyObject.toString();
						objectFileName = objectFileName + "_" + keyValue;
					}
				}
				if (objectFileName.equals("")) {
					throw new Exception("No keycolumn values for object=" + child.getAttribute("name"));
				}

				objectFileName = objectFileName.substring(1); // for the
				// "_"
				objectFileName = objectFileName + ".xml";

				// Key values come from the data and may hold path separators, so the name is
				// checked against the output directory before the file is opened.
				File objectFile = resolveInDirectory(outputDirectory, objectFileName);
				OutputStream out = new FileOutputStream(objectFile);
				// One dot is printed per object file as progress; count is what splitDocument
				// returns.
				System.out.print(".");
				count = count + 1;

				Document objectExportDocument = db.newDocument();

				Element newObjectExportElement = objectExportDocument.createElement("objectExport");
				
				
				if (replaceQueryDocument != null) {
					NodeList replaceChildren = replaceQueryDocument.getDocumentElement().getChildNodes();
					int childCount = replaceChildren.getLength();
					for (int index = 0; index < childCount; index++) {
						// Deep copies of the queries collected so far go ahead of the object, so
						// each object file carries its own replace queries.
						newObjectExportElement.appendChild(objectExportDocument
								.importNode(replaceChildren.item(index), true));
					}
				}
				newObjectExportElement.appendChild(objectExportDocument.importNode(child, true));
				objectExportDocument.appendChild(newObjectExportElement);

				Source domSource = new DOMSource(newObjectExportElement);
				Result dest = new StreamResult(out);
				transformer.transform(domSource, dest);
				out.flush();
				out.close();
				out = null;
			}

			// The collected replace queries are rewritten after each element child
			replaceQueryDocument.normalize();

			// Overwritten after every element child, so at the end it holds every replaceQuery in
			// the export; if the export has no element children the file is never written.
			File replaceQueryFile = new File(outputDirectory, "replaceQuery.xml");
			OutputStream out = new FileOutputStream(replaceQueryFile);
			Source domSource = new DOMSource(replaceQueryDocument);
			Result dest = new StreamResult(out);
			transformer.transform(domSource, dest);
			out.flush();
			out.close();
			out = null;

		}

		return count;
	}

	/**
	 * Returns the named file in the output directory, refusing names that lead outside of it
	 */
	private static File resolveInDirectory(String outputDirectory, String fileName) throws IOException {
		File file = new File(outputDirectory, fileName);
		// Canonical paths resolve .. and symbolic links, and the trailing separator stops a
		// sibling such as out2 from passing as inside out. For example, a key value of ../x gives
		// ../x.xml, whose canonical path lies in the parent directory and is refused.
		String basePath = new File(outputDirectory, ".").getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		if (!file.getCanonicalPath().startsWith(basePath)) {
			throw new IOException("Object file name " + fileName + " is outside of " + outputDirectory);
		}
		return file;
	}
	

	public void splitFile(String filename, String outputDirectory) throws Exception {

		// Create the XML document
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setValidating(false);
		// External general and parameter entities are turned off so the parser does not pull in
		// outside files while reading the export.
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document doc = db.parse(new File(filename));

		int count = splitDocument(doc, outputDirectory);
		
		System.out.println();
		System.out.println("Split " + filename + " into " + count + " file(s)");

	}

	public static void main(String[] args) {
		try {
			String outputDirectory = null;
			String fileName = null;
			SplitObject eo = new SplitObject();

			for (int lcv = 0; lcv < args.length; lcv++) {
				// Options are matched case-insensitively and take everything after the first
				// equals sign; any other argument clears both values so the usage message is
				// printed.
				if (args[lcv].toLowerCase().startsWith("-outputdirectory=")) {
					outputDirectory = args[lcv].substring(args[lcv].indexOf('=') + 1);
				} else if (args[lcv].toLowerCase().startsWith("-filename=")) {
					fileName = args[lcv].substring(args[lcv].indexOf('=') + 1);
				} else {
					outputDirectory = null;
					fileName = null;
					break;
				}
			}

			if (outputDirectory == null || fileName == null) {
				System.err.println("Usage: SplitObject -filename=YYYYY -outputDirectory=XXXXX");
				return;
			}

			eo.splitFile(fileName, outputDirectory);

		} catch (Exception e) {
			// Failures are only printed; main itself never throws.
			e.printStackTrace();
		}

	}
}
