/*
 * Custom action that opens a service catalog requisition for the ticket it runs on and links it
 * back as a follow-up. It first creates and saves a PMSCMR record in its own set, then uses that
 * record's mrnum to add a RELATEDRECORD row on the ticket.
 */
package com.ibm.tsd.pmpro.app;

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

public class PmPrbSCReqCreatorAction implements ActionCustomClass, MboConstants {

	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.PROBLEM_LOGGER);

	private static final Class CLASS = PmPrbSCReqCreatorAction.class;

	   public PmPrbSCReqCreatorAction()
	    {
	        super();
	    }
	public void applyCustomAction(MboRemote mbo, Object[] objects) throws MXException, RemoteException {
		
		comLogger.debugEntry(CLASS, "applyCustomAction", "");
	
        // The requisition goes into a separate set opened with the system user's info, not through
        // a relationship of the ticket.
        MXServer mxserver = MXServer.getMXServer();
        UserInfo userinfo = mxserver.getSystemUserInfo();
        comLogger.debugNote(CLASS, "applyCustomAction", "mbo classname"+ mbo.getClass().getName());
        MboSetRemote commonSCReqSet = mxserver.getMboSet("PMSCMR", userinfo);
  
        Mbo comSCReq = (Mbo) commonSCReqSet.add();
        
        // Site, org and description are copied from the source ticket, so the requisition lives in
        // the same site and org.
        comSCReq.setValue("siteid", mbo.getString("siteid"), 11L);
        comSCReq.setValue("orgid", mbo.getString("orgid"), 11L);
        
        comSCReq.setValue("description", mbo.getString("description"), 11L);
      
        // The requisition is saved before any link is made; the link below is saved on its own
        // afterwards.
        commonSCReqSet.save();
        
        // The new requisition number is read before its set is closed, because it becomes the key
        // the link points to.
        String comreqticketid = comSCReq.getString("mrnum");
        commonSCReqSet.close();
       
        String comreqticketclass = "PMSCMR"; 
        
        comLogger.debugNote(CLASS, "logger", "Service Catalog requisition :"+comreqticketid );

        String ticketid = mbo.getString("ticketid");
        String ticketclass = mbo.getString("class");
        String siteId = mbo.getString("siteid");
        String orgId = mbo.getString("orgid");
        
        // link the new requisition to this ticket as a follow-up
        RelatedRecordSet relatedRecSet = (RelatedRecordSet) mbo.getMboSet("RELATEDRECORD");
    	
      // The new row names this ticket as the source and the requisition, of class PMSCMR in the
      // ticket's site and org, as its FOLLOWUP.
      RelatedRecordRemote relatedRec = (RelatedRecord) relatedRecSet.add();
      relatedRec.setValue("recordkey", ticketid, 11L);
      relatedRec.setValue("class", ticketclass, 11L);
      
      
      relatedRec.setValue("relatedreckey", comreqticketid, 11L);
      relatedRec.setValue("relatedrecclass", comreqticketclass, 11L);
      relatedRec.setValue("relatedrecsiteid", siteId, 11L);
      
      relatedRec.setValue("relatedrecorgid", orgId, 11L);
      relatedRec.setValue("relatetype", "FOLLOWUP", 11L);
      
    
      
		// Saving the related-record set stores the link right away, separate from any save of the
		// ticket itself.
		relatedRecSet.save();

		comLogger.debugExit(CLASS, "applyCustomAction", "Created Catalog requisition: " + comreqticketid );
		
		
	}

}
