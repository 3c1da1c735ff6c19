/*
 * Custom action that takes a ticket record, creates a new PMSCMR requisition with the ticket's
 * site, organization and description, and links it back to the ticket as a FOLLOWUP related
 * record. The requisition is built in its own set, opened under the system user rather than the
 * caller. That set must be saved before its mrnum is read, and it is closed when the action ends.
 */
package com.ibm.tsd.pmsrv.app;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.app.ticket.RelatedRecord;
import psdi.app.ticket.RelatedRecordRemote;
import psdi.app.ticket.RelatedRecordSet;
import psdi.common.action.ActionCustomClass;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PmSrvSCReqCreatorAction implements ActionCustomClass, MboConstants {

	TsdLogHelper comLogger = TsdLogHelper
			.getInstance(TsdLogHelper.Type.SR_LOGGER);
	private final static Class CLASS = PmSrvSCReqCreatorAction.class;

	public void applyCustomAction(MboRemote mbo, Object[] args)
			throws MXException, RemoteException {

		comLogger.debugEntry(CLASS, "applyCustomAction", "");
		MXServer mxserver = MXServer.getMXServer();
		UserInfo userinfo = mxserver.getSystemUserInfo();
		comLogger.debugNote(CLASS, "applyCustomAction","mbo classname"+ mbo.getClass().getName());
		// Create Service catalog Requisition (SCMR) to fulfill
		// end-user's service
		// catalog
		MboSetRemote commonSCReqSet = mxserver.getMboSet("PMSCMR", userinfo);
		try {
		Mbo commonSCReq = (Mbo) commonSCReqSet.add();
		commonSCReq.setValue("siteid", mbo.getString("siteid"),
				11L);
		commonSCReq.setValue("orgid", mbo.getString("orgid"),
				11L);
		commonSCReq.setValue("description", mbo
				.getString("description"), 11L);
		// The save comes before mrnum is read, so the related record below points to the stored
		// requisition's number.
		commonSCReqSet.save();
		String comreqticketid = commonSCReq.getString("mrnum");
		String comreqticketclass = "PMSCMR";

		comLogger.debugNote(CLASS, "logger",
				"Service Catalog requisition :" + comreqticketid);

		String ticketid = mbo.getString("ticketid");
		String ticketclass = mbo.getString("class");
		String siteId = mbo.getString("siteid");
		String orgId = mbo.getString("orgid");

		// relate the new service catalog requisition to this ticket
		// as a follow-up record
		RelatedRecordSet relatedRecSet = (RelatedRecordSet) mbo.getMboSet("RELATEDRECORD");
		// The link is added to the incoming ticket's own RELATEDRECORD set. It is keyed by the
		// ticket's id and class and points at the requisition in the ticket's site and
		// organization.
		RelatedRecordRemote relatedRec = (RelatedRecord) relatedRecSet
				.add();
		relatedRec.setValue("recordkey", ticketid, 11L);
		relatedRec.setValue("class", ticketclass, 11L);
		relatedRec.setValue("relatedreckey", comreqticketid, 11L);
		relatedRec.setValue("relatedrecclass", comreqticketclass,
				11L);
		relatedRec.setValue("relatedrecsiteid", siteId,
				11L);
		relatedRec.setValue("relatedrecorgid", orgId, 11L);
		relatedRec.setValue("relatetype", "FOLLOWUP", 11L);
		// Only the related-record set is saved here; this method does not save the ticket record
		// itself.
		relatedRecSet.save();
		comLogger.debugExit(CLASS, "applyCustomAction",
				"Created Catalog requisition: " + comreqticketid);	
		} finally {
			// Closing in finally releases the requisition set even when a save or setValue throws.
			// The set is opened before the try, so a failed open leaves nothing to close.
			commonSCReqSet.close();
		}
	}

}
