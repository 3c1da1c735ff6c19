/*
 * Builds a SOAP message by running an XML stream through an XSL style sheet, then posts the result
 * over HTTP, optionally with basic authentication. Both public methods transform first and then
 * share post. post throws if the server answers with a status of 300 or more.
 */
package com.ibm.tsd.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Turns a batch of XML into a SOAP message with a style sheet and posts it to a URL.
 */
public class URLSender
{
	public void postSOAPMessage(InputStream xml, InputStream xsl, String url) throws IOException, TransformerException
	{
		post(toSOAPMessage(xml, xsl), url, null);
	}

	/**
	 * Posts with the user and password in a basic authorization header.
	 */
	public void postSOAPMessageSecurely(InputStream xml, InputStream xsl, String url, String user, String password)
			throws IOException, TransformerException
	{
		// For user a and password b, the header becomes Basic YTpi, which is the Base64 of a:b in
		// UTF-8.
		String credentials = user + ":" + password;
		post(toSOAPMessage(xml, xsl), url, "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
	}

	protected byte[] toSOAPMessage(InputStream xml, InputStream xsl) throws TransformerException
	{
		// A new transformer is compiled from the style sheet on every call, so each call consumes
		// the given style stream.
		Transformer transformer = TransformerFactory.newInstance().newTransformer(new StreamSource(xsl));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		transformer.transform(new StreamSource(xml), new StreamResult(out));
		return out.toByteArray();
	}

	protected void post(byte[] message, String url, String authorization) throws IOException
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try
		{
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			// An empty quoted SOAPAction header is sent because SOAP 1.1 servers expect the header
			// to be present.
			connection.setRequestProperty("SOAPAction", "\"\"");
			if (authorization != null)
				connection.setRequestProperty("Authorization", authorization);
			OutputStream out = connection.getOutputStream();
			out.write(message);
			out.close();
			// Asking for the response code completes the exchange. Redirects and errors, that is
			// any status from 300 up, are raised as an IOException.
			int code = connection.getResponseCode();
			if (code >= 300)
				throw new IOException("HTTP " + code + " " + connection.getResponseMessage() + " from " + url);
		}
		finally
		{
			// Runs even when writing the message or the status check fails.
			connection.disconnect();
		}
	}
}
