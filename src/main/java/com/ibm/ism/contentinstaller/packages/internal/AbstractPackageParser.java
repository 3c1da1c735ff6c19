/*
 * Gives the package parsers shared helpers that copy parts of a DOM element into a package tag.
 * processRootTag sets the name and summary, processOptionTags adds options, and
 * processKeyColumnReplacement adds prefix or suffix concatenations to the root tag's map. Every
 * helper reads only the element's direct children, in document order, never deeper descendants.
 * Subclasses call these helpers in whatever order their parse method needs.
 */
package com.ibm.ism.contentinstaller.packages.internal;

import com.ibm.ism.contentinstaller.packages.BaseTag;
import com.ibm.ism.contentinstaller.packages.KeyColumn;
import com.ibm.ism.contentinstaller.packages.Option;
import com.ibm.ism.contentinstaller.packages.RootTag;
import com.ibm.ism.contentinstaller.tools.monitors.IProgressMonitor;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * What the package parsers share: a tag's name and summary, its options
 * (&lt;option name="…" value="…"/&gt;) and the package's key column concatenations
 * (&lt;keycolumnconcatenation column="…" value="…" type="prefix|suffix"/&gt;), each read from the
 * element's own children.
 */
public abstract class AbstractPackageParser implements Parseable {

	/**
	 * A null list and an empty list both count as empty.
	 */
	protected boolean isEmpty(NodeList nodeList) {
		return nodeList == null || nodeList.getLength() == 0;
	}

	/** The text of the first child element of that name, or null. */
	protected String getTextValue(Element element, String tagName) {
		// Only a direct child matches, and only the first one; an empty child gives "" after the
		// trim.
		Element child = getChild(element, tagName);
		return child == null ? null : child.getTextContent().trim();
	}

	protected void processRootTag(Element element, BaseTag baseTag) {
		// The name is set only when the attribute exists, so a name the tag already has stays when
		// the attribute is absent.
		if (element.hasAttribute("name")) {
			baseTag.setName(element.getAttribute("name"));
		}
		processSummaryTag(element, baseTag);
	}

	protected void processSummaryTag(Element element, BaseTag baseTag) {
		// With no summary child this passes null to setSummary.
		baseTag.setSummary(getTextValue(element, "summary"));
	}

	protected void processOptionTags(Element element, BaseTag baseTag) {
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			// Only an element can be named "option", because text and comment nodes have names
			// such as "#text", so the cast below holds; a missing name or value attribute gives
			// "".
			if (node.getNodeName().equals("option")) {
				Element option = (Element) node;
				baseTag.addOption(new Option(option.getAttribute("name"), option.getAttribute("value")));
			}
		}
	}

	protected void processKeyColumnReplacement(Element element, RootTag rootTag, IProgressMonitor monitor) {
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			if (node.getNodeName().equals("keycolumnconcatenation")) {
				Element concat = (Element) node;
				KeyColumn keyColumn = new KeyColumn(concat.getAttribute("column"));
				// The type is compared without regard to case, and any other value, including a
				// missing type, becomes a prefix; for example, type="Suffix" adds a suffix, and no
				// type adds a prefix.
				if ("suffix".equalsIgnoreCase(concat.getAttribute("type"))) {
					rootTag.getKeyColumnConcatenationsMap().addKeyColumnSuffix(keyColumn, concat.getAttribute("value"));
				} else {
					rootTag.getKeyColumnConcatenationsMap().addKeyColumnPrefix(keyColumn, concat.getAttribute("value"));
				}
				// The monitor is optional; with null, progress is simply not reported.
				if (monitor != null) {
					monitor.setTask("Key column " + keyColumn);
				}
			}
		}
	}

	/**
	 * Non-element children never match an ordinary tag name, so the cast only sees elements.
	 */
	private Element getChild(Element element, String tagName) {
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i).getNodeName().equals(tagName)) {
				return (Element) children.item(i);
			}
		}
		return null;
	}
}
