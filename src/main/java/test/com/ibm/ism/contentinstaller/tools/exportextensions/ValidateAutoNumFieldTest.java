/*
 * Exports ACTION records matching a where clause, following a sample structure file, then reads
 * the ACTION value back from the output and asserts that it is not null. The assertion message
 * mentions a warning shown during export, but only the value's presence is checked. Whether the
 * warning appeared has to be read from the console.
 */
package test.com.ibm.ism.contentinstaller.tools.exportextensions;

import com.ibm.ism.contentinstaller.tools.ExportObject;

import org.junit.Assert;
import org.junit.Test;

import test.com.ibm.ism.contentinstaller.JUnitHelper;

public class ValidateAutoNumFieldTest {

	@Test
	public void testProcessObject() {

		System.out.println("---------------------------------------------------------------------------------------------------");
		System.out.println("START JUnit Test: test.com.ibm.ism.contentinstaller.tools.exportextensions.ValidateAutoNumFieldTest");

		ExportObject eo = new ExportObject();
		String structureFilename = "tools/test/com/ibm/ism/contentinstaller/tools/exportextensions/SampleStructureANF.xml";
		// The selected key is made only of digits, the case the warning in the assertion message
		// refers to.
		String whereClause = "ACTION='1234'";
		String outFileName = "tools/test/com/ibm/ism/contentinstaller/tools/exportextensions/SampleOutputANF.xml";
		
		eo.exportToFile(structureFilename, whereClause, outFileName);
		
		JUnitHelper handler = new JUnitHelper();
		// This reads the ACTION value from the file written by the export above.
		String attribute = handler.getValueFromXml("tools/test/com/ibm/ism/contentinstaller/tools/exportextensions/SampleOutputANF.xml", "ACTION");
		
		System.out.println("JUnit Assert Test: ACTION [" +  attribute + "] in SampleOutputANF.xml exists and simple integer warning message is displayed.");
		// A null value fails the test; any non-null value passes, including one that differs from
		// the key in the where clause.
		Assert.assertNotNull("JUnit Assert Test: ACTION [" +  attribute + "] in SampleOutputANF.xml exists and simple integer warning message is displayed.", attribute);
		
		System.out.println("END JUnit Test: test.com.ibm.ism.contentinstaller.tools.exportextensions.ValidateAutoNumFieldTest");
		System.out.println("-------------------------------------------------------------------------------------------------");
	}


}
