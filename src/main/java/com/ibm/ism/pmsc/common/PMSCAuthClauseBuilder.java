/*
 * Turns a user's security-group list into SQL where-clause fragments and into hide-or-show
 * decisions for catalog and offering records. Each public entry point reads the catalog rows
 * granted to the groups and groups them into an itemsetid-to-itemnums table with
 * getOfferingsFromResultSet. It then either renders that table as an OR of per-itemset IN clauses
 * with turnTableToQuery, or tests one record against it. The offering paths feed the catalog
 * clause into a second query over the catalog-offering map and then remove the offerings revoked
 * for the same groups. Each database step borrows the user's connection by its connection key and
 * frees it in a finally block.
 */
package com.ibm.ism.pmsc.common;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.server.DBManager;
import psdi.server.MXServer;

/**
 * Builds where clause fragments that restrict catalogs and offerings to the
 * ones granted to a user's security groups, and decides whether a given
 * catalog or offering should be hidden from the user.
 */
public abstract class PMSCAuthClauseBuilder {
	public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";

	/**
	 * These three query prefixes end in "in " or "where " and are completed by concatenation. The
	 * first and third take a parenthesised group list, and the second takes a clause built by
	 * turnTableToQuery.
	 */
	private static final String GRANTED_CATALOGS = "select itemnum, itemsetid, groupname from pmsccatalogauth where groupname in ";
	private static final String OFFERINGS_FROM_CATALOG = "select offeringnum, offeringitemsetid from pmsccatalogoffmap where ";
	private static final String REVOKED_OFFERINGS = "select itemnum, itemsetid, groupname from pmscofferingauth where groupname in ";

	private static final Class CLASSNAME = PMSCAuthClauseBuilder.class;
	
	/**
	 * Fragment handed back by buildAuthNoneQuery, and by buildCatalogQuery when building fails.
	 */
	private static final String NO_AUTH_CLAUSE = ":itemnum is null";

	/**
	 * Gives callers the same fragment that buildCatalogQuery returns on failure.
	 */
	public static String buildAuthNoneQuery() {
		return NO_AUTH_CLAUSE;
	}

	/**
	 * Returns an OR of per-itemset clauses naming each granted catalog, an empty string when the
	 * groups have no granted catalogs, or NO_AUTH_CLAUSE on any exception. grouplist is appended
	 * right after "in ", so it must already be a parenthesised SQL list. Being static
	 * synchronized, it shares the class lock with buildOfferingQuery, which calls it while already
	 * holding that lock.
	 */
	public static synchronized String buildCatalogQuery(String grouplist,
			UserInfo userInfo, HashSet groups, ScLogger log) {
		final String METHOD = "buildCatalogQuery";
		log.debugEntry(CLASSNAME, METHOD, "building query to grant catalogs");
		DBManager dbManager = null;
		Statement statement = null;
		ResultSet grantedCatalogs = null;

		try {

			dbManager = MXServer.getMXServer().getDBManager();
			// The connection is borrowed under the user's connection key and must be returned with
			// freeConnection under the same key, which the finally block does.
			Connection conn = dbManager.getConnection(userInfo
					.getConnectionKey());

			statement = conn.createStatement();
			String sqlQuery = prepQuery(GRANTED_CATALOGS + grouplist, log);
			grantedCatalogs = statement.executeQuery(sqlQuery);

			// itemsetid as key, set of catalog itemnums in that itemset as value
			Hashtable<String, HashSet<String>> allCats = getOfferingsFromResultSet(
					new Hashtable<String, HashSet<String>>(), grantedCatalogs,
					"itemnum", "itemsetid", log);
			// Closing and nulling the result set and statement here keeps the finally block from
			// closing them a second time.
			grantedCatalogs.close();
			grantedCatalogs = null;
			statement.close();
			statement = null;

			// this method will iterate through the list and build a query
			// using itemnums in the specified itemsets
			String query = turnTableToQuery(allCats, true, log);
			// An empty allCats gives an empty string here, not NO_AUTH_CLAUSE, and
			// buildOfferingQuery reads that empty string as no access.
			log.debugExit(CLASSNAME, METHOD, "returning query - " + query);
			return query;
		} catch (Exception e) {
			log.errorNote(CLASSNAME, METHOD, "Exception found "
					+ e.getMessage());
			// return error query if exceptions found
			return NO_AUTH_CLAUSE;
		} finally {
			try {
				if (grantedCatalogs != null)
					grantedCatalogs.close();
			} catch (SQLException e) {
				log.errorNote(CLASSNAME, METHOD, "Exception found "
						+ e.getMessage());
			}
			try {
				if (statement != null) {
					statement.close();
				}
			} catch (SQLException e) {
				log.errorNote(CLASSNAME, METHOD, "Exception found "
						+ e.getMessage());
			}
			// Guarded because an early exception can leave dbManager null.
			if (dbManager != null && userInfo != null)
				dbManager.freeConnection(userInfo.getConnectionKey());
		}
	}

	/**
	 * Returns false only when the record's itemsetid and itemnum appear together among the
	 * catalogs granted to the groups of the record's own set profile. Every other outcome returns
	 * true, including any exception. Example: with granted {S1=[C1]}, C1 in S1 is shown, but C1 in
	 * S2 and C2 in S1 are hidden.
	 */
	public static boolean hideCatalog(MboRemote mbo, ScLogger log) {
		final String METHOD = "hideCatalog";
		log.debugEntry(CLASSNAME, METHOD, "building query to grant catalogs");
		UserInfo userInfo = null;
		String grouplist = null;
		DBManager dbManager = null;
		Statement statement = null;
		ResultSet grantedCatalogs = null;
		try {
			// The user and the group list come from the set that owns mbo, not from arguments.
			userInfo = mbo.getThisMboSet().getUserInfo();
			grouplist = mbo.getThisMboSet().getProfile().getGroupsString();

			dbManager = MXServer.getMXServer().getDBManager();
			Connection conn = dbManager.getConnection(userInfo
					.getConnectionKey());

			statement = conn.createStatement();
			String sqlQuery = prepQuery(GRANTED_CATALOGS + grouplist, log);
			grantedCatalogs = statement.executeQuery(sqlQuery);
			Hashtable<String, HashSet<String>> allCats = getOfferingsFromResultSet(
					new Hashtable<String, HashSet<String>>(), grantedCatalogs,
					"itemnum", "itemsetid", log);
			grantedCatalogs.close();
			grantedCatalogs = null;
			statement.close();
			statement = null;
			// hide starts as true, so an itemsetid that is absent from the table hides the record.
			boolean hide = true;
			if (allCats.containsKey(mbo.getString("itemsetid"))) {
				HashSet<String> catsInSet = allCats.get(mbo
						.getString("itemsetid"));
				if (catsInSet.contains(mbo.getString("itemnum"))) {
					hide = false;
				} else {
					hide = true;
				}
			}
			log.debugExit(CLASSNAME, METHOD, "returning hide Catalog - " + hide);
			return hide;
		} catch (Exception e) {
			log.errorNote(CLASSNAME, METHOD, "Exception found "
					+ e.getMessage());
		} finally {
			try {
				if (grantedCatalogs != null)
					grantedCatalogs.close();
			} catch (SQLException e) {
				log.errorNote(CLASSNAME, METHOD, "Exception found "
						+ e.getMessage());
			}
			try {
				if (statement != null) {
					statement.close();
				}
			} catch (SQLException e) {
				log.errorNote(CLASSNAME, METHOD, "Exception found "
						+ e.getMessage());
			}
			// Guarded because an early exception can leave dbManager or userInfo null.
			if (dbManager != null && userInfo != null)
				dbManager.freeConnection(userInfo.getConnectionKey());
		}

		// This line is reached only after an exception, so a failure hides the catalog.
		log.debugExit(CLASSNAME, METHOD, "returning hide Catalog - true");
		return true;
	}

	/**
	 * Builds a where clause fragment for the offerings in the catalogs granted
	 * to the groups, without the offerings revoked for those groups. This
	 * method is synchronized.
	 */
	public static synchronized String buildOfferingQuery(String grouplist,
			UserInfo userInfo, HashSet groups, ScLogger log) {
		final String METHOD = "buildOfferingQuery";
		log.debugEntry(CLASSNAME, METHOD, "building offering query");
		// On failure this call returns NO_AUTH_CLAUSE, which is not empty, so the code below then
		// runs with that fragment as its where-condition.
		String catalogWhere = buildCatalogQuery(grouplist, userInfo, groups, log);
	
		// query stays empty, which means no access, if an exception occurs before turnTableToQuery
		// runs.
		String query = "";
		if (catalogWhere == null || catalogWhere.equals("")) {
			// if there are no granted catalogs, then no access to any
			// offerings
			log.debugExit(CLASSNAME, METHOD,
					"No access to any offerings, exiting");
			return query;
		}

		DBManager dbManager = null;
		Statement statement = null;
		ResultSet offeringsFromCatalogs = null;
		try {

			dbManager = MXServer.getMXServer().getDBManager();
			Connection conn = dbManager.getConnection(userInfo
					.getConnectionKey());

			// open up new statement
			statement = conn.createStatement();
			// grab all offerings from granted catalogs
			String sqlQuery = prepQuery(OFFERINGS_FROM_CATALOG + catalogWhere, log);
			offeringsFromCatalogs = statement.executeQuery(sqlQuery);

			// add offerings from catalogs to hashtable of offerings
			Hashtable<String, HashSet<String>> offerings = getOfferingsFromResultSet(
					new Hashtable<String, HashSet<String>>(),
					offeringsFromCatalogs, "offeringnum", "offeringitemsetid",
					log);
			offeringsFromCatalogs.close();
			offeringsFromCatalogs = null;
			statement.close();
			statement = null;

			// A fresh statement is created for the second query because the first one was closed
			// along with its result set.
			statement = conn.createStatement();
			// grab all revoked offerings
			sqlQuery = prepQuery(REVOKED_OFFERINGS + grouplist, log);
			ResultSet revokedOfferings = statement.executeQuery(sqlQuery);

			// iterate through resultset of revoked offerings and remove from
			// granted offerings
			while (revokedOfferings.next()) {
				String itemnum = revokedOfferings.getString("itemnum");
				String itemsetid = revokedOfferings.getString("itemsetid");
				log.debugNote(CLASSNAME, METHOD, "tying to remove itemnum "
						+ itemnum + " in itemset " + itemsetid);
				if (offerings.containsKey(itemsetid)) {
					HashSet<String> offs = offerings
							.get(itemsetid);
					log.debugNote(CLASSNAME, METHOD, "itemnum exists in list: "
							+ offs.contains(itemnum));
					offs.remove(itemnum);
					offerings.put(itemsetid, offs);
				}

			}
			revokedOfferings.close();
			revokedOfferings = null;
			statement.close();
			statement = null;

			// iterate through offerings and build query
			query = turnTableToQuery(offerings, true, log);
		} catch (Exception e) {
			log.errorNote(CLASSNAME, METHOD, "Exception found"
					+ e.getMessage());

		} finally {
			try {
				if (offeringsFromCatalogs != null)
					offeringsFromCatalogs.close();
			} catch (SQLException e1) {
				log.errorNote(CLASSNAME, METHOD, "Exception found"
						+ e1.getMessage());
			}
			try {
				if (statement != null) {
					statement.close();
				}
			} catch (SQLException e1) {
				log.errorNote(CLASSNAME, METHOD, "Exception found"
						+ e1.getMessage());
			}
			if (dbManager != null && userInfo != null)
				dbManager.freeConnection(userInfo.getConnectionKey());
		}

		log.debugExit(CLASSNAME, METHOD, "returning query - " + query);
		return query;
	}

	/**
	 * Repeats the buildOfferingQuery steps for the groups of mbo's own set profile. It then
	 * returns false only if mbo's itemnum is still granted, and not revoked, within its itemsetid.
	 * It returns true when there are no granted catalogs and on any exception.
	 */
	public static boolean hideOffering(MboRemote mbo, ScLogger log) {
		final String METHOD = "hideOffering";
		log.debugEntry(CLASSNAME, METHOD, "building offering query");
		UserInfo userInfo = null;
		String grouplist = null;
		HashSet groups = null;

		DBManager dbManager = null;
		Statement statement = null;
		ResultSet offeringsFromCatalogs = null;
		ResultSet revokedOfferings = null;

		try {
			userInfo = mbo.getThisMboSet().getUserInfo();
			grouplist = mbo.getThisMboSet().getProfile().getGroupsString();
			// groups is only passed on to buildCatalogQuery.
			groups = mbo.getThisMboSet().getProfile().getGroupNames();

			String catalogWhere = buildCatalogQuery(grouplist, userInfo,
					groups, log);

			String query = "";
			if (catalogWhere == null || catalogWhere.equals("")) {
				// if there are no granted catalogs, then no access to any
				// offerings
				log.debugExit(CLASSNAME, METHOD,
						"No access to any offerings, exiting");
				return true;
			}

			dbManager = MXServer.getMXServer().getDBManager();
			Connection conn = dbManager.getConnection(userInfo
					.getConnectionKey());

			// open up new statement
			statement = conn.createStatement();
			// grab all offerings from granted catalogs
			String sqlQuery = prepQuery(OFFERINGS_FROM_CATALOG + catalogWhere,
					log);
			offeringsFromCatalogs = statement.executeQuery(sqlQuery);

			// add offerings from catalogs to hashtable of offerings
			Hashtable<String, HashSet<String>> offerings = getOfferingsFromResultSet(
					new Hashtable<String, HashSet<String>>(),
					offeringsFromCatalogs, "offeringnum", "offeringitemsetid",
					log);
			offeringsFromCatalogs.close();
			offeringsFromCatalogs = null;
			statement.close();
			statement = null;

			statement = conn.createStatement();
			// grab all revoked offerings
			sqlQuery = prepQuery(REVOKED_OFFERINGS + grouplist, log);
			revokedOfferings = statement.executeQuery(sqlQuery);

			// iterate through resultset of revoked offerings and remove from
			// granted offerings
			while (revokedOfferings.next()) {
				String itemnum = revokedOfferings.getString("itemnum");
				String itemsetid = revokedOfferings.getString("itemsetid");
				log.debugNote(CLASSNAME, METHOD, "tying to remove itemnum "
						+ itemnum + " in itemset " + itemsetid);
				if (offerings.containsKey(itemsetid)) {
					HashSet<String> offs = offerings
							.get(itemsetid);
					log.debugNote(CLASSNAME, METHOD, "itemnum exists in list: "
							+ offs.contains(itemnum));
					offs.remove(itemnum);
					offerings.put(itemsetid, offs);
				}

			}
			revokedOfferings.close();
			revokedOfferings = null;
			statement.close();
			statement = null;

			// hide starts as true, so an itemsetid without granted offerings hides the record.
			boolean hide = true;

			if (offerings.containsKey(mbo.getString("itemsetid"))) {
				HashSet<String> offsInSet = offerings.get(mbo
						.getString("itemsetid"));
				if (offsInSet.contains(mbo.getString("itemnum"))) {
					hide = false;
				} else {
					hide = true;
				}
			}

			log.debugExit(CLASSNAME, METHOD, "returning hide Offering - "
					+ hide);
			return hide;
		} catch (Exception e) {
			log.errorNote(CLASSNAME, METHOD, "Exception found"
					+ e.getMessage());
		} finally {
			try {
				if (offeringsFromCatalogs != null) {
					offeringsFromCatalogs.close();
				}
			} catch (SQLException e) {
				log.errorNote(CLASSNAME, METHOD, "Exception found"
						+ e.getMessage());
			}
			try {
				if (revokedOfferings != null) {
					revokedOfferings.close();
				}
			} catch (SQLException e) {
				log.errorNote(CLASSNAME, METHOD, "Exception found"
						+ e.getMessage());
			}
			try {
				if (statement != null) {
					statement.close();
				}
			} catch (SQLException e) {
				log.errorNote(CLASSNAME, METHOD, "Exception found"
						+ e.getMessage());
			}
			if (dbManager != null && userInfo != null)
				dbManager.freeConnection(userInfo.getConnectionKey());
		}

		// This line is reached only after an exception, so a failure hides the offering.
		log.debugExit(CLASSNAME, METHOD, "returning hide Offering - true");
		return true;
	}

	/**
	 * Groups the key1 values by their key2 value. For example, rows (A,S1),(B,S1),(C,S2) give
	 * {S1=[A,B], S2=[C]}. A read error is logged and rethrown as an unchecked exception, so no
	 * partial table is returned. The first argument is filled in place and also
	 * returned.
	 */
	private static Hashtable<String, HashSet<String>> getOfferingsFromResultSet(
			Hashtable<String, HashSet<String>> offeringsFromCatalogs,
			ResultSet offeringsInCat, String key1, String key2, ScLogger log) {
		final String METHOD = "getOfferingsFromResultSet";
		log.debugEntry(CLASSNAME, METHOD,
				"adding offerings from result set to table");
		try {
			String itemsetid = null;
			HashSet<String> list = null;
			// iterate through catalog offerings and add to hashtable
			while (offeringsInCat.next()) {
				// get column data
				String itemnum = offeringsInCat.getString(key1);
				itemsetid = offeringsInCat.getString(key2);
				// get list of offerings for itemsetid
				if (offeringsFromCatalogs.containsKey(itemsetid)) {
					list = offeringsFromCatalogs
							.get(itemsetid);
				} else {
					list = new HashSet<String>();
				}
				// add new offering to the list
				log.debugNote(CLASSNAME, METHOD, "Adding Offering " + itemnum
						+ " to the itemset list " + itemsetid);
				list.add(itemnum);
				// put list back in the hashtable for offerings from catalogs
				offeringsFromCatalogs.put(itemsetid, list);
			}
		} catch (Exception e) {
			log.errorNote(CLASSNAME, METHOD, "Exception found "
					+ e.getMessage());
			throw new RuntimeException(e);
		}
		log.debugExit(CLASSNAME, METHOD, "returning offerings from catalogs");
		return offeringsFromCatalogs;
	}

	/**
	 * Renders each itemsetid whose set is non-empty as "(itemnum in|not in ('A','B') and itemsetid
	 * = 'S1')" and joins the parts with " or ". Example: {S1=[A,B], S2=[C]} with in=true gives
	 * "(itemnum in ('A','B') and itemsetid = 'S1') or (itemnum in ('C') and itemsetid = 'S2')".
	 * The order follows the Hashtable key enumeration and HashSet iteration, so it is not fixed. A
	 * table holding only empty sets returns an empty string.
	 */
	public static String turnTableToQuery(Hashtable<String, HashSet<String>> objects,
			boolean in, ScLogger log) {
		final String METHOD = "turnTableToQuery";
		log.debugEntry(CLASSNAME, METHOD,
				"turning table of objects to a restrictive query");
		StringBuffer query = new StringBuffer("");
		String inNotIn = null;

		if (in) {
			inNotIn = "in";
		} else {
			inNotIn = "not in";
		}

		Enumeration keys = objects.keys();
		// An empty table returns the empty string before any SQL is written.
		if (!keys.hasMoreElements()) {
			log.debugExit(CLASSNAME, METHOD, "returning empty query");
			return query.toString();
		}

		// firstElement is cleared only when an itemset actually opens a clause, so skipped empty
		// sets never cause a leading or doubled " or ".
		boolean firstElement = true;

		String itemsetid;
		HashSet<String> set;
		Iterator i;
		boolean addedToQuery;
		log
				.debugNote(CLASSNAME, METHOD,
						"Iterating through itemsetids");
		while (keys.hasMoreElements()) {
			itemsetid = (String) keys.nextElement();
			log.debugNote(CLASSNAME, METHOD, "query is " + query.toString());
			log.debugNote(CLASSNAME, METHOD,
					"Getting offerings for itemsetid " + itemsetid);
			log.debugNote(CLASSNAME, METHOD, "query is " + query.toString());
			set = objects.get(itemsetid);
			i = set.iterator();

			boolean first = true;
			addedToQuery = false;
			if (i.hasNext()) {
				if (firstElement) {
					firstElement = false;
				} else {
					query.append(" or ");
				}

				query.append("(itemnum " + inNotIn + " (");
				addedToQuery = true;
			}
			log.debugNote(CLASSNAME, METHOD, "query is " + query.toString());
			while (i.hasNext()) {
				if (first) {
					first = false;
				} else {
					query.append(",");
				}
				// quotes inside values are doubled to keep the SQL literal intact
				query.append("'" + String.valueOf(i.next()).replace("'", "''") + "'");
				log.debugNote(CLASSNAME, METHOD, "query is " + query.toString());
			}
			// The closing part is written only if the opening part was, which keeps the
			// parentheses balanced.
			if (addedToQuery) {
				query.append(") and itemsetid = '"
						+ String.valueOf(itemsetid).replace("'", "''") + "')");
			}
			log.debugNote(CLASSNAME, METHOD, "query is " + query.toString());
		}

		log.debugExit(CLASSNAME, METHOD, "returning query - "
				+ query.toString());
		return query.toString();
	}

	/**
	 * Appends "1=1" when the query ends in "where ", so an empty condition still gives valid SQL
	 * that matches every row. For example, OFFERINGS_FROM_CATALOG with an empty clause becomes
	 * "... where 1=1". Queries that end in "in " are returned unchanged.
	 */
	private static String prepQuery(String query, ScLogger log) {
		final String METHOD = "prepQuery";
		log.debugEntry(CLASSNAME, METHOD, "running database query " + query);
		if (query.endsWith("where ")) {
			query += "1=1";
		}
		log.debugExit(CLASSNAME, METHOD, "returning query " + query);
		return query;
	}
}
