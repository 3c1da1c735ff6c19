package com.ibm.ism.pmsc.offering;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import psdi.app.item.ItemSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.security.ProfileRemote;
import psdi.util.MXException;

/**
 * 
 * 
 * This is the implementation of OfferingSet
 * 
 */
// support for advance where clause
public class OfferingSet extends ItemSet implements OfferingSetRemote {

	private final String activeState1 = " and exists (select 1 from pmsccatalogoffmap a, pmsccatalog b where b.itemnum = a.itemnum and b.status='"; // Advance
																									// where
																									// clause
	private final String activeState2 = "' and pmscoffering.itemnum=a.offeringnum)"; // Advance
																						// where
																						// clause

	private String statusClause = " and status='"; // String for passing
													// different values for
													// NEW, ACTIVE, DRAFT and
													// BUNDLES

	private final String orgClause = " and pmscoffering.itemsetid='";

	public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n5725-E24 "
		+ "(C) COPYRIGHT International Business Machines Corp. 2007, 2012\n"
		+ "The source code for this program is not published or otherwise divested\n"
		+ "of its trade secrets, irrespective of what has been deposited with the\n"
		+ "U.S. Copyright Office.";

	private String defaultItemsetID = null;

	private static final Class<OfferingSet> CLASSNAME = OfferingSet.class;
	private final ScLogger log = ScLogger.getInstance(ScLogger.Type.OFFERING_LOGGER);

	// added for classification filter
	private HashMap catalogclasses = new HashMap();

	/**
	 * Constructor for an OfferingSet object
	 * 
	 * @param ms
	 *            The MxServer interface on which this MboSet is based
	 * 
	 * @throws MXException
	 *             Errors accessing data
	 * @throws RemoteException
	 *             Errors accessing data
	 */
	public OfferingSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	/**
	 * Overrides the method getMboInstance of MboSet.
	 * 
	 * @param ms
	 *            The MboSet in which the new Mbo will belong
	 * 
	 * @return The instance of the Mbo provided by this set
	 * 
	 * @throws MXException
	 *             Errors accessing data
	 * @throws RemoteException
	 *             Errors accessing data
	 */
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {

		final String METHOD = "getMboInstance";
		log.debugEntry(CLASSNAME, METHOD);

		ProfileRemote profile = getProfile();
		// The insert item set is captured each time a new Mbo is created, so the filter methods
		// use the item set of the last created Mbo; while it stays null they add no item set
		// clause.
		defaultItemsetID = profile.getInsertItemSet();

		log.debugExit(CLASSNAME, METHOD);
		return new Offering(ms);
	}

	// Doubles single quotes so a value cannot break out of its SQL literal
	private static String quoteEscape(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	// Renders a numeric id for use as an SQL number
	private static String toNumericId(String value) {
		// Parsing as a long throws NumberFormatException for any non-numeric id, so only digits
		// and an optional sign reach the SQL; for example " 42 " becomes 42.
		return String.valueOf(Long.parseLong(value.trim()));
	}

	/**
	 * Returns the filter record where clause based on classstructureid and
	 * catalog # and the classification set for the offering <br>
	 * catalog # is the catalog purchase on
	 * 
	 * @param classstructureUIds
	 *            Array List of Classstruct UID
	 * @param catalog
	 *            catalog to filter by
	 * @param syndomvalue
	 *            Domain value from the synonym domain for setting query
	 *            criteria
	 * @throws MXException
	 *             Errors accessing data
	 * @throws RemoteException
	 *             Errors accessing data
	 */

	public void filterByClassificationId(ArrayList<String> classstructureUIds, String catalog, String syndomvalue)
		throws MXException, RemoteException {
		final String METHOD = "filterByClassificationId";
		log.debugEntry(CLASSNAME, METHOD);

		String sql = "";

		// An empty list matches nothing; a first entry of "ALL" skips the classification clause,
		// but the status clauses are still appended.
		if (classstructureUIds.size() == 0)
			sql = "1=0";
		else if (classstructureUIds.get(0).compareTo("ALL") != 0) {
			for (int i = 0; i < classstructureUIds.size(); i++) {
				String uid = toNumericId(classstructureUIds.get(i));
				if (sql.compareTo("") == 0)
					sql = "exists (select 1 from pmsccatalogoffmap, classstructure where "
						+ "pmsccatalogoffmap.offeringnum=pmscoffering.itemnum and "
						+ "classstructure.classstructureid=pmsccatalogoffmap.classstructureid and " + "(classstructure.classstructureuid=" + uid;
				else {
					// The uid is never wrapped in quotes, so this check does not catch a uid that
					// is already in the clause and a repeated uid adds a second "or" term.
					String csID = "'" + uid + "'";
					if (!sql.contains(csID))
						sql += " or classstructure.classstructureuid=" + uid;
				}
			}
			// The two closing parentheses end the "(classstructureuid=..." group and the exists
			// subquery; the catalog branch closes the same two around its own condition.
			if (catalog != null)
				sql = sql + ") and (pmsccatalogoffmap.itemnum='" + quoteEscape(catalog) + "'))";
			else
				sql = sql + "))";
		}

		// Filters out items whose catalog is not in the given status
		sql += activeState1 + quoteEscape(syndomvalue) + activeState2;

		// With "ALL" the clause begins with activeState1's leading " and ", so five characters are
		// cut to leave a valid predicate.
		if (sql.startsWith(" and")) {
			sql = sql.substring(5);
		}

		if (defaultItemsetID != null) {
			// The same syndomvalue is used for the catalog status and the offering's own status.
			sql = sql + orgClause + quoteEscape(defaultItemsetID) + "' " + statusClause + quoteEscape(syndomvalue) + "'";
		} else {
			sql = sql + statusClause + quoteEscape(syndomvalue) + "'";
		}
		setWhere(sql);
		reset();
		log.debugExit(CLASSNAME, METHOD);
	}

	/**
	 * @param ids
	 *            List of 'Id's selected by filter record
	 * @param catalog
	 *            catalog to filter by
	 * @param syndomvalue
	 *            Domain value from the synonym domain for setting query
	 *            criteria
	 * @throws MXException
	 *             Errors accessing data
	 * @throws RemoteException
	 *             Errors accessing data
	 */
	public void filterByIds(List<String> ids, String catalog, String syndomvalue) throws MXException, RemoteException {
		final String METHOD = "filterByIds";
		log.debugEntry(CLASSNAME, METHOD);
		String sql = "";
		StringBuilder inIds = new StringBuilder();

		if (catalog != null && catalog.length() > 0) {
			sql = "exists (select 1 from pmsccatalogoffmap where " + "pmsccatalogoffmap.offeringnum=pmscoffering.itemnum and "
				+ "pmsccatalogoffmap.itemnum='" + quoteEscape(catalog) + "' )";
		}

		if (ids.size() > 0) {
			String firstID = ids.get(0);

			// A first id of "NONE" keeps only the catalog filter (if any) and skips the id list.
			if (!firstID.equals("NONE")) {
				for (String id : ids) {
					inIds.append(toNumericId(id) + ",");
				}
				if (sql.length() > 0) {
					sql = sql + " and ";
				}
				// The trailing comma is closed with 0, so ids 5 and 7 give "itemid in (5,7,0)".
				sql = sql + "itemid in (" + inIds.toString() + "0)";
			}
		} else {

			// An empty id list replaces any catalog clause with "1=0", so no rows match.
			sql = "1=0";
		}

		// Filters out items whose catalog is not in the given status
		sql += activeState1 + quoteEscape(syndomvalue) + activeState2;

		// Here sql never starts with " and" unless no catalog and "NONE" were given, in which case
		// the leading " and " is cut as in filterByClassificationId.
		if (sql.startsWith(" and")) {
			sql = sql.substring(5);
		}
		if (defaultItemsetID != null) {
			sql = sql + orgClause + quoteEscape(defaultItemsetID) + "' " + statusClause + quoteEscape(syndomvalue) + "'";
		} else {
			sql = sql + statusClause + quoteEscape(syndomvalue) + "'";
		}

		setWhere(sql);
		reset();

		log.debugExit(CLASSNAME, METHOD);
	}

	/**
	 * @param syndomvalue
	 *            Domain value from the synonym domain for setting query
	 *            criteria
	 * @throws MXException
	 *             Errors accessing data
	 * @throws RemoteException
	 *             Errors accessing data
	 */
	public void filterByDisplayInitial(String syndomvalue) throws MXException, RemoteException {
		final String METHOD = "filterByDisplayInitial";
		log.debugEntry(CLASSNAME, METHOD);

		String sql = "displayinitial = 1";

		// Filters out items whose catalog is not in the given status
		sql += activeState1 + quoteEscape(syndomvalue) + activeState2;

		if (defaultItemsetID != null) {
			sql = sql + orgClause + quoteEscape(defaultItemsetID) + "' " + statusClause + quoteEscape(syndomvalue) + "'";
		} else {
			sql = sql + statusClause + quoteEscape(syndomvalue) + "'";
		}

		setWhere(sql);
		reset();

		log.debugExit(CLASSNAME, METHOD);
	}

	/**
	 * Returns the filter record where a user has created service request from
	 * the offering
	 * 
	 * @param syndomvalue
	 *            Domain value from the synonym domain for setting query
	 *            criteria
	 * @throws MXException
	 *             Errors accessing data
	 * @throws RemoteException
	 *             Errors accessing data
	 */

	public void filterByHistory(String syndomvalue) throws MXException, RemoteException {
		final String METHOD = "filterByHistory";
		log.debugEntry(CLASSNAME, METHOD);
		String personID = getUserInfo().getPersonId();
		// Only offerings the current person has reported a service request against are kept.
		String sql = "exists (select 1 from SR where reportedby = '" + quoteEscape(personID) + "' and sr.pmscitemnum = pmscoffering.itemnum)";

		sql += activeState1 + quoteEscape(syndomvalue) + activeState2;

		if (defaultItemsetID != null) {
			sql = sql + orgClause + quoteEscape(defaultItemsetID) + "' " + statusClause + quoteEscape(syndomvalue) + "'";
		} else {
			sql = sql + statusClause + quoteEscape(syndomvalue) + "'";
		}

		setWhere(sql);
		reset();
		log.debugExit(CLASSNAME, METHOD);
	}

	/**
	 * @return the catalogclasses
	 */
	public HashMap getCatalogClasses() {
		return catalogclasses;
	}

}
