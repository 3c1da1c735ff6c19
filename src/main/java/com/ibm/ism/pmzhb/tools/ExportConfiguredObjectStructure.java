/*
 * Exports an object's relationship tree from MAXOBJECTCFG and MAXRELATIONSHIP as objectStructure
 * XML, following only the paths a stored structure configuration marks with '+', and adds column
 * overrides from MAXSEQUENCE and a stored sequence configuration. main loads every object
 * definition, reads both configuration files into the shared static lists and maps, then writes
 * the root and walks its relationships depth first. Each path met is recorded with '+' or '-' in
 * newList, and dumpFile writes that list back as a configuration file and compares it with the one
 * read. The static output stream and outPathName must be set before any writing method runs.
 */
package com.ibm.ism.pmzhb.tools;

import com.ibm.ism.contentinstaller.tools.DBUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Exports the object structure of an object as XML, restricted by a stored
 * structure configuration and extended by a stored sequence configuration.
 */
public class ExportConfiguredObjectStructure implements Constants
{
	static final String						IBM_COPYRIGHT	= "Licensed Materials - Property of Acme\n5724-W78\n(C) Copyright Acme Inc. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Acme Inc.";
	/**
	 * Relationship lookup statement, prepared on first use and reused by every recursive call;
	 * main clears it because it belongs to the connection it was prepared on.
	 */
	static PreparedStatement				pstmt;
	final static String						fileNamePostfix	= "-structureConfiguration";
	final static String						fileNameSequence	= "-sequenceConfiguration";
	final static String						fileEnd			= ".txt";
	/**
	 * Paths read with '+' (whiteList), '-' (blackList) or any other first character (unknownList),
	 * the character stripped, in the form PARENT.<REL>CHILD, e.g. "ORDER.<LINES>ORDERLINE".
	 */
	static List<String>						whiteList		= new ArrayList<String>();
	static List<String>						blackList		= new ArrayList<String>();
	static List<String>						unknownList		= new ArrayList<String>();
	/**
	 * Regenerated configuration in visiting order, each entry with its '+' or '-' prefix;
	 * oldConfigList keeps the lines as read, prefix included, so the two compare directly.
	 */
	static List<String>						newList			= new ArrayList<String>();
	static List<String>						oldConfigList	= new ArrayList<String>();
	static boolean							overwriteConfig	= false;
	static boolean							idCorrection	= false;
	/**
	 * OBJECTNAME to a map of every MAXOBJECTCFG column (upper-cased name) to its string value.
	 */
	static Map<String, HashMap<String, String>>	objects			= new HashMap<String, HashMap<String, String>>();
	/**
	 * Table name, not object name, to attribute to sequence name; getSequences looks it up by
	 * ENTITYNAME.
	 */
	static HashMap<String, HashMap<String, String>> sequences		= new HashMap<String, HashMap<String, String>>();
	static PrintStream						output;
	/**
	 * Prepended to file names with no separator added, so a directory value needs its trailing
	 * separator.
	 */
	static String							outPathName		= "";

	/**
	 * Callers pass level * 2, so each nesting level adds two spaces.
	 */
	public static void indent(int spaces)
	{
		for (int lcv = 0; lcv < spaces; lcv++)
		{
			output.print(" ");
		}
	}

	/**
	 * Rows are keyed by OBJECTNAME, so a later row with the same name replaces an earlier one.
	 */
	public static void getObjects(Connection c) throws Exception
	{
		Statement stmt = c.createStatement();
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
		stmt.close();
	}

	/**
	 * Writes up to three groups of columnOverride elements for one table: nextval for MAXSEQUENCE
	 * rows, nextval of MAXSEQ for ROWSTAMP, and prevval for configured entries.
	 */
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

		// ROWSTAMP is excluded from the query and written here only when the table metadata
		// actually reports such a column, so it appears at most once.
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

		// Handle configured sequence information
		HashMap<String, String> configuredSequences = sequences.get(tablename);
		if (configuredSequences != null)
		{
			Set<Map.Entry<String, String>> sequenceSet = configuredSequences.entrySet();
			for (Map.Entry<String, String> sequenceInformation : sequenceSet)
			{
				String attributeName = sequenceInformation.getKey();
				String sequenceName = sequenceInformation.getValue();

				indent(indent * 2);
				output.println("<columnOverride name=\"" + attributeName + "\">");
				indent(indent * 2);
				output.println("  <sequence mode=\"prevval\" name=\"" + sequenceName + "\" />");
				indent(indent * 2);
				output.println("</columnOverride>");
			}
		}
	}

	/**
	 * Emits and recurses into whitelisted children of parent; stack is the path so far, extended
	 * per child to give the key matched against the configuration lists.
	 */
	public static void listRelatedTables(Connection c, String parent, int indent, String stack) throws Exception
	{
		if (pstmt == null)
		{
			pstmt = c.prepareStatement("select CHILD,NAME,WHERECLAUSE from MAXRELATIONSHIP where PARENT=?");
		}

		pstmt.setString(1, parent);
		ResultSet rs = pstmt.executeQuery();

		// Rows are copied out and the result set closed before recursing, because the recursive
		// call re-executes the same shared statement, which closes any result set it has open.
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
			// Unresolvable children become an XML comment and are not added to newList, so they
			// never appear in the regenerated configuration.
			if (columns == null || columns.get("ENTITYNAME") == null || row[1] == null || row[2] == null)
			{
				output.println("<!-- Object " + row[0] + " not found -->");
			} else
			{
				// E.g. stack "ORDER", relationship LINES, child ORDERLINE gives
				// "ORDER.<LINES>ORDERLINE"; deeper levels keep appending.
				String current = stack + ".<" + row[1] + ">" + row[0];

				if (whiteList.contains(current))
				{
					// Pushed before recursing so the parent entry precedes its descendants in
					// newList, matching the depth-first order of the XML.
					pushList('+', current);
					output.println("<object name=\"" + row[0] + "\" " + "tableName" + "=\"" + columns.get("ENTITYNAME") + "\" "
							+ "relationshipName" + "=\"" + row[1] + "\" " + "whereClause" + "=\"" + ExportObjectStructure.escapeXml(row[2]) + "\">");

					// Write sequence information
					getSequences(c, (String) columns.get("ENTITYNAME"), indent + 1);

					// Process object
					listRelatedTables(c, row[0], indent + 1, current);

					// Write end of object tag
					indent(indent * 2);
					output.println("</object>");

				} else if (unknownList.contains(current))
				{
					System.out.println("\n Structure changes detected for: " + current);
					pushList('-', current);
				} else if (blackList.contains(current))
				{
					pushList('-', current);
				} else
				{
					// object not known, so forbid
					System.out.println("\n Structure changes detected for " + current);
					pushList('-', current);
				}
			}
		}
	}

	/**
	 * Reads lines of the form table,attribute,sequence; comment lines starting with "<!--" and
	 * blank lines are skipped, and a missing file only prints a notice, leaving sequences empty.
	 */
	public static void readSequenceConfig(String object) throws IOException
	{
		try
		{
			String fileName = outPathName + object + fileNameSequence + fileEnd;
			BufferedReader bf = new BufferedReader(new FileReader(fileName));
			System.out.println("Reading sequence configuration from " + fileName);
			String line;
			String oldObjectName = "";
			HashMap<String, String> sequencesOfObject = new HashMap<String, String>();

			while ((line = bf.readLine()) != null)
			{
				if (!line.startsWith("<!--") && line.trim().length() != 0)
				{
					String[] lineElements = line.split(",");
					if (lineElements.length > 0)
					{
						System.out.println(line);
						String objectName = lineElements[0];
						String fieldName = lineElements[1];
						String sequenceName = lineElements[2];
						// Consecutive lines sharing the first field form one group, stored when
						// the field changes: "T1,A,S1", "T1,B,S2", "T2,C,S3" stores T1 {A:S1,
						// B:S2} on reaching T2, and T2 after the loop.
						if (!objectName.equals(oldObjectName))
						{
							if (sequencesOfObject.size() > 0)
							{
								// A table that reappears after another table's lines replaces its
								// earlier group here.
								sequences.put(oldObjectName, sequencesOfObject);
							}
							sequencesOfObject = new HashMap<String, String>();
							oldObjectName = objectName;
						}
						sequencesOfObject.put(fieldName, sequenceName);
					}
				}
			}
			if (sequencesOfObject.size() > 0)
			{
				sequences.put(oldObjectName, sequencesOfObject);
			}
		} catch (IOException e)
		{
			System.out.println("No sequence configuration found");
		}
	}

	/**
	 * The first character of each non-comment line selects the list and is stripped: "+X.<R>Y"
	 * adds "X.<R>Y" to whiteList, while the full line goes to oldConfigList.
	 */
	public static void readConfiguration(String object) throws IOException
	{
		try
		{
			String fileName = outPathName + object + fileNamePostfix + fileEnd;
			BufferedReader bf = new BufferedReader(new FileReader(fileName));
			System.out.println("Reading configuration from " + fileName);
			String line;

			while ((line = bf.readLine()) != null)
			{
				if (!line.startsWith("<!--"))
				{

					List<String> list = null;
					if (line.startsWith("+"))
						list = whiteList;
					else if (line.startsWith("-"))
						list = blackList;
					else list = unknownList;
					list.add(line.substring(1, line.length()));
					oldConfigList.add(line);
				}
			}
		} catch (IOException e)
		{
			System.out.println(e);
		}
	}

	/**
	 * char plus String concatenates, e.g. '+' and "ORDER" give "+ORDER".
	 */
	public static void pushList(char state, String object)
	{
		String s = state + object;
		newList.add(s);
	}

	/**
	 * Writes newList one entry per line in visiting order, replacing any existing content.
	 */
	public static void writeFile(File outFile) throws IOException
	{
		BufferedWriter bw = new BufferedWriter(new FileWriter(outFile));

		Iterator<String> iter = newList.iterator();
		while (iter.hasNext())
			bw.write(iter.next() + "\n");

		bw.close();

	}

	/**
	 * A new configuration is written directly; an existing one is kept and the result goes to a
	 * ".new" file unless overwrite is set. In both cases the old entries are then compared with
	 * the new.
	 */
	public static void dumpFile(String object) throws IOException
	{
		String fileName = outPathName + object + fileNamePostfix + fileEnd;
		String text;
		File out = new File(fileName);
		// write the file directly when not existing yet
		if (!out.exists())
		{
			writeFile(out);
			System.out.println("Written structure configuration to " + fileName);
		}
		else
		{
			if (!overwriteConfig)
			{
				String newFileName = outPathName + object + fileNamePostfix + ".new" + fileEnd;
				out = new File(newFileName);
				text = "Structure configuration file '" + fileName + "' is already present. Useing '" + newFileName
						+ "' to dump new configuration";
			}
			else
			{
				text = "Overwriting structure configuration file '" + fileName + "'.";
			}
			writeFile(out);
			System.out.println(text);
			// Entries compare position by position, so the same paths in a different order count
			// as a difference; only the first differing pair is reported.
			if (oldConfigList.size() != newList.size())
			{
				System.out.println("\nConfiguration files differe (different number of entries)!");
			}
			else
			{
				Iterator<String> newIter = newList.iterator();
				Iterator<String> iter = oldConfigList.iterator();
				while (iter.hasNext())
				{
					String oldString = iter.next();
					String newString = newIter.next();
					if (!oldString.equals(newString))
					{
						System.out.println("\nConfiguration files differe:\n\told: " + oldString + "\n\tnew: " + newString);
						return;
					}
				}
				System.out.println("\nConfiguration files are the same.");
			}
		}
	}

	/**
	 * Unknown arguments clear objectName and stop parsing, which leads to the usage message.
	 */
	public static void main(String[] args)
	{
		Connection c = null;
		try
		{
			String objectName = null;
			String outFileName = null;
			for (int lcv = 0; lcv < args.length; lcv++)
			{
				if (args[lcv].equals("-generateSequenceInfo"))
				{
					// ignore this here
				}
				else if (args[lcv].startsWith("-objectname="))
				{
					objectName = args[lcv].substring(args[lcv].indexOf('=') + 1);
					System.out.println("objectname=" + objectName);
				}
				else if (args[lcv].startsWith("-exportPath="))
				{
					outPathName = args[lcv].substring(args[lcv].indexOf('=') + 1);
					System.out.println("exportPath=" + outPathName);
				}
				else if (args[lcv].startsWith("-pmpRoot="))
				{
					// ignore this here
				}
				else if (args[lcv].startsWith("-overwrite="))
				{
					overwriteConfig = Boolean.parseBoolean(args[lcv].substring(args[lcv].indexOf('=') + 1));
					System.out.println("overwrite=" + overwriteConfig);
				}
				else if (args[lcv].startsWith("-idCorrection="))
				{
					idCorrection = Boolean.parseBoolean(args[lcv].substring(args[lcv].indexOf('=') + 1));
					System.out.println("idCorrection=" + idCorrection);
				}
				else
				{
					System.out.println("[" + args[lcv] + "]");
					objectName = null;
					break;
				}
			}

			for (int i = 0; i < args.length; i++)
			{
				System.out.println("arg[" + i + "]=" + args[i]);
			}

			if (objectName == null)
			{
				System.err.println("Usage: ExportConfiguredObjectStructure -objectname=XXXXX [-output=XXXXX] [-overwrite]");

				return;
			}

			outFileName = outPathName + objectName + "-ObjectStructure.xml";
			output = new PrintStream(new FileOutputStream(outFileName));

			c = DBUtils.getConnection();
			getObjects(c);

			HashMap columns = objects.get(objectName);
			if (columns == null)
			{
				System.err.println("Object " + objectName + " not found");
				return;
			}

			// load the stored structure and sequence configuration
			readConfiguration(objectName);
			// Both configurations are loaded before the walk because the lists decide which paths
			// are followed.
			readSequenceConfig(objectName);
			output.print("<objectStructure");
			if (idCorrection)
			{
				output.print(" runAfterImport=\"com.ibm.ism.pmzhb.tools.importextensions.V721.FixRelationshipIds\"");
			}
			output.println(">");
			output.println("  <object name=\"" + objectName + "\" " + "tableName" + "=\"" + columns.get("ENTITYNAME") + "\">");
			// The root is always the first entry in newList, pushed as "+objectName" without a
			// path.
			pushList('+', objectName);
			// Level 2 gives four spaces, inside the root object element written at two.
			getSequences(c, (String) columns.get("ENTITYNAME"), 2);
			listRelatedTables(c, objectName, 2, objectName);

			output.println("  </object>");
			output.println("</objectStructure>");

			dumpFile(objectName);
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (output != null)
				output.close();
			// Cleared so a later run in the same JVM prepares the statement again on its new
			// connection.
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
