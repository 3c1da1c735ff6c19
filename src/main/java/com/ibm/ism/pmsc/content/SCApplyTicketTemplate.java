/*
 * Looks up the ticket template configured for a service request's offering and stores it on the
 * request. applyCustomAction borrows a pooled JDBC connection under the request's connection key.
 * It then runs a join from the request through the offering-extension table to read templateid.
 * When a non-empty value comes back, it sets siteid from the reporter's insert site and then sets
 * templateid. The connection, user info and result set are instance fields shared by the three
 * methods, so getDBConnection must run after userInfo is assigned, and closeConnection frees the
 * same key in the finally block.
 */
package com.ibm.ism.pmsc.content;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import psdi.app.ticket.SR;
import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class SCApplyTicketTemplate implements ActionCustomClass, MboConstants {

	private static final Class<SCApplyTicketTemplate> CLASSNAME = SCApplyTicketTemplate.class;
	private ScLogger log = ScLogger.getInstance(ScLogger.Type.PMSCCR_LOGGER);

	public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n"
			+ "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n"
			+ "The source code for this program is not published or otherwise divested\n"
			+ "of its trade secrets, irrespective of what has been deposited with the\n"
			+ "U.S. Copyright Office.";

	// SQLDB variables
	private Connection conn = null;
	/**
	 * Set from the request in applyCustomAction; its connection key both obtains and frees the
	 * pooled connection, so it must not change between getDBConnection and closeConnection.
	 */
	private UserInfo userInfo = null;
	private DBManager dbManager = null;
	/**
	 * Ends with "s.ticketid=" so that appending a placeholder gives the parameterized query; a
	 * ticket with no matching offering or pmsccr row yields no rows.
	 */
	private String tktNameQuery = "select o.templateid from pmscofferingext o, sr s, pmsccr c "
			+ "where o.itemnum=s.pmscitemnum and s.pmsccrid=c.pmsccrnum and s.ticketid=";

	/**
	 * Kept as a field across calls; the finally block closes it only when non-null, so the normal
	 * path nulls it after closing.
	 */
	ResultSet rs = null;

	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
		final String METHOD = "applyCustomAction";
		log.debugEntry(CLASSNAME, METHOD, mbo, params);

		final String METHOD1 = "applyCustomAction";
		SR sr = (SR) mbo;
		userInfo = sr.getUserInfo();

		UserInfo user = null;
		boolean siteSet = false;

		// siteSet becomes true only when the security service exists, reportedby is filled in and
		// a UserInfo is returned for it; it later gates the siteid assignment.
		SecurityService secService = (SecurityService) psdi.server.MXServer.getMXServer().lookup("SECURITY");

		if (secService != null && !mbo.isNull("reportedby")) {
			user = secService.getUserInfo(mbo.getString("reportedby"));
			siteSet = user != null;
		}

		String ticketid = sr.getString("ticketid");
		log.debugNote(CLASSNAME, METHOD1, "ticketid: " + ticketid);

		// the ticket id is bound as a query parameter
		String qStr = tktNameQuery + "?";
		log.debugNote(CLASSNAME, METHOD1, "Query for templateid: " + qStr);
		// With this empty default, no row or a null column leaves the request's templateid
		// untouched.
		String templateid = "";

		// open connection to DB
		getDBConnection();

		PreparedStatement statement = null;

		userInfo = sr.getUserInfo();

		try {

			// Create a Statement.
			statement = conn.prepareStatement(qStr);
			statement.setString(1, ticketid);

			// Store the results from a query.
			rs = statement.executeQuery();

			if (rs == null) {// no template id found

				log.debugNote(CLASSNAME, METHOD1, "Result Set is null, no template id found.");
				rs.close();
				statement.close();
				return;
			}
			// Iterate through the results
			int i = 1;
			// Every matching row overwrites templateid, so the last row read wins; rows T1 then T2
			// leave T2.
			while (rs.next()) {

				templateid = rs.getString("templateid");

				log.debugNote(CLASSNAME, METHOD1, "Templateid " + i + " Name: " + templateid);
				i++;
			}

			// set site id
			if (templateid != null && !templateid.isEmpty()) {

				// set siteid if user has one
				if (siteSet) {
					// Setting siteid first means the templateid assignment sees the reporter's
					// insert site; a failure in either setValue arrives as the
					// MXApplicationException handled below.
					sr.setValue("siteid", user.getInsertSite());
				}

				// Set the field templateid to the name of the TT
				sr.setValue("templateid", templateid);
			}

			// close all rs and statement objects
			rs.close();
			// Nulling marks the objects as already closed so the finally block does not close them
			// again.
			rs = null;
			statement.close();
			statement = null;
			log.debugExit(CLASSNAME, METHOD);
		} catch (SQLException e) {
			// SQL failures are printed and the method returns without setting anything; the
			// finally block still frees the connection.
			e.printStackTrace();
			return;
		} catch (MXApplicationException e) {

			// throw exception if applying ticket template to the SR failed
			log.errorNote(CLASSNAME, METHOD, "Failed to apply ticket template " + templateid + " to SR: "
					+ ticketid + ". Possible reasons include the siteid " + "of the template does not match "
					+ "the siteid of the SR.");

			// Template and ticket ids fill the pmscCannotApplyTT message, and the original
			// exception is kept as the cause.
			String errParams[] = { templateid, ticketid };
			throw new MXApplicationException("pmsccr", "pmscCannotApplyTT", errParams, e);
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
			// Runs on every exit path, including the early return and the rethrow.
			closeConnection();
		}
	}

	// get connection to DB
	public void getDBConnection() {

		// Any exception is printed and swallowed, leaving conn as it was.
		final String METHOD = "getDBConnection";

		try {
			log.debugNote(CLASSNAME, METHOD, "  Starting DB Connection...\n");
			dbManager = MXServer.getMXServer().getDBManager();
			conn = dbManager.getConnection(userInfo.getConnectionKey());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// close connection to DB
	private void closeConnection() {

		final String METHOD = "closeConnection";

		try {
			log.debugNote(CLASSNAME, METHOD, "  Closing DB Connection...\n");
			// Frees the connection by key rather than calling close on conn, so userInfo must
			// still hold the user that obtained it.
			dbManager.freeConnection(userInfo.getConnectionKey());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
