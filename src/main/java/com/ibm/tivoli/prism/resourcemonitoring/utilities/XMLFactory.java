/*
 * Wraps the JAXP DOM builder and transformer to create empty documents, parse files, streams and
 * strings, and serialize documents back to text. The factory and builder are static, so every
 * constructor call replaces the pair that all instances share, and the getNewDocument methods work
 * only after a constructor has run. Failures are printed to standard output rather than thrown:
 * the parsing methods return null and toString returns whatever text was written.
 */
package com.ibm.tivoli.prism.resourcemonitoring.utilities;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Creates, parses and serializes XML DOM documents.
 */
public class XMLFactory {

	public static final String IBM_COPYRIGHT =
			"Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/* Fields */
	private static DocumentBuilderFactory dbf;
    private static DocumentBuilder db;
    
    /* Constructor */
    public XMLFactory() {    	
    	try {
	    	dbf = DocumentBuilderFactory.newInstance();
	    	// Set before newDocumentBuilder, since a builder takes the factory's features at
	    	// creation time.
	    	disableExternalEntities(dbf);
	    	db = dbf.newDocumentBuilder();
    	} catch (Exception e) {
    		// On failure db keeps its earlier value, which is null if no construction has
    		// succeeded, and the getNewDocument calls then throw NullPointerException.
    		System.out.println("Error " + e);
    	}  
    }
    
    /* Turn off external entities and external DTD loading where the parser supports it */
    private static void disableExternalEntities(DocumentBuilderFactory factory) {
    	String[] features = {
    		"http://xml.org/sax/features/external-general-entities",
    		"http://xml.org/sax/features/external-parameter-entities",
    		"http://apache.org/xml/features/nonvalidating/load-external-dtd" };
    	for (int i = 0; i < features.length; i++) {
    		try {
    			// Each feature is tried on its own, so a parser lacking one still gets the rest.
    			factory.setFeature(features[i], false);
    		} catch (Exception e) {
    			// feature not supported by this parser
    		}
    	}
    }
    
    /* Get a new XML document */
    public Document getNewDocument() {    	
    	return db.newDocument();
    } // end of getNewDocument
    
    public Document getNewDocument(File fileName) {
    	try {
    		return db.parse(fileName);
    	}catch (Exception e) {
    		System.out.println(e);
    		return null;
    	}
    }
    
    public Document getNewDocument(InputStream is) {
    	try {
    		return db.parse(is);
    	}catch (Exception e) {
    		System.out.println(e);
    		return null;
    	}
    }
    
    public String toString(Document d) {
		StringWriter output = new StringWriter();
		try {
			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer transformer = tf.newTransformer();
			DOMSource source = new DOMSource(d);
			StreamResult result = new StreamResult(output);
			transformer.transform(source, result);
		} catch (Exception e) {
			System.out.println(e);
		}
		return output.toString();
	}
    
    public Document toDocument(String s) {
    	try {
			// Uses a fresh factory and builder per call, so it does not depend on the shared
			// builder having been set.
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			disableExternalEntities(factory);
			return factory.newDocumentBuilder().parse(new InputSource(new StringReader(s)));
		} catch (Exception e) {
			System.out.println(e);
			return null;
		}
    }

} // end of class
