/*
 * Imports an ACTION record from an XML file with ImportSAXObject in one test and ImportObject in
 * the other. Each test then checks that the DESCRIPTION stored for TESTACTION equals a fixed
 * string, the file's text with a prefix put in front. The value read from the file appears only in
 * the console line; the assertion uses a literal. Both tests write the same record, so each reads
 * whatever the latest import stored.
 */
package test.com.ibm.ism.contentinstaller.tools.importextensions;

import com.ibm.ism.contentinstaller.tools.ImportObject;
import com.ibm.ism.contentinstaller.tools.ImportSAXObject;

import org.junit.Assert;
import org.junit.Test;

import test.com.ibm.ism.contentinstaller.JUnitHelper;

public class AddPrefixToColumnValueTest {

	@Test
	public void testProcessObjectConnectionPrintStreamProcessableInt() {

		System.out.println("----------------------------------------------------------------------------------------------------------------------");
		System.out.println("START JUnit Test: ImportSAXObject & test.com.ibm.ism.contentinstaller.tools.importextensions.AddPrefixToColumnValueTest");
	
		ImportSAXObject importer = new ImportSAXObject();
		String inputFilename = "tools/test/com/ibm/ism/contentinstaller/tools/importextensions/PrefixToColumnTest.xml";
		boolean xmlValidate = true;
		
		try {
			importer.importFromFile(inputFilename, xmlValidate);
		} catch (Exception e) {
			// Exceptions are only printed, so a failed import surfaces as a mismatch at the
			// assertion rather than here.
			e.printStackTrace();
		}
		
		JUnitHelper handler = new JUnitHelper();
		// The file's DESCRIPTION is read only to build the console message below.
		String descInFile = handler.getValueFromXml("tools/test/com/ibm/ism/contentinstaller/tools/importextensions/PrefixToColumnTest.xml", "DESCRIPTION");
		String descInDb = (String) JUnitHelper.getResultFromDatabase("select DESCRIPTION from ACTION where ACTION = 'TESTACTION'", "DESCRIPTION");
		
		// The printed expectation puts "Test" in front of the file's DESCRIPTION; for a file value
		// of "Test Action" that gives "TestTest Action", the literal asserted next.
		System.out.println("JUnit Assert Test: prefix + DESCRIPTION from PrefixToColumnTest.xml is [Test" +  descInFile + "] and DESCRIPTION added was [" +  descInDb + "]");
		Assert.assertEquals(descInDb,	"TestTest Action");
		
		System.out.println("END JUnit Test: ImportSAXObject & test.com.ibm.ism.contentinstaller.tools.importextensions.AddPrefixToColumnValueTest");
		System.out.println("---------------------------------------------------------------------------------------------------------------------");
	}

	@Test
	public void testProcessObjectConnectionPrintStreamElementInt() {

		System.out.println("--------------------------------------------------------------------------------------------------------------------");
		System.out.println("START JUnit Test: ImportObject & test.com.ibm.ism.contentinstaller.tools.importextensions.AddPrefixToColumnValueTest");

		ImportObject importer = new ImportObject();
		String inputFilename = "tools/test/com/ibm/ism/contentinstaller/tools/importextensions/PrefixToColumnTest.xml";
		boolean xmlValidate = true;
		
		try {
			importer.importFromFile(inputFilename, xmlValidate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		JUnitHelper handler = new JUnitHelper();
		String descInFile = handler.getValueFromXml("tools/test/com/ibm/ism/contentinstaller/tools/importextensions/PrefixToColumnTest.xml", "DESCRIPTION");
		String descInDb = (String) JUnitHelper.getResultFromDatabase("select DESCRIPTION from ACTION where ACTION = 'TESTACTION'", "DESCRIPTION");
		
		System.out.println("JUnit Assert Test: prefix + DESCRIPTION from PrefixToColumnTest.xml is [Test" +  descInFile + "] and DESCRIPTION added was [" +  descInDb + "]");

		// This is the same fixed-string check as the first test, now against what ImportObject
		// stored.
		Assert.assertEquals(descInDb,	"TestTest Action");
		
		System.out.println("END JUnit Test: ImportObject & test.com.ibm.ism.contentinstaller.tools.importextensions.AddPrefixToColumnValueTest");
		System.out.println("------------------------------------------------------------------------------------------------------------------");
	}

}
