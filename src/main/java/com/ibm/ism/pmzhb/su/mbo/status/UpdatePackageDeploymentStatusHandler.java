package com.ibm.ism.pmzhb.su.mbo.status;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboConstants;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.security.ProfileRemote;
import psdi.util.MXAccessException;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Status handler
 * 
 */
@SuppressWarnings({ "serial", "rawtypes" })
public class UpdatePackageDeploymentStatusHandler extends StatusHandler {

	/** Copyright Line */
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n"
			+ "5724-W78\n" + "(C) Copyright Sample Vendor 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n "
			+ "disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";

	/** used for logging */
	private static final Class CLASS = UpdatePackageDeploymentStatusHandler.class;

	/** logger name */
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Constructor
	 * 
	 * @param statefulMbo
	 *            Mbo
	 */
	public UpdatePackageDeploymentStatusHandler(final StatefulMbo statefulMbo) {
		super(statefulMbo);
		parent = statefulMbo;
	}

	/** parent mbo */
	private StatefulMbo parent = null;

	/** domains */
	public static final String UPDATE_PACKAGE_DEPLOYMENT_STATES  = "PMZHBUPKGDPLSTATUS";
	
	/** Mbo Name */
	private static final String MBO_NAME = "update package deployment";

	/** status value */
	private static final String CREATED = "CREATED";

	/** status value */
	private static final String PENDING = "PENDING";
	
	/** status value */
	private static final String IN_PROGRESS = "IN_PROGRESS";
	
	/** status value */
	private static final String APPLIED = "APPLIED";

	/** status value */
	private static final String REJECTED = "REJECTED";
	
	/** status value */
	private static final String FAILED = "FAILED";
	
	/** status value */
	private static final String VERIFIED = "VERIFIED";
	
	/**
	 * Checks whether the user has security authority to change to the desired
	 * status.
	 * 
	 * @param argExternalStatus
	 *            status string
	 * @exception MXException
	 *                the exception
	 * @exception RemoteException
	 *                the exception
	 */
	public void checkStatusChangeAuthorization(final String argExternalStatus)
			throws MXException, RemoteException {
		// Translates the external value from the PMZHBUPKGDPLSTATUS domain to its internal status
		// before delegating.
		final String desiredMaxStatus = parent.getTranslator()
				.toInternalString(UPDATE_PACKAGE_DEPLOYMENT_STATES,
						argExternalStatus);
		// This calls the one-argument overload, which checks nothing, so this path never rejects a
		// status change.
		checkUserSecurity(desiredMaxStatus);
	}

	/**
	 * Makes no check.
	 * 
	 * @param desiredMaxStatus
	 *            string
	 */
	public void checkUserSecurity(final String desiredMaxStatus)
			throws MXException, RemoteException {
	}

	/**
	 * Checks whether the user has security authority to change to the desired
	 * status.
	 * 
	 * @param desiredMaxStatus
	 *            string
	 * @param applevel
	 *            check the application option instead of the sig option
	 */
	public void checkUserSecurity(final String desiredMaxStatus,
			final boolean applevel) throws MXException, RemoteException {

		final String application = parent.getThisMboSet().getApp();
		// With no application on the set there is no option to test, so every status change is
		// allowed.
		if (application == null || application.equals("")) {
			return;
		}
		String optionName = null;
		// Only the six listed statuses map to an option name; any other status leaves optionName
		// null.
		if (desiredMaxStatus.equals(PENDING)) {
			optionName = PENDING;
		}
		if (desiredMaxStatus.equals(IN_PROGRESS)) {
			optionName = IN_PROGRESS;
		}
		
		if (desiredMaxStatus.equals(APPLIED)) {
			optionName = APPLIED;
		}
		
		if (desiredMaxStatus.equals(REJECTED)) {
			optionName = REJECTED;
		}
		
		if (desiredMaxStatus.equals(FAILED)) {
			optionName = FAILED;
		}
		
		if (desiredMaxStatus.equals(VERIFIED)) {
			optionName = VERIFIED;
		}
	
		if (applevel) {

			final ProfileRemote p = parent.getMboServer().getProfile(
					parent.getUserInfo());
			// A null option name fails the application-level check outright, so unknown statuses
			// are refused there.
			if ((optionName == null)
					|| !p.getAppOptionAuth(application, optionName, null)) {
				throw new MXAccessException("access", "notauthorized");
			}
		} else {
			// The signature-option path passes optionName through even when it is null.
			parent.sigOptionAccessAuthorized(optionName);
		}
	}

	/**
	 * Checks whether the current status can become the desired status.
	 * 
	 * @param currentStatus
	 *            String
	 * @param desiredStatus
	 *            String
	 * @param accessModifier
	 *            long
	 * @exception MXException
	 *                the exception
	 * @exception RemoteException
	 *                the exception
	 */
	public void canChangeStatus(final String currentStatus,
			final String desiredStatus, final long accessModifier)
			throws MXException, RemoteException {

		final String METHOD = "canChangeStatus";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		final String currentMaxStatus = parent.getTranslator()
				.toInternalString(UPDATE_PACKAGE_DEPLOYMENT_STATES,
						currentStatus);

		final String desiredMaxStatus = parent.getTranslator()
				.toInternalString(UPDATE_PACKAGE_DEPLOYMENT_STATES,
						desiredStatus);

		// User security authority check for records that are not new
		if (!parent.toBeAdded()) {
				// New records skip the authority check, so the initial status can be set without a
				// signature option.
				checkUserSecurity(desiredMaxStatus, false);
		}

		/**
		 * <pre>
		 * CREATED, PENDING, IN_PROGRESS, VERIFIED,
		 * APPLIED, REJECTED, FAILED
		 * </pre>
		 */
		if (desiredMaxStatus.equals(PENDING)) {
			canPending(currentMaxStatus);
		} else if (desiredMaxStatus.equals(IN_PROGRESS)) {
			canInProgress(currentMaxStatus);
		} else if (desiredMaxStatus.equals(APPLIED)) {
			canApplied(currentMaxStatus);
		} else if (desiredMaxStatus.equals(REJECTED)) {
			canRejected(currentMaxStatus);
		} else if (desiredMaxStatus.equals(FAILED)) { 
			canFailed(currentMaxStatus);
		} else if (desiredMaxStatus.equals(VERIFIED)) {
			canVerified(currentMaxStatus);
		} else { 
			// CREATED is not a reachable target: it is only ever a starting status.
			throw new MXApplicationException(MBO_NAME, "invalidstatus");
		} 

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * <pre>
	 * Can pending
	 * 
	 * Condition(s): CREATED Action(s): 0
	 * </pre>
	 * @param currentMaxStatus string
	 * @throws MXException
	 *             the exception
	 * @throws RemoteException
	 *             the exception
	 */
	private void canPending(final String currentMaxStatus)
			throws MXException, RemoteException {

		final String METHOD = "canPending";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		/**
		 * Condition: CREATED
		 */
		if ((currentMaxStatus == null) || !currentMaxStatus.equalsIgnoreCase(CREATED)) {
			throw new MXApplicationException(MBO_NAME, "cannot switch to pending");
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
	
	/**
	 * <pre>
	 * Can in progress
	 * 
	 * Condition(s): PENDING Action(s): 0
	 * </pre>
	 * @param currentMaxStatus string
	 * @throws MXException
	 *             the exception
	 * @throws RemoteException
	 *             the exception
	 */
	private void canInProgress(final String currentMaxStatus)
			throws MXException, RemoteException {

		final String METHOD = "canInProgress";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		/**
		 * Condition: PENDING
		 */
		if ((currentMaxStatus == null) || !currentMaxStatus.equalsIgnoreCase(PENDING)) {
			throw new MXApplicationException(MBO_NAME, "cannot switch to in_progress");
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
	/**
	 * <pre>
	 * Can applied
	 * 
	 * Condition(s): IN PROGRESS Action(s):0
	 * </pre>
	 * @param currentMaxStatus
	 *            status string
	 * @throws MXException
	 *             the exception
	 * @throws RemoteException
	 *             the exception
	 */
	private void canApplied(final String currentMaxStatus)
			throws MXException, RemoteException {

		final String METHOD = "canApplied";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		if ((currentMaxStatus == null) || !currentMaxStatus.equalsIgnoreCase(IN_PROGRESS)) {
			throw new MXApplicationException(MBO_NAME, "cannot switch to applied");
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
	
	/**
	 * <pre>
	 * Can rejected
	 * 
	 * Condition(s): PENDING            Action(s): 0
	 * </pre>
	 * @param currentMaxStatus status string
	 * @throws MXException
	 *             the exception
	 * @throws RemoteException
	 *             the exception
	 */
	private void canRejected(final String currentMaxStatus)
			throws MXException, RemoteException {

		final String METHOD = "canRejected";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		/**
		 * Condition: PENDING
		 */
		if ((currentMaxStatus == null) || !currentMaxStatus.equalsIgnoreCase(PENDING)) {
			throw new MXApplicationException(MBO_NAME, "cannot switch to rejected");
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * <pre>
	 * Can failed
	 * 
	 * Condition(s):             PENDING, IN_PROGRESS            Action(s): 0
	 * </pre>
	 * @param currentMaxStatus status string
	 * @throws MXException
	 *             the exception
	 * @throws RemoteException
	 *             the exception
	 */
	private void canFailed(final String currentMaxStatus)
			throws MXException, RemoteException {

		final String METHOD = "canFailed";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		/**
		 * Condition: PENDING, IN_PROGRESS
		 */
		if ((currentMaxStatus == null) || !(currentMaxStatus.equalsIgnoreCase(PENDING) || currentMaxStatus.equalsIgnoreCase(IN_PROGRESS))) {
			throw new MXApplicationException(MBO_NAME, "cannot switch to failed");
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * <pre>
	 * Can verified
	 * 
	 * Condition(s): APPLIED, Action(s): 0
	 * </pre>
	 * @param currentMaxStatus status string
	 * @throws MXException
	 *             the exception
	 * @throws RemoteException
	 *             the exception
	 */
	private void canVerified(final String currentMaxStatus)
			throws MXException, RemoteException {

		final String METHOD = "canVerified";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		/**
		 * Condition: APPLIED
		 */
		if ((currentMaxStatus == null) || !currentMaxStatus.equalsIgnoreCase(APPLIED)) {
			throw new MXApplicationException(MBO_NAME, "cannot switch to verified");
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Changes the record to the desired status.
	 * 
	 * @param currentStatus
	 *            String
	 * @param desiredStatus
	 *            String
	 * @param date
	 *            Date
	 * @param memo
	 *            String
	 * @exception MXException
	 *                the exception
	 * @exception RemoteException
	 *                the exception
	 */
	public void changeStatus(final String currentStatus,
			final String desiredStatus, final java.util.Date date,
			final String memo) throws MXException, RemoteException {

		java.util.Date newDate = date;

		// The new date has to be later than the last status date
		if (parent.getDate("statusdate") != null) {
			final long lastStatusdate = parent.getDate("statusdate").getTime();
			// Worked example: last status date 10:00:00.000 and requested 09:59:59.500 gives
			// 10:00:01.000, so each status date is at least one second after the previous one.
			if (date.getTime() < lastStatusdate + 1000) {
				// This changes the caller's Date object in place, because newDate refers to the
				// same instance as date.
				newDate.setTime(lastStatusdate + 1000);
			}
		}

		final String currentMaxStatus = parent.getTranslator()
				.toInternalString(UPDATE_PACKAGE_DEPLOYMENT_STATES,
						currentStatus);

		final String desiredMaxStatus = parent.getTranslator()
				.toInternalString(UPDATE_PACKAGE_DEPLOYMENT_STATES,
						desiredStatus);

		// Requesting the current status again is a no-op: neither status nor statusdate is
		// written.
		if (currentMaxStatus.equals(desiredMaxStatus)) {
			return;
		}

		// NOACCESSCHECK is passed for both writes; status is set from the external value, not the
		// translated internal one.
		parent.setValue("status", desiredStatus, MboConstants.NOACCESSCHECK);
		parent.setValue("statusdate", newDate, MboConstants.NOACCESSCHECK);

		return;
	}

	/**
	 * No actions happen after a status change.
	 * 
	 * @param currentStatus
	 *            String
	 * @param status
	 *            String
	 * @param asOfDate
	 *            Date
	 * @param memo
	 *            String
	 * @exception MXException
	 *                the exception
	 * @exception RemoteException
	 *                the exception
	 */
	public void postStatusChange(final String currentStatus,
			final String status, final java.util.Date asOfDate, final String memo)
			throws MXException, RemoteException {
	}

}
