/*
 * Starts an approval workflow for a service request based on its offering. applyCustomAction binds
 * the request's ticketid into a join that reads the offering's mgrapprprocess. When that column is
 * empty, it falls back to the WFSRLINEAPPR variable for the request's org or site. It initiates
 * the resulting process on the request only if the workflow service reports it active. Connection
 * handling runs in a fixed order: userInfo is set first, getDBConnection borrows a connection
 * under its connection key, and closeConnection frees it in finally.
 */
package com.ibm.ism.pmsc.content;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import psdi.app.ticket.SR;
import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.workflow.WorkFlowServiceRemote;

public class SCApprovalLaunch4SR implements ActionCustomClass, MboConstants {
	private static final Class CLASSNAME = SCApprovalLaunch4SR.class;

	private ScLogger log = ScLogger.getInstance(ScLogger.Type.PMSCCR_LOGGER);

	public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n"
			+ "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n"
			+ "The source code for this program is not published or otherwise divested\n"
			+ "of its trade secrets, irrespective of what has been deposited with the\n"
			+ "U.S. Copyright Office.";

	// SQLDB variables
	private Connection conn = null;
	/**
	 * Supplies the connection key used by both getDBConnection and closeConnection.
	 */
	private UserInfo userInfo = null;
	private DBManager dbManager = null;
	/**
	 * A placeholder is appended to the trailing "s.ticketid=" so the ticket id is bound, not
	 * concatenated.
	 */
	private String wfnamequery = "select o.mgrapprprocess from pmscofferingext o, sr s, pmsccr c "
			+ "where o.itemnum=s.pmscitemnum and s.pmsccrid=c.pmsccrnum and s.ticketid=";

	ResultSet rs = null;

	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
		final String METHOD = "applyCustomAction";
		log.debugEntry(CLASSNAME, METHOD, mbo, params);

		SR sr = (SR) mbo;
		userInfo = sr.getUserInfo();

		String srnum = sr.getString("ticketid");
		log.debugNote(CLASSNAME, METHOD, "CRNUM: " + srnum);

		// the ticket id is bound as a query parameter
		String qStr = wfnamequery + "?";
		String wfName = ""; // Workflow Process Name
		// Read once before the query; when this variable is also empty, the row is only logged and
		// no workflow starts.
		String defaultProcess = sr.getMboServer().getMaxVar()
				.getString("WFSRLINEAPPR", sr.getOrgSiteForMaxvar("WFSRLINEAPPR"));

		// open connection to DB
		getDBConnection();
		PreparedStatement statement = null;

		try {
			// Create a Statement.
			statement = conn.prepareStatement(qStr);
			statement.setString(1, srnum);
			log.debugNote(CLASSNAME, METHOD, "Query for wf: " + qStr);

			// Store the results from a query.
			rs = statement.executeQuery();

			// The column count is only logged; the row loop reads MGRAPPRPROCESS by name.
			ResultSetMetaData meta = rs.getMetaData(); // get column data in the result set
			int iColumnCount = meta.getColumnCount(); // column count
			log.debugNote(CLASSNAME, METHOD, "iColumnCount: " + iColumnCount);

			// Iterate through the results
			int i = 0;
			// Each matching row is handled on its own, so two rows can start two workflows; rows
			// with process A and an empty value start A and then the default process.
			while (rs.next()) {

				i++;
				wfName = rs.getString("MGRAPPRPROCESS");
				if (wfName == null || wfName.isEmpty()) {
					wfName = defaultProcess;
				}
				log.debugNote(CLASSNAME, METHOD, "MGRAPPRPROCESS " + i + " Name: " + wfName);

				if (wfName == null || wfName.isEmpty()) {
					log.debugNote(CLASSNAME, METHOD,
							"Workflow name is null. " + "No workflow will be initiated. ");
				} else {

					// Looked up inside the loop, once per row that has a process name.
					WorkFlowServiceRemote wfs = (WorkFlowServiceRemote) psdi.server.MXServer.getMXServer()
							.lookup("WORKFLOW");

					// Activity is checked against the request's object name and the request's
					// user; an inactive process is only logged.
					if (wfs.isActiveProcess(wfName, sr.getName(), sr.getUserInfo()))
						wfs.initiateWorkflow(wfName, sr);
					else
						log.debugNote(CLASSNAME, METHOD,
								"Workflow is inactive. " + "No workflow will be initiated. ");
				}
			}

			// close all rs and statement objects
			rs.close();
			// Nulled so the finally block skips the second close.
			rs = null;
			statement.close();
			statement = null;
		} catch (SQLException e) {
			// SQL failures are printed; rows not yet reached start no workflow, and the finally
			// block still frees the connection.
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					log.debugNote(CLASSNAME, METHOD, "  Failed to close ResultSet\n");
				}
			}
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException e) {
					log.debugNote(CLASSNAME, METHOD, "  Failed to close statement\n");
				}
			}
			closeConnection();
		}

		log.debugExit(CLASSNAME, METHOD);
		return;
	}

	/* Open connection to DB */
	public void getDBConnection() {

		final String METHOD = "getDBConnection";

		try {
			log.debugNote(CLASSNAME, METHOD, "  Starting DB Connection...\n");
			dbManager = MXServer.getMXServer().getDBManager();
			conn = dbManager.getConnection(userInfo.getConnectionKey());
		} catch (Exception e) {
			e.printStackTrace();
			// Failures are both printed and logged as errors, and conn keeps its previous value.
			log.errorNote(CLASSNAME, METHOD, e.getMessage());
		}

	}

	/* Close connection to DB */
	private void closeConnection() {

		final String METHOD = "closeConnection";

		try {
			log.debugNote(CLASSNAME, METHOD, "  Closing DB Connection...\n");
			// Frees by connection key, so userInfo must be the same user that obtained the
			// connection.
			dbManager.freeConnection(userInfo.getConnectionKey());
		} catch (Exception e) {
			e.printStackTrace();
			log.errorNote(CLASSNAME, METHOD, e.getMessage());
		}

	}
}
