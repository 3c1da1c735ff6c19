/*
 * Whenever invoked, whatever the element or mode, everything written on this connection up to that
 * point becomes permanent, so a later rollback cannot undo it.
 */
package com.ibm.ism.pmzhb.tools.importextensions;

import com.ibm.ism.pmzhb.tools.ImportExtension;

import java.io.PrintStream;
import java.sql.Connection;

import org.w3c.dom.Element;

/**
 * Commits the current database transaction from within the import.
 */
public class DatabaseCommit implements ImportExtension {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
		+ "5724-W78\n" + "(C) Copyright IBM Corp. 2010\n" + "All Rights Reserved\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n"
		+ " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";	

	@Override
	public boolean processObject(Connection con,PrintStream log,Element e,int mode) throws Exception {
		
		// JDBC throws SQLException here if the connection is in auto-commit mode.
		con.commit();
		
		return true;
	}
	

}
