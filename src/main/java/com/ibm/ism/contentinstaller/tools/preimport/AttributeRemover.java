package com.ibm.ism.contentinstaller.tools.preimport;

import com.ibm.ism.contentinstaller.tools.XmlHelper;
import com.ibm.ism.contentinstaller.tools.model.XMLColumn;
import com.ibm.ism.contentinstaller.tools.model.XMLObject;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import org.w3c.dom.Element;

/*
 * Used to remove optional attributes from the passed object elements.
 * An attribute is removed only if it does not exist in MAXATTRIBUTE for the object.
 */
class AttributeRemover {
   
   /**
    * Existence results keyed by object name and attribute name, so each object gets its own
    * answer for a name.
    */
   private HashMap<String,Boolean> attributeFlags = new HashMap<String,Boolean>();

   /**
    * Returns the removed column element, or the unchanged object element when the attribute is
    * kept.
    */
   Element removeOptionalAttribute(Connection con, Element objectElement, String attributeName) {

      String objectname = objectElement.getAttribute("name");
      
      try {
         // An attribute that is defined in MAXATTRIBUTE for the object stays in the data.
         if (attributeExistsInMaxattributes(con, objectname, attributeName) == true)
            return objectElement;
      } catch (SQLException e) {
         // On a database error the element is left untouched and processing continues.
         e.printStackTrace();
         // There is an SQL problem, let's not remove any attributes
         return objectElement;
      }
      
      

      Element columnElement = XmlHelper.getColumn(objectElement, attributeName);
      // Assumes the column exists; the result of getColumn is passed straight to removeChild.
      objectElement.removeChild(columnElement);

      return columnElement;
   }

   void removeOptionalAttribute(
         Connection con, 
         XMLObject objectElement, 
         String attributeName) {

      String objectname = objectElement.getName();
      
      try {
         // Same rule as the DOM version: attributes known to MAXATTRIBUTE are kept, and a database
         // error keeps everything.
         if (attributeExistsInMaxattributes(con, objectname, attributeName) == true)
            return;
      } catch (SQLException e) {
         e.printStackTrace();
         // There is an SQL problem, let's not remove any attributes
         return;
      }
      
      

      XMLColumn columnElement = XmlHelper.getColumn(objectElement, attributeName);
      // Removes the column from the object's own column list, so the object must be writable.
      objectElement.getColumns().remove(columnElement);

   }
   
   private boolean attributeExistsInMaxattributes(
         Connection con, 
         String objectName, 
         String attributeName) throws SQLException {
      
      // A cached answer is returned without a query, including a cached false.
      String cacheKey = objectName + "." + attributeName;
      if (attributeFlags.containsKey(cacheKey)) {
         return attributeFlags.get(cacheKey);
      }
      
      final String SQL_ATTRIBUTE_EXISTS = 
         "select 1 from maxattribute where objectname=? and attributename=?";
      PreparedStatement ps = con.prepareStatement(SQL_ATTRIBUTE_EXISTS);
      try {
         ps.setString(1, objectName);
         ps.setString(2, attributeName);

         ResultSet rs = ps.executeQuery();
         boolean exists = false;
         // Only the presence of a row matters; its value is never read.
         if (rs.next()) {
            exists = true;
         }
         attributeFlags.put(cacheKey, exists);
         return exists;
      } finally {
         ps.close();
      }
   }
}
