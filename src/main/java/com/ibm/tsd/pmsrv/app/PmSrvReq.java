/*
 * Service request business object that adds custom rules on top of the inherited ticket behaviour.
 * Status changes can be forced to a template's status, and a change to RESOLVED or CLOSED updates
 * the solution status. Applying a template also copies its status, classification and priority.
 * Deletion is refused while the ticket has links, logs, activities or actuals, and duplication
 * clears SLA, outage and solution fields. previousSavedSolution is set in init and after each
 * save, and the solution field classes read and reset it through PmSrvReqRemote.
 */
package com.ibm.tsd.pmsrv.app;

import com.ibm.tsd.TSDCommonMessage;
import com.ibm.tsd.exception.TSDApplicationException;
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
import psdi.mbo.SqlFormat;
import psdi.plusp.app.ticket.PlusPSR;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PmSrvReq extends PlusPSR implements PmSrvReqRemote {
	private static final String INTERNALPRIORITY = "INTERNALPRIORITY";
	private static final String IMPACT = "IMPACT";
	private static final String URGENCY = "URGENCY";
	/**
	 * Non-empty only while applyTemplate is running. While it is set, changeStatus replaces the
	 * requested status with it, and applyTemplate resets it to empty in a finally block.
	 */
	private String TEMPLATESTATUS = "";
	/**
	 * In-memory copy of the solution as it stood at init or at the last save, read by the solution
	 * field classes through getPreviousSavedSolution.
	 */
	public String previousSavedSolution = null;
	private static HashSet<String> skipFieldCopy = new HashSet<String>();
	/**
	 * Read without a lock before the synchronized loader is called, and read again inside it. It
	 * is set only after all five names have been added, so any thread that sees true sees the full
	 * set.
	 */
	private static volatile boolean isHashSetLoaded = false;
	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SR_LOGGER);

	public PmSrvReq(MboSet ms) throws MXException, RemoteException {
		super(ms);
		comLogger.debugNote(PmSrvReq.class, "PmSrvReq",
				"In PmSrvReq ctor");
	}

	@Override
	public void changeStatus(String status, Date date, String memo,
			long accessModifier) throws MXException, RemoteException {
		comLogger.debugNote(PmSrvReq.class, "PmSrvReq",
				"\n--- PmSrvReq.changeStatus()---");
		if (!"".equals(TEMPLATESTATUS)) {
			status = TEMPLATESTATUS;
		}
		super.changeStatus(status, date, memo, accessModifier);
		// The internal value comes from the status that may have been overridden, translated after
		// the superclass change. Example: an external status that maps to RESOLVED or CLOSED runs
		// the solution-status update, and isClosed tells the utility which of the two it was.
		String internalStatus = getTranslator().toInternalString(
				getStatusListName(), status);
		boolean isClosed = "CLOSED".equals(internalStatus);
		if (status != null
				&& internalStatus != null
				&& ("RESOLVED".equals(internalStatus)
				|| isClosed)) {
			PmTicketUtility.ticketCloseResolveChangeSolStatus(this, isClosed);
		}
	}

	/**
	 * Validates Ticket before entering meter readings.
	 * 
	 * @throws RemoteException
	 * @throws MXException
	 * 
	 */
	public void canEnterMeterReadings() throws MXException, RemoteException {
		comLogger.debugNote(PmSrvReq.class, "canEnterMeterReadings",
				"\n--- PmSrvReq.canEnterMeterReadings()---");
		PmUtility util = new PmUtility();
		util.canEnterMeterReadings(this);
	}

	public void canReportDowntime() throws MXException, RemoteException {
		comLogger.debugNote(PmSrvReq.class, "canReportDowntime",
				"\n--- PmSrvReq.canReportDowntime()---");
		PmUtility pmUtil = new PmUtility();
		pmUtil.canReportDowntime(this);
	}

	public void canEnterMeterReadings(Mbo mbo) throws MXException,
			RemoteException {
		PmUtility util = new PmUtility();
		util.canEnterMeterReadings(mbo);
	}

	/**
	 * @return MboSet of Status History
	 * @throws MXException
	 * @throws RemoteException
	 */
	@Override
	public MboSetRemote getStatusHistory() throws MXException, RemoteException {
		// Goes through the overridden getMboSet below, so it returns null when the audit check
		// rejects TKSTATUS.
		return getMboSet("TKSTATUS");
	}

	@Override
	/**
	 * Apply Template
	 */
	public void applyTemplate(MboRemote templateMbo) throws RemoteException,
			MXException {
		PmUtility utility = new PmUtility();
		utility.validateApplyTKTemplate(templateMbo, this);
		utility.applyTKTemplateRemoveActivities(this);

		super.applyTemplate(templateMbo);
		String statuslistname = getStatusListName();
		// The internal status is read after the template has been copied but before any template
		// status change. It is reused as the target when the template has no status but names an
		// owner or owner group.
		String oldStatus = getTranslator().toInternalString(statuslistname,
				getString("status"));	
		
		if(!templateMbo.getString("ticketstatus").equals("")) {
			TEMPLATESTATUS = templateMbo.getString("ticketstatus");
		}
		try {
		// With a blank template status, the current status is re-applied only if the template sets
		// an owner or an owner group; otherwise no status change happens.
		if (templateMbo.getString("ticketstatus").trim().equals("")) {
			if (!templateMbo.getString("owner").equals("")
					|| !templateMbo.getString("ownergroup").equals("")) {
				templateChangeStatus(oldStatus);
			}

		} else {
			templateChangeStatus(templateMbo.getString("ticketstatus"));
		}
		} finally {
			// Cleared in the finally block so that a failed status change does not leave later
			// changeStatus calls forced to the template status.
			TEMPLATESTATUS = "";
		}
		// Reset the classification from the template's classification if
		// the template has one
		if (templateMbo.getMboSet("CLASSSTRUCTURE").getMbo(0) != null) {
			// Only the template's first CLASSSTRUCTURE record is read, and its CLASSIFICATIONID
			// replaces the ticket's.
			this.setValue("CLASSIFICATIONID", templateMbo.getMboSet(
					"CLASSSTRUCTURE").getMbo(0).getString("CLASSIFICATIONID"),
					11L);
		}

		// Entering the IF condition only if the
		// previous priority is not equal to the
		// newly selected priority.
		String originalPriority = this.getString(INTERNALPRIORITY);
		String templatePriority = templateMbo.getString(INTERNALPRIORITY);
		// Example: the ticket has priority 2 and the template has 3, so impact and urgency are
		// cleared and the priority becomes 3. If the template priority is 2 or empty, the ticket
		// is left as it is.
		if (templatePriority != null && !templatePriority.equals("")
				&& !templatePriority.equals(originalPriority)) {

			// URGENCY and IMPACT are cleared before the template priority
			// is set.
			this.setValue(IMPACT, "", 11L);
			this.setValue(URGENCY, "", 11L);
			this.setValue(INTERNALPRIORITY, templatePriority, 11L);
		}

	}

	/**
	 * First tries changeMaxStatus at the server date with an empty memo. On the system error
	 * intValueDfltNotInDomain, it scans the status list, and only if some entry's second element
	 * equals newStatus does it fall back to changeStatus with access modifier 0. Other errors are
	 * rethrown. If no entry matches, the error is dropped and the status stays the same.
	 */
	private void templateChangeStatus(String newStatus) throws MXException,
			RemoteException {
		Date asOfDate = MXServer.getMXServer().getDate();
		String memo = "";

		try {
			changeMaxStatus(newStatus, asOfDate, memo);
		} catch (MXException mxe) {
			if (mxe.getErrorGroup().equals("system")
					&& mxe.getErrorKey().equals("intValueDfltNotInDomain")) {
				String statusList = getStatusListName();

				Vector<?> list = getTranslator().getValuesVector(statusList,
						null, null);
				Iterator<?> valuesiterator = list.iterator();
				while (valuesiterator.hasNext()) {
					String[] value = (String[]) valuesiterator.next();
					if (value[1].equals(newStatus)) {
						changeStatus(newStatus, asOfDate, memo, 0L);
						break;
					}
				}
			} else {
				throw mxe;
			}
		}

	}

	@Override
	public void ownership() throws RemoteException, MXException {
		// The superclass ownership logic runs only when HistoryFlag is true and the ticket is not
		// in history edit. PmUtility.takeTicketOwnership runs in every case.
		if (getBoolean("HistoryFlag")) {
			if (!isTicketInEditHist()) {
				super.ownership();
			}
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

	/**
	 * This method checks whether logic for canBeDeleted is true or not.
	 */
	@Override
	public void canDelete() throws MXException, RemoteException {

		// A ticket that has not yet been saved passes without any of the checks below.
		if (toBeAdded()) {
			return;
		}
		String statusListName = getStatusListName();
		String curstatus = getTranslator().toInternalString(statusListName,
				getString("STATUS"));
		// Only the internal statuses NEW, QUEUED and DRAFT may be deleted; any other status fails
		// here before any related-record query runs.
		if (!(curstatus.equals("NEW") || curstatus.equals("QUEUED") || curstatus
				.equals("DRAFT"))) {
			throw new TSDApplicationException(
					TSDCommonMessage.CTGRD0054E_TicketNoDeleteStatus);
		} else {
			// A HasActivity flag of true is reset to false when there are no WOACTIVITY rows, so
			// only real activities block deletion.
			if (getMboSet("WOACTIVITY").isEmpty()) {
				setValue("HasActivity", false);
			}
			if (getBoolean("HasActivity")) {
				throw new TSDApplicationException(
						TSDCommonMessage.CTGRD0055E_TicketNoDeleteActivity);
			}
		}
		// a ticket that has a follow up record cannot be deleted
		SqlFormat sqf1 = new SqlFormat(
				getUserInfo(),
				"recordkey=:1 and class=:2 and relatetype in (select value from synonymdomain where domainid ='RELATETYPE' and maxvalue in ('FOLLOWUP')) ");
		// Matches RELATEDRECORD rows whose recordkey and class are this ticket's and whose relate
		// type maps to FOLLOWUP. The values are bound as parameters.
		sqf1.setObject(1, "RELATEDRECORD", "recordkey", getString("ticketid"));
		sqf1.setObject(2, "RELATEDRECORD", "class", getString("class"));
		MboSetRemote FollowUpSet = getMboSet("$FollowUpRecord",
				"RELATEDRECORD", sqf1.format());
		if (!FollowUpSet.isEmpty()) {
			throw new TSDApplicationException(
					TSDCommonMessage.CTGRD0051E_TicketNoDeleteOrigRec);
		}

		// a ticket that has a related record cannot be deleted
		if (!getMboSet("RELATEDRECORD").isEmpty()) {
			throw new TSDApplicationException(
					TSDCommonMessage.CTGRD0052E_TicketNoDeleteRelatedRec);
		}
		// a ticket that has communications cannot be deleted
		if (!getMboSet("COMMLOG").isEmpty()) {
			throw new TSDApplicationException(
					TSDCommonMessage.CTGRD0050E_TicketNoDeleteCommLog);
		}
		// a ticket that has worklog entries cannot be deleted
		if (!getMboSet("MODIFYWORKLOG").isEmpty()) {
			throw new TSDApplicationException(
					TSDCommonMessage.CTGRD0053E_TicketNoDeleteWorkLog);
		}
		// a global ticket that has tickets linked to it cannot be deleted
		if (getBoolean("IsGlobal")) {
			SqlFormat sqf = new SqlFormat(getUserInfo(),
					"globalticketid=:1 and globalticketclass=:2");
			sqf.setObject(1, "TICKET", "globalticketid", getString("ticketid"));
			sqf.setObject(2, "TICKET", "globalticketclass", getString("class"));
			MboSetRemote ticketSet = getMboSet("$TICKET", "TICKET",
					sqf.format());
			if (!ticketSet.isEmpty()) {
				throw new TSDApplicationException(
						TSDCommonMessage.CTGRD0056E_TicketNoDeleteGlobal);
			}
		}

		if (hasActuals()) {
			throw new TSDApplicationException(
					TSDCommonMessage.CTGRD0057E_TicketNoDeleteActual);
		}

		// DRAFT tickets skip the superclass check, so the custom checks above are their only
		// deletion rules.
		if (!curstatus.equals("DRAFT")) {
			super.canDelete();
		}

	}

	/**
	 * Validates that a template can be applied to the ticket.
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	@Override
	public void canTemplateApply() throws MXException, RemoteException {
		comLogger.debugEntry(PmSrvReq.class, "canTemplateApply");
		super.canTemplateApply();
		PmUtility utility = new PmUtility();
		utility.ticketCanTemplateApply(this);
		comLogger.debugExit(PmSrvReq.class, "canTemplateApply");
	}

	/**
	 * Duplicates the ticket and clears the fields that must not be carried
	 * over to the new ticket.
	 */
	@Override
	public MboRemote duplicate() throws MXException, RemoteException {
		// The static skip set must be loaded before copying starts, because skipCopyField consults
		// it for each field.
		if (!isHashSetLoaded) {
			loadSkipFieldCopyHashSet();
		}
		MboRemote newMboRemote = super.duplicate();
		if (newMboRemote != null) {
			// The copy loses its owner group assignment, outage durations, SLA hold and adjusted
			// target times, and its solution status and feedback.
			newMboRemote.setValueNull("ASSIGNEDOWNERGROUP");
			newMboRemote.setValueNull("OUTAGEDURATION", 11L);
			newMboRemote.setValueNull("OUTAGEDURATIONEXT", 11L);
			newMboRemote.setValueNull("ACCUMULATESLAHOLDTIME", 11L);
			newMboRemote.setValueNull("ADJUSTEDTARGETCONTACTTIME",
					11L);
			newMboRemote.setValueNull("ADJUSTEDTARGETRESPONSETIME",
					11L);
			newMboRemote.setValueNull("ADJUSTEDTARGETRESOLUTIONTIME",
					11L);
			newMboRemote.setValueNull("ACCUMULATEDHOLDTIME", 11L);
			newMboRemote.setValueNull("PMCOSOLSTATUS", 11L);
			newMboRemote.setValueNull("PMCOSOLFEEDBACK", 11L);
		}
		return newMboRemote;
	}

	@Override
	public MboSetRemote getMboSet(String name) throws MXException,
			RemoteException {
		MboSetRemote mboSet = null;
		// A name rejected by PmMboUtil.checkMboAudit yields null instead of a set. Every
		// one-argument getMboSet call on this ticket goes through here, including those in
		// canDelete and getStatusHistory.
		if(PmMboUtil.checkMboAudit(name)){
			mboSet=super.getMboSet(name);
		}
		return mboSet;
	}


	/**
	 * Skips the fields in the skip copy set as well as those skipped by the
	 * superclass.
	 */
	@Override
	protected boolean skipCopyField(MboValueInfo mvi) throws MXException,
			RemoteException {
		if (!isHashSetLoaded) {
			loadSkipFieldCopyHashSet();
		}
		// Example: EXTERNALSYSTEM is skipped because it is in the set alone; a field outside the
		// set is still skipped if the superclass skips it.
		return skipFieldCopy.contains(mvi.getName())
				|| super.skipCopyField(mvi);
	}

	/**
	 * Loads the HashSet with the fields that are skipped when copying.
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	private static synchronized void loadSkipFieldCopyHashSet() throws MXException,
			RemoteException {
		// Checked again inside the lock, so two threads that both saw false add the names only
		// once.
		if (isHashSetLoaded) {
			return;
		}
		skipFieldCopy.add("EXTERNALSYSTEM_TICKETID");
		skipFieldCopy.add("PMSCCRID");
		skipFieldCopy.add("PMSCITEMNUM");
		skipFieldCopy.add("PMSCQUANTITY");
		skipFieldCopy.add("EXTERNALSYSTEM");
		isHashSetLoaded = true;

	}

	@Override
	public void init() throws MXException {
		// record prior saved solution information to init() method
		super.init();

		try {
			// Gives the first save a previous value to compare against. A RemoteException leaves
			// the field at null.
			previousSavedSolution = this.getString("solution");
		} catch (RemoteException re) {
			// do nothing
		}
	}

	/**
	 * Records the saved solution, sets the default solution status when a
	 * solution is present without a status, and propagates solution changes
	 * of a global ticket.
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	@Override
	protected void save() throws MXException, RemoteException {
		super.save();

		// Updated after the superclass save, so from this point the previous solution equals the
		// value just saved.
		previousSavedSolution = this.getString("solution");

		// Example: a ticket saved with solution text but no pmcosolstatus gets the default
		// external value of CONSIDER from PMTCOTICKSOLSTAS; a ticket that already has a status
		// keeps it.
		if (!isNull("solution") && isNull("pmcosolstatus")) {
			this.setValue("pmcosolstatus", getTranslator()
					.toExternalDefaultValue("PMTCOTICKSOLSTAS", "CONSIDER",
							this), 11L);
		}
		// Propagation runs only for global tickets whose solution, solution status or status has
		// been modified.
		if(this.getBoolean("ISGLOBAL") && 
				( isModified("solution") ||  isModified("pmcosolstatus") || isModified("status"))){
			PmTicketUtility.globalTicketSetSolution(this);
		}
	}

	public String getPreviousSavedSolution() throws MXException,
			RemoteException {
		return previousSavedSolution;
	}

	public void setPreviousSavedSolution(String prevSolution)
			throws MXException, RemoteException {
		previousSavedSolution = prevSolution;
	}
	
	@Override
	public void delete(long accessModifier) throws MXException, RemoteException {
		super.delete(accessModifier);
		PmTicketUtility.deleteTicket(this);
	}
}
