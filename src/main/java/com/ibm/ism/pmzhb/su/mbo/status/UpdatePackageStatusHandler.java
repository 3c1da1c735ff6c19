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
public class UpdatePackageStatusHandler extends StatusHandler {

	/** Copyright Line */
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n"
			+ "5724-W78\n"
			+ "(C) Copyright Sample Vendor 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n "
			+ "disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";

	/** used for logging */
	private static final Class CLASS = UpdatePackageStatusHandler.class;

	/** logger name */
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Constructor
	 * 
	 * @param statefulMbo
	 *            Mbo
	 */
	public UpdatePackageStatusHandler(final StatefulMbo statefulMbo) {
		super(statefulMbo);
		parent = statefulMbo;
	}

	/** parent mbo */
	private StatefulMbo parent = null;

	/** domains */
	public static final String UPDATE_PACKAGE_STATES  = "PMZHBUPKGSTATUS";
	
	/** Mbo Name */
	private static final String MBO_NAME = "update package";

	/** status value */
	private static final String CREATED = "CREATED";

	/** status value */
	private static final String DESIGN = "DESIGN";

	/** status value */
	private static final String WAPPR = "WAPPR";

	/** status value */
	private static final String APPROVED = "APPROVED";

	/** status value */
	private static final String CANCELED = "CANCELED";

	/**
	 * Checks whether the user has security authority to change to the desired
	 * status.
	 * 
	 * @param argExternalStatus  status string
	 * @exception MXException  the exception
	 * @exception RemoteException    the exception
	 */
	public void checkStatusChangeAuthorization(final String argExternalStatus)
			throws MXException, RemoteException {
		// Translates the external value from the PMZHBUPKGSTATUS domain, then delegates to the
		// overload that checks nothing.
		final String desiredMaxStatus = parent.getTranslator()
				.toInternalString(UPDATE_PACKAGE_STATES,
						argExternalStatus);
		checkUserSecurity(desiredMaxStatus);
	}

	/**
	 * Makes no check.
	 * 
	 * @param desiredMaxStatus  string
	 */
	public void checkUserSecurity(final String desiredMaxStatus)
			throws MXException, RemoteException {
	}

	/**
	 * Checks whether the user has security authority to change to the desired
	 * status.
	 * 
	 * @param desiredMaxStatus  string
	 * @param applevel  check the application option instead of the sig option
	 */
	public void checkUserSecurity(final String desiredMaxStatus, final boolean applevel)
			throws MXException, RemoteException {

		final String application = parent.getThisMboSet().getApp();
		if (application == null || application.equals("")) {
			return;
		}
		String optionName = null;
		// Only DESIGN, WAPPR, APPROVED and CANCELED map to an option name; CREATED and unknown
		// statuses leave it null.
		if (desiredMaxStatus.equals(DESIGN)) {
			optionName = DESIGN;
		}
		if (desiredMaxStatus.equals(WAPPR)) {
			optionName = WAPPR;
		}
		if (desiredMaxStatus.equals(APPROVED)) {
			optionName = APPROVED;
		}
		if (desiredMaxStatus.equals(CANCELED)) {
			optionName = CANCELED;
		}
		if (applevel) {

			final ProfileRemote p = parent.getMboServer().getProfile(
					parent.getUserInfo());
			// A null option name fails the application-level check, so CREATED as a target is
			// refused there.
			if ((optionName == null) || !p.getAppOptionAuth(application, optionName, null)) {
				throw new MXAccessException("access", "notauthorized");
			}
		} else {
			parent.sigOptionAccessAuthorized(optionName);
		}
	}

	/**
	 * Checks whether the current status can become the desired status.
	 * 
	 * @param currentStatus String
	 * @param desiredStatus String
	 * @param accessModifier long
	 * @exception MXException  the exception
	 * @exception RemoteException
	 *                    the exception
	 */
	public void canChangeStatus(final String currentStatus,
			final String desiredStatus, final long accessModifier)
			throws MXException, RemoteException {
		
		final String METHOD = "canChangeStatus";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		final String currentMaxStatus = parent.getTranslator()
				.toInternalString(UPDATE_PACKAGE_STATES,
						currentStatus);

		final String desiredMaxStatus = parent.getTranslator()
				.toInternalString(UPDATE_PACKAGE_STATES,
						desiredStatus);

		// User security authority check for records that are not new
		if (!parent.toBeAdded()) {
				// New records skip the authority check, so their first status needs no signature
				// option.
				checkUserSecurity(desiredMaxStatus, false);
		}

		/**
		 * <pre>
		 * CREATED => DESIGN => WAPPR => APPROVED
		 * CANCELED can be reached from any status
		 * </pre>
		 */
		if (desiredMaxStatus.equals(DESIGN)) {
			canDesign(currentMaxStatus);
		} else if (desiredMaxStatus.equals(WAPPR)) {
			canWAPPR(currentMaxStatus);
		} else if (desiredMaxStatus.equals(APPROVED)) { 
			canApproved(currentMaxStatus);
		} else if (desiredMaxStatus.equals(CANCELED)) { 
			// CANCELED is accepted from any current status, including CANCELED itself and a null
			// status.
			canCanceled(currentMaxStatus);
		} else { 
			throw new MXApplicationException(MBO_NAME, "invalidstatus");
		} 

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * <pre>
	 * Can design
	 * 
	 * Condition(s): CREATED Action(s):0
	 * </pre>
	 * 
	 * @param currentMaxStatus
	 *            status string
	 * @throws MXException
	 *             the exception
	 * @throws RemoteException
	 *             the exception
	 */
	private void canDesign(final String currentMaxStatus)
			throws MXException, RemoteException {

		final String METHOD = "canDesign";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		/**
		 * Condition: CREATED
		 */
		if ((currentMaxStatus == null) || !currentMaxStatus.equalsIgnoreCase(CREATED)) {
			throw new MXApplicationException(MBO_NAME, "cannot switch to design");
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * <pre>
	 * Can WAPPR
	 * 
	 * Condition(s): DESIGN Action(s): 0
	 * </pre>
	 * 
	 * @param currentMaxStatus
	 *            status string
	 * @throws MXException
	 *             the exception
	 * @throws RemoteException
	 *             the exception
	 */
	private void canWAPPR(final String currentMaxStatus)
			throws MXException, RemoteException {

		final String METHOD = "canWAPPR";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		/**
		 * Condition: DESIGN
		 */
		if ((currentMaxStatus == null) || !currentMaxStatus.equalsIgnoreCase(DESIGN)) {
			throw new MXApplicationException(MBO_NAME, "cannot switch to WAPPR");
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * <pre>
	 * Can approved
	 * 
	 * Condition(s): WAPPR            Action(s): 
	 * </pre>
	 * 
	 * @param currentMaxStatus
	 *            status string
	 * @throws MXException
	 *             the exception
	 * @throws RemoteException
	 *             the exception
	 */
	private void canApproved(final String currentMaxStatus)
			throws MXException, RemoteException {

		final String METHOD = "canApproved";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		/**
		 * Condition: WAPPR
		 */
		if ((currentMaxStatus == null) || !currentMaxStatus.equalsIgnoreCase(WAPPR)) {
			throw new MXApplicationException(MBO_NAME, "cannot switch to approved");
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * <pre>
	 * Can canceled
	 * 
	 * Condition(s): none             Action(s): 
	 * </pre>
	 * 
	 * @param currentMaxStatus
	 *            status string
	 * @throws MXException
	 *             the exception
	 * @throws RemoteException
	 *             the exception
	 */
	private void canCanceled(final String currentMaxStatus)
			throws MXException, RemoteException {

		final String METHOD = "canCanceled";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// can always cancel

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Changes the record to the desired status.
	 * 
	 * @param currentStatus String
	 * @param desiredStatus String
	 * @param date  Date
	 * @param memo  String
	 * @exception MXException  the exception
	 * @exception RemoteException    the exception
	 */
	public void changeStatus(final String currentStatus,
			final String desiredStatus, final java.util.Date date,
			final String memo) throws MXException, RemoteException {

		java.util.Date newDate = date;

		// The new date has to be later than the last status date
		if (parent.getDate("statusdate") != null) {
			final long lastStatusdate = parent.getDate("statusdate").getTime();
			// Worked example: last status date 12:00:00.000 and requested 11:59:59.900 gives
			// 12:00:01.000, so status dates stay at least one second apart.
			if (date.getTime() < lastStatusdate + 1000) {
				// The caller's Date object is changed in place, since newDate and date are the
				// same instance.
				newDate.setTime(lastStatusdate + 1000);
			}
		}

		final String currentMaxStatus = parent.getTranslator()
				.toInternalString(UPDATE_PACKAGE_STATES,
						currentStatus);

		final String desiredMaxStatus = parent.getTranslator()
				.toInternalString(UPDATE_PACKAGE_STATES,
						desiredStatus);

		// Asking for the current status again changes nothing, not even statusdate.
		if ((currentMaxStatus != null) && currentMaxStatus.equals(desiredMaxStatus)) {
			return;
		}

		// NOACCESSCHECK is used for both writes; status is stored as the external value passed in.
		parent.setValue("status", desiredStatus, MboConstants.NOACCESSCHECK);
		parent.setValue("statusdate", newDate, MboConstants.NOACCESSCHECK);

		return;
	}

	/**
	 * No actions happen after a status change.
	 * 
	 * @param currentStatus  String
	 * @param status   String
	 * @param asOfDate  Date
	 * @param memo   String
	 * @exception MXException  the exception
	 * @exception RemoteException  the exception
	 */
	public void postStatusChange(final String currentStatus,
			final String status, final java.util.Date asOfDate, final String memo)
			throws MXException, RemoteException {
	}

}
