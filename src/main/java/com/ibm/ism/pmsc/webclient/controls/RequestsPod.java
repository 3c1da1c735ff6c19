/*
 * Data source for the self service requests pod with two jobs. getResultSetAttributes turns the
 * comma-separated columnName list into an ordered map of attribute to field title, caches it in
 * the start center cache and records unknown attributes in invalidColumn.
 * pmsc_getTicketStatusCount counts the current person's tickets per status with a JDBC query on
 * the table named by the event value, and writes the counts as a JSON object straight into the
 * HTTP response.
 */
package com.ibm.ism.pmsc.webclient.controls;

import com.ibm.ism.pmsc.common.ScLogger;
import com.ibm.json.java.JSONObject;
import com.ibm.tsd.util.TsdLogHelper;

import java.io.IOException;
import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletResponse;

import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfoStatic;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.controller.DatasrcInstance;
import psdi.webclient.system.session.WebClientSession;

/**
 * Requests Datasrc class associated with the SSCENTER.
 * 
 *
 */
public class RequestsPod extends DatasrcInstance {

	@SuppressWarnings("rawtypes")
	Class CLASSNAME = RequestsPod.class;

	private final ScLogger log = ScLogger.getInstance(ScLogger.Type.SHOPPING_LOGGER);

	/**
	 * Comma-separated attribute names, trimmed by its setter; empty means no columns are built.
	 */
	private String columnName = "";

	/**
	 * Name of the object whose set supplies column titles; empty means the current application's
	 * set is used.
	 */
	private String ticketObject = "";

	private TsdLogHelper commLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);

	/**
	 * Grows across calls and is not cleared by this class; each unknown attribute is added once.
	 */
	private List<String> invalidColumn = new ArrayList<String>();

	public void setColumnName(String columnName) {
		this.columnName = columnName.trim();
	}

	public void setTicketObject(String ticketObject) {
		this.ticketObject = ticketObject.trim();
	}

	/**
	 * Returns the column headings for the default "myrequesttablecolumns" key.
	 */
	public Map getResultSetAttributes() throws MXException, RemoteException {
		return getResultSetAttributes("myrequesttablecolumns");
	}

	/**
	 * Returns the configured columns mapped to their titles and caches them under the given key.
	 */
	public Map getResultSetAttributes(String key) throws MXException, RemoteException {
		commLogger.debugNote(RequestsPod.class, "getResultSetAttributes()", "STARTING-- columnName= " + columnName	+ " key = " + key);
		// A null key falls back to the same default key used by the no-argument overload.
		if (key == null) {
			key = "myrequesttablecolumns";
		}

		WebClientSession ws = this.getWebClientSession();
		Map<String, String> columnHeading = null;		
		commLogger.debugNote(RequestsPod.class, "getResultSetAttributes()", "--- columnHeading = " + columnHeading);
		
		// columnHeading is still null here, so an empty columnName returns a fresh empty map
		// without touching the cache.
		if ((columnName == null || columnName.equals("")) && columnHeading == null) {
			return new HashMap<String, String>();
		}

		if (columnHeading == null) {
			// Establish MboSet from which labels are to be derived.
			MboSetRemote srSet = null;

			if (ticketObject.isEmpty()) {
				srSet = ws.getCurrentApp().getAppBean().getMboSet();
			} else {
				srSet = ws.getMXSession().getMboSet(ticketObject);
			}

			/* Create list to hold column headers */
			columnHeading = new LinkedHashMap<String, String>();

			/* Parse columns from properties table */
			StringTokenizer tokenizer = new StringTokenizer(this.columnName, ",");
			int j = 0;
			while (tokenizer.hasMoreTokens()) {
				String attribute = tokenizer.nextToken().trim();
				// An attribute the set does not know keeps an empty title but still gets a map
				// entry, so the column list keeps its configured shape.
				MboValueInfoStatic mvInfo = srSet.getMboValueInfoStatic(attribute);
				String title = "";
				if (mvInfo == null) {
					commLogger.debugNote(RequestsPod.class, "getResultSetAttributes()", "--- Columns : " + attribute + " , configured for the 'Show All My Requests' dialog in the My Requests Pod do not exist. Edit the Self Service Center application and correct the columns property");
					if (!invalidColumn.contains(attribute)) {
						invalidColumn.add(attribute);
					}
				} else {
					title = mvInfo.getTitle();
				}
				// LinkedHashMap keeps token order: "ticketid, description" yields ticketid then
				// description, each mapped to its title.
				columnHeading.put(attribute, title);
				j++;
			}
			
			ws.setStartCenterCache(key, columnHeading);
			commLogger.debugNote(RequestsPod.class, "getResultSetAttributes()", "--- columnHeading = " + columnHeading);			
			return columnHeading;
		}
		
		return columnHeading;
	}

	public List<String> getInvalidColumn() {
		return invalidColumn;
	}

	@SuppressWarnings("unused")
	public int pmsc_getTicketStatusCount() throws MXException, RemoteException {
		final String METHOD = "pmsc_getStatusCount";
		String object;
		object = getWebClientSession().getCurrentEvent().getValueString();
		// The object is used as a table name, so only plain identifiers are accepted
		if (object != null && object.matches("\\w+")) {
			object = object.toLowerCase();
		} else {
			object = "sr";
		}

		log.debugEntry(CLASSNAME, METHOD);
		JSONObject jsonresp = new JSONObject();
		Connection con = null;
		PreparedStatement s = null;
		ResultSet rs = null;
		UserInfo userInfo = getWebClientSession().getUserInfo();
		String currentUser = userInfo.getPersonId();
		try {
			con = MXServer.getMXServer().getDBManager().getConnection(getWebClientSession().getUserInfo().getConnectionKey());
			// The default filter excludes statuses whose synonym maps to DRAFT and has two
			// placeholders, both later bound to the person id.
			String select = "status not in " + "(select value from synonymdomain "
					+ " where domainid ='SRSTATUS' and maxvalue = 'DRAFT') "
					+ " AND (affectedperson = ? or "
					+ "reportedby = ?) " + "group by status";
			int userParams = 2;
			
			Properties configData = MXServer.getMXServer().getConfig();
			String cust_select = configData.getProperty("pmsc.sscenter.statuscount");
			// A custom filter from the pmsc.sscenter.statuscount property replaces the default;
			// each :user becomes a placeholder, e.g. "reportedby = :user or affectedperson =
			// :user" gives two bound parameters.
			if (cust_select != null && cust_select.length() > 0) {
				userParams = countOccurrences(cust_select, ":user");
				select = cust_select.replace(":user", "?");
			}

			// The filter must supply its own grouping, since the outer select counts per status.
			select = "select distinct status, count(status) from " + object + " where " + select;
			
			s = con.prepareStatement(select);
			for (int i = 1; i <= userParams; i++) {
				s.setString(i, currentUser);
			}
			rs = s.executeQuery();
			
			// Each row puts status to count into the JSON object; status is read by column name,
			// the count by position.
			while (rs.next()) {
				String status = rs.getString("status");
				int count = rs.getInt(2);
				jsonresp.put(status, count);
			}
			
			s.close();
			try {
				HttpServletResponse response = getWebClientSession().getResponse();
				response.setContentType("application/json");
				response.setCharacterEncoding("utf-8");
				PrintWriter writer;
				writer = response.getWriter();
				writer.println(jsonresp.toString());
				writer.flush();
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// Frees the connection for the session's connection key, then closes the result
				// set and statement, logging but not rethrowing close errors.
				MXServer.getMXServer().getDBManager().freeConnection(getWebClientSession().getUserInfo().getConnectionKey());
			} catch (RemoteException e) {
				log.debugNote(CLASSNAME, METHOD, e.getMessage());
				e.printStackTrace();
			}

			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e2) {
					log.errorNote(CLASSNAME, METHOD, "Failed to close result set");
				}
			}

			if (s != null) {
				try {
					s.close();
				} catch (Exception e2) {
					log.errorNote(CLASSNAME, METHOD, "Failed to close statement");
				}
			}
		}
		log.debugExit(CLASSNAME, METHOD);
		return 1;
	}

	/**
	 * Counts non-overlapping occurrences by resuming the search after each match: ":user and
	 * :user" gives 2, and text without the token gives 0.
	 */
	private static int countOccurrences(String text, String token) {
		int count = 0;
		int index = text.indexOf(token);
		while (index >= 0) {
			count++;
			index = text.indexOf(token, index + token.length());
		}
		return count;
	}
}
