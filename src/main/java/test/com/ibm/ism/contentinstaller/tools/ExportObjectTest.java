/*
 * Exports the rows matching ACTION='ACTIVITY APPLYSLA', using the structure in
 * SampleStructure.xml, into SampleOutput.xml. It then reads the ACTION value back from that output
 * through JUnitHelper and expects ACTIVITY APPLYSLA. The structure file comes from
 * ExportObjectStructureTest.
 */
package test.com.ibm.ism.contentinstaller.tools;

import com.ibm.ism.contentinstaller.tools.ExportObject;

import org.junit.Assert;
import org.junit.Test;

import test.com.ibm.ism.contentinstaller.JUnitHelper;

public class ExportObjectTest {

    @Test
    public void testExportToFileStringStringString() {

        System.out.println("--------------------------------------------------------------------------"); //$NON-NLS-1$
        System.out.println("START JUnit Test: test.com.ibm.ism.contentinstaller.tools.ExportObjectTest"); //$NON-NLS-1$

        ExportObject eo = new ExportObject();

        String structureFilename = "tools/test/com/ibm/ism/contentinstaller/tools/SampleStructure.xml"; //$NON-NLS-1$
        String whereClause = "ACTION='ACTIVITY APPLYSLA'"; //$NON-NLS-1$
        String outFileName = "tools/test/com/ibm/ism/contentinstaller/tools/SampleOutput.xml"; //$NON-NLS-1$

        // This call is not wrapped in a try block, so any exception it throws ends the test with
        // an error before the output XML is read.
        eo.exportToFile(structureFilename, whereClause, outFileName);

        JUnitHelper xmlHandler = new JUnitHelper();
        String attribute = xmlHandler.getValueFromXml("tools/test/com/ibm/ism/contentinstaller/tools/SampleOutput.xml", "ACTION"); //$NON-NLS-1$ //$NON-NLS-2$
        System.out.println("JUnit Assert Test: ACTION [" + attribute + "] in SampleOutput.xml exists"); //$NON-NLS-1$ //$NON-NLS-2$
        // The expected value is the same literal used in the where clause, so the check ties the
        // exported row to the filter that selected it.
        Assert.assertEquals("JUnit Assert Test: ACTION [" + attribute + "] in SampleOutput.xml exists", "ACTIVITY APPLYSLA", attribute); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        System.out.println("END JUnit Test: test.com.ibm.ism.contentinstaller.tools.ExportObjectTest"); //$NON-NLS-1$
        System.out.println("------------------------------------------------------------------------"); //$NON-NLS-1$
        
    }

}
