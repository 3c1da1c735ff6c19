/*
 * Exports the ACTION object structure to depth 2, with key columns added, into
 * SampleStructure.xml, then checks that the file exists and holds more than 58 bytes.
 * ExportObjectTest and PerformanceStatsManagerTest both read that same path, so this test produces
 * their input.
 */
package test.com.ibm.ism.contentinstaller.tools;

import com.ibm.ism.contentinstaller.tools.ExportObjectStructure;

import java.io.File;

import org.junit.Assert;
import org.junit.Test;

public class ExportObjectStructureTest {

    @Test
    public void testExportObjectStructureStringIntStringBoolean() {

        System.out.println("-----------------------------------------------------------------------------------"); //$NON-NLS-1$
        System.out.println("START JUnit Test: test.com.ibm.ism.contentinstaller.tools.ExportObjectStructureTest"); //$NON-NLS-1$

        ExportObjectStructure eos = new ExportObjectStructure();

        String objectName = "ACTION"; //$NON-NLS-1$
        int maxDepth = 2;
        String outFileName = "tools/test/com/ibm/ism/contentinstaller/tools/SampleStructure.xml"; //$NON-NLS-1$
        boolean addKeyColumns = true;

        try {
            // Exceptions are printed rather than failing the test, so the file check below is the
            // only verdict.
            eos.exportObjectStructure(objectName, maxDepth, outFileName, addKeyColumns);
        } catch (Exception e) {
            e.printStackTrace();
        }

        File file = new File("tools/test/com/ibm/ism/contentinstaller/tools/SampleStructure.xml"); //$NON-NLS-1$
        // The console line and the assertion use the same condition, so a file of 58 bytes or
        // fewer prints NOT created and also fails the test.
        if (file != null && file.exists() && file.length() > 58) {
            System.out.println("JUnit Assert Test: file ["+file.getName()+"] created successfully"); //$NON-NLS-1$ //$NON-NLS-2$
        } else {            
            System.out.println("JUnit Assert Test: file ["+file.getName()+"] NOT created successfully"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        Assert.assertTrue("JUnit Assert Test: file ["+file.getName()+"] NOT created successfully",(file != null && file.exists() && file.length() > 58)); //$NON-NLS-1$ //$NON-NLS-2$ 
        
        System.out.println("END JUnit Test: test.com.ibm.ism.contentinstaller.tools.ExportObjectStructureTest"); //$NON-NLS-1$
        System.out.println("---------------------------------------------------------------------------------"); //$NON-NLS-1$
    }
}
