/*
 * Upgrade step whose only addition to the inherited XML upgrade is a call to
 * runConfigRestoreAndDrop in each of its three constructors, after the superclass constructor. The
 * restore and drop runs as soon as the object exists.
 */
package psdi.rdp_pmp.en;

import com.ibm.ism.pmzhb.script.XmlAutoUpgrade;

import java.io.PrintStream;
import java.sql.Connection;
import java.util.HashMap;

/**
 * See the superclass for information.
 */
public class V714_05 extends XmlAutoUpgrade {
  public final static String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\n" //$NON-NLS-1$
    + "US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

  public V714_05(Connection con) throws Exception {
    super(con);
    runConfigRestoreAndDrop();
  }

  public V714_05(Connection con, HashMap params, PrintStream out) throws Exception {
    super(con, params, out);
    runConfigRestoreAndDrop();
  }

  public V714_05(Connection con, PrintStream out) throws Exception {
    super(con, out);
    runConfigRestoreAndDrop();
  }

}
