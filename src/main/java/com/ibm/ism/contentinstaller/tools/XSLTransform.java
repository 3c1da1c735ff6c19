/*
 * Command-line tool that compiles an XSL stylesheet, passes it string parameters given as
 * -param:name=value options and runs the transformation. The result goes to a named file or to
 * standard output. main parses and checks the arguments and then calls performXSLTransformation.
 * The static debug flag, set by -debug, makes that method echo each parameter.
 */
package com.ibm.ism.contentinstaller.tools;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public class XSLTransform {
	/**
	 * Set only by main when -debug is given, and read by performXSLTransformation.
	 */
	static boolean debug = false;

	/**
	 * This utility applies an XSL transformation with optional parameters and
	 * writes the result to a file or to standard output.
	 */

	public static void main(String[] args) {

		String xsltFilename = null;
		String outFileName = null;
		HashMap<String, String> params = new HashMap<String, String>();

		// Loop through the parameters
		for (int lcv = 0; lcv < args.length; lcv++) {
			// Options are case-sensitive; a repeated option overwrites the earlier value, and for
			// a repeated parameter name the last value wins.
			if (args[lcv].startsWith("-xslt=")) {
				xsltFilename = args[lcv].substring(args[lcv].indexOf('=') + 1);
			} else if (args[lcv].startsWith("-param:")) {
				// The name lies between the first colon and the first equals sign, so
				// -param:level=a=b gives name level and value a=b.
				String name = args[lcv].substring(args[lcv].indexOf(':') + 1, args[lcv].indexOf('='));
				String value = args[lcv].substring(args[lcv].indexOf('=') + 1);
				params.put(name, value);
			} else if (args[lcv].startsWith("-output=")) {
				outFileName = args[lcv].substring(args[lcv].indexOf('=') + 1);
			} else if (args[lcv].startsWith("-debug")) {
				debug = true;
			} else { // stop reading arguments at the first unknown one
				break;
			}
		}

		// make sure user input something for the xlst filename.
		if (xsltFilename == null) {
			System.err.println("Usage: XSLTransform -xslt=XXXXX.xsl [-param:<name>=<value] [-output=XXXXX] [-debug]");
			return;
		}

		// make sure the xsl file is valid
		File xsltFile = new File(xsltFilename);
		// Only the stylesheet path is checked up front; a bad output path fails later, during the
		// transformation.
		if (!xsltFile.exists()) {
			System.err.println("Cannot find " + xsltFilename);
			return;
		}

		try {
			performXSLTransformation(xsltFilename, outFileName, params);
		} catch (Exception e) {
			// Failures are reported by message only, without a stack trace.
			System.err.println(e.toString());
		}

	}

	public static void performXSLTransformation(String xsltFilename, String outFileName,
			HashMap<String, String> params) throws TransformerFactoryConfigurationError,
			TransformerConfigurationException, TransformerException {

		TransformerFactory tfactory = TransformerFactory.newInstance();
		// The stylesheet is compiled first, so a malformed stylesheet fails before any parameter
		// is set.
		Transformer transformer = tfactory.newTransformer(new StreamSource(xsltFilename));

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setValidating(true);
		dbf.setAttribute("http://java.sun.com/xml/jaxp/properties/schemaLanguage",
				"http://www.w3.org/2001/XMLSchema");
		dbf.setAttribute("http://java.sun.com/xml/jaxp/properties/schemaSource",
				"file:schema/objectexport.xsd");

		Iterator it = params.keySet().iterator();
		while (it.hasNext()) {
			String name = (String) it.next();
			String value = params.get(name);
			// Parameters are passed as strings, in HashMap iteration order.
			transformer.setParameter(name, value);
			if (debug)
				System.out.println("adding paramter/value: " + name + "=" + value);
		}

		StreamResult result = null;
		if (outFileName != null) {
			// The transformer creates or overwrites the output file.
			result = new StreamResult(new File(outFileName));
		} else {
			result = new StreamResult(System.out);
		}

		transformer.transform(new StreamSource(), result);
	}

}
