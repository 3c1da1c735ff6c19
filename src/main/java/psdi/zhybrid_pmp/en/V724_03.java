/*
 * An XmlAutoUpgrade step with no overrides. Each of the three constructors passes the connection,
 * plus the parameter map and output stream where given, to the matching base constructor and then
 * calls runConfigRestoreAndDrop, so that step runs before the caller receives the object.
 */
package psdi.zhybrid_pmp.en;

import com.ibm.ism.pmzhb.script.XmlAutoUpgrade;

import java.io.PrintStream;
import java.sql.Connection;
import java.util.HashMap;

public class V724_03 extends XmlAutoUpgrade {
    public static final String IBM_COPYRIGHT =
      "Licensed Materials - Property of IBM\n" +
      "5724-W78\n" +
      "(C) Copyright IBM Corp. 2010\n" +
      "All Rights Reserved\n" +
      "US Government Users Restricted Rights - Use, duplication or\n" +
      " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	public V724_03(Connection conn) throws Exception {
		super(conn);
		runConfigRestoreAndDrop();
	}

	public V724_03(Connection conn, HashMap params, PrintStream ps)
			throws Exception {
		super(conn, params, ps);
		runConfigRestoreAndDrop();
	}

	public V724_03(Connection conn, PrintStream ps) throws Exception {
		super(conn, ps);
		runConfigRestoreAndDrop();
	}
}
