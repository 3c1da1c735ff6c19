/*
 * Keeps a cart record (PMSCCR) whose status, prices and contents follow the SR records linked to
 * it. When a record is created, add sets a DRAFT status, the requester and date fields, the
 * customer and the site and organization. changeStatus(ticketID, ticketStatus) reads the cart's SR
 * rows over JDBC, counts their statuses by group and moves the cart to a status derived from those
 * counts. It shares the conn, userInfo, dbManager and rs fields with getDBConnection,
 * closeConnection and closeResources, so userInfo must be set before a connection is opened.
 * emptyCart deletes the records that hang off each SR, then the SRs themselves, then calls
 * updateCRPrice, which sums the quantity-weighted SR prices onto the cart.
 */
package com.ibm.ism.pmsc.cr;

import com.ibm.ism.pmsc.common.ScLogger;
import com.ibm.ism.pmsc.custommbo.PmScComplexItemSet;
import com.ibm.ism.pmsc.custommbo.PmScCustomMBOsSet;
import com.ibm.ism.pmsc.offering.OfferingRemote;
import com.ibm.ism.pmsc.offering.OfferingSetRemote;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import psdi.app.ticket.RelatedRecord;
import psdi.app.ticket.RelatedRecordSet;
import psdi.app.ticket.SRRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * This class implements the PmScCRRemote interface. This PMSCCR is the CAR
 * object.
 */
public class PmScCR extends StatefulMbo implements PmScCRRemote {

	public static final String COPYRIGHT = "Example Vendor Confidential OCO Source Material\n"
			+ "5725-E24 (C) COPYRIGHT Example Vendor Inc. 2007, 2012\n"
			+ "The source code for this program is not published or otherwise divested\n"
			+ "of its trade secrets, irrespective of what has been deposited with the\n"
			+ "U.S. Copyright Office.";

	/**
	 * Passed to every logger call so entries are tagged with this class.
	 */
	private static final Class<PmScCR> CLASSNAME = PmScCR.class;
	private final ScLogger log = ScLogger.getInstance(ScLogger.Type.PMSCCR_LOGGER);

	// Status
	private static final String NEW = "NEW";
	/**
	 * Internal SR status values counted in changeStatus: NEW, APPLM and APPFM count as new; APPR,
	 * PENDING, QUEUED and INPROG count as in progress; RESOLVED and CLOSED each have their own
	 * count.
	 */
	private static final String APPLM = "APPLM";
	private static final String APPFM = "APPFM";
	private static final String APPR = "APPR";
	private static final String PENDING = "PENDING";
	private static final String QUEUED = "QUEUED";
	private static final String INPROG = "INPROG";
	private static final String RESOLVED = "RESOLVED";
	private static final String CLOSED = "CLOSED";

	/**
	 * Returns one row per SR. The bound parameter is this cart's PMSCCRNUM value, which is matched
	 * against the SR's PMSCCRID column.
	 */
	private static final String query = "select TICKETID,STATUS from SR where PMSCCRID=?";
	/**
	 * Connection state that changeStatus fills in and that closeConnection and closeResources
	 * release. It is held only while changeStatus runs.
	 */
	private Connection conn = null;
	private UserInfo userInfo = null;
	private DBManager dbManager = null;
	/**
	 * An instance field rather than a local so that closeResources can close it in changeStatus's
	 * finally block.
	 */
	private ResultSet rs = null;

	/**
	 * constructor
	 * 
	 * @param ms
	 *            mboset
	 * @throws MXException
	 *             error
	 */
	public PmScCR(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	/**
	 * Gets the Name of Customer in Service provider specific code
	 * 
	 * @throws MXException
	 *             error
	 */
	public String getFldPluspCustomer() throws MXException, RemoteException {
		final String METHOD = "getFldPluspCustomer";
		log.debugEntry(CLASSNAME, METHOD);
		String customerName = "";
		try {
			// The customer name comes from the first record of the PLUSPCUSTOMER relationship;
			// with no such record the empty string is returned.
			MboSetRemote pluspcustomerMboSet = getMboSet("PLUSPCUSTOMER");
			// make sure we are dealing a valid MboSet before trying to call a method to it.
			if (pluspcustomerMboSet != null && pluspcustomerMboSet.getMbo(0) != null) {
				customerName = pluspcustomerMboSet.getMbo(0).getString("name");
			}
		} catch (MXException e) {
			// Only the system/noattribute error is treated as expected, meaning the attribute is
			// not defined. Any other MXException is logged and rethrown.
			if (!e.getErrorGroup().equalsIgnoreCase("system") || !e.getErrorKey().equalsIgnoreCase("noattribute")) {
				log.debugNote(CLASSNAME, METHOD, "Unexpected Exception received while setting customer on PMSCCR" + e);
				throw e;

			} else {
				log.debugNote(CLASSNAME, METHOD,
						"Expected Excpetion due to Service Provicer support is not installed. Didn't set customer value");
			}
		}
		log.debugExit(CLASSNAME, METHOD);
		return customerName;
	}

	/**
	 * Sets the name of Customer in service provider specific code
	 * 
	 * @throws MXException
	 *             error
	 */
	public void setFldPluspCustomer() throws MXException, RemoteException {
		final String METHOD = "setFldPluspCustomer";
		log.debugEntry(CLASSNAME, METHOD);
		// This lookup sits outside the try, so errors from the REQUESTEDFOR relationship reach the
		// caller even when they are noattribute errors.
		MboRemote personMbo = getMboSet("REQUESTEDFOR").getMbo(0);
		try {
			String customer = personMbo.getString("PLUSPCUSTOMER");
			// Copies the requested-for person's PLUSPCUSTOMER onto the cart, using the same 11L
			// access modifier that add uses for its defaults.
			setValue("PLUSPCUSTOMER", customer, 11L);
		} catch (MXException e) {
// for the flow without trying to set PluspCustomer through Service Provider SP
			if (!e.getErrorGroup().equalsIgnoreCase("system") || !e.getErrorKey().equalsIgnoreCase("noattribute")) {
				log.debugNote(CLASSNAME, METHOD, "Unexpected Exception received while setting customer on PMSCCR" + e);
				throw e;

			} else {
				log.debugNote(CLASSNAME, METHOD,
						"Expected Excpetion due to SP is not installed. Didn't set customer value");
			}
		}
		log.debugExit(CLASSNAME, METHOD);
	}

	/**
	 * method is called when object is being added. it set's fields to default
	 * values
	 */
	@Override
	public void add() throws MXException, RemoteException {
		final String METHOD = "add";
		log.debugEntry(CLASSNAME, "add");
		// The superclass add must run first so the new record exists before its fields are
		// defaulted.
		super.add();

		Date currentDate = MXServer.getMXServer().getDate();
		String currentUser = getUserInfo().getPersonId();
		String statusList = getStatusListName();
		String site = null;

		// Stores the external value that the PMSCCRSTATUS list maps to the internal DRAFT status.
		// changeStatus skips SR counting while the cart is in DRAFT.
		setValue("status", getTranslator().toExternalDefaultValue(statusList, "DRAFT", this), 11L);
		setValue("statusdate", currentDate, 11L);
		setValue("changeby", getUserInfo().getUserName(), 11L);
		setValue("changedate", currentDate, 11L);
		setValue("requesteddate", currentDate, 11L);
		setValue("requestedby", currentUser, 11L);
		// The requested-by and requested-for fields both start as the current person.
		setValue("requestedfor", currentUser, 11L);
		setValue("historyflag", false, 11L);
		// Must follow the requestedfor assignment, because it reads the customer through the
		// REQUESTEDFOR relationship.
		setFldPluspCustomer();

		// Set site related fields here
		site = this.getInsertSite();
		// The organization is looked up from the insert site. Both fields stay unset when there is
		// no insert site.
		if (site != null) {
			String org = MXServer.getMXServer().getMaximoDD().getOrgId(site);
			setValue("OrgID", org, 66L);
			setValue("SiteID", site, 66L);
		}

		log.debugExit(CLASSNAME, "add");
	}

	/**
	 * returns the status list name
	 * 
	 * @return statuslist name
	 */
	@Override
	public String getStatusListName() {
		final String METHOD = "getStatusListName";
		log.debugEntry(CLASSNAME, "getStatusListName");
		log.debugExit(CLASSNAME, "getStatusListName", "PMSCCRSTATUS");
		// changeStatus uses this name to translate status values in both directions.
		return "PMSCCRSTATUS";
	}

	/**
	 * gets a set of records which corresponding to the status change
	 * record(s).
	 * 
	 * @return set of records
	 * @throws psdi.util.MXException
	 *             error
	 * @throws java.rmi.RemoteException
	 *             error
	 */
	@Override
	protected MboSetRemote getStatusHistory() throws MXException, RemoteException {
		final String METHOD = "getStatusHistory";
		log.debugEntry(CLASSNAME, "getStatusHistory");
		// History rows come from the PMSCCRSTATUS relationship.
		MboSetRemote mr = getMboSet("PMSCCRSTATUS");
		log.debugExit(CLASSNAME, "getStatusHistory", mr);
		return mr;
	}

	/**
	 * returns the default status handler
	 * 
	 * @return status handler
	 */
	@Override
	protected StatusHandler getStatusHandler() {
		final String METHOD = "getStatusHandler";
		log.debugEntry(CLASSNAME, "getStatusHandler");
		// Each call builds a new handler bound to this cart.
		StatusHandler sh = new PmScCRStatusHandler(this);
		log.debugExit(CLASSNAME, "getStatusHandler", sh);
		return sh;
	}

	/**
	 * Changes the CR status to the given internal status.
	 * 
	 * @param internalStatus
	 *            internal status
	 * @throws psdi.util.MXException
	 *             when error
	 */
	@Override
	public void changeStatusForActionService(String internalStatus) throws MXException, RemoteException {
		// Translate status from Internal to External format
		final String METHOD = "changeStatusForActionService";
		log.debugEntry(CLASSNAME, "changeStatusForActionService", internalStatus);
		log.debugNote(CLASSNAME, "changeStatusForActionService", "Changing CR Status to " + internalStatus);
		// Translates the internal value to its external form. The change is dated with the server
		// date, has an empty memo and skips access checks through NOACCESSCHECK.
		String status = getTranslator().toExternalDefaultValue("PMSCCRSTATUS", internalStatus, this);
		changeStatus(status, ((AppService) getMboServer()).getMXServer().getDate(), "", MboConstants.NOACCESSCHECK);
		log.debugExit(CLASSNAME, "changeStatusForActionService");
	}

	/**
	 * Recomputes the CR status from the statuses of its SRs, using ticketStatus
	 * for the SR identified by ticketID.
	 *
	 * @throws psdi.util.MXException
	 *             when error
	 */
	@Override
	public void changeStatus(String ticketID, String ticketStatus) throws MXException, RemoteException {
		final String METHOD = "changeStatus";
		log.debugEntry(CLASSNAME, "changeStatus");
		// get current CRstatus
		String statuslistname = getStatusListName();
		// Stays NEW when the current status is DRAFT, because counting is skipped. A DRAFT cart is
		// therefore moved to NEW, if that transition is allowed.
		String newCRStatus = "NEW";
		// The current status is converted to its internal form so it can be compared with the
		// internal constants below.
		String oldCRStatus = getTranslator().toInternalString(statuslistname, getString("status"));
		String pmsccrnum = getString("PMSCCRNUM");
		// Must be assigned before getDBConnection, which reads its connection key.
		userInfo = this.getUserInfo();

		getDBConnection();
		PreparedStatement statement = null;
		try {

			if (!oldCRStatus.equalsIgnoreCase("DRAFT")) {
				// Initialize counters for our SQL query
				int newCount = 0;
				int inprogCount = 0;
				int resolvedCount = 0;
				int closedCount = 0;
				int totalCount = 0;
				// A scroll-insensitive result set is needed so that rs.last() and rs.beforeFirst()
				// can count the rows and then rewind.
				statement = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				statement.setString(1, pmsccrnum);
				rs = statement.executeQuery();

				if (rs == null) {
					log.debugNote(CLASSNAME, METHOD, "Result Set is null.");
					rs.close();
					statement.close();
					this.closeConnection();
				}

				// totalCount is the row number of the last row. With no SR rows it stays 0, and 0
				// == 0 then yields NEW.
				if (rs.last()) {
					totalCount = rs.getRow();
					rs.beforeFirst();
				}

				// process result set returned by query, counting status's
				while (rs.next()) {
					String srStatusVal = rs.getString("STATUS");
					String srTicketID = rs.getString("TICKETID");
					// The SR whose status is being changed uses the passed-in status instead of
					// its stored one. The ticket ID comparison ignores case.
					if (srTicketID.equalsIgnoreCase(ticketID)) {
						srStatusVal = ticketStatus;
					}

					// Status matching is case-sensitive. An unrecognized value adds to no group
					// but still counts in totalCount.
					if (srStatusVal.equals(NEW)) {
						newCount++;
					} else if (srStatusVal.equals(APPLM)) {
						newCount++;
					} else if (srStatusVal.equals(APPFM)) {
						newCount++;
					} else if (srStatusVal.equals(APPR)) {
						inprogCount++;
					} else if (srStatusVal.equals(PENDING)) {
						inprogCount++;
					} else if (srStatusVal.equals(QUEUED)) {
						inprogCount++;
					} else if (srStatusVal.equals(INPROG)) {
						inprogCount++;
					} else if (srStatusVal.equals(RESOLVED)) {
						resolvedCount++;
					} else if (srStatusVal.equals(CLOSED)) {
						closedCount++;
					} else {
						log.debugNote(CLASSNAME, "changeStatus", "Status not valid: " + srStatusVal);
					}
				}

				// determine CRstatus
				if (newCount == totalCount) {
					newCRStatus = NEW;
				} else if (inprogCount > 0) {
					newCRStatus = INPROG;
				} else if (resolvedCount == totalCount) {
					newCRStatus = RESOLVED;
				} else if (resolvedCount + closedCount == totalCount && resolvedCount > 0) {
					newCRStatus = RESOLVED;
				} else if (closedCount == totalCount) {
					newCRStatus = CLOSED;
				} else if (newCount > 0
						&& (resolvedCount > 0 || ticketStatus.equalsIgnoreCase(RESOLVED) || closedCount > 0)) {
					newCRStatus = INPROG;
				} else {
					// When no rule matches, for example when every SR has an unrecognized status,
					// newCRStatus keeps its NEW default.
					log.debugNote(CLASSNAME, "changeStatus", "Error: Cannot determine new CR status.");
				}

			} // End of if statement

			// set it to changed CRStatus
			if (!oldCRStatus.equals(newCRStatus)) {
				// An MXException from the permission check or from the change is logged and
				// swallowed. A disallowed transition therefore leaves the status unchanged and
				// does not fail the caller.
				try {
					String newCRStatusExternal = getTranslator().toExternalDefaultValue(statuslistname, newCRStatus, this);
					this.canChangeStatus(newCRStatusExternal);
					// Calls the inherited four-argument changeStatus with the external value, the
					// server date, an empty memo and no access check.
					this.changeStatus(newCRStatusExternal, ((AppService) getMboServer()).getMXServer().getDate(), "", MboConstants.NOACCESSCHECK);
					log.debugNote(CLASSNAME, "changeStatus", "CR Status changed from " + oldCRStatus + " to " + newCRStatus);
				} catch (MXException e) {
					log.debugNote(CLASSNAME, "changeStatus", "CR Status cannot be changed to " + newCRStatus);
					e.printStackTrace();
				}
			} else {
				log.debugNote(CLASSNAME, "changeStatus",
						"CR Status not changed because oldCRStatus equals newCRStatus");
			}

			if (rs != null) {
				rs.close();
			}
			if (statement != null) {
				statement.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
			// A SQL failure is wrapped as a system/sql MXSystemException.
			throw new MXSystemException("system", "sql", e);
		} finally {
			// Runs on every path, so the statement and the pooled connection are released even
			// after an exception.
			closeResources(statement);
			closeConnection();
		}

		log.debugExit(CLASSNAME, "changeStatus");
	}

	/**
	 * returns the set of SRs related to this CR.
	 * 
	 * @return set of related SRs
	 * @throws psdi.util.MXException
	 *             when error
	 * @throws java.rmi.RemoteException
	 *             when error
	 */
	@Override
	public MboSetRemote getRelatedSRs() throws MXException, RemoteException {
		final String METHOD = "getRelatedSRs";
		log.debugEntry(CLASSNAME, "getRelatedSRs");
		// Returns the SR relationship set. emptyCart reads the same relationship.
		MboSetRemote mr = getMboSet("SR");
		log.debugExit(CLASSNAME, "getRelatedSRs", mr);
		return mr;
	}

	/**
	 * deletes related SRs
	 * 
	 * @throws MXException
	 *             error
	 * @throws RemoteException
	 *             error
	 */
	@Override
	public void deleteRelatedSRs() throws MXException, RemoteException {
		final String METHOD = "deleteRelatedSRs";
		log.debugEntry(CLASSNAME, "deleteRelatedSRs");
		MboSetRemote mrSet = getRelatedSRs();
		if (mrSet != null) {
			// Marks each SR for deletion, then saves the set once so all deletions are written
			// together.
			MboSetEnumeration iter = new MboSetEnumeration(mrSet);
			if (iter != null) {
				while (iter.hasMoreElements()) {
					MboRemote mr = iter.nextMbo();
					if (mr != null) {
						mr.delete();
					}
				}
			}

			mrSet.save();
		}

		log.debugExit(CLASSNAME, "deleteRelatedSRs");
	}

	/**
	 * deletes related SRs
	 * 
	 * @throws MXException
	 *             error
	 * @throws RemoteException
	 *             error
	 */
	@Override
	public void deleteRelatedSRs(long accessModifier) throws MXException, RemoteException {
		final String METHOD = "deleteRelatedSRs";
		log.debugEntry(CLASSNAME, "deleteRelatedSRs");
		MboSetRemote mrSet = getRelatedSRs();
		if (mrSet != null) {
			MboSetEnumeration iter = new MboSetEnumeration(mrSet);
			if (iter != null) {
				while (iter.hasMoreElements()) {
					MboRemote mr = iter.nextMbo();
					if (mr != null) {
						// The caller's access modifier is passed to each delete, unlike the
						// no-argument overload.
						mr.delete(accessModifier);
					}
				}
			}

			mrSet.save();
		}
		log.debugExit(CLASSNAME, "deleteRelatedSRs");
	}

	/**
	 * Empties the CR cart by deleting all SRs attached to the CR together with
	 * their dependent records
	 */
	@Override
	public void emptyCart() throws MXException, RemoteException {

		final String METHOD = "emptyCart";
		log.debugEntry(CLASSNAME, "emptyCart");

		int k = 0;
		// The counter k is reset for each SR because it indexes that SR's own custom MBO list.
		MboSetRemote srSet = getMboSet("SR");

		MboSetEnumeration iter = new MboSetEnumeration(srSet);

		if (iter != null) {
			while (iter.hasMoreElements()) {
				SRRemote sr = (SRRemote) iter.nextMbo();

				if (sr != null) {

					// Each SR's first offering supplies the PMSCCUSTOMMBOS rows. Each row names a
					// relationship from the SR to a set of complex items.
					OfferingSetRemote offSet = (OfferingSetRemote) sr.getMboSet("PMSCOFFERING");
					OfferingRemote off = (OfferingRemote) offSet.getMbo(0);
					PmScCustomMBOsSet customMBOSet = (PmScCustomMBOsSet) off.getMboSet("PMSCCUSTOMMBOS");
					MboRemote customMBO;

					k = 0;
					// Walks the list by index until getMbo returns null past the last row.
					while ((customMBO = customMBOSet.getMbo(k)) != null) {
						String relationship = customMBO.getString("RELATIONSHIP");
						PmScComplexItemSet complexItemSet = (PmScComplexItemSet) sr.getMboSet(relationship);

						// Only non-empty complex item sets are deleted and saved.
						if (complexItemSet.count() != 0) {
							complexItemSet.deleteAll();
							complexItemSet.save();
							log.debugNote(CLASSNAME, "emptyCart", "deleted complexitemMbosSet");
						}
						k++;
					}

					// Related records are found by ticket ID and SR class rather than through a
					// fixed relationship.
					deleteRelatedRecords(sr);

					MboSetRemote ticketSpecSetRemote = sr.getMboSet("TICKETSPECCLASS");
					ticketSpecSetRemote.deleteAll();
					ticketSpecSetRemote.save();
					log.debugNote(CLASSNAME, "emptyCart", "deleted ticketspecset");

					MboSetRemote worklogSet = sr.getMboSet("MODIFYWORKLOG");
					worklogSet.deleteAll();
					worklogSet.save();
					log.debugNote(CLASSNAME, "emptyCart", "deleted worklog records");

					PmScCRSpecSetRemote crSpecSet = (PmScCRSpecSetRemote) sr.getMboSet("PMSCCRSPEC");
					crSpecSet.deleteAll();
					crSpecSet.save();
					log.debugNote(CLASSNAME, "emptyCart", "deleted crspecset");

					// The SR is marked unmodified after its child sets have been saved and before
					// the SR set is deleted.
					sr.setModified(false);
				}
			}
		}
		// The SRs are deleted only after their dependent records. updateCRPrice(true) then queries
		// an empty cart, writes zero prices and saves.
		srSet.deleteAll();
		srSet.save();
		updateCRPrice(true);
		log.debugNote(CLASSNAME, "emptyCart", "deleted srs");

		log.debugExit(CLASSNAME, "emptyCart");

	}

	/**
	 * deletes the related records of provided SR. This is to delete the
	 * relatedrecords of deleted SR while emptying Cart/deleteSR
	 * 
	 * @param sr
	 */
	private void deleteRelatedRecords(MboRemote sr) {
		final String METHOD = "deleteRelatedRecords";
		log.debugEntry(CLASSNAME, METHOD);
		try {
			SqlFormat relRecsqlFrmt = null;
			String ticketid = sr.getString("ticketid") + "";
			// The class column holds the external value of the TKCLASS list entry SR, so the
			// filter uses that value.
			String srExt = getTranslator().toExternalDefaultValue("TKCLASS", "SR", this);
			relRecsqlFrmt = new SqlFormat(sr, " (recordkey =:1 and class =:2)");
			relRecsqlFrmt.setObject(1, "RELATEDRECORD", "recordkey", ticketid);
			relRecsqlFrmt.setObject(2, "RELATEDRECORD", "class", srExt);
			// The relationship name includes the ticket ID, so each SR gets its own set for this
			// query.
			RelatedRecordSet relatedRecSetRemote = (RelatedRecordSet) sr
					.getMboSet("$PmScGetRelRecToCancel" + ticketid, "RELATEDRECORD",
							relRecsqlFrmt.format());
			MboSetEnumeration iter = new MboSetEnumeration(relatedRecSetRemote);
			if (iter != null) {
				while (iter.hasMoreElements()) {
					RelatedRecord relatedRec = (RelatedRecord) iter.nextMbo();
					// Deleted without an access check.
					relatedRec.delete(MboConstants.NOACCESSCHECK);// no access check
				}

				relatedRecSetRemote.save();
			}
		} catch (Exception errEx) {
			// Any exception is logged and swallowed, so emptyCart goes on with the SR's other
			// dependent records.
			log.debugNote(CLASSNAME, METHOD,
					"ERROR while deleting RelatedRecords. Error is: " + errEx.getMessage());
		}

		log.debugExit(CLASSNAME, METHOD);
	}

	/**
	 * Calculates the total one time and reocurring price of the requests inside a
	 * CR cart
	 */
	@Override
	public void updateCRPrice(boolean save) throws RemoteException, MXException {

		final String METHOD = "updateCRPrice";
		log.debugEntry(CLASSNAME, METHOD);

		try {

			// Selects the SRs whose pmsccrid equals this cart's pmsccrnum, through a separately
			// named query set.
			SqlFormat srs = new SqlFormat(this, "pmsccrid = :1");
			srs.setObject(1, "SR", "pmsccrid", getString("pmsccrnum"));
			log.debugNote(CLASSNAME, METHOD, "SQL Clause " + srs.format());

			MboSetRemote cartSetRemote = getMboSet("$srListForPrices", "SR", srs.format());
			int srsInCart = cartSetRemote.count();

			log.debugNote(CLASSNAME, METHOD, "Requests in the Cart: " + srsInCart);

			float oneTimePrice = 0;
			float recurringPrice = 0;
			String currency = null;

			for (int i = 0; i < srsInCart; i++) {
				MboRemote srInCart = cartSetRemote.getMbo(i);
				// Each price is multiplied by the quantity. For example, a one-time 10.0 at
				// quantity 2 plus a one-time 3.5 at quantity 1 gives 23.5; a recurring 5.0 at
				// quantity 2 alone gives 10.0.
				oneTimePrice += srInCart.getFloat("pmsconetimeprice") * srInCart.getInt("pmscquantity");
				recurringPrice += srInCart.getFloat("pmscrecurringprice") * srInCart.getInt("pmscquantity");
				// Takes the currency of the first SR that has a non-empty value. Later SRs'
				// currencies are not compared.
				if (currency == null || currency.equals("")) {
					currency = srInCart.getString("pmsccurrency");
				}

			}

			log.debugNote(CLASSNAME, METHOD, "TOTAL RECURRING = " + recurringPrice + " -- TOTAL ONE TIME " + oneTimePrice + " -- CURRENCY " + currency);
			if (save) {
				// With save=true, the values are written on this MBO and its owning set is
				// saved. Otherwise they are only set on this MBO for the caller's
				// save.
				MboSetRemote thisSet = getThisMboSet();
				MboRemote cr = this;
				cr.setValue("pmsconetimeprice", oneTimePrice);
				cr.setValue("pmscrecurringprice", recurringPrice);
				// Currency is written only when an SR supplied one. An empty cart gets zero prices
				// but keeps its existing currency.
				if (currency != null && !currency.equals("")) {
					cr.setValue("pmsccurrency", currency);
				}
				thisSet.save();
				log.debugNote(CLASSNAME, METHOD, "Data saved now");
			} else {
				setValue("pmsconetimeprice", oneTimePrice);
				setValue("pmscrecurringprice", recurringPrice);
				if (currency != null && !currency.equals("")) {
					setValue("pmsccurrency", currency);
				}
				log.debugNote(CLASSNAME, METHOD, "Values set for upstream Save");
			}

		} catch (MXException e) {
			log.debugNote(CLASSNAME, METHOD, "Error while updating CR prices: " + e.getMessage());
			throw e;
		}

		log.debugExit(CLASSNAME, METHOD);

	}

	/**
	 * Obtains a new database connection.
	 */

	public void getDBConnection() {
		final String METHOD = "getDBConnection";

		log.debugEntry(CLASSNAME, METHOD);
		try {
			log.debugNote(CLASSNAME, METHOD, "  Starting DB Connection...\n");
			dbManager = MXServer.getMXServer().getDBManager();
			// The connection is keyed by userInfo's connection key, so userInfo must already be
			// set. A failure is only printed, leaving conn at its previous value.
			conn = dbManager.getConnection(userInfo.getConnectionKey());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes a Database Connection.
	 */
	private void closeConnection() {
		final String METHOD = "closeConnection";
		try {
			log.debugNote(CLASSNAME, METHOD, "  Closing DB Connection...\n");
			// Returns the connection through the DB manager, using the same connection key, rather
			// than closing conn directly.
			dbManager.freeConnection(userInfo.getConnectionKey());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes the result set and the given statement.
	 */
	private void closeResources(PreparedStatement statement) {
		try {
			// Each close has its own try, so the statement is still closed if closing the result
			// set fails.
			if (rs != null) {
				rs.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		try {
			if (statement != null) {
				statement.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
