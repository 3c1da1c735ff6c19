package com.ibm.tsd.pmpro.app;

import com.ibm.tsd.TSDCommonMessage;
import com.ibm.tsd.exception.TSDApplicationException;
import com.ibm.tsd.util.PmMboUtil;
import com.ibm.tsd.util.PmUtility;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.plusp.app.ticket.PlusPProblem;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * 
 * Implements the Problem Management app
 * 
 */
public class PmProblem extends PlusPProblem implements PmProblemRemote {

	private static final Class<PmProblem> CLASS = PmProblem.class;
	private static final String INTERNALPRIORITY = "INTERNALPRIORITY";
	private static final String IMPACT = "IMPACT";
	private static final String URGENCY = "URGENCY";
	/**
	 * Empty means no template status. Only applyTemplate sets it, and it clears it again once the
	 * template status has been applied.
	 */
	private String TEMPLATESTATUS = "";
	/**
	 * Shared by all instances and filled on first use by duplicate() or skipCopyField.
	 */
	private static HashSet<String> skipFieldCopy = new HashSet<String>();
	private static volatile boolean isHashSetLoaded = false;

	TsdLogHelper comLogger = TsdLogHelper
			.getInstance(TsdLogHelper.Type.PROBLEM_LOGGER);

	public PmProblem(MboSet mboSet) throws MXException, RemoteException {
		super(mboSet);
		final String METHOD = "PmProblem";
		comLogger.debugNote(CLASS, METHOD, "In PmProblem ctor");

	} // PmProblem(MboSet mboSet)

	/**
	 * Changes the status, using the status from an applied template instead
	 * of the requested one when a template status has been set.
	 */
	public void changeStatus(String status, Date asOfDate, String memo,
			long accessModifier) throws MXException, RemoteException {

		final String METHOD = "changeStatus";
		comLogger.debugEntry(CLASS, METHOD);

		// a status set by an applied template takes precedence
		if (!"".equals(TEMPLATESTATUS)) {
			// This also replaces the status passed in by templateChangeStatus.
			status = TEMPLATESTATUS;
		}

		super.changeStatus(status, asOfDate, memo, accessModifier);

		comLogger.debugExit(CLASS, METHOD);
	}


	/**
	 * Checks whether meter readings can be entered for this ticket.
	 */
	public void canEnterMeterReadings() throws MXException, RemoteException {
		final String METHOD = "canEnterMeterReadings";
		comLogger.debugEntry(CLASS, METHOD);

		PmUtility util = new PmUtility();
		util.canEnterMeterReadings(this);

		comLogger.debugExit(CLASS, METHOD);

	}

	/**
	 * Checks whether meter readings can be entered for the given ticket.
	 */
	public void canEnterMeterReadings(Mbo tkMbo) throws MXException,
			RemoteException {
		PmUtility util = new PmUtility();
		util.canEnterMeterReadings(tkMbo);
	}

	/**
	 * Checks whether downtime can be reported for this ticket.
	 */
	public void canReportDowntime() throws MXException, RemoteException {
		final String METHOD = "canReportDownTime";
		comLogger.debugEntry(CLASS, METHOD);

		PmUtility pmUtil = new PmUtility();
		pmUtil.canReportDowntime(this);

		comLogger.debugExit(CLASS, METHOD);
	}

	/**
	 * Return the status history of the problem
	 */
	public MboSetRemote getStatusHistory() throws MXException, RemoteException {
		return getMboSet("TKSTATUS");
	}

	/**
	 * Order matters: validate, remove activities, apply the base template, then status,
	 * classification and priority. The status is read after the base apply so it reflects the
	 * template.
	 */
	public void applyTemplate(MboRemote tktemplateMbo)
			throws RemoteException, MXException {

		PmUtility tkUtil = new PmUtility();
		// validate tktemplate details
		tkUtil.validateApplyTKTemplate(tktemplateMbo, this);

		// remove activities when applying template
		tkUtil.applyTKTemplateRemoveActivities(this);


		super.applyTemplate(tktemplateMbo);
		
		String statuslistname = getStatusListName();
		String internalstatus = getTranslator().toInternalString(
				statuslistname, getString("status"));

		// A ticketstatus of only spaces sets TEMPLATESTATUS here, but the trimmed test below
		// treats it as empty.
		if (!tktemplateMbo.getString("ticketstatus").equals("")) {
			TEMPLATESTATUS = tktemplateMbo.getString("ticketstatus");
		}

		try {
		if (tktemplateMbo.getString("ticketstatus").trim().equals("")) {
			// With no template status but an owner or owner group, the current internal status is
			// reapplied.
			if (!tktemplateMbo.getString("owner").equals("") || !tktemplateMbo
					.getString("ownergroup").equals("")) {
				templateChangeStatus(internalstatus);
			}
		} else {
			templateChangeStatus(tktemplateMbo.getString("ticketstatus"));
		}
		} finally {
			TEMPLATESTATUS = "";
		}

		// Classification structure is not modified if Template doesnt contain
		// one
		if (tktemplateMbo.getMboSet("CLASSSTRUCTURE").getMbo(0) != null) {

			setValue("CLASSIFICATIONID", tktemplateMbo.getMboSet("CLASSSTRUCTURE").getMbo(0).getString("CLASSIFICATIONID"), 11L);

		}
		
		//Priority
		final String originalPriority=this.getString(INTERNALPRIORITY);
		String templatePriority= tktemplateMbo.getString(INTERNALPRIORITY);
		// The priority is replaced only when the template has one that differs from the current
		// priority. Impact and urgency are cleared before it is written.
		if ( templatePriority != null && !templatePriority.equals("") && !templatePriority.equals(originalPriority)){
			setValue(IMPACT, "", 11L);
			setValue(URGENCY, "", 11L);
			setValue(INTERNALPRIORITY, templatePriority, 11L);
		}

	}

	/**
	 * @see psdi.app.ticket.Ticket#canTemplateApply()
	 */
	public void canTemplateApply() throws MXException, RemoteException {
		comLogger.debugEntry(CLASS, "canTemplateApply");

		super.canTemplateApply();
		new PmUtility().ticketCanTemplateApply(this);

		comLogger.debugExit(CLASS, "canTemplateApply");
	}

	

	/**
	 * Attempt to change the ticket MAX status
	 */
	public void tkChangeMaxStatus(String maxstatus) throws MXException,
			RemoteException {
		// Does nothing when the current internal status already equals maxstatus. Any MXException
		// is swallowed, so callers never see a failed change.
		try {
			String statuslistname = this.getStatusListName();
			String MaxStatus = getTranslator().toInternalString(statuslistname,
					this.getString("STATUS"));
			if (!MaxStatus.equals(maxstatus)) {
				changeMaxStatus(maxstatus, MXServer.getMXServer().getDate(), "");
			}
		} catch (MXException mxe) {
			// a failed status change is ignored
		}
		return;
	}

	/** Template Change Status */
	private void templateChangeStatus(String newStatus) throws MXException,
			RemoteException {
		Date asOfDate = MXServer.getMXServer().getDate();
		String memo = "";
		try {
			// If this fails because newStatus is not an internal value, the status domain is
			// searched for an entry whose second element equals newStatus, and changeStatus is
			// used instead. Other errors are rethrown.
			changeMaxStatus(newStatus, asOfDate, memo);
		} catch (MXException mxe) {
			// if it is external status then change it to invoke status change
			// workflow
			if (mxe.getErrorGroup().equals("system")
					&& mxe.getErrorKey().equals("intValueDfltNotInDomain")) {
				String statusList = getStatusListName();
				Vector list = getTranslator().getValuesVector(statusList,
						null, null);
				for (Iterator valuesiterator = list.iterator(); valuesiterator
						.hasNext();) {
					String value[] = (String[]) valuesiterator.next();
					if (value[1].equals(newStatus)) {
						changeStatus(newStatus, asOfDate, memo, 0);
						break;
					}
				}
			} else {
				throw mxe;
			}
		}
		return;
	}

	/**
	 * @see psdi.app.ticket.Ticket#ownership()
	 */
	public void ownership() throws RemoteException, MXException {
		// run the base ownership only for history records that are not
		// in edit history

		if (getBoolean("HistoryFlag") && !isTicketInEditHist())
			super.ownership();

		// Runs whether or not the base ownership ran.
		PmUtility.takeTicketOwnership(this);
	}

	/**
	 * Validates the Problem Record
	 */

	public void appValidate() throws MXException, RemoteException {
	
		final String METHOD = "appValidate";
		comLogger.debugEntry(CLASS, METHOD);
		super.appValidate();

		
		
		Mbo thisMbo=this;
		
		
		
		
			
			// A known error needs both cause and resolution long descriptions, checked first, and
			// then a classification. These checks run after the base validation and before
			// PmUtility.ticketAppValidate.
			if (thisMbo.getString("isknownerror").equals("Y")) {

				if ((thisMbo.getString("fr1code_longdescription").equals(""))
						|| (thisMbo.getString("fr2code_longdescription")
								.equals(""))) {
					comLogger
							.errorNote(
									CLASS,
									METHOD,
									"Is Known Error is set and either cause or resolution as not been specified in the Solution Details");
					throw new TSDApplicationException(
							TSDCommonMessage.CTGRD0067E_KnownErrorSolutionRequired);
				} else if (thisMbo.getString("CLASSIFICATIONID").equals("")) {

					comLogger.errorNote(CLASS, METHOD,
							"Classification has not been specified");
					throw new TSDApplicationException(
							TSDCommonMessage.CTGRD0049E_classifyIfIsKnownError);
				}

			}
			
		
		
		PmUtility.ticketAppValidate(this);

		comLogger.debugExit(CLASS, METHOD);
	}

	/**
	 * @see psdi.app.ticket.Ticket#add()
	 */
	public void add() throws MXException, RemoteException {
		super.add();
		PmUtility.ticketAdd(this);
	}

	/**
	 * Creates the solution and copies the problem attributes into it.
	 */
	public MboRemote createSolution() throws MXException, RemoteException {

		PmUtility util = new PmUtility();
		MboRemote mbo = super.createSolution();

		mbo = util.createSolution(this, mbo);
		util.setAttributesInSolution(this, mbo);

		return mbo;
	}																		   
																			   
	/**
	 * Duplicates the problem, copying the solution details of known errors
	 * and clearing ownership and SLA timing values.
	 */
	public MboRemote duplicate() throws MXException,
			RemoteException {

		// Must load before super.duplicate(), because skipCopyField is consulted during the copy
		// and EXTERNALSYSTEM_TICKETID must not be carried over.
		if (!isHashSetLoaded) {
			this.loadSkipFieldCopyHashSet();
		}
		
		MboRemote newMboRemote = super.duplicate();
		if (this.getString("isknownerror").equals("Y")) {
			newMboRemote.setValue("solution", this.getString("solution"));
			newMboRemote.setValue("problemcode_longdescription", this
					.getString("problemcode_longdescription"));
			newMboRemote.setValue("fr1code_longdescription", this
					.getString("fr1code_longdescription"));
			newMboRemote.setValue("fr2code_longdescription", this
					.getString("fr2code_longdescription"));
			// Self-service access starts false on the copy, and it is made read-only.
			newMboRemote.setValue("selfservsolaccess", false, MboConstants.NOACCESSCHECK);
			newMboRemote.setFieldFlag("selfservsolaccess", MboConstants.READONLY, true);
		}

		if (newMboRemote != null) {
			// Ownership group, outage and SLA timing values are cleared so the copy does not
			// inherit the source's measurements.
			newMboRemote.setValueNull("ASSIGNEDOWNERGROUP");
			newMboRemote.setValueNull("OUTAGEDURATION",
					11L);
			newMboRemote.setValueNull("OUTAGEDURATIONEXT",
					11L);
			newMboRemote.setValueNull("ACCUMULATESLAHOLDTIME",
					11L);
			newMboRemote.setValueNull("ADJUSTEDTARGETCONTACTTIME",
					11L);
			newMboRemote.setValueNull("ADJUSTEDTARGETRESPONSETIME",
					11L);
			newMboRemote.setValueNull("ADJUSTEDTARGETRESOLUTIONTIME",
					11L);
			newMboRemote.setValueNull("ACCUMULATEDHOLDTIME",
					11L);
		}

		return newMboRemote;
	}
	
	/**
	 * @see psdi.mbo.MboRemote#getMboSet(java.lang.String)
	 */
	@Override
	public MboSetRemote getMboSet(String name) throws MXException,
			RemoteException {
		MboSetRemote mboSet = null;
		// Returns null when PmMboUtil.checkMboAudit rejects the name, so callers must handle a
		// null set.
		if (PmMboUtil.checkMboAudit(name)) {
			mboSet = super.getMboSet(name);
		}

		return mboSet;
	}



	/**
	 * Checks whether the problem can be deleted.
	 */
	public void canDelete() throws MXException, RemoteException {
		// if there is no record in WOACTIVITY then set the HasActivity flag to
		// false
		if (getMboSet("WOACTIVITY").isEmpty())
			setValue("HasActivity", false);

		super.canDelete();
	}
	
	@Override
	protected boolean skipCopyField(MboValueInfo mvi) throws MXException,
			RemoteException {
		if (!isHashSetLoaded) {
			loadSkipFieldCopyHashSet();
		}
		// A field is skipped if either the local set or the base rules exclude it.
		return skipFieldCopy.contains(mvi.getName()) || super.skipCopyField(mvi);
	}
	
	private static synchronized void loadSkipFieldCopyHashSet() throws MXException,
			RemoteException {
		if (isHashSetLoaded) {
			return;
		}

		skipFieldCopy.add("EXTERNALSYSTEM_TICKETID");

		isHashSetLoaded = true;
	}
}
