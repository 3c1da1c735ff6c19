/*
 * Builds the export package tag tree from a parsed export document. parse creates a root tag
 * carrying the package URI, lets the shared root processing read the root element, then walks the
 * children recursively. Group elements become group tags that are walked in turn, and file
 * elements become export file tags with their summary, object structure, where clause, output and
 * options. Paths go through the package resolver when one is supplied, or are taken as plain files
 * otherwise.
 */
package com.ibm.ism.contentinstaller.packages.internal;

import com.ibm.ism.contentinstaller.packages.BaseTag;
import com.ibm.ism.contentinstaller.packages.ExportFileTag;
import com.ibm.ism.contentinstaller.packages.GroupTag;
import com.ibm.ism.contentinstaller.packages.IPackageResolver;
import com.ibm.ism.contentinstaller.packages.RootTag;

import java.io.File;
import java.net.URI;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PackageExportParser extends AbstractPackageParser implements Parseable {

	private URI pkgUri = null;
	private IPackageResolver resolver = null;

	public PackageExportParser(IPackageResolver resolver, URI pkgUri) {
		this.resolver = resolver;
		this.pkgUri = pkgUri;
	}

	public String getSchemaSource() {
		return "schema/packageexport.xsd";
	}

	public RootTag parse(Document document) {
		Element root = document.getDocumentElement();
		RootTag rootGroup = new RootTag();
		rootGroup.setPathUri(pkgUri);
		processRootTag(root, rootGroup);
		visit(root, rootGroup);
		return rootGroup;
	}

	private void visit(Node parentElement, BaseTag parentGroup) {
		NodeList children = parentElement.getChildNodes();

		// A node without children ends this branch of the recursion.
		if (isEmpty(children)) return;

		for (int i=0; i<children.getLength(); i++) {
			Node currentNode = children.item(i);

			// Only group and file children are handled; text, summary and any other nodes are
			// skipped.
			if (currentNode.getNodeName().equals("group")) {
				Element element = (Element)currentNode;
				String groupName = element.getAttribute("name");
				GroupTag group = new GroupTag(parentGroup, groupName);
				parentGroup.addChild(group);
				String summary = getTextValue(element, "summary");
				group.setSummary(summary);
				visit(currentNode, group);
			}
			else if (currentNode.getNodeName().equals("file")) {
				Element element = (Element)currentNode;
				ExportFileTag file = new ExportFileTag(parentGroup, element.getAttribute("name"));
				String fileSummary = getTextValue(element, "summary");
				file.setSummary(fileSummary);
				String objectStructure = getTextValue(element, "objectstructure");
				file.setNonAbsolutePath(objectStructure);
				File resolvedDir = null;
				if (resolver != null) {
					resolvedDir = resolver.resolveObjectStructureDir(objectStructure);
				}
				else {
					resolvedDir = new File(objectStructure);
				}
				file.setObjectStructure(resolvedDir);

				String whereclause = getTextValue(element, "whereclause");
				file.setOriginalWhereClause(whereclause);
				file.setWhereclause(whereclause);

				String output = getTextValue(element, "output");
				if (resolver != null) {
					resolvedDir = resolver.resolveOutputDir(output);
				}
				else {
					resolvedDir = new File(output);
				}
				// Without a resolver a relative output path becomes absolute against the working
				// directory, so out/a.xml turns into a full path.
				file.setOutput(resolvedDir.getAbsolutePath());

				processOptionTags(element, file);

				// File tags are not walked further; their child elements are read only as summary,
				// path and option data.
				parentGroup.addChild(file);
			}

		}

	}


}
