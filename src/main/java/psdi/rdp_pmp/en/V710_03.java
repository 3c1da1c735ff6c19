/*
 * Upgrade step built on the script template. init names the script to run, and process runs the
 * inherited processing followed by runConfigRestoreAndDrop only when deployContent returns true.
 * deployContent queries MAXOBJECT on con. Its normal path returns false, so process prints the
 * notice instead. A query failure is logged and the method returns true.
 */
package psdi.rdp_pmp.en;

import java.io.PrintStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;

import psdi.script.AutoUpgradeTemplate;

/**
 * See the superclass for information.
 */
public class V710_03 extends AutoUpgradeTemplate {
  public final static String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\n" //$NON-NLS-1$
    + "US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

  public V710_03(Connection con) throws Exception {
    super(con);
  }

  public V710_03(Connection con, HashMap params, PrintStream out) throws Exception {
    super(con, params, out);
  }

  public V710_03(Connection con, PrintStream out) throws Exception {
    super(con, out);
  }

  /**
   * Assigns the script to be run.
   */
  protected void init() throws Exception {
    // The value is assigned in init, the hook the javadoc ties to choosing the script.
    scriptFileName = "V710_03";
  }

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
      // rc becomes true when a row matches, yet the assignment below overrides it before the
      // return.
      if (rs.next()) {
        rc = true;
      }
      rs.close();
      s.close();
      // Clearing s keeps the finally block from closing the statement twice; rs is still closed
      // again there, with errors ignored.
      s = null;

      // XXX: Always return false.
      rc = false;
      return rc;
    }
    catch (Exception e) {
      // Only an exception from the query or from closing reaches here. It is printed to out, and
      // the method then returns true, so process goes on to load the content.
      e.printStackTrace(out);
    }
    finally {
      if (rs != null) {
        try {
          rs.close();
        }
        catch (Exception e1) {
        }
      }
      if (s != null) {
        try {
          s.close();
        }
        catch (Exception e1) {
        }
      }
    }
    return true; // Install content to be safe
  }

}
