/*
 * Imports each selected import file tag met during a tag traversal by handing it, with the shared
 * resolver and monitor, to one importer given at construction. Any failure is wrapped unchecked
 * and leaves visit.
 */
package com.ibm.ism.contentinstaller.packages.internal;

import com.ibm.ism.contentinstaller.packages.BaseTag;
import com.ibm.ism.contentinstaller.packages.ImportFileTag;
import com.ibm.ism.contentinstaller.packages.visitors.BaseTagVisitor;
import com.ibm.ism.contentinstaller.service.MaximoResolver;
import com.ibm.ism.contentinstaller.tools.ImportObject;
import com.ibm.ism.contentinstaller.tools.monitors.IProgressMonitor;

public class ImportFilesVisitor implements BaseTagVisitor {

	private ImportObject importer = null;
	private MaximoResolver maximoResolver = null;
	@SuppressWarnings("unused")
	private IProgressMonitor monitor = null;

	public ImportFilesVisitor(ImportObject io, MaximoResolver maximoResolver, IProgressMonitor monitor) {
		this.importer = io;
		this.maximoResolver = maximoResolver;
		this.monitor = monitor;
	}

	/**
	 * Only selected import file tags are imported.
	 */
	public void visit(BaseTag baseTag) {
		// Groups and unselected files are skipped here, so only selected import files are
		// imported.
		if (baseTag.isImportFileTag() && baseTag.getIsSelected()) {
			ImportFileTag file = (ImportFileTag)baseTag;
			try {
				importer.importFile(file, maximoResolver, monitor);
			}
			catch (Exception e) {
				// The wrapping is needed because visit declares no checked exceptions.
				throw new RuntimeException(e);
			}
		}
	}
}
