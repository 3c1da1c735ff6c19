/*
 * Links a request to its actual release by having the shared related-records helper create a
 * related record, but only when the request's PMRELRELATEDRECORD set is still empty. Otherwise it
 * only logs, so running the action again on a request that already has such a record adds nothing.
 * It reads the release number from the first actual-release row and takes the release class from
 * the helper.
 */
package com.ibm.ism.pmrel.workorder;

import com.ibm.ism.pmrel.util.PmRelCopyRight;
import com.ibm.ism.pmrel.util.logging.PmRelLogHelper;

import java.rmi.RemoteException;

import psdi.app.ticket.RelatedRecordSet;
import psdi.app.ticket.RelatedRecordSetRemote;
import psdi.common.action.ActionCustomClass;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

//Description: A custom class on the Creating Related Record button to create a related record in the release
//pointing to the change
//Routine Checks/Tricks: None
public class PmRelAddChgToRelRelatedRecord
    implements ActionCustomClass, MboConstants
{
    public static final String COPYRIGHT = PmRelCopyRight.CCMDB_COPYRIGHT;
	
	private static final Class CLASS = PmRelAddChgToRelRelatedRecord.class;


    @Override
    public void applyCustomAction(MboRemote request, Object[] params)
        throws MXException, RemoteException
    {
        final String METHOD = "applyCustomAction";
        PmRelLogHelper.debugEntry(CLASS, METHOD, "");
        
        PmRelRelatedRecordsHelper helper = new PmRelRelatedRecordsHelper();
        // The cast fails with a ClassCastException if this relationship yields any set other than
        // a RelatedRecordSet.
        RelatedRecordSetRemote relatedRecSet = (RelatedRecordSet) request.getMboSet("PMRELRELATEDRECORD");
        
        if (relatedRecSet.isEmpty()) {
        	PmRelLogHelper.debugNote(CLASS, METHOD, "Related record have not been created. Creating one");
        	MboSetRemote actRelease = request.getMboSet("PMRELACTUALRELEASE");
            // Only the first actual-release row is used, and null means the relationship returned
            // no rows.
            MboRemote actRel = actRelease.getMbo(0);
            if (actRel == null) {
            	PmRelLogHelper.debugNote(CLASS, METHOD, "No actual release found. No action taken");
            	// The exit trace is written before the early return so entry and exit traces stay
            	// paired.
            	PmRelLogHelper.debugExit(CLASS, METHOD, "");
            	return;
            }
            // The release number comes from the tablevalue attribute, not wonum.
            String releaseWonum = actRel.getString("tablevalue");
            String releaseClass = helper.getExternalReleaseClass((Mbo) request);
            helper.createRelatedRecord(relatedRecSet, request, releaseWonum, releaseClass);
        } else {
        	PmRelLogHelper.debugNote(CLASS, METHOD, "Related record already created. No action taken");
        }
        
        PmRelLogHelper.debugExit(CLASS, METHOD, "");    
    }

}
