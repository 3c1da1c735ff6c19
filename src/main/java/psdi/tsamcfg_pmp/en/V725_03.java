/*
 * Runs an XmlAutoUpgrade step as part of construction: each constructor hands its arguments to the
 * matching base-class constructor, then calls the inherited runConfigRestoreAndDrop.
 */
package psdi.tsamcfg_pmp.en;

import com.ibm.ism.pmzhb.script.XmlAutoUpgrade;

import java.io.PrintStream;
import java.sql.Connection;
import java.util.HashMap;

public class  V725_03 extends XmlAutoUpgrade {
	
	public static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of IBM\n" +
        "5724-W78\n" +
        "(C) Copyright IBM Corp. 2010\n" +
        "All Rights Reserved\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	public V725_03(Connection con) throws Exception {
		super(con);
		// Any exception thrown here escapes the constructor, so the caller gets no instance when
		// the step fails.
		runConfigRestoreAndDrop();
	}
	
	public V725_03(Connection con, HashMap params, PrintStream out) throws Exception {
		super(con, params, out);
		runConfigRestoreAndDrop();
	}
	
	public V725_03(Connection con, PrintStream out) throws Exception {
		super(con, out);
		runConfigRestoreAndDrop();
	}

}
