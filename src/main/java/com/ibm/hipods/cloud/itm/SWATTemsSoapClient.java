package com.ibm.hipods.cloud.itm;

import com.ibm.hipods.cloud.common.logging.Logger;
import com.ibm.logging.icl.Level;
import com.ibm.logging.icl.TraceType;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;

public class SWATTemsSoapClient
{
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n" + //$NON-NLS-1$
			"5724-W78\n" + //$NON-NLS-1$ 
			"(C) Copyright Example Corp. 2010\n" + //$NON-NLS-1$
			"All Rights Reserved\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or\n" + //$NON-NLS-1$
			" disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

	private static final String resourceBundleName = "com.ibm.hipods.cloud.helper.CloudTPMHelperMessages";

	private static final Logger logger = Logger.getLogger(SWATTemsSoapClient.class.getPackage().getName(), resourceBundleName);

	/**
	 * Escapes the characters that would break the XML element text.
	 */
	private static String escapeXml(String value)
	{
		if (value == null)
			return null;
		// Quotes are not escaped, so the result is fit only for element text, not attribute
		// values. A null input stays null and is then written as "null" by the string
		// concatenation.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Doubles the quote characters of a value placed inside a quoted SQL string literal.
	 */
	private static String quoteSqlText(String value)
	{
		if (value == null)
			return null;
		// Applied before escapeXml, so a value like a"b becomes a""b inside the double-quoted SQL
		// literal and then gets XML-escaped as element text.
		return value.replace("\"", "\"\"");
	}

	/**
	 * Builds the SOAP request that lists all nodes with their managing system and online state.
	 *
	 * @param user_in
	 * @param passwd_in
	 *
	 * @return String
	 */
	public static String formatQueryPayload( String user_in, String passwd_in)
	{
		String sendstring;
		String local_userid = escapeXml(user_in);
		String local_password = escapeXml(passwd_in);

		/*
		 * Format the soap XML payload
		 */
		sendstring = new String();
		sendstring = sendstring + "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>";
		sendstring = sendstring
				+ "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">";
		sendstring = sendstring + "<SOAP-ENV:Body>";
		sendstring = sendstring
				+ "<CT_Get> <userid>"
				+ local_userid
				+ "</userid>"
				+ "<password>"
				+ local_password
				+ "</password> <table>O4SRV.INODESTS</table>"
				+ "<sql>SELECT GBLTMSTMP, NODE,THRUNODE, O4ONLINE FROM O4SRV.INODESTS </sql> </CT_Get>";
		sendstring = sendstring + "</SOAP-ENV:Body></SOAP-ENV:Envelope>";

		return (sendstring);
	}
	/**
	 * Builds the SOAP request that marks the node as deleted in O4SRV.TNODESTS.
	 *
	 * @param user_in
	 * @param passwd_in
	 * @param node_in
	 * @param TN managing system of the node
	 *
	 * @return String
	 */
	public static String formatDelPayload1( String user_in, String passwd_in, String node_in, String TN)
	{
		String sendstring;
		String local_userid = escapeXml(user_in);
		String local_password = escapeXml(passwd_in);
		String local_enode = escapeXml(node_in);

		/*
		 * Format the soap XML payload
		 */
		sendstring = new String();
		sendstring = sendstring + "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>";
		sendstring = sendstring
				+ "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">";
		sendstring = sendstring + "<SOAP-ENV:Body>";
		sendstring = sendstring
				+ "<CT_Get> <userid>"
				+ local_userid
				+ "</userid>"
				+ "<password>"
				+ local_password
				+ "</password> <table>O4SRV.INODESTS</table>"
				+ "<sql>INSERT INTO O4SRV.TNODESTS ( O4ONLINE, LSTUSRPRF, NODE, THRUNODE ) VALUES ( \"D\",\""
				+ escapeXml(quoteSqlText(user_in)) + "\",\"" + escapeXml(quoteSqlText(node_in)) + "\",\""
				+ escapeXml(quoteSqlText(TN)) + "\" )</sql> </CT_Get>";

		sendstring = sendstring + "</SOAP-ENV:Body></SOAP-ENV:Envelope>";

		return (sendstring);
	}

	/**
	 * Builds the SOAP request that removes the node's entry of type "M" from O4SRV.TNODELST.
	 *
	 * @param user_in
	 * @param passwd_in
	 * @param node_in
	 *
	 * @return String
	 */
	public static String formatDelPayload2( String user_in, String passwd_in, String node_in)
	{
		String sendstring;
		String local_userid = escapeXml(user_in);
		String local_password = escapeXml(passwd_in);
		String local_enode = escapeXml(node_in);

		/*
		 * Format the soap XML payload
		 */
		sendstring = new String();
		sendstring = sendstring + "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>";
		sendstring = sendstring
				+ "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">";
		sendstring = sendstring + "<SOAP-ENV:Body>";
		sendstring = sendstring
				+ "<CT_Get> <userid>"
				+ local_userid
				+ "</userid>"
				+ "<password>"
				+ local_password
				+ "</password> <table>O4SRV.UTCTIME</table>"
				+

				"<sql>DELETE FROM O4SRV.TNODELST WHERE "
				+ "SYSTEM.PARMA(\"QIBUSER\", \"_FAGEN    \", 10) AND "
				+ "SYSTEM.PARMA(\"QIBCLASSID\", \"5529\", 4) "
				+ "AND NODE = \""
				+ escapeXml(quoteSqlText(node_in))
				+ "\" AND NODETYPE = \"M\"</sql> </CT_Get>";

		sendstring = sendstring + "</SOAP-ENV:Body></SOAP-ENV:Envelope>";

		return (sendstring);
	}

	/**
	 * Builds the SOAP request that removes the node from its managing system's list in O4SRV.TNODELST.
	 *
	 * @param user_in
	 * @param passwd_in
	 * @param node_in
	 * @param TN managing system of the node
	 *
	 * @return String
	 */
	public static String formatDelPayload3( String user_in, String passwd_in, String node_in, String TN)
	{
		String sendstring;
		String local_userid = escapeXml(user_in);
		String local_password = escapeXml(passwd_in);
		String local_enode = escapeXml(node_in);

		/*
		 * Format the soap XML payload
		 */
		sendstring = new String();
		sendstring = sendstring + "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>";
		sendstring = sendstring
				+ "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">";
		sendstring = sendstring + "<SOAP-ENV:Body>";
		sendstring = sendstring
				+ "<CT_Get> <userid>"
				+ local_userid
				+ "</userid>"
				+ "<password>"
				+ local_password
				+ "</password> <table>O4SRV.UTCTIME</table>"
				+ "<sql>DELETE FROM O4SRV.TNODELST WHERE "
				+ "SYSTEM.PARMA(\"QIBUSER\", \"SYSADMIN\", 10) AND "
				+ "SYSTEM.PARMA(\"QIBCLASSID\", \"5529\", 4) "
				+ "AND NODELIST = \"" + escapeXml(quoteSqlText(node_in)) + "\""
				+ " AND NODE = \"" + escapeXml(quoteSqlText(TN)) + "\"</sql> </CT_Get>";

		sendstring = sendstring + "</SOAP-ENV:Body></SOAP-ENV:Envelope>";
		return (sendstring);
	}
	/**
	 * Builds the SOAP request that removes the node from O4SRV.TNODESAV.
	 *
	 * @param user_in
	 * @param passwd_in
	 * @param node_in
	 *
	 * @return String
	 */
	public static String formatDelPayload4( String user_in, String passwd_in, String node_in)
	{
		String sendstring;
		String local_userid = escapeXml(user_in);
		String local_password = escapeXml(passwd_in);
		String local_enode = escapeXml(node_in);

		/*
		 * Format the soap XML payload
		 */
		sendstring = new String();
		sendstring = sendstring + "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>";
		sendstring = sendstring
				+ "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">";
		sendstring = sendstring + "<SOAP-ENV:Body>";
		sendstring = sendstring
				+ "<CT_Get> <userid>"
				+ local_userid
				+ "</userid>"
				+ "<password>"
				+ local_password
				+ "</password> <table>O4SRV.UTCTIME</table>"
				+

				"<sql>DELETE FROM O4SRV.TNODESAV WHERE "
				+ "NODE = \"" + escapeXml(quoteSqlText(node_in)) + "\"</sql> </CT_Get>";
		sendstring = sendstring + "</SOAP-ENV:Body></SOAP-ENV:Envelope>";
		return (sendstring);
	}
	/**
	 * Builds the SOAP request that removes the node's access entries from O4SRV.TOBJACCL.
	 *
	 * @param user_in
	 * @param passwd_in
	 * @param node_in
	 * @param TN managing system of the node (not used in the request)
	 *
	 * @return String
	 */
	public static String formatDelPayload5( String user_in, String passwd_in, String node_in, String TN)
	{
		String sendstring;
		String local_userid = escapeXml(user_in);
		String local_password = escapeXml(passwd_in);
		String local_enode = escapeXml(node_in);

		/*
		 * Format the soap XML payload
		 */
		sendstring = new String();
		sendstring = sendstring + "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>";
		sendstring = sendstring
				+ "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">";
		sendstring = sendstring + "<SOAP-ENV:Body>";
		sendstring = sendstring
				+ "<CT_Get> <userid>"
				+ local_userid
				+ "</userid>"
				+ "<password>"
				+ local_password
				+ "</password> <table>O4SRV.UTCTIME</table>"
				+

				"<sql>DELETE FROM O4SRV.TOBJACCL WHERE "
				+ "SYSTEM.PARMA(\"QIBUSER\", \"_FAGEN\", 10) "
				+ "AND NODEL = \"" + escapeXml(quoteSqlText(node_in)) + "\"</sql> </CT_Get>";
		sendstring = sendstring + "</SOAP-ENV:Body></SOAP-ENV:Envelope>";
		return (sendstring);
	}

	/**
	 * Holds the raw response of the last node query. deleteNode overwrites it on every call, and
	 * findThruNode and isOffLineNode read it without synchronization, so concurrent deletes can
	 * read each other's node list.
	 */
	static String allNodes=null;

	/**
	 * Returns the index of the <Name> element whose trimmed text equals the trimmed node name, or -1.
	 */
	private static int indexOfNode(String node)
	{
		final String name = node.trim();
		int i = allNodes.indexOf("<Name>");
		while (i >= 0)
		{
			final int s = i + "<Name>".length();
			final int f = allNodes.indexOf('<', s);
			if (f < 0)
				return -1;
			if (allNodes.substring(s, f).trim().equals(name))
				return i;
			i = allNodes.indexOf("<Name>", s);
		}
		return -1;
	}

	static String findThruNode(String node)
	{
		String res = null;

		// Finds the <Name> element whose trimmed text equals the trimmed name; the managing
		// system read afterwards is the first <Managing_System> element after that point. A match
		// at index 0 is treated as not found.
		int i = indexOfNode(node);

		if (i > 0)
		{
			// The managing system is read only when the tag follows the name.
			final int m = allNodes.indexOf("<Managing_System>", i);
			if (m >= 0)
			{
				i = m + "<Managing_System>".length();
				final int f = allNodes.indexOf('<', i);
				res = allNodes.substring(i, f);
			}
		}

		return res;
	}

	static boolean isOffLineNode(String node)
	{
		boolean res = false;

		// Uses the same name lookup as findThruNode, so both read fields from the same
		// position for a given node name.
		int i = indexOfNode(node);

		if (i > 0)
		{
			i = allNodes.indexOf("<Status>", i) + "<Status>".length();
			final int f = allNodes.indexOf('<', i);
			// Only a status of exactly "*OFFLINE", ignoring case and surrounding spaces, counts as
			// offline; any other text, or no match at all, leaves the node treated as online.
			res = allNodes.substring(i, f).trim().equalsIgnoreCase("*OFFLINE");
		}

		return res;
	}

	public static void deleteNode( String enode)
			throws Exception
	{
		final String method = "deleteNode";


		/*
		 * Get login and endpoint info
		 */
		String user = SWATTemsSoapClient.getMaxEndPointProperty("PMRDPITM", "USERNAME");
		String passwd = SWATTemsSoapClient.getMaxEndPointProperty("PMRDPITM", "PASSWORD");
		String TEMSHost = SWATTemsSoapClient.getMaxEndPointProperty("PMRDPITM", "REQUESTURL");


		String getPayload = formatQueryPayload(user, passwd);

		String nodesReq = doOnce(TEMSHost, getPayload);

		String result="";

		// Must be assigned before findThruNode and isOffLineNode run, because both read only this
		// field. If the server cannot be reached, this is the fixed "down" message, no node is
		// found, and the not-found branch runs.
		allNodes = nodesReq;

		String parent = findThruNode(enode);

		if (parent != null)
		{
			// An online node is never deleted; it only produces a warning.
			if (isOffLineNode(enode))
			{
				String delPayload1 = formatDelPayload1(user, passwd, enode, parent);
				// Only this first request's result is checked and logged. The four cleanup
				// requests below are sent whether it succeeded or not, and their responses are
				// ignored.
				result = doOnce(TEMSHost, delPayload1);

				// Success means the response contains the closing tag of a SOAP-CHK:Success
				// element somewhere after the first character.
				logger.traceNote ((result.indexOf("</SOAP-CHK:Success")>0)? "Delete successfull": "Delete failed");

				if (result.indexOf("</SOAP-CHK:Success")>0)
				{
					logger.log(Level.INFO, SWATTemsSoapClient.class, method, "MSG_DELETE_SUCCESSFUL");
				}
				else
				{
					logger.log(Level.ERROR, SWATTemsSoapClient.class, method, "ERROR_DELETE_FAILED");
				}

				String delPayload2= formatDelPayload2(user, passwd, enode);
				doOnce(TEMSHost, delPayload2);

				String delPayload3= formatDelPayload3(user, passwd, enode, parent);
				doOnce(TEMSHost, delPayload3);

				String delPayload4= formatDelPayload4(user, passwd, enode);
				doOnce(TEMSHost, delPayload4);

				String delPayload5= formatDelPayload5(user, passwd, enode, parent);
				doOnce(TEMSHost, delPayload5);
			}
			else
			{
				logger.log(Level.WARNING, SWATTemsSoapClient.class, method, "ERROR_CANNOT_DELETE_ONLINE_NODE",enode);
			}
		}
		else
		{
			logger.log(Level.ERROR, SWATTemsSoapClient.class, method, "ERROR_NODE_NOT_FOUND",enode);
			logger.trace(TraceType.NOTE, SWATTemsSoapClient.class, method, allNodes);
		}

	}

	private static void deleteAllOffLineNodes(String TEMSHost, String user, String passwd)
			throws Exception
	{
		final String method = "deleteAllOffLineNodes";

		int i = 0;
		// Walks the cached list one <Name> element at a time; restarting the search at s
		// guarantees progress because s is past the previous tag.
		while (allNodes.indexOf("<Name>", i) > 0)
		{
			final int s = allNodes.indexOf("<Name>", i) + "<Name>".length();
			final String nodeName = allNodes
					.substring(s, allNodes.indexOf("<", s));
			logger.log(Level.INFO, SWATTemsSoapClient.class, method, isOffLineNode(nodeName) ? "MSG_DELETING_OFFLINE_NODE"
					: "MSG_SKIPPING_ONLINE_NODE", nodeName);

			// deleteNode runs a fresh node query and replaces allNodes, so offsets i and s then
			// index into the new response rather than the one this loop started on. Online nodes
			// are also passed here and are skipped inside deleteNode after the query.
			deleteNode(nodeName);
			i = s;
		}
	}


	public static String doOnce(String TEMSHost, String sendstring)
			throws Exception
	{
		String retXML = new String();
		HttpURLConnection httpConn = null;
		try
		{
			URL url = new URL(TEMSHost);
			URLConnection connection = url.openConnection();
			httpConn = (HttpURLConnection) connection;
			httpConn.setUseCaches(false);
			ByteArrayOutputStream bout = new ByteArrayOutputStream();

			// The body is encoded as UTF-8, matching the charset declared in the header.
			copy(new ByteArrayInputStream(sendstring.getBytes("UTF-8")), bout);

			byte[] b = bout.toByteArray();
			// Set the appropriate HTTP parameters.
			httpConn.setRequestProperty("Content-Length", String.valueOf(b.length));
			httpConn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			httpConn.setRequestMethod("POST");
			httpConn.setDoOutput(true);
			httpConn.setDoInput(true);
			// Everything's set up; send the XML that was read in to b.
			OutputStream out = httpConn.getOutputStream();
			out.write(b);
			out.close();

			// Read the whole response.
			InputStreamReader isr = new InputStreamReader(httpConn.getInputStream());
			BufferedReader in = new BufferedReader(isr);
			String inputLine;
			retXML = new String();
			while ((inputLine = in.readLine()) != null)
			{
				retXML = retXML + inputLine + "\n";
			}

			in.close();
		}
		catch (ConnectException e)
		{
			retXML = "ITM is either down or doesn't exist";
		}
		finally
		{
			if (httpConn != null)
				httpConn.disconnect();
		}

		return (retXML);
	}

	public static void copy(InputStream in, OutputStream out) throws IOException
	{
		// Locks both streams for the whole copy; callers that lock them in the opposite order can
		// deadlock.
		synchronized (in)
		{
			synchronized (out)
			{
				byte[] buffer = new byte[256];
				// Stops only at end of stream (-1); a read of 0 bytes just loops again.
				while (true)
				{
					int bytesRead = in.read(buffer);
					if (bytesRead == -1)
						break;
					out.write(buffer, 0, bytesRead);
				}
			}
		}
	}

	public static String getMaxEndPointProperty( String ENAME, String PROPERTYNAME)
			throws Exception
	{
		String result = null;

		MboSetRemote maxEndpoints = MXServer.getMXServer().getMboSet("MAXENDPOINT",
				MXServer.getMXServer().getSystemUserInfo());
		try
		{
			maxEndpoints.setQbe("ENDPOINTNAME", ENAME);
			maxEndpoints.setQbeExactMatch(true);
			maxEndpoints.reset();
			// Only the first matching endpoint record is used; with exact-match QBE on ENDPOINTNAME,
			// none found raises RemoteException.
			MboRemote endpoint = maxEndpoints.getMbo(0);

			if (endpoint == null)
			{
				throw new RemoteException("Endpoint does not exist: " + ENAME);
			}
			MboSetRemote endpointDtls = endpoint.getMboSet("MAXENDPOINTDTL");

			for (int i = 0; i < endpointDtls.count(); i++)
			{
				MboRemote dtl = endpointDtls.getMbo(i);
				String key = dtl.getString("PROPERTY");
				String value = dtl.getString("VALUE");
				// An empty VALUE falls back to the PASSWORD column, which is where the credential
				// property is read from.
				if ((value == null) || (value.equals("")))
					value = dtl.getString("PASSWORD");
				// The property name matches case-insensitively, and the first matching detail wins; if
				// none matches, null is returned.
				if (key.equalsIgnoreCase(PROPERTYNAME))
				{
					result = value;
					return result;
				}
			}
			return result;
		}
		finally
		{
			maxEndpoints.close();
		}
	}



}
