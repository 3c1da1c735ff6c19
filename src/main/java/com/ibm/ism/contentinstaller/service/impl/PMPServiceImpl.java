package com.ibm.ism.contentinstaller.service.impl;

import com.ibm.ism.contentinstaller.packages.IPackageResolver;
import com.ibm.ism.contentinstaller.packages.KeyColumn;
import com.ibm.ism.contentinstaller.packages.RootTag;
import com.ibm.ism.contentinstaller.packages.internal.PackageManager;
import com.ibm.ism.contentinstaller.packages.visitors.GetUniqueKeyColumnsVisitor;
import com.ibm.ism.contentinstaller.service.ContentLoaderException;
import com.ibm.ism.contentinstaller.service.ExportOptions;
import com.ibm.ism.contentinstaller.service.IPMPService;
import com.ibm.ism.contentinstaller.service.ImportOptions;
import com.ibm.ism.contentinstaller.service.MaximoResolver;
import com.ibm.ism.contentinstaller.tools.DBUtils;
import com.ibm.ism.contentinstaller.tools.ExportObject;
import com.ibm.ism.contentinstaller.tools.ExportObjectStructure;
import com.ibm.ism.contentinstaller.tools.ImportObject;
import com.ibm.ism.contentinstaller.tools.monitors.IProgressMonitor;
import com.ibm.ism.contentinstaller.tools.monitors.ProgressMonitorManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URI;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.util.List;

/**
 * 
 * Implementation of the Packaging and Migration Robot services.
 * 
 * PMP provides the ability to export data from a system to an XML file, and then import that data into
 * another system.
 * 
 * There are several methods that deal with processing a single XML export file:
 * 1.	exportToFile - create a single export file from a database.
 * 2.	importFromFile - import all the contents of an export file into a database.
 * 
 * In addition there is a method to process an object structure:
 *  
 * 3.	exportObjectStructure - create an object structure in an XML file.
 * 
 * In addition there are several methods that deal with the migration package import and export files.
 *    
 * The method exportFiles is configured by the contents of the rootTag object that was originally
 * created by parsing a migration package export file.
 *   
 * 4.	exportFiles -  create a set of export files as defined by the rootTag object.  
 *  
 * The methods parsePackageImport and parsePackageExport return an object model for a migration 
 * package export or import file. 
 *   
 *  5.	parsePackageExport - read  a migration package export file into an object model.
 *  6.	parsePackageImport - read  a migration package import file into an object model.
 * 
 * A package import file can be processed to import all XML files within a migration package into a database.
 * 7.	importFiles - import all the files defined in the migration package. 
 * 
 */
public class PMPServiceImpl implements IPMPService {

	/*
	 * (non-Javadoc)
	 * @see com.ibm.ism.contentinstaller.service.IPMPService#getMaximoConnection(com.ibm.ism.contentinstaller.service.MaximoResolver)
	 */
	@Override
	public Connection getMaximoConnection(MaximoResolver maximoResolver) throws Exception {
		return DBUtils.getConnection(maximoResolver);
	}
	

	/*
	 * (non-Javadoc)
	 * @see com.ibm.ism.contentinstaller.service.IPMPService#addMonitor(com.ibm.ism.contentinstaller.tools.monitors.IProgressMonitor)
	 */
	@Override
	public void addMonitor(IProgressMonitor newMonitor) {
		// Monitors are held by the shared ProgressMonitorManager, so a registration affects every
		// caller in the process.
		ProgressMonitorManager.getInstance().addMonitor(newMonitor);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.ism.contentinstaller.service.IPMPService#removeMonitor(com.ibm.ism.contentinstaller.tools.monitors.IProgressMonitor)
	 */
	@Override
	public void removeMonitor(IProgressMonitor monitor) {
		ProgressMonitorManager.getInstance().removeMonitor(monitor);
	}

	/**
	 * Imports one XML file. If printStream is null, the importer keeps its default output. Every
	 * exception is wrapped as ContentLoaderException.
	 */
	public void importFromFile(File importXml, ImportOptions options, MaximoResolver maximoResolver, PrintStream printStream) throws ContentLoaderException {
		
		try {
			ImportObject importer = new ImportObject();
			if (printStream != null) {
				importer.setOutput(printStream);
			}
			// The stream is opened here but never closed in this method.
			InputStream is = new BufferedInputStream(new FileInputStream(importXml));
			importer.importFromFile(is, importXml.getAbsolutePath(), options, maximoResolver);
		} catch (Exception e) {
			throw new ContentLoaderException("Failed to import file", e);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.ism.contentinstaller.service.IPMPService#exportToFile(java.lang.String, java.lang.String, java.lang.String, com.ibm.ism.contentinstaller.service.ExportOptions, com.ibm.ism.contentinstaller.tools.monitors.IProgressMonitor, com.ibm.ism.contentinstaller.service.MaximoResolver)
	 */
	@Override
	public void exportToFile(String exportXmlStructure, String whereClause, String outputFile, ExportOptions options, IProgressMonitor monitor, MaximoResolver maximoResolver) {
		// Nothing is caught here, so unchecked exceptions from ExportObject reach the caller
		// unwrapped.
		ExportObject eo = new ExportObject();

		eo.exportToFile(exportXmlStructure, whereClause, outputFile, options, monitor, maximoResolver);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.ism.contentinstaller.service.IPMPService#exportFiles(com.ibm.ism.contentinstaller.packages.RootTag, com.ibm.ism.contentinstaller.service.MaximoResolver, com.ibm.ism.contentinstaller.tools.monitors.IProgressMonitor)
	 */
	@Override
	public void exportFiles(RootTag rootTag, MaximoResolver maximoResolver, IProgressMonitor monitor) {
		// A new ExportObject is created per call, so no export state carries over between runs.
		ExportObject eo = new ExportObject();
		eo.exportFiles(rootTag, maximoResolver , monitor);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.ism.contentinstaller.service.IPMPService#importFiles(com.ibm.ism.contentinstaller.packages.RootTag, java.io.PrintStream, com.ibm.ism.contentinstaller.service.MaximoResolver, com.ibm.ism.contentinstaller.tools.monitors.IProgressMonitor)
	 */
	@Override
	public void importFiles(RootTag rootTag, PrintStream printStream, MaximoResolver maximoResolver, IProgressMonitor monitor) throws ContentLoaderException {
		// Throwable is caught, so Errors from the importer also arrive wrapped in
		// ContentLoaderException.
		try {
			ImportObject io = new ImportObject();
			if (printStream != null) {
				io.setOutput(printStream);
			}
			io.importFiles(rootTag, maximoResolver, monitor);
		} catch (Throwable e) {
			throw new ContentLoaderException("Failed to import files", e);
		}
	}

	/**
	 * Failures are reported to the caller as unchecked exceptions.
	 */
	@Override
	public void exportObjectStructure(MaximoResolver maximoResolver, String objectName, int maxDepth, File outFileName, boolean addKeyColumns) {
		
		try {
			ExportObjectStructure exporter = new ExportObjectStructure(maximoResolver) ;
			// The object name is upper-cased before lookup, so "asset" and "ASSET" give the same
			// result.
			exporter.exportObjectStructure(objectName.toUpperCase(), maxDepth, outFileName.getAbsolutePath(), addKeyColumns);
		} catch (Exception e) {
			throw new RuntimeException("Failed to export object structure", e);
		}

	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.ism.contentinstaller.service.IPMPService#parseSingleImport(java.io.InputStream, com.ibm.ism.contentinstaller.packages.IPackageResolver)
	 */
	@Override
	public RootTag parseSingleImport(InputStream singleImportStream, IPackageResolver resolver) throws ContentLoaderException {
		// A fresh PackageManager is used for each parse, and any Throwable is wrapped with a
		// message naming the operation.
		try {
			PackageManager mgr = new PackageManager();
		    return mgr.parseSingleImport(singleImportStream, resolver);
		} catch (Throwable e) {
			throw new ContentLoaderException("Failed to parse single import", e);
		}

	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.ism.contentinstaller.service.IPMPService#parsePackageImport(java.net.URI, com.ibm.ism.contentinstaller.packages.IPackageResolver)
	 */
	@Override
	public RootTag parsePackageImport(URI pkgImportUri, IPackageResolver resolver) throws ContentLoaderException {
		
		try {
			PackageManager mgr = new PackageManager();
		    return mgr.parsePackageImport(pkgImportUri, resolver);
		} catch (Throwable e) {
			throw new ContentLoaderException("Failed to parse package import", e);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.ism.contentinstaller.service.IPMPService#parsePackageExport(java.net.URI, com.ibm.ism.contentinstaller.packages.IPackageResolver)
	 */
	@Override
	public RootTag parsePackageExport(URI pkgExportUri, IPackageResolver resolver) throws ContentLoaderException {
		
		try {
			PackageManager mgr = new PackageManager();
		    return mgr.parsePackageExport(pkgExportUri, resolver);
		} catch (Throwable e) {
			throw new ContentLoaderException("Failed to parse package export", e);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.ism.contentinstaller.service.IPMPService#testConnection(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public boolean testConnection(String dbDriver,
		      String dbUrl, String dbUser, String dbPassword, String dbSchemaOwner) throws Exception {
		// Any failure is thrown, not returned, so false is never actually returned.
		boolean goodConnection = false;
		Connection conn = null;
		try {
			// The driver class must have a public no-argument constructor; it is then registered
			// with DriverManager.
			Driver driver = (Driver)Class.forName(dbDriver).newInstance();
			DriverManager.registerDriver(driver);
			
			conn = DBUtils.getConnection(dbUrl, dbUser, dbPassword, dbSchemaOwner);
			goodConnection = true;
		}
		finally {
			// Called even when conn is still null because the connection attempt failed.
			DBUtils.releaseDatabaseConnection(conn);
		}
	    
	    return goodConnection;
	}	

	@Override
	public List<KeyColumn> getKeyColumns(RootTag rootTag, MaximoResolver maximoResolver) throws ContentLoaderException {
 		// The visitor walks the whole RootTag tree and keeps only unique key columns.
 		GetUniqueKeyColumnsVisitor visitor = new GetUniqueKeyColumnsVisitor(maximoResolver);
 		rootTag.accept(visitor);
				
		return visitor.getUniqueKeyColumns();
		
	}
	
}
