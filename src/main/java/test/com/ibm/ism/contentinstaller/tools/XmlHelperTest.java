/*
 * Parses one sample XML file and hands the document to the helper's serialize and transform
 * methods. The serialize tests use a writer and a print stream, and the transform test uses a
 * StreamResult. Each of these tests writes to its own numbered output file, so runs don't
 * overwrite each other's results. They pass when no exception is thrown and never read back what
 * was written. Each test repeats the same parse steps, so the sample must exist at the relative
 * path seen from the runner's working directory.
 */
package test.com.ibm.ism.contentinstaller.tools;

import com.ibm.ism.contentinstaller.tools.XmlHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.stream.StreamResult;

import org.junit.Assert;
import org.junit.Test;
import org.w3c.dom.Document;

public class XmlHelperTest {

	@Test
	public void testSerializeDocumentWriter() {
		String filename = "tools/test/com/ibm/ism/contentinstaller/tools/SampleUnformattedObj.xml";
		String outFileName = "tools/test/com/ibm/ism/contentinstaller/tools/FormattedObj1.xml";
		
		try {
			DocumentBuilderFactory dbf=DocumentBuilderFactory.newInstance();
		    // With validation off, the sample needs no DTD or schema; it only has to be
		    // well-formed XML for parse to succeed.
		    dbf.setValidating(false);
		    DocumentBuilder db=dbf.newDocumentBuilder();
		    Document document=db.parse(new File(filename));
		    
			// The writer is closed after serializing, which flushes it and closes the stream.
			PrintStream output = new PrintStream(new FileOutputStream(outFileName));

			PrintWriter writer = new PrintWriter(output);
			// This covers the writer overload of serialize; the next test sends the same input
			// through the print-stream overload.
			XmlHelper.serialize(document, writer);
			writer.close();
		} catch(Exception e) {
			e.printStackTrace();
			// Any exception fails the test with its text, whether it comes from the parser, from
			// opening the output file or from serializing.
			Assert.fail(e.toString());
		}

	}

	@Test
	public void testSerializeDocumentPrintStream() {
		String filename = "tools/test/com/ibm/ism/contentinstaller/tools/SampleUnformattedObj.xml";
		String outFileName = "tools/test/com/ibm/ism/contentinstaller/tools/FormattedObj2.xml";
		
		try {
			DocumentBuilderFactory dbf=DocumentBuilderFactory.newInstance();
		    dbf.setValidating(false);
		    DocumentBuilder db=dbf.newDocumentBuilder();
		    Document document=db.parse(new File(filename));
		    
			PrintStream output = new PrintStream(new FileOutputStream(outFileName));

			XmlHelper.serialize(document, output);
			// Closing the stream flushes the serialized bytes to the file before the test ends.
			output.close();
		} catch(Exception e) {
			e.printStackTrace();
			Assert.fail(e.toString());
		}
	}

	@Test
	public void testTransform() {
		String filename = "tools/test/com/ibm/ism/contentinstaller/tools/SampleUnformattedObj.xml";
		String outFileName = "tools/test/com/ibm/ism/contentinstaller/tools/FormattedObj3.xml";
		
		try {
			DocumentBuilderFactory dbf=DocumentBuilderFactory.newInstance();
		    dbf.setValidating(false);
		    DocumentBuilder db=dbf.newDocumentBuilder();
		    Document document=db.parse(new File(filename));
		    
			PrintStream output = new PrintStream(new FileOutputStream(outFileName));

			// Here the document goes through transform with a StreamResult wrapping the stream,
			// rather than through serialize.
			XmlHelper.transform(document, new StreamResult(output));
			output.close();
		} catch(Exception e) {
			e.printStackTrace();
			Assert.fail(e.toString());
		}

	}

	public void testGetColumnElementString() {
		
	}

	@Test
	public void testGetColumnXMLObjectString() {
		Assert.fail("Not yet implemented");
	}

	@Test
	public void testGetColumnValueElement() {

		String filename = "tools/test/com/ibm/ism/contentinstaller/tools/SampleUnformattedObj.xml";
		String value = null;
		
		try {
			DocumentBuilderFactory dbf=DocumentBuilderFactory.newInstance();
		    dbf.setValidating(false);
		    DocumentBuilder db=dbf.newDocumentBuilder();
		    Document document=db.parse(new File(filename));
		    document.getElementsByTagName("object");
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	

	@Test
	public void testGetColumnValueXMLColumn() {
		Assert.fail("Not yet implemented");
	}

	@Test
	public void testSetColumnValueElementString() {
		Assert.fail("Not yet implemented");
	}

	@Test
	public void testSetColumnValueXMLColumnString() {
		Assert.fail("Not yet implemented");
	}

	@Test
	public void testGetNotNullColumnValueElementString() {
		Assert.fail("Not yet implemented");
	}

	@Test
	public void testGetNotNullColumnValueXMLObjectString() {
		Assert.fail("Not yet implemented");
	}

}
