/*
 * Exercises ImportSAXObject in three ways: a single file, a file list and a whole directory. The
 * single-file and list tests pass when values read from sample XML files under content equal
 * values queried from the database through JUnitHelper after the import. The directory test passes
 * when importFromDirectory completes without throwing. Each test creates its own importer and runs
 * its import before any query. The content directory is also where SplitObjectTest writes
 * PLANNING.xml and PLANNINGVIEW.xml, so those files become part of the directory import.
 */
package test.com.ibm.ism.contentinstaller.tools;

import com.ibm.ism.contentinstaller.tools.ImportSAXObject;

import java.util.Calendar;

import org.junit.Assert;
import org.junit.Test;

import test.com.ibm.ism.contentinstaller.JUnitHelper;

public class ImportSAXObjectTest {

    @Test
    public void testImportFromFileStringBoolean() {

        System.out.println("-----------------------------------------------------------------------------"); //$NON-NLS-1$
        System.out.println("START JUnit Test: test.com.ibm.ism.contentinstaller.tools.ImportSAXObjectTest"); //$NON-NLS-1$

        // get the time at the start
        long startTime = Calendar.getInstance().getTimeInMillis();

        ImportSAXObject io = new ImportSAXObject();
        String inputFilename = "tools/test/com/ibm/ism/contentinstaller/tools/MAXG.xml";
        boolean xmlValidate = true;

        try {
            // A failed import is printed but does not fail the test here, so the outcome is
            // decided by the database comparison below.
            io.importFromFile(inputFilename, xmlValidate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // get the time at the end
        long endTime = Calendar.getInstance().getTimeInMillis();
        
        // work out the difference and therefore the total in 
        // elapsed milliseconds needed for the import to run
        long elapsedTime = endTime - startTime;
        // The elapsed time is only printed; no assertion uses it.
        System.out.println("JUnit Assert Test: time taken in milliseconds = ["+elapsedTime+"]"); //$NON-NLS-1$ //$NON-NLS-2$
        
        JUnitHelper xmlHandler = new JUnitHelper();
        String value1 = xmlHandler.getValueFromXml("tools/test/com/ibm/ism/contentinstaller/tools/content/SampleOutput0.xml", "DESCRIPTION"); //$NON-NLS-1$ //$NON-NLS-2$
        // The result is cast to String, so a column value of any other type would raise
        // ClassCastException here.
        String value2 = (String)JUnitHelper.getResultFromDatabase("select DESCRIPTION from ACTION where ACTION = 'TESTACTION0'", "DESCRIPTION"); //$NON-NLS-1$ //$NON-NLS-2$
        System.out.println("JUnit Assert Test: ACTION from SampleOutput0.xml is ["+value1+"] and ACTION imported was ["+value2+"]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
        // The database value is the expected argument and the file value the actual one. JUnit
        // treats two nulls as equal, so the check passes if both lookups return null.
        Assert.assertEquals("JUnit Assert Test: ACTION from SampleOutput0.xml is ["+value1+"] and ACTION imported was ["+value2+"]", value2, value1); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

        System.out.println("END JUnit Test: test.com.ibm.ism.contentinstaller.tools.ImportSAXObjectTest"); //$NON-NLS-1$                
        System.out.println("---------------------------------------------------------------------------"); //$NON-NLS-1$
    }

    @Test
    public void testImportFromFileListStringBoolean() {

        System.out.println("-----------------------------------------------------------------------------"); //$NON-NLS-1$
        System.out.println("START JUnit Test: test.com.ibm.ism.contentinstaller.tools.ImportSAXObjectTest"); //$NON-NLS-1$

        ImportSAXObject io = new ImportSAXObject();
        String importXmlFileList = "tools/test/com/ibm/ism/contentinstaller/tools/SampleFileList.txt";
        boolean validateXml = true;
        
        try {
            // As in the single-file test, an exception here is only printed, and the two
            // comparisons below decide the result.
            io.importFromFileList(importXmlFileList, validateXml);          
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        JUnitHelper xmlHandler = new JUnitHelper();
        // The list import is checked on two tables, SCTEMPLATE by NAME TestTemplate and ACTION by
        // key 1234, and each is compared with its own sample output file.
        String value1 = xmlHandler.getValueFromXml("tools/test/com/ibm/ism/contentinstaller/tools/content/SampleOutput1.xml", "CONTENTUID"); //$NON-NLS-1$ //$NON-NLS-2$
        String value2 = (String)JUnitHelper.getResultFromDatabase("select CONTENTUID from SCTEMPLATE where NAME = 'TestTemplate'", "CONTENTUID"); //$NON-NLS-1$ //$NON-NLS-2$
        System.out.println("JUnit Assert Test: SCTEMPATE from SampleOutput1.xml is ["+value1+"] and SCTEMPATE imported was ["+value2+"]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
        Assert.assertEquals("JUnit Assert Test: SCTEMPATE from SampleOutput1.xml is ["+value1+"] and SCTEMPATE imported was ["+value2+"]", value2, value1); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
        
        // Both sides name the same key here: the file's ACTION value is compared with the ACTION
        // column of the row whose ACTION is 1234.
        String value3 = xmlHandler.getValueFromXml("tools/test/com/ibm/ism/contentinstaller/tools/content/SampleOutput2.xml", "ACTION"); //$NON-NLS-1$ //$NON-NLS-2$
        String value4 = (String)JUnitHelper.getResultFromDatabase("select ACTION from ACTION where ACTION = '1234'", "ACTION"); //$NON-NLS-1$ //$NON-NLS-2$
        System.out.println("JUnit Assert Test: ACTION from SampleOutput2.xml is ["+value3+"] and ACTION imported was ["+value4+"]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
        Assert.assertEquals("JUnit Assert Test: ACTION from SampleOutput2.xml is ["+value3+"] and ACTION imported was ["+value4+"]", value4, value3); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

        System.out.println("END JUnit Test: test.com.ibm.ism.contentinstaller.tools.ImportSAXObjectTest"); //$NON-NLS-1$                
        System.out.println("---------------------------------------------------------------------------"); //$NON-NLS-1$
    }

    @Test
    public void testImportFromDirectoryString() {

        System.out.println("-----------------------------------------------------------------------------"); //$NON-NLS-1$
        System.out.println("START JUnit Test: test.com.ibm.ism.contentinstaller.tools.ImportSAXObjectTest"); //$NON-NLS-1$

        ImportSAXObject io = new ImportSAXObject();
        String importDirectory = "tools/test/com/ibm/ism/contentinstaller/tools/content";
        
        try {
            // Success means the import completed without an error.
            io.importFromDirectory(importDirectory);          
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the other two tests, an exception here fails the test at once, since no later
            // assertion would catch a failed import.
            Assert.fail("JUnit Assert Test: import from directory failed: " + e); //$NON-NLS-1$
        }

        System.out.println("END JUnit Test: test.com.ibm.ism.contentinstaller.tools.ImportSAXObjectTest"); //$NON-NLS-1$                
        System.out.println("---------------------------------------------------------------------------"); //$NON-NLS-1$
    }
}
