/*
 * Contract turning a parsed package DOM into a tag tree, with its schema path.
 */
package com.ibm.ism.contentinstaller.packages.internal;

import com.ibm.ism.contentinstaller.packages.RootTag;

import org.w3c.dom.Document;

public interface Parseable {

	RootTag parse(Document doc);

	String getSchemaSource();
}
