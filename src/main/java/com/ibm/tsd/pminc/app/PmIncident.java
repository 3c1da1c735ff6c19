package com.ibm.tsd.pminc.app;

import com.ibm.tsd.util.PmMboUtil;
import com.ibm.tsd.util.PmTicketUtility;
import com.ibm.tsd.util.PmUtility;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.plusp.app.ticket.PlusPIncident;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Incident ticket object that adds template status handling, solution tracking, duplicate field
 * clearing and on-call cleanup to the base incident.
 */
public class PmIncident extends PlusPIncident implements PmIncidentRemote {
	/**
	 * Instance of the TSD logger
	 */
	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.INCIDENT_LOGGER);


	private static final String INTERNALPRIORITY = "INTERNALPRIORITY";
	private static final String IMPACT = "IMPACT";
	private static final String URGENCY = "URGENCY";
	/**
	 * Empty means no template status is pending; once applyTemplate() sets it, the next
	 * changeStatus() call on this object uses it instead of the status passed in and clears it.
	 */
	private String TEMPLATESTATUS = "";
	public String previousSavedSolution= null;

	/**
	 * Field names that duplicate() must not copy; filled lazily by loadSkipFieldCopyHashSet() and
	 * shared by every instance.
	 */
	private static HashSet<String> skipFieldCopy = new HashSet<String>();
	private static volatile boolean isHashSetLoaded = false;

	/**
	 * Constructs the object with the specified parameters.
	 *
	 * @param ms
	 *            Parent mbo set.
	 * @exception MXException
	 *                If there is a data validation problem.
	 * @exception RemoteException
	 *                If there is a problem with network communication or serialization.
	 */
	public PmIncident(MboSet ms) throws MXException, RemoteException {
		super(ms);
		comLogger.debugNote(PmIncident.class, "PmIncident", "In PmIncident ctor");
	}

	@Override
	public MboRemote createSolution() throws MXException, RemoteException {
		comLogger.debugNote(PmIncident.class, "createSolution", "am in pmincident createsol");
		PmUtility _util = new PmUtility();
		MboRemote _sol = super.createSolution();
		_sol =	_util.createSolution(this, _sol);
		_util.setAttributesInSolution(this, _sol);
		return _sol;
	}

	/*  
	 * Uses the status taken from an applied ticket template, if any, instead of the requested status.
	 */

	@Override
	public void changeStatus(String status, Date date, String memo, long accessModifier) throws MXException,
	RemoteException {

		// Any requested status is replaced by the template status while one is stored.
		if(!"".equals(TEMPLATESTATUS)){
			status=TEMPLATESTATUS;
			TEMPLATESTATUS="";
		}
		super.changeStatus(status, date, memo, accessModifier);
		// The status is mapped to its internal value so the RESOLVED and CLOSED checks work
		// whatever the external synonym is.
		String internalStatus = getTranslator().toInternalString(getStatusListName(), status);
		boolean isClosed = "CLOSED".equals(internalStatus);
		// Ticket resolved or closed: update the solution status
		if (status != null && internalStatus != null && ("RESOLVED".equals(internalStatus) || isClosed)) { 
			PmTicketUtility.ticketCloseResolveChangeSolStatus(this, isClosed);
		}
	}

	/**
	 * Checks whether meter readings can be entered for this ticket.
	 * @throws MXException
	 * @throws RemoteException
	 */
	@Override
	public void canEnterMeterReadings() throws MXException, RemoteException{
		PmUtility _util = new PmUtility();
		_util.canEnterMeterReadings(this);
	}
	/**
	 * Checks whether downtime can be reported against this ticket.
	 * @throws MXException
	 * @throws RemoteException
	 */
	@Override
	public void canReportDowntime () throws MXException, RemoteException {

		comLogger.debugNote(PmIncident.class, "canReportDowntime", "--- Pmincident.canReportDowntime()---");
		PmUtility _util = new PmUtility();
		_util.canReportDowntime(this);
	}

	/**
	 * Checks whether meter readings can be entered for the given mbo.
	 * @throws MXException
	 * @throws RemoteException
	 */
	@Override
	public void canEnterMeterReadings(Mbo _mbo) throws MXException, RemoteException{
		PmUtility _util = new PmUtility();
		_util.canEnterMeterReadings(_mbo);
	}

	/**
	 * Get the status history set
	 * @throws MXException
	 * @throws RemoteException
	 */
	@Override
	public MboSetRemote getStatusHistory() throws MXException, RemoteException{
		MboSetRemote statusHistSet = this.getMboSet("TKSTATUS");
		return statusHistSet;
	}

	@Override
	public void applyTemplate(MboRemote templateMbo) throws RemoteException, MXException {
		
		/*
		 * Validate the template and remove existing activities before the template is applied.
		 */
		PmUtility util = new PmUtility();
		util.validateApplyTKTemplate(templateMbo, this);
		util.applyTKTemplateRemoveActivities(this);
		
		super.applyTemplate(templateMbo);
		String statuslistname = getStatusListName();
		// Read after super.applyTemplate(), so this is the status left once the base template
		// logic has run.
		String oldStatus = getTranslator().toInternalString(statuslistname, this.getString("status"));
		/*
		 *  On ticket template apply, the template status is stored in a local variable TEMPLATESTATUS 
		 *  and the overridden changeStatus() uses the local variable and sets the status on the ticket.
		 */
		if (!templateMbo.getString("ticketstatus").equals("")) {
			this.TEMPLATESTATUS =templateMbo.getString("ticketstatus");
		}
		// A blank template status with an owner or owner group re-applies the current status; with
		// neither, no status change happens.
		if (templateMbo.getString("ticketstatus").trim().equals("")) {
			if (!templateMbo.getString("owner").equals("") || !templateMbo.getString("ownergroup").equals("")){
				this.templateChangeStatus(oldStatus);
			}
		} else {
			this.templateChangeStatus(templateMbo.getString("ticketstatus"));
		}
		// Only the first classification in the template's set is copied.
		if (templateMbo.getMboSet("CLASSSTRUCTURE").getMbo(0) != null) {
			this.setValue("CLASSIFICATIONID", templateMbo.getMboSet("CLASSSTRUCTURE").getMbo(0).getString("CLASSIFICATIONID"), 11L);
		}
		// if the template priority is different and not null or "" from the current ticket priority
		// then we should set that on the ticket
		String origPriority = this.getString(INTERNALPRIORITY);
		String templatePriority = templateMbo.getString(INTERNALPRIORITY);
		// The template priority wins only when it is non-blank and differs; impact and urgency are
		// cleared first so they do not conflict with the new priority.
		if(templatePriority != null && !templatePriority.equals("") && !templatePriority.equals(origPriority)){
			this.setValue(IMPACT, "", 11L);
			this.setValue(URGENCY, "", 11L);
			this.setValue(INTERNALPRIORITY, templatePriority, 11L);	
		}
	}

	/*
	 * Alternative change status code to be used in the automation BRs
	 */

	@Override
	public void tkChangeMaxStatus(String MaxStatusInt) throws MXException,
	RemoteException {
		try {
			String statuslistname = getStatusListName();
			String MaxStatus =getTranslator().toInternalString(statuslistname, getString("STATUS"));
			// Changes status only when it differs from the current internal status, so an
			// automation call with the same status is a no-op.
			if(!MaxStatus.equals(MaxStatusInt)){
				changeMaxStatus(MaxStatusInt,MXServer.getMXServer().getDate(),"");
			}
		} catch (MXException e) {
		}
	}
	/**
	 * Changes the ticket to the given internal status. If that fails because the value is not in
	 * the domain, the status is changed directly when it matches a value of the status list.
	 * @param status
	 * @throws MXException 
	 * @throws RemoteException 
	 */
	private void templateChangeStatus(String status) throws MXException, RemoteException{
		Date statusdate = MXServer.getMXServer().getDate();
		String statusmemo="";
		try{
			changeMaxStatus(status, statusdate,statusmemo);
		}catch(MXException mxe){
			// Only the "not in domain" error gets the fallback; every other MXException is
			// rethrown.
			if(mxe.getErrorGroup().equals("system") && mxe.getErrorKey().equals("intValueDfltNotInDomain")){
				String statusList = getStatusListName();
				Vector<?> list = getTranslator().getValuesVector(statusList, null, null);
				for (Iterator<?> valuesiterator = list.iterator(); valuesiterator.hasNext();) {
					String[] value = (String[]) valuesiterator.next(); 
					// Element 1 of each status-list entry is compared with the requested status;
					// the first match triggers a direct changeStatus() and ends the loop.
					if(value[1].equals(status)){
						changeStatus(status, statusdate,statusmemo,0L);
						break;
					}
				}
			} else {
				throw mxe;
			}
		}
	}

	@Override
	public void ownership () throws RemoteException, MXException {
		// The base ownership logic runs only for history tickets not currently in edit history;
		// the PmUtility ownership step always runs.
		if(this.getBoolean("HistoryFlag") && !isTicketInEditHist() ) {
			super.ownership();
		}
		PmUtility.takeTicketOwnership(this);
	}

	@Override
	public void appValidate() throws MXException, RemoteException {
		super.appValidate();
		PmUtility.ticketAppValidate(this);
	}

	@Override
	public void add() throws MXException, RemoteException {
		super.add();
		PmUtility.ticketAdd(this);
	}

	@Override
	public MboRemote duplicate() throws MXException, RemoteException {
		// The flag is set only after both names are added, so the set is filled before the first
		// duplicate copies fields.
		if (!isHashSetLoaded) {
			loadSkipFieldCopyHashSet();
		}
		MboRemote newIncidentRemote = super.duplicate();
		// The copy gets fresh creation and report dates, and its owner group, outage, solution
		// feedback, SLA hold and adjusted target values are cleared.
		if (newIncidentRemote != null) { 
			Date currentDate = MXServer.getMXServer().getDate();
			newIncidentRemote.setValue("CREATIONDATE", currentDate);
			newIncidentRemote.setValue("REPORTDATE", currentDate);
			newIncidentRemote.setValueNull("ASSIGNEDOWNERGROUP");
			newIncidentRemote.setValueNull("OUTAGEDURATION", 11L);
			newIncidentRemote.setValueNull("OUTAGEDURATIONEXT", 11L);
			newIncidentRemote.setValueNull("PMCOSOLSTATUS", 11L);
			newIncidentRemote.setValueNull("PMCOSOLFEEDBACK", 11L);
			newIncidentRemote.setValueNull("ACCUMULATESLAHOLDTIME", 11L);
			newIncidentRemote.setValueNull("ADJUSTEDTARGETCONTACTTIME", 11L);
			newIncidentRemote.setValueNull("ADJUSTEDTARGETRESPONSETIME", 11L);
			newIncidentRemote.setValueNull("ADJUSTEDTARGETRESOLUTIONTIME", 11L);
			newIncidentRemote.setValueNull("ACCUMULATEDHOLDTIME", 11L);
		}
		return newIncidentRemote;
	}

	/**
	 * Deletes the ticket and cleans up its related records.
	 */
	@Override
	public void delete(long accessModifier) throws MXException, 
	RemoteException {
		super.delete(accessModifier);
		PmTicketUtility.deleteTicket(this);
	}

	@Override
	public MboSetRemote getMboSet(String relName) throws MXException, RemoteException {
		MboSetRemote mboSet= null;
		// only fetch the set when the audit check allows it
		if(PmMboUtil.checkMboAudit(relName)){
			mboSet= super.getMboSet(relName);			
		}
		return mboSet;
	}

	@Override
	public void canDelete() throws MXException, RemoteException {
		// clear the HasActivity flag when the ticket has no activities
		if(getMboSet("WOACTIVITY").isEmpty()){
				this.setValue("HasActivity", false);
		}
		super.canDelete();
	}
	/**
	 * Skips the configured fields when the ticket is duplicated
	 */
	@Override
	protected boolean skipCopyField(MboValueInfo mvi) throws MXException, RemoteException
	{
		if (!isHashSetLoaded) {
			loadSkipFieldCopyHashSet();
		}
		return(skipFieldCopy.contains(mvi.getName()) || super.skipCopyField(mvi));
	}
	/**
	 * Loads the fields that are not copied to a duplicated ticket
	 */
	private static synchronized void loadSkipFieldCopyHashSet() throws MXException, RemoteException {
		if (isHashSetLoaded) {
			return;
		}
		skipFieldCopy.add("EXTERNALSYSTEM_TICKETID");
		skipFieldCopy.add("ONCALLFIRSTROTASSNPERSON");
		isHashSetLoaded = true;
	}
	@Override // remembers the solution as loaded
	public void init() throws MXException {
        super.init();
        try {
            // A RemoteException here is ignored, leaving previousSavedSolution null.
            previousSavedSolution = getString( "solution");
        }catch( RemoteException re ){
        }
    }

	@Override
	protected void save() throws MXException, RemoteException {
		super.save();
		// Updated after the base save, so it holds the solution as of this save.
		previousSavedSolution = getString( "solution");
		// A solution with no solution status gets the default external value for CONSIDER.
		if (!isNull( "solution") && isNull( "pmcosolstatus") ) {
			setValue( "pmcosolstatus", getTranslator().toExternalDefaultValue ( "PMTCOTICKSOLSTAS", "CONSIDER", this ), 11L );
		}

		// Global tickets push changes to solution, solution status or status through to their
		// related tickets.
		if( getBoolean("ISGLOBAL") && ( isModified( "solution") || isModified( "pmcosolstatus") || isModified( "status"))  )  {
			PmTicketUtility.globalTicketSetSolution(this);
		}
		// Clearing On Call Re-Assign time if OnCallOwnerGroup is updated
		if(this.getBoolean("oncallautoassign")){
			String newOwnerGrp = this.getString("ownergroup");
			if (newOwnerGrp != null){
				String oldOwnerGrp = this.getString("oncallownergroup");
				// The reassign time is cleared when the owner group no longer matches the on-call
				// owner group, ignoring case.
				if(oldOwnerGrp == null || !oldOwnerGrp.equalsIgnoreCase(newOwnerGrp) ){
					if (this.getDate("oncallreassigntime") != null)
						this.setValueNull("oncallreassigntime", 11L);
				}
			}
		}
	}

    public String getPreviousSavedSolution() throws MXException, RemoteException {
        return previousSavedSolution;
    }
    public void setPreviousSavedSolution(String prevSolution) throws MXException, RemoteException {
        previousSavedSolution = prevSolution;
    }
	@Override
	public void canTemplateApply() throws MXException, RemoteException
	{
		comLogger.debugEntry(PmIncident.class, "canTemplateApply");
		super.canTemplateApply();
		
		PmUtility pmUtil = new PmUtility();
		pmUtil.ticketCanTemplateApply(this);
		
		comLogger.debugExit(PmIncident.class, "canTemplateApply");
	}

}
