package com.ibm.ism.contentinstaller.tools.preimport;

import com.ibm.ism.contentinstaller.tools.XmlHelper;
import com.ibm.ism.contentinstaller.tools.model.XMLColumn;
import com.ibm.ism.contentinstaller.tools.model.XMLObject;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.w3c.dom.Element;

/**
 * Sets KPIMAINID from the KPIMAIN row whose KPINAME equals CONTENTUID, first aligning CONTENTUID
 * with a KPIMAIN parent.
 */
public class KPITRENDCFG extends AbstractBasePreImportProcessor implements PreImportObjectDataProcessor {

   /**
    * CONTENTUID must be present on the element.
    */
   public void process(Connection con, Element objectElement) throws SQLException {

      // Read values from the attribute
      String contentUID = XmlHelper.getNotNullColumnValue(objectElement, "CONTENTUID");
      
      //
      // Validation that CONTENTUID matches KPIMAIN.KPINAME, but only if necessary.
      //
      Element parentElement = (Element) objectElement.getParentNode();
      // The check only runs when the direct parent is a KPIMAIN element; otherwise CONTENTUID is
      // used as given.
      if ((parentElement != null) && "KPIMAIN".equals(parentElement.getAttribute("name"))) {
         // Parent is KPIMAIN, so we should check it matches the KPITRENDCFG value
         String kpiName = XmlHelper.getNotNullColumnValue(parentElement, "KPINAME");
         if (!kpiName.equals(contentUID)) {
            // The KPITRENDCFG.CONTENTUID does not match KPIMAIN.KPINAME, so fix it
            log("WARNING: The KPITRENDCFG.CONTENTUID='" + contentUID + 
                  "' does not match the parent KPIMAIN.KPINAME='" + kpiName + "'");
            // The parent's KPINAME wins over the child's value, and the element is rewritten so
            // the stored data matches the lookup below.
            contentUID = kpiName;
            Element contentUIDColumn = XmlHelper.getColumn(objectElement, "CONTENTUID");
            XmlHelper.setColumnValue(contentUIDColumn, contentUID);
         }
      }
      
      // Find KPIMAINID for value
      final String SQL = "select kpimainid" + 
                         " from kpimain" + 
                         " where kpiname=?";
      
      // The KPIMAIN row must already exist in the database, so the parent has to be imported
      // first.
      PreparedStatement ps = con.prepareStatement(SQL);
      try {
         ps.setString(1, contentUID);

         ResultSet rs = ps.executeQuery();
         // A missing KPIMAIN row is an unchecked error that stops the import.
         if (!rs.next()) {
            throw new RuntimeException("Cannot find KPIMAIN" + 
                                        " with KPINAME='" + contentUID + "'");
         }
         // If several rows match, the first one returned is used.
         String kpiMainId = rs.getString(1);
         Element kpiMainIdColumn = XmlHelper.getColumn(objectElement, "KPIMAINID");
         XmlHelper.setColumnValue(kpiMainIdColumn, kpiMainId);
      } finally {
         ps.close();
      }
   }

   /**
    * Same rules as the DOM version, applied to the object model; the object must be writable
    * because columns may be changed.
    */
   public void process(Connection con, XMLObject objectElement) throws SQLException {

      // Read values from the attribute
      String contentUID = XmlHelper.getNotNullColumnValue(objectElement, "CONTENTUID");

      //
      // Validation that CONTENTUID matches KPIMAIN.KPINAME, but only if necessary.
      //
      XMLObject parentElement = objectElement.getParent();
      if ((parentElement != null) && "KPIMAIN".equals(parentElement.getName())) {
         // Parent is KPIMAIN, so we should check it matches the KPITRENDCFG value
         String kpiName = XmlHelper.getNotNullColumnValue(parentElement, "KPINAME");
         if (!kpiName.equals(contentUID)) {
            // The KPITRENDCFG.CONTENTUID does not match KPIMAIN.KPINAME, so fix it
            log("WARNING: The KPITRENDCFG.CONTENTUID='" + contentUID + 
                  "' does not match the parent KPIMAIN.KPINAME='" + kpiName + "'");
            contentUID = kpiName;
            XMLColumn contentUIDColumn = XmlHelper.getColumn(objectElement, "CONTENTUID");
            XmlHelper.setColumnValue(contentUIDColumn, contentUID);
         }
      }
      
      // Find KPIMAINID for value
      final String SQL = "select kpimainid" + 
                         " from kpimain" + 
                         " where kpiname=?";
      
      PreparedStatement ps = con.prepareStatement(SQL);
      try {
         ps.setString(1, contentUID);

         ResultSet rs = ps.executeQuery();
         if (!rs.next()) {
            throw new RuntimeException("Cannot find KPIMAIN" + 
                                        " with KPINAME='" + contentUID + "'");
         }
         String kpiMainId = rs.getString(1);
         XMLColumn kpiMainIdColumn = XmlHelper.getColumn(objectElement, "KPIMAINID");
         XmlHelper.setColumnValue(kpiMainIdColumn, kpiMainId);
      } finally {
         ps.close();
      }
   }
}
