/*
 * Upgrade step that, right after the inherited XML upgrade constructor, deletes software stack
 * entries whose imageId property no longer matches any image in ILIMAGE. Each of the three
 * constructors passes con and an output stream to fixBlueCloudImageLibrary. The single-argument
 * constructor passes null, which the method replaces with System.out. The delete runs only when
 * the catalog query finds a table named ILIMAGE, and any SQL failure propagates out of the
 * constructor.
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
public class V713_04 extends XmlAutoUpgrade {
  public final static String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\n" //$NON-NLS-1$
    + "US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

  public V713_04(Connection con) throws Exception {
    super(con);
    fixBlueCloudImageLibrary(con, null);
  }

  public V713_04(Connection con, HashMap params, PrintStream out) throws Exception {
    super(con, params, out);
    fixBlueCloudImageLibrary(con, out);
  }

  public V713_04(Connection con, PrintStream out) throws Exception {
    super(con, out);
    fixBlueCloudImageLibrary(con, out);
  }

  private void fixBlueCloudImageLibrary(Connection con, PrintStream out) throws Exception {
    if (out == null) {
      out = System.out;
    }
    out.println("Fixing cloud management subsystem image library");

    Statement stmt = null;
    ResultSet rs = null;
    try {
      // One statement serves both the catalog query and the delete. Under JDBC, executing the
      // update closes rs, so the later rs.close has nothing left to release.
      stmt = con.createStatement();

      try {
        // only proceed if the ILIMAGE table exists
        rs = stmt.executeQuery("SELECT NAME FROM SYSIBM.SYSTABLES WHERE NAME='ILIMAGE'");
        // An entry is deleted when its module has an installation mechanism whose product has an
        // imageId property whose value is not among the ILIMAGE image ids converted by char().
        // With no matching catalog row, nothing is deleted and no count is printed.
        if (rs.next()) {
          // Delete image definitions that are no longer present in the
          // ILIMAGE table.
          int rows = stmt.executeUpdate("delete from software_stack_entry where id in (" + " select entry.id from software_stack_entry entry, sftw_installation_mech mech,"
            + " properties prop" + " where mech.software_module_id = entry.module_id" + " and mech.software_product_id = prop.dcm_object_id"
            + " and prop.key_name='imageId'"
            + " and prop.value not in (select char(ilimage.imageid) from ilimage)"
            + ") "
            + "");
          // rows is the update count returned by executeUpdate; for example, three stale entries
          // print "Deleted 3 uncleanly unregistered images".
          out.println("Deleted " + rows + " uncleanly unregistered images");
        }
      }
      finally {
        // The nested finally blocks close rs before stmt, and both run even when the delete
        // throws.
        if (rs != null) {
          rs.close();
        }
      }
    }
    finally {
      if (stmt != null) {
        stmt.close();
      }
    }

  }
}
