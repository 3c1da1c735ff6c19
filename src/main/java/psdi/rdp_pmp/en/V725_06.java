/*
 * Upgrade step on XmlAutoUpgrade that runs its work only when the base language is EN. The process
 * method checks deployContent, then on true runs the inherited processing followed by
 * runConfigRestoreAndDrop, and on false only prints a notice. The constructors merely call super.
 */
package psdi.rdp_pmp.en;

import com.ibm.ism.pmzhb.script.XmlAutoUpgrade;

import java.io.PrintStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;

public class V725_06 extends XmlAutoUpgrade {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n"
			+ "5724-W78\n"
			+ "(C) Copyright Example Vendor 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	public V725_06(Connection con) throws Exception {
		super(con);
	}

	public V725_06(Connection con, HashMap hmArgs, PrintStream out)
			throws Exception {
		super(con, hmArgs, out);
	}

	public V725_06(Connection con, PrintStream out) throws Exception {
		super(con, out);
	}

	@Override
	protected void process() throws Exception {
		boolean deployContent = deployContent();

		if (deployContent) {
			super.process();
			// Reached only if super.process did not throw; an exception there leaves process
			// before this call.
			runConfigRestoreAndDrop();
		} else {
			out.println("Optional content not loaded");
		}
	}

	/**
	 * Installs the content only if EN is the BASELANGUAGE
	 * 
	 * @return true if content should be deployed, false otherwise
	 */
	protected boolean deployContent() {
		Statement st = null;
		ResultSet rs = null;
		try {
			boolean b = false;

			st = con.createStatement();
			// Only a row whose value is exactly EN counts. With FR, or with the variable absent,
			// rs.next() is false and false is returned.
			rs = st.executeQuery("select * from maxvars where varname ='BASELANGUAGE' and varvalue='EN'");
			if (rs.next()) {
				b = true;
			}

			rs.close();
			st.close();
			st = null;

			return b;
		} catch (Exception e) {
			// install content anyways if there is an error
			e.printStackTrace(out);
			return true;
		} finally {
			// This cleanup handles failures before the explicit closes. Swallowing close errors
			// keeps them from replacing the value being returned.
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					// ignore
				}
			}
			if (st != null) {
				try {
					st.close();
				} catch (Exception e) {
					// ignore
				}
			}
		}
	}
}
