package com.ibm.ism.contentinstaller.packages.visitors;

import com.ibm.ism.contentinstaller.packages.BaseTag;
import com.ibm.ism.contentinstaller.packages.RootTag;

/**
 * Checks the files of an import package (FileTag.getHasError: each path must name a file, or an
 * entry of the package's zip or jar); a file in error marks the package in error and hands it its
 * messages. With selectedOnly, only the selected files are checked.
 */
public class PackageImportValidatorVisitor implements BaseTagVisitor {

	private final boolean selectedOnly;

	public PackageImportValidatorVisitor(boolean selectedOnly) {
		this.selectedOnly = selectedOnly;
	}

	public void visit(BaseTag baseTag) {
		if (!baseTag.isFileTag() && !baseTag.isImportFileTag() || selectedOnly && !baseTag.getIsSelected()) {
			return;
		}
		if (baseTag.getHasError()) {
			RootTag root = baseTag.getRootTag();
			root.setHasError(true);
			root.getMessages().addAll(baseTag.getMessages());
		}
	}
}
