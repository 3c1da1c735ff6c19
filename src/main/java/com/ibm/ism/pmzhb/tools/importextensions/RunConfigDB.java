/*
 * Runs the ConfigDB configuration step on every call and always returns true, ignoring the
 * connection, element and mode it is given. It passes the -l, -r and -e options with empty values,
 * and -k with a relative properties path that resolves against the working directory and uses
 * backslash separators.
 */
package com.ibm.ism.pmzhb.tools.importextensions;

import com.ibm.ism.pmzhb.tools.ImportExtension;

import java.io.PrintStream;
import java.sql.Connection;
import java.util.HashMap;

import org.w3c.dom.Element;

import psdi.configure.ConfigDB;

public class RunConfigDB implements ImportExtension
{
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-W78\n(C) Copyright Example Vendor 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
	@Override
	public boolean processObject(Connection con, PrintStream log, Element e,
			int mode) throws Exception {
		ConfigDB cdb = new ConfigDB();
		// command line options passed to ConfigDB
		HashMap<String,String> params = new HashMap<String, String>();
		params.put("-l", "");
		params.put("-r", "");
		params.put("-e", "");
		params.put("-k", "..\\..\\applications\\maximo\\properties");
		cdb.setup(params);
		cdb.process();
		return true;
	}
}
