/*
 * Upgrade step that runs the inherited XML upgrade processing and then runConfigRestoreAndDrop,
 * but only when deployContent returns true; otherwise process prints a notice to out.
 * deployContent checks MAXOBJECT through con. On the normal path it returns false, so the notice
 * branch is taken. If the query or a close throws an Exception, the method logs it and returns
 * true.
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
public class V711_05 extends XmlAutoUpgrade {
  public final static String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\n" //$NON-NLS-1$
    + "US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

  public V711_05(Connection con) throws Exception {
    super(con);
  }

  public V711_05(Connection con, HashMap params, PrintStream out) throws Exception {
    super(con, params, out);
  }

  public V711_05(Connection con, PrintStream out) throws Exception {
    super(con, out);
  }

  /**
   * runConfigRestoreAndDrop follows super.process and is skipped if that call throws.
   */
  protected void process() throws Exception {
    if (deployContent()) {
      super.process();
      runConfigRestoreAndDrop();
    } else {
      out.println("Optional content not loaded");
    }
  }

  /**
   * Decides whether the optional content is deployed.
   */
  protected boolean deployContent() {
    Statement s = null;
    ResultSet rs = null;
    boolean rc = false;
    try {
      s = con.createStatement();
      rs = s.executeQuery("select OBJECTNAME from MAXOBJECT where OBJECTNAME in 'PMSCSRVOFF'");
      // A matching row sets rc to true, but the assignment below replaces it before it is
      // returned.
      if (rs.next()) {
        rc = true;
      }
      rs.close();
      s.close();
      // Nulling s stops the finally block from closing the statement again; rs stays set and is
      // closed a second time there, with errors ignored.
      s = null;

      // XXX: Always return false.
      rc = false;
      return rc;
    }
    catch (Exception e) {
      // The exception is printed to out, and the method then falls through to return true, so
      // process loads the content.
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
