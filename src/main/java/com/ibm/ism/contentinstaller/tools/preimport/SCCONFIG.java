/*
 * Drops the CONTENTUID column from a record when MAXATTRIBUTE has no such attribute for the
 * record's object. Otherwise the record is left unchanged, and it is also left unchanged when the
 * database lookup fails.
 */
package com.ibm.ism.contentinstaller.tools.preimport;

import com.ibm.ism.contentinstaller.tools.model.XMLObject;

import java.sql.Connection;
import java.sql.SQLException;

import org.w3c.dom.Element;

public class SCCONFIG extends AbstractBasePreImportProcessor implements PreImportObjectDataProcessor {
   
   
   /**
    * Kept per instance, so existence results cached by object and attribute are reused across
    * records handled by the same processor.
    */
   private AttributeRemover attributeRemover = new AttributeRemover();
   private static final String ATT_CONTENTUID = "CONTENTUID";

   
   public void process(Connection con, Element objectElement) throws SQLException {
      
      attributeRemover.removeOptionalAttribute(con, objectElement, ATT_CONTENTUID);
   }

   
   public void process(Connection con, XMLObject objectElement) throws SQLException {

      attributeRemover.removeOptionalAttribute(con, objectElement, ATT_CONTENTUID);
   }

}
