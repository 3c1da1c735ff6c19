package com.ibm.ism.cci.util.mapcust;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

/**
 *
 * Maintains a temp copy of the relations-to-follow rules xsd.
 */
public class RulesmapXSDFile  {

    private static final Class CLASS = RulesmapXSDFile.class;
    /**
     * What we will parse.
     */
    public static final String xsdDefinition = 
    "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"+
"<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">\n"+
"<xsd:annotation>\n"+ 
"<xsd:documentation>\n"+
"  (C) Copyright Acme, 2010 All Rights Reserved.\n"+
"\n"+
"  US Government Users Restricted Rights - Use, duplication or\n"+
"  disclosure restricted by GSA ADP Schedule Contract with Acme Corp.</xsd:documentation>\n"+
"</xsd:annotation>\n"+
"<xsd:element name=\"relationsToFollowRules\">\n"+
"  <xsd:complexType> \n"+
"    <xsd:choice minOccurs=\"1\" maxOccurs=\"unbounded\">\n"+
"      <xsd:element ref=\"relationsToFollowRule\"></xsd:element>\n"+
"    </xsd:choice>\n"+
"  </xsd:complexType>\n"+
"</xsd:element>\n"+
"<xsd:element name=\"relationsToFollowRule\">\n"+
"  <xsd:complexType>\n"+
"   <xsd:choice minOccurs=\"0\" maxOccurs=\"unbounded\">\n"+
"     <xsd:element ref=\"include\"></xsd:element>\n"+
"   </xsd:choice>\n"+
"   <xsd:attribute name=\"fromClassification\" type=\"xsd:string\"></xsd:attribute>\n"+
"   <xsd:attribute name=\"includeAllRelatedAsContainment\" type=\"xsd:boolean\"></xsd:attribute>\n"+
"   <xsd:attribute name=\"includeOnlyRelatedAsContainment\" type=\"xsd:boolean\"></xsd:attribute>\n"+
"   <xsd:attribute name=\"includeAllRelatedByRelation\" type=\"xsd:string\"></xsd:attribute>\n"+
"    <xsd:attribute name=\"stopClassifications\" type=\"xsd:string\"></xsd:attribute>\n"+
"    <xsd:attribute name=\"ignoreRelations\" type=\"xsd:string\"></xsd:attribute>\n"+
"  </xsd:complexType>\n"+
"</xsd:element>\n"+
"<xsd:element name=\"include\">\n"+
" <xsd:complexType>\n"+
"   <xsd:attribute name=\"toClassification\" type=\"xsd:string\"/>\n"+
"   <xsd:attribute name=\"relation\" type=\"xsd:string\"/>\n"+
" </xsd:complexType>\n"+
"</xsd:element>\n"+
"</xsd:schema>\n";
    
    
    /** the temp copy of the xsd */
    protected File tempFile = null;
   
    /**
     * Runs at most once per instance, because a non-null tempFile means the file already exists;
     * after allDone() it rewrites a fresh file on the next request.
     */
    private void createTheFile() throws Exception {
        if (tempFile == null) {
            // create a temp file - mark it for deletion when the jvm goes away.
            tempFile = File.createTempFile("ccirulemap",".xsd");
            // The file is removed when the JVM exits even if allDone() is never called, so the
            // temp directory does not collect stale schema copies.
            tempFile.deleteOnExit();
            
            // write the contents
            BufferedWriter out = new BufferedWriter(new FileWriter(tempFile));
            out.write(xsdDefinition);
            // Closing flushes the buffered writer; without it the file can be left empty or cut
            // short when the parser reads it.
            out.close();
        }
    }

    // -------------------------------------------------------------------------
    /**
     * Constructor simply instantiates the 'file' using the data above.
     *
     *  @throws Exception if the temp file cannot be written
     *
     */
    public RulesmapXSDFile() throws Exception {
        createTheFile();
    }

   
    // -------------------------------------------------------------------------
    /**
     * getXsdFilename returns the filename of the xsd we use for validation.
     *
     *  @return String 
     *  @throws Exception if the temp file cannot be written
     *
     */
    public String getXsdFilename() throws Exception {
        // Covers use after allDone(), which sets tempFile to null, so a caller always gets a path
        // to a file that holds the schema.
        if (tempFile == null) createTheFile();
        return tempFile.getAbsolutePath();
    }   
    
    /**
     * Deletes the temp copy now instead of at JVM exit; errors are ignored because a leftover file
     * is still removed on exit.
     */
    public void allDone() {
        if (tempFile != null) {
            try {
                tempFile.delete();
            }  catch (Exception ohWell) {  }
        }
        // Cleared even if the delete failed, so the next getXsdFilename() writes a new file rather
        // than returning a path that may be gone.
        tempFile = null;
    }

}
