package psdi.tamit.iface.app.ppa.cron;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import psdi.iface.load.RecoveryService;
import psdi.iface.load.XmlFileLoaderImpl;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.ConnectionKey;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.tamit.app.common.tamitCronLogHelper;
import psdi.tamit.iface.app.ppa.PPAImportConstants;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * Parses a delimited PPA input file, validates each of its records against the
 * software catalog, existing licenses and GL accounts, writes the valid records
 * to a temporary XML file and loads that file through the integration framework.
 */
public class PPAFileHandler implements PPAImportConstants 
{
	private static final String CLASS_NAME = "PPAFileHandler";
	private static final Class CLASS = PPAFileHandler.class;
	/**
	 * Static, so it is shared by every handler in the JVM. Once any instance sees base language EN
	 * it becomes false and no constructor sets it back to true.
	 */
	private static boolean translationReqd = true;
	private static final String COPYRIGHT = CopyRight.COPYRIGHT;
	
	public PPAFileHandler(UserInfo info, String instanceName, String delimiter, String textQualifier, String orgid, String company, String status)
	{
		final String METHOD = "PPAFileHandler constructor";
		this.delimiter = delimiter;
		this.textQualifier = textQualifier;
		this.userInfo = info;
		this.orgid = orgid;
		this.company = company;
		this.status = status;
		this.instanceName = instanceName;
		
		// Fields that must be present in the text (excel; comma delimited; TAB etc) file being parsed  
		requiredColumns = new HashSet<String>();
		requiredColumns.add("PARTNUMBER");
		requiredColumns.add("STARTDATE");
		requiredColumns.add("CAPACITY");
		
		allowedColumns = new HashSet<String>(requiredColumns);
		allowedColumns.add("LICENSENUM");
		allowedColumns.add("DESCRIPTION");
		allowedColumns.add("COMPPERIOD");
		allowedColumns.add("LICENSENAME");
		allowedColumns.add("SERIALNUMBER");
		allowedColumns.add("TERMINATEDATE");
		allowedColumns.add("SOURCE");
		allowedColumns.add("PLUSPCUSTOMER");
		allowedColumns.add("GLACCOUNT");
		allowedColumns.add("RESPARTY");
		rows = new ArrayList<PPARowData>();
		// matches a quoted token, an unquoted token or an empty token, each optionally followed by the delimiter
		pattern = Pattern.compile("\"([^\"]+?)\"" + delimiter + "?|" + "([^" + delimiter + "]+)" + delimiter + "?" + "|"+delimiter);
		String baselang = null;
		try{

			baselang = MXServer.getMXServer().getBaseLang();

		}catch(RemoteException re){
			tamitCronLogHelper.debugNote(CLASS, METHOD, "Caught RemoteException: " + re.getLocalizedMessage());

		}catch(MXException mxe){
			tamitCronLogHelper.debugNote(CLASS, METHOD, "Caught MXException: " + mxe.getLocalizedMessage());
		}

		// If the base language lookup failed, baselang stays null and capacity units are still
		// translated.
		if("EN".equals(baselang))
		{
			translationReqd = false;
		}
		
		
		tamitCronLogHelper.debugNote(CLASS, METHOD, "baselang is: " + baselang );

	}
	
	/**
	 * Call this before each new file. processFile does not clear rows or headerColumns itself, so
	 * without it rows from an earlier file would be loaded again.
	 */
	public void init()
	{
		headerColumns = null;
		rows.clear();
	}
	
	// THE METHOD THAT INITIATES ALL ACTIONS 
	public void processFile(File inFile)
	{
		final String METHOD = "processFile";
		tamitCronLogHelper.debugEntry(CLASS, METHOD, "");
		
		// read the input file and insert its details in suitable fields 
		readFile(inFile);
		
		// update the input data 
		updateData(inFile);
		
		// An empty file, a file with only a header, or one where every row was rejected writes no
		// XML and runs no load.
		if (rows.size() > 0)
		{
			tamitCronLogHelper.infoNote(CLASS, METHOD, "Found valid row(s), proceeding to generate XML for MEA consumption");
			File tempFile = writeTempFile(inFile);
			runMEALoad(tempFile);
		}
		else
		{
			tamitCronLogHelper.infoNote(CLASS, METHOD, "Found no valid rows, skipping XML generation and MEA load.");
		}
		
		tamitCronLogHelper.debugExit(CLASS, METHOD, "");
	}
	
	private ArrayList<String> parseRow(String inputLine)
	{
		// The default keeps token case, as data rows need. Only the header is upper-cased.
		return parseRow(inputLine, false); 
	}
	
	
	  // Separates the tokens in the detected line that are separated by a specific delimiter and stores these tokens in an arraylist
	private ArrayList<String> parseRow(String inputLine, boolean upperCase)
	{
		final String METHOD = "parseRow";
		tamitCronLogHelper.debugEntry(CLASS, METHOD, "");
		
		ArrayList<String> data = new ArrayList<String>();
		Matcher matcher = pattern.matcher(inputLine);

		// go through the string using the pattern matcher and create the tokens separated by the specified delimiter
		while (matcher.find())
		{
			String match = matcher.group();
			if (match == null)
			{
				break;
			}
			if (match.endsWith(delimiter))
			{
				match = match.substring(0, match.length() -1);
			}
			if (match.startsWith("\"") && match.endsWith("\""))
			{
				match = match.substring(1, match.length() - 1);
			}
			// Two delimiters next to each other, as in "a,,b", give a null middle token.
			if (match.length() == 0 )
			{ 
				// empty tokens are kept as null so the column positions stay aligned
				match = null;
			}
			else
			{
				if (upperCase)
				{
					match = match.toUpperCase();
				}
			}
			data.add(match);
		}
		
		tamitCronLogHelper.debugExit(CLASS, METHOD, "");

		return data;
	}
	
	// Reads the input text file using a bufferedreader. Parses the content of the input file 
	// and stores each row separated by the delimiter as a new PPARowData object in rows data structure.
	private void readFile(File inFile)
	{
		final String METHOD = "readFile";
		tamitCronLogHelper.debugEntry(CLASS, METHOD, "");
		String inputLine = null;
		BufferedReader in = null;
		try
		{
			
			in = new BufferedReader(new FileReader(inFile));
	
			// read first non-comment, non empty line and use it as a header row
			while ((inputLine = in.readLine()) != null)
			{
				inputLine = inputLine.trim();
				// skip comment lines
				
				if (inputLine.startsWith("//") || inputLine.startsWith("#"))
					continue;
				// The byte order mark check reads three characters, so it runs only on lines
				// longer than three.
				if (inputLine.length() > 3) 
				{
					
					tamitCronLogHelper.debugNote(CLASS, METHOD, "inputLine.charAt(0) is set to: " + inputLine.charAt(0) +
					                                                               "\n inputLine.charAt(1) is set to: " + inputLine.charAt(1) +
					                                                                "\n inputLine.charAt(2) is set to: " + inputLine.charAt(2));
					// strip a UTF-8 byte order mark read as single characters
					if (inputLine.charAt(0) == 239&& inputLine.charAt(1) == 187 && inputLine.charAt(2) == 191)
					{
						inputLine = inputLine.substring(3);
					}
	
				} 
			
				if (inputLine.length() > 0)
				{
					// this parse Row turns all headerColumns to Upper Case
					headerColumns = parseRow(inputLine, true);
					
					// Header names were upper-cased by parseRow, so "PartNumber" matches
					// "PARTNUMBER". Only the first non-comment, non-empty line is tried as the
					// header. If it lacks a required column, the whole file is rejected and no
					// later line is taken as a header.
					if (headerColumns.containsAll(requiredColumns))
					{
						break;
					}
	
					tamitCronLogHelper.errorNote(CLASS, METHOD, "Missing required columns");
					// Thrown inside the try, so the catch below logs it and wraps it again in
					// "Error reading file".
					throw new RuntimeException("File " + inFile.getName()
								+ " is missing required columns.  Required columns are  " + requiredColumns
								+ "\nThe file has " + headerColumns + ".  This file has bee skipped.");
				}
			}
	
			// read all other non-comment, non empty lines and create an array list of PPARowData objects
	
			while ((inputLine = in.readLine()) != null)
			{
				inputLine = inputLine.trim();
				if (inputLine.startsWith("//") || inputLine.startsWith("#") || (inputLine.length() <= 0))
					continue;
				
				// replace the & pattern with a &amp pattern for XML parsing to work correctly in future
				inputLine = inputLine.replace("&", "&amp;");
	
				// new PPARowObject created for current row and added to rows data structure
				PPARowData rowData = new PPARowData(userInfo, orgid, company, status, allowedColumns, headerColumns, parseRow(inputLine));
	
				StringBuffer sb = new StringBuffer();
				// requiredColumns is a HashSet, so the order of names in the skip message is not
				// fixed.
				Iterator j = requiredColumns.iterator();
	
				while (j.hasNext())
				{
					String column = (String) j.next();
					String value = rowData.getColumnValue(column);
					if (value == null || value.length() == 0)
					{
						if (sb.length() > 0)
						{
							sb.append(",");
						}
						sb.append(column);
					}
				}
	
				if (sb.length() > 0)
				{
					tamitCronLogHelper.infoNote(CLASS, METHOD, "Skipping row because it is missing values for the following required columns : " + sb.toString());
				}
				else
				{
					rows.add(rowData);
				}
			}
		}
		catch (Exception e)
		{
			tamitCronLogHelper.errorNote(CLASS, METHOD, "Error reading file " + e.getMessage());
			throw new RuntimeException("Error reading file ", e);
		}
		finally
		{
			// close BufferedReader on the input file
			PPAUtils.closeBufferedReader(in);
			in = null;
		}
		tamitCronLogHelper.debugExit(CLASS, METHOD, "");
	}
	
	// Utilizes prepareSatements and query results for valid connections to determine if a part number exists in its catalogue
	// lookup an existing license in tloamlicense vs tloamlicsw tables for rows that have no license number
    // lookup the gl order of the row's gl account, or check that an organization uses it as clearing account
	private void updateData(File inFile)
	{
		final String METHOD = "updateData";
		tamitCronLogHelper.debugEntry(CLASS, METHOD, "");
		
		ConnectionKey connKey = new ConnectionKey(userInfo);
		Connection conn = null;
		PreparedStatement pstmt1 = null;
		PreparedStatement pstmt2 = null;
		PreparedStatement pstmt2NoTerminate = null;
		PreparedStatement pstmt3 = null;
		ResultSet rs = null;
		
		try
		{
			conn = MXServer.getMXServer().getDBManager().getConnection(connKey);
			pstmt1 = conn.prepareStatement(SQL1);
			pstmt2 = conn.prepareStatement(SQL2);
			pstmt2NoTerminate = conn.prepareStatement(SQL2_nullterminateDate);
			pstmt3 = conn.prepareStatement(SQL3);
			
			// Walks the list backwards so that rows.remove(i) only shifts rows already visited;
			// walking forwards would skip the row after each removed one.
			for (int i = rows.size() - 1; i > -1; i--)
			{
				// Fetch the PPA Row object to be manipulated from the rows data structure
				PPARowData row = rows.get(i);
				String capacity = row.getColumnValue("CAPACITY");
				
				try
				{
					// Uses the default locale's NumberFormat, which reads the longest parsable
					// prefix. With an English locale, "1,500.7" becomes 1500 and "12abc" becomes
					// 12. intValue truncates toward zero. CAPACITY is never null here because
					// readFile drops rows without it.
					Number number = NumberFormat.getInstance().parse(capacity);
					Integer cap = number.intValue();
					// TODO:  VERIFY THE FORMATING ON CAPACITY
					row.setColumnValue("CAPACITY", cap.toString());
				}
				catch (ParseException pe)
				{
					// Handle parse exception in parsing capacity
					tamitCronLogHelper.errorNote(CLASS, METHOD, "Exception caught parsing capacity " + capacity);
				}
	
				try
				{
					pstmt1.clearParameters();
					// The part number is bound twice, once for the ccid subquery and once for the
					// outer join. If the subquery finds more than one ccid, the database raises an
					// error, and the SQLException catch below skips the row.
					pstmt1.setString(1, row.getColumnValue("PARTNUMBER"));
					pstmt1.setString(2, row.getColumnValue("PARTNUMBER"));
					rs = pstmt1.executeQuery();
					// Only the first matching catalog row is used. Any further matches are
					// ignored.
					if (rs.next())
					{
						// rs on SQL1 returned a value. This statement sets the TLOAMSOFTWAREID property on the current row to the the returned value (rs row) on the first row.
						tamitCronLogHelper.debugNote(CLASS, METHOD, "Found matching software product for part number " + row.getColumnValue("PARTNUMBER"));
						// TLOAMSOFTWAREID is the product id from the catalog join, found through
						// the release, version and product chain for the part number's ccid.
						row.setColumnValue("TLOAMSOFTWAREID", rs.getString(1));
						
						// rs on SQL1 on the second column. This statement sets the ISSUBCAP property on the current row to the the returned value (rs row) on the first row.
						row.setColumnValue("ISSUBCAP", rs.getString(2));
						
						// rs on SQL1 on the third column: the charge type, from which the capacity unit is derived.
						// The capacity unit is a translatable field.
						
						String chargeType = rs.getString(3);
						String internalCAPACITYUNIT = PPAUtils.convertChargeType(chargeType);
						String externalCAPACITYUNIT = null;
						
						if(translationReqd)
						{
							// Converts the internal capacity unit to the external value of the
							// base language. It is used only when the base language is not EN.
							externalCAPACITYUNIT = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("TLOAMLICCAPUNIT", internalCAPACITYUNIT);
						}
						else
						{
							externalCAPACITYUNIT = internalCAPACITYUNIT;
						}
						
						row.setColumnValue("CAPACITYUNIT", externalCAPACITYUNIT);
						row.setColumnValue("CHARGETYPE", chargeType);
					}
					else 
					{
						// rs on SQL1 fetched no results for the current row as the partnumber is lacking in the database catalog. The row is skipped and removed from the rows data.
						tamitCronLogHelper.infoNote(CLASS, METHOD, "Unable to lookup software product for part number " + row.getColumnValue("PARTNUMBER") + " in file " + inFile.getName() + ".  The row has been skipped.");
						// A row with no catalog entry is dropped before the license and GL lookups
						// run.
						rows.remove(i);
						continue;
					}
				}
				catch (SQLException sqle2)
				{
					// Something happened when looking up software catalog id, so skip this row and move onto the next
					tamitCronLogHelper.errorNote(CLASS, METHOD, "Error occurred while trying to lookup software catalog id for row "
								+ row + " in file " + inFile.getName() + ".  The row has been skipped."
								+ sqle2.getLocalizedMessage());
					rows.remove(i);
					continue;
				}
				catch(MXException mxe)
				{
					// An MXException from the translator is only printed. The row is kept, maybe
					// without CAPACITYUNIT and CHARGETYPE, and the later lookups still run.
					mxe.printStackTrace();
				}
				finally
				{
					// close the result set when finished with it
					PPAUtils.closeRS(rs);
					rs = null;
				}
	
				try
				{
					String terminateDt = row.getColumnValue("TERMINATEDATE");
					tamitCronLogHelper.debugNote(CLASS, METHOD, "terminate date is set to: " + terminateDt );

					String licensenum = row.getColumnValue("LICENSENUM");
					
					// A license number given in the file is never overridden; the lookup runs only
					// when none is given.
					if (licensenum == null || licensenum.trim().length() == 0)
					{
						// we only want to lookup licensenum for rows that dont have one...
						if (terminateDt  != null && terminateDt.length() > 0)
						{
							tamitCronLogHelper.debugNote(CLASS, METHOD, "No licensenum supplied, checking for an existing license");
							pstmt2.clearParameters();
							pstmt2.setString(1, row.getColumnValue("PARTNUMBER"));
							// STARTDATE is a required column, so it is not null here. A date that
							// convertDate cannot parse skips the row through the ParseException
							// catch.
							pstmt2.setDate(2, convertDate(row.getColumnValue("STARTDATE")));
							if (row.getColumnValue("TERMINATEDATE") != null)
							{
								pstmt2.setDate(3, convertDate(row.getColumnValue("TERMINATEDATE")));
							}
							else
							{
								pstmt2.setNull(3, Types.DATE);
							}
							// Capacity is bound as the integer text set above, or as the raw text
							// if parsing failed.
							pstmt2.setString(4, row.getColumnValue("CAPACITY"));
							
							pstmt2.setString(5, row.getColumnValue("SOURCE"));
							pstmt2.setString(6, row.getColumnValue("ORGID"));
							rs = pstmt2.executeQuery();
							
							// Only the first license found is used. If none is found, LICENSENUM
							// stays empty.
							if (rs.next())
							{
								tamitCronLogHelper.debugNote(CLASS, METHOD, "Found an existing license");
								String x = rs.getString(1);
								row.setColumnValue("LICENSENUM", x);
								// an existing license was found, so the create date is not sent
								row.removeColumn("CREATEDATE");
							}
						}
						else
						{	
							tamitCronLogHelper.debugNote(CLASS, METHOD, "terminate is null " );
							pstmt2NoTerminate.clearParameters();
							pstmt2NoTerminate.setString(1, row.getColumnValue("PARTNUMBER"));
							pstmt2NoTerminate.setDate(2, convertDate(row.getColumnValue("STARTDATE")));
							pstmt2NoTerminate.setString(3, row.getColumnValue("CAPACITY"));
							
							pstmt2NoTerminate.setString(4, row.getColumnValue("SOURCE"));
							pstmt2NoTerminate.setString(5, row.getColumnValue("ORGID"));
							rs = pstmt2NoTerminate.executeQuery();
							
							if (rs.next())
							{
								String x = rs.getString(1);
								row.setColumnValue("LICENSENUM", x);
								// an existing license was found, so the create date is not sent
								row.removeColumn("CREATEDATE");
							}
						}
					}
				}
				catch (ParseException pe)
				{
					// error parsing startdate or terminate date so skip and move onto next row
					tamitCronLogHelper.errorNote(CLASS, METHOD, "Error parsing STARTDATE or TERMINATEDATE for row "
								+ row + " in file " + inFile.getName() + ".  The row has been skipped"
								+ pe.getLocalizedMessage());
					rows.remove(i);
					continue;
				}
				catch (SQLException sqle3)
				{
					// Something happened when looking up licensenum, so skip this row and move onto the next
					tamitCronLogHelper.errorNote(CLASS, METHOD, "Error occurred while trying to lookup licensenum for row "
								+ row + " in file " + inFile.getName() + ".  The row has been skipped."
								+ sqle3.getLocalizedMessage());
					rows.remove(i);
					continue;
				}
				finally
				{
					PPAUtils.closeRS(rs);
					rs = null;
				}
	
				try
				{
					//Intercept the GLORDER
					String glaccount = row.getColumnValue("GLACCOUNT");
					tamitCronLogHelper.debugNote(CLASS, METHOD, "GL account is set to: " + glaccount );
					// Rows with no GL account skip this check and are kept.
					if (glaccount  != null && glaccount.length() > 0)
					{
						pstmt3.clearParameters();
						pstmt3.setString(1, glaccount);
						rs = pstmt3.executeQuery();
						
						if (rs.next())
						{
							String x = rs.getString(1);
							if (x != null && x.length() > 0)
							{
								row.setColumnValue("glorder", x);
								
								tamitCronLogHelper.debugNote(CLASS, METHOD, "glorder is set to:" + x );
							}
						}
						else
						{
							// no glorder found, check whether an organization uses the gl account as clearing account
							MboSetRemote org = MXServer.getMXServer().getMboSet("ORGANIZATION", userInfo);
							// Changes a flag on the ORGANIZATION set before it is queried. The
							// flag value is passed as it stands.
							org.setFlag(39L, true);
							
							String where = "clearingacct=:1";
							// SqlFormat binds the GL account as a typed value in the user's locale
							// and time zone, not as concatenated text.
							SqlFormat sqlFormat = new SqlFormat(userInfo.getLocale(), userInfo.getTimeZone(), where);
							sqlFormat.setObject(1, "ORGANIZATION", "clearingacct", glaccount);
							
							where = sqlFormat.format();
							org.setWhere(where);
							org.reset();
							// A row matched only by an organization's clearing account is kept
							// without a glorder.
							if (org.count() > 0)
							{
								tamitCronLogHelper.debugNote(CLASS, METHOD, "There is an org matching gl account for row " + row + " in file " + inFile.getName());
							}
							else
							{
								tamitCronLogHelper.debugNote(CLASS, METHOD, "There is no matching gl account for row " + row + " in file " + inFile.getName() + ".  The row has been skipped.");
								// This is the last step for the row, so no continue is needed
								// after removing it.
								rows.remove(i);
							}
						}
					}
				}
				catch (SQLException sqlOrder)
				{
					// Something happened when looking up glorder; the error is logged and the row is kept
					tamitCronLogHelper.errorNote(CLASS, METHOD, "Error occurred while trying to lookup glorder for row "
								+ row + " in file " + inFile.getName() + "."
								+ sqlOrder.getLocalizedMessage());
				}
				catch(MXException mxe)
				{
					mxe.printStackTrace();
				}
				finally
				{
					PPAUtils.closeRS(rs);
					rs = null;
				}
			}
			
		}
		catch(RemoteException re)
		{
			throw new RuntimeException("Unable to get connection to database to process file " + inFile.getName() + ".", re);
		}
		catch (SQLException sqle1)
		{
			throw new RuntimeException("Error creating PreparedStatements used to process file " + inFile.getName() + ".", sqle1);
		}
		finally
		{
			// clean up
			PPAUtils.closeStmt(pstmt1);
			pstmt1 = null;
			PPAUtils.closeStmt(pstmt2);
			pstmt2 = null;
			PPAUtils.closeStmt(pstmt2NoTerminate);
			pstmt2NoTerminate = null;
			PPAUtils.closeStmt(pstmt3);
			pstmt3 = null;
			
			if (conn != null)
			{
				try
				{
					// The connection is released by its key, not by closing conn.
					MXServer.getMXServer().getDBManager().freeConnection(connKey);
				}
				catch (Exception freeConn)
				{
					tamitCronLogHelper.errorNote(CLASS, METHOD, "Error releasing connection" + freeConn.getLocalizedMessage());
				}
			}
		}
		
		tamitCronLogHelper.debugExit(CLASS, METHOD, "");
	}
	
	// The valid rows are written to a new temporary xml file next to the input file
	private File writeTempFile(File inFile)
	{
		final String METHOD = "writeTempFile";
		tamitCronLogHelper.debugEntry(CLASS, METHOD, "");
		
		File tempFile = null;
		PrintWriter out = null;
	
		try
		{
			String fn = inFile.getName();
			// The input file name must contain a dot. Without one, lastIndexOf returns -1,
			// substring throws, and the error is rethrown as a temporary file error.
			String filename = fn.substring(0, fn.lastIndexOf("."));
			
			// createTempFile needs a prefix of at least three characters. For "ab.txt" the prefix
			// "ab" is too short and the call throws. The XML is written in the input file's
			// directory.
			tempFile = File.createTempFile(filename, ".xml", new File(inFile.getParent()));
			// The file is removed only when the JVM exits, so files from each run stay in place
			// until then.
			tempFile.deleteOnExit();
			out = new PrintWriter(tempFile, "UTF-8");
			
	
			// <?xml version='1.0' encoding='utf-8'?>
			out.println("<?xml version='1.0' encoding='utf-8'?>");
	
			// <SyncPPALICENSE
			// xmlns="http://www.ibm.com/maximo"
			// xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance"
			// creationDateTime="...">
			StringBuffer sb = new StringBuffer();
			sb.append("<").append("SyncPPALICENSE").append(" ").append("xmlns").append("=")
				.append("\"").append("http://www.ibm.com/maximo").append("\"").append(" ")
				.append("xmlns:xsi").append("=").append("\"").append("http://www.w3.org/2001/XMLSchema-instance")
				.append("\"").append(" ").append("creationDateTime").append("=").append("\"")
				.append(PPAUtils.getXMLTimestamp()).append("\"").append('>');
			out.println(sb.toString());
	
			// <PPALICENSESet>
			sb = new StringBuffer();
			sb.append('<').append("PPALICENSESet").append('>');
			out.println(sb.toString());
	
			// generate each row
			for (PPARowData rowData : rows)
			{
				// Each row writes its own XML element. The values carry the '&amp;' escaping added
				// in readFile.
				out.println( rowData.toXMLString());
			}
	
			// </PPALICENSESet>
			sb = new StringBuffer();
			sb.append("</").append("PPALICENSESet").append('>');
			out.println(sb.toString());
	
			// </SyncPPALICENSE>
			sb = new StringBuffer();
			sb.append("</").append("SyncPPALICENSE").append('>');
			out.println(sb.toString());
	
			out.flush();
			// The writer is closed and set to null here, so the finally block does not close it a
			// second time.
			out.close();
			out = null;
		}
		catch (Exception e)
		{
			throw new RuntimeException("Error creating temporary file " + (tempFile != null ? tempFile.getAbsoluteFile() : null) + ".", e);
		}
		finally
		{
			// releasing the handle on opened files
			if (out != null)
			{
				out.close();
			}
		}
		
		tamitCronLogHelper.debugExit(CLASS, METHOD, "");

		return tempFile;
	}
	
	
/* Loads the generated xml file through the integration framework, with recovery*/
	private void runMEALoad(File xmlFile)
	{
		final String METHOD = "runMEALoad";
		tamitCronLogHelper.debugEntry(CLASS, METHOD, "");
		
		FileInputStream inStream = null;
		RecoveryService recService = null;
		
		try
		{
			// input stream holding the handle on the xmlFile created
			inStream = new FileInputStream(xmlFile);
			// recovery service for the load
			recService = new RecoveryService(xmlFile);
			try
			{
				XmlFileLoaderImpl xmlFileLoader = new XmlFileLoaderImpl(false, false, false,xmlFile.getAbsolutePath(), instanceName);
				xmlFileLoader.processXMLData(inStream, "TAMITEXTSYS", "PPALicenseInterface", recService, null);
			}
			catch (Exception e)
			{
				tamitCronLogHelper.errorNote(CLASS, METHOD, "Integration Framework encountered an error trying to import file " + xmlFile.getName() + "." + e.getLocalizedMessage());
				// This exception is caught again by the outer catch, which logs a second error and
				// wraps it again.
				throw new RuntimeException("Integration Framework encountered an error trying to import file " + xmlFile.getName() + ".", e);
			}
			finally
			{
				// close the input stream holding the handle on the file
				PPAUtils.closeInputStream(inStream);
				inStream = null;
				try
				{
					// endRecovery runs whether or not the load succeeded. Its failure is only
					// logged, so it never hides the load's own exception.
					recService.endRecovery();
				}
				catch (Exception ee)
				{
					tamitCronLogHelper.errorNote(CLASS, METHOD, "Error closing recovery object after Integration Framework import" + ee.getLocalizedMessage());
				}
			}
		}
		catch (Exception e)
		{
			tamitCronLogHelper.errorNote(CLASS, METHOD, "Error starting Integration Framework import" + e.getLocalizedMessage());
			throw new RuntimeException("Error starting Integration Framework import", e);
		}
		
		tamitCronLogHelper.debugExit(CLASS, METHOD, "");
	}
	
	// converts a yyyy-MM-dd date string (anything after the first 10 characters is ignored) to a java.sql.Date
	private java.sql.Date convertDate(String strDate) throws java.text.ParseException
	{
		String temp = null;

		// Only the first ten characters are parsed: "2020-01-15T08:00" becomes "2020-01-15". The
		// parser is lenient by default, so "2020-13-01" rolls over to 2021-01-01. A null string
		// throws NullPointerException.
		if (strDate.length() > 10)
		{
			temp = strDate.substring(0, 10);
		}
		else
		{
			temp = strDate;
		}
	
		java.util.Date x = sdf.parse(temp);
		return new Date(x.getTime());
	}
	
	
	// Fields
	private Set<String> requiredColumns = null;

	private Set<String> allowedColumns = null;

	private String delimiter  = null;
	
	private String textQualifier = null;
	
	private String orgid = null;
	
	private String company = null;
	
	private String instanceName = null;
	
	private String status = null;
	
	private Pattern pattern = null;
	
	private ArrayList<String> headerColumns = null;
	
	private ArrayList<PPARowData> rows = null;
	
	private UserInfo userInfo = null;
	
	/**
	 * SimpleDateFormat keeps state while parsing, so each handler has its own instance.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	
	// Retrieve issubcap and chargetype for part from software catalog, also get tloamsoftwareid
	private static final String SQL1 = "select prod.tloamsoftwareid, pn.issubcap, pn.chargetype"
				+ " from tloamsoftware prod, tamitswprtnum pn"
				+ " where exists (select 1 from synonymdomain where domainid = 'TLOAMSWTYPE' and maxvalue='PRODUCT' and value = prod.type)"
				+ " and prod.isdeleted = 0"
				+ " and prod.tloamsoftwareid in"
				+ " (select parent"
				+ "     from tloamsoftware ver"
				+ "     where exists (select 1 from synonymdomain where domainid = 'TLOAMSWTYPE' and maxvalue='VERSION' and value = ver.type)"
				+ "     and ver.isdeleted = 0"
				+ "     and ver.tloamsoftwareid"
				+ "     in (select parent"
				+ "         from tloamsoftware rel"
				+ "         where exists (select 1 from synonymdomain where domainid = 'TLOAMSWTYPE' and maxvalue='RELEASE' and value = rel.type)"
				+ "         and rel.isdeleted = 0"
				+ "         and rel.ccid = (select ccid"
				+ "                         from tamitswprtnum pn"
				+ "                         where pn.partnumber = ?"
				+ "                        )"
				+ "        )"
				+ "    )"
				+ " and pn.partnumber = ?";

	
	// Find an existing license by part number, start date, terminate date, capacity, source and org
		private static final String SQL2 = "select lic.licensenum "
				+ " from tloamlicense lic, tloamlicsw licsw "
				+ " where lic.licensenum = licsw.licensenum and lic.orgid = licsw.orgid "
				+ " and licsw.partnumber = ? and lic.startdate = ? and lic.terminatedate = ? and lic.capacity = ? and lic.source = ? "
				+ " and lic.orgid = ?";
		
		// Same lookup as SQL2 without the terminate date
		private static final String SQL2_nullterminateDate = "select lic.licensenum "
			+ " from tloamlicense lic, tloamlicsw licsw "
			+ " where lic.licensenum = licsw.licensenum and lic.orgid = licsw.orgid "
			+ " and licsw.partnumber = ? and lic.startdate = ? and lic.capacity = ? and lic.source = ? "
			+ " and lic.orgid = ?";
	
	// Get the glorder of a GL component value
	private static final String SQL3 = "select glorder from glcomponents where compvalue = ?";
	
}
