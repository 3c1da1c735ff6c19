package com.ibm.ism.contentinstaller.script;

import java.io.File;
import java.io.PrintStream;
import java.sql.Connection;

/**
 * A loader of content files that the installer hands a file, its database connection, its log and
 * the database's type (1, 2 or 3).
 */
public abstract class AContentLoader {

	public abstract void loadContent(File inputFile, Connection con, PrintStream log, int dbIn) throws Exception;
}
