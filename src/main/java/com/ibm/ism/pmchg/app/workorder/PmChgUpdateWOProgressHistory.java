package com.ibm.ism.pmchg.app.workorder;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * @see psdi.common.action.ActionCustomClass
 * 
 */

public class PmChgUpdateWOProgressHistory implements ActionCustomClass, MboConstants {
	public static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of IBM\n5725-E24\n"
			+ "(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	private final static Class CLASS = PmChgUpdateWOProgressHistory.class;
	
	public PmChgUpdateWOProgressHistory() {
		
		PmChgLogHelper.debugExit(CLASS, "constructor", "");
	}
	
	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {

		PmChgLogHelper.debugEntry(CLASS, "applyCustomAction", "");
		
		// One server timestamp is taken so that the history row and the parent's changedate carry
		// the same value.
		Date date = MXServer.getMXServer().getDate();
		
		// *************************
		// Get the record for the Parent Work Order associated with this child work order
		// *************************
		MboSetRemote parentWOs  = mbo.getMboSet("pmchgparentwo");
		// Only the first record of the relation is used, and the relation must return one, because
		// parentWO is used below without a null check.
		MboRemote parentWO = parentWOs.getMbo(0);
		
		// *************************
		// Get the current work order progress value from that record and add the current progress
		// value to the history table along with who made the change, etc...
		// *************************
		
		String newProgress = parentWO.getString("pmchgprogress");
		
		// *************************
		// Add a record to the work order progress history table
		// *************************
				
	    MboSetRemote progressRecs = parentWO.getMboSet("PMCHGWOPROGRESS");
	    
	    // The new row's add() initializes nothing, so every field is set here; canAdd on the set
	    // requires the parent to be a WO.
	    MboRemote progressRec = progressRecs.add();
	    
	    // The person recorded is the user of the parent work order's session.
	    progressRec.setValue("changeby", parentWO.getUserInfo().getPersonId());
		progressRec.setValue("changedate", date);
		// memo is stored as an empty string rather than left unset.
		progressRec.setValue("memo", "");
		progressRec.setValue("progress", newProgress);
		progressRec.setValue("wonum", parentWO.getString("wonum"));
		progressRec.setValue("orgid", parentWO.getString("orgid"));
		progressRec.setValue("siteid", parentWO.getString("siteid"));
		
		// The parent is changed but not saved here, so the new row and this date are only written
		// when the caller's transaction saves.
		parentWO.setValue("changedate", date);
						
		PmChgLogHelper.debugExit(CLASS, "applyCustomAction", "");

	}

}
