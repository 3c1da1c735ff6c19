/*
 * Dialog bean that links configuration items (CIs) chosen from the application's results list to
 * the current blackout period. selectrecord takes the blackout from this bean's own record and has
 * verifyBlackout reject it unless its status is draft and it is not global. Only when the
 * application is on its list tab does it call addFromListTab, which gathers either the selected
 * result rows or every row and hands them to linkCIsToBlackoutPeriod. The count that comes back
 * decides whether the blackout's CI set is saved, and it is shown with the blackout number in the
 * success message.
 */
package com.ibm.ism.pmchg.webclient.beans.blackout;

import com.ibm.ism.pmchg.app.blackout.PmChgBlackoutCISetRemote;
import com.ibm.ism.pmchg.app.blackout.PmChgBlackoutPeriodRemote;
import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.app.ci.CIRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboSetRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class PmChgAddCIsToBlackoutBean extends DataBean implements MboConstants
{
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n" + 
    		"(C)Copyright IBM Corporation 2007, 2012.\n" + 
    		"All Rights Reserved.\n" + 
    		"US Government Users Restricted Rights - Use, duplication \n" + 
    		"or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
    
    private static final Class 	CLASS 						= PmChgAddCIsToBlackoutBean.class;
    /**
     * Message keys in the pmchg group, thrown by verifyBlackout when a precondition fails.
     */
    private static final String BlackoutCICannotAddCIsWhileGlobal = "BlackoutCICannotAddCIsWhileGlobal";	
    private static final String BlackoutCannotAddWhileNotDraft = "BlackoutCannotAddWhileNotDraft";	

	public PmChgAddCIsToBlackoutBean()
	{
		super();
	}

	
	/**
	 * Precondition for adding CIs: status must equal draft, ignoring case, and isglobal must be
	 * false. On either failure it first sends a dialogok event to the current page and then
	 * throws, so selectrecord stops before anything is linked or saved. Status is compared as
	 * stored, with no value-list translation.
	 */
	private void verifyBlackout(PmChgBlackoutPeriodRemote blackout) throws MXException, RemoteException
	{
		final String METHOD = "verifyBlackout";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "");

		String status = blackout.getString("status");

		if ( ! "draft".equalsIgnoreCase(status))
		{
			PmChgLogHelper.debugNote(CLASS, METHOD, "wrong blackout provided (not in draft state), raising a dialog to tell the user");
			WebClientRuntime.sendEvent(new WebClientEvent("dialogok", app.getCurrentPageId(), null, clientSession));
			PmChgLogHelper.debugExit(CLASS, METHOD, "exiting with dialog: "+BlackoutCannotAddWhileNotDraft);
			throw new MXApplicationException("pmchg", BlackoutCannotAddWhileNotDraft);
		}

		boolean isGlobal = blackout.getBoolean("isglobal");
		if (isGlobal)
		{
			PmChgLogHelper.debugNote(CLASS, METHOD, "wrong blackout provided (cannot use global blackout), raising a dialog to tell the user");
			WebClientRuntime.sendEvent(new WebClientEvent("dialogok", app.getCurrentPageId(), null, clientSession));
			PmChgLogHelper.debugExit(CLASS, METHOD, "exiting with dialog: "+BlackoutCICannotAddCIsWhileGlobal);
			throw new MXApplicationException("pmchg", BlackoutCICannotAddCIsWhileGlobal);
		}		
	}
	
	private int addFromListTab(PmChgBlackoutCISetRemote blackoutCISet, PmChgBlackoutPeriodRemote blackout) throws MXException, RemoteException
	{
		final String METHOD = "addFromListTab()";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "");
		
		CIRemote ciRemote = null;
		
		Vector<CIRemote> ciVector = null;
		
		// check for selected (if any)
		if (app.getResultsBean().getTableStateFlags().isFlagSet (32768L)) {
			PmChgLogHelper.debugNote(CLASS, METHOD, "rows are selected");

			MboSetRemote ciSet = app.getResultsBean().getMboSet();
			ciVector = (Vector<CIRemote>) ciSet.getSelection();
			PmChgLogHelper.debugNote(CLASS, METHOD, "done adding all rows");
		}
		// else just take every row of the results
		else 
		{
			PmChgLogHelper.debugNote(CLASS, METHOD, "nothing selected, will update all rows");

			int i=0;
			ciVector  = new Vector<CIRemote>();
			// Walks the results bean by index from 0 until getMbo returns null, so the vector
			// holds every row the bean yields; with no rows it stays empty and 0 is returned.
			ciRemote = (CIRemote) app.getResultsBean().getMbo(i);
			while ( ciRemote != null )
			{
				ciVector.add(ciRemote);
				   // get the next row
				   ciRemote = (CIRemote) app.getResultsBean().getMbo(++i);
			}
			PmChgLogHelper.debugNote(CLASS, METHOD, "done adding all rows");			
		}
		
		// The blackout record creates the links itself; the count returned below is the number of
		// CIs passed in, whatever linkCIsToBlackoutPeriod does with them.
		blackout.linkCIsToBlackoutPeriod(ciVector);
	    
		PmChgLogHelper.debugExit(CLASS, METHOD, "");
		return ciVector.size();
	}
    /**
     * Select Behavior - saves all the (selected) CIs that the user chose in the BO
     */
	public int selectrecord() throws MXException, RemoteException
    {
        final String METHOD = "selectrecord";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "");        	    

        PmChgLogHelper.debugNote(CLASS, METHOD, "ENTRY");        
        // This bean's current record must be a blackout period, or the cast throws
        // ClassCastException.
        PmChgBlackoutPeriodRemote blackout = (PmChgBlackoutPeriodRemote) getMbo();
        PmChgLogHelper.debugNote(CLASS, METHOD, "blackoutnum="+blackout.getString("blackoutnum"));        	    
        String blackoutNum = blackout.getString("blackoutnum");
        
        // made sure this is okay
        verifyBlackout(blackout);
        PmChgLogHelper.debugNote(CLASS, METHOD, "flag BB");        
        
        int count = 0;
        // The PMCHGBOCI relationship yields the blackout's CI link set, which is saved below once
        // links were added.
        PmChgBlackoutCISetRemote blackoutCISet = (PmChgBlackoutCISetRemote) blackout.getMboSet("PMCHGBOCI");
        PmChgLogHelper.debugNote(CLASS, METHOD, "got the BOCI set");        	    
        
        // Outside the list tab no CIs are gathered, so count stays 0, nothing is saved, and the
        // message reports 0.
        if (app.onListTab()) 
        {
    		PmChgLogHelper.debugNote(CLASS, METHOD, "in list tab");        	    
        	count = addFromListTab(blackoutCISet, blackout);
        } 
        
        // save to the DB
        if (count > 0)
        	blackoutCISet.save(11L);
        	
        // Show the ok dialog
        WebClientRuntime.sendEvent(new WebClientEvent("dialogok", app.getCurrentPageId(), null, clientSession));
        
        // Message parameters are the CI count and then the blackout number; for example, 3 rows
        // linked to blackout 1001 gives {"3", "1001"}.
        String[] params = new String[2];
        params[0] = String.valueOf(count);
        params[1] = blackoutNum; 
        // With bidirectional text enabled, both values are wrapped for the user's language code
        // before display.
        if (BidiUtils.isBidiEnabled())
        {
    		params[0] = BidiUtils.buildAndPush("", "", params[0], getMXSession().getUserInfo().getLangCode());
    		params[1] = BidiUtils.buildAndPush("", "", params[1], getMXSession().getUserInfo().getLangCode());
    	}
        clientSession.showMessageBox(clientSession.getCurrentEvent(), "pmchg", "BlackoutCIAddSuccessful", params);
        PmChgLogHelper.debugExit(CLASS, METHOD, "");
        return EVENT_HANDLED;
    }
}
