/*
 * A file tag of the import type that adds nothing to FileTag beyond its type.
 */
package com.ibm.ism.contentinstaller.packages;

public class ImportFileTag extends FileTag {

	public ImportFileTag(BaseTag parent, String name) {
		super(parent, name);
	}

	@Override
	public int getType() {
		return ITag.TYPE_IMPORT_FILE;
	}
}
