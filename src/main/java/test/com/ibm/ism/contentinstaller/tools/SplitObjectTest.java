/*
 * Splits SampleFileToSplit.xml into the content directory with SplitObject and checks two of the
 * resulting files, PLANNING.xml and PLANNINGVIEW.xml. The GROUPNAME in each must match its file
 * name. The same directory is the input for the directory import tests, so files written here
 * become part of those imports.
 */
package test.com.ibm.ism.contentinstaller.tools;

import com.ibm.ism.contentinstaller.tools.SplitObject;

import org.junit.Assert;
import org.junit.Test;

import test.com.ibm.ism.contentinstaller.JUnitHelper;

public class SplitObjectTest {

    @Test
    public void testSplitFile() {

        System.out.println("-------------------------------------------------------------------------"); //$NON-NLS-1$
        System.out.println("START JUnit Test: test.com.ibm.ism.contentinstaller.tools.SplitObjectTest"); //$NON-NLS-1$

        SplitObject so = new SplitObject();

        String filename = "tools/test/com/ibm/ism/contentinstaller/tools/SampleFileToSplit.xml"; //$NON-NLS-1$
        String outputDirectory = "tools/test/com/ibm/ism/contentinstaller/tools/content"; //$NON-NLS-1$

        try {
            so.splitFile(filename, outputDirectory);
        } catch (Exception e) {
            e.printStackTrace();
            // A split failure fails the test at once with the exception text, so the XML reads
            // below run only after a completed split.
            Assert.fail(e.toString());
        }
        
        JUnitHelper xmlHandler = new JUnitHelper();
        // Each expected GROUPNAME equals the output file's base name: PLANNING.xml holds PLANNING
        // and PLANNINGVIEW.xml holds PLANNINGVIEW.
        String value1 = xmlHandler.getValueFromXml("tools/test/com/ibm/ism/contentinstaller/tools/content/PLANNING.xml", "GROUPNAME"); //$NON-NLS-1$ //$NON-NLS-2$
        System.out.println("JUnit Assert Test: GROUPNAME from PLANNING.xml is ["+value1+"]"); //$NON-NLS-1$ 
        Assert.assertEquals("JUnit Assert Test: GROUPNAME from PLANNING.xml is ["+value1+"]", "PLANNING", value1); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        
        String value2 = xmlHandler.getValueFromXml("tools/test/com/ibm/ism/contentinstaller/tools/content/PLANNINGVIEW.xml", "GROUPNAME"); //$NON-NLS-1$ //$NON-NLS-2$
        System.out.println("JUnit Assert Test: GROUPNAME from PLANNINGVIEW.xml is ["+value2+"]"); //$NON-NLS-1$ //$NON-NLS-2$
        Assert.assertEquals("JUnit Assert Test: GROUPNAME from PLANNINGVIEW.xml is ["+value2+"]", "PLANNINGVIEW", value2); //$NON-NLS-1$ //$NON-NLS-2$

        System.out.println("END JUnit Test: test.com.ibm.ism.contentinstaller.tools.SplitObjectTest"); //$NON-NLS-1$                
        System.out.println("-----------------------------------------------------------------------"); //$NON-NLS-1$
    }

  }
