/*
 * Supplies what package processing needs from its surroundings: a stream for a schema path, files
 * for object-structure and output paths, and the shared resolver and progress monitor.
 */
package com.ibm.ism.contentinstaller.packages;

import com.ibm.ism.contentinstaller.service.MaximoResolver;
import com.ibm.ism.contentinstaller.tools.monitors.IProgressMonitor;

import java.io.File;
import java.io.InputStream;

public interface IPackageResolver {
	public InputStream resolveSchemaPath(String schemaPath) throws Exception;
	public File resolveObjectStructureDir(String objStructPath);
	public File resolveOutputDir(String outputPath);
	public MaximoResolver getMaximoResolver();
	public IProgressMonitor getProgressMonitor();
}
