/*
 * Search bean for the cart list pages. searchdr refreshes the results table, and for the
 * pmscviewcr application it first limits the table to the current user's carts. returnToShopExp
 * switches to the catalog application. gototicketapp opens the ticket application the current cart
 * came from, chosen by the cart's origin class. Any failure there is only logged.
 */
package com.ibm.ism.pmsc.webclient.beans.shoppingcr;

import com.ibm.ism.pmsc.common.ScLogger;
import com.ibm.ism.pmsc.cr.PmScCRSetRemote;
import com.ibm.ism.pmsc.webclient.beans.cr.SearchBean;

import java.rmi.RemoteException;

import psdi.app.ticket.TicketRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class PmScViewCatReqCRSearchBean extends SearchBean {

	
	Class CLASSNAME = PmScViewCatReqCRSearchBean.class;
	ScLogger myLog = ScLogger.getInstance(ScLogger.Type.SHOPPING_LOGGER);
	public static final String COPYRIGHT = "Acme Confidential OCO Source Material\n"
			+ "5725-E24 (C) COPYRIGHT Acme Widget Company 2007, 2012\n"
			+ "The source code for this program is not published or otherwise divested"
			+ "\nof its trade secrets, irrespective of what has been deposited with the"
			+ "\nU.S. Copyright Office.";
	
	 /**
	  * Override the base class searchdr method so that the pmscviewcr
	  * application lists all carts of the current user
	  */
	@Override
	public int searchdr() throws MXException, RemoteException {
		DataBean tableBean = this.app.getDataBean("results_showlist");
		// QBE is made case-insensitive for every application id, before the branch below.
		tableBean.setQbeCaseSensitive(false);
		if (this.app.getId().equalsIgnoreCase("pmscviewcr")) {
		  final PmScCRSetRemote crSet = (PmScCRSetRemote) tableBean.getMboSet();
		  // The set is narrowed to the user's carts and the table redrawn. The reset after the
		  // branch then runs for every application.
		  crSet.findAllCRsForCurrentUser();
		  tableBean.refreshTable();
		}
		tableBean.reset();
		return 1;
	}
	
	/**
	 * Opens the shopping application.
	 */
	public void returnToShopExp() throws MXException, RemoteException {
		final String METHOD = "returnToShopExp";
		myLog.debugEntry(CLASSNAME, "returnToShopExp");

		WebClientEvent webClEvt = new WebClientEvent("changeapp", app.getId(),
				"pmscoffcat", null, null, 0, clientSession);
		clientSession.queueEvent(webClEvt);
		myLog.debugExit(CLASSNAME, "returnToShopExp");
	}
	
	/*
	 * Return to the ticket app that was used to create cart
	 */
	public void gototicketapp() throws MXException, RemoteException {
		final String METHOD = "gototicketapp";
		myLog.debugEntry(CLASSNAME, "gototicketapp");
		
		try {
		MboRemote mbo = getMbo();
		String className = mbo.getString("origrecordclass");
		// origrecordid holds the ticket's ticketid. The lookup below turns it into the ticketuid
		// that changeapp needs, matching on ticketid alone.
		String uid = mbo.getString("origrecordid");
		
		SqlFormat sqlFrmt = new SqlFormat(mbo, "ticketid = :1");
		sqlFrmt.setObject(1, "TICKET", "ticketid", uid);
		MboSetRemote ticketSet = mbo.getMboSet("$TICKET", "TICKET", sqlFrmt.format());
		TicketRemote ticket = (TicketRemote) ticketSet.getMbo(0);
		// If no ticket matches, getMbo(0) gives null. The exception that follows is caught below,
		// so no application switch is queued.
		long luid = ticket.getLong("ticketuid");
		
		WebClientEvent webClEvt;
	
		// Any class other than PROBLEM or INCIDENT, for example "SR", opens the sr application.
		if (className.equalsIgnoreCase("PROBLEM"))
			webClEvt = new WebClientEvent("changeapp", app.getId(),
					"problem", null, null, luid, clientSession);
		else if (className.equalsIgnoreCase("INCIDENT"))
			webClEvt = new WebClientEvent("changeapp", app.getId(),
					"incident", null, null, luid, clientSession);
		else
			webClEvt = new WebClientEvent("changeapp", app.getId(),
					"sr", null, null, luid, clientSession);
		clientSession.queueEvent(webClEvt); 
		} catch (Exception e) {
			// Every exception in this method is only recorded as a debug note, so the user gets no
			// message.
			myLog.debugNote(CLASSNAME, "gototicketapp",
					"ERROR while trying to return to SD ticket application. Error is: " + e);			
		}
		
		myLog.debugExit(CLASSNAME, "gototicketapp");
	}
	
}
