/*
 * Implements IPackageResolver by passing schema lookups to the supplied MaximoResolver and by
 * resolving object-structure and output paths as children of two base directories fixed at
 * construction. It also returns the resolver and progress monitor it was given, so callers share
 * one instance of each.
 */
package com.ibm.ism.contentinstaller.packages;

import com.ibm.ism.contentinstaller.service.MaximoResolver;
import com.ibm.ism.contentinstaller.tools.monitors.IProgressMonitor;

import java.io.File;
import java.io.InputStream;

public class DefaultPackageResolver implements IPackageResolver {
	
	private MaximoResolver maximoResolver = null;
	private IProgressMonitor monitor = null;
	private File objStructDir = null;
	private File outputDir = null;
	
	public DefaultPackageResolver(MaximoResolver maximoResolver, IProgressMonitor monitor, File objStructDir, File outputDir) {
		this.maximoResolver = maximoResolver;
		this.monitor = monitor;
		this.objStructDir = objStructDir;
		this.outputDir = outputDir;
	}
	
	@Override
	public InputStream resolveSchemaPath(String schemaPath) {
		return maximoResolver.resolveSchemaPath(schemaPath);
	}

	@Override
	public File resolveOutputDir(String outputPath) {
		// No existence check is made, e.g. an outputDir of /out and "a/b.xml" give /out/a/b.xml.
		return new File(outputDir, outputPath);
	}

	@Override
	public MaximoResolver getMaximoResolver() {
		return maximoResolver;
	}

	@Override
	public IProgressMonitor getProgressMonitor() {
		return monitor;
	}

	@Override
	public File resolveObjectStructureDir(String objStructPath) {
		return new File(objStructDir, objStructPath);
	}
}
