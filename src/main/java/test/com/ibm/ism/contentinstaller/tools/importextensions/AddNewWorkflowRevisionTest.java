/*
 * Imports the same workflow XML file with ImportSAXObject in one test and ImportObject in the
 * other. Each checks that the highest PROCESSREV for process SR in WFPROCESS rose by exactly one.
 * Each test reads the maximum before and after its own import, so the tests share database state
 * but not a baseline. Every run adds a revision, and whichever test runs second starts from the
 * revision the first one left, so their order doesn't matter.
 */
package test.com.ibm.ism.contentinstaller.tools.importextensions;

import com.ibm.ism.contentinstaller.tools.ImportObject;
import com.ibm.ism.contentinstaller.tools.ImportSAXObject;

import org.junit.Assert;
import org.junit.Test;

import test.com.ibm.ism.contentinstaller.JUnitHelper;

public class AddNewWorkflowRevisionTest {


	@Test
	public void testProcessObjectConnectionPrintStreamProcessableInt() {
		System.out.println("-----------------------------------------------------------------------------------------------------------------------");
		System.out.println("START JUnit Test: ImportSAXObject & test.com.ibm.ism.contentinstaller.tools.importextensions.AddNewWorkflowRevisionTest");
	
		// The result is cast to Integer and unboxed, so if the helper returns null, for example
		// when no SR process exists yet, intValue throws before any import is attempted.
		int pRevBefore = ((Integer) JUnitHelper.getResultFromDatabase("select MAX(PROCESSREV) MAXPROCREV from WFPROCESS where PROCESSNAME = 'SR'", "MAXPROCREV")).intValue();

		ImportSAXObject importer = new ImportSAXObject();
		String inputFilename = "tools/test/com/ibm/ism/contentinstaller/tools/importextensions/WorkFlowTest.xml";
		boolean xmlValidate = true;
		
		try {
			importer.importFromFile(inputFilename, xmlValidate);
		} catch (Exception e) {
			// Import exceptions are only printed, so a failed import shows up at the assertion:
			// for a baseline of 3, an unchanged maximum of 3 fails against the expected 4.
			e.printStackTrace();
		}
		
		int pRevAfter = ((Integer) JUnitHelper.getResultFromDatabase("select MAX(PROCESSREV) MAXPROCREV from WFPROCESS where PROCESSNAME = 'SR'", "MAXPROCREV")).intValue();
	
		System.out.println("JUnit Assert Test: assertEquals PROCESSREV before+1 [" +  (pRevBefore+1) + "] and after [" + pRevAfter + "]");
		// Both sides are boxed, so assertEquals compares them as Integer objects.
		Assert.assertEquals("JUnit Assert Test: assertEquals PROCESSREV before+1 [" +  (pRevBefore+1) + "] and after [" + pRevAfter + "]",
				(Integer) (pRevBefore+1), (Integer) pRevAfter);

		System.out.println("END JUnit Test: ImportSAXObject & test.com.ibm.ism.contentinstaller.tools.importextensions.AddNewWorkflowRevisionTest");
		System.out.println("---------------------------------------------------------------------------------------------------------------------");
	}

	@Test
	public void testProcessObjectConnectionPrintStreamElementInt() {
		System.out.println("--------------------------------------------------------------------------------------------------------------------");
		System.out.println("START JUnit Test: ImportObject & test.com.ibm.ism.contentinstaller.tools.importextensions.AddNewWorkflowRevisionTest");

		int pRevBefore = ((Integer) JUnitHelper.getResultFromDatabase("select MAX(PROCESSREV) MAXPROCREV from WFPROCESS where PROCESSNAME = 'SR'", "MAXPROCREV")).intValue();

		ImportObject importer = new ImportObject();
		String inputFilename = "tools/test/com/ibm/ism/contentinstaller/tools/importextensions/WorkFlowTest.xml";
		boolean xmlValidate = true;
		
		try {
			importer.importFromFile(inputFilename, xmlValidate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		int pRevAfter = ((Integer) JUnitHelper.getResultFromDatabase("select MAX(PROCESSREV) MAXPROCREV from WFPROCESS where PROCESSNAME = 'SR'", "MAXPROCREV")).intValue();
		
		System.out.println("JUnit Assert Test: assertEquals PROCESSREV before+1 [" +  (pRevBefore+1) + "] and after [" + pRevAfter + "]");
		
		// This is the same check as the first test, made without a failure message.
		Assert.assertEquals((Integer) (pRevBefore+1), (Integer) pRevAfter);
		
		System.out.println("END JUnit Test: ImportObject & test.com.ibm.ism.contentinstaller.tools.importextensions.AddNewWorkflowRevisionTest");
		System.out.println("------------------------------------------------------------------------------------------------------------------");
	}

}
