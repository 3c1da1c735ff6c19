/*
 * Opens a draft shopping cart chosen from the results list in the cart-editing application,
 * passing along the ticket the cart belongs to when there is one. initialize reads the current
 * event's additional event, expected as "name/uid", and keeps both parts in fields. editdraft uses
 * that context first, and only when it is absent looks up the ticket recorded on the cart itself.
 * Before switching applications, editdraft stamps the cart's changedate with the current time and
 * saves it. returnToShopExp instead switches to the catalog application.
 */
package com.ibm.ism.pmsc.webclient.beans.shoppingcr;

import com.ibm.ism.pmsc.common.ScLogger;
import com.ibm.ism.pmsc.cr.PmScCRRemote;
import com.ibm.ism.pmsc.webclient.beans.cr.SearchBean;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.ticket.Ticket;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.controller.WebClientEvent;

public class PmScCRShopCartAppBean extends SearchBean {

	public static final String COPYRIGHT = "Acme Confidential OCO Source Material\n"
			+ "5725-E24 (C) COPYRIGHT Acme Widget Company 2007, 2012\n"
			+ "The source code for this program is not published or otherwise divested"
			+ "\nof its trade secrets, irrespective of what has been deposited with the"
			+ "\nU.S. Copyright Office.";

	private static final Class CLASSNAME = PmScCRShopCartAppBean.class;
	private String tktMboName = null;
	private String tktUid = null;
	private String additionalEvent = null;
	private final ScLogger log = ScLogger.getInstance(ScLogger.Type.SHOPPING_LOGGER);

	private static final long NOACCESSCHECK = 0x02; /*
													 * set values without the
													 * access check
													 */

	@Override
	public void initialize() throws MXException, RemoteException {
		super.initialize();
		final String METHOD = "initializeApp";
		log.debugEntry(CLASSNAME, METHOD);
		// The additional event is null when the application is opened without context, and then
		// both ticket fields stay null.
		additionalEvent = clientSession.getCurrentEvent().getAdditionalEvent();
		if (additionalEvent != null) {
			try {
				log.debugNote(CLASSNAME, METHOD,
						"The additionalEvent is :- " + additionalEvent);
				// For "INCIDENT/1234" this gives tktMboName "INCIDENT" and tktUid "1234". A value
				// without "/" sets tktMboName, then fails on index 1; the catch leaves tktUid
				// null.
				String[] mboname = additionalEvent.split("/");
				tktMboName = mboname[0];
				tktUid = mboname[1];
			} catch (Exception e) {
				log.errorNote(CLASSNAME, METHOD,
						"Error getting Additional Event " + e.getMessage());
			}
		}
	}

	/**
	 * Override the base class edit method to open the draft cart of the
	 * current record.
	 */
	@Override
	public void editdr() throws MXException, RemoteException {
		final String METHOD = "editdr";
		log.debugEntry(CLASSNAME, METHOD);
		// This reads the id from the list row taken from the event, the same row editdraft opens.
		long uid = app.getDataBean("results_showlist")
				.getMbo(getRowIndexFromEvent(clientSession.getCurrentEvent())).getInt("pmsccrid");
		// editdraft reads the same event row again itself, so uid is only used as the record id of
		// the queued changeapp event.
		editdraft(uid);
		log.debugExit(CLASSNAME, METHOD, Long.valueOf(uid));
	}

	/**
	 * The implementation of the method which handles the edit event on a draft
	 * record.
	 */
	@Override
	public int editdraft(long uid) throws MXException, RemoteException {
		final String METHOD = "editdraft";
		log.debugEntry(CLASSNAME, "editdraft");
		// These are local copies of the fields set in initialize, so the lookup below changes only
		// this call's values.
		String tktEvent = additionalEvent;
		String tktName = tktMboName;

		Date lastAccessed = new Date();
		MboRemote cr = ((PmScCRRemote) app.getDataBean("results_showlist")
				.getMbo(getRowIndexFromEvent(clientSession.getCurrentEvent())));
		log.debugNote(CLASSNAME, "editdraft",
				"Changing timestamp to current time for Cart : "
						+ cr.getString("pmsccrid"));
		// The timestamp is saved at once through the cart's own set, so it is stored before the
		// application switch.
		cr.setValue("changedate", lastAccessed, NOACCESSCHECK);
		MboSetRemote mboset = cr.getThisMboSet();
		mboset.save();

		// The cart's own origin is used only when no ticket context came in through the event and
		// an origin class is recorded on the cart.
		if (tktEvent == null && cr.getString("origrecordclass") != null
				&& !cr.getString("origrecordclass").equals("")) {
			log.debugNote(CLASSNAME, "editdraft",
					"Fetch the Ticket details for the Cart : "
							+ cr.getString("pmsccrid"));
			String tktclass = cr.getString("origrecordclass");
			String tktid = cr.getString("origrecordid");
			// Both values are bound as typed TICKET attributes, so the class and ticketid are
			// formatted by the SqlFormat rather than pasted into the where clause.
			SqlFormat crSqlFrmt = new SqlFormat(cr,
					" class = :1 and ticketid = :2");
			crSqlFrmt.setObject(1, "TICKET", "class", tktclass);
			crSqlFrmt.setObject(2, "TICKET", "ticketid", tktid);
			MboSetRemote crSetRemote = cr.getMboSet("$PmScCRForTicket",
					"TICKET", crSqlFrmt.format());

			// This assumes the class and ticketid match one ticket; with no match, getMbo(0) is
			// null and the cart opens without ticket context.
			Ticket tkt = (Ticket) crSetRemote.getMbo(0);

			if (tkt != null) {
				Long tktuid = tkt.getUniqueIDValue();
				String tktuidstr = String.valueOf(tktuid);

				// The stored class is translated to its internal TKCLASS value, which is the value
				// that the check below compares with PROBLEM, INCIDENT and SR.
				tktclass = MXServer.getMXServer().getMaximoDD().getTranslator()
						.toInternalString("TKCLASS",
								cr.getString("origrecordclass"));

				// The ticket context is kept for this cart only, so each editdraft looks up its own
				// ticket.
				tktEvent = tktclass.concat("/").concat(tktuidstr);
				tktName = tktclass;
				log.debugNote(CLASSNAME, "editdraft",
						"The Cart is related to the " + tktclass
								+ " : " + tkt.getString("ticketid"));
			}
		}

		// Only these three classes pass the "class/uid" context to pmsccrdr, for example
		// "SR/5678". Any other case opens the same cart with no additional event.
		if (tktEvent != null
				&& (tktName.equalsIgnoreCase("PROBLEM")
						|| tktName.equalsIgnoreCase("INCIDENT") || tktName
							.equalsIgnoreCase("SR"))) {
			WebClientEvent wcle = new WebClientEvent("changeapp", app.getId(),
					"pmsccrdr", null, tktEvent, uid,
					clientSession);
			clientSession.queueEvent(wcle);
		} else {
			WebClientEvent wcle = new WebClientEvent("changeapp", app.getId(),
					"pmsccrdr", null, null, uid, clientSession);
			clientSession.queueEvent(wcle);
		}
		log.debugExit(CLASSNAME,"editdraft");
		return 1;
	}

	/**
	 * Opens the shopping application.
	 */
	public void returnToShopExp() throws MXException, RemoteException {
		final String METHOD = "returnToShopExp";
		log.debugEntry(CLASSNAME, "returnToShopExp");

		// Record id 0 opens the catalog application without a specific record.
		WebClientEvent webClEvt = new WebClientEvent("changeapp", app.getId(),
				"pmscoffcat", null, null, 0, clientSession);
		clientSession.queueEvent(webClEvt);
		log.debugExit(CLASSNAME, "returnToShopExp");
	}
	
	
/**
 * Only delegates to the base class.
 */
@Override
public void initializeApp() throws MXException, RemoteException {
		
		super.initializeApp();
		
	}

}
