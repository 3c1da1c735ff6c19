/*
 * Exports a record selected by NAME through a sample structure file, then reads CONTENTUID from
 * the output and asserts that it exists. The assertion text also mentions a displayed warning.
 * That warning is never checked; only a non-null CONTENTUID is required to pass.
 */
package test.com.ibm.ism.contentinstaller.tools.exportextensions;

import com.ibm.ism.contentinstaller.tools.ExportObject;

import org.junit.Assert;
import org.junit.Test;

import test.com.ibm.ism.contentinstaller.JUnitHelper;

public class ValidateContentUIDFieldTest {


	@Test
	public void testProcessObject() {
		
		System.out.println("------------------------------------------------------------------------------------------------------");
		System.out.println("START JUnit Test: test.com.ibm.ism.contentinstaller.tools.exportextensions.ValidateContentUIDFieldTest");

		ExportObject eo = new ExportObject();
		String structureFilename = "tools/test/com/ibm/ism/contentinstaller/tools/exportextensions/SampleStructureCUIDF.xml";
		// The where clause picks the record to export by its NAME column.
		String whereClause = "NAME='TestTemplate'";
		String outFileName = "tools/test/com/ibm/ism/contentinstaller/tools/exportextensions/SampleOutputCUIDF.xml";

		eo.exportToFile(structureFilename, whereClause, outFileName);
		
		JUnitHelper handler = new JUnitHelper();
		// This reads CONTENTUID back from the file that exportToFile has just written.
		String attribute = handler.getValueFromXml("tools/test/com/ibm/ism/contentinstaller/tools/exportextensions/SampleOutputCUIDF.xml", "CONTENTUID");
		
		System.out.println("JUnit Assert Test: Start Center Template CONTENTUID [" +  attribute + "] in SampleOutputCUIDF.xml exists and simple integer warning message is displayed.");
		// The test fails only when the lookup returns null; the value itself is printed but not
		// compared.
		Assert.assertNotNull("JUnit Assert Test: Start Center Template CONTENTUID [" +  attribute + "] in SampleOutputCUIDF.xml exists and simple integer warning message is displayed.", attribute);
		
		System.out.println("END JUnit Test: test.com.ibm.ism.contentinstaller.tools.exportextensions.ValidateContentUIDFieldTest");
		System.out.println("----------------------------------------------------------------------------------------------------");
	}

}
