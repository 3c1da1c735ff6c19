/*
 * Content upgrade step whose deployContent returns true unconditionally, with no database lookup,
 * unlike the steps above that first query for a classification. Its constructors hand their
 * arguments straight to XmlAutoUpgradeContent.
 */
package psdi.cires.en;

import com.ibm.ism.pmcom.script.XmlAutoUpgradeContent;

import java.io.PrintStream;
import java.sql.Connection;
import java.util.HashMap;

public class V711e_30 extends XmlAutoUpgradeContent {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
	"5724-W78\n" +
	"(C) Copyright IBM Corp. 2010\n" +
	"All Rights Reserved\n" +
	"US Government Users Restricted Rights - Use, duplication or\n" +
	" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	public V711e_30(Connection conn) throws Exception{
		super(conn);
	}

	public V711e_30(Connection conn, HashMap hashmap, PrintStream printstream)throws Exception
	{
		super(conn, hashmap, printstream);
	}

	public V711e_30(Connection conn, PrintStream ps)throws Exception
	{
		super(conn, ps);
	}
	
	@Override
	protected boolean deployContent(){

		// Always true here, whatever the database already holds.
		return true;
	}

}
