/*
 * Action that creates a service catalog requisition from a ticket and links the two through a
 * related-record entry. First it adds a PMSCMR record with the ticket's site, org and description,
 * saves it, reads its mrnum and closes that set. Then it adds a RELATEDRECORD row under the ticket
 * with the ticket as source and the requisition as a FOLLOWUP target, and saves the ticket's
 * related-record set.
 */
package com.ibm.tsd.pminc.app;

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

/**
 * Creates a Catalog Requisition and relates it to the incident as a follow-up.
 * 
 */
public class PmIncSCReqCreatorAction implements ActionCustomClass, MboConstants {

	TsdLogHelper comLogger = TsdLogHelper
			.getInstance(TsdLogHelper.Type.INCIDENT_LOGGER);

	private final static Class CLASS = PmIncSCReqCreatorAction.class;

	public void applyCustomAction(MboRemote mbo, Object[] params)
			throws MXException, RemoteException {

		comLogger.debugEntry(CLASS, "applyCustomAction", "");

		MXServer mxserver = MXServer.getMXServer();
		UserInfo userinfo = mxserver.getSystemUserInfo();

		comLogger.debugNote(CLASS, "applyCustomAction", "mbo classname"	+ mbo.getClass().getName());

		// Create a CommonSCReq
		MboSetRemote commonSCReqSet = mxserver.getMboSet("PMSCMR", userinfo);
		Mbo commonSCReq = (Mbo) commonSCReqSet.add();
		commonSCReq.setValue("siteid", mbo.getString("siteid"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		commonSCReq.setValue("orgid", mbo.getString("orgid"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		commonSCReq.setValue("description", mbo.getString("description"),NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		// The requisition is saved, and its mrnum read, before the set is closed, since the number
		// is needed for the link and the set is not used again.
		commonSCReqSet.save();

		String comreqticketid = commonSCReq.getString("mrnum");
		commonSCReqSet.close();
		// The related class is the same object name the requisition was created in.
		String comreqticketclass = "PMSCMR";
		comLogger.debugNote(CLASS, "logger","Service Catalog requisition :" + comreqticketid);

		// Create a relation
		String ticketid = mbo.getString("ticketid");
		String ticketclass = mbo.getString("class");
		String siteId = mbo.getString("siteid");
		String orgId = mbo.getString("orgid");

		// The set comes from the ticket's own RELATEDRECORD relationship, so the new row hangs off
		// this ticket.
		RelatedRecordSet relatedRecSet = (RelatedRecordSet) mbo.getMboSet("RELATEDRECORD");
		RelatedRecordRemote relatedRec = (RelatedRecord)relatedRecSet.add();

		// recordkey and class name the ticket, and relatedreckey and relatedrecclass name the
		// requisition. The site and org given for the requisition side are the ticket's, which
		// match the requisition since both were copied from the ticket.
		relatedRec.setValue("recordkey", ticketid, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		relatedRec.setValue("class", ticketclass,NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		relatedRec.setValue("relatedreckey", comreqticketid, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		relatedRec.setValue("relatedrecclass",comreqticketclass, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		relatedRec.setValue("relatedrecsiteid", siteId,NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		relatedRec.setValue("relatedrecorgid", orgId, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		relatedRec.setValue("relatetype", "FOLLOWUP", NOACCESSCHECK | NOVALIDATION_AND_NOACTION);

		// This save writes the link; the requisition itself was already saved in its own set.
		relatedRecSet.save();

		comLogger.debugExit(CLASS, "applyCustomAction","Created Catalog requisition: " + comreqticketid);

	}
}
