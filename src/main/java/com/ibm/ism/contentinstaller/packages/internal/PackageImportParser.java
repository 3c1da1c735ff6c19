package com.ibm.ism.contentinstaller.packages.internal;

import com.ibm.ism.contentinstaller.packages.AbstractReplacementValue;
import com.ibm.ism.contentinstaller.packages.BaseTag;
import com.ibm.ism.contentinstaller.packages.GroupTag;
import com.ibm.ism.contentinstaller.packages.IPackageResolver;
import com.ibm.ism.contentinstaller.packages.ImportFileTag;
import com.ibm.ism.contentinstaller.packages.RootTag;
import com.ibm.ism.contentinstaller.packages.visitors.ReconcileOptionsVisitor;
import com.ibm.ism.contentinstaller.util.StringUtil;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PackageImportParser extends AbstractPackageParser {

	private IPackageResolver resolver = null;
	private ReplacementValuesManager replaceMgr = null;
	private URI pkgUri = null;
	private String dataDir = null;

	public PackageImportParser(IPackageResolver resolver, URI pkgUri) {
		this.resolver = resolver;
		this.replaceMgr = new ReplacementValuesManager();
		this.pkgUri = pkgUri;
	}

	public String getSchemaSource() {
		return "schema/packageimport.xsd";
	}

	/**
	 * Keeps the base root processing and reads the data-dir attribute without storing it, so
	 * dataDir stays null.
	 */
	protected void processRootTag(Element element, BaseTag baseTag) {
		super.processRootTag(element, baseTag);
		// The data-dir attribute is read but ignored; whatever is specified has no effect.
		element.getAttribute("data-dir");
	}

	/**
	 * The steps below are order dependent: replacement queries must be registered before
	 * preloading, and enforced replacements are reconciled only after query results and root
	 * values exist.
	 */
	public RootTag parse(Document document) {
		Element root = document.getDocumentElement();
		RootTag rootTag = new RootTag();
		rootTag.setPathUri(pkgUri);

		// root information
		this.processRootTag(root, rootTag);

		// replacementquery tag info
		processReplacementQueryTags(root);
		processOptionTags(root, rootTag);
		
		// Requires a non-null resolver; unlike the export parser, there is no fallback here.
		processKeyColumnReplacement(root, rootTag, resolver.getProgressMonitor());

		// replacement query execution (force all "preload" replacement queries/list replacements)
		replaceMgr.preloadReplacementQueries(resolver.getMaximoResolver(), resolver.getProgressMonitor());

		// traverse import xml tree
		visit(root, rootTag);

		// add all the "preload" and default replacement values to the root replacement container
		replaceMgr.setAllReplacements(rootTag);

		// this needs to take place after the replacement query execution
		reconcileEnforcedReplacements(rootTag);
		reconcileOptions(rootTag);

		return rootTag;
	}

	/**
	 * Recursively builds groups and import files; files are also walked, so nested children of a
	 * file element are processed under that file.
	 */
	private void visit(Node parentElement, BaseTag parentGroup) {
		NodeList children = parentElement.getChildNodes();

		if (isEmpty(children)) return;

		for (int i=0; i<children.getLength(); i++) {
			Node currentNode = children.item(i);

			if (currentNode.getNodeName().equals("group")) {

				Element element = (Element)currentNode;
				String groupName = element.getAttribute("name");

				GroupTag group = new GroupTag(parentGroup, groupName);
				parentGroup.addChild(group);

				processSummaryTag(element, group);
				processOptionTags(element, group);
				processReplacementTag(element, group);

				visit(currentNode, group);
			}
			else if (currentNode.getNodeName().equals("file")) {
				Element element = (Element)currentNode;
				String pathAttribute = element.getAttribute("path");
				String path = pathAttribute;
				// dataDir is never assigned in this class, so the path is normally the attribute
				// as given.
				if(!StringUtil.isEmpty(dataDir)){
					path = dataDir + File.separator + path;
				}
				ImportFileTag file = new ImportFileTag(parentGroup, path);

				file.setNonAbsolutePath(path);
				URI pathURI = null;

				// For zip or jar packages the entry path becomes the URI fragment, e.g. scheme
				// file, path /pkgs/a.zip, fragment data/x.xml gives file:/pkgs/a.zip#data/x.xml.
				if (pkgUri.getPath().endsWith("zip") || pkgUri.getPath().endsWith("jar")) {
					try {
						pathURI = new URI(pkgUri.getScheme(), null, pkgUri.getPath(), path);
						path = pathURI.toString();
					}
					catch (URISyntaxException e) {
						e.printStackTrace();
					}
				}
				else {
					File absolutePath = resolver.resolveObjectStructureDir(path);
					path = absolutePath.getAbsolutePath();
					pathURI = absolutePath.toURI();
				}

				String name = element.getAttribute("name");
				if (!StringUtil.isEmpty(name)) {
					file.setName(name);
				}
				
				try {
					// The entry's URI keeps its archive and fragment; failures are reported to the
					// monitor instead of aborting the parse.
					file.setPathURI(pathURI);
				}
				catch (Exception e) {
					resolver.getProgressMonitor().setError("Failed to set the path URI for: " + path + ", might not be able to import this file!");
				}
				
				processSummaryTag(element, file);
				processOptionTags(element, file);
				processReplacementTag(element, file);

				parentGroup.addChild(file);
				// Recursion continues into the file element so any nested content is also
				// processed.
				visit(currentNode, file);
			}
		}
	}

	/*
	 * pre process the <replacementquery> tags
	 * 
	 */
	private void processReplacementQueryTags(Element rootElement) {
		// Only direct children of the root are scanned, so replacement queries nested in groups
		// are not registered.
		NodeList nodeList = rootElement.getChildNodes();
		if (isEmpty(nodeList)) return;

		for (int i=0; i<nodeList.getLength(); i++) {
			Node currentNode = nodeList.item(i);
			if (currentNode.getNodeName().equals("replacementquery")) {
				replaceMgr.addReplacementQueryTag((Element)nodeList.item(i));
			}
		}
	}

	private void processReplacementTag(Element element, BaseTag baseTag) {
		NodeList nodeList = element.getChildNodes();

		String refName = null;
		Element el = null;
		Node currentNode = null;

		for (int i=0; i<nodeList.getLength(); i++) {
			currentNode = nodeList.item(i);

			/*
			 * <replacement> can hold either a <value> or <ref>
			 * this means it will hold a list or a query
			 * the query values will be inherited by any sub children!
			 * if a child defines its own replacement with the same reference
			 * then that child will override the parent for its selected
			 * replacement values
			 */
			if (currentNode.getNodeName().equals("replacement")) {
				el = (Element)currentNode;
				refName = el.getAttribute("ref");
				// A later replacement with the same ref is applied over an earlier one on the same
				// tag.
				replaceMgr.setReplacementsForRef(refName, baseTag);
			}
			
		}
		/*
		 * we need to mark all inherited replacements
		 * the first time they are set for the sub child
		 * we also need to reset the inherit flag if the
		 * sub child sets its own values
		 */
		BaseTag parent = baseTag.getParent();
		// Inheritance applies only below the first level; direct children of the root do not copy
		// from it.
		if (!parent.isRootTag()) {
			baseTag.getReplacementsInfo().getInheritedMarkedReplacements().putAll(parent.getReplacementsInfo().getInheritedMarkedReplacements());
			
			// loop over replacement values and remove explicit children
			// from the inherited keys
			Set<String> keys = new HashSet<String>(baseTag.getReplacementsInfo().getReplacementValues().keySet());
			Set<String> keys2 = parent.getReplacementsInfo().getReplacementValues().keySet();
			for (String key : keys2) {
				// Parent replacement keys are applied to the child so it inherits the parent's
				// values.
				replaceMgr.setReplacementsForRef(key, baseTag);
			}
			// Keys the child set explicitly are removed from the inherited markers, so explicit values
			// are not treated as inherited.
			for (String key : keys) {
				baseTag.getReplacementsInfo().getInheritedMarkedReplacements().remove(key);
			}
		}

	}

	private void reconcileEnforcedReplacements(RootTag rootTag) {
		Map<String,AbstractReplacementValue> replacements = rootTag.getReplacementsInfo().getReplacementValues();
		Set<String> keys = replacements.keySet();
		AbstractReplacementValue currentReplace = null;
		for (String key : keys) {
			currentReplace = replacements.get(key);

			// if the import should enforce the values then override the selections for
			// the root and the hierarchy with the same replacement value set
			if (currentReplace.shouldEnforce()) {
				// Only an enforced replacement with exactly one value is marked; enforced ones
				// with zero or several values are left as they are.
				if (currentReplace.getValues().size() == 1) {
					rootTag.getReplacementsInfo().markForReplacement(currentReplace.getId(), currentReplace.getValues().get(0));
				}
			}
		}
	}

	private void reconcileOptions(RootTag rootTag)   {
		rootTag.accept(new ReconcileOptionsVisitor());
	}

}
