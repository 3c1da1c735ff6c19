/*
 * Keeps the schema for the customer mapping document as one constant string and writes it to a
 * temporary .xsd file so callers can refer to it by path. The constructor writes the file at once;
 * getXsdFilename returns its absolute path and writes a fresh copy if allDone has since deleted
 * it. The tempFile field is the shared state, and null means no file is current. The schema's root
 * holds one or more customer elements, each with exactly one AND, OR or NOT, which nest freely
 * down to attribute tests that each pick one of equals, like, startswith or endswith.
 */
package com.ibm.ism.cci.util.mapcust;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

/**
 * Calls should end with allDone once the path is no longer needed; until then the file stays on
 * disk under the path that getXsdFilename returned.
 */
public class CustmapXSDFile 
{
	/**
	 * A static definition of the xsd as a string. 
	 */
	public final static String xsdDefinition = 
	   "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"+
	   "<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">\n"+
	   "<xsd:annotation>\n"+
	   "<xsd:documentation>\n"+
	   "  This schema describes the document used to configure mapping\n"+
	   "  customers to Actual CIs in the Acme Change Management dataabase.\n"+
	   "  (C) Copyright Acme, 2010 All Rights Reserved.\n\n"+
	   "  US Government Users Restricted Rights - Use, duplication or\n"+
	   "  disclosure restricted by GSA ADP Schedule Contract with Acme Corp.</xsd:documentation>\n"+
	   "</xsd:annotation>\n"+
	   "<xsd:element name=\"actcicustmap\">\n"+
	   "  <xsd:complexType> \n"+
	   "    <xsd:choice minOccurs=\"1\" maxOccurs=\"unbounded\">\n"+
	   "      <xsd:element ref=\"customer\"></xsd:element>\n"+
	   "    </xsd:choice>\n"+
	   "    <xsd:attribute name=\"completionEmailTo\" type=\"xsd:string\"></xsd:attribute>\n"+
	   "    <xsd:attribute name=\"completionEmailSubject\" type=\"xsd:string\"></xsd:attribute>\n"+
	   "    <xsd:attribute name=\"preview\" type=\"xsd:boolean\"></xsd:attribute>\n"+
	   "    <xsd:attribute name=\"stopClassifications\" type=\"xsd:string\"></xsd:attribute>\n"+
	   "    <xsd:attribute name=\"requireItic\" type=\"xsd:boolean\"></xsd:attribute>\n"+
	   "    <xsd:attribute name=\"ignoreIPAddressValues\" type=\"xsd:string\"></xsd:attribute>\n"+
	   "    <xsd:attribute name=\"deleteFilesQuickly\" type=\"xsd:boolean\"></xsd:attribute>\n"+
	   "  </xsd:complexType>\n"+
	   "</xsd:element>\n"+
	   "<xsd:element name=\"customer\">\n"+
	   "  <xsd:complexType>\n"+
	   "   <xsd:choice minOccurs=\"1\" maxOccurs=\"1\">\n"+
	   "     <xsd:element ref=\"AND\"></xsd:element>\n"+
	   "     <xsd:element ref=\"OR\"></xsd:element>\n"+
	   "     <xsd:element ref=\"NOT\"></xsd:element>\n"+
	   "   </xsd:choice>\n"+
	   "   <xsd:attribute name=\"name\" type=\"xsd:string\"></xsd:attribute>\n"+
	   "   <xsd:attribute name=\"completionEmailTo\" type=\"xsd:string\"></xsd:attribute>\n"+
	   "   <xsd:attribute name=\"completionEmailSubject\" type=\"xsd:string\"></xsd:attribute>\n"+
	   "   <xsd:attribute name=\"secondaryCustomers\" type=\"xsd:string\"></xsd:attribute>\n"+
	   "    <xsd:attribute name=\"resultsDirectory\" type=\"xsd:string\"></xsd:attribute>\n"+
	   "  </xsd:complexType>\n"+
	   "</xsd:element>\n"+
	   "<xsd:element name=\"AND\">\n"+
	   "   <xsd:complexType>\n"+
	   "     <xsd:choice minOccurs=\"1\" maxOccurs=\"unbounded\">\n"+
	   "       <xsd:element ref=\"AND\"></xsd:element>\n"+
	   "       <xsd:element ref=\"OR\"></xsd:element>\n"+
	   "       <xsd:element ref=\"NOT\"></xsd:element>\n"+
	   "       <xsd:element ref=\"attribute\"></xsd:element>\n"+
	   "     </xsd:choice>\n"+
	   "   </xsd:complexType>\n"+
	   " </xsd:element>\n"+
	   " <xsd:element name=\"OR\">\n"+
	   "   <xsd:complexType>\n"+
	   "     <xsd:choice minOccurs=\"1\" maxOccurs=\"unbounded\">\n"+
	   "       <xsd:element ref=\"AND\"></xsd:element>\n"+
	   "       <xsd:element ref=\"OR\"></xsd:element>\n"+
	   "       <xsd:element ref=\"NOT\"></xsd:element>\n"+
	   "       <xsd:element ref=\"attribute\"></xsd:element>\n"+
	   "     </xsd:choice>\n"+
	   "   </xsd:complexType>\n"+
	   " </xsd:element>\n"+
	   " <xsd:element name=\"NOT\">\n"+
	   "   <xsd:complexType>\n"+
	   "     <xsd:choice minOccurs=\"1\" maxOccurs=\"unbounded\">\n"+
	   "       <xsd:element ref=\"AND\"></xsd:element>\n"+
	   "       <xsd:element ref=\"OR\"></xsd:element>\n"+
	   "       <xsd:element ref=\"NOT\"></xsd:element>\n"+
	   "       <xsd:element ref=\"attribute\"></xsd:element>\n"+
	   "     </xsd:choice>\n"+
	   "   </xsd:complexType>\n"+
	   " </xsd:element>\n"+
	   " <xsd:element name=\"attribute\">\n"+
	   "   <xsd:complexType>\n"+
	   "    <xsd:choice minOccurs=\"1\" maxOccurs=\"1\"> \n"+
	   "      <xsd:element ref=\"equals\"></xsd:element>\n"+
	   "      <xsd:element ref=\"like\"></xsd:element>\n"+
	   "      <xsd:element ref=\"startswith\"></xsd:element>\n"+
	   "      <xsd:element ref=\"endswith\"></xsd:element>\n"+
	   "    </xsd:choice> \n"+
	   "    <xsd:attribute name=\"name\" type=\"xsd:string\"></xsd:attribute>\n"+
	   "    <xsd:attribute name=\"type\" type=\"xsd:string\"></xsd:attribute>\n"+
	   "    <xsd:attribute name=\"ignoreCase\" type=\"xsd:boolean\"></xsd:attribute>\n"+
	   "   </xsd:complexType>\n"+
	   " </xsd:element>\n"+
	   "  <xsd:element name=\"equals\">\n"+
	   "    <xsd:complexType>\n"+
	   "      <xsd:attribute name=\"value\" type=\"xsd:string\"></xsd:attribute>\n"+
	   "    </xsd:complexType>\n"+
	   "  </xsd:element>\n"+
	   "  <xsd:element name=\"startswith\">\n"+
	   "    <xsd:complexType>\n"+
	   "      <xsd:attribute name=\"value\" type=\"xsd:string\"></xsd:attribute>\n"+
	   "    </xsd:complexType>\n"+
	   "  </xsd:element>\n"+
	   "  <xsd:element name=\"endswith\">\n"+
	   "    <xsd:complexType>\n"+
	   "      <xsd:attribute name=\"value\" type=\"xsd:string\"></xsd:attribute>\n"+
	   "    </xsd:complexType>\n"+
	   "  </xsd:element>\n"+
	   "  <xsd:element name=\"like\">\n"+
	   "    <xsd:complexType>\n"+
	   "      <xsd:attribute name=\"value\" type=\"xsd:string\"></xsd:attribute>\n"+
	   "    </xsd:complexType>\n"+
	   "  </xsd:element>\n"+
	   "</xsd:schema>\n";

	/**
	 * Writes the xsd definition to a temporary file, if that has not been done yet.
	 * @throws Exception
	 */
	private void createTheFile() throws Exception
	{
		// The null check means repeated calls write the file only once per live tempFile, so the
		// constructor and getXsdFilename can both call this without producing a second file.
		if(tempFile==null)
		 {
		   // The name gets the actcicustmap prefix and .xsd suffix plus a unique middle part in
		   // the default temporary directory, so separate instances get separate files.
		   tempFile = File.createTempFile("actcicustmap", ".xsd");
		   // Registers removal at normal JVM exit as a fallback for when allDone is never called.
		   tempFile.deleteOnExit();
		   BufferedWriter out = new BufferedWriter(new FileWriter(tempFile));
		   // The whole schema text is written in one call; the close on the next line flushes the
		   // buffer, so the file is complete only after close returns.
		   out.write(xsdDefinition);
		   out.close();
		 }        
		
	}
    /**
     * Writing eagerly means a failure to create or write the temp file is thrown from the
     * constructor rather than later from getXsdFilename.
     */
    public CustmapXSDFile() throws Exception
    {
      createTheFile();
    }
    /**
     * Null both before the first write and after allDone; protected so subclasses share the same
     * lifecycle.
     */
    protected File tempFile = null;
    /**
     * After allDone this creates a new temp file, so the returned path can differ from the one
     * returned earlier; callers should not cache the path across allDone.
     */
    public String getXsdFilename() throws Exception
    {
    	if(tempFile==null) createTheFile();
    	return tempFile.getAbsolutePath();
    }
    
    /**
     * Any exception from delete is swallowed and tempFile is cleared regardless, so calling
     * allDone twice is harmless and a later getXsdFilename writes a new file.
     */
    public void allDone() { if(tempFile!=null) try { tempFile.delete(); }catch(Exception ohWell){}; tempFile=null; }
}
