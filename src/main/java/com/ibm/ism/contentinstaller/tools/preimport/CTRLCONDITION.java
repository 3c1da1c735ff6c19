/*
 * Fills a CTRLCONDITION record's CTRLGROUPID from the database before import. Each process
 * overload checks that the record sits under a CTRLGROUP record and reads that parent's APP,
 * GROUPNAME and OPTIONNAME columns. It then looks up the matching CTRLGROUP row and writes that
 * row's id into the child's CTRLGROUPID column. The DOM and XMLObject paths run the same steps,
 * one on org.w3c.dom elements and one on the XMLObject model.
 */
package com.ibm.ism.contentinstaller.tools.preimport;

import com.ibm.ism.contentinstaller.tools.XmlHelper;
import com.ibm.ism.contentinstaller.tools.model.XMLColumn;
import com.ibm.ism.contentinstaller.tools.model.XMLObject;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.w3c.dom.Element;

public class CTRLCONDITION extends AbstractBasePreImportProcessor implements PreImportObjectDataProcessor {

   public void process(Connection con, Element objectElement) throws SQLException {

      // Find the parent
      Element parentElement = (Element) objectElement.getParentNode();
      // Both checks throw an unchecked RuntimeException, which stops processing of this record
      // before any id is written.
      if (parentElement == null) {
         throw new RuntimeException("CTRLCONDITION elements must have a parent element.");
      }
      // The parent's type is read from its name attribute, so a CTRLCONDITION nested under
      // anything other than CTRLGROUP is rejected.
      if (!"CTRLGROUP".equals(parentElement.getAttribute("name"))) {
         throw new RuntimeException("CTRLCONDITION elements must have a parent element of type CTRLGROUP.");
      }
      // The id comes from the database, not from the XML, so the matching CTRLGROUP row must
      // already exist in the target database.
      String ctrlGroupId = getCTRLGROUPID(con, parentElement);
      Element ctrlGroupIdColumn = XmlHelper.getColumn(objectElement, "CTRLGROUPID");
      // Whatever the CTRLGROUPID column held before is overwritten with the looked-up text.
      XmlHelper.setColumnValue(ctrlGroupIdColumn, ctrlGroupId);
   }

   public void process(Connection con, XMLObject objectElement) throws SQLException {

      // Find the parent
      XMLObject parentElement = objectElement.getParent();
      // Runs the same two checks as the DOM overload, using the model's parent link and name.
      if (parentElement == null) {
         throw new RuntimeException("CTRLCONDITION elements must have a parent element.");
      }
      if (!"CTRLGROUP".equals(parentElement.getName())) {
         throw new RuntimeException("CTRLCONDITION elements must have a parent element of type CTRLGROUP.");
      }
      String ctrlGroupId = getCTRLGROUPID(con, parentElement);
      XMLColumn ctrlGroupIdColumn = XmlHelper.getColumn(objectElement, "CTRLGROUPID");
      XmlHelper.setColumnValue(ctrlGroupIdColumn, ctrlGroupId);
   }

   /**
    * Finds the CTRLGROUPID of the database row whose APP, GROUPNAME and OPTIONNAME equal the
    * parent record's columns.
    */
   private String getCTRLGROUPID(Connection con, Element CTRLGROUPElement) throws SQLException {

      // Read values from the attributes
      String app = XmlHelper.getNotNullColumnValue(CTRLGROUPElement, "APP");
      String groupName = XmlHelper.getNotNullColumnValue(CTRLGROUPElement, "GROUPNAME");
      String optionName = XmlHelper.getNotNullColumnValue(CTRLGROUPElement, "OPTIONNAME");

      // Find CTRLGROUPID for values
      final String SQL = "select CTRLGROUPID" + " from CTRLGROUP" + " where APP=?" + " and GROUPNAME=?" + " and OPTIONNAME=?";

      // All three key values are bound as parameters rather than joined into the SQL text.
      PreparedStatement ps = con.prepareStatement(SQL);
      try {
         ps.setString(1, app);
         ps.setString(2, groupName);
         ps.setString(3, optionName);

         ResultSet rs = ps.executeQuery();
         // If no row matches, it throws with all three key values in the message. If several rows
         // match, only the first one returned is used.
         if (!rs.next()) {
            throw new RuntimeException("Cannot find CTRLGROUP" + " with APP='" + app + "'" + " and GROUPNAME='" + groupName + "'" + " and OPTIONNAME='" + optionName + "'");
         }
         return rs.getString(1);
      } finally {
         // Closing the statement in finally also closes its result set, both on success and on the
         // not-found exception.
         ps.close();
      }
   }

   /**
    * Mirror of the DOM lookup that reads the key columns from an XMLObject.
    */
   private String getCTRLGROUPID(Connection con, XMLObject CTRLGROUPElement) throws SQLException {

      // Read values from the attributes
      String app = XmlHelper.getNotNullColumnValue(CTRLGROUPElement, "APP");
      String groupName = XmlHelper.getNotNullColumnValue(CTRLGROUPElement, "GROUPNAME");
      String optionName = XmlHelper.getNotNullColumnValue(CTRLGROUPElement, "OPTIONNAME");

      // Find CTRLGROUPID for values
      final String SQL = "select CTRLGROUPID" + " from CTRLGROUP" + " where APP=?" + " and GROUPNAME=?" + " and OPTIONNAME=?";

      PreparedStatement ps = con.prepareStatement(SQL);
      try {
         ps.setString(1, app);
         ps.setString(2, groupName);
         ps.setString(3, optionName);

         ResultSet rs = ps.executeQuery();
         if (!rs.next()) {
            throw new RuntimeException("Cannot find CTRLGROUP" + " with APP='" + app + "'" + " and GROUPNAME='" + groupName + "'" + " and OPTIONNAME='" + optionName + "'");
         }
         return rs.getString(1);
      } finally {
         ps.close();
      }
   }
}
