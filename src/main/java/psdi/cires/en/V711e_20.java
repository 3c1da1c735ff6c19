package psdi.cires.en;

import com.ibm.ism.pmzhb.script.XmlAutoUpgrade;

import java.io.PrintStream;
import java.sql.Connection;
import java.util.HashMap;

/**
 * Upgrade 20, loaded through XmlAutoUpgrade.
 */
public class V711e_20 extends XmlAutoUpgrade {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
	"5724-W78\n" +
	"(C) Copyright IBM Corp. 2010\n" +
	"All Rights Reserved\n" +
	"US Government Users Restricted Rights - Use, duplication or\n" +
	" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Creates new instance of V711e_20 upgrade class
	 * @param sql Connection
	 */
	public V711e_20(Connection sql) throws Exception{
		// Behaviour comes entirely from XmlAutoUpgrade.
		super(sql);
	}

	public V711e_20(Connection conn, HashMap hashmap, PrintStream printstream)throws Exception
    {
        // Passes the parameter map and output stream through unchanged.
        super(conn, hashmap, printstream);
    }

	/**
	 * Creates new instance of V711e_20 upgrade class
	 *
	 * @param conn Connection
	 * @param ps PrintStream
	 */
	public V711e_20(Connection conn, PrintStream ps)throws Exception
	{
		super(conn, ps);
	}

}
