/*
 * Collects the replacement query tags of an import package by id, then turns each into a
 * replacement value. preloadReplacementQueries must run first: before it runs, the values map is
 * empty and no ref resolves. After that, setReplacementsForRef and setAllReplacements give tags
 * copies of the values.
 */
package com.ibm.ism.contentinstaller.packages.internal;

import com.ibm.ism.contentinstaller.packages.AbstractReplacementValue;
import com.ibm.ism.contentinstaller.packages.BaseTag;
import com.ibm.ism.contentinstaller.packages.FreeTextReplacementValue;
import com.ibm.ism.contentinstaller.packages.RootTag;
import com.ibm.ism.contentinstaller.packages.SelectionReplacementValue;
import com.ibm.ism.contentinstaller.service.MaximoResolver;
import com.ibm.ism.contentinstaller.tools.DBUtils;
import com.ibm.ism.contentinstaller.tools.monitors.IProgressMonitor;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The replacement values of an import package, one a &lt;replacementquery id="…" column="…"
 * enforce="true|false"&gt; tag: the values of its query attribute (the first column of each row), or
 * its &lt;value&gt; children as a list; with neither, its default attribute as free text. Tags and
 * files take them by their &lt;replacement ref="…"/&gt;.
 */
public class ReplacementValuesManager {

	/**
	 * Keyed by the id attribute in first-seen order; a second tag with the same id replaces the
	 * element but keeps the first one's position.
	 */
	private final Map<String, Element> queryTags = new LinkedHashMap<String, Element>();
	/**
	 * Filled only by preloadReplacementQueries, in the same order as queryTags.
	 */
	private final Map<String, AbstractReplacementValue> values = new LinkedHashMap<String, AbstractReplacementValue>();

	public void addReplacementQueryTag(Element element) {
		queryTags.put(element.getAttribute("id"), element);
	}

	public void preloadReplacementQueries(MaximoResolver maximoResolver, IProgressMonitor monitor) {
		for (Element tag : queryTags.values()) {
			String id = tag.getAttribute("id");
			// A missing or non-"true" enforce attribute gives false.
			boolean enforce = Boolean.parseBoolean(tag.getAttribute("enforce"));
			// getElementsByTagName finds value elements at any depth, not only direct children.
			NodeList listValues = tag.getElementsByTagName("value");
			AbstractReplacementValue value;
			// A query attribute takes precedence over value children, which are then ignored.
			if (tag.hasAttribute("query")) {
				value = new SelectionReplacementValue(id, tag.getAttribute("column"), enforce);
				try {
					// Each query opens and releases its own connection; on release, DBUtils rolls
					// back anything left uncommitted.
					Connection con = DBUtils.getConnection(maximoResolver);
					try {
						Statement st = con.createStatement();
						try {
							ResultSet rs = st.executeQuery(tag.getAttribute("query"));
							while (rs.next()) {
								value.addValue(rs.getString(1));
							}
						} finally {
							// Closing the statement also closes its result set under JDBC.
							st.close();
						}
					} finally {
						DBUtils.releaseDatabaseConnection(con);
					}
				} catch (Exception e) {
					monitor.setError("Replacement query " + id + " failed", e);
				}
			} else if (listValues.getLength() > 0) {
				value = new SelectionReplacementValue(id, tag.getAttribute("column"), enforce);
				for (int i = 0; i < listValues.getLength(); i++) {
					value.addValue(listValues.item(i).getTextContent().trim());
				}
			} else {
				// With no default attribute, the free-text default is "".
				value = new FreeTextReplacementValue(id, tag.getAttribute("column"), tag.getAttribute("default"), enforce);
			}
			values.put(id, value);
		}
	}

	public void setReplacementsForRef(String ref, BaseTag baseTag) {
		// An unknown ref, or any ref before preloading, is silently ignored.
		AbstractReplacementValue value = values.get(ref);
		if (value != null) {
			try {
				// Each tag gets its own clone rather than the shared instance held in values.
				baseTag.getReplacementsInfo().putReplacementValue((AbstractReplacementValue) value.clone());
			} catch (CloneNotSupportedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public void setAllReplacements(RootTag rootTag) {
		// Applies every value to the root tag, in id order.
		for (String ref : values.keySet()) {
			setReplacementsForRef(ref, rootTag);
		}
	}
}
