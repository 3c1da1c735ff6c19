/*
 * Table bean for the CIs linked to a blackout, guarding every add and remove action with the main
 * record's status. The three dialog handlers route through handleAddProcess, which rejects active
 * or expired blackouts via checkForNonDraftStatus and then rejects global ones before loading the
 * dialog. clearSelected and clearAll make the same status check and then use a two-pass
 * message-box exchange, deleting only when the reply is 8. After deleting, they save and reset the
 * application bean and return to its first row.
 */
package com.ibm.ism.pmchg.webclient.beans.blackout;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class PmChgBlackoutCIBean extends MultiselectDataBean
{
	
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n" + 
	"(C)Copyright IBM Corporation 2007, 2012.\n" + 
	"All Rights Reserved.\n" + 
	"US Government Users Restricted Rights - Use, duplication \n" + 
	"or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private static final Class CLASS = PmChgBlackoutCIBean.class;
	
	/**
	 * Message keys in the pmchg group, chosen per action and passed to checkForNonDraftStatus or
	 * thrown directly.
	 */
	private static final String BlackoutCannotAddCIsWhileGlobal = "BlackoutCannotAddCIsWhileGlobal";
	private static final String BlackoutCannotAddWhileNotDraft = "BlackoutCannotAddWhileNotDraft";
	private static final String BlackoutCannotDeleteWhileNotDraft = "BlackoutCannotDeleteWhileNotDraft";
	
	public PmChgBlackoutCIBean()
	{
		super();
	}

	/**
	 * Removes the CI rows selected in this table. The status check comes first, then the selection
	 * must be non-empty, and the rows are deleted only on the confirmed pass.
	 */
	public int clearSelected() throws MXException, RemoteException
	{
	    final String METHOD = "clearSelected";
	    PmChgLogHelper.debugEntry(CLASS, METHOD, "");
	    
	    checkForNonDraftStatus(BlackoutCannotDeleteWhileNotDraft);
	    
	    // Without a loaded set there is nothing to delete, so the event ends here.
	    if(mboSetRemote == null)
	    {
        	PmChgLogHelper.debugEntry(CLASS, METHOD, "event handled: ");
	        return EVENT_HANDLED;
	    }
	    AppBean appBean = (AppBean)app.getAppBean();
	    
	    Vector selectedCIs = mboSetRemote.getSelection();
	    if(selectedCIs.size() == 0)
	    {
	        // An empty selection fails with the generic no-selected-rows message before any
	        // confirmation is asked for.
	        throw new MXApplicationException("jspmessages", "table_noselectedrows");
	    } 
	    
	    WebClientEvent event = clientSession.getCurrentEvent();
	    int msgRet = event.getMessageReturn();
	    // A negative reply means the event has no message answer yet, so the method throws the
	    // clearselectedcis message instead of deleting; a non-negative reply other than 8 returns
	    // without changes.
	    if(msgRet < 0)
	    {
	        throw new MXApplicationException("pmchg", "clearselectedcis");
	    } 
	    if(msgRet == 8)
	    {
        	PmChgLogHelper.debugNote(CLASS, METHOD, "deleting selected cis");
	        // Each selected row is marked deleted; appBean.save then persists them, reset reloads,
	        // and setCurrentRow(0) moves to the first record.
	        for(int i = 0; i < selectedCIs.size(); i++)
	        {
	            MboRemote ci = (MboRemote)selectedCIs.get(i);
	            PmChgLogHelper.debugNote(CLASS, METHOD, "deleting cinum: "+ci.getString("cinum"));
	            ci.delete();
	        }
        	PmChgLogHelper.debugNote(CLASS, METHOD, "refreshing table");
	        appBean.save();
	        appBean.reset();
	        appBean.setCurrentRow(0);	        
	    }
    	PmChgLogHelper.debugEntry(CLASS, METHOD, "event handled: ");
	    return EVENT_HANDLED;
	}
	
	/**
	 * The three add handlers differ only in the dialog id they pass to handleAddProcess.
	 */
	public int pmchg_searchAttributeMultipleCIs() throws MXException, RemoteException
	{
		final String dialogId = "pmchg_searchAttributeMultipleCIs";
		
		return handleAddProcess(dialogId);
	}
	
	/**
	 * Pops up a dialog with the specified identifier. Throws exception when global
	 * @param dialogId - identifier of the dialog to popup
	 * @throws MXException
	 */
	private int handleAddProcess(String dialogId) throws MXException, RemoteException
	{
	    // The status check runs before the global check, so an active global blackout reports the
	    // not-draft message.
	    checkForNonDraftStatus(BlackoutCannotAddWhileNotDraft);
	    
		MboRemote blackout = app.getDataBean("MAINRECORD").getMbo();

		// A missing main record skips the global check, and the dialog still loads.
		if (blackout != null && blackout.getBoolean("isglobal"))
		{
			throw new MXApplicationException("pmchg", BlackoutCannotAddCIsWhileGlobal);
		}
		
		return clientSession.loadDialog(dialogId);		
	}
	
	public int pmchg_searchClassificationMultipleCIs() throws MXException, RemoteException
	{
		final String dialogId = "pmchg_searchClassificationMultipleCIs";
		
		return handleAddProcess(dialogId);
	}		
	
	public int pmchg_selectcis() throws MXException, RemoteException
	{
		final String dialogId = "pmchg_selectcis";
		
		return handleAddProcess(dialogId);
	}	

    /**
     * A null main record passes without a check; a RemoteException from the lookup or translation
     * propagates to the caller.
     */
    private void checkForNonDraftStatus(String errorCode) throws MXException, RemoteException
    {
        DataBean databean = app.getDataBean("MAINRECORD");
        MboRemote blackout = databean.getMbo();
        
        if(blackout != null)
        {
	        String externalStatus = blackout.getString("status");
	        String internalStatus = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("PMCHGBOSTATUS", externalStatus, blackout);
	        if("ACTIVE".equalsIgnoreCase(internalStatus) || "EXPIRED".equalsIgnoreCase(internalStatus))
	            throw new MXApplicationException("pmchg", errorCode);
        }
    }

    
    /**
     * Removes every CI row in this table, using the same status check and reply handling as
     * clearSelected but with the clearallcis message and no selection requirement.
     */
    public int clearAll() throws MXException, RemoteException
    {
    	final String METHOD = "clearAll";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "");
        
        checkForNonDraftStatus(BlackoutCannotDeleteWhileNotDraft);
        
        if(mboSetRemote == null)
        {
        	PmChgLogHelper.debugEntry(CLASS, METHOD, "event handled: ");
            return EVENT_HANDLED;
        }
        WebClientEvent event = clientSession.getCurrentEvent();
        int msgRet = event.getMessageReturn();
        if(msgRet < 0)
        {
            throw new MXApplicationException("pmchg", "clearallcis");
        } 
        if(msgRet == 8)
        {
            AppBean appBean = (AppBean)app.getAppBean();

        	PmChgLogHelper.debugNote(CLASS, METHOD, "deleting all cis");
            // deleteAll marks all rows in this table's set, not only the selected ones.
            mboSetRemote.deleteAll();
        	PmChgLogHelper.debugNote(CLASS, METHOD, "refreshing table");
            appBean.save();
            appBean.reset();
            appBean.setCurrentRow(0);
        }
    	PmChgLogHelper.debugEntry(CLASS, METHOD, "event handled: ");
        return EVENT_HANDLED;
    }
}
