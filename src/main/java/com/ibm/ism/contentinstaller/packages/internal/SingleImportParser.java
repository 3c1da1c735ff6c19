package com.ibm.ism.contentinstaller.packages.internal;

import com.ibm.ism.contentinstaller.packages.IPackageResolver;
import com.ibm.ism.contentinstaller.packages.ImportFileTag;
import com.ibm.ism.contentinstaller.packages.RootTag;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A single import: one file (the root element's path attribute, in the object structure folder),
 * with the options and key column concatenations of the root element.
 */
public class SingleImportParser extends AbstractPackageParser {

	private final IPackageResolver resolver;

	public SingleImportParser(IPackageResolver resolver) {
		this.resolver = resolver;
	}

	public String getSchemaSource() {
		return "schema/singleimport.xsd";
	}

	public RootTag parse(Document document) {
		Element root = document.getDocumentElement();
		RootTag rootTag = new RootTag();
		processRootTag(root, rootTag);
		processOptionTags(root, rootTag);
		processKeyColumnReplacement(root, rootTag, resolver.getProgressMonitor());
		String path = root.getAttribute("path");
		ImportFileTag file = new ImportFileTag(rootTag, path);
		file.setNonAbsolutePath(path);
		file.setPathURI(resolver.resolveObjectStructureDir(path).toURI());
		processOptionTags(root, file);
		rootTag.addChild(file);
		return rootTag;
	}
}
