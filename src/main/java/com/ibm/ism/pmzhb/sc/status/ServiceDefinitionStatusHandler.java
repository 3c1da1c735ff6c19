package com.ibm.ism.pmzhb.sc.status;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboConstants;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatefulMboRemote;
import psdi.mbo.StatusHandler;
import psdi.security.ProfileRemote;
import psdi.util.MXAccessException;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * The status handler is responsible for handling all status-related operations
 * for a Service Definition mbo
 * 
 * 
 */
public class ServiceDefinitionStatusHandler extends StatusHandler {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	// Module variable for this class
	private static final Class CLASS = ServiceDefinitionStatusHandler.class;

	// Logger for this class
	private static final String LOGGER = "maximo.application.pmzhb";

	// Set the parent of the mbo
	private StatefulMbo parent = null;

	// the service definition status domain
	public static String SERVICE_DEFINITION_STATES = "PMZHBSDSTATUS";

	// the statuses from the domain which need to be referred
	private static final String NOTSET = "NOTSET";

	// Design is the status in which a service definition can be changed.
	// Only the top revision may be switched to it.
	private static final String DESIGN = "DESIGN";

	// Approved requires all management plans to be approved
	private static final String APPROVED = "APPROVED";

	// Obsolete service definitions are no longer in use
	private static final String OBSOLETE = "OBSOLETE";

	/**
	 * Constructor.
	 * 
	 * @param sm
	 *            The parent
	 */
	public ServiceDefinitionStatusHandler(StatefulMbo sm) {
		// The parent is kept in a field because every check below reads status, flags and related
		// sets from this same record.
		super(sm);
		parent = sm;
	}

	/**
	 * checkStatusChangeAuthorization This is where you can add checks that are related to the
	 * chosen status
	 * 
	 * @param desiredExternalStatus
	 *            Desired status
	 * @exception MXException
	 *                Status change not allowed
	 * @exception RemoteException
	 *                Remote exception
	 */
	@Override
	public void checkStatusChangeAuthorization(String desiredExternalStatus) throws MXException,
			RemoteException {
		// The caller passes the displayed status value; it is converted to the internal domain
		// value so that checks compare against the fixed constants.
		String desiredMaxStatus = parent.getTranslator().toInternalString(SERVICE_DEFINITION_STATES,
				desiredExternalStatus);
		checkUserSecurity(desiredMaxStatus);
		// allowed by default
	}

	/**
	 * Check user has access to change to the desired status
	 * 
	 * @param desiredMaxStatus
	 *            Desired status, in non-translated form
	 * @exception MXException
	 *                Status change not authorized
	 * @exception RemoteException
	 *                Remote exception
	 */
	public void checkUserSecurity(String desiredMaxStatus) throws MXException, RemoteException {
		// allowed by default
	}

	/**
	 * Check user has access to change to the desired status
	 * 
	 * @param desiredMaxStatus
	 *            Desired status, in non-translated form
	 * @param applevel
	 *            Set to true if the access check is being carried out at application level (as
	 *            opposed to at signature level)
	 * @exception MXException
	 *                Status change not authorized
	 * @exception RemoteException
	 *                Remote exception
	 */
	public void checkUserSecurity(String desiredMaxStatus, boolean applevel) throws MXException,
			RemoteException {

		// Without an application there is nothing to check against
		String application = parent.getThisMboSet().getApp();

		// Records with no application context skip the whole check, so access is never denied
		// there.
		if ((application == null) || (application.equals(""))) {
			return;
		}

		String optionName = null;

		// Only DESIGN and APPROVED map to an option name; any other status leaves it null.
		if (desiredMaxStatus.equals(DESIGN)) {
			optionName = DESIGN;
		}

		if (desiredMaxStatus.equals(APPROVED)) {
			optionName = APPROVED;
		}

		// OBSOLETE does not have a corresponding optionName
		if (applevel) {
			// application level check against the application's signature options
			ProfileRemote p = parent.getMboServer().getProfile(parent.getUserInfo());
			// At application level a null option name is treated as not authorized, so OBSOLETE
			// and unknown statuses are always rejected here.
			if ((optionName == null) || (!p.getAppOptionAuth(application, optionName, null))) {
				throw new MXAccessException("access", "notauthorized");
			}
		}
		else {
			// Signature level check
			parent.sigOptionAccessAuthorized(optionName);
		}
	}

	/**
	 * This method checks whether there is any reason why the desired status cannot be switched to,
	 * anyway.
	 * 
	 * @param currentStatus
	 *            Current status
	 * @param desiredStatus
	 *            Desired status
	 * @param accessModifier
	 *            Access modifier
	 * @exception MXException
	 *                Errors performing operation
	 * @exception RemoteException
	 *                Remote exception
	 */
	@Override
	public void canChangeStatus(String currentStatus, String desiredStatus, long accessModifier)
			throws MXException, RemoteException {

		// This name is used only to label the debug entry and exit log lines.
		final String METHOD = "canChangeStatus";

		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// Both statuses are converted to internal values before comparing, so translated display
		// values in other languages still match the constants.
		String currentMaxStatus = parent.getTranslator().toInternalString(SERVICE_DEFINITION_STATES, currentStatus);
		String desiredMaxStatus = parent.getTranslator().toInternalString(SERVICE_DEFINITION_STATES, desiredStatus);

		// Security is not checked on records that are still to be added
		if (!parent.toBeAdded()) {
			// Passing false selects the signature option check, not the application option check.
			checkUserSecurity(desiredMaxStatus, false);
		}

		// The target status picks the transition rule; any status other than the three handled
		// here is rejected as invalid.
		if (desiredMaxStatus.equals(DESIGN)) {
			canDesign(currentMaxStatus);
		}
		else if (desiredMaxStatus.equals(APPROVED)) {
			canApproved(currentMaxStatus);
		}
		else if (desiredMaxStatus.equals(OBSOLETE)) {
			canObsolete(currentMaxStatus);
		}
		else {
			// NOTSET, for example, is never a permitted target and always ends here.
			throw new MXApplicationException("service definition", "invalidstatus");
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Check we can change the status to "Design"
	 * 
	 * @param currentMaxStatus
	 *            Current status
	 * @exception MXException
	 *                Errors performing operation - the status cannot be set to Design
	 * @exception RemoteException
	 *                Remote exception
	 */
	private void canDesign(String currentMaxStatus) throws MXException, RemoteException {

		final String METHOD = "canDesign";

		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// Design may be reached from NOTSET, APPROVED or OBSOLETE; a record already in DESIGN, or
		// with a null status, is rejected.
		if (currentMaxStatus != null
				&& (currentMaxStatus.equalsIgnoreCase(NOTSET) || currentMaxStatus.equalsIgnoreCase(APPROVED) || currentMaxStatus
						.equalsIgnoreCase(OBSOLETE))) {

			// A record that is not the top revision cannot return to Design even when its current
			// status allows the move.
			Boolean isTopRevision = parent.getBoolean(SCMBO.A_PMZHBSSVCD.ISTOPREVISION.toString());

			// Unboxing means a null flag value would throw here rather than count as false.
			if (!isTopRevision) {
				throw new MXApplicationException("service definition",
						"cannot switch to design since due to revision constraint");
			}

			// The read-only flag is checked only after the revision check passes, so a non-top
			// revision reports the revision error first.
			Boolean isReadOnly = parent.getBoolean(SCMBO.A_PMZHBSSVCD.RO.toString());

			if (isReadOnly) {
				throw new MXApplicationException("service definition",
						"cannot switch to design since due to read only flag");
			}

			// OK, to change to Design.
			LogHelper.debugExit(LOGGER, CLASS, METHOD, "");

			return;
		}
		else {
			throw new MXApplicationException("service definition", "cannot switch to design");
		}
	}

	/**
	 * Check we can change the status to "Approved". The check is, whether all management plans,
	 * which are included in the service definition revision, are in state "APPROVED".
	 * 
	 * @param currentMaxStatus
	 *            Current status
	 * @exception MXException
	 *                Errors performing operation
	 * @exception RemoteException
	 *                Remote exception
	 */
	private void canApproved(String currentMaxStatus) throws MXException, RemoteException {

		final String METHOD = "canApproved";

		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// Approval is allowed only from DESIGN; every other current status, including null, is
		// rejected.
		if ((currentMaxStatus != null) && (currentMaxStatus.equalsIgnoreCase(DESIGN))) {

			// Only if all management plans are approved, the status of the service definition revision
			// can be changed.
			if (!areAllManagementPlansApproved()) {
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "not all management plans are approved");
				throw new MXApplicationException("service definition", "cannot switch to approved");
			}

			LogHelper.debugExit(LOGGER, CLASS, METHOD, "");

			return;
		}
		else {
			throw new MXApplicationException("service definition", "cannot switch to approved");
		}
	}

	/**
	 * Check we can change the status to "Obsolete"
	 * 
	 * @param currentMaxStatus
	 *            Current status
	 * @exception MXException
	 *                Errors performing operation
	 * @exception RemoteException
	 *                Remote exception
	 */
	private void canObsolete(String currentMaxStatus) throws MXException, RemoteException {

		// Obsolete is reachable from any status; the only gates are the security check and the
		// invalid-status branch in canChangeStatus.
		final String METHOD = "canObsolete";

		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");

		return;
	}

	/**
	 * Change the status of the service definition. A date before the current status date is
	 * rejected.
	 * 
	 * @param currentStatus
	 *            Current status
	 * @param desiredStatus
	 *            Desired status
	 * @param date
	 *            Date of change
	 * @param memo
	 *            Memo to log against change
	 * @exception MXException
	 *                Generic Maximo exception
	 * @exception RemoteException
	 *                Remote exception
	 */
	@Override
	public void changeStatus(String currentStatus, String desiredStatus, Date date, String memo)
			throws MXException, RemoteException {

		// With no earlier status date there is nothing to compare, so any date is accepted.
		if (parent.getDate("statusdate") != null) {
			// An equal timestamp is allowed; only a strictly earlier one is rejected, for example
			// 09:00 after a recorded 10:00.
			if (date.getTime() < parent.getDate("statusdate").getTime()) {

				throw new MXApplicationException("service definition", "statusdate");
			}
		}

		String currentMaxStatus = parent.getTranslator().toInternalString(SERVICE_DEFINITION_STATES, currentStatus);
		String desiredMaxStatus = parent.getTranslator().toInternalString(SERVICE_DEFINITION_STATES, desiredStatus);

		// Changing to the same internal status is a no-op, so the status date is not moved either.
		if (!currentMaxStatus.equals(desiredMaxStatus)) {
			// NOACCESSCHECK is passed so these writes are not blocked by the field's normal access
			// rules.
			parent.setValue("status", desiredStatus, MboConstants.NOACCESSCHECK);
			parent.setValue("statusdate", date, MboConstants.NOACCESSCHECK);
		}
	}

	/**
	 * Actions to perform after status change is complete. Nothing is done here.
	 * 
	 * @param currentStatus
	 *            Current status
	 * @param status
	 *            New status
	 * @param asOfDate
	 *            effective date of change
	 * @param memo
	 *            Memo to log against change
	 * @exception MXException
	 *                Application-level exception
	 * @exception RemoteException
	 *                Remote exception
	 */
	@Override
	public void postStatusChange(String currentStatus, String status, Date asOfDate,
			String memo) throws MXException, RemoteException {
	}

	/**
	 * Checks whether all management plans are approved
	 * 
	 * @return true if every management plan has the status approved
	 * @exception MXException
	 *                Generic Maximo exception
	 * @exception RemoteException
	 *                Remote exception
	 */
	private boolean areAllManagementPlansApproved() throws MXException, RemoteException {

		final String METHOD = "areAllManagementPlansApproved";

		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		boolean result = true;
		// The relationship name comes from the generated constants, so it stays in step with the
		// data dictionary.
		MboSetRemote mgmtPlanSet = parent.getMboSet(SCMBO.R_PMZHBSSVCD.MANAGEMENTPLANS.toString());

		int count = mgmtPlanSet.count();
		//
		// Check all management plans, if they have the status approved
		//
		for (int i = 0; i < count; i++) {
			// The cast assumes every member of the relationship is a stateful record; any other
			// type fails here.
			StatefulMboRemote mgmtPlan = (StatefulMboRemote) mgmtPlanSet.getMbo(i);
			String status = mgmtPlan.getInternalStatus();
			// The loop stops at the first plan not in APPROVED; a null internal status would throw
			// here.
			if (!status.equalsIgnoreCase(APPROVED)) {
				result = false;
				break;
			}
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");

		return result;
	}
}
