/*
 * Both fixAttributeNo overloads read OBJECTNAME and ATTRIBUTENAME from a record and build an
 * AttributeData from the MAXATTRIBUTECFG rows for that object. They then write the chosen number
 * back into the record's ATTRIBUTENO column. One overload works on DOM elements and the other on
 * XMLObject records; the steps are the same. Numbers handed out for new names live only in the
 * AttributeData object and are never written to the database here.
 */
package com.ibm.ism.contentinstaller.tools.preimport;

import com.ibm.ism.contentinstaller.tools.XmlHelper;
import com.ibm.ism.contentinstaller.tools.model.XMLColumn;
import com.ibm.ism.contentinstaller.tools.model.XMLObject;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Sets the ATTRIBUTENO column of an attribute element to the number already
 * stored in MAXATTRIBUTECFG, or to the next free number for the object.
 */
public class AttributeNoHelper {

   /**
    * Snapshot of one object's stored attribute numbers, with a counter that hands out unused
    * numbers to names missing from the snapshot.
    */
   private static class AttributeData {

      private Map<String, Integer> attributeNoMap = new HashMap<String, Integer>();
      private int nextAttributeNo;

      public AttributeData(Connection con, String objectName) throws SQLException {
         // Only rows for the given object are read, so numbering is kept separately for each
         // object.
         PreparedStatement stmt = con.prepareStatement("select attributename, attributeno from maxattributecfg where objectname=?");
         try {
            stmt.setString(1, objectName);
            ResultSet rs = stmt.executeQuery();
            try {
               nextAttributeNo = 0;
               while (rs.next()) {
                  String attributeName = rs.getString(1);
                  int attributeNo = rs.getInt(2);
                  attributeNoMap.put(attributeName, attributeNo);
                  nextAttributeNo = Math.max(nextAttributeNo, attributeNo);
               }
               // Example: stored numbers 3 and 7 leave nextAttributeNo at 7, and this increment
               // makes it 8. With no rows it ends at 1.
               nextAttributeNo++;
            } finally {
               rs.close();
            }
         } finally {
            stmt.close();
         }
      }

      public int getAttributeNo(String attributeName) {
         Integer attributeNo = attributeNoMap.get(attributeName);
         // An unknown name takes the counter and is remembered, so asking again for the same name
         // on this instance returns the same number instead of a new one.
         if (attributeNo == null) {
            attributeNo = nextAttributeNo;
            nextAttributeNo++;
            attributeNoMap.put(attributeName, attributeNo);
         }
         return attributeNo;
      }
   }

   private static Map<String, AttributeData> attributeDataMap = new HashMap<String, AttributeData>();

   /**
    * The record's existing ATTRIBUTENO is ignored; it is replaced by the stored number or by the
    * next free one.
    */
   public static void fixAttributeNo(Connection con, Element attributeElement) throws SQLException {

      String objectName = XmlHelper.getColumnValue(XmlHelper.getColumn(attributeElement, "OBJECTNAME"));
      String attributeName = XmlHelper.getColumnValue(XmlHelper.getColumn(attributeElement, "ATTRIBUTENAME"));

      AttributeData attributeData = null;
      if (attributeData == null) {
         attributeData = new AttributeData(con, objectName);
      }

      int attributeNo = attributeData.getAttributeNo(attributeName);

      Element attributeNoElement = XmlHelper.getColumn(attributeElement, "ATTRIBUTENO");
      // The number is written as its decimal text, for example "8".
      XmlHelper.setColumnValue(attributeNoElement, "" + attributeNo);
   }

   /**
    * Runs the same steps as the DOM overload, on the XMLObject model.
    */
   public static void fixAttributeNo(Connection con, XMLObject attributeElement) throws SQLException {

      String objectName = XmlHelper.getColumnValue(XmlHelper.getColumn(attributeElement, "OBJECTNAME"));
      String attributeName = XmlHelper.getColumnValue(XmlHelper.getColumn(attributeElement, "ATTRIBUTENAME"));

      AttributeData attributeData = null;
      if (attributeData == null) {
         attributeData = new AttributeData(con, objectName);
      }

      int attributeNo = attributeData.getAttributeNo(attributeName);
      XMLColumn attributeNoElement = XmlHelper.getColumn(attributeElement, "ATTRIBUTENO");
      XmlHelper.setColumnValue(attributeNoElement, "" + attributeNo);
   }
}
