/*
 * Custom action that cancels each work order linked through a record's RELATEDWO relationship.
 * Each link is looked up by work order number, class and site, and the first match is moved to the
 * external CAN status from WOSTATUS unless it already has it. When one work order's change fails,
 * the failure is logged and the remaining links are still processed.
 */
package com.ibm.ism.pmcom;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.app.ticket.RelatedRecord;
import psdi.app.workorder.WO;
import psdi.app.workorder.WORemote;
import psdi.app.workorder.WOSetRemote;
import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class PmComSrCancelRelatedWorkordersAction implements ActionCustomClass, MboConstants { 
	
	/**
	 * Constructs a <b>PmComSrCancelRelatedWorkordersAction</b> custom action object.
	 */
	public PmComSrCancelRelatedWorkordersAction(){ 
        LogHelper.debugExit( CLASS, "PmComSrCancelRelatedWorkordersAction()", "" );
    }

	/**
	 * Executes the action "applyCustomAction".
	 * @param mbo The MboRemote object associated with the action.
	 * @param param Array used to hold optional parameters.
	 */
	public void applyCustomAction(MboRemote mbo, Object param[]) throws MXException, RemoteException {
		final String METHOD = "applyCustomAction";
		LogHelper.debugEntry( CLASS, METHOD, "");
		// Each member of this set is a RelatedRecord naming one linked work order.
		MboSetRemote mboSet = mbo.getMboSet("RELATEDWO");
		if ( !mboSet.isEmpty() ) {
			 int i=0;
			 RelatedRecord record = null;
			 // The index runs from zero until getMbo returns null. An empty set skips the loop
			 // entirely.
			 while(true) {
				 record = (RelatedRecord)mboSet.getMbo(i++);
				 if ( null != record ){
					
					String wonum = record.getString("RELATEDRECWONUM"); 
					String woClass = record.getString("RELATEDRECWOCLASS");
					// The site is part of the key, so work orders with the same number at other
					// sites are not matched.
					String woSite = record.getString("RELATEDRECSITEID");				
					
				    SqlFormat sqf = new SqlFormat(record.getUserInfo(), "wonum=:1 and woclass=:2 and siteid=:3");
		            sqf.setObject(1, "WORKORDER", "wonum", wonum);
		            sqf.setObject(2, "WORKORDER", "woclass", woClass);
		            sqf.setObject(3, "WORKORDER", "siteid", woSite);
		            // A temporary relationship applies the three bound parameters to WORKORDER.
		            // Only the first matching row is used.
		            WOSetRemote woSet = (WOSetRemote)record.getMboSet("$WORKORDER", "WORKORDER", sqf.format());	            
		            if (!woSet.isEmpty()){
		            	String status = null;
		            	WORemote woMbo = (WORemote)woSet.getMbo(0);
		            	status = ((WO)woMbo).getTranslator().toExternalDefaultValue(
				                    "WOSTATUS", "CAN", woMbo);
		            	String currentStatus = woMbo.getString("STATUS");
		            	// Work orders already in the external CAN status, ignoring case, are
		            	// skipped.
		            	if (!currentStatus.equalsIgnoreCase(status))
		            	{	
		            		try {		
								// A transition that is not allowed throws MXException here, before
								// changeStatus runs.
								woMbo.canChangeStatus(status);
								woMbo.changeStatus(status, null, status, NOACCESSCHECK);
							} catch (MXException me) {
								// The failure is logged and the loop moves to the next linked work
								// order, so one blocked order does not stop the others.
								LogHelper.infoNote(CLASS, METHOD, me
									.getMessage());
								LogHelper.debugExit( CLASS, METHOD, "");
							}
		            	}
		            } 			 
				 }
				 else { break; }
			 }
			 
		}
		LogHelper.debugExit(CLASS, METHOD, "");
	}

	public static final String IBM_COPYRIGHT = "\n\n"
		    + "Licensed Materials - Property of IBM\n" + "5725-E24\n"
		    + "(C)Copyright IBM Corporation 2007, 2012.\n" + "All Rights Reserved.\n"
		    + "US Government Users Restricted Rights - Use, duplication \n"
		    + "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."
		    + "\n\n";
	private static final Class CLASS = PmComSrCancelRelatedWorkordersAction.class;
}
