package com.ibm.ism.contentinstaller.packages.visitors;

import com.ibm.ism.contentinstaller.packages.BaseTag;

/**
 * Visits the tags of a package (BaseTag.accept and acceptReverse).
 */
public interface BaseTagVisitor {

	void visit(BaseTag baseTag);
}
