/*
 * Runs one static XSL transformation with a one-entry parameter map and passes as long as no
 * exception escapes; the output file is written but its content is never checked.
 */
package test.com.ibm.ism.contentinstaller.tools;

import com.ibm.ism.contentinstaller.tools.XSLTransform;

import java.util.HashMap;

import org.junit.Test;

import static org.junit.Assert.fail;

public class XSLTransformTest {

	@Test
	public void testPerformXSLTransformation() {
		// Both paths are relative, so they resolve against the directory the test runner starts
		// in.
		String styleSheetName = "tools/test/com/ibm/ism/contentinstaller/tools/SampleFileToTransform.xml";
		String outFileName = "tools/test/com/ibm/ism/contentinstaller/tools/TransformedFile.xml";
		// The single name/value pair is passed as the call's third argument.
		HashMap<String, String> params = new HashMap<String, String>();
		String name = "TESTNAME";
		String value = "TESTVALUE";
		params.put(name, value);

		// Any exception is printed and then fails the test.
		try {
			XSLTransform.performXSLTransformation(styleSheetName, outFileName, params);
		} catch (Exception e) {
			e.printStackTrace();
			fail("XSL transformation failed: " + e);
		}
	}

}
