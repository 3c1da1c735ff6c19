package com.ibm.ism.contentinstaller.tools.preimport;

import com.ibm.ism.contentinstaller.tools.model.XMLObject;

import java.io.PrintStream;
import java.sql.Connection;
import java.sql.SQLException;

import org.w3c.dom.Element;

/**
 * A processor that adjusts one object's data against the database before it is imported.
 */
public interface PreImportObjectDataProcessor {

   /**
    * May change the element's columns and may throw an unchecked exception when required data is
    * missing.
    */
   public void process(Connection con, Element objectElement) throws SQLException;

   /**
    * The passed in XMLObject must be write-able, since processors may change its columns.
    */
   public void process(Connection con, XMLObject objectElement) throws SQLException;

   /**
    * True when one instance may be used for several elements.
    */
   public boolean canReuseInstance();

   /**
    * Sets where log messages go.
    */
   void setOutput(PrintStream output);
}
