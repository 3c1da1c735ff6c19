/*
 * Closes each work order linked to the given record through its RELATEDWO relationship. For every
 * related record it finds the WORKORDER row by number, class and site. Unless that row already
 * holds the external value of the internal WOSTATUS value CLOSE, it changes the row to that status
 * without an access check. A failure on one work order is logged and the remaining work orders are
 * still tried.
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

/**
 * PmComSrCloseRelatedWorkorders set the status of all related WORKORDER records to be CLOSED.
 */
public class PmComSrCloseRelatedWorkordersAction
    implements ActionCustomClass, MboConstants
{

	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    private static final Class CLASS = PmComSrCloseRelatedWorkordersAction.class; 	

    public PmComSrCloseRelatedWorkordersAction()
    {
		LogHelper.debugExit(CLASS, "PmComSrCloseRelatedWorkordersAction()", "");
    }

    /**
	 * This method is used to close the related workorder records.
	 *
	 * @param mbo
	 *            - pmcomsr object
	 * @param parameters
	 */
    public void applyCustomAction(MboRemote mbo, Object parameters[])
        throws MXException, RemoteException
    {
    	final String METHOD = "applyCustomAction";
    	LogHelper.debugEntry(CLASS, METHOD, "");
    	
    	MboSetRemote mboSet = mbo.getMboSet("RELATEDWO");
    	// With no related work orders nothing is changed and only the exit is logged.
    	if (!mboSet.isEmpty()) {
	
    		int					i = 0;
    		RelatedRecord 		record = null;

	    	// The loop ends when getMbo returns null past the last record; i is advanced only at
	    	// the bottom.
	    	while ((record = (RelatedRecord) mboSet.getMbo(i)) != null) {

	    		String			wonum = record.getString("RELATEDRECWONUM");
	    		String 			woClass = record.getString("RELATEDRECWOCLASS");
	    		String 			woSite = record.getString("RELATEDRECSITEID");
	    		// Site is matched along with number and class, and each value is bound through
	    		// SqlFormat by its WORKORDER column type.
	    		SqlFormat		sqf = new SqlFormat(record.getUserInfo(), "wonum=:1 and woclass=:2 and siteid=:3");
	    		sqf.setObject(1, "WORKORDER", "wonum", wonum);
	    		sqf.setObject(2, "WORKORDER", "woclass", woClass);
	    		sqf.setObject(3, "WORKORDER", "siteid", woSite);
	    		WOSetRemote woSet = (WOSetRemote) record.getMboSet("$WORKORDER", "WORKORDER", sqf.format());
	    		if(! woSet.isEmpty()){

	    			String 					status = null;
	    			// Only the first matching row is closed.
	    			WORemote 		woMbo = (WORemote) woSet.getMbo(0);	    			
	    			// Work orders read from the WOSTATUS domain, whose internal closed value is
	    			// spelled CLOSE here rather than CLOSED.
	    			status = ((WO) woMbo).getTranslator().toExternalDefaultValue(
	    					"WOSTATUS", "CLOSE", woMbo);
	    			String currentStatus = woMbo.getString("STATUS");

	    			// Case is ignored, so close and CLOSE count as the same status.
	    			if (!currentStatus.equalsIgnoreCase(status)) {

	    				try {	    					
	    					woMbo.canChangeStatus(status);
	    					// Errors from the check or the change are caught and only logged, so
	    					// the next related record is still processed.
	    					woMbo.changeStatus(status, null, status, MboConstants.NOACCESSCHECK);
	    				} catch (MXException me) {
	    					LogHelper.infoNote(CLASS, "applyCustomAction", me.getMessage());
	    					LogHelper.debugExit(CLASS, "applyCustomAction", "");
	    				}
	    			}
	    		}

	    		i++;
	    	} // end while ((record ....	    	
    	}
    	LogHelper.debugExit(CLASS, "applyCustomAction", "");
    }
    	
}
