/*
 * Runs its upgrade content only when deployContent allows it. The three constructors just call the
 * base constructors. When deployContent returns true, process runs the inherited processing and
 * then runConfigRestoreAndDrop, in that order; otherwise it only prints a notice to out.
 */
package psdi.zhybrid_pmp.en;

import com.ibm.ism.pmzhb.script.XmlAutoUpgrade;

import java.io.PrintStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;

public class V725_06 extends XmlAutoUpgrade {
    public static final String IBM_COPYRIGHT =
      "Licensed Materials - Property of IBM\n" +
      "5724-W78\n" +
      "(C) Copyright IBM Corp. 2010\n" +
      "All Rights Reserved\n" +
      "US Government Users Restricted Rights - Use, duplication or\n" +
      " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	public V725_06(Connection conn) throws Exception {
		super(conn);
	}

	public V725_06(Connection conn, HashMap params, PrintStream ps)
			throws Exception {
		super(conn, params, ps);
	}

	public V725_06(Connection conn, PrintStream ps) throws Exception {
		super(conn, ps);
	}

	@Override
    protected void process() throws Exception {
		if (deployContent()) {
			super.process();
			runConfigRestoreAndDrop();
		}
		else {
			out.println("Optional content not loaded");
    }
	}

	// content is deployed only for an EN base language; on error it is deployed anyway
	protected boolean deployContent() {
		Statement s = null;
		ResultSet rs = null;
		boolean installContent = false;
		try {
			s = con.createStatement();
			// Any matching row gives true. No row, as when BASELANGUAGE is missing or holds
			// another value, gives false.
			rs = s.executeQuery("select * from maxvars where varname ='BASELANGUAGE' and varvalue='EN'");
			if (rs.next())
				installContent = true;
			rs.close();
			s.close();
			// Setting s to null keeps the finally block from closing the statement a second time.
			// The finally block still closes both objects when the query throws.
			s = null;
			return installContent;
		} catch (Exception any) {
			any.printStackTrace(out);
			return true;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception any1) {
				}
			}
			if (s != null) {
				try {
					s.close();
				} catch (Exception any2) {
				}
			}
		}
	}
}
