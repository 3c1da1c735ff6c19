package test.com.ibm.ism.contentinstaller.tools;

import com.ibm.ism.contentinstaller.tools.ImportObject;

import java.util.Calendar;

import org.junit.Assert;
import org.junit.Test;

import test.com.ibm.ism.contentinstaller.JUnitHelper;

/**
 * These tests import into a live database and compare the stored values with the sample content
 * files.
 */
public class ImportObjectTest {

    @Test
    public void testImportFromFileStringBoolean() {

        System.out.println("--------------------------------------------------------------------------"); //$NON-NLS-1$
        System.out.println("START JUnit Test: test.com.ibm.ism.contentinstaller.tools.ImportObjectTest"); //$NON-NLS-1$

        // get the time at the start
        long startTime = Calendar.getInstance().getTimeInMillis();

        ImportObject io = new ImportObject();
        String inputFilename = "tools/test/com/ibm/ism/contentinstaller/tools/MAXA.xml";
        boolean xmlValidate = true;

        try {
            // Exceptions are printed and fail the test, so the assertion below is only reached
            // after a completed import.
            io.importFromFile(inputFilename, xmlValidate);          
        } catch (Exception e) {
            e.printStackTrace();
            Assert.fail("JUnit Assert Test: import from file threw " + e); //$NON-NLS-1$
        }

        // get the time at the end
        long endTime = Calendar.getInstance().getTimeInMillis();
        
        // work out the difference and therefore the total in 
        // elapsed milliseconds needed for the import to run
        long elapsedTime = endTime - startTime;
        // The time is printed only; nothing asserts on it.
        System.out.println("JUnit Assert Test: time taken in milliseconds = ["+elapsedTime+"]"); //$NON-NLS-1$ //$NON-NLS-2$
        
        JUnitHelper xmlHandler = new JUnitHelper();
        String value1 = xmlHandler.getValueFromXml("tools/test/com/ibm/ism/contentinstaller/tools/content/SampleOutput0.xml", "DESCRIPTION");
        // The query is expected to return a String, since the result is cast directly without
        // checking its type.
        String value2 = (String)JUnitHelper.getResultFromDatabase("select DESCRIPTION from ACTION where ACTION = 'TESTACTION0'", "DESCRIPTION");
        System.out.println("JUnit Assert Test: ACTION from SampleOutput0.xml is ["+value1+"] and ACTION imported was ["+value2+"]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
        // If both the file value and the database value are null the assertion still passes.
        Assert.assertEquals("JUnit Assert Test: ACTION from SampleOutput0.xml is ["+value1+"] and ACTION imported was ["+value2+"]", value2, value1); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

        System.out.println("END JUnit Test: test.com.ibm.ism.contentinstaller.tools.ImportObjectTest"); //$NON-NLS-1$                
        System.out.println("------------------------------------------------------------------------"); //$NON-NLS-1$
    }

    @Test
    public void testImportFromFileListStringBoolean() {

        System.out.println("--------------------------------------------------------------------------"); //$NON-NLS-1$
        System.out.println("START JUnit Test: test.com.ibm.ism.contentinstaller.tools.ImportObjectTest"); //$NON-NLS-1$

        ImportObject io = new ImportObject();
        // The list file names the XML files to import, which are expected to include the two
        // sample outputs checked below.
        String importXmlFileList = "tools/test/com/ibm/ism/contentinstaller/tools/SampleFileList.txt";
        boolean validateXml = true;
        
        try {
            io.importFromFileList(importXmlFileList, validateXml);          
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        JUnitHelper xmlHandler = new JUnitHelper();
        String value1 = xmlHandler.getValueFromXml("tools/test/com/ibm/ism/contentinstaller/tools/content/SampleOutput1.xml", "CONTENTUID"); //$NON-NLS-1$ //$NON-NLS-2$
        // The template is looked up by name, so a duplicate name would make the returned row
        // depend on the database.
        String value2 = (String)JUnitHelper.getResultFromDatabase("select CONTENTUID from SCTEMPLATE where NAME = 'TestTemplate'", "CONTENTUID"); //$NON-NLS-1$ //$NON-NLS-2$
        System.out.println("JUnit Assert Test: SCTEMPATE from SampleOutput1.xml is ["+value1+"] and SCTEMPATE imported was ["+value2+"]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
        Assert.assertEquals("JUnit Assert Test: SCTEMPATE from SampleOutput1.xml is ["+value1+"] and SCTEMPATE imported was ["+value2+"]", value2, value1); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
        
        String value3 = xmlHandler.getValueFromXml("tools/test/com/ibm/ism/contentinstaller/tools/content/SampleOutput2.xml", "ACTION"); //$NON-NLS-1$ //$NON-NLS-2$
        String value4 = (String)JUnitHelper.getResultFromDatabase("select ACTION from ACTION where ACTION = '1234'", "ACTION"); //$NON-NLS-1$ //$NON-NLS-2$
        System.out.println("JUnit Assert Test: ACTION from SampleOutput2.xml is ["+value3+"] and ACTION imported was ["+value4+"]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
        Assert.assertEquals("JUnit Assert Test: ACTION from SampleOutput2.xml is ["+value3+"] and ACTION imported was ["+value4+"]", value4, value3); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

        System.out.println("END JUnit Test: test.com.ibm.ism.contentinstaller.tools.ImportObjectTest"); //$NON-NLS-1$                
        System.out.println("------------------------------------------------------------------------"); //$NON-NLS-1$
    }
    
    @Test
    public void testImportFromDirectoryString() {

        System.out.println("--------------------------------------------------------------------------"); //$NON-NLS-1$
        System.out.println("START JUnit Test: test.com.ibm.ism.contentinstaller.tools.ImportObjectTest"); //$NON-NLS-1$

        ImportObject io = new ImportObject();
        // Verbose is set only here, to show per-file progress for the whole directory import.
        io.setVerbose(true);
        String importDirectory = "tools/test/com/ibm/ism/contentinstaller/tools/content";
        
        try {
            // This test asserts nothing else and fails if the directory import throws.
            io.importFromDirectory(importDirectory);          
        } catch (Exception e) {
            e.printStackTrace();
            Assert.fail("JUnit Assert Test: import from directory threw " + e); //$NON-NLS-1$
        }

        System.out.println("END JUnit Test: test.com.ibm.ism.contentinstaller.tools.ImportObjectTest"); //$NON-NLS-1$                
        System.out.println("------------------------------------------------------------------------"); //$NON-NLS-1$
    }
}
