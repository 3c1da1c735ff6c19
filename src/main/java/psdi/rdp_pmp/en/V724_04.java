/*
 * Upgrade step on XmlAutoUpgrade whose constructors differ only in the superclass constructor they
 * call with the connection, argument map and output stream; each one then calls
 * runConfigRestoreAndDrop.
 */
package psdi.rdp_pmp.en;

import com.ibm.ism.pmzhb.script.XmlAutoUpgrade;

import java.io.PrintStream;
import java.sql.Connection;
import java.util.HashMap;

public class V724_04 extends XmlAutoUpgrade {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n"
			+ "5724-W78\n"
			+ "(C) Copyright Example Vendor 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	public V724_04(Connection con) throws Exception {
		super(con);
        // Running this inside the constructor ties the step to object creation. The superclass is
        // initialised first, and a failure here is thrown out of the constructor.
        runConfigRestoreAndDrop();
	}

	public V724_04(Connection con, HashMap hmArgs, PrintStream out)
			throws Exception {
		super(con, hmArgs, out);
        runConfigRestoreAndDrop();
	}

	public V724_04(Connection con, PrintStream out) throws Exception {
		super(con, out);
        runConfigRestoreAndDrop();
	}
}
