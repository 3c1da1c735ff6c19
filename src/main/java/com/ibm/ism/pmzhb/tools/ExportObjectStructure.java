/*
 * Exports an object and its related objects from MAXOBJECTCFG and MAXRELATIONSHIP as
 * objectStructure XML, to a file or standard output, down to a depth limit and without any stored
 * configuration. main loads every object definition, writes the root with its sequence overrides,
 * then listRelatedTables walks relationships depth first. An object already on the current path is
 * written with its overrides but not expanded again, which stops cycles. With addKeyColumns set,
 * each object element also carries a keyColumn attribute obtained from AddKeyColumns.
 */
package com.ibm.ism.pmzhb.tools;

import com.ibm.ism.contentinstaller.tools.AddKeyColumns;
import com.ibm.ism.contentinstaller.tools.DBUtils;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Exports the object structure of an object and its related objects as XML,
 * up to a given depth.
 */
public class ExportObjectStructure implements Constants
{
	static final String					IBM_COPYRIGHT	= "Licensed Materials - Property of Acme\n5724-W78\n(C) Copyright Acme Inc. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Acme Inc.";
	/**
	 * Shared relationship lookup statement, prepared on first use and reused across the recursion;
	 * main clears it with the connection.
	 */
	static PreparedStatement			pstmt;
	/**
	 * Compared against the indent level, which starts at 2 for the root's children: maxDepth 1
	 * lists none, 2 lists direct children only, and 3 adds grandchildren.
	 */
	static int							maxDepth		= 0;
	static boolean						addKeyColumns	= false;
	static Map<String, HashMap>			objects			= new HashMap<String, HashMap>();
	static PrintStream					output;

	public static void indent(int spaces)
	{
		for (int lcv = 0; lcv < spaces; lcv++)
		{
			output.print(" ");
		}
	}

	/**
	 * Same loading as in the configured export: OBJECTNAME to all upper-cased MAXOBJECTCFG
	 * columns.
	 */
	public static void getObjects(Connection c) throws Exception
	{
		Statement stmt = c.createStatement();
		try
		{
			ResultSet rs = stmt.executeQuery("select * from MAXOBJECTCFG");
			ResultSetMetaData rsmd = rs.getMetaData();
			while (rs.next())
			{
				HashMap<String, String> columns = new HashMap<String, String>();
				int size = rsmd.getColumnCount();
				for (int lcv = 0; lcv < size; lcv++)
				{
					String columnName = rsmd.getColumnName(lcv + 1).toUpperCase();
					columns.put(columnName, rs.getString(columnName));
				}
				objects.put(rs.getString("OBJECTNAME"), columns);
			}
			rs.close();
		} finally
		{
			stmt.close();
		}
	}

	/**
	 * '&' is replaced first so the entities produced by the later replacements are not escaped
	 * again: a<b&c becomes a&lt;b&amp;c.
	 */
	static String escapeXml(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	public static void getSequences(Connection c, String tablename, int indent) throws Exception
	{
		PreparedStatement pstmt = c.prepareStatement("select NAME,SEQUENCENAME from MAXSEQUENCE where TBNAME=? and NAME<>'ROWSTAMP'");
		pstmt.setString(1, tablename);
		ResultSet rs = pstmt.executeQuery();
		while (rs.next())
		{
			String attributeName = rs.getString("NAME");
			String sequenceName = rs.getString("SEQUENCENAME");

			indent(indent * 2);
			output.println("<columnOverride name=\"" + attributeName + "\">");
			indent(indent * 2);
			output.println("  <sequence mode=\"nextval\" name=\"" + sequenceName + "\" />");
			indent(indent * 2);
			output.println("</columnOverride>");
		}
		rs.close();
		pstmt.close();

		// ROWSTAMP is written only when the table metadata reports such a column, after the query
		// excluded it.
		rs = c.getMetaData().getColumns(null, null, tablename, "ROWSTAMP");
		if (rs.next())
		{
			indent(indent * 2);
			output.println("<columnOverride name=\"ROWSTAMP\">");
			indent(indent * 2);
			output.println("  <sequence mode=\"nextval\" name=\"MAXSEQ\" />");
			indent(indent * 2);
			output.println("</columnOverride>");
		}
		rs.close();
	}

	/**
	 * previousObjects holds the object names on the path from the root; indent is both the depth
	 * and half the number of spaces written.
	 */
	public static void listRelatedTables(Connection c, Set<String> previousObjects, String parent, int indent) throws Exception
	{
		if (indent > maxDepth)
		{
			return;
		}

		if (pstmt == null)
		{
			pstmt = c.prepareStatement("select CHILD,NAME,WHERECLAUSE from MAXRELATIONSHIP where PARENT=?");
		}

		pstmt.setString(1, parent);
		ResultSet rs = pstmt.executeQuery();

		// Rows are collected and the result set closed first, because the recursive call
		// re-executes the shared statement.
		ArrayList<String[]> children = new ArrayList<String[]>();
		while (rs.next())
		{
			children.add(new String[] { rs.getString("CHILD"), rs.getString("NAME"), rs.getString("WHERECLAUSE") });
		}

		rs.close();

		int size = children.size();
		for (int lcv = 0; lcv < size; lcv++)
		{
			String[] row = children.get(lcv);
			HashMap columns = objects.get(row[0]);
			indent(indent * 2);
			if (columns == null || columns.get("ENTITYNAME") == null || row[1] == null || row[2] == null)
			{
				output.println("<!-- Object " + row[0] + " not found -->");
			} else
			{
				String keyColumnAttribute = "";
				if (addKeyColumns)
				{
					String keyColumns = AddKeyColumns.getKeyColumns(c,row[0]);
					keyColumnAttribute = "keyColumn=\"" + keyColumns + "\" ";
				}
				output.println("<object name=\"" + row[0] + "\" " + "tableName" + "=\"" + columns.get("ENTITYNAME") + "\" " + keyColumnAttribute + "relationshipName" + "=\"" + row[1] + "\" " + "whereClause" + "=\"" + escapeXml(row[2]) + "\">");

				// Write sequence information
				getSequences(c, (String) columns.get("ENTITYNAME"), indent + 1);

				// Process object, unless it already appears further up
				if (!previousObjects.contains(row[0]))
				{
					// Added to this level's set before copying, so a later sibling relationship to
					// the same object is also written without expansion.
					previousObjects.add(row[0]);
					// Copied so names added deeper down do not mark objects as visited for the
					// caller's other branches.
					HashSet<String> set = new HashSet<String>(previousObjects);
					listRelatedTables(c, set, row[0], indent + 1);
				}

				// Write end of object tag
				indent(indent * 2);
				output.println("</object>");
			}
		}
	}

	public static void main(String[] args)
	{
		Connection c = null;
		try
		{
			String objectName = null;
			String outFileName = null;

			// Default depth, so without -maxdepth only the root and its overrides are written.
			maxDepth = 1;
			for (int lcv = 0; lcv < args.length; lcv++)
			{
				if (args[lcv].equals("-generateSequenceInfo"))
				{
					// ignore this here
				}
				else if (args[lcv].startsWith("-objectname="))
					objectName = args[lcv].substring(args[lcv].indexOf('=') + 1);
				else if (args[lcv].startsWith("-output="))
					outFileName = args[lcv].substring(args[lcv].indexOf('=') + 1);
				else if (args[lcv].startsWith("-maxdepth"))
					maxDepth = Integer.parseInt(args[lcv].substring(args[lcv].indexOf('=') + 1));
				else if (args[lcv].startsWith("-addKeyColumns"))
				{
					String value = args[lcv].substring(args[lcv].indexOf('=') + 1);
					// Accepts "1" or any case of "true"; other values turn the attribute off.
					addKeyColumns = value.equals("1") || Boolean.parseBoolean(value);
				}
				else
				{
					System.out.println("[" + args[lcv] + "]");
					objectName = null;
					break;
				}
			}

			if (objectName == null)
			{
				System.err.println("Usage: ExportObjectStructure -objectname=XXXXX [-output=XXXXX] [-maxdepth=NN] [-addKeyColumns=0/1]");
				return;
			}

			// Output defaults to standard output when no -output argument is given.
			if (outFileName != null)
				output = new PrintStream(new FileOutputStream(outFileName));
			else
				output = System.out;
			
			c = DBUtils.getConnection();
			getObjects(c);

			HashMap columns = objects.get(objectName);
			if (columns == null)
			{
				System.err.println("Object " + objectName + " not found");
				return;
			}

			output.println("<objectStructure>");
			
			String keyColumnAttribute = "";
			if (addKeyColumns)
			{
				String keyColumns = AddKeyColumns.getKeyColumns(c,objectName);
				keyColumnAttribute = "keyColumn=\"" + keyColumns + "\" ";
			}
			
			output.println("  <object name=\"" + objectName + "\" " + "tableName" + "=\"" + columns.get("ENTITYNAME") + "\" " + keyColumnAttribute + ">");
			
			getSequences(c, (String) columns.get("ENTITYNAME"), 2);
			HashSet<String> previousObjects = new HashSet<String>();
			previousObjects.add(objectName);
			listRelatedTables(c, previousObjects, objectName, 2);

			output.println("  </object>");
			output.println("</objectStructure>");
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			// Standard output is left open; only a file stream opened above is closed.
			if (output != null && output != System.out)
				output.close();
			// The shared statement goes with the connection.
			pstmt = null;
			if (c != null)
			{
				try
				{
					c.close();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}
