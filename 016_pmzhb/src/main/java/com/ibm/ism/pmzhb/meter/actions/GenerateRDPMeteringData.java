/*
 * Turns topology-node attribute audit rows into daily usage files. applyCustomAction finds the
 * days not yet collected for a service definition and, for each day up to yesterday, fills one
 * shared map of CSRData rows keyed by instance, server, owner, department, type and node, then
 * writes the map to a file named after that day. Five query passes run in a fixed order: the
 * server pass creates entries, the memory and CPU passes only update them, and the two full-day
 * passes add entries for keys still absent. Status values read by NLSIdentifier are spliced into
 * the pass queries, and writeCSRFile empties the map for the next day.
 */
package com.ibm.ism.pmzhb.meter.actions;

import com.ibm.ism.pmzhb.app.generated.AMMBO;
import com.ibm.ism.pmzhb.sc.app.ServiceDefinitionMboRemote;
import com.ibm.ism.util.LogHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * Custom action run against one service definition record; it keeps no instance fields, so all
 * state for a run lives in locals of applyCustomAction and in the map passed down to the helpers.
 */
public class GenerateRDPMeteringData implements ActionCustomClass {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" + "5724-W78\n"
			+ "(C) Copyright IBM Corp. 2010\n" + "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Passed with LOGGER to every LogHelper call here and in the inner classes.
	 */
	static final Class CLASS = GenerateRDPMeteringData.class;
	/**
	 * Logger name used by every LogHelper call in this class and its inner classes.
	 */
	static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Holds the status values that the queries compare against instance status and node state
	 * columns; each field starts as the internal value and is replaced by the value column of the
	 * matching synonymdomain row when one exists.
	 */
	private class NLSIdentifier {
	    String NLS_OPERATION = "OPERATION";
	    String NLS_DECOMMISSIONED = "DECOMMISSIONED";
	    String NLS_CREATED = "CREATED";
	    
	    /**
	     * Runs the three lookups in turn on one Statement and stores the first row of each,
	     * quote-doubled by getSQLString so it can sit inside a quoted SQL literal. A lookup with
	     * no row leaves its field at the initial value. Any exception is logged and null is
	     * returned; applyCustomAction ignores the return value and keeps using this same instance,
	     * so fields not yet read by then keep their initial values.
	     */
	    private NLSIdentifier createInstance(Connection con) throws MXException {

			final String METHOD = "createInstance";
			ResultSet rSQ = null;
			Statement sQ = null;

			try {
				LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

				// The same Statement serves all three queries; under JDBC, executing it again
				// closes its previous ResultSet, which is why each result is read before the next
				// query runs.
				sQ = con.createStatement();

				String queryOperation = "select value from synonymdomain where maxvalue='OPERATION' and domainid = "
						+ "'PMZHBSISTATUS'";

				String queryDecommissioned = "select value from synonymdomain where maxvalue='DECOMMISSIONED' and domainid = "
						+ "'PMZHBSISTATUS'";

				String queryCreated = "select value from synonymdomain where domainid = "
						+ "'PMZHBWTNSTATUS' and maxvalue='CREATED'";

				rSQ = sQ.executeQuery(queryOperation);

				// Only the first row counts; further rows for the same value and domain are not
				// read.
				if (rSQ.next()) {
					NLS_OPERATION = getSQLString(rSQ.getString(1));
				}
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "NLS_OPERATION = " + NLS_OPERATION);

				rSQ = sQ.executeQuery(queryDecommissioned);

				if (rSQ.next()) {
					NLS_DECOMMISSIONED = getSQLString(rSQ.getString(1));
				}
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "NLS_DECOMISSIONED = " + NLS_DECOMMISSIONED);

				rSQ = sQ.executeQuery(queryCreated);

				if (rSQ.next()) {
					NLS_CREATED = getSQLString(rSQ.getString(1));
				}
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "NLS_CREATED = " + NLS_CREATED);

				LogHelper.debugExit(LOGGER, CLASS, METHOD, "Finished to get NLS related identifier.");

				return this;
			} catch (Exception e) {

				LogHelper.errorNote(LOGGER, CLASS, METHOD, "Error creating NLSIdentifier. " + e);
				return null;
			}
		}

		/**
		 * Doubles each single quote so the result can be placed between quotes in SQL, e.g. a'b
		 * becomes a''b; a null input yields an empty string because nothing is appended to buf.
		 */
		private String getSQLString(String s) {

			StringBuffer newBuf = new StringBuffer();
			StringBuffer buf = new StringBuffer();

			if (s != null) {
				buf.append(s);
			}

			int bufLength = buf.length();

			// double every single quote so the value can be used inside an SQL string literal
			for (int i = 0; i < bufLength; i++) {
				if (buf.charAt(i) == '\'') {
					newBuf.append('\'');
				}
				newBuf.append(buf.charAt(i));
			}
			return newBuf.toString();
		}
		
	    /**
	     * The three getters only return the current field values, so what callers get depends on
	     * which lookups in createInstance found a row.
	     */
	    private String getOperation() throws Exception {

			final String METHOD = "getOperation";
			try {
				LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
				return NLS_OPERATION;
			} catch (Exception e) {

				LogHelper.errorNote(LOGGER, CLASS, METHOD, "Error get NLSIdentifier. " + e);
				return null;
			}
		}
	    
	    private String getDecommissioned() throws Exception {

			final String METHOD = "getDecommissioned";
			try {
				LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
				return NLS_DECOMMISSIONED;
			} catch (Exception e) {

				LogHelper.errorNote(LOGGER, CLASS, METHOD, "Error get NLSIdentifier. " + e);
				return null;
			}
		}
	    
	    private String getCreated() throws Exception {

			final String METHOD = "getCreated";
			try {
				LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
				return NLS_CREATED;
			} catch (Exception e) {

				LogHelper.errorNote(LOGGER, CLASS, METHOD, "Error get NLSIdentifier. " + e);
				return null;
			}
		}  
	}

	/**
	 * One output row per key: identity strings wrapped in double quotes for the file, the time
	 * that usage is measured from, and the three amounts that writeInstance prints.
	 */
	private class CSRData {
		/**
		 * createInstance overwrites every one of these initial values on each instance this class
		 * builds.
		 */
		String Starter = "TSAMRDP";
		/**
		 * Start of the collection day in milliseconds; writeInstance derives the row's date and
		 * its time range from it.
		 */
		long ytime = 0;

		String ServerHostname = ("\"" + "test_server" + "\"");
		String Platform = "\"" + "VMware" + "\"";
		String DeploymentInstance = ("\"" + "testInstance" + "\"");
		String ServiceDefinition = ("\"" + "testServiceDefinition" + "\"");
		String DeploymentOwner = ("\"" + "testOwner" + "\"");
		String ChargebackDept = ("\"" + "testDept" + "\"");

		/**
		 * Millisecond time that usage hours are counted from: the U or D audit stamp in the server
		 * pass, the row stamp in the full-day passes.
		 */
		long AuditTime = 0;
		/**
		 * Hours counted for the server on the day; the full-day passes always put 24 here.
		 */
		double ServerHours = 0.0;
		/**
		 * Memory value multiplied by hours, set by the memory and full-day passes; it stays 0.0
		 * when none of them touches the entry.
		 */
		double MemAmount = 0.0;
		double CPUAmount = 0.0;

		/**
		 * Fills every field from the arguments and returns this. Text fields get surrounding
		 * double quotes, so by string concatenation a null argument other than dept is written as
		 * the quoted word null. On an exception it logs and returns null, but every caller in this
		 * class ignores the return value.
		 */
		private CSRData createInstance(String ST, long time, String serverName, String platform, String instance,
				String service, String owner, String dept, long auditTime, double serverHours, double memUsage,
				double cpuUsage) {

			final String METHOD = "createInstance";
			try {
				LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
				Starter = ST;
				ytime = time;
				ServerHostname = ("\"" + serverName + "\"");
				Platform = "\"" + platform + "\"";
				DeploymentInstance = ("\"" + instance + "\"");
				ServiceDefinition = ("\"" + service + "\"");
				DeploymentOwner = ("\"" + owner + "\"");

				// A null department becomes two double quotes, an empty quoted field, instead of
				// the quoted word null.
				if (dept == null) {
					LogHelper.debugNote(LOGGER, CLASS, METHOD, "ChargeBack_dept null/Unknown: " + dept);
					ChargebackDept = ("\"" + "" + "\"");
				} else {
					LogHelper.debugNote(LOGGER, CLASS, METHOD, "ChargeBack_dept: " + dept);
					ChargebackDept = ("\"" + dept + "\"");
				}
				AuditTime = auditTime;
				ServerHours = serverHours;
				MemAmount = memUsage;
				CPUAmount = cpuUsage;

				LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
				return this;
			} catch (Exception e) {

				LogHelper.errorNote(LOGGER, CLASS, METHOD, "Error creating CSRData. " + e);
				return null;
			}
		}

		/**
		 * Appends one comma-separated line for this entry to the writer. A null writer is only
		 * logged and nothing is written; any write failure becomes an MXSystemException carrying
		 * the day's date text, which writeCSRFile catches and wraps again under the generic text
		 * message.
		 */
		private void writeInstance(BufferedWriter writer) throws MXException {

			final String METHOD = "writeInstance";
			LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

			// Built before the try so the catch can put its date text into the exception.
			Date d1 = new Date(ytime);
			String CSRString = null;

			try {
				if (writer == null) {
					LogHelper.errorNote(LOGGER, CLASS, METHOD, "BufferedWriter p is null");
				} else {
					// End of the row's time range: start plus 24 hours minus one second, so a
					// start at 00:00:00 gives 23:59:59 on the same day.
					Date d2 = new Date(ytime + 24 * 3600000 - 1000);

					// Both formats use the default time zone, the same one the Calendar values
					// were built in; s1 serves as both the start and the end date of the row.
					DateFormat dateFormatD = new SimpleDateFormat("yyyyMMdd");
					String s1 = dateFormatD.format(d1);
					DateFormat dateFormatT = new SimpleDateFormat("HH:mm:ss");
					String s2 = dateFormatT.format(d1);
					String s3 = dateFormatT.format(d2);

					LogHelper.debugNote(LOGGER, CLASS, METHOD,
							"Write CSRData - Date: " + s1 + " Time: " + s2 + " " + s3);

					// Layout: marker, start and end date, start and end time, then 1 and 6, six
					// name/value identifier pairs, then 3 and three resource name/value pairs,
					// ending in a comma; the 6 and 3 match the counts of pairs that follow them.
					// Doubles print in Java's default form, e.g. 6.5 or 0.0.
					CSRString = Starter + "," + s1 + "," + s1 + "," + s2 + "," + s3 + "," + "1" + "," + "6" + ","
							+ "Server_Hostname" + "," + ServerHostname + "," + "Server_Platform" + "," + Platform + ","
							+ "Deployment_Instance" + "," + DeploymentInstance + "," + "Service_Definition" + ","
							+ ServiceDefinition + "," + "Deployment_Owner" + "," + DeploymentOwner + ","
							+ "Chargeback_Department" + "," + ChargebackDept + "," + "3" + "," + "SERVHRS" + ","
							+ ServerHours + "," + "MEMMBHRS" + "," + MemAmount + "," + "CPUHRS" + "," + CPUAmount + ",";

					writer.write(CSRString);
					writer.newLine();

					LogHelper.debugExit(LOGGER, CLASS, METHOD, "CSRString: " + CSRString);
				}
			} catch (Exception e) {

				LogHelper.errorNote(LOGGER, CLASS, METHOD, "CSRString: " + CSRString + " Error writing into CSR " + "file. " + e);
				throw new MXSystemException("ctjzi", "CTJZI4003E_MDC_DISKSPACE", new Object[] { d1.toString(), e.getMessage() });
			}
		}
	}

	/**
	 * Validates the record, opens a connection, reads status values, works out the first and last
	 * day to collect, runs the per-day loop and writes start and outcome entries into the service
	 * definition's log. Errors are caught here and turned into log entries instead of being
	 * rethrown, and the finally block closes and frees the connection whenever one is open.
	 */
	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {

		final String METHOD = "applyCustomAction";
		Connection con = null;
		// Taken once, so every date computed below and every log entry of this run refer to the
		// same moment, even if the run crosses midnight.
		Calendar now = Calendar.getInstance();
		ServiceDefinitionMboRemote serviceDef = (ServiceDefinitionMboRemote) mbo;

		try {
			LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

			System.out.println(" >>>>>>>>>         ");
			System.out.println(" >>>>>>>>>   Current date to collect TUAM data : " + (now.get(Calendar.MONTH) + 1)
					+ "-" + now.get(Calendar.DAY_OF_MONTH) + "-" + now.get(Calendar.YEAR));

			// With no record given, the method returns before any database access or log entry.
			if (mbo == null) {
				LogHelper.errorNote(LOGGER, CLASS, METHOD, " mbo is null ");

				return;
			}

			// The started entry carries the definition name and today's date as month-day-year
			// without zero padding.
			serviceDef.addLogEntry("ctjzi", "CTJZI4000I_MDC_STARTED", new Object[] { serviceDef.getString("Name"),
					"" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH) + "-" + now.get(Calendar.YEAR) }, "TUAM",
					null, null);

			System.out.println(" >>>>>>>>>         ");
			System.out.println(" >>>>>>>>>   Connect to maximo database to gather data for TUAM. ");

			// The connection comes from the server's database manager for this user's connection
			// key; the finally block closes it and frees the same key.
			con = MXServer.getMXServer().getDBManager().getConnection(mbo.getUserInfo().getConnectionKey());

			// A null connection is turned into the no-connection message, which the
			// MXSystemException catch below records as a log entry.
			if (con == null) {

				LogHelper.errorNote(LOGGER, CLASS, METHOD, "No DB connection possible. ");
				throw new MXSystemException("ctjzi", "CTJZI4004E_MDC_NO_CON", new Object[] { serviceDef.getString("Name"),
						"" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH) + "-"
								+ now.get(Calendar.YEAR) });
			}

			System.out.println(" >>>>>>>>>         ");
			System.out.println(" >>>>>>>>>   Prepare for NLS ");

			NLSIdentifier nlsI = new NLSIdentifier();
			// The return value is not checked: if a lookup fails, nlsI still holds initial values
			// for the fields not yet read, and the run continues with them.
			nlsI.createInstance(con);

			// Shared by all passes and all days; writeCSRFile clears it after writing, which keeps
			// one day's entries out of the next day's file.
			HashMap<String, CSRData> csrRowsCollection = new HashMap<String, CSRData>();

			System.out
			.println(" >>>>>>>>>         ");
			System.out
					.println(" >>>>>>>>>   Check which queries are to do - only yesterday or some remaining/missing also. AMMBO");

			// The set is fetched through the named relationship and then narrowed by the where
			// clause below to the records of this definition and revision.
			MboSetRemote mboMeterSet = mbo.getMboSet("__TUAMID", "PMZHBMGM");
			MboRemote mboMeter = null;

			// SDNUM is quote-doubled because it is spliced into the clause; the revision is an
			// integer and goes in as is.
			mboMeterSet.setWhere("SDNUM='" + serviceDef.getString("SDNUM").replace("'", "''") + "' and DEFINITIONREVISION="
					+ serviceDef.getInt("DEFINITIONREVISION"));
			mboMeterSet.reset();

			// Exactly one record means resume after its stored date; zero or several records both
			// take the else branch, which adds a new record and starts two days back.
			int c = mboMeterSet.count();
			Calendar lastCollDayBegin = Calendar.getInstance();
			Calendar lastCollDayEnd = Calendar.getInstance();

			// Example: a stored date on day 7 gives begin = day 8 00:00:00 and end = day 8
			// 23:59:59; set() with DATE + 1 rolls over month and year ends because Calendar is
			// lenient by default.
			if (c == 1) {
				LogHelper.debugNote(LOGGER, CLASS, METHOD, " Get Meter Mbo AMMBO");
				mboMeter = mboMeterSet.getMbo(0);

				// Only the stored date's year, month and day are used; its time of day is replaced
				// by the set call below, while the milliseconds stay as getInstance returned them.
				Date d1 = mboMeter.getDate(AMMBO.A_PMZHBMGM.LAST_GOOD_EXCECUTION_DATE.toString());

				LogHelper.debugNote(LOGGER, CLASS, METHOD,
						" Received date from Meter Mbo AMMBO:  " + d1.toString());

				lastCollDayBegin.setTime(d1);
				lastCollDayBegin.set(lastCollDayBegin.get(Calendar.YEAR), lastCollDayBegin.get(Calendar.MONTH),
						lastCollDayBegin.get(Calendar.DATE) + 1, 0, 0, 0);
				// The end is built from begin's fields after begin has moved, so both name the
				// same day.
				lastCollDayEnd.set(lastCollDayBegin.get(Calendar.YEAR), lastCollDayBegin.get(Calendar.MONTH),
						lastCollDayBegin.get(Calendar.DATE), 23, 59, 59);
			} else {
				LogHelper.debugNote(LOGGER, CLASS, METHOD, " Add Meter Mbo AMMBO");
				mboMeter = mboMeterSet.add();
				mboMeter.setValue(AMMBO.A_PMZHBMGM.SDNUM.toString(), serviceDef.getString("SDNUM"));
				mboMeter.setValue(AMMBO.A_PMZHBMGM.DEFINITIONREVISION.toString(), serviceDef.getInt("DEFINITIONREVISION"));

				// Without a single stored record, collection starts two days before today, so this
				// run covers the day before yesterday and yesterday.
				lastCollDayBegin.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE) - 2,
						0, 0, 0);
				lastCollDayEnd.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE) - 2,
						23, 59, 59);

				// Stores the day before the starting day up front. The loop overwrites it after each
				// day it completes.
				Calendar lastDoneDay = (Calendar) lastCollDayBegin.clone();
				lastDoneDay.add(Calendar.DATE, -1);
				mboMeter.setValue(AMMBO.A_PMZHBMGM.LAST_GOOD_EXCECUTION_DATE.toString(), lastDoneDay.getTime());

				// Several matching records are only noted in the log; the new record is added
				// beside them.
				if (c > 1) {
					LogHelper.debugNote(LOGGER, CLASS, METHOD,
							"Error concerning last collection date, use yesterday");
				}
			}
			
			System.out.println(" >>>>>>>>>         ");
			System.out.println(" >>>>>>>>>   Loop over necessary Collection dates. ");

			Calendar untilCollDay = Calendar.getInstance();
			untilCollDay.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE) - 1, 0, 0, 0);  //yesterday
			// With milliseconds at 999, yesterday's begin, whose millisecond part comes from
			// getInstance, is never after this bound, so yesterday is always included; a begin on
			// today or later ends the loop.
			untilCollDay.set(Calendar.MILLISECOND, 999);

			LogHelper.debugNote(LOGGER, CLASS, METHOD, "until collection date: "
					+ (untilCollDay.get(Calendar.MONTH) + 1) + "-" + untilCollDay.get(Calendar.DAY_OF_MONTH) + "-"
					+ untilCollDay.get(Calendar.YEAR));

			// Runs once per day from begin up to yesterday; with today on day 10 and begin on day
			// 8 it collects day 8 and day 9. If begin is already past yesterday, e.g. a stored
			// date of yesterday, the loop does not run and no file is written.
			while (!(lastCollDayBegin.after(untilCollDay))) {
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "Date for collect: "
						+ (lastCollDayBegin.get(Calendar.MONTH) + 1) + "-"
						+ lastCollDayBegin.get(Calendar.DAY_OF_MONTH) + "-" + lastCollDayBegin.get(Calendar.YEAR));

				System.out.println(" >>>>>>>>>         ");
				System.out.println(" >>>>>>>>>   Get rdp data via sql statement. (not view) " + (lastCollDayBegin.get(Calendar.MONTH) + 1) + "-"
						+ lastCollDayBegin.get(Calendar.DAY_OF_MONTH) + "-" + lastCollDayBegin.get(Calendar.YEAR));
				
				// Order matters: the server pass creates the entries that the memory and CPU
				// passes update, and the full-day passes come after so their CPU part skips keys
				// that already hold the day's values.
				queryServerData(con, nlsI, lastCollDayEnd, lastCollDayBegin, csrRowsCollection);                    
				queryMemData(con, nlsI, lastCollDayEnd, lastCollDayBegin, csrRowsCollection);
				queryCPUData(con, nlsI, lastCollDayEnd, lastCollDayBegin, csrRowsCollection);	
				// Adds full-day entries for servers of instances in the OPERATION status whose
				// node has no D audit row and whose values were set before the day.
				queryFixServerMemCPUData(con, nlsI, lastCollDayEnd, lastCollDayBegin, csrRowsCollection);
				
				System.out.println(" >>>>>>>>>         ");
				System.out.println(" >>>>>>>>>   Special query for older dates. ");
				
				queryOldFixServerMemCPUData(con, nlsI, lastCollDayEnd, lastCollDayBegin, csrRowsCollection);
												
				System.out.println(" >>>>>>>>>         ");
				System.out.println(" >>>>>>>>>   Create and write CSR File with collected data. ");
				
				// Writes the day's file, named after begin's date, and empties the map.
				writeCSRFile(lastCollDayBegin, csrRowsCollection);
				
				System.out.println(" >>>>>>>>>         ");
				System.out.println(" >>>>>>>>>  Mark date as successful ");
				
				// Set only after the file is written, so after an exception the record still names
				// the last day that completed.
				mboMeter.setValue(AMMBO.A_PMZHBMGM.LAST_GOOD_EXCECUTION_DATE.toString(), lastCollDayBegin.getTime());
							
				// Both bounds move one day, begin to 00:00:00 and end to 23:59:59, with month and
				// year rollover handled by the lenient Calendar.
				lastCollDayBegin.set(lastCollDayBegin.get(Calendar.YEAR), lastCollDayBegin.get(Calendar.MONTH),
						lastCollDayBegin.get(Calendar.DATE) + 1, 0, 0, 0);
				lastCollDayEnd.set(lastCollDayEnd.get(Calendar.YEAR), lastCollDayEnd.get(Calendar.MONTH),
						lastCollDayEnd.get(Calendar.DATE) + 1, 23, 59, 59);
			}
			
			System.out.println(" >>>>>>>>>         ");
			System.out.println(" >>>>>>>>>   Finished to gather data for TUAM. ");

			LogHelper.debugExit(LOGGER, CLASS, METHOD, "Finished to gather data for TUAM.");

			// Reached only when every day in the loop finished without an exception.
			serviceDef.addLogEntry("ctjzi", "CTJZI4001I_MDC_COMPLETED_SUCCESS", new Object[] { serviceDef.getString("Name"),
					"" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH) + "-" + now.get(Calendar.YEAR) },
					"TUAM", null, null);
		} catch (MXSystemException e) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "MXSystemException " + e);
			serviceDef.addLogEntry(e.getErrorGroup(), e.getErrorKey(), e.getParameters(), "TUAM", null, null);

			return;
		} catch (Exception e) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "Exception " + e);
			if (e.getMessage() == null) {
				serviceDef.addLogEntry("ctjzi", "CTJZI4005E_MDC_TXT", new Object[] { "  " }, "TUAM", null, null);
				return;
			}
			serviceDef.addLogEntry("ctjzi", "CTJZI4005E_MDC_TXT", new Object[] { " MSG: " + e.getMessage() }, "TUAM", null,
					null);

			return;
		} finally {
			try {
				// Runs on every exit path; a connection that is null or already closed is left
				// alone, and a failure while closing is logged as an entry instead of being
				// thrown.
				if ((con != null) && (!con.isClosed())) {
					LogHelper.debugNote(LOGGER, CLASS, METHOD, "Close connection.");
					con.close();
					MXServer.getMXServer().getDBManager().freeConnection(mbo.getUserInfo().getConnectionKey());
				}
			} catch (SQLException e) {
				LogHelper.errorNote(LOGGER, CLASS, METHOD, "Error close connection: " + e);
				serviceDef.addLogEntry("ctjzi", "CTJZI4005E_MDC_TXT", new Object[] { " MSG: " + e.getMessage() }, "TUAM",
						null, null);
			}
		}
	}

	/**
	 * Builds and runs the server query for one day, then hands its rows to analyzeServerResultSet,
	 * which fills the map; the result set and statement are closed and the connection committed
	 * only after analysis. Query failures are logged with the statement text and become
	 * MXSystemException.
	 */
	private void queryServerData(Connection con, NLSIdentifier nlsI, Calendar dayEnd, Calendar dayBegin,
			HashMap<String, CSRData> csrColl) throws MXException, RemoteException {

		final String METHOD = "queryServerData";
		String currentStatement = null;
		Statement sx = null;
		ResultSet rSx = null;

		try {
			LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

			sx = con.createStatement();
			
			// Date literal without zero padding: month 3, day 5 yields year-3-5; the query
			// compares it with Date(eaudittimestamp).
			String queryDayString = dayBegin.get(Calendar.YEAR) + "-"
					+ (dayBegin.get(Calendar.MONTH) + 1) + "-" + dayBegin.get(Calendar.DATE);
			String joinProjectAccountData = "inner join A_PMZHBWTN tn_pr on tn_pr.topology_id=topo.pmzhbwtopoid and tn_pr.is_template=topo.is_template and tn_pr.classstructureid like 'PMRDPCLCPR%' inner join (select project.eaudittimestamp as stamp, project.refobjectid, project.eaudittype as type, project.alnvalue as account "
					+ "from (select distinct refobjectid, alnvalue, eaudittimestamp, eaudittype from a_pmzhbwtnspec where assetattrid = 'PMRDPCLCPR_PROJECTACCOUNT' and (eaudittype='D' or eaudittype='I')) as project "
					+ ") as project_account on project_account.refobjectid= tn_pr.pmzhbwtnid ";
			// Server nodes in the same topology whose instance state equals the CREATED status
			// value spliced between the two parts.
			String joinServerData1 = "inner join A_PMZHBWTN tn on tn.topology_id=topo.pmzhbwtopoid and tn.is_template=topo.is_template and tn.classstructureid = 'PMRDPCLCVS' " +
					"and tn.instance_state = '";
			String joinServerData2 = "' inner join ((select server.eaudittimestamp as stamp, server.refobjectid, server.eaudittype as type, type.alnvalue as rdpType "
					+ "from (select distinct refobjectid, eaudittimestamp, eaudittype from a_pmzhbwtnspec where assetattrid = 'PMRDPCLCVS_NAME' and (eaudittype='D' or eaudittype='U') and Date(eaudittimestamp)='";
			String NLS_CREATED = nlsI.getCreated();
					
			currentStatement = "select distinct d.name as service, i.name as instance, i.requestor as owner, project_account.account as chargeback_department, tn.name as server_name, all.rdptype as server_type, "
					+ "all.refobjectid as topology_node_id, all.type as audittype, all.stamp as stamp "
					+ "from pmzhbssvcd d inner join PMZHBSSVCI i on i.servicedefinitionid = d.pmzhbssvcdid "
					+ "inner join PMZHBWTOPO topo on topo.owner_id=i.pmzhbssvciid and topo.is_template=0 "; 

			// Splice order: account join, node join up to its open quote, status value, audit
			// subquery up to its open quote, day string, then the closing part; each spliced value
			// lands inside a quoted literal.
			currentStatement = currentStatement.concat(joinProjectAccountData);
			currentStatement = currentStatement.concat(joinServerData1);
			currentStatement = currentStatement.concat(NLS_CREATED);
			currentStatement = currentStatement.concat(joinServerData2);
			currentStatement = currentStatement.concat(queryDayString);
			// Keeps only the listed server types and instances of definitions with sdnum RDPVS at
			// top revision; ordering by instance, node and stamp puts each node's rows in time
			// order, which the U-then-D pairing in analyzeServerResultSet relies on.
			currentStatement = currentStatement.concat("') as server "
					+ "inner join (select distinct refobjectid, alnvalue from a_pmzhbwtnspec where assetattrid='PMRDPCLCVS_TYPE' and "
					+ "(alnvalue='LPAR' or alnvalue='VMware' or alnvalue='Xen' or alnvalue='KVM' or alnvalue='zVM' or alnvalue='PowerHMC')) as type on type.refobjectid=server.refobjectid) ) as "
					+ "all on all.refobjectid=tn.pmzhbwtnid "
					+ "where i.name in (select name from pmzhbssvci where d.sdnum = 'RDPVS' and d.istoprevision = 1) order by instance, topology_node_id, all.stamp");

			/*
			 * Statement contains
			 * service, instance, owner, chargeback department, server name, server type, topology node, audit type, stamp
			 * 
			 * The server part determines the deleted servers (U and D audit rows of the collection day).
			 */

			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Current statement: " + currentStatement);
			
			// The result set stays open until analysis below has read all of its rows.
			rSx = sx.executeQuery(currentStatement);
			
		} catch (Exception e) {

			LogHelper.errorNote(LOGGER, CLASS, METHOD, "ERROR Work with current server statement fails: " + currentStatement);
			e.printStackTrace();
			throw new MXSystemException("ctjzi", "CTJZI4005E_MDC_TXT", new Object[] { " MSG: " + e.getMessage() });
		}
				
		// Called outside the try, so its own MXSystemException passes up unchanged.
		analyzeServerResultSet(rSx, dayEnd, dayBegin, csrColl);

		try {
			rSx.close();
			sx.close();
			// The commit follows the closing of the result set and statement, once per pass.
			con.commit();

			LogHelper.debugExit(LOGGER, CLASS, METHOD, "close resultSet, statement and commit connection");
		} catch (Exception e) {

			LogHelper.errorNote(LOGGER, CLASS, METHOD, "Error Calling sql Statement");
			e.printStackTrace();
			throw new MXSystemException("ctjzi", "CTJZI4005E_MDC_TXT", new Object[] { " MSG: " + e.getMessage() });
		}
	}

	private void queryMemData(Connection con, NLSIdentifier nlsI, Calendar dayEnd, Calendar dayBegin,
			HashMap<String, CSRData> csrColl) throws MXException, RemoteException {

		final String METHOD = "queryMemData";
		String currentStatement = null;
		ResultSet rSxM = null;
		Statement sxM = null;

		try {
			LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

			sxM = con.createStatement();

			String queryDayString = dayBegin.get(Calendar.YEAR) + "-"
					+ (dayBegin.get(Calendar.MONTH) + 1) + "-" + dayBegin.get(Calendar.DATE);
			String joinProjectAccountData = "inner join A_PMZHBWTN tn_pr on tn_pr.topology_id=topo.pmzhbwtopoid and tn_pr.is_template=topo.is_template and tn_pr.classstructureid like 'PMRDPCLCPR%' inner join (select project.eaudittimestamp as stamp, project.refobjectid, project.eaudittype as type, project.alnvalue as account "
					+ "from (select distinct refobjectid, alnvalue, eaudittimestamp, eaudittype from a_pmzhbwtnspec where assetattrid = 'PMRDPCLCPR_PROJECTACCOUNT' and (eaudittype='D' or eaudittype='I')) as project "
					+ ") as project_account on project_account.refobjectid= tn_pr.pmzhbwtnid ";
			String joinMemoryData1 = "inner join A_PMZHBWTN tn on tn.topology_id=topo.pmzhbwtopoid and tn.is_template=topo.is_template and tn.classstructureid = 'PMRDPCLCVS' " +
					"and tn.instance_state = '";
			// I, U and D audit rows of the memory attribute on the collection day, each carrying
			// numvalue.
			String joinMemoryData2 = "' inner join ((select memory.eaudittimestamp as stamp, memory.refobjectid, memory.numvalue, memory.eaudittype as type, type.alnvalue as rdpType "
					+ "from (select distinct refobjectid, numvalue, eaudittimestamp, eaudittype from a_pmzhbwtnspec where assetattrid = 'PMRDPCLCVS_MEMORY' and (eaudittype='D' or eaudittype='U' or eaudittype = 'I') and Date(eaudittimestamp)='";
			String NLS_CREATED = nlsI.getCreated();
			
			currentStatement = "select distinct d.name as service, i.name as instance, i.requestor as owner, project_account.account as chargeback_department, tn.name as server_name, all.rdptype as server_type, "
					+ "all.refobjectid as topology_node_id, all.type as audittype, all.stamp as stamp, all.numvalue as memory_value from "
					+ "pmzhbssvcd d inner join PMZHBSSVCI i on i.servicedefinitionid = d.pmzhbssvcdid "
					+ "inner join PMZHBWTOPO topo on topo.owner_id=i.pmzhbssvciid and topo.is_template=0 ";

			currentStatement = currentStatement.concat(joinProjectAccountData);
			currentStatement = currentStatement.concat(joinMemoryData1);
			currentStatement = currentStatement.concat(NLS_CREATED);
			currentStatement = currentStatement.concat(joinMemoryData2);
			currentStatement = currentStatement.concat(queryDayString);
			currentStatement = currentStatement.concat("') as memory "
					+ "inner join (select distinct refobjectid, alnvalue from a_pmzhbwtnspec where assetattrid='PMRDPCLCVS_TYPE' and "
					+ "(alnvalue='LPAR' or alnvalue='VMware' or alnvalue='Xen' or alnvalue='KVM' or alnvalue='zVM' or alnvalue='PowerHMC')) as type on type.refobjectid=memory.refobjectid) ) "
					+ "as all on all.refobjectid=tn.pmzhbwtnid where i.name in (select name from pmzhbssvci where d.sdnum = 'RDPVS' and d.istoprevision = 1) "
					+ "order by instance, topology_node_id, all.stamp");

			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Current statement: " + currentStatement);
			
			rSxM = sxM.executeQuery(currentStatement);

		} catch (Exception e) {

			LogHelper.errorNote(LOGGER, CLASS, METHOD, "Work with current statement fails: " + currentStatement);
			e.printStackTrace();
			throw new MXSystemException("ctjzi", "CTJZI4005E_MDC_TXT", new Object[] { " MSG: " + e.getMessage() });
		}

		// As in the server pass, analysis runs before the result set is closed, and the commit
		// comes after.
		analyzeMemResultSet(rSxM, dayEnd, dayBegin, csrColl);

		try {
			rSxM.close();
			sxM.close();
			con.commit();

			LogHelper.debugExit(LOGGER, CLASS, METHOD, "close resultSet rSxM, statement sxM and commit connection");

		} catch (Exception e) {

			LogHelper.errorNote(LOGGER, CLASS, METHOD, "Error Work with complex Statement fails. ");
			e.printStackTrace();
			throw new MXSystemException("ctjzi", "CTJZI4005E_MDC_TXT", new Object[] { "MSG: " + e.getMessage() });
		}
	}

	/**
	 * Mirror of queryMemData for the CPU count attribute; column 10 holds the CPU value and
	 * analyzeCPUResultSet applies it to existing entries.
	 */
	private void queryCPUData(Connection con, NLSIdentifier nlsI, Calendar dayEnd, Calendar dayBegin,
			HashMap<String, CSRData> csrColl) throws MXException, RemoteException {

		final String METHOD = "queryCPUData";
		String currentStatement = null;
		ResultSet rSxC = null;
		Statement sxC = null;

		try {
			LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

			sxC = con.createStatement();

			String queryDayString = dayBegin.get(Calendar.YEAR) + "-"
					+ (dayBegin.get(Calendar.MONTH) + 1) + "-" + dayBegin.get(Calendar.DATE);
			String joinProjectAccountData = "inner join A_PMZHBWTN tn_pr on tn_pr.topology_id=topo.pmzhbwtopoid and tn_pr.is_template=topo.is_template and tn_pr.classstructureid like 'PMRDPCLCPR%' inner join (select project.eaudittimestamp as stamp, project.refobjectid, project.eaudittype as type, project.alnvalue as account "
					+ "from (select distinct refobjectid, alnvalue, eaudittimestamp, eaudittype from a_pmzhbwtnspec where assetattrid = 'PMRDPCLCPR_PROJECTACCOUNT' and (eaudittype='D' or eaudittype='I')) as project "
					+ ") as project_account on project_account.refobjectid= tn_pr.pmzhbwtnid ";
			String joinCPUData1 = "inner join A_PMZHBWTN tn on tn.topology_id=topo.pmzhbwtopoid and tn.is_template=topo.is_template and tn.classstructureid = 'PMRDPCLCVS' " +
					"and tn.instance_state = '";
			// I, U and D audit rows of the CPU count attribute on the collection day.
			String joinCPUData2 = "' inner join ((select cpus.eaudittimestamp as stamp, cpus.refobjectid, cpus.numvalue, cpus.eaudittype as type, type.alnvalue as rdpType "
					+ "from (select distinct refobjectid, numvalue, eaudittimestamp, eaudittype from a_pmzhbwtnspec where assetattrid = 'PMRDPCLCVS_NUMBER_CPUS' and (eaudittype='D' or eaudittype='U' or eaudittype = 'I') and Date(eaudittimestamp)='";
			String NLS_CREATED = nlsI.getCreated();
			
			currentStatement = "select distinct d.name as service, i.name as instance, i.requestor as owner, project_account.account as chargeback_department, tn.name as server_name, all.rdptype as server_type, "
					+ "all.refobjectid as topology_node_id, all.type as audittype, all.stamp as stamp, all.numvalue as cpu_value from "
					+ "pmzhbssvcd d inner join PMZHBSSVCI i on i.servicedefinitionid = d.pmzhbssvcdid "
					+ "inner join PMZHBWTOPO topo on topo.owner_id=i.pmzhbssvciid and topo.is_template=0 "; 

			currentStatement = currentStatement.concat(joinProjectAccountData);
			currentStatement = currentStatement.concat(joinCPUData1);
			currentStatement = currentStatement.concat(NLS_CREATED);
			currentStatement = currentStatement.concat(joinCPUData2);
			currentStatement = currentStatement.concat(queryDayString);
			currentStatement = currentStatement.concat("') as cpus "
					+ "inner join (select distinct refobjectid, alnvalue from a_pmzhbwtnspec where assetattrid='PMRDPCLCVS_TYPE' and "
					+ "(alnvalue='LPAR' or alnvalue='VMware' or alnvalue='Xen' or alnvalue='KVM' or alnvalue='zVM' or alnvalue='PowerHMC')) as type on type.refobjectid=cpus.refobjectid) ) "
					+ "as all on all.refobjectid=tn.pmzhbwtnid where i.name in (select name from pmzhbssvci where d.sdnum = 'RDPVS' and d.istoprevision = 1) "
					+ "order by instance, topology_node_id, all.stamp");

			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Current statement: " + currentStatement);
			
			rSxC = sxC.executeQuery(currentStatement);

		} catch (Exception e) {

			LogHelper.errorNote(LOGGER, CLASS, METHOD, "Work with current statement fails: " + currentStatement);
			e.printStackTrace();
			throw new MXSystemException("ctjzi", "CTJZI4005E_MDC_TXT", new Object[] { " MSG: " + e.getMessage() });
		}

		analyzeCPUResultSet(rSxC, dayEnd, dayBegin, csrColl);

		try {
			rSxC.close();
			sxC.close();
			con.commit();

			LogHelper.debugExit(LOGGER, CLASS, METHOD, "close resultSet rSxC, statement sxC and commit connection");

		} catch (Exception e) {

			LogHelper.errorNote(LOGGER, CLASS, METHOD, "Error Work with complex Statement CPU fails. ");
			e.printStackTrace();
			throw new MXSystemException("ctjzi", "CTJZI4005E_MDC_TXT", new Object[] { "MSG: " + e.getMessage() });
		}
	}

	/**
	 * Runs two queries, memory and CPU, that differ only in the attribute spliced in, for servers
	 * of instances in the OPERATION status whose nodes are in the CREATED state; both result sets
	 * are open at once on separate statements and go to addFixServerMemCPU together.
	 */
	private void queryFixServerMemCPUData(Connection con, NLSIdentifier nlsI, Calendar dayEnd, Calendar dayBegin,
			HashMap<String, CSRData> csrColl) throws MXException, RemoteException {

		final String METHOD = "queryFixServerMemCPUData";
		String currentStatement_SMem = null;
		String currentStatement_SCPU = null;
		ResultSet rSxFSM = null;
		Statement sxFSM = null;
		ResultSet rSxFSC = null;
		Statement sxFSC = null;

		try {
			LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

			sxFSM = con.createStatement();
			sxFSC = con.createStatement();

			String queryDayString = dayBegin.get(Calendar.YEAR) + "-"
					+ (dayBegin.get(Calendar.MONTH) + 1) + "-" + dayBegin.get(Calendar.DATE);
			String queryCPU = "PMRDPCLCVS_NUMBER_CPUS";
			String queryMem = "PMRDPCLCVS_MEMORY";

			// Selects i.status as column 4, so every later column sits one place further right
			// than in the per-day queries; the add methods read from column 5 on.
			String currentStatementPart1 = "select distinct d.name as service, i.name as instance, i.requestor as owner, i.status as state, project_account.account as chargeback_department, tn.name as server_name, "
					+ "all.rdptype as server_type, all.refobjectid as topology_node_id, all.type as audittype, all.stamp as stamp, all.numvalue as num_value_mc "
					+ "from pmzhbssvcd d inner join PMZHBSSVCI i on i.servicedefinitionid = d.pmzhbssvcdid and i.status = '";
			String currentStatementPart121 = "' " 
					+ "inner join PMZHBWTOPO topo on topo.owner_id=i.pmzhbssvciid and topo.is_template=0 "
					+ "inner join A_PMZHBWTN tn_pr on tn_pr.topology_id=topo.pmzhbwtopoid and tn_pr.is_template=topo.is_template and tn_pr.classstructureid like 'PMRDPCLCPR%' "
					+ "inner join (select project.eaudittimestamp as stamp, project.refobjectid, project.eaudittype as type, "
					+ "project.alnvalue as account from (select distinct refobjectid, alnvalue, eaudittimestamp, eaudittype from a_pmzhbwtnspec "
					+ "where assetattrid = 'PMRDPCLCPR_PROJECTACCOUNT' and (eaudittype='D' or eaudittype='I')) as project ) as project_account on project_account.refobjectid= tn_pr.pmzhbwtnid "
					+ "inner join A_PMZHBWTN tn on tn.topology_id=topo.pmzhbwtopoid and tn.is_template=topo.is_template and tn.classstructureid = 'PMRDPCLCVS' "
					+ "and tn.instance_state = '";
			// The not exists drops every node that has a D audit row on any attribute at any time,
			// so only nodes without a deletion remain.
			String currentStatementPart122 = "' inner join ((select server.eaudittimestamp as stamp, server.refobjectid, server.numvalue, "
					+ "server.eaudittype as type, type.alnvalue as rdpType "
					+ "from (select a.refobjectid,a.eaudittimestamp, a.eaudittype, a.numvalue  "
					+ "from a_pmzhbwtnspec a where not exists "
					+ "(select * from a_pmzhbwtnspec b where a.refobjectid = b.refobjectid and b.eaudittype = 'D') "
					+ " and a.assetattrid = '";
			String currentStatementPart2 = "' and (a.eaudittype='U' or a.eaudittype='I')) as server inner join (select distinct refobjectid, alnvalue from a_pmzhbwtnspec where "
					+ "assetattrid='PMRDPCLCVS_TYPE' and (alnvalue='VMware' or alnvalue='Xen' or alnvalue='LPAR' or alnvalue='KVM' or alnvalue='zVM' "
					+ "or alnvalue='PowerHMC')) as type on type.refobjectid=server.refobjectid) "; 
					

			// Rows dated before the collection day only; a value set on the day itself is not read
			// here.
			String currentStatementPart3 = ") as all on all.refobjectid=tn.pmzhbwtnid where i.name in (select name from pmzhbssvci "
					+ "where d.sdnum = 'RDPVS' and d.istoprevision = 1) and date(all.stamp) <'";
			String NLS_OPERATION = nlsI.getOperation();
			String NLS_CREATED = nlsI.getCreated();
			
			// Fix MEM Statement
			currentStatement_SMem  = "";
			// Splice order for both statements: part1, OPERATION value, part121, CREATED value,
			// part122, attribute name, part2, part3, day string, closing order clause.
			currentStatement_SMem = currentStatement_SMem.concat(currentStatementPart1);
			currentStatement_SMem  = currentStatement_SMem.concat(NLS_OPERATION);
			currentStatement_SMem  = currentStatement_SMem.concat(currentStatementPart121);
			currentStatement_SMem  = currentStatement_SMem.concat(NLS_CREATED);
			currentStatement_SMem  = currentStatement_SMem.concat(currentStatementPart122);
			currentStatement_SMem  = currentStatement_SMem.concat(queryMem);
			currentStatement_SMem  = currentStatement_SMem.concat(currentStatementPart2);
			currentStatement_SMem  = currentStatement_SMem.concat(currentStatementPart3);
			currentStatement_SMem  = currentStatement_SMem.concat(queryDayString);
			currentStatement_SMem  = currentStatement_SMem.concat("' order by instance, topology_node_id, all.stamp");

			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Current statement SMem: " + currentStatement_SMem );

			// The memory result set stays open while the CPU query runs on its own statement.
			rSxFSM = sxFSM.executeQuery(currentStatement_SMem);

			// Fix CPU Statement
			currentStatement_SCPU  = "";
			currentStatement_SCPU = currentStatement_SCPU.concat(currentStatementPart1);
			currentStatement_SCPU  = currentStatement_SCPU.concat(NLS_OPERATION);
			currentStatement_SCPU  = currentStatement_SCPU.concat(currentStatementPart121);
			currentStatement_SCPU  = currentStatement_SCPU.concat(NLS_CREATED);
			currentStatement_SCPU  = currentStatement_SCPU.concat(currentStatementPart122);
			currentStatement_SCPU  = currentStatement_SCPU.concat(queryCPU);
			currentStatement_SCPU  = currentStatement_SCPU.concat(currentStatementPart2);
			currentStatement_SCPU  = currentStatement_SCPU.concat(currentStatementPart3);
			currentStatement_SCPU  = currentStatement_SCPU.concat(queryDayString);
			currentStatement_SCPU  = currentStatement_SCPU.concat("' order by instance, topology_node_id, all.stamp");

			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Current statement SCPU: " + currentStatement_SCPU);

			rSxFSC = sxFSC.executeQuery(currentStatement_SCPU);

		} catch (Exception e) {

			LogHelper.errorNote(LOGGER, CLASS, METHOD,
					"Work with current statement fails: currentStatement SMem or currentStatement SCPU");
			e.printStackTrace();
			throw new MXSystemException("ctjzi", "CTJZI4005E_MDC_TXT", new Object[] { " MSG: " + e.getMessage() });
		}

		// Both result sets are read by addFixServerMemCPU, CPU first and memory second; closing
		// and commit follow.
		addFixServerMemCPU(rSxFSM, rSxFSC, dayEnd, dayBegin, csrColl);

		try {
			rSxFSM.close();
			rSxFSC.close();
			sxFSM.close();
			sxFSC.close();
			con.commit();

			LogHelper.debugExit(LOGGER, CLASS, METHOD,
					"close resultSet rSxFSM rSxFSC, statement sxFSM sxFSC and commit connection");

		} catch (Exception e) {

			LogHelper.errorNote(LOGGER, CLASS, METHOD, "Error Work with complex Statement Mem fails. ");
			e.printStackTrace();
			throw new MXSystemException("ctjzi", "CTJZI4005E_MDC_TXT", new Object[] { "MSG: " + e.getMessage() });
		}
	}

	private void queryOldFixServerMemCPUData(Connection con, NLSIdentifier nlsI, Calendar dayEnd, Calendar dayBegin,
			HashMap<String, CSRData> csrColl) throws MXException, RemoteException {

		final String METHOD = "queryOldFixServerMemCPUData";
		String currentStatement_SMem = null;
		String currentStatement_SCPU = null;
		ResultSet rSxFSMF = null;
		Statement sxFSMF = null;
		ResultSet rSxFSCF = null;
		Statement sxFSCF = null;
		String queryDayString = null;
		String NLS_DECOMMISSIONED = null;


		try {
			LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

			sxFSMF = con.createStatement();
			sxFSCF = con.createStatement();

			queryDayString = dayBegin.get(Calendar.YEAR) + "-"
					+ (dayBegin.get(Calendar.MONTH) + 1) + "-" + dayBegin.get(Calendar.DATE);
			String queryCPU = "PMRDPCLCVS_NUMBER_CPUS";
			String queryMem = "PMRDPCLCVS_MEMORY";

			String currentStatementPart1 = "select distinct d.name as service, i.name as instance, i.requestor as owner, i.status as state, project_account.account as chargeback_department, tn.name as server_name, "
					+ "all.rdptype as server_type, all.refobjectid as topology_node_id, all.type as audittype, all.stamp as stamp, all.numvalue as num_value_mc "
					+ "from pmzhbssvcd d inner join PMZHBSSVCI i on i.servicedefinitionid = d.pmzhbssvcdid and i.status = '";
			String currentStatementPart111 = "' "
					+ "inner join PMZHBWTOPO topo on topo.owner_id=i.pmzhbssvciid and topo.is_template=0 "
					+ "inner join A_PMZHBWTN tn_pr on tn_pr.topology_id=topo.pmzhbwtopoid and tn_pr.is_template=topo.is_template and tn_pr.classstructureid like 'PMRDPCLCPR%' "
					+ "inner join (select project.eaudittimestamp as stamp, project.refobjectid, project.eaudittype as type, "
					+ "project.alnvalue as account from (select distinct refobjectid, alnvalue, eaudittimestamp, eaudittype from a_pmzhbwtnspec "
					+ "where assetattrid = 'PMRDPCLCPR_PROJECTACCOUNT' and (eaudittype='D' or eaudittype='I')) as project ) as project_account on project_account.refobjectid= tn_pr.pmzhbwtnid "
					+ "inner join A_PMZHBWTN tn on tn.topology_id=topo.pmzhbwtopoid and tn.is_template=topo.is_template and tn.classstructureid = 'PMRDPCLCVS' "
					+ "and tn.instance_state = '";
			// With eaudittype fixed to D here, the U/I/D condition added by part2 lets only D rows
			// through, and the date test keeps those after the collection day.
			String currentStatementPart112 = "' inner join ((select server.eaudittimestamp as stamp, server.refobjectid, server.numvalue, "
					+ "server.eaudittype as type, type.alnvalue as rdpType "
					+ "from (select a.refobjectid,a.eaudittimestamp, a.eaudittype, a.numvalue  "
					+ "from a_pmzhbwtnspec a where a.eaudittype = 'D' and date(a.eaudittimestamp)>'";
			String currentStatementPart12 = "' and a.assetattrid = '";
			String currentStatementPart2 = "' and (a.eaudittype='U' or a.eaudittype='I' or a.eaudittype='D')) as server inner join (select distinct refobjectid, alnvalue from a_pmzhbwtnspec where "
					+ "assetattrid='PMRDPCLCVS_TYPE' and (alnvalue='VMware' or alnvalue='Xen' or alnvalue='LPAR' or alnvalue='KVM' or alnvalue='zVM' "
					+ "or alnvalue='PowerHMC')) as type on type.refobjectid=server.refobjectid) "; 
			

			// No further date test follows; the day appears only inside the D row filter.
			String currentStatementPart3 = ") as all on all.refobjectid=tn.pmzhbwtnid where i.name in (select name from pmzhbssvci "
					+ "where d.sdnum = 'RDPVS' and d.istoprevision = 1) order by instance, topology_node_id, all.stamp";
			// Held in a method-scope variable because it is also passed to addOldFixServerMemCPU
			// for its per-row lookups.
			NLS_DECOMMISSIONED = nlsI.getDecommissioned();
			String NLS_CREATED = nlsI.getCreated();
			
			// Fix Mem Statement
			currentStatement_SMem = "";			
			// Splice order: part1, DECOMMISSIONED value, part111, CREATED value, part112, day
			// string, part12, attribute name, part2, part3.
			currentStatement_SMem = currentStatement_SMem.concat(currentStatementPart1);
			currentStatement_SMem = currentStatement_SMem.concat(NLS_DECOMMISSIONED);
			currentStatement_SMem = currentStatement_SMem.concat(currentStatementPart111);
			currentStatement_SMem = currentStatement_SMem.concat(NLS_CREATED);
			currentStatement_SMem = currentStatement_SMem.concat(currentStatementPart112);
			currentStatement_SMem = currentStatement_SMem.concat(queryDayString);
			
			currentStatement_SMem = currentStatement_SMem.concat(currentStatementPart12);
			currentStatement_SMem = currentStatement_SMem.concat(queryMem);
			currentStatement_SMem = currentStatement_SMem.concat(currentStatementPart2);
			currentStatement_SMem = currentStatement_SMem.concat(currentStatementPart3);		

			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Current statement SMem: " + currentStatement_SMem);

			rSxFSMF = sxFSMF.executeQuery(currentStatement_SMem);

			// Fix CPU Statement
			currentStatement_SCPU = "";			
			currentStatement_SCPU = currentStatement_SCPU.concat(currentStatementPart1);
			currentStatement_SCPU = currentStatement_SCPU.concat(NLS_DECOMMISSIONED);
			currentStatement_SCPU = currentStatement_SCPU.concat(currentStatementPart111);
			currentStatement_SCPU = currentStatement_SCPU.concat(NLS_CREATED);
			currentStatement_SCPU = currentStatement_SCPU.concat(currentStatementPart112);
			currentStatement_SCPU = currentStatement_SCPU.concat(queryDayString);
			
			currentStatement_SCPU = currentStatement_SCPU.concat(currentStatementPart12);
			currentStatement_SCPU = currentStatement_SCPU.concat(queryCPU);
			currentStatement_SCPU = currentStatement_SCPU.concat(currentStatementPart2);
			currentStatement_SCPU = currentStatement_SCPU.concat(currentStatementPart3);				

			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Current statement SCPU: " + currentStatement_SCPU);

			rSxFSCF = sxFSCF.executeQuery(currentStatement_SCPU);

		} catch (Exception e) {

			LogHelper.errorNote(LOGGER, CLASS, METHOD,
					"Work with current statement fails: currentStatement SMem or currentStatement SCPU");
			e.printStackTrace();
			throw new MXSystemException("ctjzi", "CTJZI4005E_MDC_TXT", new Object[] { " MSG: " + e.getMessage() });
		}
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "Call addFixServerMemCPU for old fix values: " + queryDayString);

		// Receives the connection because it runs one extra lookup per returned row.
		addOldFixServerMemCPU(con, rSxFSMF, rSxFSCF, dayEnd, dayBegin, csrColl, NLS_DECOMMISSIONED);

		try {
			rSxFSMF.close();
			rSxFSCF.close();
			sxFSMF.close();
			sxFSCF.close();
			con.commit();

			LogHelper.debugExit(LOGGER, CLASS, METHOD,
					"close resultSet rSxFSM rSxFSC, statement sxFSM sxFSC and commit connection");

		} catch (Exception e) {

			LogHelper.errorNote(LOGGER, CLASS, METHOD, "Error Work with complex Statement Mem fails. ");
			e.printStackTrace();
			throw new MXSystemException("ctjzi", "CTJZI4005E_MDC_TXT", new Object[] { "MSG: " + e.getMessage() });
		}
	}

	/**
	 * Pairs the day's U and D name rows per key in result order: a U is held in hM until its D
	 * arrives, a D closes a held U or stands alone from the day's begin, and any U still held at
	 * the end runs until the day's end bound. Each finished entry goes into csrColl under its key,
	 * replacing any entry already there.
	 */
	private void analyzeServerResultSet(ResultSet rSx, Calendar dayEnd, Calendar dayBegin,
			HashMap<String, CSRData> csrColl) throws MXException, RemoteException {

		final String METHOD = "analyzeServerResultSet";
		try {
			LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

			// Memory and CPU start at zero here; the later passes fill them in.
			double servHours = 0.0;
			double memUsage = 0.0;
			double cpuUsage = 0.0;
			// Pending U entries by key, local to this call.
			HashMap<String, CSRData> hM = new HashMap<String, CSRData>();

			System.out
					.println("        **********   Loop over Server resultSet rSx and show values.");

			while (rSx.next()) {
				
				String v1_service = rSx.getString(1);
				String v2_instance = rSx.getString(2);
				String v3_owner = rSx.getString(3);
				String v4_chargeback_dept = rSx.getString(4);
				String v5_serverName = rSx.getString(5);
				String v6_serverType = rSx.getString(6);
				String v7_topology = rSx.getString(7);
				String v8_auditType = rSx.getString(8);
				String v9_stamp = rSx.getString(9);
				Timestamp v9 = rSx.getTimestamp(9);

				LogHelper.debugNote(LOGGER, CLASS, METHOD, "Valid result set : Value 1: " + v1_service + " 2: "
						+ v2_instance + " 3: " + v3_owner);
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "Values 4: " + v4_chargeback_dept
						+ " 5: " + v5_serverName + " 6: " + v6_serverType + " 7: " + v7_topology + " 8: "
						+ v8_auditType + " 9: " + v9_stamp);

				// The key joins instance, server name, owner, department, type and node with
				// spaces plus a fixed suffix; every pass builds it the same way, which is how they
				// find each other's entries. Null parts appear as the word null in the key.
				String key = ("" + v2_instance + " " + v5_serverName + " " + v3_owner + " "
						+ v4_chargeback_dept + " " + v6_serverType + " " + v7_topology + " JL");

				CSRData csrDU = null;

				LogHelper.debugNote(LOGGER, CLASS, METHOD,
						" --------- >  audit type:  " + v8_auditType + " Key: " + key);

				// A U row starts usage at its own stamp; a second U for the same key before any D
				// replaces the held entry, so the later stamp counts.
				if (v8_auditType.equals("U")) {
					LogHelper.debugNote(LOGGER, CLASS, METHOD,
							" Look for D  ... therefor remember this row  ");
					// remember the U row until the matching D is found; only then it goes into the main collection

					CSRData csrD = new CSRData();
					if (csrD == null)
						LogHelper.debugNote(LOGGER, CLASS, METHOD, " Error with csrColl -- do nothing ");
					else {
						csrD.createInstance("TSAMRDP", dayBegin.getTimeInMillis(), v5_serverName,
								v6_serverType, v2_instance, v1_service, v3_owner, v4_chargeback_dept,
								v9.getTime(), servHours, memUsage, cpuUsage);

						LogHelper.debugNote(LOGGER, CLASS, METHOD, "Remember CSRData csrD: " + csrD.ServerHostname
								+ " " + csrD.Platform + " " + csrD.ServerHours + " " + csrD.DeploymentOwner
								+ " key " + key);

						hM.put(key, csrD);
					}
				}

				// A D row ends usage at its stamp, measured from the held U when there is one,
				// otherwise from the day's begin.
				if (v8_auditType.equals("D")) {
					LogHelper.debugNote(LOGGER, CLASS, METHOD, " Search for corresponding U ");

					csrDU = hM.get(key);
					long beginT = dayBegin.getTimeInMillis();

					if (csrDU != null) { // AuditTime should be set here.
						// otherwise: use beginTime of this day
						LogHelper.debugNote(LOGGER, CLASS, METHOD,
								"-- case 1: Found U:  csrDU server name: " + csrDU.ServerHostname + " Audit Time "
										+ csrDU.AuditTime);
						beginT = csrDU.AuditTime;
					} else
						LogHelper.debugNote(LOGGER, CLASS, METHOD, " -- case 2: Found No corresponding U: ");

					LogHelper.debugNote(LOGGER, CLASS, METHOD, " Timestamp of Delete: " + v9 + " time of Delete: "
							+ v9.getTime() + " beginT - 00:00 or U Audit time: " + beginT);

					// Example: U at 10:00 and D at 16:30 give 6.5 hours; a D at 06:00 without a U
					// gives about 6.0 hours from the day's begin.
					double hours = calculationOfUsedHours(v9.getTime(), beginT);

					// The held entry keeps its U stamp as AuditTime and leaves hM, so the leftover
					// pass below does not count it again.
					if (csrDU != null) {
						csrDU.ServerHours = hours;
						csrColl.put(key, csrDU);
						LogHelper.debugNote(LOGGER, CLASS, METHOD,
								"Found U for D - Remove Element U  with key: " + key);
						hM.remove(key);
					} else { // create new data entry without U
						CSRData csrD = new CSRData();
						if (csrD == null) {
							LogHelper.debugNote(LOGGER, CLASS, METHOD,
									" Error with csrColl -- do nothing ");
						} else {

							csrD.createInstance("TSAMRDP", dayBegin.getTimeInMillis(),
									v5_serverName, v6_serverType, v2_instance, v1_service, v3_owner,
									v4_chargeback_dept, v9.getTime(), hours, memUsage, cpuUsage);
							csrColl.put(key, csrD);
						}
					}
				}
			}

			// Entries left in hM had no D on this day and are counted up to the end bound.
			LogHelper.debugNote(LOGGER, CLASS, METHOD, " -- case 3: Handle remaining U (no D until now): ");
			if (hM.isEmpty()) {
				LogHelper.debugNote(LOGGER, CLASS, METHOD, " List of U is empty - everything done.");
			} else {
				LogHelper.debugNote(LOGGER, CLASS, METHOD, " --------- >  Rest of  U:  ");
				LogHelper.debugNote(LOGGER, CLASS, METHOD,
						"Retrieving all remaining values from the HashMap --  Here no D follows use end time of day. ");
				// Retrieving all remaining values from the HashMap Here no D follows. Here:
				// use end time of day.
				long yEndTime = dayEnd.getTimeInMillis();
				// Example: a U at 20:00 with the end bound at 23:59:59 gives about 4.0 hours.
				Set remainingServers = hM.keySet();
				Iterator It = remainingServers.iterator();

				while (It.hasNext()) {
					LogHelper.debugNote(LOGGER, CLASS, METHOD,
							" It -----------  size of remainingServers " + remainingServers.size());

					String keyNow = null;
					CSRData csrDU = null;

					keyNow = (String) It.next();

					if (keyNow == null) {
						LogHelper.errorNote(LOGGER, CLASS, METHOD, "Error:  Problem with key: " + keyNow);
					}
					csrDU = hM.get(keyNow);

					if (csrDU == null) {
						LogHelper.debugNote(LOGGER, CLASS, METHOD,
								"Nothing to do csrDU == null  keyNow :" + keyNow);
						continue;
					}

					LogHelper.debugNote(LOGGER, CLASS, METHOD,
							"csrDU: " + csrDU.ServerHostname + " " + csrDU.DeploymentOwner + " "
									+ csrDU.Platform + " " + csrDU.AuditTime);

					// Hours run from the U stamp to the end bound; memory and CPU stay at zero
					// until the later passes.
					csrDU.ServerHours = calculationOfUsedHours(yEndTime, csrDU.AuditTime);

					csrColl.put(keyNow, csrDU);
					LogHelper.debugNote(LOGGER, CLASS, METHOD,
							"Remove Element with Iterator --- keyNow: " + keyNow);

					// Removing through the iterator empties hM without a concurrent modification
					// error.
					It.remove();
				}
			}
			LogHelper.debugExit(LOGGER, CLASS, METHOD, "Fetched all rows from JDBC ResultSet");
		} catch (Exception e) {

			LogHelper.errorNote(LOGGER, CLASS, METHOD, "Error: When analyze result set rSx. " + e);
			throw new MXSystemException("ctjzi", "CTJZI4005E_MDC_TXT", new Object[] { "MSG: " + e.getMessage() });
		}
	}

	private void analyzeMemResultSet(ResultSet rSxM, Calendar dayEnd, Calendar dayBegin,
			HashMap<String, CSRData> csrColl) throws MXException, RemoteException {

		final String METHOD = "analyzeMemResultSet";
		try {
			LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
			
			double memUsage = 0.0;
			HashMap<String, CSRData> hM = new HashMap<String, CSRData>();
			HashMap<String, Double> hMUsage = new HashMap<String, Double>();

			System.out.println("        **********   Loop over Mem resultSet rSxM and show values.");

			while (rSxM.next()) {

				String v1_service = rSxM.getString(1);
				String v2_instance = rSxM.getString(2);
				String v3_owner = rSxM.getString(3);
				String v4_chargeback_dept = rSxM.getString(4);
				String v5_serverName = rSxM.getString(5);
				String v6_serverType = rSxM.getString(6);
				String v7_topology = rSxM.getString(7);
				String v8_auditType = rSxM.getString(8);
				String v9_stamp = rSxM.getString(9);
				String v10_mem = rSxM.getString(10);

				LogHelper.debugNote(LOGGER, CLASS, METHOD, "Values 1: " + v1_service + " 2: " + v2_instance + " 3: "
						+ v3_owner);
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "Values 4: " + v4_chargeback_dept + " 5: "
						+ v5_serverName + " 6: " + v6_serverType + " 7: " + v7_topology + " 8: " + v8_auditType
						+ " 9: " + v9_stamp);
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "Values Mem 10: "
						+ v10_mem);

				Timestamp v9 = rSxM.getTimestamp(9);

				// memUsage holds the value of the row just read; each server's I value is kept in
				// hMUsage for the leftover pass below.
				memUsage = rSxM.getDouble(10);

				String key = ("" + v2_instance + " " + v5_serverName + " " + v3_owner + " "
						+ v4_chargeback_dept + " " + v6_serverType + " " + v7_topology + " JL");

				LogHelper.debugNote(LOGGER, CLASS, METHOD,
						" --------- >  audit type:  " + v8_auditType + " Key: " + key);

				if (v8_auditType.equals("I")) {
					CSRData csrD = csrColl.get(key);

					if (csrD == null)
						LogHelper.debugNote(LOGGER, CLASS, METHOD, " Error with csrColl -- do nothing ");
					else {
						LogHelper.debugNote(LOGGER, CLASS, METHOD,
								"Remember CSRData csrD: " + csrD.ServerHostname + " " + csrD.Platform + " "
										+ csrD.ServerHours + " " + csrD.DeploymentOwner);
						hM.put(key, csrD);
						hMUsage.put(key, memUsage);
					}
				}

				if (v8_auditType.equals("U")) { // updates of the memory are not supported at the moment
					LogHelper
							.debugNote(
									LOGGER,
									CLASS,
									METHOD,
									" U:  --  Look for element in hM and update Mem ... not supported at the moment -- >");
				}
				
				if (v8_auditType.equals("D")) {
					LogHelper.debugNote(LOGGER, CLASS, METHOD, " Search for corresponding I/U ");

					CSRData csrDU = hM.get(key);
					long beginT = dayBegin.getTimeInMillis();

					if (csrDU != null) { // AuditTime should be set here.
						// otherwise: use beginTime of this day
						LogHelper.debugNote(LOGGER, CLASS, METHOD,
								"-- case 1: Found U:  csrDU server name: " + csrDU.ServerHostname
										+ " Audit Time: " + csrDU.AuditTime);
						// The start is the AuditTime stored by the server pass in the entry, not
						// this memory row's stamp.
						beginT = csrDU.AuditTime;
					} else
						LogHelper.debugNote(LOGGER, CLASS, METHOD, " -- case 2: Found No U: ");

					LogHelper.debugNote(LOGGER, CLASS, METHOD,
							"Timestamp of Delete: " + v9 + " v9 time of DELETE : " + v9.getTime()
									+ " beginT 00:00 or U: " + beginT);

					double memHours = calculationOfUsedHours(v9.getTime(), beginT);
					// Uses the D row's own value; example: value 2048 over 6 hours gives 12288.0.
					double memAmount = memUsage * memHours;

					LogHelper.debugNote(LOGGER, CLASS, METHOD, "memUsage = " + memUsage + "  memHours/mem = "
							+ memHours + " memUsage*memHours = memAmount = " + memAmount);

					// csrDU came from csrColl through hM, so the entry looked up here is that same
					// object and the put writes back the same reference.
					if (csrDU != null) {
						CSRData csrD = csrColl.get(key);

						if (csrD == null)
							LogHelper.debugNote(LOGGER, CLASS, METHOD,
									" Error with csrColl -- do nothing ");
						else {
							csrD.MemAmount = memAmount;
							csrColl.put(key, csrD);
						}
						
						LogHelper.debugNote(LOGGER, CLASS, METHOD,
								"Found U for D - Remove Element U  with key: " + key);
						hM.remove(key);
					} else { // update existing entries only, without I/U

						CSRData csrD = csrColl.get(key);
						if (csrD == null) {
							LogHelper.debugNote(LOGGER, CLASS, METHOD,
									" Error with csrColl -- do nothing ");
						} else {
							csrD.MemAmount = memAmount;
							csrColl.put(key, csrD);
						}
					}
				}
			}	

			LogHelper.debugNote(LOGGER, CLASS, METHOD, " -- case 3: Handle remaining U (no D until now): ");
			if (hM.isEmpty()) {
				LogHelper.debugNote(LOGGER, CLASS, METHOD, " List of U is empty - everything done.");
			} else {
				LogHelper.debugNote(LOGGER, CLASS, METHOD, " --------- >  Rest of  U:  ");
				LogHelper.debugNote(LOGGER, CLASS, METHOD,
						"Retrieving all remaining values from the HashMap --  Here no D follows use end time of day. ");
				// Retrieving all remaining values from the HashMap Here no D follows. Here:
				// use end time of day.
				long yEndTime = dayEnd.getTimeInMillis();
				Set remainingServers = hM.keySet();
				Iterator It = remainingServers.iterator();

				while (It.hasNext()) {
					LogHelper.debugNote(LOGGER, CLASS, METHOD,
							" IT --------- size of remainingServers " + remainingServers.size());

					String keyNow = null;
					CSRData csrDU = null;

					keyNow = (String) It.next();

					if (keyNow == null) {
						LogHelper.debugNote(LOGGER, CLASS, METHOD,
								" Problem with key - do nothing" + keyNow);
					} else {
						LogHelper.debugNote(LOGGER, CLASS, METHOD, "keyNow :" + keyNow);
						csrDU = hM.get(keyNow);
					}
					if (csrDU == null) {
						LogHelper.debugNote(LOGGER, CLASS, METHOD, "Nothing to do csrDU == null ");
						continue;
					}
					LogHelper.debugNote(LOGGER, CLASS, METHOD, "csrDU: " + csrDU.ServerHostname + " "
							+ csrDU.DeploymentOwner + " " + csrDU.Platform + " " + csrDU.AuditTime);

					memUsage = hMUsage.get(keyNow);
					// Example: an AuditTime of 18:00 and value 4 give about 6.0 hours and an
					// amount of about 24.0.
					double memHours = calculationOfUsedHours(yEndTime, csrDU.AuditTime);
					double memAmount = memUsage * memHours;

					LogHelper.debugNote(LOGGER, CLASS, METHOD, "memUsage = " + memUsage + "  memHours/mem = "
							+ memHours + " memUsage*memHours = memAmount = " + memAmount);

					CSRData csrD = csrColl.get(keyNow);

					if (csrD == null)
						LogHelper.debugNote(LOGGER, CLASS, METHOD, " Error with csrColl -- do nothing ");
					else {
						csrD.MemAmount = memAmount;
						csrColl.put(keyNow, csrD);
					}
					
					LogHelper.debugNote(LOGGER, CLASS, METHOD,
							"Remove Element with Iterator --- (key: " + keyNow);

					It.remove();
					
				}
			}
			LogHelper.debugExit(LOGGER, CLASS, METHOD, "Fetched all rows from JDBC ResultSet");
		} catch (Exception e) {

			LogHelper.errorNote(LOGGER, CLASS, METHOD, "Error: When analyze result set rSxM." + e);
			throw new MXSystemException("ctjzi", "CTJZI4005E_MDC_TXT", new Object[] { " MSG: " + e.getMessage() });
		}
	}

	/**
	 * Same pairing as analyzeMemResultSet for the CPU count, writing CPUAmount instead of
	 * MemAmount.
	 */
	private void analyzeCPUResultSet(ResultSet rSxC, Calendar dayEnd, Calendar dayBegin,
			HashMap<String, CSRData> csrColl) throws MXException, RemoteException {

		final String METHOD = "analyzeCPUResultSet";
		try {
			LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
			
			double cpuUsage = 0.0;
			HashMap<String, CSRData> hM = new HashMap<String, CSRData>();
			HashMap<String, Double> hMUsage = new HashMap<String, Double>();

			System.out.println("        **********   Loop over CPU resultSet rSxC and show values.");

			while (rSxC.next()) {

				String v1_service = rSxC.getString(1);
				String v2_instance = rSxC.getString(2);
				String v3_owner = rSxC.getString(3);
				String v4_chargeback_dept = rSxC.getString(4);
				String v5_serverName = rSxC.getString(5);
				String v6_serverType = rSxC.getString(6);
				String v7_topology = rSxC.getString(7);
				String v8_auditType = rSxC.getString(8);
				String v9_stamp = rSxC.getString(9);
				String v10_cpu = rSxC.getString(10);

				LogHelper.debugNote(LOGGER, CLASS, METHOD, "Values 1: " + v1_service + " 2: "
						+ v2_instance + " 3: " + v3_owner);
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "Values 4: " + v4_chargeback_dept + " 5: "
						+ v5_serverName + " 6: " + v6_serverType + " 7: " + v7_topology + " 8: " + v8_auditType
						+ " 9: " + v9_stamp);
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "Values CPU 10: " + v10_cpu);

				Timestamp v9 = rSxC.getTimestamp(9);

				cpuUsage = rSxC.getDouble(10);

				String key = ("" + v2_instance + " " + v5_serverName + " " + v3_owner + " "
						+ v4_chargeback_dept + " " + v6_serverType + " " + v7_topology + " JL");

				LogHelper.debugNote(LOGGER, CLASS, METHOD,
						" --------- >  audit type:  " + v8_auditType + " Key: " + key);

				if (v8_auditType.equals("I")) {
					CSRData csrD = csrColl.get(key);

					if (csrD == null)
						LogHelper.debugNote(LOGGER, CLASS, METHOD, " Error with csrColl -- do nothing");
					else {
						LogHelper.debugNote(LOGGER, CLASS, METHOD,
								"Remember CSRData csrD: " + csrD.ServerHostname + " " + csrD.Platform + " "
										+ csrD.ServerHours + " " + csrD.DeploymentOwner + " Key " + key);
						hM.put(key, csrD);
						hMUsage.put(key, cpuUsage);
					}
				}

				if (v8_auditType.equals("U")) { // updates of the CPU count are not supported at the moment
					LogHelper
							.debugNote(
									LOGGER,
									CLASS,
									METHOD,
									"  U:  --  Look for element in hM and update CPU ... not supported at the moment -- >");
				}

				if (v8_auditType.equals("D")) {
					LogHelper.debugNote(LOGGER, CLASS, METHOD, " Search for corresponding I/U");

					CSRData csrDU = hM.get(key);
					long beginT = dayBegin.getTimeInMillis();

					if (csrDU != null) { // AuditTime should be set here.
						// otherwise: use beginTime of this day
						LogHelper.debugNote(LOGGER, CLASS, METHOD,
								"-- case 1: Found U:  csrDU server name: " + csrDU.ServerHostname
										+ " Audit Time: " + csrDU.AuditTime);
						LogHelper
								.debugNote(LOGGER, CLASS, METHOD,
										"csrDU: " + csrDU.ServerHostname + " " + csrDU.DeploymentOwner + " "
												+ csrDU.Platform + " " + csrDU.AuditTime);
						beginT = csrDU.AuditTime;
					} else
						LogHelper.debugNote(LOGGER, CLASS, METHOD, " -- case 2: Found No U: ");

					LogHelper.debugNote(LOGGER, CLASS, METHOD,
							"Timestamp of Delete: " + v9 + " Time of Delete: " + v9.getTime()
									+ " beginT 00:00 ot U Audit Time: " + beginT);

					// Example: 2 CPUs from an AuditTime of 12:00 to a D at 18:00 give 6.0 hours
					// and an amount of 12.0.
					double cpuHours = calculationOfUsedHours(v9.getTime(), beginT);
					double cpuAmount = cpuUsage * cpuHours;

					LogHelper.debugNote(LOGGER, CLASS, METHOD, "cpuUsage = " + cpuUsage + "  cpuHours/cpu = "
							+ cpuHours + " cpuUsage*cpuHours = cpuAmount = " + cpuAmount);

					if (csrDU != null) {
						CSRData csrD = csrColl.get(key);
						if (csrD == null)
							LogHelper.debugNote(LOGGER, CLASS, METHOD,
									" Error with csrColl -- do nothing ");
						else {
							csrD.CPUAmount = cpuAmount;
							csrColl.put(key, csrD);
						}
						
						LogHelper.debugNote(LOGGER, CLASS, METHOD,
								"Found U for D - Remove Element U  with key: " + key);
						hM.remove(key);
					} else { // update existing entries only, without I/U

						CSRData csrD = csrColl.get(key);
						if (csrD == null) {
							LogHelper.debugNote(LOGGER, CLASS, METHOD, " Error with csrColl -- do nothing ");
						} else {
							csrD.CPUAmount = cpuAmount;
							csrColl.put(key, csrD);
						}
					}
				}
			}

			LogHelper.debugNote(LOGGER, CLASS, METHOD, " -- case 3: Handle remaining U (no D until now): ");
			if (hM.isEmpty()) {
				LogHelper.debugNote(LOGGER, CLASS, METHOD, " List of U is empty - everything done.");
			} else {
				LogHelper.debugNote(LOGGER, CLASS, METHOD, " --------- >  Rest of  U:  ");
				LogHelper.debugNote(LOGGER, CLASS, METHOD,
						"Retrieving all remaining values from the HashMap --  Here no D follows use end time of day.  ");
				// Retrieving all remaining values from the HashMap Here no D follows. Here:
				// use end time of day.
				long yEndTime = dayEnd.getTimeInMillis();
				Set remainingServers = hM.keySet();
				Iterator It = remainingServers.iterator();

				while (It.hasNext()) {
					LogHelper.debugNote(LOGGER, CLASS, METHOD,
							"IT --------- size of remainingServers " + remainingServers.size());

					String keyNow = null;
					CSRData csrDU = null;

					keyNow = (String) It.next();

					if (keyNow == null) {
						LogHelper.debugNote(LOGGER, CLASS, METHOD,
								"Problem with key - do nothing" + keyNow);
					} else {
						LogHelper.debugNote(LOGGER, CLASS, METHOD, "keyNow :" + keyNow);
						csrDU = hM.get(keyNow);
					}
					if (csrDU == null) {
						LogHelper.debugNote(LOGGER, CLASS, METHOD, "Nothing to do csrDU == null ");
						continue;
					}
					LogHelper.debugNote(LOGGER, CLASS, METHOD, "csrDU: " + csrDU.ServerHostname + " "
							+ csrDU.DeploymentOwner + " " + csrDU.Platform + " " + csrDU.AuditTime);

					cpuUsage = hMUsage.get(keyNow);
					double cpuHours = calculationOfUsedHours(yEndTime, csrDU.AuditTime);
					double cpuAmount = cpuUsage * cpuHours;

					LogHelper.debugNote(LOGGER, CLASS, METHOD, "cpuUsage = " + cpuUsage + "  cpuHours = "
							+ cpuHours + " cpuUsage+cpuHours = cpuAmount = " + cpuAmount);

					CSRData csrD = csrColl.get(keyNow);

					if (csrD == null)
						LogHelper.debugNote(LOGGER, CLASS, METHOD, " Error with csrColl -- do nothing ");
					else {
						csrD.CPUAmount = cpuAmount;
						csrColl.put(keyNow, csrD);
					}
					
					LogHelper.debugNote(LOGGER, CLASS, METHOD,
							"Remove Element with Iterator --- (key: " + keyNow);

					It.remove();
				}
			}
			LogHelper.debugExit(LOGGER, CLASS, METHOD, "Fetched all rows from JDBC ResultSet");
		} catch (Exception e) {

			LogHelper.errorNote(LOGGER, CLASS, METHOD, "Error: When analyze result set. rSxC" + e);
			throw new MXSystemException("ctjzi", "CTJZI4005E_MDC_TXT", new Object[] { " MSG: " + e.getMessage() });
		}
	}
		
	/**
	 * Adds full-day values for servers still running: each CPU row creates an entry with 24 server
	 * hours and value times 24, unless the key already has one, and each memory row then sets
	 * MemAmount to value times 24 on the entry under its key.
	 */
	private void addFixServerMemCPU(ResultSet rSxFSM, ResultSet rSxFSC, Calendar dayEnd, Calendar dayBegin,
			HashMap<String, CSRData> csrColl) throws MXException, RemoteException {

		final String METHOD = "addFixServerMemCPU";
		try {
			LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
			System.out
					.println("        **********   Loop over CPU resultSet rSxFSC and show values.");

			while (rSxFSC.next()) {

				String v1_service = rSxFSC.getString(1);
				String v2_instance = rSxFSC.getString(2);
				String v3_owner = rSxFSC.getString(3);
				// Column 4 holds the instance status and is not read, so department, name, type,
				// node, audit type, stamp and value start at column 5.
				String v5_chargeback_dept = rSxFSC.getString(5);
				String v6_serverName = rSxFSC.getString(6);
				String v7_serverType = rSxFSC.getString(7);
				String v8_topology = rSxFSC.getString(8);
				String v9_auditType = rSxFSC.getString(9);
				String v10_stamp = rSxFSC.getString(10);
				String v11s_cpu = rSxFSC.getString(11);

				Timestamp v10 = rSxFSC.getTimestamp(10);

				double v11d_cpu = rSxFSC.getDouble(11);

				LogHelper.debugNote(LOGGER, CLASS, METHOD, " Valid result set for addFix CPU : Value 1: "
						+ v1_service + " 2: " + v2_instance + " 3: " + v3_owner);
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "Values 5: " + v5_chargeback_dept + " 6: "
						+ v6_serverName + " 7: " + v7_serverType + " 8: " + v8_topology + " 9: " + v9_auditType
						+ " 10: " + v10_stamp + " 11: " + v11s_cpu);

				String key = ("" + v2_instance + " " + v6_serverName + " " + v3_owner + " "
						+ v5_chargeback_dept + " " + v7_serverType + " " + v8_topology + " JL");
				// A flat 24 hours whatever the row stamp is, e.g. 4 CPUs give 96.0.
				double cpuHours = 24;
				double cpuAmount = v11d_cpu * cpuHours;

				LogHelper.debugNote(LOGGER, CLASS, METHOD, "cpuUsage = " + v11s_cpu + "  cpuHours = "
						+ cpuHours + " cpuUsage+cpuHours = cpuAmount = " + cpuAmount);


				CSRData csrD = new CSRData();

				if (csrD == null) {
					LogHelper.debugNote(LOGGER, CLASS, METHOD,
							" Error with csrColl -- do nothing  ");
					continue;
				}

				// AuditTime takes the row stamp but plays no part in the amounts, which use the
				// flat 24.
				csrD.createInstance("TSAMRDP", dayBegin.getTimeInMillis(), v6_serverName,
						v7_serverType, v2_instance, v1_service, v3_owner, v5_chargeback_dept, v10.getTime(), 24,
						0, cpuAmount);

				LogHelper.debugNote(LOGGER, CLASS, METHOD, "CSRData csrD: " + csrD.ServerHostname + " "
						+ csrD.Platform + " " + csrD.ServerHours + " " + csrD.DeploymentOwner + " key " + key);

				CSRData csrDTest = csrColl.get(key);

				// A key that already holds delta values is skipped; the later CPU rows and the
				// memory pass still run.
				if (csrDTest != null) {
					LogHelper.debugNote(LOGGER, CLASS, METHOD,
							"Test not ok: There ist already an element with this key in the collection. Do not overwrite delta values.  ");
					LogHelper.debugNote(LOGGER, CLASS, METHOD, "Found CSRData csrDTest: "
							+ csrDTest.ServerHostname + " " + csrDTest.Platform + " " + csrDTest.ServerHours + " key " + key);
					continue;
				}
				csrColl.put(key, csrD);
			}
			LogHelper
					.debugNote(LOGGER, CLASS, METHOD, "Fetched all rows from JDBC ResultSet rSxFSC");
		} catch (Exception e) {

			LogHelper.errorNote(LOGGER, CLASS, METHOD, "Error: When add fix cpu part. rSxFSM " + e);
			throw new MXSystemException("ctjzi", "CTJZI4005E_MDC_TXT", new Object[] { " MSG: " + e.getMessage() });
		}
		try {
			// Memory rows only update: a key without an entry from this or an earlier pass is
			// logged and skipped. Each matching row overwrites MemAmount, whichever pass created
			// the entry, so with several rows per node the one latest in sort order stands.
			while (rSxFSM.next()) {
				System.out
						.println("        **********   Loop over mem resultSet rSxFSM and show values.");

				String v1_service = rSxFSM.getString(1);
				String v2_instance = rSxFSM.getString(2);
				String v3_owner = rSxFSM.getString(3);
				String v5_chargeback_dept = rSxFSM.getString(5);
				String v6_serverName = rSxFSM.getString(6);
				String v7_serverType = rSxFSM.getString(7);
				String v8_topology = rSxFSM.getString(8);
				String v9_auditType = rSxFSM.getString(9);
				String v10_stamp = rSxFSM.getString(10);
				String v11s_mem = rSxFSM.getString(11);

				Timestamp v10 = rSxFSM.getTimestamp(10);
				double v11d_mem = rSxFSM.getDouble(11);

				LogHelper.debugNote(LOGGER, CLASS, METHOD, " Valid result set for addFix Mem : Value 1: "
						+ v1_service + " 2: " + v2_instance + " 3: " + v3_owner);
				LogHelper.debugNote(LOGGER, CLASS, METHOD, " Values 5: " + v5_chargeback_dept
						+ " 6: " + v6_serverName + " 7: " + v7_serverType + " 8: " + v8_topology + " 9: "
						+ v9_auditType + " 10: " + v10_stamp + " 11: " + v11s_mem);

				String key = ("" + v2_instance + " " + v6_serverName + " " + v3_owner + " "
						+ v5_chargeback_dept + " " + v7_serverType + " " + v8_topology + " JL");

				double memHours = 24;
				double memAmount = v11d_mem * memHours;

				LogHelper.debugNote(LOGGER, CLASS, METHOD, "memUsage = " + v11s_mem + "  memHours/mem = "
						+ memHours + " memUsage*memHours = memAmount = " + memAmount);

				CSRData csrD = csrColl.get(key);

				if (csrD == null) {
					LogHelper.debugNote(LOGGER, CLASS, METHOD,
							" Error with csrColl -- do nothing ");
					continue;
				}
				csrD.MemAmount = memAmount;
				csrColl.put(key, csrD);
			}
			LogHelper
					.debugNote(LOGGER, CLASS, METHOD, "Fetched all rows from JDBC ResultSet rSxFSM");

			LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		} catch (Exception e) {

			LogHelper.errorNote(LOGGER, CLASS, METHOD, "Error: When add fix cpu part. rSxFSC" + e);
			throw new MXSystemException("ctjzi", "CTJZI4005E_MDC_TXT", new Object[] { " MSG: " + e.getMessage() });
		}
	}
	
	private void addOldFixServerMemCPU(Connection con, ResultSet rSxFSM, ResultSet rSxFSC, Calendar dayEnd, Calendar dayBegin,
			HashMap<String, CSRData> csrColl, String NLS_DECOMMISSIONED) throws MXException, RemoteException {


		final String METHOD = "addOldFixServerMemCPU";
		ResultSet rSxFSCF = null;
		Statement sxFSCF = null;
		ResultSet rSxFSMF = null;
		Statement sxFSMF = null;

		try {
			
			LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
			System.out
					.println("        **********   Loop over CPU resultSet rSxFSC and show values.");
			
			// Two extra statements for the per-row lookups; each is reused for every outer row,
			// and its result set is closed after each.
			sxFSCF = con.createStatement();
			sxFSMF = con.createStatement();
			
			while (rSxFSC.next()) {

				String v1_service = rSxFSC.getString(1);
				String v2_instance = rSxFSC.getString(2);
				String v3_owner = rSxFSC.getString(3);
				String v5_chargeback_dept = rSxFSC.getString(5);
				String v6_serverName = rSxFSC.getString(6);
				String v7_serverType = rSxFSC.getString(7);
				String v8_topology = rSxFSC.getString(8);
				String v9_auditType = rSxFSC.getString(9);
				String v10_stamp = rSxFSC.getString(10);
				String v11s_cpu = rSxFSC.getString(11);

				Timestamp v10 = rSxFSC.getTimestamp(10);

				double v11d_cpu = rSxFSC.getDouble(11);

				LogHelper.debugNote(LOGGER, CLASS, METHOD, " Valid result set CPU : Value 1: "
						+ v1_service + " 2: " + v2_instance + " 3: " + v3_owner);
				LogHelper.debugNote(LOGGER, CLASS, METHOD, " Values 5: " + v5_chargeback_dept + " 6: "
						+ v6_serverName + " 7: " + v7_serverType + " 8: " + v8_topology + " 9: " + v9_auditType
						+ " 10: " + v10_stamp + " 11: " + v11s_cpu);
				
				String currentStatement_SCPUF = "select distinct a.eaudittimestamp as stamp, a.eaudittype as type, a.numvalue as value, a.refobjectid as refID "
						+ "from a_pmzhbwtnspec a inner join PMZHBSSVCD d on d.name = '";
				
				currentStatement_SCPUF = currentStatement_SCPUF.concat(v1_service.replace("'", "''"));
				currentStatement_SCPUF = currentStatement_SCPUF.concat("' inner join PMZHBSSVCI i on i.servicedefinitionid = d.pmzhbssvcdid and i.status = '");
				currentStatement_SCPUF = currentStatement_SCPUF.concat(NLS_DECOMMISSIONED);
				currentStatement_SCPUF = currentStatement_SCPUF.concat("' and i.name = '");
				currentStatement_SCPUF = currentStatement_SCPUF.concat(v2_instance.replace("'", "''"));
				currentStatement_SCPUF = currentStatement_SCPUF.concat("' inner join PMZHBWTOPO topo on topo.owner_id=i.pmzhbssvciid inner join A_PMZHBWTN tn on tn.name = '");
				currentStatement_SCPUF = currentStatement_SCPUF.concat(v6_serverName.replace("'", "''"));
				currentStatement_SCPUF = currentStatement_SCPUF.concat("' where (a.eaudittype = 'I' or a.eaudittype = 'U') and a.assetattrid = 'PMRDPCLCVS_NUMBER_CPUS' and a.refobjectid = ");
				currentStatement_SCPUF = currentStatement_SCPUF.concat(v8_topology);
				
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "Current statement SCPUF: " + currentStatement_SCPUF);
				// The previous inner result set was closed at the end of the last outer row, so
				// each execution starts fresh on the same statement.
				rSxFSCF = sxFSCF.executeQuery(currentStatement_SCPUF);

				while (rSxFSCF.next()) {
				
					System.out.println("        **********   Get only first U eaudittime.");

					String s10C_stamp = rSxFSCF.getString(1);
					Timestamp v10C_stamp = rSxFSCF.getTimestamp(1);
					
					if (v10C_stamp.getTime() < dayBegin.getTimeInMillis()) {
					
						LogHelper.debugNote(LOGGER, CLASS, METHOD, " Audittime from U or I is before query day. Create and add CSRData. CPU part");

						String key = ("" + v2_instance + " " + v6_serverName + " " + v3_owner + " "
								+ v5_chargeback_dept + " " + v7_serverType + " " + v8_topology + " JL");
						double cpuHours = 24;
						double cpuAmount = v11d_cpu * cpuHours;

						LogHelper.debugNote(LOGGER, CLASS, METHOD, "cpuUsage = " + v11s_cpu + "  cpuHours = "
								+ cpuHours + " cpuUsage+cpuHours = cpuAmount = " + cpuAmount + " key: " + key);


						CSRData csrD = new CSRData();

						if (csrD == null) {
							LogHelper.debugNote(LOGGER, CLASS, METHOD,
									" Error with csrColl -- do nothing  ");
							continue;
						}

						csrD.createInstance("TSAMRDP", dayBegin.getTimeInMillis(), v6_serverName,
								v7_serverType, v2_instance, v1_service, v3_owner, v5_chargeback_dept, v10.getTime(), 24,
								0, cpuAmount);

						LogHelper.debugNote(LOGGER, CLASS, METHOD, "CSRData csrD: " + csrD.ServerHostname + " "
								+ csrD.Platform + " " + csrD.ServerHours + " " + csrD.DeploymentOwner + " key " + key);

						// With several qualifying rows for one node, the first creates the entry
						// and the rest find it and are skipped.
						CSRData csrDTest = csrColl.get(key);

						// As in addFixServerMemCPU, an existing key is skipped, and the memory pass
						// below still runs.
						if (csrDTest != null) {
							LogHelper.debugNote(LOGGER, CLASS, METHOD,
									"Test not ok: There ist already an element with this key in the collection. Do not overwrite delta values.  ");
							LogHelper.debugNote(LOGGER, CLASS, METHOD, "Found CSRData csrDTest: "
									+ csrDTest.ServerHostname + " " + csrDTest.Platform + " " + csrDTest.ServerHours + " key " + key);
							continue;
						}
						csrColl.put(key, csrD);
					
					} else {
						LogHelper.debugNote(LOGGER, CLASS, METHOD, " Audittime from U or I is after query day. ");
					}
				}
				rSxFSCF.close();
			}
			sxFSCF.close();		
			
			LogHelper
					.debugNote(LOGGER, CLASS, METHOD, "Fetched all rows from JDBC ResultSet rSxFSCF");
		} catch (Exception e) {

			LogHelper.errorNote(LOGGER, CLASS, METHOD, "Error: When add fix cpu part. rSxFSCF " + e);
			throw new MXSystemException("ctjzi", "CTJZI4005E_MDC_TXT", new Object[] { " MSG: " + e.getMessage() });
		}
		try {
			// Memory side: the same per-row lookup for the memory attribute, and each qualifying
			// row overwrites MemAmount of an existing entry.
			while (rSxFSM.next()) {
				System.out
						.println("        **********   Loop over mem resultSet rSxFSM and show values.");

				String v1_service = rSxFSM.getString(1);
				String v2_instance = rSxFSM.getString(2);
				String v3_owner = rSxFSM.getString(3);
				String v5_chargeback_dept = rSxFSM.getString(5);
				String v6_serverName = rSxFSM.getString(6);
				String v7_serverType = rSxFSM.getString(7);
				String v8_topology = rSxFSM.getString(8);
				String v9_auditType = rSxFSM.getString(9);
				String v10_stamp = rSxFSM.getString(10);
				String v11s_mem = rSxFSM.getString(11);

				Timestamp v10 = rSxFSM.getTimestamp(10);
				double v11d_mem = rSxFSM.getDouble(11);

				LogHelper.debugNote(LOGGER, CLASS, METHOD, " Valid result set Mem : Value 1: "
						+ v1_service + " 2: " + v2_instance + " 3: " + v3_owner);
				LogHelper.debugNote(LOGGER, CLASS, METHOD, " Values 5: " + v5_chargeback_dept
						+ " 6: " + v6_serverName + " 7: " + v7_serverType + " 8: " + v8_topology + " 9: "
						+ v9_auditType + " 10: " + v10_stamp + " 11: " + v11s_mem);

				// Built once per outer row because every inner row belongs to the same key.
				String key = ("" + v2_instance + " " + v6_serverName + " " + v3_owner + " "
						+ v5_chargeback_dept + " " + v7_serverType + " " + v8_topology + " JL");

				String currentStatement_SMemF = "select distinct a.eaudittimestamp as stamp, a.eaudittype as type, a.numvalue as value, a.refobjectid as refID "
						+ "from a_pmzhbwtnspec a inner join PMZHBSSVCD d on d.name = '";
				
				currentStatement_SMemF = currentStatement_SMemF.concat(v1_service.replace("'", "''"));
				currentStatement_SMemF = currentStatement_SMemF.concat("' inner join PMZHBSSVCI i on i.servicedefinitionid = d.pmzhbssvcdid and i.status = '");
				currentStatement_SMemF = currentStatement_SMemF.concat(NLS_DECOMMISSIONED);
				currentStatement_SMemF = currentStatement_SMemF.concat("' and i.name = '");
				currentStatement_SMemF = currentStatement_SMemF.concat(v2_instance.replace("'", "''"));
				currentStatement_SMemF = currentStatement_SMemF.concat("' inner join PMZHBWTOPO topo on topo.owner_id=i.pmzhbssvciid inner join A_PMZHBWTN tn on tn.name = '");
				currentStatement_SMemF = currentStatement_SMemF.concat(v6_serverName.replace("'", "''"));
				currentStatement_SMemF = currentStatement_SMemF.concat("' where (a.eaudittype = 'I' or a.eaudittype = 'U') and a.assetattrid = 'PMRDPCLCVS_MEMORY' and a.refobjectid = ");
				currentStatement_SMemF = currentStatement_SMemF.concat(v8_topology);
				
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "Current statement SMemF: " + currentStatement_SMemF);
				rSxFSMF = sxFSMF.executeQuery(currentStatement_SMemF);

				while (rSxFSMF.next()) {
					
					LogHelper.debugNote(LOGGER, CLASS, METHOD, "        **********   Get only first U eaudittime.");

					String s10M_stamp = rSxFSMF.getString(1);
					Timestamp v10M_stamp = rSxFSMF.getTimestamp(1);
					
					if (v10M_stamp.getTime() < dayBegin.getTimeInMillis()) {

						LogHelper.debugNote(LOGGER, CLASS, METHOD, " Audittime from U or I is before query day. Create and add CSRData. Mem part. ");

						double memHours = 24;
						double memAmount = v11d_mem * memHours;

						LogHelper.debugNote(LOGGER, CLASS, METHOD, "memUsage = " + v11s_mem + "  memHours/mem = "
								+ memHours + " memUsage*memHours = memAmount = " + memAmount + " key: " + key);

						CSRData csrD = csrColl.get(key);

						if (csrD == null) {
							LogHelper.debugNote(LOGGER, CLASS, METHOD,
									" Error with csrColl -- do nothing " );
							continue; 
						} 
						
						csrD.MemAmount = memAmount;
						csrColl.put(key, csrD);
					
					} else {
						LogHelper.debugNote(LOGGER, CLASS, METHOD, " Audittime from U or I is after query day.");						
					}
				}
				rSxFSMF.close();
			}
			sxFSMF.close();
			
			LogHelper
					.debugNote(LOGGER, CLASS, METHOD, "Fetched all rows from JDBC ResultSet rSxFSM");

			LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		} catch (Exception e) {

			LogHelper.errorNote(LOGGER, CLASS, METHOD, "Error: When add fix mem part. rSxFSMF" + e);
			throw new MXSystemException("ctjzi", "CTJZI4005E_MDC_TXT", new Object[] { " MSG: " + e.getMessage() });
		}
	}

	/**
	 * Converts a millisecond span to hours as (t1 - t2) / 3600000; a t1 earlier than t2 gives a
	 * negative result, which is passed on unchanged.
	 */
	private double calculationOfUsedHours(long t1, long t2) throws MXException, RemoteException {

		final String METHOD = "calculationOfServerHours";

		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		double hours = 0.0;

		try {
			long delta_tM = t1 - t2;
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "t1 " + t1 + " t2 " + t2 + " delta_to_current "
					+ delta_tM);
			// Example: 5400000 ms gives 1.5 hours.
			hours = delta_tM / 3.6E06;
			LogHelper.debugExit(LOGGER, CLASS, METHOD, "hours: " + hours);

			return hours;
		} catch (Exception e) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD, " Error: When calculating used hours. " + e);
			throw new MXSystemException("ctjzi", "CTJZI4005E_MDC_TXT", new Object[] { " MSG: " + e.getMessage() });
		}
	}

	/**
	 * Opens a writer on RDP_yyyyMMdd.txt for the given day in the directory named by the
	 * pmzhb.csr.dir property, or /tmp when that is empty; any failure becomes the file-location
	 * message with the date text.
	 */
	private FileWriter createCSRFile(Calendar now) throws MXException, RemoteException {

		final String METHOD = "createCSRFile";

		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// Create File
		String s1 = "Unknown";
		// s1 starts as Unknown, so a failure before formatting still reports a date text.
		try {

			DateFormat dateFormatD = new SimpleDateFormat("yyyyMMdd");
			s1 = dateFormatD.format(now.getTime());
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Date : " + s1);
			
			// A null value fails at length() below and ends in the catch with the file-location
			// message.
			String csrdir = MXServer.getMXServer().getProperty("pmzhb.csr.dir");
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "csrdir = " + csrdir + " f = " + csrdir + "RDP_" + s1 + ".txt");

			File f;
			int index = csrdir.length();
			if (index == 0) {
				LogHelper.errorNote(LOGGER, CLASS, METHOD, "No csrdir = " + csrdir + " index = " + index);
				f = new File("/tmp/" + "RDP_" + s1 + ".txt");
			} else {
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "csrdir = " + csrdir + " csrdir.charAt(index-1) = "
						+ csrdir.charAt(index - 1));
				// A trailing separator is kept as is; otherwise one is added, so dir and dir/ give
				// the same path.
				if (csrdir.charAt(index - 1) == File.separatorChar) {
					f = new File(csrdir + "RDP_" + s1 + ".txt");
				} else {
					f = new File(csrdir + File.separatorChar + "RDP_" + s1 + ".txt");
				}
			}

			// createNewFile only decides the log line; the FileWriter below opens the file either
			// way.
			if (!f.exists())
				if (f.createNewFile()) {
					LogHelper.debugNote(LOGGER, CLASS, METHOD, "New file has been created. (f " + f.getName()
							+ ")");
				} else {
					LogHelper.debugNote(LOGGER, CLASS, METHOD, "File Already exists: (f " + f.getName()
							+ ")");
				}
			// FileWriter without append truncates an existing file, so collecting the same day
			// again replaces its earlier content.
			FileWriter writer = new FileWriter(f);

			LogHelper.debugExit(LOGGER, CLASS, METHOD, "Create FileWriter.");

			return writer;
		} catch (Exception e) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD, " Error: When creating CSR File. " + e);
			throw new MXSystemException("ctjzi", "CTJZI4002E_MDC_INCORRECT_FILE_LOCATION", new Object[] { s1,
					" MSG: " + e.getMessage() });
		}
	}

	/**
	 * Writes every map entry as one line in the day's file, then empties the map so the next day
	 * in applyCustomAction starts without entries.
	 */
	private void writeCSRFile(Calendar collDay, HashMap<String, CSRData> csrColl) throws MXException, RemoteException {

		final String METHOD = "writeCSRFile";

		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		FileWriter fileWriter = createCSRFile(collDay);
		BufferedWriter buffer = new BufferedWriter(fileWriter);

		if (fileWriter == null) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD,
					"Error:  Create CSR File fails, ...  can't continue.");
			throw new MXSystemException("ctjzi", "CTJZI4002E_MDC_INCORRECT_FILE_LOCATION", new Object[] {
					collDay.getTime(), "Create CSR File fails." });
		}

		try {

			// The file was already created, so a day without entries leaves an empty file.
			if (csrColl.isEmpty()) {
				LogHelper
						.debugNote(
								LOGGER,
								CLASS,
								METHOD,
								" List of CSR Elements which have to be written in CSR File is empty. -- Nothing to do.");

				buffer.close();
				fileWriter.close();
			} else {
				LogHelper.debugNote(LOGGER, CLASS, METHOD, " ** size of csrRowsCollection = Number of CSR entries "
						+ "in CSR File" + csrColl.size());

				Collection<CSRData> listOfCSR = csrColl.values();
				Iterator i = listOfCSR.iterator();

				while (i.hasNext()) {
					LogHelper.debugNote(LOGGER, CLASS, METHOD,
							" ****** Remaining CSR Elements which have to be written in the CSR File for TUAM "
									+ listOfCSR.size());
					CSRData w_csrDU = (CSRData) i.next();
					if (w_csrDU == null) {
						LogHelper.debugNote(LOGGER, CLASS, METHOD,
								"w_CSRDU is null --- nothing to do.");
					} else {

						LogHelper.debugNote(LOGGER, CLASS, METHOD,
								"Write: Server HostName " + w_csrDU.ServerHostname + " Audit Time "
										+ w_csrDU.AuditTime);
						// Entries are written in HashMap iteration order, not sorted by key or
						// time.
						w_csrDU.writeInstance(buffer);
					}
					// Removing through the values iterator removes the entry from csrColl itself,
					// so the map is empty once the loop ends.
					i.remove();
				}
				csrColl.clear();
				buffer.close();
				fileWriter.close();
			}
			
			LogHelper.debugExit(LOGGER, CLASS, METHOD,
					"CSR File ist written for date: " + collDay.get(Calendar.YEAR) + "-"
							+ (collDay.get(Calendar.MONTH) + 1) + "-" + collDay.get(Calendar.DATE));

		} catch (Exception e) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD, " Error: When writing CSR File. " + e);
			// Any failure, including the one from writeInstance, is wrapped again under the
			// generic text message.
			throw new MXSystemException("ctjzi", "CTJZI4005E_MDC_TXT", new Object[] { " MSG: " + e.getMessage() });
		}
	}
}
