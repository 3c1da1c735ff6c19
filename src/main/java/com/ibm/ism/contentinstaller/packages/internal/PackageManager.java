/*
 * Loads a package or single import description into a tag tree. Each public method opens the XML
 * source, either a named entry inside a zip or jar archive or the file itself, and hands it to
 * parsePackage. parsePackage builds a DOM with schema settings taken from the chosen parser, then
 * lets that parser build the tree. Import results are then checked by a validator visitor. Parse
 * failures are reported to the resolver's progress monitor and rethrown unchecked.
 */
package com.ibm.ism.contentinstaller.packages.internal;

import com.ibm.ism.contentinstaller.packages.FileTag;
import com.ibm.ism.contentinstaller.packages.IPackageResolver;
import com.ibm.ism.contentinstaller.packages.RootTag;
import com.ibm.ism.contentinstaller.packages.visitors.PackageImportValidatorVisitor;
import com.ibm.ism.contentinstaller.packages.visitors.SingleImportValidatorVisitor;
import com.ibm.ism.contentinstaller.tools.SaxErrorHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URI;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class PackageManager {

	public PackageManager() {
	}
	
	public RootTag parseSingleImport(InputStream singleImportStream, IPackageResolver resolver) {
		RootTag root = parsePackage(singleImportStream, new SingleImportParser(resolver), resolver);
		// The single import parser's root is expected to have a file tag as its first child, and
		// the validator works on that file tag only.
		SingleImportValidatorVisitor validator = new SingleImportValidatorVisitor((FileTag)root.getChildren().get(0));
		validator.validate();
		return root;
	}

	public RootTag parsePackageExport(URI pkgUri, IPackageResolver resolver) throws Exception {
		InputStream is = null;
		if (pkgUri.getPath().endsWith("zip")) {
			is = getInputStreamFromZip(pkgUri, "Package/ExportPackage.xml");
		}
		else {
			is = new FileInputStream(new File(pkgUri));
		}
		return parsePackage(is, new PackageExportParser(resolver, pkgUri), resolver);
	}

	public RootTag parsePackageImport(URI pkgUri, IPackageResolver resolver) throws Exception {
		InputStream is = null;
		// Zip and jar archives are told apart by extension and both are searched for
		// Package/ImportPackage.xml; other paths are read as the XML file itself.
		if (pkgUri.getPath().endsWith(".zip")) {
			is = getInputStreamFromZip(pkgUri, "Package/ImportPackage.xml");
		}
		else if (pkgUri.getPath().endsWith(".jar")) {
			is = getInputStreamFromJar(pkgUri, "Package/ImportPackage.xml");
		}
		else {
			is = new FileInputStream(new File(pkgUri));
		}
		RootTag root = parsePackage(is, new PackageImportParser(resolver, pkgUri), resolver);
		PackageImportValidatorVisitor validator = new PackageImportValidatorVisitor(false);
		root.accept(validator);
		return root;
	}

	private RootTag parsePackage(InputStream is, Parseable parser, IPackageResolver packageResolver) {
		// Schema validation is off here; a parse failure is reported and thrown before the parser.
		Document dom = this.parseXmlFile(is, parser, packageResolver, false);
		RootTag root = parser.parse(dom);
		return root;
	}

	private InputStream getInputStreamFromZip(URI pkgUri, String fileToFind) throws Exception {
		InputStream is = null;
		ZipEntry ze = null;
		ZipFile zf = new ZipFile(new File(pkgUri));
		Enumeration entries = zf.entries();
		while (entries.hasMoreElements()) {
			ze = (ZipEntry)entries.nextElement();
			// Names match ignoring case, so package/importpackage.xml also matches; the first
			// match wins and null is returned when none does.
			if (ze.getName().equalsIgnoreCase(fileToFind)) {
				is = zf.getInputStream(ze);
				break;
			}
		}
		return is;
	}

	private InputStream getInputStreamFromJar(URI pkgUri, String fileToFind) throws Exception {
		InputStream is = null;
		JarEntry je = null;
		JarFile jf = new JarFile(new File(pkgUri));
		Enumeration entries = jf.entries();
		while (entries.hasMoreElements()) {
			je = (JarEntry)entries.nextElement();
			if (je.getName().equalsIgnoreCase(fileToFind)) {
				is = jf.getInputStream(je);
				break;
			}
		}
		return is;
	}

	private Document parseXmlFile(InputStream inputStream, Parseable parser, IPackageResolver packageResolver, boolean validating) {
		Document dom = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setValidating(validating);
			factory.setIgnoringComments(true);
			// package files come from outside; do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		
			factory.setAttribute("http://java.sun.com/xml/jaxp/properties/schemaLanguage", "http://www.w3.org/2001/XMLSchema");
			// The schema path comes from the parser, such as schema/packageimport.xsd, and the
			// package resolver turns it into a location.
			factory.setAttribute("http://java.sun.com/xml/jaxp/properties/schemaSource", packageResolver.resolveSchemaPath(parser.getSchemaSource()));

			DocumentBuilder db = factory.newDocumentBuilder();
			db.setErrorHandler(new SaxErrorHandler());

			dom = db.parse(inputStream);
		}
		catch (Exception e) {
			packageResolver.getProgressMonitor().setError("Failed to parse XML file.", e);
			throw new RuntimeException("Failed to parse XML file.", e);
		}
		return dom;
	}

}
