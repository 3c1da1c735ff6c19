/*
 * Turns a downloaded HTML license listing into license records and loads them through the Maximo
 * integration framework. processFile runs the steps in a fixed order: readFile builds a
 * ShopzRowData for each product row, updateData fills in and corrects those rows from the
 * database, writeTempFile wraps them in one sync XML document, and runMEALoad imports that
 * document. The instance list rows is the state the steps share, so readFile must run before
 * updateData. processFile only appends to rows, so init has to be called between files. The static
 * translationReqd flag is shared by every handler and decides whether domain values are passed
 * through the translator.
 */
package psdi.tamit.iface.app.shopz.cron;

import java.io.File;
import java.io.FileInputStream;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import psdi.iface.load.RecoveryService;
import psdi.iface.load.XmlFileLoaderImpl;
import psdi.security.ConnectionKey;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.tamit.app.common.tamitCronLogHelper;
import psdi.tamit.iface.app.shopz.ShopzImportConstants;
import psdi.tloam.app.common.CopyRight;
import psdi.tlom.app.common.LicenseConstants;
import psdi.util.MXException;

/**
 * Main handler class for Shopz import.<br/>
 * Handles processing an input file and outputs an XML appropriate for consumption by MAXIMO's
 * Application Integration Framework.
 * <br/><br/>
 * This generated file is then imported into MAXIMO using the AIF.
 */
public class ShopzFileHandler implements ShopzImportConstants, LicenseConstants {

	/**
	 * Class tag passed to every tamitCronLogHelper call in this class.
	 */
	private final static Class<ShopzFileHandler> CLASS = ShopzFileHandler.class;
	private final static String COPYRIGHT = CopyRight.COPYRIGHT;
	
	// Cleared once a handler finds the base language is English.
	private static boolean translationReqd = true;
	
	/**
	 * Constructor for the ShopzFileHandler object
	 *
	 */
	public ShopzFileHandler ( UserInfo userInfo, String instanceName, String orgid,
			String company, String status ) {
		String METHOD = "ShopzFileHandler constructor";

		// Company, orgid and status are handed unchanged to each ShopzRowData that readFile
		// creates.
		this.userInfo = userInfo;
		this.orgid = orgid;
		this.company = company;
		this.status = status;
		this.instanceName = instanceName;
		
		// Created once per handler and reused across files, which is why init clears it.
		this.rows = new ArrayList<ShopzRowData>();
		
		String baselang = null;
		MXServer mxs = null;	
	
		// determine the base language
		try {
			  // If either lookup throws, baselang stays null, "EN".equals(null) is false, and
			  // translationReqd keeps whatever value an earlier handler left. Nothing in this
			  // class sets it back to true.
			  mxs = MXServer.getMXServer();
			  baselang = mxs.getBaseLang();
			} catch ( RemoteException remoteException){
				tamitCronLogHelper.debugNote(CLASS, METHOD,"Caught RemoteException: " + remoteException.getLocalizedMessage());
			} catch (MXException mxException) {
				tamitCronLogHelper.debugNote(CLASS, METHOD, "Caught MXException: " + mxException.getLocalizedMessage());
			}
		
		// determine if translation is required
		if("EN".equals(baselang))
			translationReqd =  false;
		
		tamitCronLogHelper.debugNote(CLASS, METHOD, "baselang is: " + baselang);
	}
	
	/**
	 * Reset headers columns and row data.
	 */
	public void init() {
		headerColumns = null;
		// Without this, rows from the previous file would be written and imported again, because
		// readFile only appends.
		rows.clear();
	}
	
	/**
	 * Reads input file.
	 * Processes contents to get appropriate row data.
	 * If data found, it writes an XML file and imports using MAXIMO Application Integration Framework.
	 * @param inFile
	 */
	public void processFile(File inFile) {
		String METHOD = "processFile";
		tamitCronLogHelper.debugEntry(CLASS, METHOD, "");
		
		// read the input file 
		readFile(inFile);
		// update data read from the input file.
		updateData(inFile);
		
		// updateData can remove rows, so a file whose rows all fail lookups ends here with nothing
		// imported.
		if (rows.size() > 0) {
			tamitCronLogHelper.infoNote(CLASS, METHOD, "Found valid row(s), proceeding to generate XML for MEA consumption");
			// write the Shopz XML file for MEA consumption
			File tempFile = writeTempFile(inFile);
			
			// import into MEA
			runMEALoad(tempFile);
		}
		else {
			tamitCronLogHelper.infoNote(CLASS, METHOD, "Found no valid rows, skipping XML generation and MEA load.");
		}
		
		tamitCronLogHelper.debugExit(CLASS, METHOD, "");
	}
	
	/**
	 * Method to read the downloaded ShopzSeries file (HTML format)
	 * @param inFile
	 */
	private void readFile(File inFile) {
		String METHOD = "readFile";
		tamitCronLogHelper.debugEntry(CLASS, METHOD, "");

		ShopzConvertHTML convertShopz = null;
		List<List<String>> rowData = null;
		Map<String,String> temp = null;
		String licenseStartDate = null;
		String serialNumber = null;

		Iterator<List<String>> i = null;
		List<String> currentRow = null;

		try {
			// The converter parses the HTML into a list of rows, each a list of cell strings, and
			// readFile reads cells by position.
			convertShopz = new ShopzConvertHTML();
			convertShopz.convert(inFile);
			rowData = convertShopz.getRowData();	
			temp = new HashMap<String,String>();
		
			// If rowData has what we expect, create a ShopzRowData for each row.
			for (i = rowData.iterator(); i.hasNext() ;) {
				currentRow = i.next();
				// Rows with fewer than 3 cells are skipped. A product row reads cells up to index
				// 8, so it needs at least 9. A shorter one throws, and the Throwable catch sits
				// outside the loop and rethrows, so processing of the whole file fails.
				if (currentRow.size() < 3) {
					// Next row.
					continue;
				}
				
				// A non-blank cell 2 marks a header row that carries the start date and serial
				// number. A blank cell 2 marks a product row that inherits them. For example,
				// header cells ["", "S1", "yyyy-MM-dd"] give STARTDATE "yyyy-MM-ddT00:00:00" and
				// SERIALNUMBER "S1" to each product row after it, up to the next header. Product
				// rows seen before any header get a null start date.
				String tempStr = currentRow.get(2);
				tempStr = tempStr.trim();
				
				if (tempStr != null && tempStr.length() > 0) {
					licenseStartDate = tempStr + "T00:00:00";
					tempStr = currentRow.get(1);
					tempStr = tempStr.trim();
					
					if (tempStr != null && tempStr.length() > 0) {
						// Save for next row(s).
						serialNumber = tempStr;
					}
					else {
						// Reset so a header without a serial number does not pass on the previous
						// header's serial.
						serialNumber = null;
					}
				}
				else {
					// Next row.
					temp.clear();
					// Product row layout: cell 0 EID, 3 description, 5 charge option, 7 capacity,
					// 8 capacity unit.
					String pid_eid = currentRow.get(0);
					pid_eid = pid_eid.trim();
					String capacity = currentRow.get(7);
					capacity = capacity.trim();
					String capacityUnit = currentRow.get(8);
					capacityUnit = capacityUnit.trim();
					String chargeOption = currentRow.get(5);
					chargeOption = chargeOption.trim();
					String description = currentRow.get(3);
					description = description.trim();
					
					tamitCronLogHelper.debugNote(CLASS, METHOD, "capacityUnit is set to: "+capacityUnit
									+ "capacity is set to: " + capacity
									+ "chargeOption is set to: "+chargeOption+" ");

					String externalCOMPPERIOD = null;
					String internalchargeOption = null;
					try{
						if(translationReqd){
							// The raw text is mapped to the domain's default external value and
							// then back to its internal value. That way the NOCHARGE test below
							// compares internal codes whatever the base language. If translation
							// throws, COMPPERIOD keeps the raw text and the internal value is
							// filled in below.
							externalCOMPPERIOD = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("TLOAMCOMPPERIOD", chargeOption);
							internalchargeOption = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("TLOAMCOMPPERIOD", externalCOMPPERIOD);
						}
						else{
							externalCOMPPERIOD = chargeOption;
							internalchargeOption = chargeOption;
						}
					}
					catch(Exception e){
						tamitCronLogHelper.infoNote(CLASS, METHOD, e.getMessage());
						externalCOMPPERIOD = chargeOption;
					}
					tamitCronLogHelper.debugNote(CLASS, METHOD, "externalCOMPPERIOD is set to: "+externalCOMPPERIOD+" \n internalchargeOption is set to: "+internalchargeOption);


					temp.put("EID", pid_eid);
					temp.put("STARTDATE", licenseStartDate);
					temp.put("COMPPERIOD", externalCOMPPERIOD);

					// Fall back to the raw charge option when translation failed.
					if(internalchargeOption == null){
						internalchargeOption = chargeOption;
					}
					
					// No-charge rows and rows whose capacity or unit is N/A get capacity "0" with
					// unit NA. For example, capacity "N/A" with unit "MSUS" stores CAPACITY "0"
					// and unit NA. This translator call has no local catch, so a failure here goes
					// to the Throwable handler and stops the file.
					if(internalchargeOption.equalsIgnoreCase("NOCHARGE") || capacity.equalsIgnoreCase("N/A") || capacityUnit.equalsIgnoreCase("N/A")){
						String externalcapacityUnit = null;
						if(translationReqd)
							externalcapacityUnit = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("TLOAMLICCAPUNIT","NA");
						else
							externalcapacityUnit =  "NA";
						temp.put("CAPACITYUNIT", externalcapacityUnit);
						temp.put("CAPACITY", "0");
					}
					else{
	
						String externalcapUnit = null;
						try{
							if(translationReqd)
								externalcapUnit = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("TLOAMLICCAPUNIT",capacityUnit);
							else 
								externalcapUnit = capacityUnit;
						}
						catch(Exception e){
							tamitCronLogHelper.infoNote(CLASS, METHOD, e.getMessage());
							externalcapUnit = capacityUnit;
						}
						temp.put("CAPACITYUNIT", externalcapUnit);
						temp.put("CAPACITY", capacity);
					}
					
					temp.put("DESCRIPTION", description);
					
					// SERIALNUMBER is left out of the map entirely, not stored as null, when the
					// current header had none.
					if (serialNumber != null) {
						temp.put("SERIALNUMBER", serialNumber);
					}
			
					
					// Create a ShopzRowData from the map and add to the row collection.
					rows.add(new ShopzRowData(userInfo, orgid, company, status, temp));
				}
			} // end loop through rowData
		}
		catch (Throwable t){
				// Any error stops the whole file: processFile never reaches updateData, and rows
				// added before the failure stay in the list until init.
				tamitCronLogHelper.errorNote(CLASS, METHOD, ".readFile() caught an error : " + t.getLocalizedMessage());
				t.printStackTrace();
				throw new RuntimeException("Error reading file " + inFile.getName() + ".", t);
		}

		tamitCronLogHelper.debugExit(CLASS, METHOD, "");
	}
	
	/**
	 * Replaces and/or adds default values read from the ShopzSeries file to get data that MEA is happy with.
	 * @param inFile
	 */
	private void updateData(File inFile) {
		String METHOD = "updateData";
		tamitCronLogHelper.debugEntry(CLASS, METHOD, "");

		ConnectionKey connKey = new ConnectionKey(userInfo);
		Connection conn = null;
		PreparedStatement pstmt1 = null;
		PreparedStatement pstmt2 = null;
		PreparedStatement pstmt2_ = null;
		PreparedStatement pstmt3 = null;
		PreparedStatement pstmt3_ = null;
		ResultSet rs = null;
		
		try {
			
			// One connection serves all five prepared statements for the whole file. It is
			// released by connection key in the finally block.
			conn = MXServer.getMXServer().getDBManager().getConnection(connKey);
			pstmt1 = conn.prepareStatement(SQL1);
			pstmt2 = conn.prepareStatement(SQL2);
			pstmt2_ = conn.prepareStatement(SQL2_nullterminateDate);
			pstmt3 = conn.prepareStatement(SQL_existingLicense);
			pstmt3_ = conn.prepareStatement(SQL_existingLicense_noTermDt);

			// Walks backwards because failing rows are removed with rows.remove(i). Removing index
			// i only shifts rows already visited. With three rows, removing index 2 leaves indexes
			// 0 and 1 valid for the next passes.
			for (int i = rows.size() - 1; i > -1; i--) {
				ShopzRowData row = rows.get(i);
				
				// Parse to int to remove commas and other garbage.
				String capacity = row.getColumnValue("CAPACITY");
				try {
					// Parsing uses the default locale. With an English locale "1,200" becomes 1200
					// and "2.5" becomes 2 through intValue. If parsing fails, the text is kept,
					// and the later Integer.parseInt check drops the row.
					Number number = NumberFormat.getInstance().parse(capacity);
					Integer cap = number.intValue();
					row.setColumnValue( "CAPACITY", cap.toString() );
				}
				catch (ParseException pe) {
					tamitCronLogHelper.errorNote(CLASS, METHOD, "Exception caught parsing capacity " + capacity);
				}
				
				try {
					String externalLICTYPE = null;
					// Set the SoftwareID & type.
					
					pstmt1.clearParameters();
					// SQL1 finds the non-deleted version whose release child has this EID. It
					// returns the software id, the sub-capacity flag, and the IPLA flag read in
					// column 3.
					pstmt1.setString(1, row.getColumnValue("EID"));
					rs = pstmt1.executeQuery();
					if (rs.next()) {
						row.setColumnValue("TLOAMSOFTWAREID", rs.getString(1));
						row.setColumnValue("ISSUBCAP", rs.getString(2));
						
						// set the License Type from the catalog's IPLA flag
						if(rs.getInt(3) == 1){
							
							if(translationReqd)
								externalLICTYPE = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("TLOAMLICTYPE","IPLA");
							else 
								externalLICTYPE = "IPLA";
						
							row.setColumnValue("LICTYPE",externalLICTYPE);
						}
						else{
							
							if(translationReqd)
								externalLICTYPE = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("TLOAMLICTYPE","ICA");
							else 
								externalLICTYPE = "ICA";
	
							row.setColumnValue("LICTYPE",externalLICTYPE);
						}
					}
					else {
						String externalStatus = null;
						tamitCronLogHelper.infoNote(CLASS, METHOD, "Unable to lookup software product for eid " + row.getColumnValue("EID") +
								" in file " + inFile.getName() + ".  A license will be created with a status of not ready.");
						if(translationReqd)
							externalStatus = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("TLOAMLICSTATUS","NOTREADY");
						else 
							externalStatus = "NOTREADY";
						
						row.setColumnValue("STATUS", externalStatus);
					}
				}
				catch (SQLException sqle2) {
					tamitCronLogHelper.errorNote(CLASS, METHOD, "Error occurred while trying to lookup software catalog id for row " + row + " in file " + inFile.getName() +
							".  The row has been skipped." + sqle2.getLocalizedMessage());
					rows.remove(i);
					// Next row.
					continue;
				} catch(MXException e){
					tamitCronLogHelper.errorNote(CLASS, METHOD, e.getMessage());
				}
				finally {
					ShopzUtils.closeRS(rs);
					// Cleared so the next finally block does not close the same result set again.
					rs = null;
				}
				
				try {
					// Determine if there is an existing license to append to.
					String terminateDt = row.getColumnValue("TERMINATEDATE");
					
					tamitCronLogHelper.debugNote(CLASS, METHOD, "terminate date is set to: "+terminateDt);
					
					String licensenum = row.getColumnValue("LICENSENUM");
					
					// The search by start date, capacity, source, org and EID runs only when the
					// row has no license number yet.
					if (licensenum == null || licensenum.trim().length() == 0) {
						
						// There isn't a LICENSENUM defined for this ShopzSeries row.  See if one exists.
						
						if(terminateDt != null && terminateDt.length() > 0){
						
							tamitCronLogHelper.debugNote(CLASS, METHOD, "terminate dt not null ");
							
							pstmt2.clearParameters();
							// SQL2 also requires an equal terminate date. SQL2_nullterminateDate
							// below has no terminate-date condition at all, so it can match a
							// license with any terminate date.
							pstmt2.setDate(1, convertDate(row.getColumnValue("STARTDATE")));
							if (row.getColumnValue("TERMINATEDATE") != null) {
					             pstmt2.setDate(2, convertDate(row.getColumnValue("TERMINATEDATE")));
					         } else {
					             pstmt2.setNull(2, Types.DATE);
					         }
							pstmt2.setString(3, row.getColumnValue("CAPACITY"));
							pstmt2.setString(4, row.getColumnValue("SOURCE"));
							pstmt2.setString(5, row.getColumnValue("ORGID"));
							pstmt2.setString(6, row.getColumnValue("EID"));
							rs = pstmt2.executeQuery();
							if (rs.next()) {
								String x = rs.getString(1);
								// Only the first matching license number is used.
								row.setColumnValue("LICENSENUM", x);
								
								// Drop CREATEDATE so the row is imported as an update.
								row.removeColumn("CREATEDATE");
							}
						}
						else{
							
							tamitCronLogHelper.debugNote(CLASS, METHOD, "terminate dt is null ");
														
							// pstmt2_ has no terminatedate parameter.
							
							pstmt2_.clearParameters();
							pstmt2_.setDate(1, convertDate(row.getColumnValue("STARTDATE")));
							pstmt2_.setString(2, row.getColumnValue("CAPACITY"));
							pstmt2_.setString(3, row.getColumnValue("SOURCE"));
							pstmt2_.setString(4, row.getColumnValue("ORGID"));
							pstmt2_.setString(5, row.getColumnValue("EID"));
							rs = pstmt2_.executeQuery();
							if (rs.next()) {
								String x = rs.getString(1);
								row.setColumnValue("LICENSENUM", x);
								
								// Drop CREATEDATE so the row is imported as an update.
								row.removeColumn("CREATEDATE");
							}
						}	
					}
				}
				catch (ParseException pe) {
					tamitCronLogHelper.errorNote(CLASS, METHOD, "Error parsing STARTDATE or TERMINATEDATE for row " + row + " in file " + inFile.getName() +
						".  The row has been skipped" + pe.getLocalizedMessage());
					rows.remove(i);
					// Next row
					continue;
				}
				catch (SQLException sqle3) {
					tamitCronLogHelper.errorNote(CLASS, METHOD, "Error occurred while trying to lookup licensenum for row " + row + " in file " + inFile.getName() +
						".  The row has been skipped." + sqle3.getLocalizedMessage());
					rows.remove(i);
					// Next row.
					continue;
				}
				finally {
					ShopzUtils.closeRS(rs);
					rs = null;
				}
				
				
				// Create LICENSENAME from the EID, followed by any existing license name.
				StringBuffer sb = new StringBuffer();
				// LICENSENAME becomes the EID, followed by " - " and any name already present. EID
				// "A1" with name "N" gives "A1 - N", and with no name it gives "A1".
				sb.append(row.getColumnValue("EID"));
				
				String licenseName = row.getColumnValue("LICENSENAME");
				if (licenseName != null) {
					sb.append(" - ").append(licenseName);
				}
				row.setColumnValue("LICENSENAME", sb.toString());
				
				// Map the capacity unit to the value MEA expects.
				String capacityUnit = row.getColumnValue("CAPACITYUNIT");
				String internalcapacityUnit;
				String externallicscope = null;
				// The unit is turned back into its internal value so the tests below compare
				// internal codes. If translation throws, the stored text is compared as it is.
				try{
					if(translationReqd)
						internalcapacityUnit = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("TLOAMLICCAPUNIT", capacityUnit);
					else
						internalcapacityUnit = capacityUnit;
				}
				catch(Exception e){
					tamitCronLogHelper.infoNote(CLASS, METHOD, e.getMessage());
					internalcapacityUnit = capacityUnit;
				}
	
				// Maps units to catalog codes. MSU or MSUS becomes MSUS, Value Unit becomes
				// VALUNITS, Processor(s) becomes PROCS, and Server(s) becomes INSTINST and also
				// sets the license scope to COMPUTER. Any other unit is left unchanged.
				if (internalcapacityUnit.equalsIgnoreCase("MSU") || internalcapacityUnit.equalsIgnoreCase("MSUS") ) {
					String externalcapacityUnit;
					if(translationReqd)
						externalcapacityUnit = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("TLOAMLICCAPUNIT","MSUS");
					else 
						externalcapacityUnit = "MSUS";
					row.setColumnValue("CAPACITYUNIT",externalcapacityUnit);
				}
				else if (internalcapacityUnit.equalsIgnoreCase("Value Unit")) {
					String externalcapacityUnit;
					if(translationReqd)
						externalcapacityUnit = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("TLOAMLICCAPUNIT","VALUNITS");
					else 
						externalcapacityUnit = "VALUNITS";
					row.setColumnValue("CAPACITYUNIT",externalcapacityUnit);
				}
				else if (internalcapacityUnit.equalsIgnoreCase("Server(s)")) {
					String externalcapacityUnit;
					if(translationReqd){
						externalcapacityUnit = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("TLOAMLICCAPUNIT","INSTINST");
						externallicscope = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("TLOAMLICSCOPE","COMPUTER");
					}
					else 
					{
						externalcapacityUnit = "INSTINST";
						externallicscope = "COMPUTER";
					}
					row.setColumnValue("CAPACITYUNIT",externalcapacityUnit);
					row.setColumnValue("LICSCOPE",externallicscope);
				}
				else if (internalcapacityUnit.equalsIgnoreCase("Processor(s)")) {
					String externalcapacityUnit;
					if(translationReqd)
						externalcapacityUnit = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("TLOAMLICCAPUNIT","PROCS");
					else 
						externalcapacityUnit = "PROCS";
					row.setColumnValue("CAPACITYUNIT",externalcapacityUnit);
				}						
				
				// Look for an existing license matching this row.
				
				String licensename = row.getColumnValue("LICENSENAME");
				String description = row.getColumnValue("DESCRIPTION");
				String platformbase = row.getColumnValue("PLATFORMBASE");
				String lictype = row.getColumnValue("LICTYPE");
				String licscope = row.getColumnValue("LICSCOPE");
				String licterm = row.getColumnValue("LICTERM");
				String Capacity = row.getColumnValue("CAPACITY");
				// This throws NumberFormatException for capacity text that could not be parsed.
				// Such a row is skipped.
				int cap;
				try {
					cap = Integer.parseInt(Capacity);
				}
				catch (NumberFormatException nfe) {
					tamitCronLogHelper.errorNote(CLASS, METHOD, "Error parsing CAPACITY for row " + row + " in file " + inFile.getName() +
						".  The row has been skipped" + nfe.getLocalizedMessage());
					rows.remove(i);
					// Next row.
					continue;
				}
				String CapacityUnit = row.getColumnValue("CAPACITYUNIT");
				String startDt = row.getColumnValue("STARTDATE");
				String status = row.getColumnValue("STATUS");
				String serialNo = row.getColumnValue("SERIALNUMBER");
				String compPeriod = row.getColumnValue("COMPPERIOD");		
				String terminateDt = row.getColumnValue("TERMINATEDATE");
				
				// A separate query is used when a terminate date is present.
				if(terminateDt != null && terminateDt.length() > 0){
					tamitCronLogHelper.debugNote(CLASS, METHOD, "terminate not null ");

				// The existing-license query matches on every descriptive column. A null bound
				// value, such as a missing serial number or platform base, makes its "="
				// comparison unknown in SQL, so no row matches in that case.
				pstmt3.clearParameters();
				pstmt3.setString(1, licensename);
				pstmt3.setString(2, description);
				pstmt3.setString(3, platformbase);
				pstmt3.setString(4, lictype);
				pstmt3.setString(5, licscope);
				pstmt3.setString(6, licterm);
				// cap is the value already checked by Integer.parseInt above, bound as an integer
				// here and not as the stored string.
				pstmt3.setInt(7, cap);
				pstmt3.setString(8, CapacityUnit);
				if (startDt != null) {
					pstmt3.setDate(9, convertDate(startDt));
				} else {
					pstmt3.setNull(9, Types.DATE);
				}
				pstmt3.setString(10, status);
				pstmt3.setString(11, serialNo);
				pstmt3.setString(12, compPeriod);
				pstmt3.setDate(13, convertDate(terminateDt));
				rs = pstmt3.executeQuery();
				
				if (rs.next()) {
					String x = rs.getString(1);
					// A match here replaces any license number set by the earlier start-date
					// search.
					row.setColumnValue("LICENSENUM", x);
					
					// Drop CREATEDATE so the row is imported as an update.
					row.removeColumn("CREATEDATE");
				}
				}
				else{
					
				  /* No terminate date: pstmt3_ is executed.
					*/
					tamitCronLogHelper.debugNote(CLASS, METHOD, "terminate is null ");
				  
				    // This statement has the same parameters in the same order as pstmt3, minus
				    // the terminate date. Its SQL has no terminatedate condition.
				    pstmt3_.clearParameters();
					pstmt3_.setString(1, licensename);
					pstmt3_.setString(2, description);
					pstmt3_.setString(3, platformbase);
					pstmt3_.setString(4, lictype);
					pstmt3_.setString(5, licscope);
					pstmt3_.setString(6, licterm);
					pstmt3_.setInt(7, cap);
					pstmt3_.setString(8, CapacityUnit);
					if (startDt != null) {
						pstmt3_.setDate(9, convertDate(startDt));
					} else {
						pstmt3_.setNull(9, Types.DATE);
					}
					pstmt3_.setString(10, status);
					pstmt3_.setString(11, serialNo);
					pstmt3_.setString(12, compPeriod);
					rs = pstmt3_.executeQuery();
					
					if (rs.next()) {
						String x = rs.getString(1);
						row.setColumnValue("LICENSENUM", x);
						
						// Drop CREATEDATE so the row is imported as an update.
						row.removeColumn("CREATEDATE");
					}				
				}

			}
		}
		catch (RemoteException re) {
			// These catches cover failures outside the per-row handlers: getting the server or
			// connection, preparing statements, translator calls without a local catch, and date
			// parsing for the existing-license queries. Each one fails the whole file.
			tamitCronLogHelper.errorNote(CLASS, METHOD, "Unable to get connection to database to process file " + inFile.getName() + "." + re.getLocalizedMessage());
			throw new RuntimeException("Unable to get connection to database to process file " + inFile.getName() + "." + re);
		}
		catch (SQLException sqle1) {
			tamitCronLogHelper.errorNote(CLASS, METHOD, "Error creating PreparedStatements used to process file " + inFile.getName() + "." + sqle1.getLocalizedMessage());
			throw new RuntimeException("Error creating PreparedStatements used to process file " + inFile.getName() + ".", sqle1);
		}
		catch (MXException e){
			tamitCronLogHelper.errorNote(CLASS, METHOD, "exception generated: " + e.getLocalizedMessage());
			throw new RuntimeException("Error processing file " + inFile.getName() + ".", e);
		} catch (ParseException e) {
			e.printStackTrace();
			throw new RuntimeException("Error processing file " + inFile.getName() + ".", e);
		}
		finally {
			// Every statement is closed even when an earlier step threw. The connection is freed
			// only if it was obtained.
			ShopzUtils.closeStmt(pstmt1);
			pstmt1 = null;
			ShopzUtils.closeStmt(pstmt2);
			pstmt2 = null;
			ShopzUtils.closeStmt(pstmt2_);
			pstmt2_ = null;
			ShopzUtils.closeStmt(pstmt3);
			pstmt3 = null;
			ShopzUtils.closeStmt(pstmt3_);
			pstmt3_ = null;
			
			if(conn != null) {
				try {
					MXServer.getMXServer().getDBManager().freeConnection(connKey);
				}
				catch (Exception freeConn) {
					tamitCronLogHelper.errorNote(CLASS, METHOD, "Error releasing connection" + freeConn.getLocalizedMessage());
				}
			}
		}
		
		tamitCronLogHelper.debugExit(CLASS, METHOD, "");
	}
	
	/**
	 * Method that writes the temporary file used for MEA import.
	 * @return A File handle of the the written XML file. 
	 */
	private File writeTempFile(File inFile) {
		String METHOD = "writeTempFile";
		tamitCronLogHelper.debugEntry(CLASS, METHOD, "");

		File tempFile = null;
		PrintWriter out = null;
		
		try {
			String fn = inFile.getName();
			// Strips the extension to use as the temp-file prefix. A name with no dot makes
			// substring throw. File.createTempFile needs a prefix of at least three characters, so
			// "ab.html" also fails. Both cases end in the RuntimeException below.
			String filename = fn.substring(0, fn.lastIndexOf("."));
			// The XML is written to the input file's own directory under a generated unique name
			// ending in .xml.
			tempFile = File.createTempFile(filename, ".xml", new File(inFile.getParent()));
			// The file is removed only when the JVM exits, so it stays on disk after the import.
			tempFile.deleteOnExit();

			// The encoding matches the utf-8 declared in the XML prolog written next.
			out = new PrintWriter(tempFile, "UTF-8");
	        out.println((new StringBuilder()).append("<?xml version='1.0' encoding='utf-8'?>").toString());
	        StringBuffer sb = new StringBuffer();
	        // The root sync element carries the namespace and a creation timestamp. The rows are
	        // nested in a set element below it, and the closing tags are written in reverse order
	        // after the loop.
	        sb.append("<SyncSHOPZLICENSE xmlns=\"http://www.ibm.com/maximo\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" creationDateTime=\"").append(ShopzUtils.getXMLTimestamp()).append("\"").append('>');
	        out.println(sb.toString());
	        
	        sb = new StringBuffer();
	        sb.append('<').append("SHOPZLICENSESet").append('>');
	        out.println(sb.toString());
	        
	        // Loop through the row data and add to temp file.
	        for (ShopzRowData rowData : rows) {
	        	// Each row produces its own XML fragment, in list order.
	        	out.println(rowData.toXMLString());
	        }
	        
	        sb = new StringBuffer();
	        sb.append("</").append("SHOPZLICENSESet").append('>');
	        out.println(sb.toString());
	        
	        sb = new StringBuffer();
	        sb.append("</").append("SyncSHOPZLICENSE").append('>');
	        out.println(sb.toString());
	        
	        out.flush();
	        out.close();
	        // Cleared so the finally block does not close the writer a second time.
	        out = null;
		}
		catch (Exception e) {
			tamitCronLogHelper.errorNote(CLASS, METHOD, "Error creating temporary file " + (tempFile != null ? tempFile.getAbsoluteFile() : null) + "." + 
					e.getLocalizedMessage());
			throw new RuntimeException("Error creating temporary file " + (tempFile != null ? tempFile.getAbsoluteFile() : null) + ".", e);
		}
		finally {

			if (out != null) {
				out.close();
			}
		}

		tamitCronLogHelper.debugExit(CLASS, METHOD, "");
		return tempFile;
	}

	/**
	 * Runs import using AI Framework.
	 * @param xmlFile
	 */
	private void runMEALoad(File xmlFile) {
		String METHOD = "runMEALoad";
		tamitCronLogHelper.debugEntry(CLASS, METHOD, "");

		FileInputStream inStream = null;
		RecoveryService recService = null;
		
		try {
			// The stream and the recovery service both refer to the same XML file that
			// writeTempFile produced.
			inStream = new FileInputStream(xmlFile);
			recService = new RecoveryService(xmlFile);
			
			try {
				XmlFileLoaderImpl xmlFileLoader = new XmlFileLoaderImpl(false, false, false, xmlFile.getAbsolutePath(), instanceName);
				// The data is imported under the external system and interface names given here.
				// Any failure is logged and wrapped, then logged and wrapped again by the outer
				// catch.
				xmlFileLoader.processXMLData(inStream, "TAMITEXTSYS", "ShopzLicenseInterface", recService, null);
			}
			catch (Exception e) {
				tamitCronLogHelper.errorNote(CLASS, METHOD, "Integration Framework encountered an error trying to import file " + xmlFile.getName() + "." 
						+ e.getLocalizedMessage());
				throw new RuntimeException("Integration Framework encountered an error trying to import file " + xmlFile.getName() + ".", e);
			}
			finally {

				ShopzUtils.closeInputStream(inStream);
				inStream = null;

				try {
					// Recovery is ended after every attempt, whether it succeeded or failed. An
					// error here is only logged.
					recService.endRecovery();
				}
				catch (Exception ee) {
					tamitCronLogHelper.errorNote(CLASS, METHOD, "Error closing recovery object after Integration Framework import" + ee.getLocalizedMessage());
				}
			}
		}
		catch (Exception e) {
			tamitCronLogHelper.errorNote(CLASS, METHOD, "Error starting Integration Framework import" + e.getLocalizedMessage());
			throw new RuntimeException("Error starting Integration Framework import", e);
		}
		
		tamitCronLogHelper.debugExit(CLASS, METHOD, "");
	}
	
	/**
	 * Utility to convert string date to SQLDate.
	 * @param strDate yyyy-MM-dd format
	 * @return java.sql.Date
	 * @throws ParseException
	 */
	private Date convertDate(String strDate) throws ParseException {
		
		// Only the date part of a timestamp is parsed.
		String temp = null;
		
		// Values like "yyyy-MM-ddT00:00:00" from readFile keep just their first ten characters,
		// which fit the yyyy-MM-dd pattern. A null argument throws NullPointerException rather
		// than ParseException.
		if(strDate.length() > 10){
			temp = strDate.substring(0,10);
		}
		else{
			temp = strDate;
		}
		
		// SimpleDateFormat is lenient by default, so an out-of-range day rolls into the next
		// month. The result is midnight in the default time zone.
		java.util.Date x = sdf.parse(temp);
		return new java.sql.Date(x.getTime());
	}
	
	//Instance variables
	private String orgid = null;
	private String company = null;
	/**
	 * Passed to the XML loader as the instance name.
	 */
	private String instanceName = null;
	/**
	 * Default status given to each new row. updateData overrides it with NOTREADY when the catalog
	 * lookup finds nothing.
	 */
	private String status = null;
	
	private ArrayList<String> headerColumns = null;
	/**
	 * Filled by readFile, pruned and completed by updateData, then serialized by writeTempFile.
	 */
	private ArrayList<ShopzRowData> rows = null;
	/**
	 * Used for the database connection key and passed to each new row.
	 */
	private UserInfo userInfo = null;
	/**
	 * Shared by every convertDate call on this handler.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	// Private SQL to find licensenum.
    private static final String SQL1 = "select ver.tloamsoftwareid, ver.issubcap, ver.isipla from tloamsoftware ver where " +
    		"exists (select 1 from synonymdomain where domainid = 'TLOAMSWTYPE' and maxvalue='VERSION' and value = ver.type) and " +
    		"ver.isdeleted = 0 and " +
    		"ver.tloamsoftwareid in " +
    		"(select parent                             " +
    				"from tloamsoftware rel                             " +
    				"where exists (select 1 from synonymdomain where domainid = 'TLOAMSWTYPE' and maxvalue='RELEASE' and value = rel.type)                             " +
    				"and rel.isdeleted = 0                             " +
    				"and rel.eid = ?)";
    
    /**
     * The subquery must return at most one parent for the EID. If it returns more, the database
     * raises an error, the SQLException handler runs, and the row is skipped.
     */
    private static final String SQL2 = "select lic.licensenum  from tloamlicense lic, tloamlicsw licsw, tloamsoftware cat  " +
    		"where lic.licensenum = licsw.licensenum and lic.orgid = licsw.orgid  " +
    		"and lic.startdate = ? and lic.terminatedate = ? and lic.capacity = ? and lic.source = ? " +
    		" and lic.orgid = ? and licsw.tloamsoftwareid = cat.tloamsoftwareid "
    		+ "and cat.tloamsoftwareid = "
    		+ "(select parent from tloamsoftware rel where exists(select 1 from "
    		+ "synonymdomain where domainid = 'TLOAMSWTYPE' and maxvalue='RELEASE' and value = rel.type) and rel.eid = ?)";
    
    /**
     * Same join as SQL2 without the terminate-date condition, so it is used when the row has no
     * terminate date.
     */
    private static final String SQL2_nullterminateDate = "select lic.licensenum  from tloamlicense lic, tloamlicsw licsw, "
    		+ "tloamsoftware cat  where lic.licensenum = licsw.licensenum and lic.orgid = licsw.orgid  " +
    		"and lic.startdate = ? and lic.capacity = ? and lic.source = ? " +
    		" and lic.orgid = ? and licsw.tloamsoftwareid = cat.tloamsoftwareid "
    		+ "and cat.tloamsoftwareid = "
    		+ "(select parent from tloamsoftware rel where exists(select 1 from "
    		+ "synonymdomain where domainid = 'TLOAMSWTYPE' and maxvalue='RELEASE' and value = rel.type) and rel.eid = ?)";
    
    /**
     * Twelve parameters, in the same order as SQL_existingLicense but without the terminate date.
     */
    private static final String SQL_existingLicense_noTermDt = "select licensenum from tloamlicense where licensename = ? " +
    		"and description=? and platformbase=? and lictype=? and licscope=? and licterm=? and capacity=? and capacityunit=? " +
    		"and startdate=? and status =? and serialnumber=? and compperiod=?";
    
    /**
     * The bind order must match the setter indexes in updateData, with the terminate date last as
     * parameter 13.
     */
    private static final String SQL_existingLicense = "select licensenum from tloamlicense where licensename = ? " +
    		"and description=? and platformbase=? and lictype=? and licscope=? and licterm=? and capacity=? " +
    		"and capacityunit=? and startdate=? and status =? and serialnumber=? and compperiod=? and terminatedate=?";

	
}
