/*
 * Fills a CTRLCONDPROP record's CTRLCONDITIONID before import by looking up its parent
 * CTRLCONDITION in the database. Each process overload checks the parent's type and reads the
 * parent's CONDITIONNUM and CTRLGROUPID columns. It finds the CTRLCONDITION row with those values
 * and writes that row's id into the child's CTRLCONDITIONID column. The parent's CTRLGROUPID is
 * taken as the record holds it, and CTRLCONDITION.process is what fills that column from the
 * database, so the parent needs to be processed first.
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

public class CTRLCONDPROP extends AbstractBasePreImportProcessor implements PreImportObjectDataProcessor {

   public void process(Connection con, Element objectElement) throws SQLException {
      
      // Find the parent
      Element parentElement = (Element) objectElement.getParentNode();
      // A missing or wrongly typed parent throws an unchecked RuntimeException, so no id is
      // written for this record.
      if (parentElement == null) {
         throw new RuntimeException("CTRLCONDPROP elements must have a parent element.");
      }
      // Only a parent whose name attribute is CTRLCONDITION is accepted.
      if (!"CTRLCONDITION".equals(parentElement.getAttribute("name"))) {
         throw new RuntimeException("CTRLCONDPROP elements must have a parent element of type CTRLCONDITION.");
      }
      // The lookup hits the database, so the parent condition row must already exist there.
      String ctrlConditionId = getCTRLCONDITIONID(con, parentElement);
      Element ctrlConditionIdColumn = XmlHelper.getColumn(objectElement, "CTRLCONDITIONID");
      // The looked-up id replaces any value the CTRLCONDITIONID column held before.
      XmlHelper.setColumnValue(ctrlConditionIdColumn, ctrlConditionId);
   }

   public void process(Connection con, XMLObject objectElement) throws SQLException {
      
      // Find the parent
      XMLObject parentElement = objectElement.getParent();
      // Runs the same checks as the DOM overload, using the model's parent link and name.
      if (parentElement == null) {
         throw new RuntimeException("CTRLCONDPROP elements must have a parent element.");
      }
      if (!"CTRLCONDITION".equals(parentElement.getName())) {
         throw new RuntimeException("CTRLCONDPROP elements must have a parent element of type CTRLCONDITION.");
      }
      String ctrlConditionId = getCTRLCONDITIONID(con, parentElement);
      XMLColumn ctrlConditionIdColumn = XmlHelper.getColumn(objectElement, "CTRLCONDITIONID");
      XmlHelper.setColumnValue(ctrlConditionIdColumn, ctrlConditionId);
   }

   private String getCTRLCONDITIONID(Connection con, Element CTRLCONDITIONElement) throws SQLException {

      // Read values from the attributes
      String conditionNum = XmlHelper.getNotNullColumnValue(CTRLCONDITIONElement, "CONDITIONNUM");
      // This is read from the parent record as it stands. The lookup can only match if the parent
      // already carries this database's CTRLGROUPID, as CTRLCONDITION.process sets it.
      String ctrlGroupId = XmlHelper.getNotNullColumnValue(CTRLCONDITIONElement, "CTRLGROUPID");

      // Find CTRLCONDITIONID for values
      final String SQL = "select CTRLCONDITIONID" 
         + " from CTRLCONDITION" 
         + " where CONDITIONNUM=?" 
         + " and CTRLGROUPID=?";
      
      PreparedStatement ps = con.prepareStatement(SQL);
      try {
         // Both keys are bound as strings, exactly as read from the parent's columns.
         ps.setString(1, conditionNum);
         ps.setString(2, ctrlGroupId);

         ResultSet rs = ps.executeQuery();
         // If no row matches, it throws with both key values in the message. If several rows
         // match, only the first is used.
         if (!rs.next()) {
            throw new RuntimeException("Cannot find CTRLCONDITION" + 
               " with CONDITIONNUM='" + conditionNum + "'" + 
               " and CTRLGROUPID='" + ctrlGroupId + "'");
         }
         return rs.getString(1);
      } finally {
         // Closing the statement in finally also releases its result set on success and when the
         // exception is thrown.
         ps.close();
      }
   }

   /**
    * Mirror of the DOM lookup that reads the keys from an XMLObject parent.
    */
   private String getCTRLCONDITIONID(Connection con, XMLObject CTRLCONDITIONElement) throws SQLException {

      String conditionNum = XmlHelper.getNotNullColumnValue(CTRLCONDITIONElement, "CONDITIONNUM");
      String ctrlGroupId = XmlHelper.getNotNullColumnValue(CTRLCONDITIONElement, "CTRLGROUPID");

      // Find CTRLCONDITIONID for values
      final String SQL = "select CTRLCONDITIONID" 
         + " from CTRLCONDITION" 
         + " where CONDITIONNUM=?" 
         + " and CTRLGROUPID=?";
      
      PreparedStatement ps = con.prepareStatement(SQL);
      try {
         ps.setString(1, conditionNum);
         ps.setString(2, ctrlGroupId);

         ResultSet rs = ps.executeQuery();
         if (!rs.next()) {
            throw new RuntimeException("Cannot find CTRLCONDITION" + 
               " with CONDITIONNUM='" + conditionNum + "'" + 
               " and CTRLGROUPID='" + ctrlGroupId + "'");
         }
         return rs.getString(1);
      } finally {
         ps.close();
      }
   }
}
