/*
 * Exports the records chosen by a where clause to an output file, with the export's shape
 * described by a sample structure file. It then reads one named value back from that file and
 * asserts that the value is present. The banner lines mark where the test starts and ends in the
 * console output.
 */
package test.com.ibm.ism.contentinstaller.tools.exportextensions;

import com.ibm.ism.contentinstaller.tools.ExportObject;

import org.junit.Assert;
import org.junit.Test;

import test.com.ibm.ism.contentinstaller.JUnitHelper;

public class TestExportExtensionTest {


	@Test
	public void testProcessObject() {

		System.out.println("--------------------------------------------------------------------------------------------------");
		System.out.println("START JUnit Test: test.com.ibm.ism.contentinstaller.tools.exportextensions.TestExportExtensionTest");

		ExportObject eo = new ExportObject();
		String structureFilename = "tools/test/com/ibm/ism/contentinstaller/tools/exportextensions/SampleStructureTEE.xml";
		// The clause picks the records to export by their ACTION value.
		String whereClause = "ACTION='ACTIVITY APPLYSLA'";
		String outFileName = "tools/test/com/ibm/ism/contentinstaller/tools/exportextensions/SampleOutputTEE.xml";
		
		eo.exportToFile(structureFilename, whereClause, outFileName);
		
		JUnitHelper handler = new JUnitHelper();
		// The lookup reads the file that exportToFile just wrote, so the export has to finish
		// before this line.
		String attribute = handler.getValueFromXml("tools/test/com/ibm/ism/contentinstaller/tools/exportextensions/SampleOutputTEE.xml",	"BEFORE_CONTENTUID");
		
		System.out.println("JUnit Assert Test: BEFORE_CONTENTUID [" +  attribute + "] in SampleOutputTEE.xml exists");
		// Only presence is checked, not any particular value; a null from the lookup fails the
		// test.
		Assert.assertNotNull("JUnit Assert Test: BEFORE_CONTENTUID [" +  attribute + "] in SampleOutputTEE.xml exists", attribute);
		
		System.out.println("END JUnit Test: test.com.ibm.ism.contentinstaller.tools.exportextensions.TestExportExtensionTest");
		System.out.println("------------------------------------------------------------------------------------------------");
	}


}
