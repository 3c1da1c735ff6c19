/*
 * Walks the package tags and parses the XML of each import file, collecting the names in the
 * keyColumn attribute of every object element into one list. The list keeps first-seen order and
 * accumulates across every visit on the same visitor, so getUniqueKeyColumns gives the union for
 * the whole walk.
 */
package com.ibm.ism.contentinstaller.packages.visitors;

import com.ibm.ism.contentinstaller.packages.BaseTag;
import com.ibm.ism.contentinstaller.packages.ImportFileTag;
import com.ibm.ism.contentinstaller.packages.KeyColumn;
import com.ibm.ism.contentinstaller.service.MaximoResolver;
import com.ibm.ism.contentinstaller.tools.Constants;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Gathers the key columns (the keyColumn attribute of each object, comma separated) of the import
 * files of a package, each once, in the order they first come.
 */
public class GetUniqueKeyColumnsVisitor implements BaseTagVisitor {

	/**
	 * Duplicates are detected through KeyColumn's equals.
	 */
	private final List<KeyColumn> keyColumns = new ArrayList<KeyColumn>();

	public GetUniqueKeyColumnsVisitor(MaximoResolver maximoResolver) {
	}

	public void visit(BaseTag baseTag) {
		// Tags other than import files contribute nothing.
		if (!baseTag.isImportFileTag()) {
			return;
		}
		try {
			InputStream is = ((ImportFileTag) baseTag).getInputStream();
			try {
				// getElementsByTagName reaches objects at any depth, so child objects count too.
				NodeList objects = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is)
						.getElementsByTagName(Constants.OBJECT_TAG);
				for (int i = 0; i < objects.getLength(); i++) {
					// A missing attribute gives "", which splits into one blank name. For example,
					// "ORGID, SITEID,," yields ORGID and SITEID, and blanks are skipped.
					for (String column : ((Element) objects.item(i)).getAttribute(Constants.KEY_COLUMNS_ATTRIBUTE).split(",")) {
						if (column.trim().length() > 0 && !keyColumns.contains(new KeyColumn(column.trim()))) {
							keyColumns.add(new KeyColumn(column.trim()));
						}
					}
				}
			} finally {
				// The stream is closed even when parsing fails.
				is.close();
			}
		} catch (Exception e) {
			// Any failure aborts the walk as an unchecked exception naming the tag.
			throw new RuntimeException("Failed to read the key columns of " + baseTag.getName(), e);
		}
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<KeyColumn> getUniqueKeyColumns() {
		return keyColumns;
	}
}
