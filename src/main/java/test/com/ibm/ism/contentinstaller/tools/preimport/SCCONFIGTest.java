package test.com.ibm.ism.contentinstaller.tools.preimport;

import com.ibm.ism.contentinstaller.tools.ImportObject;
import com.ibm.ism.contentinstaller.tools.ImportSAXObject;

import org.junit.Assert;
import org.junit.Test;

import test.com.ibm.ism.contentinstaller.JUnitHelper;

/*
 * ---------------------------------------------------------------------------
 * Java Class: SCCONFIGTest
 * 
 * DESCRIPTION: Imports SampleSCCONFIG.xml and compares the SCCONFIG.CONTENTUID 
 *     value in the file with the value in the database.  This JUnit test 
 *     provides several methods to test.
 * ---------------------------------------------------------------------------
 */
public class SCCONFIGTest 
{
    /**
     * @see com.ibm.ism.contentinstaller.tools.ImportSAXObject
     * @see test.com.ibm.ism.contentinstaller.tools.preimport.SCCONFIGTest
     */
	@Test
	public void testProcessConnectionXMLObject() 
	{
        // START Test
        System.out.println("--------------------------------------------------------------------------------");
        System.out.println("START JUnit Test: test.com.ibm.ism.contentinstaller.tools.preimport.SCCONFIGTest");

        // Call the SAX Import method
        ImportSAXObject importer = new ImportSAXObject();
        // The path is relative, so the test only finds the sample file when run from the directory
        // that contains "tools".
        String inputFilename = "tools/test/com/ibm/ism/contentinstaller/tools/preimport/SampleSCCONFIG.xml";
        // Passing true asks the importer to validate the XML while importing.
        boolean xmlValidate = true;
        try
        {
            // Any exception from the import is only printed, so a failed import still reaches the
            // database checks below and shows up there as an assertion failure rather than an
            // error.
            importer.importFromFile(inputFilename, xmlValidate);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        // Get the new helper object
        JUnitHelper handler = new JUnitHelper();
        
        // ------------------
        // VERIFY that the SCCONFIG.CONTENTUID exists in MAXATTRIBUTE
        // ------------------
        Integer doesAttrExist = (Integer)JUnitHelper.getResultFromDatabase("select 1 CONTENTUID_EXISTS from maxattribute where objectname='SCCONFIG' and attributename='CONTENTUID'", "CONTENTUID_EXISTS");
        // The null check comes first because the query returns null when no row matches, and
        // comparing a null Integer with 1 would throw when unboxing.
        System.out.println("JUnit Assert Test: SCCONFIG.CONTENTUID exists in MAXATTRIBUTE table? [" + ((doesAttrExist != null && doesAttrExist == 1) ? "true" : "false") + "]");
        // This assertion fails the test when the MAXATTRIBUTE row is absent, so the later guard
        // never skips the comparison in a passing run; it only protects the cast and unboxing
        // path.
        Assert.assertEquals("JUnit Assert Test: SCCONFIG.CONTENTUID exists in MAXATTRIBUTE table [" + ((doesAttrExist != null && doesAttrExist == 1) ? "true" : "false") + "]", (Integer)1, doesAttrExist);

        // If so, then check the entries in the XML file and COMPARE to the entry in the target database
        if (doesAttrExist != null && doesAttrExist == 1)
        {
            // SCCONFIG.CONTENTUID - XML value and DB value - assertEquals
            String valueInFile = handler.getValueFromXml("tools/test/com/ibm/ism/contentinstaller/tools/preimport/SampleSCCONFIG.xml", "CONTENTUID");
            // The database value is read only for the MAXADMIN row, so the sample file must hold
            // the CONTENTUID expected for that user.
            String valueInDb = (String) JUnitHelper.getResultFromDatabase("select CONTENTUID from SCCONFIG where USERID='MAXADMIN'", "CONTENTUID");
            System.out.println("JUnit Assert Test: SCCONFIG.CONTENTUID from SampleSCCONFIG.xml is [" + valueInFile + "] and SCCONFIG.CONTENTUID imported was [" + valueInDb + "]" );
            // The file value is the expected value, so a null from either side still compares
            // cleanly through assertEquals.
            Assert.assertEquals("JUnit Assert Test: SCCONFIG.CONTENTUID from SampleSCCONFIG.xml is [" + valueInFile + "] and SCCONFIG.CONTENTUID imported was [" + valueInDb + "]", valueInFile, valueInDb);
        }
        
        // END Test
        System.out.println("END JUnit Test: test.com.ibm.ism.contentinstaller.tools.preimport.SCCONFIGTest");
        System.out.println("------------------------------------------------------------------------------");
 
	}

    /**
     * @see com.ibm.ism.contentinstaller.tools.ImportObject
     * @see test.com.ibm.ism.contentinstaller.tools.preimport.SCCONFIGTest
     */
    @Test
	public void testProcessConnectionElement() 
	{
        // START Test
        System.out.println("--------------------------------------------------------------------------------");
        System.out.println("START JUnit Test: test.com.ibm.ism.contentinstaller.tools.preimport.SCCONFIGTest");

        // Call the Import method
        ImportObject importer = new ImportObject();
        String inputFilename = "tools/test/com/ibm/ism/contentinstaller/tools/preimport/SampleSCCONFIG.xml";
        boolean xmlValidate = true;
        try
        {
            // Same flow as the SAX test above, but through ImportObject, so both importers must
            // leave the same CONTENTUID in the database.
            importer.importFromFile(inputFilename, xmlValidate);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        // Get the new helper object
        JUnitHelper handler = new JUnitHelper();
        
        // ------------------
        // VERIFY that the SCCONFIG.CONTENTUID exists in MAXATTRIBUTE
        // ------------------
        Integer doesAttrExist = (Integer)JUnitHelper.getResultFromDatabase("select 1 CONTENTUID_EXISTS from maxattribute where objectname='SCCONFIG' and attributename='CONTENTUID'", "CONTENTUID_EXISTS");
        System.out.println("JUnit Assert Test: SCCONFIG.CONTENTUID exists in MAXATTRIBUTE table? [" + ((doesAttrExist != null && doesAttrExist == 1) ? "true" : "false") + "]");
        Assert.assertEquals("JUnit Assert Test: SCCONFIG.CONTENTUID exists in MAXATTRIBUTE table [" + ((doesAttrExist != null && doesAttrExist == 1) ? "true" : "false") + "]", (Integer)1, doesAttrExist);

        // If so, then check the entries in the XML file and COMPARE to the entry in the target database
        if (doesAttrExist != null && doesAttrExist == 1)
        {
            // SCCONFIG.CONTENTUID - XML value and DB value - assertEquals
            String valueInFile = handler.getValueFromXml("tools/test/com/ibm/ism/contentinstaller/tools/preimport/SampleSCCONFIG.xml", "CONTENTUID");
            // Reads the same MAXADMIN row as the SAX test, so running both tests against one
            // database checks whichever import ran last.
            String valueInDb = (String) JUnitHelper.getResultFromDatabase("select CONTENTUID from SCCONFIG where USERID='MAXADMIN'", "CONTENTUID");
            System.out.println("JUnit Assert Test: SCCONFIG.CONTENTUID from SampleSCCONFIG.xml is [" + valueInFile + "] and SCCONFIG.CONTENTUID imported was [" + valueInDb + "]" );
            Assert.assertEquals("JUnit Assert Test: SCCONFIG.CONTENTUID from SampleSCCONFIG.xml is [" + valueInFile + "] and SCCONFIG.CONTENTUID imported was [" + valueInDb + "]", valueInFile, valueInDb);
        }
        
        // END Test
        System.out.println("END JUnit Test: test.com.ibm.ism.contentinstaller.tools.preimport.SCCONFIGTest");
        System.out.println("------------------------------------------------------------------------------");

	}
}
