package com.ibm.ism.contentinstaller.service;

import com.ibm.ism.contentinstaller.packages.IPackageResolver;
import com.ibm.ism.contentinstaller.packages.KeyColumn;
import com.ibm.ism.contentinstaller.packages.RootTag;
import com.ibm.ism.contentinstaller.tools.monitors.IProgressMonitor;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URI;
import java.sql.Connection;
import java.util.List;

/**
 * 
 * Packaging and Migration Robot service interface.
 * This service defines the Packaging and Migration Robot services.
 * 
 */
public interface IPMPService {
	  /**
	   * Status codes where 0 means success and 1 means failure.
	   */
	  public static final int STATUS_SUCCESS = 0;
	  public static final int STATUS_FAILURE = 1;

	/**
	 * Create a connection to the Maximo database. 
	 * @param maximoResolver Maximo resolver
	 * @return a connection to the Maximo database
	 * @throws Exception database connection error.
	 */
	public abstract Connection getMaximoConnection(MaximoResolver maximoResolver) throws Exception;

	/**
	 * Add a new monitor to the progress monitor manager.
	 * @param newMonitor - a monitor to add
	 */
	public abstract void addMonitor(IProgressMonitor newMonitor);
	
	/**
	 * Removes a monitor previously registered through addMonitor.
	 */
	public abstract void removeMonitor(IProgressMonitor monitor);

	/**
	 * Writes the records selected by the object structure and where clause to one XML file.
	 */
	public abstract void exportToFile(String exportXmlStructure, String whereClause, String outputFile,
	    ExportOptions options, IProgressMonitor monitor,
	    MaximoResolver maximoResolver) throws ContentLoaderException;
	
	/**
	 * Each parse method returns the package object model as a RootTag.
	 */
	public abstract RootTag parseSingleImport(InputStream singleImportStream, IPackageResolver resolver) throws ContentLoaderException;
	
	public abstract RootTag parsePackageImport(URI pkgImportUri, IPackageResolver resolver) throws ContentLoaderException;
	
	public abstract RootTag parsePackageExport(URI pkgExportUri, IPackageResolver resolver) throws ContentLoaderException;

	/**
	 * Runs every export that the RootTag describes.
	 */
	public abstract void exportFiles(RootTag rootTag,
									MaximoResolver maximoResolver, 
									IProgressMonitor monitor);
	
	/**
	 * Imports every file that the RootTag describes, writing messages to the given stream.
	 */
	public abstract void importFiles(RootTag rootTag,
									PrintStream printStream,
									MaximoResolver maximoResolver, 
									IProgressMonitor monitor) throws ContentLoaderException;

	/**
	 * Writes the named object structure to an XML file, nesting at most maxDepth levels.
	 */
	public abstract void exportObjectStructure(MaximoResolver maximoResolver, String objectName, int maxDepth, File outFileName, boolean addKeyColumns);

	/**
	 * Returns true only when a connection to the given database can be opened.
	 */
	public abstract boolean testConnection(String dbDriver, String dbUrl, String dbUser, String dbPassword, String dbSchemaOwner) throws Exception;
	
	/**
	 * Collects the key columns for the objects named in the RootTag.
	 */
	public abstract List<KeyColumn> getKeyColumns(RootTag rootTag, MaximoResolver maximoResolver) throws ContentLoaderException;
	
}
