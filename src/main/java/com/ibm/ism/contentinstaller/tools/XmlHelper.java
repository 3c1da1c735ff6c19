/*
 * Utility methods for export content: serializing a DOM document with indentation, and reading or
 * writing named column values. Each column helper has one overload for DOM elements and one for
 * the XMLObject and XMLColumn model. Serialization tries the Xerces OutputFormat and XMLSerializer
 * classes through reflection, so nothing needs them at compile time. It falls back to the JAXP
 * transformer in transform when they cannot be used. The column helpers find the column by its
 * name attribute and then read or replace the text of its value, with getNotNullColumnValue
 * rejecting missing columns and blank values.
 */
package com.ibm.ism.contentinstaller.tools;

import com.ibm.ism.contentinstaller.tools.model.XMLColumn;
import com.ibm.ism.contentinstaller.tools.model.XMLObject;
import com.ibm.ism.contentinstaller.tools.model.XMLValue;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XmlHelper
{
	/**
	 * <p>Serializes the document to the specified writer.</p>
	 */
	public static void serialize(Document document, Writer output) throws TransformerException
	{
		try
		{
			XmlHelper x = new XmlHelper();
			// Reflection errors such as a missing class reach the Throwable handler below and
			// trigger the fallback.
			x.useXercesForSerialization(document, output);
		}
		catch (InvocationTargetException e)
		{
			// The serializer was found but failed while running - report its error, unless a class
			// that it needs is missing
			if (!(e.getTargetException() instanceof LinkageError))
				throw new TransformerException(e.getTargetException());
			// A LinkageError inside the serializer means part of Xerces is missing, which is
			// treated like an absent library.
			transform(document, new StreamResult(output));
		}
		catch (Throwable e)
		{
			// Xerces libraries not available - fall back to the JAXP transformer
			transform(document, new StreamResult(output));
		}
	}

	/**
	 * <p>Serializes the document to the specified PrintStream.</p>
	 */
	public static void serialize(Document document, PrintStream output) throws TransformerException
	{
		try
		{
			XmlHelper x = new XmlHelper();
			// Unlike the Writer overload, every failure here, including one raised while
			// serializing, leads to the JAXP fallback on the original stream.
			x.useXercesForSerialization(document, new PrintWriter(output));
		}
		catch (Throwable e)
		{
			// Xerces libraries not available - fall back to the JAXP transformer
			transform(document, new StreamResult(output));
		}
	}

	/**
	 * Builds an OutputFormat for the document with indenting on and an indent of two, then hands
	 * it with the writer to an XMLSerializer that serializes the whole document. Every exception
	 * propagates so that the callers can fall back.
	 */
	protected void useXercesForSerialization(Document document, Writer outputWriter) throws Exception
	{
		Class formatClass = Class.forName("org.apache.xml.serialize.OutputFormat");
		Constructor formatConstructor = formatClass.getConstructor(new Class[]
		{ Document.class });
		Object formatInstance = formatConstructor.newInstance(new Object[]
		{ document });
		Method setIndenting = formatClass.getMethod("setIndenting", new Class[]
		{ boolean.class });
		setIndenting.invoke(formatInstance, new Object[]
		{ true });
		Method setIndent = formatClass.getMethod("setIndent", new Class[]
		{ int.class });
		setIndent.invoke(formatInstance, new Object[]
		{ 2 });

		Class serializerClass = Class.forName("org.apache.xml.serialize.XMLSerializer");
		Constructor serializerConstructor = serializerClass.getConstructor(new Class[]
		{ Writer.class, formatClass });
		Object serializerInstance = serializerConstructor.newInstance(new Object[]
		{ outputWriter, formatInstance });
		Method serialize = serializerClass.getMethod("serialize", new Class[]
		{ Document.class });
		serialize.invoke(serializerInstance, new Object[]
		{ document });

	}

	public static void transform(Document document, Result output) throws TransformerException
	{
		TransformerFactory tFactory = TransformerFactory.newInstance();
		Transformer transformer = tFactory.newTransformer();
		transformer.setOutputProperty("method", "xml");
		transformer.setOutputProperty("indent", "yes");
		// The identity transformer copies the document unchanged apart from adding indentation.
		transformer.transform(new DOMSource(document), output);
	}

	/**
	 * <p>Returns the column element with the specified name.</p>
	 */
	public static Element getColumn(Element objectElement, String columnName)
	{
		// Descendants at any depth are searched, and the first column whose name attribute matches
		// exactly is returned; null when none does.
		NodeList columnNodes = objectElement.getElementsByTagName("column");
		for (int i = 0; i < columnNodes.getLength(); i++)
		{
			Element columnNode = (Element) columnNodes.item(i);
			if (columnName.equals(columnNode.getAttribute("name")))
			{
				return columnNode;
			}
		}
		return null;
	}

	public static XMLColumn getColumn(XMLObject objectElement, String columnName)
	{
		// Columns are checked in list order, and the first with a matching name is returned; null
		// when none matches.
		for (XMLColumn column : objectElement.getColumns())
		{
			if (column.getName().equals(columnName))
					return column;
		}
		return null;
	}

	/**
	 * <p>Returns the string value of the first 'value' child of the column element.</p>
	 */
	public static String getColumnValue(Element columnElement)
	{
			// The loop returns on its first pass, so only the first value element among all
			// descendants counts; null when there is none.
			NodeList valueNodes = columnElement.getElementsByTagName("value");
			for (int i = 0; i < valueNodes.getLength(); i++)
			{
				Element valueElement = (Element) valueNodes.item(i);
				return valueElement.getTextContent();
			}
		return null;
	}
	

	public static String getColumnValue(XMLColumn columnElement)
	{
		try
		{
			XMLValue columnValue = columnElement.getValue();
			// Any exception from reading the value, including a NullPointerException when getValue
			// returns null, is turned into null.
			return columnValue.getInnerText();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * <p>Sets the string value of the first 'value' child of the column element.
	 * If a value element does not exist, one will be created, and all existing
	 * child of the column element will be removed.
	 */
	public static void setColumnValue(Element columnElement, String newValue)
	{
		// Only the first value element found is updated, even when the column holds several.
		NodeList valueNodes = columnElement.getElementsByTagName("value");
		for (int i = 0; i < valueNodes.getLength(); i++)
		{
			Element valueElement = (Element) valueNodes.item(i);			
			valueElement.setTextContent(newValue);
			return;			
		}
		
		NodeList childNodes = columnElement.getChildNodes();
		// DOM child lists are live, so removing item 0 repeatedly empties the column, dropping
		// text and any other elements.
		while (childNodes.getLength() > 0)
		{
			columnElement.removeChild(childNodes.item(0));
		}
		// The new element is created by the column's own document, so it can be appended without
		// importing.
		Element valueElement = columnElement.getOwnerDocument().createElement("value");
		valueElement.setTextContent(newValue);
		columnElement.appendChild(valueElement);
	}

	public static void setColumnValue(XMLColumn columnElement, String newValue)
	{
		try
		{
			columnElement.getValue().setInnerText(newValue);
		}
		catch (Exception e)
		{
			// When setting fails, for instance because getValue returned null, a fresh XMLValue
			// replaces the old value and the text is set again.
			columnElement.setValue(new XMLValue());
			columnElement.getValue().setInnerText(newValue);
		}
	}

	public static String getNotNullColumnValue(Element element, String columnName)
	{
		Element columnElement = getColumn(element, columnName);
		if (columnElement == null)
			throw new RuntimeException(element.getAttribute("name")
					+ " elements must have a " + columnName + " column.");
		String columnValue = XmlHelper.getColumnValue(columnElement);
		// Whitespace-only values count as empty, but a value that passes is returned untrimmed: "
		// 7 " is returned as is, while "   " throws.
		if (columnValue == null || columnValue.trim().length() == 0)
			throw new RuntimeException(element.getAttribute("name")
					+ " elements must have a " + columnName + " column with a non-empty value.");
		return columnValue;

	}

	public static String getNotNullColumnValue(XMLObject element, String columnName)
	{
		XMLColumn column = getColumn(element, columnName);
		if (column == null)
			throw new RuntimeException(element.getName() + " elements must have a " + columnName
					+ " column.");
		String columnValue = XmlHelper.getColumnValue(column);
		// Same rule as the DOM overload, with the message built from the object's name rather than
		// a name attribute.
		if (columnValue == null || columnValue.trim().length() == 0)
			throw new RuntimeException(element.getName() + " elements must have a " + columnName
					+ " column with a non-empty value.");
		return columnValue;

	}
}
