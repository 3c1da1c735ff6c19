/*
 * Upgrade step that runs the inherited XML upgrade processing and then runConfigRestoreAndDrop,
 * gated by deployContent. process asks deployContent first: on true it delegates to super.process
 * and then restores and drops config; on false it only prints a notice to out. deployContent
 * queries MAXOBJECT through the shared connection con, but both of its return statements yield
 * true, so process always takes the gated branch unless the query path throws something other than
 * an Exception.
 */
package psdi.rdp_pmp.en;

import com.ibm.ism.pmzhb.script.XmlAutoUpgrade;

import java.io.PrintStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;

/**
 * See the superclass for information.
 */
public class SRM72 extends XmlAutoUpgrade {
  public final static String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\n" //$NON-NLS-1$
    + "US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

  public SRM72(Connection con) throws Exception {
    super(con);
  }

  public SRM72(Connection con, HashMap params, PrintStream out) throws Exception {
    super(con, params, out);
  }

  public SRM72(Connection con, PrintStream out) throws Exception {
    super(con, out);
  }

  /**
   * runConfigRestoreAndDrop is reached only after super.process returns without throwing.
   */
  protected void process() throws Exception {
    if (deployContent()) {
      super.process();
      runConfigRestoreAndDrop();
    } else {
      out.println("Optional content not loaded");
    }
  }

  protected boolean deployContent() {
    Statement s = null;
    ResultSet rs = null;
    boolean rc = false;
    try {
      s = con.createStatement();
      rs = s.executeQuery("select OBJECTNAME from MAXOBJECT where OBJECTNAME in 'PMSCSRVOFF'");
      // rc becomes true when no row matches, but the assignment below replaces it either way.
      if (!rs.next()) {
        rc = true;
      }
      rs.close();
      s.close();
      // Nulling s lets the finally block skip a second close, while rs is left set and is closed
      // again there with any error ignored.
      s = null;

      // XXX: Always return true.
      rc = true;
      return rc;
    }
    catch (Exception e) {
      // A failing query or close is printed to out, and control then falls through to the final
      // return true.
      e.printStackTrace(out);
    }
    finally {
      if (rs != null) {
        try {
          rs.close();
        }
        catch (Exception e1) {
          // ignore
        }
      }
      if (s != null) {
        try {
          s.close();
        }
        catch (Exception e1) {
          // ignore
        }
      }
    }
    return true; // Install content to be safe
  }

}
