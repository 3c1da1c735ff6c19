/*
 * Visitor that exports each selected export file tag through one shared exporter. For each such
 * tag it copies the addKeyColumns, userDefinedKeyColumns and update options onto the exporter. It
 * then exports using the tag's object structure path, where clause and output path, with the
 * Maximo resolver given at construction.
 */
package com.ibm.ism.contentinstaller.packages.internal;

import com.ibm.ism.contentinstaller.packages.BaseTag;
import com.ibm.ism.contentinstaller.packages.ExportFileTag;
import com.ibm.ism.contentinstaller.packages.Option;
import com.ibm.ism.contentinstaller.packages.visitors.BaseTagVisitor;
import com.ibm.ism.contentinstaller.service.MaximoResolver;
import com.ibm.ism.contentinstaller.tools.ExportObject;
import com.ibm.ism.contentinstaller.tools.monitors.IProgressMonitor;

public class ExportFilesVisitor implements BaseTagVisitor {

	private ExportObject exporter = null;
	private MaximoResolver maximoResolver = null;
	@SuppressWarnings("unused")
	private IProgressMonitor monitor = null;

	public ExportFilesVisitor(ExportObject eo, MaximoResolver maximoResolver, IProgressMonitor monitor) {
		this.exporter = eo;
		this.maximoResolver = maximoResolver;
		this.monitor = monitor;
	}

	public void visit(BaseTag baseTag) {
		// Group and root tags, and file tags that are not selected, are passed over without any
		// export.
		if (baseTag.isExportFileTag() && baseTag.getIsSelected()) {
			ExportFileTag file = (ExportFileTag)baseTag;

			// No setter is called for an option the file omits, so the exporter keeps whatever
			// value it already held.
			if (file.getOptions().containsKey("addKeyColumns")) {
				Option opt = file.getOptions().get("addKeyColumns");
				this.exporter.setAddKeyColumns(opt.getBoolean());
			}
			if (file.getOptions().containsKey("userDefinedKeyColumns")) {
				Option opt = file.getOptions().get("userDefinedKeyColumns");
				this.exporter.setUserDefinedKeyColumns(opt.getBoolean());
			}

			if (file.getOptions().containsKey("update")) {
				Option opt = file.getOptions().get("update");
				this.exporter.setUpdate(opt.getBoolean());
			}
			
			exporter.exportToFile(file.getObjectStructure().getAbsolutePath(), file.getWhereclause(), file.getOutput(), maximoResolver);
		}
	}
}
