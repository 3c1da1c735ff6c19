/*
 * Rewrites the queryid attributes embedded in PRESENTATION column values so they point at current
 * query ids. processObject scans every column of the whole owner document, not just the given
 * element, and parses each PRESENTATION value text as an XML document. It replaces each queryid
 * for which CaptureNewQueryId.getCurrentQueryId returns a value, then writes the reindented XML
 * back as the value's text. It always returns true unless parsing or number conversion throws.
 */
package com.ibm.ism.pmzhb.tools.importextensions;

import com.ibm.ism.pmzhb.tools.Constants;
import com.ibm.ism.pmzhb.tools.ImportExtension;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.sql.Connection;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FixStartCenterTemplateQueryIDs implements ImportExtension,Constants 
{
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-W78\n(C) Copyright Example Vendor 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
	//OldVal : NewVal
	static final HashMap<Integer,Integer> queryIds = new HashMap<Integer,Integer>();

	public FixStartCenterTemplateQueryIDs() 
	{
	}
	
	/**
	 * Returns null for an id that has no entry in queryIds.
	 */
	public static Integer getCurrentQueryId(Integer originalId)
	{
		return queryIds.get(originalId);
	}

	@Override
	public boolean processObject(Connection con, PrintStream log, Element e, int mode)
	throws Exception{
		Element presentationElement = null;
		Element rootElement = e.getOwnerDocument().getDocumentElement();
		NodeList columnNodes = rootElement.getElementsByTagName("column");
		//look for the "PRESENTATION" child column node and pull out the text value
		for (int columnIndex=0; columnIndex<columnNodes.getLength(); columnIndex++)
		{
			Element columnNode = (Element) columnNodes.item(columnIndex);
			if (columnNode.getAttribute("name").equals("PRESENTATION"))
			{
				NodeList presentationChildren = columnNode.getElementsByTagName("value");
				// If the column has zero or several value elements, the column is skipped.
				if (presentationChildren.getLength()!=1)
				{
					continue;
				}
				presentationElement = (Element)presentationChildren.item(0);
				String presenation = presentationElement.getTextContent();
				//Create a document out of the string
				InputStream is = new ByteArrayInputStream(presenation.getBytes("UTF-8"));
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// External general and parameter entities and external DTD loading are turned off,
				// so parsing the stored text reads nothing outside that text.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				Document doc = factory
				.newDocumentBuilder().parse(is);
				NodeList attributeElements = doc.getDocumentElement()
				.getElementsByTagName("attribute");
				log.println("Updating "+attributeElements.getLength()+" queryids");
				for (int lcv=0,
					size=attributeElements.getLength();lcv<size;lcv++)
				{
					Element attribute = (Element) attributeElements.item(lcv);
					if (attribute.hasAttribute("queryid"))
					{
						// A queryid that is not a decimal integer makes this throw
						// NumberFormatException, which ends processObject.
						Integer originalQueryId = new Integer(
							attribute.getAttribute("queryid"));
						Integer currentQueryId = CaptureNewQueryId.
						getCurrentQueryId(originalQueryId);
						// Ids with no current mapping keep their original value.
						if (currentQueryId != null)
							attribute.setAttribute("queryid",
									currentQueryId.toString());
					}
				}
				// The document is always reserialized with two-space indenting, so the stored text
				// can change layout even when no queryid was replaced.
				StringWriter output = new StringWriter();
				OutputFormat format = new OutputFormat(doc);
				format.setIndenting(true);
				format.setIndent(2);
				XMLSerializer serializer = new XMLSerializer(output,
				format);
				serializer.serialize(doc);
				presentationElement.setTextContent(output.toString());
			}
		}
		return true;
	}
}
