package com.ibm.ism.contentinstaller.packages.visitors;

import com.ibm.ism.contentinstaller.packages.FileTag;

/**
 * Checks the one file of a single import, as PackageImportValidatorVisitor checks a package's.
 */
public class SingleImportValidatorVisitor extends PackageImportValidatorVisitor {

	private final FileTag file;

	public SingleImportValidatorVisitor(FileTag file) {
		super(false);
		this.file = file;
	}

	public void validate() {
		visit(file);
	}
}
