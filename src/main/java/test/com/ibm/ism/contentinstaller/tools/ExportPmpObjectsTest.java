/*
 * Runs ExportPmpObjects over the pmp test tree, with IBMCONTENT as the replacement string and
 * genericApp.xml as the export file, then prints its includes. It reads four XML files under
 * V7500_123.content/IBMCONTENT back through JUnitHelper, and each checked field must equal the
 * replacement string. Every path is relative, so all of them resolve against the working
 * directory.
 */
package test.com.ibm.ism.contentinstaller.tools;

import com.ibm.ism.contentinstaller.tools.ExportPmpObjects;

import org.junit.Assert;
import org.junit.Test;

import test.com.ibm.ism.contentinstaller.JUnitHelper;

public class ExportPmpObjectsTest {

    @Test
    public void testExportPmpObjects() {

        System.out.println("------------------------------------------------------------------------------"); //$NON-NLS-1$
        System.out.println("START JUnit Test: test.com.ibm.ism.contentinstaller.tools.ExportPmpObjectsTest"); //$NON-NLS-1$

        // Printing user.dir shows which directory the relative paths below resolve against, which
        // is the first thing to check when a file is not found.
        System.out.println (System.getProperty("user.dir")); //$NON-NLS-1$

        String replaceStr = "IBMCONTENT"; //$NON-NLS-1$
        String pmpRoot = "tools/test/com/ibm/ism/contentinstaller/tools/pmp"; //$NON-NLS-1$
        String exportFile = "tools/test/com/ibm/ism/contentinstaller/tools/pmp/genericApp.xml"; //$NON-NLS-1$
        String activeModules = null;

        // The replacement string is fixed at construction, before parse runs, and each assertion
        // below compares against this same value.
        ExportPmpObjects epo = new ExportPmpObjects(replaceStr);

        // No exception is caught around parse, so any unchecked one it throws errors the test
        // before any file is read.
        epo.parse(pmpRoot, exportFile, activeModules);
        epo.printIncludes();

        JUnitHelper xmlHandler = new JUnitHelper();

        // The directory segment after V7500_123.content matches replaceStr, and the APP field of
        // this file must equal it.
        String value1 = xmlHandler.getValueFromXml("tools/test/com/ibm/ism/contentinstaller/tools/pmp/V7500_123.content/IBMCONTENT/APPS_applicationauth.xml", "APP"); //$NON-NLS-1$ //$NON-NLS-2$
        System.out.println("JUnit Assert Test: APP from APPS_applicationauth.xml is [" + value1 + "]"); //$NON-NLS-1$ //$NON-NLS-2$
        Assert.assertEquals("JUnit Assert Test: APP from APPS_applicationauth.xml is [" + value1 + "]", "IBMCONTENT", value1); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        String value2 = xmlHandler.getValueFromXml("tools/test/com/ibm/ism/contentinstaller/tools/pmp/V7500_123.content/IBMCONTENT/APPS_maxapps.xml", "APP"); //$NON-NLS-1$ //$NON-NLS-2$
        System.out.println("JUnit Assert Test: APP from APPS_maxapps.xml is [" + value2 + "]"); //$NON-NLS-1$ //$NON-NLS-2$
        Assert.assertEquals("JUnit Assert Test: APP from APPS_maxapps.xml is [" + value2 + "]", "IBMCONTENT", value2); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        // This file is checked on MODULEAPP rather than APP, but the expected value is still
        // IBMCONTENT.
        String value3 = xmlHandler.getValueFromXml("tools/test/com/ibm/ism/contentinstaller/tools/pmp/V7500_123.content/IBMCONTENT/APPS_maxmenu.xml", "MODULEAPP"); //$NON-NLS-1$ //$NON-NLS-2$
        System.out.println("JUnit Assert Test: MODULEAPP from APPS_maxmenu.xml is [" + value3 + "]"); //$NON-NLS-1$ //$NON-NLS-2$
        Assert.assertEquals("JUnit Assert Test: MODULEAPP from APPS_maxmenu.xml is [" + value3 + "]", "IBMCONTENT", value3); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        String value4 = xmlHandler.getValueFromXml("tools/test/com/ibm/ism/contentinstaller/tools/pmp/V7500_123.content/IBMCONTENT/APPS_sigoption.xml", "APP"); //$NON-NLS-1$ //$NON-NLS-2$
        System.out.println("JUnit Assert Test: APP from APPS_sigoption.xml is [" + value4 + "]"); //$NON-NLS-1$ //$NON-NLS-2$
        Assert.assertEquals("JUnit Assert Test: APP from APPS_sigoption.xml is [" + value4 + "]", "IBMCONTENT", value4); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        System.out.println("END JUnit Test: test.com.ibm.ism.contentinstaller.tools.ExportPmpObjectsTest"); //$NON-NLS-1$
        System.out.println("----------------------------------------------------------------------------"); //$NON-NLS-1$
        
    }

}
