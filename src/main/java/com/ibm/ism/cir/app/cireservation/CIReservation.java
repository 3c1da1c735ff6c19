package com.ibm.ism.cir.app.cireservation;

import com.ibm.ism.pmcom.app.search.SearchClassRemote;
import com.ibm.ism.pmcom.app.search.SearchClassSetRemote;

import java.lang.ref.WeakReference;
import java.rmi.RemoteException;
import java.rmi.server.Unreferenced;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import psdi.app.ci.CIRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueInfo;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.server.MXServer;
import psdi.txn.MXTransaction;
import psdi.util.MXAccessException;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.logging.MXLogger;

public class CIReservation extends StatefulMbo implements CIReservationRemote,
		Unreferenced {

	/**
	 * Reservation Logger
	 */
	private final static MXLogger LOGGER = CIReservationUtility.RESERVATIONLOGGER;
	/**
	 * Flag that indicates whether or not this Reservation needs to be validated
	 * at the next save()
	 */
	boolean validationRequired = false;

	/**
	 * Flag that indicates whether or not this Reservation is being copied.
	 * It is set on the new reservation while duplicate() copies the CIRES
	 * records into it.
	 */
	boolean copyInProgress = false;

	public boolean isCopyInProgress(){
		return copyInProgress;
	}
	
	public void setCopyInProgress(boolean value){
		copyInProgress = value;
	}
	
	
	/**
	 * Provides Mbos with a way to signify to one another that they are in the
	 * middle of a call to validateReservation(), while the child CIRES records
	 * are being validated.
	 */
	boolean validateInProgress = false;

	public boolean isValidateInProgress() {
		return validateInProgress;
	}

	public void setValidateInProgress(boolean value) {
		this.validateInProgress = value;
	}

	/**
	 * The reservations taking part in each transaction, keyed by transaction
	 * id and held through weak references.
	 */
	static Map<Object, List<WeakReference<CIReservationRemote>>> transactions = new WeakHashMap<>(); // adding to list is
													// synchronized

	public boolean inAdd = false;

	/**
	 * Track this CIREservation against the MXTransaction we are working with
	 */
	void addMboToTransaction() throws RemoteException, MXException {
		/**
		 * Flag used here to avoid recursion through getMXTransaction()
		 */
		if (inAdd) {
			return;
		}
		// Set before the lookup so any nested call made while registering returns at once instead
		// of recursing.
		inAdd = true;
		try {
			// Every reader and writer of the list for a transaction id runs inside this block,
			// which keeps checking for duplicates and adding as one step.
			synchronized (transactions) {
				// Calling getMXTransaction() here re-enters this method through the override
				// below; the inAdd flag set above turns that inner call into an immediate return.
				Object mytransaction = this.getMXTransaction().getID();

				List<WeakReference<CIReservationRemote>> list = transactions.get(mytransaction);
				if (list == null) {
					list = new LinkedList<>();

					transactions.put(mytransaction, list);
				}
				String reservationNum = this.getString("reservationnum");
				{
					// check for dups, a reservation is only tracked once per transaction
					Iterator<WeakReference<CIReservationRemote>> iter = list.iterator();
					CIReservationRemote add = this;
					while (iter.hasNext()) {
						CIReservationRemote res = iter.next().get();
						// Entries whose reservation has been garbage collected stay in the list
						// and are skipped here and by the iterator below.
						if (res == null) {
							// the weak reference has been cleared
							continue;
						}

						// Duplicates are judged by reservation number, not by identity, so a
						// second object with the same number in the same transaction is not
						// tracked.
						if (reservationNum.equals(res
								.getString("reservationnum"))) {
							LOGGER.debug("Not adding reservation due to duplicate: "
									+ this.getString("reservationnum")
									+ " in transaction: "
									+ mytransaction);
							return;
						}
					}
				}
				// Held weakly so being tracked here never keeps a reservation alive; the map is
				// also weak, so a list can go once nothing else refers to its transaction id.
				list.add(new WeakReference(this));
				LOGGER.debug("Adding reservation: "
						+ this.getString("reservationnum") + " in transaction: "
						+ mytransaction);
			}
		} finally {
			// Cleared in finally, so a failed registration or a duplicate return does not leave
			// later calls skipped for good.
			inAdd = false;
		}

	}

	public MXTransaction getMXTransaction() throws RemoteException {
		// The transaction is fetched before registering; every caller of getMXTransaction()
		// therefore also registers this reservation with it.
		MXTransaction transaction = super.getMXTransaction();

		try {
			addMboToTransaction();
			return transaction;
		} catch (MXException e) {
			// The override cannot declare MXException, so a registration failure is rethrown
			// unchecked with the original message text.
			throw new RuntimeException(
					"Unexpected Exception in Transaction cache handling code "
							+ e);
		}
	}

	public Iterator<CIReservationRemote> transactionIterator()
			throws RemoteException {
		// Iterates the reservations tracked under this reservation's transaction, yielding only
		// those still reachable.
		return new Iterator<CIReservationRemote>() {
			Iterator<WeakReference<CIReservationRemote>> list;
			{
				// Calling getMXTransaction() here also registers this reservation, so the
				// iteration includes it unless another one with the same number is already
				// tracked.
				Object mytransaction = CIReservation.this.getMXTransaction()
						.getID();

				List<WeakReference<CIReservationRemote>> theList;
				synchronized (transactions) {
					theList = transactions.get(mytransaction);
					if (theList != null) {
						theList = new LinkedList<>(theList);
					}
				}
				if (theList == null) {
					// With no list for the transaction the iterator is simply empty.
					theList = Collections.emptyList();
				}

				list = theList.iterator();

			}

			CIReservationRemote next = null;

			public boolean hasNext() {
				// Skips cleared weak references until a live reservation is found or the list runs
				// out; the found one is cached in next until it is handed out.
				while (next == null && list.hasNext()) {
					WeakReference<CIReservationRemote> nextCandidate = list
							.next();
					next = nextCandidate.get();

				}
				return next != null;
			}

			public CIReservationRemote next() {
				if (hasNext()) {
					CIReservationRemote result = next;
					next = null;
					return result;
				}
				// Reached only when nothing live remains; the underlying iterator then throws
				// NoSuchElementException, as the Iterator contract expects.
				list.next();
				return null;
			}

			public void remove() {
				throw new UnsupportedOperationException(
						"remove is not implemented");
			}

		};
	}

	/**
	 * Don't call CIReservations constructor, use CIReservationSet
	 */
	public CIReservation(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	/**
	 * Initialize this CIReservation.
	 * <p>
	 * If it is being added the status, status date, isLocked, enforce search
	 * criteria and owner attributes are initialized.
	 * <br>
	 * Otherwise the reservation number is made read-only, and if the
	 * reservation is cancelled, locked or has completed the record is flagged
	 * as not updatable. In any case status, status date and isLocked are
	 * read-only.
	 */
	public void init() throws MXException {
		super.init();
		try {

			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Enter CIReservation.init() for reservationnum: "
						+ getString("reservationnum") + " toBeAdded: "
						+ toBeAdded());
			}

			// A new record gets its defaults: the DRAFT status in its external form, the server
			// date, unlocked, search criteria enforced, and the current user as owner.
			if (toBeAdded()) {
				// initialize status
				setValue("status", getTranslator().toExternalDefaultValue(
						"CIRESSTATUS", "DRAFT", this),
						11L);
				setValue("statusdate", MXServer.getMXServer().getDate(),
						11L);
				setValue("islocked", false, 11L);
				setValue("enforcesearchcriteria", true,
						11L);
				setValue("owner", getUserInfo().getUserName(),
						11L);
			} else {
				setFieldFlag("reservationnum", MboConstants.READONLY, true);

				// if the reservation is cancelled, locked or has completed,
				// it cannot be updated
				String status = getTranslator().toInternalString("CIRESSTATUS",
						getString("status"));

				if (status.equals("CANCELLED") || isLocked()
						|| hasCompleted()) {
					if (LOGGER.isDebugEnabled())
						LOGGER
								.debug("CIReservation.init(): Reservation cannot be updated: "
										+ getString("reservationnum"));

					// Cancelled, locked or completed reservations are made not updatable as a
					// whole when loaded.
					setFlag(MboConstants.NOUPDATE, true);
				}
			}

			setFieldFlag("status", MboConstants.READONLY, true);
			setFieldFlag("statusdate", MboConstants.READONLY, true);
			setFieldFlag("islocked", MboConstants.READONLY, true);

		} catch (MXException me) {
			throw me;
		} catch (java.lang.Exception e) {
			// Any non-MX exception becomes a generic system exception and its cause is not carried
			// along.
			throw new MXSystemException("system", "unknownobject");
		}
	}

	/**
	 * Initialize the fields when adding a new reservation.
	 */
	public void add() throws MXException, RemoteException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter CIReservation.add()");
		}

		Date currentDT = MXServer.getMXServer().getDate();

		setValue("changedate", currentDT, 11L);
		setValue("changeby", getUserInfo().getUserName(),
				11L);
	}

	/**
	 * Validates the business rules of this reservation unless it is in
	 * DRAFT or CANCELLED status.
	 */
	public void appValidate() throws MXException, RemoteException {

		// Validation is skipped only for DRAFT and CANCELLED; every other status must pass
		// validateBusinessRules() before super.appValidate() runs.
		String status = getTranslator().toInternalString("ciresstatus",
				getString("status"));

		if (LOGGER.isDebugEnabled()) {
			LOGGER
					.debug("Enter CIReservation.appValidate() for reservationnum: "
							+ getString("reservationnum")
							+ " with status: "
							+ status);
		}

		/**
		 * No business rule validation for DRAFT or CANCELLED reservations.
		 */
		if (status.equals("DRAFT")
				|| status.equals("CANCELLED")) {

		} else {
			this.validateBusinessRules();
		}
		super.appValidate();
	}

	/**
	 * Application business rule checks.
	 */

	public void validateBusinessRules() throws MXException, RemoteException {
		// a start time is required
		if (LOGGER.isDebugEnabled()) {
			LOGGER
					.debug("Enter CIReservation.validateBusinessRules() for reservationnum: "
							+ getString("reservationnum"));
		}

		// A reservation past DRAFT needs a start time and at least one CIRES; the reservation
		// number goes into each error message.
		if (this.isNull("starttime")) {
			throw new MXApplicationException("reservation", "StartTimeMissing",
					new String[] { getString("reservationnum") });
		}

		// at least one CIRES is required
		if (this.getMboSet("CIRES").isEmpty()) {
			throw new MXApplicationException("reservation",
					"NeedCIRes", new String[] { getString("reservationnum") });
		}
	}

	/**
	 * Synchronized so two callers cannot both run the deferred validation for the same reservation
	 * at once.
	 */
	public synchronized void save() throws MXException, RemoteException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER
					.debug("Enter CIReservation.save() for reservationnum: "
							+ getString("reservationnum")
							+ " with validation required: "
							+ isValidationRequired());
		}

		// Deferred validation set by a move to RESERVED or an extended schedule runs once here,
		// without the business rules, which appValidate() already covers.
		if (isValidationRequired()) {
			this.validateReservation(this.getBoolean("enforcesearchcriteria"),
					false);
			// Cleared only after validation succeeds, so a failing save keeps the request for the
			// next attempt.
			setValidationRequired(false);
		}

		super.save();
	}

	/**
	 * Update the "Change Date" and Change By" values to indicate the current
	 * user and when the update occurred.
	 * 
	 * @exception MXException
	 * @exception RemoteException
	 */
	public void modify() throws MXException, RemoteException {
		setValue("changedate", MXServer.getMXServer().getDate(),
				11L);
		setValue("changeby", getUserName(), 11L);

		super.modify();
	}

	/**
	 * Get the status history for this reservation.
	 * 
	 * @exception MXException
	 */
	protected MboSetRemote getStatusHistory() throws MXException, RemoteException {
		return this.getMboSet("CIRESSTATUS");
	}

	/**
	 * Return a status handler for this reservation.
	 */
	protected StatusHandler getStatusHandler() {
		return new CIResStatusHandler(this);
	}

	/**
	 * Return the name of this object's status list domain.
	 */
	public String getStatusListName() {
		return "CIRESSTATUS";
	}

	/**
	 * This method cancels a reservation.
	 * 
	 * @exception MXException
	 * @exception RemoteException
	 */
	public void cancelReservation(String memo) throws MXException,
			RemoteException {
		changeStatus(getTranslator().toInternalString("CIRESSTATUS",
				"CANCELLED"), MXServer.getMXServer().getDate(), memo);
	}

	/**
	 * Change the status of this Reservation
	 * <p>
	 * If the reservation ends up RESERVED, it is validated again at the next
	 * save().
	 */
	public void changeStatus(String status, Date asOfDate, String memo,
			long accessModifier) throws MXException, RemoteException {
		super.changeStatus(status, asOfDate, memo, accessModifier);

		String internalStatus = getTranslator().toInternalString("CIRESSTATUS",
				getString("status"));

		// Any change that leaves the status RESERVED, including to RESERVED from RESERVED, asks
		// for validation at the next save().
		if (/*
			 * if we have moved to RESERVED
			 */
		internalStatus.equals("RESERVED")) {
			this.notifyActiveStatus();
		}

	}

	/**
	 * Field names that are not copied by duplicate(), loaded on first use.
	 */
	private static volatile boolean isHashSetLoaded = false;
	protected static HashSet skipFieldCopy = new HashSet();

	private static synchronized void loadSkipFieldCopyHashSet() throws MXException,
			RemoteException {
		// The flag is set after the names are added; the set is shared by all reservations and
		// filled once.
		if (isHashSetLoaded) {
			return;
		}

		skipFieldCopy.add("RESERVATIONNUM");
		skipFieldCopy.add("CHANGEBY");
		skipFieldCopy.add("CHANGEDATE");
		skipFieldCopy.add("STATUS");
		skipFieldCopy.add("STATUSDATE");
		skipFieldCopy.add("STARTTIME");
		skipFieldCopy.add("ENDTIME");
		skipFieldCopy.add("ISLOCKED");
		isHashSetLoaded = true;
	}

	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException,
			MXException {
		// Names are held in upper case, so the match relies on getName() returning upper case.
		if (skipFieldCopy.contains(mvi.getName())) {
			return true;
		}

		return false;
	}

	/**
	 * Duplicate this reservation and its CIRES records into this reservation's
	 * own set.
	 */
	public MboRemote duplicate() throws MXException, RemoteException {
		return this.duplicate(this.getThisMboSet());
	}
	
	
	/**
	 * Duplicates this reservation and its CIRES records into the given set.
	 * <p>
	 * The fields listed in skipFieldCopy, such as the reservation number,
	 * status and times, are not copied.
	 * <p>
	 * If the original is unsaved and the user is interactive then you can't
	 * copy.
	 * 
	 * @exception MXException
	 */
	public MboRemote duplicate(MboSetRemote newSet) throws MXException, RemoteException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER
					.debug("Enter CIReservation.duplicate() for reservationnum: "
							+ getString("reservationnum"));

		}
		// An interactive user must save pending changes first, so the copy is taken from stored
		// values.
		if (this.getUserInfo().isInteractive() && toBeSaved()) {
			throw new MXApplicationException("reservation", "SaveContinue");
		}

		if (!CIReservation.isHashSetLoaded) {
			CIReservation.loadSkipFieldCopyHashSet();
		}

		/*
		 * Copy the mbo and add it to the mboset.
		 */
		MboRemote newReservationRemote = (MboRemote) this.copy(newSet);
		((CIReservation) newReservationRemote).setCopyInProgress(true); 		
		
		/*
		 * Duplicate the CIRES set.
		 */
		MboSetRemote myCIResSetRemote = this.getMboSet("CIRES");
		MboSetRemote newCIResSetRemote = newReservationRemote
				.getMboSet("CIRES");

		// With no CIRES records nothing is copied and the new reservation has none, which later
		// fails the NeedCIRes rule outside DRAFT and CANCELLED.
		if (!myCIResSetRemote.isEmpty()) {
			myCIResSetRemote.copy(newCIResSetRemote);
		}
		
		((CIReservation) newReservationRemote).setCopyInProgress(false); 


		return newReservationRemote;

	}

	/**
	 * Can this reservation be deleted? No checks are made here.
	 * 
	 * @exception MXException
	 * @exception RemoteException
	 */
	public void canDelete() throws MXException, RemoteException {
	}

	/**
	 * Delete this reservation and any associated related records and statuses.
	 * 
	 * @exception MXException
	 * @exception RemoteException
	 */
	public void delete(long accessModifier) throws MXException,
			RemoteException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER
					.debug("Enter CIReservation.delete() for reservationnum: "
							+ getString("reservationnum"));
		}

		// The reservation is marked first; its related records, top level CIRES and status history
		// are then deleted as well.
		super.delete(accessModifier);

		/**
		 * Delete all of the related records pointing to this reservation.
		 */
		MboSetRemote ciResRelRecSet = this
				.getMboSet("CIRESRELREC");

		if (ciResRelRecSet.isEmpty() == false) {
			ciResRelRecSet.deleteAll(MboConstants.NOACCESSCHECK);
		}

		MboSetRemote ciResSet = this
				.getMboSet("TOPLEVELCIRES");

		if (ciResSet.isEmpty() == false) {

			ciResSet.deleteAll(MboConstants.NOACCESSCHECK);
		}

		/**
		 * Now Delete all of CIReservation's StatusHistory records
		 */
		MboSetRemote ciResStatusSet = this.getMboSet("CIRESSTATUS");

		if (ciResStatusSet.isEmpty() == false) {

			ciResStatusSet.deleteAll(MboConstants.NOACCESSCHECK);
		}
	}

	/**
	 * Undelete this CIReservation and all associated records and statuses.
	 * 
	 * @exception MXException
	 * @exception RemoteException
	 */
	public void undelete() throws MXException, RemoteException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER
					.debug("Enter CIReservation.undelete() for reservationnum: "
							+ getString("reservationnum"));
		}

		// Mirrors delete(): related records, status history and top level CIRES are restored with
		// the reservation.
		super.undelete();

		// clean up the CIReservationRelatedRecords
		this.getMboSet("CIRESRELREC").undeleteAll();
		this.getMboSet("CIRESSTATUS").undeleteAll();
		this.getMboSet("TOPLEVELCIRES").undeleteAll();
	}

	/**
	 * Generate the value of attribute "reservationnum" through its autokey
	 * when the reservation is being added.
	 * 
	 * @exception RemoteException
	 * @exception MXException
	 */
	public void generateAutoKey() throws RemoteException, MXException {
		if (this.toBeAdded()) {
			MboValue reservationnumValue = this.getMboValue("reservationnum");

			// An existing number, even on a new record, is kept; a read-only value is not replaced
			// either.
			if (reservationnumValue.isNull()
					&& !reservationnumValue.isReadOnly()) {
				reservationnumValue.autoKey();
			}
		} else {
			// Generating a key is refused for records already stored.
			Object param[] = { this.getName() };

			throw new MXAccessException("access", "CantGenAutoKey", param);
		}
	}

	String getApplication() throws RemoteException {

		String application = getThisMboSet().getApp();

		// if blank walk through the owners
		if (application == null || application.trim().equals("")) {
			MboRemote owner = getOwner();
			while (owner != null) {
				application = owner.getThisMboSet().getApp();
				if (application != null && !application.trim().equals("")) {
					// if this is an ok value
					break;
				}
				owner = owner.getOwner();
			}
		}
		return application;
	}

	/**
	 * Compare this reservation with the compareReservation. If the reservations
	 * overlap then return true to indicate the reservations do overlap.
	 * 
	 * @exception MXException
	 * @exception RemoteException
	 */
	public boolean windowsOverlap(MboRemote compareReservation)
			throws MXException, RemoteException {
		if (compareReservation == null) {
			throw new MXApplicationException("reservation", "NullParameter");
		}

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter CIReservation.undelete() for reservationnum: "
					+ getString("reservationnum")
					+ " compared to CIReservation "
					+ compareReservation.getString("reservationnum"));
		}

		// A null start or end time is passed through to the utility as it stands.
		return CIReservationUtility.windowsOverlap(this.getDate("starttime"),
				this.getDate("endtime"), compareReservation
						.getDate("starttime"), compareReservation
						.getDate("endtime"));
	}

	/**
	 * Validate this reservation. All CIRESs are validated individually for
	 * business rules, exclusivity and capacity, and against their search
	 * criteria if these are enforced.
	 * 
	 * @exception MXException
	 */
	public void validateReservation() throws MXException, RemoteException {
		this
				.validateReservation(this.getBoolean("enforcesearchcriteria"),
						true);
	}

	public void validateReservationAndSearchCriteria() throws MXException,
			RemoteException {
		this.validateReservation(true, true);
	}

	public void validateReservation(boolean includeSearchCriteria,
			boolean includeBusinessRules) throws MXException,
			RemoteException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER
					.debug("Enter CIReservation.validateReservation(enforceSearchCriteria: "
							+ includeSearchCriteria
							+ ", includeBusinessRules: "
							+ includeBusinessRules
							+ ") for reservationnum "
							+ getString("reservationnum"));
		}

		// if the parameter is true, then also check the reservation's
		// own business rules
		if (includeBusinessRules) {
			this.validateBusinessRules();
		}

		try {
			// Set only while the children are checked, and cleared in finally even when a child
			// fails validation.
			setValidateInProgress(true);

			/*
			 * Search over all of the child CIRESs and validate them individually.
			 */
			CIResSetRemote ciResSet = (CIResSetRemote) this.getMboSet("CIRES");
			// getMbo(i) returns null past the last record, which ends the loop; records marked for
			// deletion are skipped.
			CIResRemote ciRes = (CIResRemote) ciResSet.getMbo(0);
			int i = 1;

			for (; ciRes != null; ciRes = (CIResRemote) ciResSet.getMbo(i++)) {
				/*
				 * Ignore those CIRESs destined for deletion.
				 */
				if (ciRes.toBeDeleted()) {
					continue;
				}
				
				/*
				 * Validate the CIRES business rules.
				 */
				ciRes.validateBusinessRules();

				/*
				 * validate the CIRES exclusivity
				 */
				ciRes.validateExclusivity();
				
				/*
				 * validate the CIRES capacity
				 */
				ciRes.validateCIResCapacity();

				/**
				 * If search criteria is true then validate the CI of the
				 * CIRES against the search criteria.
				 */
				if (includeSearchCriteria) {
					CIRemote ci = (CIRemote) ciRes.getCI();

					SearchClassRemote searchCriteria = (SearchClassRemote) ciRes
							.getMboSet("SEARCHCLASS").moveFirst();

					// A CIRES with no search class record passes the search criteria check.
					if (searchCriteria != null) {
						searchCriteria
								.validateAgainstSearchCriteria(ci);
					}
				}
			}

		} finally {
			setValidateInProgress(false);
		}
	}


	/**
	 * validate this reservation against CIRES exclusivity and capacity
	 * 
	 * @exception MXException
	 */
	public void validateCapacity() throws MXException, RemoteException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER
					.debug("Entering CIReservation.validateCapacity() for reservationnum: "
							+ getString("reservationnum"));
		}

		/**
		 * Search over all of the child CIRESs and validate them individually.
		 */
		CIResSetRemote ciResSet = (CIResSetRemote) this.getMboSet("CIRES");
		CIResRemote ciRes = (CIResRemote) ciResSet.getMbo(0);
		int i = 1;

		while (ciRes != null) {
			/*
			 * We ignore those CIRESs being deleted.
			 */
			if (ciRes.toBeDeleted() == false) {
			    ciRes.validateExclusivity();
				ciRes.validateCIResCapacity();
			}
			ciRes = (CIResRemote) ciResSet.getMbo(i++);
		}
	}

	/**
	 * Validate the CI of each CIRES against its search criteria.
	 */
	public void validateSearchCriteria() throws MXException, RemoteException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER
					.debug("Entering CIReservation.validateCapacity() for reservationnum: "
							+ getString("reservationnum"));
		}

		/**
		 * Search over all of the child CIReservations and for each
		 * CIRes, validate the CI against the search criteria records.
		 */
		CIResSetRemote ciResSet = (CIResSetRemote) this.getMboSet("CIRES");
		CIResRemote ciRes = (CIResRemote) ciResSet.getMbo(0);
		int i = 1;

		while (ciRes != null) {
			// Unlike validateReservation(), records with no CI are skipped here, and records
			// marked for deletion are not.
			if (!ciRes.isNull("cinum")) {
				CIRemote ci = (CIRemote) ciRes.getCI();

				SearchClassRemote searchCriteria = (SearchClassRemote) ciRes
						.getMboSet("SEARCHCLASS").moveFirst();

				if (searchCriteria != null) {
					searchCriteria
							.validateAgainstSearchCriteria(ci);
				}
			}
			ciRes = (CIResRemote) ciResSet.getMbo(i++);
		}
	}

	/**
	 * This is called when the status is changed to RESERVED. The validation
	 * of the reservation is deferred to the next save().
	 */
	public void notifyActiveStatus() throws RemoteException {
		// Validation is only flagged; it runs in save().
		setValidationRequired(true);

	}

	/**
	 * Called when the schedule of the reservation is extended. A RESERVED
	 * reservation is validated again at the next save().
	 * @exception RemoteException 
	 * @exception MXException
	 */
	public void notifyScheduleExtended() throws MXException, RemoteException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER
					.debug("Entering CIReservation.notifyScheduleExtended() for reservationnum: "
							+ getString("reservationnum"));
		}

		String status = getTranslator().toInternalString("CIRESSTATUS",
				getString("status"));

		// Only a RESERVED reservation is revalidated after its schedule grows.
		if (status.equals("RESERVED")) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER
						.debug("CIReservation.notifyScheduleExtended(): Validation is required at save()");
			}

			setValidationRequired(true);
		}
	}

	/**
	 * Indicates whether or not this reservation can be edited, based on its
	 * lock, a cancelled status and its end time.
	 */
	public boolean canBeModified() throws MXException, RemoteException {
		// A locked reservation is not editable regardless of status; otherwise a cancelled or
		// completed one is not editable.
		boolean canBeModified = true;
		// a locked reservation can't be edited, no other tests needed

		if (this.getBoolean("islocked")) {
			canBeModified = false;

		} else {
			// if the reservation is cancelled or has completed,
			// it can't be edited
			String status = getTranslator().toInternalString("CIRESSTATUS",
					getString("status"));

			if (status.equals("CANCELLED") || hasCompleted()) {
				canBeModified = false;
			}
		}
		
		return canBeModified;
	}

	/**
	 * Set the correct accessibility values associated with the lock flag on
	 * this reservation and all related records, including CIRES, capacity
	 * specs and search classes.
	 */
	private void setLock(boolean lockValue) throws MXException, RemoteException {
		String status = getTranslator().toInternalString("CIRESSTATUS",
				getString("status"));
		/**
		 * If the reservation is cancelled or has completed, then it won't be
		 * possible to modify it nor lock it.
		 */
		if (status.equals("CANCELLED") || hasCompleted()) {
			throw new MXApplicationException("reservation", "CannotModify",
					new String[] { getString("reservationnum") });

		} else {

			/*
			 * Modify the field flags.
			 */
			this.setValue("islocked", lockValue, 11L);
			this.setFieldFlag("owner", MboConstants.READONLY, lockValue);
			this
					.setFieldFlag("description", MboConstants.READONLY,
							lockValue);
			this
					.setFieldFlag("starttime", MboConstants.READONLY, lockValue);
			this.setFieldFlag("endtime", MboConstants.READONLY, lockValue);

			/**
			 * Get all of the related records and lock/free them.
			 */
			MboSetRemote relatedRecordSet = this
					.getMboSet("CIRESRELREC");

			CIReservationUtility.setLock(relatedRecordSet, lockValue);

			/*
			 * Loop through each CIRES at this first level in the
			 * reservation hierarchy.
			 */

			CIResSetRemote ciResSet = (CIResSetRemote) this.getMboSet("CIRES");
			this.setLockForCIResSet(ciResSet, lockValue);

		}
	}

	/**
	 * Lock or unlock the specified set of CIRESs.
	 */
	void setLockForCIResSet(CIResSetRemote mboSet, boolean lockValue)
			throws MXException, RemoteException {
		// Loop through each CIRES in the set passed in.

		int i = 1;
		// Each CIRES is locked after its capacity specs and search classes, and the loop stops at
		// the first null from getMbo(i).
		for (MboRemote currMbo = mboSet.getMbo(0); currMbo != null; currMbo = (MboRemote) mboSet
				.getMbo(i++)) {
			// Get all the capacity specs,
			// lock/unlock them.
			MboSetRemote capacitySet = currMbo
					.getMboSet("CIRESCAPACITYSPEC");

			CIReservationUtility.setLock(capacitySet, lockValue);
			SearchClassSetRemote classSet = (SearchClassSetRemote) currMbo
					.getMboSet("SEARCHCLASS");

			this.setLockForSearchClassSet(classSet, lockValue);

			currMbo.setFlag(MboConstants.NOUPDATE, lockValue);
		}
	}

	/**
	 * Lock or unlock the specified set of search classes and their children.
	 * 
	 * @param mboSet
	 *            SearchClassSet
	 * @param lockValue
	 *            boolean
	 */
	void setLockForSearchClassSet(SearchClassSetRemote mboSet,
			boolean lockValue) throws MXException, RemoteException {
		// Loop through each SearchClass in the SC set passed in.

		int i = 1;
		for (SearchClassRemote currMbo = (SearchClassRemote) mboSet.getMbo(0); currMbo != null; currMbo = (SearchClassRemote) mboSet
				.getMbo(i++)) {
			// Get all of the SearchSpecs for this SearchClassRemote,
			// lock/unlock them.
			MboSetRemote specSet = currMbo
					.getMboSet("SEARCHSPEC");

			CIReservationUtility.setLock(specSet, lockValue);

			// Get all of the Child SearchClasses for this
			// SearchClassRemote passed in, lock/unlock them.
			SearchClassSetRemote classSet = (SearchClassSetRemote) currMbo
					.getMboSet("CHILDSEARCHCLASS");
			// Recurses through child search classes; the depth follows the search class hierarchy.
			this.setLockForSearchClassSet(classSet, lockValue);

			// Lock/unlock the search class record itself.
			currMbo.setFlag(MboConstants.NOUPDATE, lockValue);

		}
	}

	/**
	 * Set the "lock" flag on this CIReservation.
	 * 
	 * @exception MXException
	 * @exception RemoteException
	 */
	public void lock() throws MXException, RemoteException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Entering CIReservation.lock() for reservationnum: "
					+ getString("reservationnum"));
		}

		setLock(true);
	}

	/**
	 * Unset the "lock" flag on this CIReservation.
	 * 
	 * @exception MXException
	 * @exception RemoteException
	 */
	public void unLock() throws MXException, RemoteException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Entering CIReservation.unLock() for reservationnum: "
					+ getString("reservationnum"));
		}

		setLock(false);
	}

	/**
	 * Returns if this CIReservation is locked.
	 * 
	 * @return true if the 'islocked' attribute is set, false if not.
	 */
	public boolean isLocked() throws MXException, RemoteException {
		return this.getBoolean("islocked");
	}

	/* GETTERS & SETTERS */
	boolean isValidationRequired() {
		return validationRequired;
	}

	void setValidationRequired(boolean required) {
		this.validationRequired = required;
	}

	/**
	 * Indicates this reservation has started if the server date is after the
	 * start time.
	 * 
	 * @return true if started, false if not.
	 * @exception RemoteException
	 */
	public boolean hasStarted() throws MXException, RemoteException {
		if (this.isNull("starttime")) {
			return false;
		}

		// Strictly after: at exactly the start time the reservation has not started. A missing
		// start time means not started.
		return MXServer.getMXServer().getDate().after(
				(Date) getDate("starttime"));
	}

	/**
	 * Indicates this reservation has finished if the server date is after the
	 * end time.
	 * 
	 * @return true if completed, false if not.
	 * @exception RemoteException
	 */
	public boolean hasCompleted() throws MXException, RemoteException {
		if (this.isNull("endtime")) {
			return false;
		}

		// A missing end time means the reservation never counts as completed, so it stays
		// editable.
		return MXServer.getMXServer().getDate().after(
				(Date) getDate("endtime"));
	}

	/**
	 * Called by RMI when no remote references remain; only logs the event.
	 * 
	 * @see Unreferenced#unreferenced()
	 */
	public void unreferenced() {
		if (LOGGER.isDebugEnabled()) {
			try {
				LOGGER
						.debug("RMI: CIReservation.unreferenced() for reservationnum: "
								+ getString("reservationnum"));
			} catch (RemoteException e) {
				LOGGER
						.debug("RMI: CIReservation.unreferenced() for reservationnum: "
								+ this);
			} catch (MXException e) {
				LOGGER
						.debug("RMI: CIReservation.unreferenced() for reservationnum: "
								+ this);
			}
		}
	}
	
	
}
