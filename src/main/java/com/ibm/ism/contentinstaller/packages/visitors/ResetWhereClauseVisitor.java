package com.ibm.ism.contentinstaller.packages.visitors;

import com.ibm.ism.contentinstaller.packages.BaseTag;
import com.ibm.ism.contentinstaller.packages.ExportFileTag;

/**
 * Puts the where clause of each export file back to the one that its package gave.
 */
public class ResetWhereClauseVisitor implements BaseTagVisitor {

	public void visit(BaseTag baseTag) {
		if (baseTag.isExportFileTag()) {
			((ExportFileTag) baseTag).resetWhereClause();
		}
	}
}
