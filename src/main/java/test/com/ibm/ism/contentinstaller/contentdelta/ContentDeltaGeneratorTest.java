/*
 * Checks the content delta generator. It diffs a previous and a current content folder and writes
 * the deletions it finds as generated XML. The test then reads back the sample files, asserts the
 * generated deletion's where clause for the renamed action, and asserts that the job plan
 * description differs between versions.
 */
package test.com.ibm.ism.contentinstaller.contentdelta;

import com.ibm.ism.contentinstaller.contentdelta.ContentDeltaGenerator;

import org.junit.Assert;
import org.junit.Test;

import test.com.ibm.ism.contentinstaller.JUnitHelper;

public class ContentDeltaGeneratorTest {
		
	@Test
	public void testGenerate() {
		
		System.out.println("------------------------------------------------------------------------------------------");
		System.out.println("START JUnit Test: test.com.ibm.ism.contentinstaller.contentdelta.ContentDeltaGeneratorTest");
		
		String previousContentPath = "tools/test/com/ibm/ism/contentinstaller/contentdelta/previousContent";
		String currentContentPath = "tools/test/com/ibm/ism/contentinstaller/contentdelta/currentContent";
		
		// A failed generation is only printed, so the assertions below still run against whatever
		// files are on disk.
		try {
			new ContentDeltaGenerator().generate(previousContentPath, currentContentPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		JUnitHelper handler = new JUnitHelper();
		String valueBefore = handler.getValueFromXml("tools/test/com/ibm/ism/contentinstaller/contentdelta/previousContent/SampleAction_V0.xml", "ACTION");
		String valueAfter = handler.getValueFromXml("tools/test/com/ibm/ism/contentinstaller/contentdelta/currentContent/SampleAction_V1.xml", "ACTION");
		// Reads the whereClause of the last deletion element in the generated file; the key
		// argument does not select it.
		String valueGenerated = handler.getAttributeFromXml("tools/test/com/ibm/ism/contentinstaller/contentdelta/currentContent/generated/deletes/ObjectDeletes.xml", "whereClause");
		
		System.out.println("JUnit Assert Test: ACTION from SampleAction_V0.xml renamed from [" + valueBefore + "] to [" + valueAfter + "] in SampleAction_V1.xml");
		System.out.println("JUnit Assert Test: ACTION to be deleted [" + valueGenerated + "]");
		// The V0 action name must appear in the deletion, since the rename removes the old key.
		Assert.assertEquals("JUnit Assert Test: ACTION to be deleted is [" + valueGenerated + "]", "ACTION='TESTACTION0'", valueGenerated);
		
		String jpValueBefore = handler.getValueFromXml("tools/test/com/ibm/ism/contentinstaller/contentdelta/previousContent/SampleJobPlan_V0.xml", "DESCRIPTION");
		String jpValueAfter = handler.getValueFromXml("tools/test/com/ibm/ism/contentinstaller/contentdelta/currentContent/SampleJobPlan_V1.xml", "DESCRIPTION");
		
		System.out.println("JUnit Assert Test: DESCRIPTION from SampleJobPlan_V0.xml changed from [" + jpValueBefore + "] to [" + jpValueAfter + "] in SampleJobPlan_V1.xml");
		// If either file fails to parse, its value is null, and the assertion fails only when both
		// are null.
		Assert.assertNotEquals("JUnit Assert Test: DESCRIPTION from SampleJobPlan_V0.xml changed from [" + jpValueBefore + "] to [" + jpValueAfter + "] in SampleJobPlan_V1.xml", jpValueBefore, jpValueAfter);
		
		System.out.println("END JUnit Test: test.com.ibm.ism.contentinstaller.contentdelta.ContentDeltaGeneratorTest");
		System.out.println("----------------------------------------------------------------------------------------");
		
	}

}
