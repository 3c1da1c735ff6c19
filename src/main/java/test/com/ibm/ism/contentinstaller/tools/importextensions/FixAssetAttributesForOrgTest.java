/*
 * Imports an asset-attribute record from an XML file with ImportSAXObject in one test and
 * ImportObject in the other. Each test then reads the ASSETATTRIBUTEID the database holds for
 * CAPACITY at organization level, where SITEID is null. It passes only when that id differs from
 * the one written in the file. In the first test an import exception fails the test immediately.
 * In the second the exception is only printed, and the test goes on to the assertion.
 */
package test.com.ibm.ism.contentinstaller.tools.importextensions;

import com.ibm.ism.contentinstaller.tools.ImportObject;
import com.ibm.ism.contentinstaller.tools.ImportSAXObject;

import org.junit.Assert;
import org.junit.Test;

import test.com.ibm.ism.contentinstaller.JUnitHelper;

public class FixAssetAttributesForOrgTest {


	@Test
	public void testProcessObjectConnectionPrintStreamProcessableInt() {

		System.out.println("-------------------------------------------------------------------------------------------------------------------------");
		System.out.println("START JUnit Test: ImportSAXObject & test.com.ibm.ism.contentinstaller.tools.importextensions.FixAssetAttributesForOrgTest");
	
		ImportSAXObject importer = new ImportSAXObject();
		String inputFilename = "tools/test/com/ibm/ism/contentinstaller/tools/importextensions/AssetAttributeTest.xml";
		boolean xmlValidate = true;
		
		try {
			importer.importFromFile(inputFilename, xmlValidate);
		} catch (Exception e) {
			e.printStackTrace();
			// A failed import ends this test here with the file name and exception, rather than at
			// the id comparison.
			Assert.fail("Import of " + inputFilename + " failed: " + e);
		}
		
		JUnitHelper handler = new JUnitHelper();
		// The id read from the file is the value the stored id must not match.
		String attribute = handler.getValueFromXml("tools/test/com/ibm/ism/contentinstaller/tools/importextensions/AssetAttributeTest.xml", "ASSETATTRIBUTEID");
		
		// The SITEID-is-null condition limits the query to the organization-level row; the cast
		// requires the helper to return a Long for this column.
		Long assetAttributeId = (Long) JUnitHelper.getResultFromDatabase("select ASSETATTRIBUTEID from ASSETATTRIBUTE where ASSETATTRID = 'CAPACITY' and ORGID = 'EAGLENA' and SITEID is null",	"ASSETATTRIBUTEID");
		
		System.out.println("JUnit Assert Test: ASSETATTRIBUTEID in AssetAttributeTest.xml is [" +  attribute + "] and ASSETATTRIBUTEID added was [" + assetAttributeId + "]");
		// The ids are compared by value as text, so this fails when the importer kept the file's
		// id.
		Assert.assertNotEquals("JUnit Assert Test: ASSETATTRIBUTEID in AssetAttributeTest.xml is [" +  attribute + "] and ASSETATTRIBUTEID added was [" + assetAttributeId + "]", attribute, String.valueOf(assetAttributeId));
		
		System.out.println("END JUnit Test: ImportSAXObject & test.com.ibm.ism.contentinstaller.tools.importextensions.FixAssetAttributesForOrgTest");
		System.out.println("-----------------------------------------------------------------------------------------------------------------------");
	}

	@Test
	public void testProcessObjectConnectionPrintStreamElementInt() {
		
		System.out.println("----------------------------------------------------------------------------------------------------------------------");
		System.out.println("START JUnit Test: ImportObject & test.com.ibm.ism.contentinstaller.tools.importextensions.FixAssetAttributesForOrgTest");

		ImportObject importer = new ImportObject();
		String inputFilename = "tools/test/com/ibm/ism/contentinstaller/tools/importextensions/AssetAttributeTest.xml";
		boolean xmlValidate = true;
		
		try {
			importer.importFromFile(inputFilename, xmlValidate);
		} catch (Exception e) {
			// Here the exception is only printed, so the test still reaches the comparison below.
			e.printStackTrace();
		}
		
		JUnitHelper handler = new JUnitHelper();
		String attribute = handler.getValueFromXml("tools/test/com/ibm/ism/contentinstaller/tools/importextensions/AssetAttributeTest.xml", "ASSETATTRIBUTEID");
		
		// This runs the same query as the first test, so it reads the row that ImportObject's
		// import left in the database.
		Long assetAttributeId = (Long) JUnitHelper.getResultFromDatabase("select ASSETATTRIBUTEID from ASSETATTRIBUTE where ASSETATTRID = 'CAPACITY' and ORGID = 'EAGLENA' and SITEID is null"	, "ASSETATTRIBUTEID");

		System.out.println("JUnit Assert Test: ASSETATTRIBUTEID in AssetAttributeTest.xml is [" +  attribute + "] and ASSETATTRIBUTEID added was [" + assetAttributeId + "]");
		// For example, a file id of 100 with a stored id of 57 passes, while a stored 100 fails.
		// If the helper returns null, String.valueOf yields the text "null", which is then
		// compared with the file's id.
		Assert.assertNotEquals("JUnit Assert Test: ASSETATTRIBUTEID in AssetAttributeTest.xml is [" +  attribute + "] and ASSETATTRIBUTEID added was [" + assetAttributeId + "]", attribute, String.valueOf(assetAttributeId));
		
		System.out.println("END JUnit Test: ImportObject & test.com.ibm.ism.contentinstaller.tools.importextensions.FixAssetAttributesForOrgTest");
		System.out.println("--------------------------------------------------------------------------------------------------------------------");
	}

}
