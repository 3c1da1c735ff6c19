/*
 * Static helpers shared by the PPA import cron code, holding no per-call state. fileTest checks or
 * creates a working directory and turns each failure into a tamitppa application exception.
 * getXMLTimestamp formats the current time through one shared formatter, which is why it is
 * synchronized. The close helpers release JDBC and stream resources without letting a close
 * failure escape. convertChargeType maps charge-type labels to capacity-unit codes through a fixed
 * table filled once at class load.
 */
package psdi.tamit.iface.app.ppa.cron;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import psdi.tamit.app.common.tamitCronLogHelper;
import psdi.tamit.iface.app.ppa.PPAImportConstants;
import psdi.tloam.app.common.CopyRight;
import psdi.tlom.app.common.LicenseConstants;
import psdi.util.MXApplicationException;

/**
 * Utility class for PPA to hold shared public methods and variables.
 *
 */
public class PPAUtils implements PPAImportConstants,LicenseConstants {
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

    private static final String CLASS_NAME = "PPAUtils";
    private final static Class CLASS = PPAUtils.class;

    // Used for formatting dates
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    
   	/**
   	 * Filled only by the static block below and only read afterwards; several labels map to one
   	 * code, so the mapping cannot be reversed.
   	 */
   	private static Map<String, String> chargeType2CapacityUnit = new HashMap<String, String>();
   	
    static {
    	// Lookups match the exact string, case included, so singular and plural spellings such as
    	// "Application instance" and "Application Instances" each need their own key.
    	chargeType2CapacityUnit.put("100 Client Devices", "CLIENTDEVICE");
    	chargeType2CapacityUnit.put("100 Gigabytes", "RVU");
    	chargeType2CapacityUnit.put("Additional Processor", "PROCS");
    	chargeType2CapacityUnit.put("Application instance", "INSTINST");
    	chargeType2CapacityUnit.put("Application Instances", "INSTINST");
    	chargeType2CapacityUnit.put("AppServer Connected", "RVU");
    	chargeType2CapacityUnit.put("Assessment", "OTHER");
    	chargeType2CapacityUnit.put("Assessments", "OTHER");
    	chargeType2CapacityUnit.put("Asset", "RVU");
    	chargeType2CapacityUnit.put("Authorized User", "AUTHOUSER");
    	chargeType2CapacityUnit.put("Authorized Users", "AUTHOUSER");
    	chargeType2CapacityUnit.put("Authorized User Single Install", "AUTHOUSER");
    	chargeType2CapacityUnit.put("Authorized User Single Session", "AUTHOUSER");
    	chargeType2CapacityUnit.put("Base Processors", "PROCS");
    	chargeType2CapacityUnit.put("Channel", "RVU");
    	chargeType2CapacityUnit.put("Chassis", "RVU");
    	chargeType2CapacityUnit.put("Client", "CLIENTDEVICE");
    	chargeType2CapacityUnit.put("Client Device", "CLIENTDEVICE");
    	chargeType2CapacityUnit.put("Client Devices", "CLIENTDEVICE");
    	chargeType2CapacityUnit.put("Client User", "CONCUSER");
    	chargeType2CapacityUnit.put("Concurrent Session", "CONSESSION");
    	chargeType2CapacityUnit.put("Concurrent User", "CONCUSER");
    	chargeType2CapacityUnit.put("Concurrent User (Up to 1:10)", "CONCUSER");
    	chargeType2CapacityUnit.put("Concurrent User (Up to 1:100)", "CONCUSER");
    	chargeType2CapacityUnit.put("Concurrent Users", "CONCUSER");
    	chargeType2CapacityUnit.put("Connection", "RVU");
    	chargeType2CapacityUnit.put("Connector", "RVU");
    	chargeType2CapacityUnit.put("Connector for Demand-side", "RVU");
    	chargeType2CapacityUnit.put("Connector for Supply-side", "RVU");
    	chargeType2CapacityUnit.put("Contacts", "RVU");
    	chargeType2CapacityUnit.put("Disk Drive", "RVU");
    	chargeType2CapacityUnit.put("Establishment", "RVU");
    	chargeType2CapacityUnit.put("Feed", "RVU");
    	chargeType2CapacityUnit.put("Floating User", "FLOATUSER");
    	chargeType2CapacityUnit.put("Floating Users", "FLOATUSER");
    	chargeType2CapacityUnit.put("Host", "RVU");
    	chargeType2CapacityUnit.put("Host Server", "RVU");
    	chargeType2CapacityUnit.put("Host with up to 14 External Participants and no Internal Guests", "RVU");
    	chargeType2CapacityUnit.put("Host with up to 14 participants", "RVU");
    	chargeType2CapacityUnit.put("Host with up to 199 Participants", "RVU");
    	chargeType2CapacityUnit.put("Host with up to 999 participants", "RVU");
    	chargeType2CapacityUnit.put("Idle Standby Server", "RVU");
    	// Every Install variant maps to INSTINST whatever page or user count its label names, so
    	// that count is not carried into the code.
    	chargeType2CapacityUnit.put("Install", "INSTINST");
    	chargeType2CapacityUnit.put("Install with 3 Authorized Users", "INSTINST");
    	chargeType2CapacityUnit.put("Install with up to 100000 Pages", "INSTINST");
    	chargeType2CapacityUnit.put("Install with up to 10000 Pages", "INSTINST");
    	chargeType2CapacityUnit.put("Install with up to 1000 Pages", "INSTINST");
    	chargeType2CapacityUnit.put("Install with up to 25000 Pages", "INSTINST");
    	chargeType2CapacityUnit.put("Install with up to 2500 Pages", "INSTINST");
    	chargeType2CapacityUnit.put("Install with up to 50000 Pages", "INSTINST");
    	chargeType2CapacityUnit.put("Install with up to 5000 Pages", "INSTINST");
    	chargeType2CapacityUnit.put("Instance", "INSTINST");
    	chargeType2CapacityUnit.put("Limited Use Authorized User", "AUTHOUSER");
    	chargeType2CapacityUnit.put("Limited Use Socket", "PROCS");
    	chargeType2CapacityUnit.put("Limited Use Virtual Server", "PROCCORE");
    	chargeType2CapacityUnit.put("Mailbox", "RVU");
    	chargeType2CapacityUnit.put("Millions of Service Units per Hour", "MSUS");
    	chargeType2CapacityUnit.put("Network Node", "RVU");
    	chargeType2CapacityUnit.put("Page", "RVU");
    	chargeType2CapacityUnit.put("Per Token", "RVU");
    	chargeType2CapacityUnit.put("Port", "RVU");
    	chargeType2CapacityUnit.put("Printer", "RVU");
    	chargeType2CapacityUnit.put("Processor", "PROCS");
    	chargeType2CapacityUnit.put("Processor Day", "PROCS");
    	// All PVU label variants, with or without staging, collapse to VALUNITS.
    	chargeType2CapacityUnit.put("Processor Value Unit (PVU)", "VALUNITS");
    	chargeType2CapacityUnit.put("Processor Value Unit (PVU) with Dual Staging", "VALUNITS");
    	chargeType2CapacityUnit.put("Processor Value Unit (PVU) with Single Staging", "VALUNITS");
    	chargeType2CapacityUnit.put("Processor Value Units (PVUs)", "VALUNITS");
    	chargeType2CapacityUnit.put("Registered User", "AUTHOUSER");
    	chargeType2CapacityUnit.put("Resource Value Unit", "RVU");
    	chargeType2CapacityUnit.put("Server", "INSTINST");
    	chargeType2CapacityUnit.put("Server Greater Or Equal to 1000 Nodes", "RVU");
    	chargeType2CapacityUnit.put("Server Less Than 1000 Nodes", "RVU");
    	chargeType2CapacityUnit.put("Server with One Processor", "PROCS");
    	chargeType2CapacityUnit.put("Storage Device", "RVU");
    	chargeType2CapacityUnit.put("Store", "RVU");
    	chargeType2CapacityUnit.put("Stores", "RVU");
    	chargeType2CapacityUnit.put("Terabyte", "RVU");
    	// Every Terabyte range maps to RVU, so the range in the label is dropped.
    	chargeType2CapacityUnit.put("Terabyte (101-250)", "RVU");
    	chargeType2CapacityUnit.put("Terabyte (1-12)", "RVU");
    	chargeType2CapacityUnit.put("Terabyte (13-32)", "RVU");
    	chargeType2CapacityUnit.put("Terabyte (251+)", "RVU");
    	chargeType2CapacityUnit.put("Terabyte (33-64)", "RVU");
    	chargeType2CapacityUnit.put("Terabyte (65-100)", "RVU");
    	chargeType2CapacityUnit.put("Tivoli Management Point", "RVU");
    	chargeType2CapacityUnit.put("Unlimited Contacts", "RVU");
    	chargeType2CapacityUnit.put("User", "AUTHOUSER");
    	chargeType2CapacityUnit.put("Users", "AUTHOUSER");
    	chargeType2CapacityUnit.put("User Value Unit", "RVU");
    	chargeType2CapacityUnit.put("VU Value Unit", "VALUNITS");
    }
   	
    /**
	 * @param dir 			- The directory name
	 * @param errorParams 	- Message Facility parameters (if needed)
	 * @throws MXApplicationException
	 * @throws RemoteException
	 */
	public static void fileTest (String dir, Object errorParams[])
		throws MXApplicationException, RemoteException
	{
		final String METHOD = "fileTest";
		tamitCronLogHelper.debugEntry(CLASS, METHOD,"");
		
		// The checks run in order: existence, then directory type, then read access, then write
		// access; the first failure logs and throws with the caller's errorParams unchanged.
		File file = new File(dir);
		if (!file.exists()) {
			// File.mkdir creates only the last path element, so this fails when a parent directory
			// is missing.
			boolean succeeded = file.mkdir();
			if (!succeeded) {
				tamitCronLogHelper.errorNote(CLASS, METHOD,"Unable to create directory " + dir);
				throw new MXApplicationException("tamitppa", "dirCreateError", errorParams);
			}
			else {
				tamitCronLogHelper.infoNote(CLASS, METHOD,"Directory " + dir + " created from crontask parameter entry.");
			}
		}
		else if (!file.isDirectory()) {
			// An existing plain file at this path is rejected instead of being replaced.
			tamitCronLogHelper.errorNote(CLASS, METHOD,"Directory parameter exists but it is not a directory " + dir);
			throw new MXApplicationException("tamitppa", "dirNotDirectory", errorParams);
		}
		// Read and write checks apply both to a directory created just now and to one that already
		// existed.
		if (!file.canRead()) {
			tamitCronLogHelper.errorNote(CLASS, METHOD,"Read access denied to directory " + dir);
			throw new MXApplicationException("tamitppa", "dirReadError", errorParams);
		}
		if (!file.canWrite()) {
			tamitCronLogHelper.errorNote(CLASS, METHOD,"Write access denied to directory " + dir);
			throw new MXApplicationException("tamitppa", "dirWriteError", errorParams);
		}
		tamitCronLogHelper.debugExit(CLASS, METHOD,"");
	}

    /**
     * Produce a formatted timestamp.
     * 
     * @return the current time as yyyy-MM-dd'T'HH:mm:ss
     */
    public static synchronized String getXMLTimestamp() {
        // The synchronized modifier serializes use of the single static SimpleDateFormat, which is
        // not thread-safe. The pattern has no zone field, so the text is in the JVM default time
        // zone.
        return(sdf.format(new Date()).toString());
    }

 	/**
	 * Close a ResultSet, logging any exception raised
	 * @param rs - ResultSet to close
	 */
	public static void closeRS (ResultSet rs) {
		final String METHOD = "closeRS";
		// A null argument is ignored, and any exception from close, runtime ones included, is
		// logged at info level and swallowed. This makes the helper usable in finally blocks
		// without hiding an earlier exception; the other close helpers follow the same pattern.
		if (rs != null) {
			try {
				rs.close();
			} catch (Exception e) {
				tamitCronLogHelper.infoNote(CLASS, METHOD,"Exception caught closing ResultSet" + e.getLocalizedMessage());
			}
		}
	}
	
	/**
	 * Close a Statement, logging any exception raised
	 * @param stmt - Statement to close
	 */
	public static void closeStmt (Statement stmt) {
		final String METHOD = "closeStmt";
		if (stmt != null) {
			try {
				stmt.close();
			} catch (Exception e) {
				tamitCronLogHelper.infoNote(CLASS, METHOD,"Exception caught closing Statement" + e.getLocalizedMessage());
			}
		}
	}
	
	/**
	 * Close an InputStream, logging any exception raised
	 * @param ins - InputStream to close
	 */
	public static void closeInputStream (InputStream ins) {
		final String METHOD = "closeInputStream";
		if(ins != null){
			try {
				ins.close();
			} catch (Exception e) {
				tamitCronLogHelper.infoNote(CLASS, METHOD,"Exception caught closing InputStream" + e.getLocalizedMessage());
			}
		}
	}
	
	/**
	 * Close a BufferedReader, logging any exception raised
	 * @param br - BufferedReader to close
	 */
	public static void closeBufferedReader (BufferedReader br) {
		final String METHOD = "closeBufferedReader";
		if(br != null){
			try {
				br.close();
			} catch (Exception e) {
				tamitCronLogHelper.infoNote(CLASS, METHOD,"Exception caught closing BufferedReader" + e.getLocalizedMessage());
			}
		}
	}
	
	
	// Convert the TLOCHARGETYPE to the TLOAMCAPACITYUNIT.
	public static String convertChargeType(String chargeType) {
		final String METHOD = "convertChargeType";
		tamitCronLogHelper.debugEntry(CLASS, METHOD,"");

		// A label not in the table is returned unchanged, and null returns null. For example,
		// "Users" gives "AUTHOUSER", but "users" comes back as "users" because matching is
		// case-sensitive.
		String returnValue = chargeType;
		if (chargeType2CapacityUnit.containsKey(chargeType)) {
			returnValue = chargeType2CapacityUnit.get(chargeType);
		}
		return(returnValue);
	}
	

}
