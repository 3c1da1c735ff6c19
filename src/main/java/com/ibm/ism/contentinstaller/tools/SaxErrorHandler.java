package com.ibm.ism.contentinstaller.tools;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * The parsers' error handler: a warning is printed, an error (such as a schema violation) or a
 * fatal error stops the parse.
 */
public class SaxErrorHandler implements ErrorHandler {

	public void warning(SAXParseException e) {
		System.err.println("Warning at line " + e.getLineNumber() + ": " + e.getMessage());
	}

	public void error(SAXParseException e) throws SAXException {
		throw e;
	}

	public void fatalError(SAXParseException e) throws SAXException {
		throw e;
	}
}
