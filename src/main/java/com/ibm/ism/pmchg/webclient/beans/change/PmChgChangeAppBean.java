/*
 * Adds handlers to the change application's web-client bean for release add/remove dialogs,
 * cancelling requests, task and activity scheduling, impact assessment, conflict detection,
 * starting a workflow, and a simple create dialog that replaces the default insert. The release
 * handlers first call releaseNotInstalled, then checkAddRequest or checkRequest. When a check
 * fails, the checking method shows a message and sends a dialogcancel event, and the handler just
 * returns. INSERT stores the current record, its modified flag and the launching tab in fields.
 * pmchgCancelSimpleChange reads those fields back, so INSERT must run before the dialog's save or
 * cancel handler.
 */
package com.ibm.ism.pmchg.webclient.beans.change;

import com.ibm.ism.pmchg.app.change.PmChgWOChangeRemote;
import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusp.webclient.beans.pluspwo.PlusPChangeAppBean;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.BoundComponentInstance;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.workflow.DirectorInput;
import psdi.workflow.WorkflowDirector;

public class PmChgChangeAppBean extends PlusPChangeAppBean
{
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

    /**
     * Class handle passed to the PmChgLogHelper calls in this bean to tag their log entries.
     */
    private static final Class<PmChgChangeAppBean> CLASS = com.ibm.ism.pmchg.webclient.beans.change.PmChgChangeAppBean.class;

	/**
	 * Record that was current when the simple create dialog was opened;
	 * restored when the dialog is cancelled.
	 */
    private MboRemote oldMbo = null;
	
	/**
	 * Whether the old record had unsaved changes when the dialog was opened
	 */
	boolean oldMboModified = false;
	
    /**
     * Set by INSERT when it opens the simple create dialog; pmchgCancelSimpleChange uses it,
     * together with a null oldMbo, to decide whether to go back to the list tab and reload the
     * results table.
     */
    private static boolean launchFromListTab = true;

	/**
	 * Runs in two passes. Before the long operation starts, it asks a yes/no question by throwing
	 * MXApplicationYesNoCancelException. Once runLongOp accepts this bean and method name, it
	 * saves, refetches and runs conflict detection on the current change, then saves again.
	 */
	public int detectConflicts() throws MXException, RemoteException
    {
        final String METHOD = "detectConflicts";

        PmChgLogHelper.debugEntry(CLASS, METHOD, "");

        // The stored answer is only consulted before the long operation starts; after that the
        // question is not asked again.
        if (!clientSession.hasLongOpStarted())
        {
            // Reads the session user's stored answer to the message keyed
            // do_update_change_conflicts.
            int userInput = MXApplicationYesNoCancelException.getUserInput(
                "do_update_change_conflicts", MXServer.getMXServer(),
                clientSession.getUserInfo());

            // Any answer other than the two cases below falls through to the long operation.
            switch (userInput)
            {
            case -1:
                // No answer yet: ask the user first
                throw new MXApplicationYesNoCancelException(
                    "do_update_change_conflicts", "pmchg",
                    "do_update_change_conflicts", (Object[]) null);
            case 16:
                // User declined, conflicts are not updated
                PmChgLogHelper.debugNote(CLASS, METHOD,
                    "Conflict detection has been canceled by user");

                PmChgLogHelper.debugExit(CLASS, METHOD, "");

                // Returns without calling runLongOp, so nothing is saved or detected.
                return 1;
            default:
                break;
            }
        }

        // runLongOp gets this bean and this method's own name; the detection block runs only when
        // it returns true.
        if (clientSession.runLongOp(this, "detectConflicts"))
        {
            PmChgLogHelper.debugNote(CLASS, METHOD,
                "Start conflict detection");

            // Saves pending edits and reloads the set, so detection works on the freshly fetched
            // record at row 0.
            saveAndRefetch();

            PmChgWOChangeRemote change = 
                (PmChgWOChangeRemote)getMbo();
            // With no current record nothing is detected or saved; only a note is logged.
            if (change != null)
            {
                change.detectConflicts();
                // Stores what detectConflicts wrote to the change.
                SAVE();
            }
            else
            {
                PmChgLogHelper.debugNote(CLASS, METHOD,
                    "Could not fetch current MBO!");
            }
        }

        if (clientSession.hasLongOpCompleted())
        {
            PmChgLogHelper.debugNote(CLASS, METHOD,
                "conflict detection longop has completed");
        }

        PmChgLogHelper.debugExit(CLASS, METHOD, "");

        return 1;
    }

    /**
     * Returns true when the PMCOMISADV condition is false on a change record, after showing
     * NoAdvancedLicense and sending dialogcancel; callers stop on true. The record is the first
     * results row when on a non-empty list tab, otherwise a zombie of a WOCHANGE set opened with
     * the system user's info.
     */
    private boolean releaseNotInstalled()
                    throws MXException, RemoteException
    {
        MboRemote chgRemote = null;

        // go to two spots depending on if they were in the list view or insert view
        if ( app.onListTab() && !app.getResultsBean().isEmpty() )
        {
            chgRemote = app.getResultsBean().getMbo(0);
        }
        else
        {
            MXServer mxserver = MXServer.getMXServer();
            UserInfo userinfo = mxserver.getSystemUserInfo();
            MboSetRemote changeSet = mxserver.getMboSet("WOCHANGE", userinfo);

            // The zombie is used only to evaluate the license condition below.
            chgRemote = changeSet.getZombie();
        }

        // check the advanced license condition
        if ( !chgRemote.evaluateCondition("PMCOMISADV") )
        {
            clientSession.showMessageBox( clientSession.getCurrentEvent(), "pmchg",
					"NoAdvancedLicense", null);
			WebClientRuntime.sendEvent( new WebClientEvent(
				"dialogcancel", app.getCurrentPageId(), null,
					clientSession) );

            PmChgLogHelper.debugNote(CLASS, "releaseNotInstalled", "Advanced license is not available.");

            return true;
        }

        return false;
    }

    /**
     * Validates one change for an add (ADDCHGREL) or remove (REMCHGREL) release request, returning
     * false after a message and a dialogcancel event. An outstanding request blocks either type
     * first. Then ADDCHGREL fails if PMCHGRELATEDREL has a row, and REMCHGREL fails if it has
     * none. Any other reqType passes the relationship check.
     */
    private boolean checkRequest(MboRemote chgRemote, String reqType)
                    throws MXException, RemoteException
    {
        final String METHOD = "checkRequest";

        // check for outstanding release requests
        chgRemote.getMboSet("PMCHGRELREQS").reset();
        // Only the first row of the just reset PMCHGRELREQS set is read; any row counts as an
        // outstanding request.
        MboRemote ticket = chgRemote.getMboSet("PMCHGRELREQS").getMbo(0);

        if (ticket != null)
        {
            String [] params = {ticket.getString("ticketid")};

            // With bidirectional text support on, the ticket id is wrapped for the user's language
            // before it goes into the message parameters.
            if (BidiUtils.isBidiEnabled()) {
                params[0] = BidiUtils.buildAndPush(ticket.getName(),
                  "ticketid", params[0], getMXSession().getUserInfo().getLangCode());
            }
            PmChgLogHelper.debugNote(CLASS, METHOD, "There is an outstanding request" + params[0] + "for this change.");

            clientSession.showMessageBox( clientSession.getCurrentEvent(), "pmchg",
					"OutstandingRequest", params );
			WebClientRuntime.sendEvent( new WebClientEvent(
				"dialogcancel", app.getCurrentPageId(), null,
					clientSession) );

            return false;
        }

        // check for the release relationship
        MboRemote rel = chgRemote.getMboSet("PMCHGRELATEDREL").getMbo(0);

        // Example: ADDCHGREL on a change whose related release has wonum R100 shows
        // AlreadyInRelease with R100; with no related release the add passes.
        if ((reqType.equals("ADDCHGREL") && rel != null))
        {
            String [] params = {rel.getString("wonum")};

            if (BidiUtils.isBidiEnabled()) {
                params[0] = BidiUtils.buildAndPush(rel.getName(),
                  "wonum", params[0], getMXSession().getUserInfo().getLangCode());
            }

            PmChgLogHelper.debugNote(CLASS, METHOD, "Change is already in Release:" + params[0]);

            clientSession.showMessageBox( clientSession.getCurrentEvent(), "pmchg",
					"AlreadyInRelease", params );
            WebClientRuntime.sendEvent( new WebClientEvent(
				"dialogcancel", app.getCurrentPageId(), null,
					clientSession));

            return false;
        }
        else if (reqType.equals("REMCHGREL") && rel == null)
        {
            PmChgLogHelper.debugNote(CLASS, METHOD, "Change is not in Release.");

            clientSession.showMessageBox( clientSession.getCurrentEvent(), "pmchg",
					"NotInRelease", null );
            WebClientRuntime.sendEvent( new WebClientEvent(
				"dialogcancel", app.getCurrentPageId(), null,
					clientSession) );

            return false;
        }

        return true;
    }

    /**
     * Off the list tab, runs checkRequest for ADDCHGREL on the current record. On the list tab, it
     * requires a selection. It then collects the wonum of each selected change that has an
     * outstanding request or already has a related release. If any were found, it rejects the
     * whole action with InvalidRequest listing them.
     */
    private boolean checkAddRequest()
                    throws MXException, RemoteException
    {
        if (!app.onListTab())
        {
            if (!checkRequest(getMbo(),"ADDCHGREL"))
            {
                return false;
            }
        }
        else
        {
            ArrayList changes = new ArrayList();
            MboSetRemote chgs = app.getResultsBean().getMboSet();

            String langCode = chgs.getUserInfo().getLangCode();
            Vector selected = chgs.getSelection();
            // Nothing selected: SelectionErrorChg is shown, the dialog is cancelled and no change
            // is examined.
            if (selected.isEmpty())
            {
                clientSession.showMessageBox( clientSession.getCurrentEvent(),
						"pmchg", "SelectionErrorChg", null );
				WebClientRuntime.sendEvent( new WebClientEvent(
					"dialogcancel", app.getCurrentPageId(), null, clientSession));

                return false;
            }

            Iterator iterChgs = selected.iterator();
            while (iterChgs.hasNext())
            {
                MboRemote chgRemote = (MboRemote)iterChgs.next();
                // Reset before reading so the outstanding-request test sees current rows, as in
                // checkRequest.
                chgRemote.getMboSet("PMCHGRELREQS").reset();
                MboRemote ticket = chgRemote.getMboSet("PMCHGRELREQS").getMbo(0);
                if (ticket != null)
                {
                    // With bidi on the wonum gets bidi attributes for the set's language,
                    // otherwise it is added plain; the release case below makes the same choice.
                    if (!BidiUtils.isBidiEnabled()) {
                        changes.add(chgRemote.getString("wonum"));
                    }
                    else {
                        changes.add(BidiUtils.applyBidiAttributes(chgRemote.getName(),
                          "wonum", chgRemote.getString("wonum"), langCode));
                    }
                }
                else
                {
                    // The release relationship is only consulted for changes without an
                    // outstanding request, so each change is added to the list at most once.
                    MboRemote rel = chgRemote.getMboSet("PMCHGRELATEDREL").getMbo(0);
                    if (rel != null)
                    {
                        if (!BidiUtils.isBidiEnabled()) {                                                                
                            changes.add(chgRemote.getString("wonum"));
                        }
                        else {
                            changes.add(BidiUtils.applyBidiAttributes(chgRemote.getName(),
                              "wonum", chgRemote.getString("wonum"), langCode));
                        }
                    }
                }
            }

            // Joins the collected numbers with commas and no spaces; e.g. changes C1 and C2 give
            // "C1,C2".
            StringBuffer lst = new StringBuffer();
            if (changes.size() != 0)
            {
                for (int i = 0; i < changes.size(); i++)
                {
                    if (i > 0)
                        lst = lst.append(",");

                    lst = lst.append((String)changes.get(i));
                }

                String[] params = new String[1];
                // With bidi on, the joined list as a whole goes through buildAndPush with empty
                // object and attribute names.
                params[0] = !BidiUtils.isBidiEnabled() ? lst.toString() :
                  BidiUtils.buildAndPush("", "", lst.toString(), langCode);
                PmChgLogHelper.debugNote(CLASS, "checkAddRequest", "There is an outstanding  request or change is already in a release: " + params[0]);

                clientSession.showMessageBox( clientSession.getCurrentEvent(),
						"pmchg", "InvalidRequest", params );
				WebClientRuntime.sendEvent( new WebClientEvent(
							"dialogcancel", app.getCurrentPageId(), null,
							clientSession));

                return false;
            }
        }

        return true;
    }

    /**
     * Loads pmchg_addchgrelease only after both the license check and the add-request check pass;
     * a failing check has already shown its message, so this handler just returns.
     */
    public int PMCHGADDR()
                    throws MXException, RemoteException
    {
        PmChgLogHelper.debugEntry(CLASS, "PMCHGADDR","Entering addChgToRel.");

        if (releaseNotInstalled())
        {
            return 1;
        }

        // check for an outstanding request or already in a release
        if (!checkAddRequest())
        {
            return 1;
        }

        clientSession.loadDialog("pmchg_addchgrelease");

        return 1;      
    }

    /**
     * Same checks as PMCHGADDR, but loads pmchg_addchganyrelease.
     */
    public int PMCHGADDA()
                    throws MXException, RemoteException
    {
        PmChgLogHelper.debugEntry(CLASS, "PMCHGADDA", "Entering addAnyRel.");

        if (releaseNotInstalled())
        {
            return 1;
        }

        if (!checkAddRequest())
        {
            return 1;
        }

        clientSession.loadDialog("pmchg_addchganyrelease");

        return 1;      
    }

    /**
     * Loads the task-schedule dialog directly, without the license or request checks.
     */
    public int PMCHGSCHTK()
                    throws MXException, RemoteException
    {
        PmChgLogHelper.debugEntry(CLASS, "PMCHGSCHTK",
                "Generate Task Schedules");

        clientSession.loadDialog("pmchg_autosched_tasks");

        return 1;
    }

    /**
     * Like PMCHGSCHTK, with no checks before loading the activity-schedule dialog.
     */
    public int PMCHGSCHAC()
                    throws MXException, RemoteException
    {
        PmChgLogHelper.debugEntry(CLASS, "PMCHGSCHAC",
                "Generate Activity Schedules");

        clientSession.loadDialog("pmchg_autosched_activities");

        return 1;
    }

    /**
     * Checks the license, then, on the record tab, checks the current change for REMCHGREL before
     * loading pmchg_remchgrelease; on the list tab no dialog is loaded.
     */
    public int PMCHGREMR()
                    throws MXException, RemoteException
    {
        PmChgLogHelper.debugEntry(CLASS, "PMCHGREMR","Entering remChgFromRel.");

        if (releaseNotInstalled())
        {
            return 1;
        }

        // check for an outstanding request
        if (!app.onListTab())
        {
            if (!checkRequest(getMbo(),"REMCHGREL"))
            {
                return 1;
            }

            clientSession.loadDialog("pmchg_remchgrelease");
        }

        return 1;      
    }
    /**
     * Saves, then reads the PMCHGALLTARGETS relationship of the app bean's current record. Returns
     * 2 if it has rows; with no rows it adds the ImpactAssessmentPreviewNoCIs warning to the app
     * bean's set and returns 1.
     */
    public int PMCHGASSIM()
                    throws MXException, RemoteException
    {
        final String METHOD = "PMCHGASSIM";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "");

        SAVE();

        MboSetRemote targetms =
            app.getAppBean().getMbo().getMboSet("PMCHGALLTARGETS");

        if (targetms.isEmpty())
        {
            // No target CIs: warn the user and stop
            MboSetRemote mboSet = app.getAppBean().getMboSet();
            mboSet.addWarning(new MXApplicationException("pmchg",
                "ImpactAssessmentPreviewNoCIs"));
            return 1;
        }

        PmChgLogHelper.debugExit(CLASS, METHOD, "return type: 2");

        return 2;

    }

    /**
     * Only the license check runs before the cancel-request dialog is loaded.
     */
    public int PMCHGCANR()
                    throws MXException, RemoteException
    {
        PmChgLogHelper.debugEntry(CLASS, "PMCHGCANR","Entering cancelReq.");

        if (releaseNotInstalled())
        {
            return 1;
        }

        clientSession.loadDialog("pmchg_cancelrequest");

        return 1;      
    }


    /**
     * Starts the workflow process named by the PMCHGCRWFNAME server property on the current record
     * through startWorkFlow, which saves first.
     */
    public int PMCHGCRWF()
                    throws MXException, RemoteException
    {
        PmChgLogHelper.debugEntry(CLASS, "Entering createCommonReqWF.", "");
        String workFlowName; 

        // The workflow name comes from the server configuration.
        Properties configData = MXServer.getMXServer().getConfig();

        workFlowName = configData.getProperty("PMCHGCRWFNAME");

        // Start workflow
        startWorkFlow(workFlowName);

        PmChgLogHelper.debugExit(CLASS, " PMCHGCRWF", "Exiting createCommonReqWF.");

        return 1;
    }
	
	/**
	 * Saves and refetches, then acts only if the change is ready for impact assessment, checked
	 * with false. When ready, it calculates impacted CIs and outage impact, saves, sends a click
	 * event to pmchg_impact_analysis and resets the impacted-CI summary table. When not ready,
	 * nothing else happens.
	 */
	public int PMCHGCALIM()
	throws MXException,
		java.rmi.RemoteException
    {
	   final String METHOD = "PMCHGCALIM";
	   PmChgLogHelper.debugEntry(CLASS, METHOD, "Entering calimpt.");
	
	   saveAndRefetch();
	
	   PmChgWOChangeRemote change = (PmChgWOChangeRemote)app.getAppBean().getMbo();
	   
	   if (change.isReadyForImpactAssessment(false))
	   {
	      change.calculateImpactedCIs();
          change.calculateOutageImpact();
	      SAVE();
		  WebClientRuntime.sendEvent( new WebClientEvent(
				"click", "pmchg_impact_analysis", null, clientSession) );
		  //clear or refresh the UI
		  DataBean impactedCIs= app.getDataBean("pmchg_ia_summary_cis");
		  // Reset only when the summary bean is found, so its table re-reads the rows just
		  // calculated.
		  if(impactedCIs!=null){
			PmChgLogHelper.debugNote(CLASS, METHOD, "resetting impacted cis table");
			impactedCIs.reset();  
		  }
		  
	   }
	
	   PmChgLogHelper.debugExit(CLASS, METHOD, "return: 1");
	   return 1;
	  }
	
	 
	/**
	 * Same flow as PMCHGCALIM, but readiness is checked with true and historical impacts are
	 * detected instead of impacted CIs; outage impact is recalculated in both.
	 */
	public int PMCHGHISIM()
	   throws MXException,
	   java.rmi.RemoteException
    {
		final String METHOD = "PMCHGHISIM";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "Entering hisimpt.");

	    saveAndRefetch();
	
	    PmChgWOChangeRemote change = (PmChgWOChangeRemote)app.getAppBean().getMbo();
	
		if (change.isReadyForImpactAssessment(true))
		{
			change.detectHistoricalImpacts();
            change.calculateOutageImpact();
	        SAVE();
			WebClientRuntime.sendEvent( new WebClientEvent(
				"click", "pmchg_impact_analysis", null, clientSession) );
			//clear or refresh the UI
			DataBean impactedCIs= app.getDataBean("pmchg_ia_summary_cis");
			if(impactedCIs!=null){
			  PmChgLogHelper.debugNote(CLASS, METHOD, "resetting impacted cis table");
			  impactedCIs.reset(); 
			}
	
	    }
		PmChgLogHelper.debugExit(CLASS, METHOD, "return: 1");
	    return 1;

    }


    /**
     * Auto-init is off only around SAVE and is turned back on before startInput starts the named
     * process on the current record for the current app. getWorkflowDirections then handles what
     * the director returns.
     */
    protected void startWorkFlow(String workFlowName)
   throws MXException, java.rmi.RemoteException
{
    WorkflowDirector director = clientSession.getWorkflowDirector();

    // save without starting workflow automatically, then start the named process
    director.preventAutoInit();
    SAVE();

    director.allowAutoInit();
    director.setProcessName(workFlowName);
    director.startInput(
                        clientSession.getCurrentApp().getId(),
                        getMbo(),
                        DirectorInput.workflow);

    getWorkflowDirections(director);
}

/**
 * Saves, reloads the set and makes row 0 current, so the code after it uses a freshly fetched
 * record.
 */
private void saveAndRefetch()
	throws MXException, RemoteException
{
	save();
	reset();
	setCurrentRow(0);
}
	

/**
 * Opens the simple create dialog instead of the default insert. The parent INSERT runs instead
 * when the pmchg.change.usecreatedialog property turns the dialog off, or when the event carries
 * an additional event (treated as a URL launch). The current record and its modified flag are kept
 * for pmchgCancelSimpleChange.
 */
@Override
public int INSERT() throws MXException, RemoteException
{
	final String METHOD = "INSERT";

	PmChgLogHelper.debugEntry(CLASS, METHOD, "");

	// Remember the current record
	oldMbo = app.getDataBean().getMbo();
		
	//Check if pmchg.change.usecreatedialog exists and check it's value
	String flag = MXServer.getMXServer().getConfig()
			.getProperty("pmchg.change.usecreatedialog");
	// Example: the property unset, empty or "1" gives true; "0" or any other value gives false.
	boolean useDialogToCreate = ( flag==null || flag.length()==0 || flag.equals("1") );
	PmChgLogHelper.debugNote(CLASS, METHOD, "useDialogToCreate=" + useDialogToCreate );
	// Determine if we are using the URL to launch the Simple Create Change Dialog
	WebClientEvent currentEvent = clientSession.getCurrentEvent();
	boolean launchingFromURL = true;
	// A non-null additional event on the current event is taken as a launch from a URL.
	if( currentEvent.getAdditionalEvent() == null )
	{
		launchingFromURL = false;
	}
	
	
    if ( useDialogToCreate && ! launchingFromURL )
	{
		if (app.onListTab())
		{
			launchFromListTab = true;
		}
		else
		{
			launchFromListTab = false;
		}
		
		// The set's site/org type, e.g. SITE, decides below whether the user's default insert site
		// is required.
		String siteorg = getMboSet().getMboSetInfo()
		     .getSiteOrgTypeAsString();
		String insertsite = clientSession.getUserInfo().getInsertSite();
		
		// For site-level sets, a user without a default insert site gets nodefaultsite, is sent to
		// the list tab, and no record is inserted.
		if(siteorg.equals("SITE"))
		{
			if(WebClientRuntime.isNull(insertsite))
			{
				clientSession.showMessageBox(clientSession
						 .getCurrentEvent(),
					"access", "nodefaultsite", null);	
				gotoTab(clientSession,"list");
				PmChgLogHelper.debugExit(CLASS, METHOD, "");
				return 1;
			}
		}
				
		// Remember whether the old record had unsaved changes
		if (oldMbo != null)
			oldMboModified = oldMbo.toBeSaved();
		// Now we need to process the simple create dialog if the bean/button
		// is not part of a table.
		if(hasTableData)
		{
			// Don't open the dialog if this is used in a table
			System.out.println("Didn't perform the insert, this app bean is " +
			  "used in a table, expected addRow() to be called - " + this);
		}
		else
		{
			// Only when saveYesNoInteractionCheck returns true are the dialog loaded, defaults set
			// and a row inserted; otherwise only the refresh below is queued.
			if( saveYesNoInteractionCheck() == true )
			{
				// From the list tab with no current record, switches to the insert tab before the
				// dialog is loaded.
				if (app.onListTab() && oldMbo == null)
				{
					gotoTab(clientSession, "insert");
				}
				clientSession.loadDialog("PMCHGCRTCG_create_simple_change");
				// Order: dialog loaded, then setAppDefaults, then insert(); the inserted row
				// becomes the record that the dialog's save and cancel handlers act on.
				setAppDefaults();
				
				// insert the new row
				insert();
				
				// update performed successfully, do not attempt to reset the screen in future operations
				resetRemote = false;
			}
			
		}
		
		// Queued whether or not a row was inserted.
		sessionContext.queueRefreshEvent();
		
		PmChgLogHelper.debugExit(CLASS, METHOD, "");
	
		return 1;
    }
    else
	{
		// Property off or URL launch: the parent INSERT's result is returned unchanged.
		int result = super.INSERT();
		PmChgLogHelper.debugExit(CLASS, METHOD, "result=" + result);
		return result;
    }
}
/**
 * Save handler of the simple create dialog. It sets OWNER to the login person when
 * PMCHGOWNERLOGINUSR is true, saves, and starts the workflow named by pmchg.process.workflow when
 * PMCHGSTDTWF is true. A workflow failure does not undo the save; it shows CHGCrt_WFInvalid with
 * the change number and workflow name.
 */
public int pmchgSaveSimpleChange() throws MXException, RemoteException
{
	PmChgLogHelper.debugEntry(CLASS, "pmchgSaveSimpleChange",
	  "Entering pmchgSaveSimpleChange()");
	
	gotoTab(clientSession, "insert");
	
	MboRemote newChangeMbo = getMbo();
	
	// make the logged-in person the owner when requested
	boolean ownerloginusr =  newChangeMbo.getBoolean("PMCHGOWNERLOGINUSR");
	String loginPersonId =  newChangeMbo.getUserInfo().getPersonId();
	if( ownerloginusr )
	{
		newChangeMbo.setValue("OWNER", loginPersonId);
	}
	// Saved before the workflow flag is read and before startWorkFlow, which saves again.
	save();
		
	boolean startChgWF =
		newChangeMbo.getBoolean("PMCHGSTDTWF");
	
	// The workflow name comes from the server configuration.
	Properties configData = MXServer.getMXServer().getConfig();
	
	String workFlowName = configData.getProperty("pmchg.process.workflow");
	
	// Message parameters: change number first, then workflow name.
	String [] params = new String[3];
	params[0] = newChangeMbo.getString("WONUM");
	params[1] = workFlowName ;
			
	try
	{
		if( startChgWF )
		{
		
			startWorkFlow(workFlowName);
		}
	}
	catch (MXException e)
	{
		
		clientSession.showMessageBox( clientSession.getCurrentEvent(),
			  "pmchg", "CHGCrt_WFInvalid", params );
	}
	catch (RemoteException m)
	{
		clientSession.showMessageBox( clientSession.getCurrentEvent(),
			  "pmchg", "CHGCrt_WFInvalid", params );
	}
	finally
	{
		// In finally, so the dialog is closed and the insert tab shown whether or not starting the
		// workflow failed.
		WebClientRuntime.sendEvent( new WebClientEvent(
		"dialogclose", app.getCurrentPageId(), null,
		clientSession) );
				
		gotoTab(clientSession, "insert");
	}

	sessionContext.queueRefreshEvent();
	
	return 1;
}
	
	/**
	 * Closes the dialog with NOREFRESH, deletes the inserted row and saves. It then restores what
	 * INSERT remembered: either the old record with its modified flag, or, for a list-tab launch
	 * without a current record, the list tab with a reloaded and refreshed results table.
	 */
	public int pmchgCancelSimpleChange()
		throws MXException, RemoteException
	{
	    WebClientRuntime.sendEvent( new WebClientEvent(
			"dialogclose", app.getCurrentPageId(), "NOREFRESH",
			   clientSession) );

		// discard the new record
		getMbo().delete();
		// Saving the deletion removes the new row before the old record is brought back.
		app.getDataBean().save();
		
		// Restore the old mbo 
		if (oldMbo != null)
		{
			setCurrentRecordData(oldMbo);
			// Puts back the modified flag captured in INSERT; e.g. an old record that had unsaved
			// edits stays marked for saving.
			oldMbo.setModified(oldMboModified);
		}

		// If we are on the list tab (oldMbo is not set since in the List tab there is not a real MBO it is zombie)
		if (launchFromListTab && oldMbo == null)
		{
			// get the current zombie back
			gotoTab(clientSession, "list");
			// reload it
			app.getResultsBean().reloadTable();
			// refresh
			app.getResultsBean().refreshTable();
		}

		return 1;
	}

	// Refreshes the current record when returning from the scheduler lookup
	@Override
	public int returnLookupValue(psdi.mbo.MboRemote lookupMbo) throws MXException
	{
		// get the calling dataBean component 
		BoundComponentInstance component =
			(BoundComponentInstance)getReturnComponent();
		
		// react when the bound attribute is updated.
		if ( component != null)
		{
			// Only a lookup bound to PMCHGSKDPRG triggers the reload. A RemoteException from it
			// goes to handleRemoteException, and the parent returnLookupValue runs in every case.
			String dataAttribute = component.getProperty("dataattribute");
			
			if (dataAttribute.equalsIgnoreCase("PMCHGSKDPRG"))
			{
				try	{
					returnFromSchedulerNoValue();
				}
				catch(RemoteException ex)
				{
					handleRemoteException(ex);
				}
			}
		}
		return super.returnLookupValue( lookupMbo);
	}
	
	/**
	 * Reloads the set but keeps the same row index: the position is read before reset and set
	 * again after it. Example: row 3 current before gives row 3 current after the reload.
	 */
	public void returnFromSchedulerNoValue()
			throws MXException, RemoteException
	{
		// reload the set and stay on the current row

        MboRemote currentChgMbo = getMbo();
 
        int currentChgRow = currentChgMbo.getThisMboSet().getCurrentPosition();

        reset();
        
        setCurrentRow(currentChgRow);
	}
}
