/*
 * Pre-import processor for MAXATTRIBUTECFG records. It hands both record forms to
 * AttributeNoHelper, which rewrites ATTRIBUTENO to the stored number or the next free number for
 * the object.
 */
package com.ibm.ism.contentinstaller.tools.preimport;

import com.ibm.ism.contentinstaller.tools.model.XMLObject;

import java.sql.Connection;
import java.sql.SQLException;

import org.w3c.dom.Element;

public class MAXATTRIBUTECFG extends AbstractBasePreImportProcessor implements PreImportObjectDataProcessor {

   public void process(Connection con, Element objectElement) throws SQLException {

      AttributeNoHelper.fixAttributeNo(con, objectElement);
   }

   public void process(Connection con, XMLObject objectElement) throws SQLException {

      AttributeNoHelper.fixAttributeNo(con, objectElement);
   }
}
