package com.ibm.ism.pmzhb.tools.loaders;

import com.ibm.ism.contentinstaller.script.AContentLoader;
import com.ibm.ism.contentinstaller.tools.ImportObject;

import java.io.File;
import java.io.PrintStream;
import java.sql.Connection;

/**
 * Content loader that hands an XML file to ImportObject after setting its database type.
 */
public class XmlLoader extends AContentLoader
{
	
	/**
	 	* Loads the content of an XML file into the database.
	 	*
	 	* @param inputFile File from which to load the content
	 	* @param con Connection to database
	 	* @param log The PrintStream for log messages to output
	 	* @param dbIn Integer indicating Database type 1, 2 or 3
	 	* @throws Exception Exception thrown to indicate error
	 	**/
	@Override
	public void loadContent(File inputFile, Connection con, PrintStream log, int dbIn) throws Exception
	{		
		// set database aware switches first...
		if (dbIn == 1)
			ImportObject.databaseType = 1;
		else if (dbIn == 2)
			ImportObject.databaseType = 2;
		else if (dbIn == 3)
			ImportObject.databaseType = 0;
		else
			throw new Exception("Unknown database type!");
		
		// ImportObject's database type and output are static, so they must be set before the
		// import and carry over to later imports.
		ImportObject importer = new ImportObject();
		importer.setOutput(log);
		
		// dbIn 3 maps to databaseType 0, not 3.
		importer.importFile(con, new java.io.FileInputStream(inputFile), inputFile.getAbsolutePath(), false);		
	}
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n5724-W78\n(C) Copyright Sample Vendor Ltd. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.";
}
