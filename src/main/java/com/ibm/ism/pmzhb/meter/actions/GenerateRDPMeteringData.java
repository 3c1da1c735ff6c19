/*
 * Generates daily metering files for one service definition and records how far generation has
 * got. The method reads the definition's number and revision and looks up its PMZHBMGM tracking
 * row. It then walks one calendar day at a time, from the day after the stored last good date up
 * to yesterday. For each day it runs CSRGenerator.generate and writeToFile, then moves the row's
 * last good date to that day. Progress and errors become log entries on the service definition
 * instead of being thrown, and the database connection is released in the finally block.
 */
package com.ibm.ism.pmzhb.meter.actions;

import com.ibm.ism.pmzhb.app.generated.AMMBO;
import com.ibm.ism.pmzhb.sc.app.ServiceDefinitionMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class GenerateRDPMeteringData implements ActionCustomClass {

    static final String IBM_COPYRIGHT ="Licensed Materials - Property of IBM\n" +
            "5724-W78\n" +
            "(C) Copyright IBM Corp. 2010\n" +
            "All Rights Reserved\n" +
            "US Government Users Restricted Rights - Use, duplication or\n disclosure " +
            "restricted by GSA ADP Schedule Contract with IBM Corp.";

    /**
     * Class and logger name passed to every LogHelper call in this class.
     */
    static final Class<GenerateRDPMeteringData> CLASS = GenerateRDPMeteringData.class;
    static final String LOGGER = "maximo.application.pmzhb";

    /* (non-Javadoc)
     * @see psdi.common.action.ActionCustomClass#applyCustomAction(psdi.mbo.MboRemote, java.lang.Object[])
     */
    public void applyCustomAction(MboRemote mbo, Object[] params)
            throws MXException, RemoteException {

        final String METHOD="applyCustomAction";

        Connection con = null;
    	String serviceDefinitionName = "";
    	String serviceDefinitionNumber = "";
    	Integer serviceDefinitionRevision = 0;
    	Calendar now = Calendar.getInstance();
        ServiceDefinitionMboRemote serviceDef = (ServiceDefinitionMboRemote) mbo;

        try {
        	LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

			if (null == mbo) {
				LogHelper.errorNote(LOGGER, CLASS, METHOD, " mbo is null ");
				return;
			}

	    	serviceDefinitionName = serviceDef.getString("Name");
	    	serviceDefinitionNumber = serviceDef.getString("SDNUM");
	    	serviceDefinitionRevision = serviceDef.getInt("DEFINITIONREVISION");

			/* Inform that the generation of the metering data started */
			serviceDef.addLogEntry("ctjzi", "CTJZI4000I_MDC_STARTED", new Object[]{serviceDefinitionName, "" + (now.get(Calendar.MONTH) + 1) + "-"
					+ now.get(Calendar.DAY_OF_MONTH) + "-" + now.get(Calendar.YEAR)}, "TUAM", null, null);

			// The connection is taken from the server's database manager with the calling user's
			// connection key. The same key frees it in the finally block, and the connection
			// itself is handed to the DataCollector below.
			con = MXServer.getMXServer().getDBManager().getConnection(
					mbo.getUserInfo().getConnectionKey());

			if (null == con) {
				LogHelper.errorNote(LOGGER, CLASS, METHOD, "No DB connection possible. ");
				// Thrown inside the try, so the MXSystemException handler below catches it and
				// turns it into a log entry on the service definition rather than letting it leave
				// the method.
				throw new MXSystemException("ctjzi", "CTJZI4004E_MDC_NO_CON", new Object[]{serviceDefinitionName, "" + (now.get(Calendar.MONTH) + 1) + "-"
						+ now.get(Calendar.DAY_OF_MONTH) + "-" + now.get(Calendar.YEAR)});
			}

			MboSetRemote mboMeterSet = mbo.getMboSet("__TUAMID", "PMZHBMGM");
			MboRemote mboMeter = null;
			// Selects the tracking rows for this definition number and revision; the number is
			// escaped because it is concatenated into the SQL text, and reset runs the new where
			// clause before count.
			mboMeterSet.setWhere("SDNUM='" + escapeSqlLiteral(serviceDefinitionNumber) + "' and DEFINITIONREVISION=" + serviceDefinitionRevision);
			mboMeterSet.reset();
			int c = mboMeterSet.count();

			/* When exactly one object exists in database, a last collection day exists. Get the info and set the data range */
			Calendar lastCollDayBegin = Calendar.getInstance();
			Calendar lastCollDayEnd = Calendar.getInstance();
			// With exactly one row, collection resumes on the day after its last good date.
			// Calendar is lenient by default, so the day overflow rolls over: a last good date of
			// 31 January gives a range of 1 February 00:00:00 to 23:59:59.
			if (c == 1) {
				LogHelper.debugNote(LOGGER, CLASS, METHOD, " Get Meter Mbo AMMBO");
				mboMeter = mboMeterSet.getMbo(0);
				Date d1 = mboMeter.getDate(AMMBO.A_PMZHBMGM.LAST_GOOD_EXCECUTION_DATE.toString());
				LogHelper.debugNote(LOGGER, CLASS, METHOD, " Received date from Meter Mbo AMMBO:  " + d1.toString());
				lastCollDayBegin.setTime(d1);
				lastCollDayBegin.set(lastCollDayBegin.get(Calendar.YEAR), lastCollDayBegin.get(Calendar.MONTH), (lastCollDayBegin.get(Calendar.DAY_OF_MONTH) + 1), 0,
						0, 0);
				lastCollDayEnd.set(lastCollDayBegin.get(Calendar.YEAR), lastCollDayBegin.get(Calendar.MONTH), lastCollDayBegin.get(Calendar.DAY_OF_MONTH), 23, 59,
						59);
			}
			/*
			 * In other cases it can be assumed that no object exists for the service definition.
			 * Start gathering data from day before yesterday till end of yesterday.
			 * (today can be considered as day without 24 hours)
			 */
			else {
				LogHelper.debugNote(LOGGER, CLASS, METHOD, " Add Meter Mbo AMMBO");
				// With zero or several rows a new tracking row is added and collection starts two
				// days before today. For example, on the 10th the first range is the 8th, and the
				// saved last good date is the 7th.
				mboMeter = mboMeterSet.add();
				mboMeter.setValue(AMMBO.A_PMZHBMGM.SDNUM.toString(), serviceDefinitionNumber);
				mboMeter.setValue(AMMBO.A_PMZHBMGM.DEFINITIONREVISION.toString(), serviceDefinitionRevision.intValue());
				lastCollDayBegin.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH) - 2, 0, 0, 0);
				lastCollDayEnd.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH) - 2, 23, 59, 59);
				// The day before the start day is saved at once so the new row has a date even if
				// the loop does not finish.
				Calendar lastDoneDay = (Calendar) lastCollDayBegin.clone();
				lastDoneDay.add(Calendar.DAY_OF_MONTH, -1);
				mboMeter.setValue(AMMBO.A_PMZHBMGM.LAST_GOOD_EXCECUTION_DATE.toString(), lastDoneDay.getTime());

				if (c > 1) {
					LogHelper.debugNote(LOGGER, CLASS, METHOD, "Error concerning last collection date, use yesterday");
				}
			}

			/* End range is always yesterday. Today can be a day with less than 24 hours, thus collection
			 * ends with yesterday.
			 */
			Calendar untilCollDay = Calendar.getInstance();
			// The limit is yesterday at 00:00:00.999, so a begin of yesterday at midnight is not
			// after it and yesterday is collected, while today never is.
			untilCollDay.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH) - 1, 0, 0, 0);
			untilCollDay.set(Calendar.MILLISECOND, 999);
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "until collection date: " + (untilCollDay.get(Calendar.MONTH) + 1) + "-" + untilCollDay.get(Calendar.DAY_OF_MONTH)
					+ "-" + untilCollDay.get(Calendar.YEAR));

			String csrdir = MXServer.getMXServer().getProperty("pmzhb.csr.dir");
			// One generator is reused for every day; it is built over a DataCollector for this
			// connection and definition number, writing to the directory from the pmzhb.csr.dir
			// property.
			CSRGenerator generator = new CSRGenerator(new DataCollector(con, serviceDefinitionNumber), csrdir);
			// Example on the 10th with a new row: the body runs for the 8th and the 9th, then the
			// begin becomes the 10th, which is after the limit. With a stored date of the 9th the
			// body never runs.
			while (!(lastCollDayBegin.after(untilCollDay))) {
				LogHelper.debugNote(LOGGER, CLASS, METHOD,
						"Date for collect: " + (lastCollDayBegin.get(Calendar.MONTH) + 1) + "-" + lastCollDayBegin.get(Calendar.DAY_OF_MONTH) + "-"
								+ lastCollDayBegin.get(Calendar.YEAR));
				generator.generate(lastCollDayBegin, lastCollDayEnd);
				generator.writeToFile(serviceDefinitionNumber + "_" + serviceDefinitionRevision);
				// The date advances only after the day's file is written, so if generate or
				// writeToFile throws, it stays at the last finished day and the next run retries
				// the failed day.
				mboMeter.setValue(AMMBO.A_PMZHBMGM.LAST_GOOD_EXCECUTION_DATE.toString(), lastCollDayBegin.getTime());

				lastCollDayBegin.set(lastCollDayBegin.get(Calendar.YEAR), lastCollDayBegin.get(Calendar.MONTH), lastCollDayBegin.get(Calendar.DAY_OF_MONTH) + 1, 0, 0,
						0);
				lastCollDayEnd.set(lastCollDayEnd.get(Calendar.YEAR), lastCollDayEnd.get(Calendar.MONTH), lastCollDayEnd.get(Calendar.DAY_OF_MONTH) + 1, 23, 59, 59);
			}
			
			LogHelper.debugExit(LOGGER, CLASS, METHOD, "Finished to gather data for TUAM.");
	    	
	    	serviceDef.addLogEntry("ctjzi", "CTJZI4001I_MDC_COMPLETED_SUCCESS", new Object[]{serviceDefinitionName, "" + (now.get(Calendar.MONTH) + 1) + "-"
	    			+now.get(Calendar.DAY_OF_MONTH) + "-" + now.get(Calendar.YEAR)}, "TUAM", null, null);
		} catch (MXSystemException e) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "MXSystemException " + e);
            serviceDef.addLogEntry(e.getErrorGroup(), e.getErrorKey(), e.getParameters(), "TUAM", null, null);
		} catch (Exception e) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "Exception " + e);
			if (null == e.getMessage()) {
				serviceDef.addLogEntry("ctjzi", "CTJZI4005E_MDC_TXT", new Object[]{"  "}, "TUAM", null, null);
			} else {
				serviceDef.addLogEntry("ctjzi", "CTJZI4005E_MDC_TXT", new Object[]{" MSG: " + e.getMessage()}, "TUAM", null, null);
			}
        } finally {
			/* Always try to close the connection */
			try {
				// Released by connection key through the database manager, and only when a
				// connection was obtained and is still open.
				if (null != con && !con.isClosed()) {
					LogHelper.debugNote(LOGGER, CLASS, METHOD, "Close connection.");
					MXServer.getMXServer().getDBManager().freeConnection(mbo.getUserInfo().getConnectionKey());
				}
			} catch (SQLException e) {
				LogHelper.errorNote(LOGGER, CLASS, METHOD, "Error close connection: " + e);
				serviceDef.addLogEntry("ctjzi", "CTJZI4005E_MDC_TXT", new Object[]{" MSG: " + e.getMessage()}, "TUAM", null, null);
			}
        }
    }

    /* doubles single quotes so the value stays inside its SQL string literal */
    private static String escapeSqlLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

}
