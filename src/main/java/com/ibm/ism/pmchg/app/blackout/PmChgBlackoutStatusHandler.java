/*
 * Enforces the blackout period lifecycle: with validation on, DRAFT may move only to ACTIVE,
 * ACTIVE only to DRAFT or EXPIRED, and EXPIRED to nothing. canChangeStatus translates external
 * values through the PMCHGBOSTATUS list, checks the signature option named after the target status
 * unless the record is new or NOACCESSCHECK is set, and then, unless NOVALIDATION is set,
 * dispatches to canDraft, canActive or canExpire. changeStatus then rejects back-dated status
 * dates, writes status and statusdate on the owning record, and sets historyflag whenever the
 * target is EXPIRED.
 */
package com.ibm.ism.pmchg.app.blackout;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.util.Date;

import psdi.mbo.MboConstants;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.security.ProfileRemote;
import psdi.util.BidiUtils;
import psdi.util.BitFlag;
import psdi.util.MXAccessException;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Overriding status handler.
 */
public class PmChgBlackoutStatusHandler extends StatusHandler {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	private static final Class CLASS = PmChgBlackoutStatusHandler.class;
	/**
	 * Internal status values the transition rules compare against after translation of the
	 * external value.
	 */
	private String DRAFT = "DRAFT";
	private String ACTIVE = "ACTIVE";
	private String EXPIRED = "EXPIRED";
	/**
	 * The record whose status is being changed, kept as a StatefulMbo so its fields, relationships
	 * and user info can be read.
	 */
	private StatefulMbo parent = null;

	/**
	 * checks status change authorization
	 * 
	 * @see psdi.mbo.StatusHandlerInterface#checkStatusChangeAuthorization(java.lang.String)
	 */
	public void checkStatusChangeAuthorization(String desiredExternalStatus)
			throws MXException, RemoteException {
		// Translates the external value into its internal form before passing it to the
		// single-argument checkUserSecurity.
		String desiredMaxStatus = parent.getTranslator().toInternalString(
				"PMCHGBOSTATUS", desiredExternalStatus);
		this.checkUserSecurity(desiredMaxStatus);
	}

	/**
	 * Default constructor.
	 * 
	 * @param statefulMbo
	 *            the stateful mbo to operate on
	 */
	public PmChgBlackoutStatusHandler(final StatefulMbo statefulMbo) {
		super(statefulMbo);
		this.parent = statefulMbo;
	}

	/**
	 * checkUserSecurity
	 * 
	 * @param desiredStatus
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void checkUserSecurity(String desiredStatus) throws MXException,
			RemoteException {
	}

	/**
	 * checkUserSecurity
	 * 
	 * @param status
	 * @param applevel
	 * @throws MXException
	 * @throws RemoteException
	 */
	void checkUserSecurity(String status, boolean applevel)
			throws MXException, RemoteException {
		// When the set has no application name, or an empty one, this method returns before any
		// check.
		final String application = parent.getThisMboSet().getApp();
		if (application == null || application.equals("")) {
			return;
		}
		String optionName = null;
		// The option name is the internal status itself; for example, moving to ACTIVE needs the
		// ACTIVE signature option in the current application.
		optionName = status;
		// With applevel true the user's profile is asked directly and a null option or a missing
		// grant throws notauthorized; with false the record's sigOptionAccessAuthorized decides,
		// which is the path canChangeStatus takes.
		if (applevel == true) {
			final ProfileRemote p = parent.getMboServer().getProfile(
					parent.getUserInfo());
			if (optionName == null
					|| p.getAppOptionAuth(application, optionName, null) == false) {
				throw new MXAccessException("access", "notauthorized");
			}
		} else {
			parent.sigOptionAccessAuthorized(optionName);
		}
	}

	/**
	 * Internal status is obtained to compare against allowed actions. See
	 * canDraft canActive and canExpire
	 * 
	 * @see psdi.mbo.StatusHandlerInterface#canChangeStatus(java.lang.String,
	 *      java.lang.String, long)
	 */
	public void canChangeStatus(String currentStatus, String desiredStatus,
			long mxAccessModifier) throws MXException, RemoteException {

		String currentMaxStatus = parent.getTranslator().toInternalString(
				"PMCHGBOSTATUS", currentStatus);
		String desiredMaxStatus = parent.getTranslator().toInternalString(
				"PMCHGBOSTATUS", desiredStatus);

		boolean noAccessCheck = new BitFlag(mxAccessModifier)
				.isFlagSet(MboConstants.NOACCESSCHECK);

		// New records and calls carrying NOACCESSCHECK skip the signature option check.
		if (!parent.toBeAdded() && !noAccessCheck) {
			checkUserSecurity(desiredMaxStatus, false);
		}

		boolean noValidation = new BitFlag(mxAccessModifier)
				.isFlagSet(MboConstants.NOVALIDATION);
		// For example, current ACTIVE and desired EXPIRED passes canExpire; a desired value
		// outside the three throws BlackoutPeriodInvalidStatus with the status as its parameter,
		// wrapped for bidirectional text when that is enabled.
		if (!noValidation) {
			if (desiredMaxStatus.equals(DRAFT)) {
				canDraft(currentMaxStatus);
			} else if (desiredMaxStatus.equals(ACTIVE)) {
				canActive(currentMaxStatus);
			} else if (desiredMaxStatus.equals(EXPIRED)) {
				canExpire(currentMaxStatus);
			} else {
				throw new MXApplicationException("pmchg",
						"BlackoutPeriodInvalidStatus",
						!BidiUtils.isBidiEnabled() ? new Object[] { desiredMaxStatus }
								: new Object[] { BidiUtils
										.buildAndPush("", "",
												desiredMaxStatus,
												parent.getUserInfo()
														.getLangCode()) });
			}
		}
	}

	/**
	 * Throws an exception for illegal status changes.
	 * 
	 * @param currentMaxStatus
	 * @param desiredMaxStatus
	 * @throws MXException
	 */
	private void throwStatusException(String currentMaxStatus,
			String desiredMaxStatus) throws MXException, RemoteException {
		// Parameters go desired first, then current, in the order the BlackoutCannotChangeStatus
		// message takes them.
		Object[] params = new Object[] { null, null };
		if (!BidiUtils.isBidiEnabled()) {
			params[0] = desiredMaxStatus;
			params[1] = currentMaxStatus;
		} else {
			params[0] = BidiUtils.buildAndPush("", "", desiredMaxStatus,
					parent.getUserInfo().getLangCode());
			params[1] = BidiUtils.buildAndPush("", "", currentMaxStatus,
					parent.getUserInfo().getLangCode());
		}

		throw new MXApplicationException("pmchg",
				"BlackoutCannotChangeStatus", params);
	}

	/**
	 * canDraft
	 * 
	 * @param currentMaxStatus
	 * @throws MXException
	 * @throws RemoteException
	 */
	protected void canDraft(String currentMaxStatus) throws MXException,
			RemoteException {
		// Only an ACTIVE period can return to DRAFT.
		if (!currentMaxStatus.equals(ACTIVE)) {
			throwStatusException(currentMaxStatus, DRAFT);
		}
	}

	/**
	 * canActive
	 * 
	 * @param currentMaxStatus
	 * @throws MXException
	 * @throws RemoteException
	 */
	protected void canActive(String currentMaxStatus) throws MXException,
			RemoteException {
		// Only a DRAFT period can be activated.
		if (!currentMaxStatus.equals(DRAFT)) {
			throwStatusException(currentMaxStatus, ACTIVE);
		}

		// A non-global blackout period needs at least one CI to be activated
		if (!parent.getBoolean("ISGLOBAL")
				&& parent.getMboSet(PmChgBlackoutPeriod.REL_CIS).isEmpty()) {
			throw new MXApplicationException("pmchg",
					"BlackoutCannotActivateNonGlobalWithoutCI");
		}
	}

	/**
	 * canExpire
	 * 
	 * @param currentMaxStatus
	 * @throws MXException
	 * @throws RemoteException
	 */
	protected void canExpire(String currentMaxStatus) throws MXException,
			RemoteException {
		// Only an ACTIVE period can expire.
		if (!currentMaxStatus.equals(ACTIVE)) {
			throwStatusException(currentMaxStatus, EXPIRED);
		}

	}

	/**
	 * changeStatus
	 * 
	 * @see psdi.mbo.StatusHandlerInterface#changeStatus(java.lang.String,
	 *      java.lang.String, java.util.Date, java.lang.String)
	 */
	public void changeStatus(String currentStatus, String desiredStatus,
			Date date, String entry) throws MXException, RemoteException {
		final String METHOD = "changeStatus";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "currentStatus: "
				+ currentStatus + " desiredStatus: " + desiredStatus
				+ " Date: " + date + " memo: " + entry);

		// Reject a status date earlier than the current status date
		if (this.parent.getDate("statusdate") != null
				&& date.getTime() < this.parent.getDate("statusdate").getTime())
			if (!BidiUtils.isBidiEnabled()) {
				throw new MXApplicationException("pmchg",
						"BlackoutPeriodStatusDate", new Object[] { date,
								this.parent.getDate("statusdate") });
			} else {
				String langCode = this.parent.getUserInfo().getLangCode();
				// With bidirectional text enabled, both dates are formatted in the user's locale
				// with SHORT date and time styles before being wrapped.
				String date1 = DateFormat.getDateTimeInstance(
						DateFormat.SHORT, DateFormat.SHORT,
						this.parent.getUserInfo().getLocale()).format(date);
				String date2 = DateFormat.getDateTimeInstance(
						DateFormat.SHORT, DateFormat.SHORT,
						this.parent.getUserInfo().getLocale()).format(
						this.parent.getDate("statusdate"));
				throw new MXApplicationException("pmchg",
						"BlackoutPeriodStatusDate",
						new Object[] {
								BidiUtils.pushBidiString(date1, langCode),
								BidiUtils.pushBidiString(date2, langCode) });
			}

		String currentMaxStatus = parent.getTranslator().toInternalString(
				"PMCHGBOSTATUS", currentStatus);
		String desiredMaxStatus = parent.getTranslator().toInternalString(
				"PMCHGBOSTATUS", desiredStatus);

		// Status and statusdate are written only when the internal status actually changes.
		if (!currentMaxStatus.equals(desiredMaxStatus)) {
			PmChgLogHelper.debugNote(CLASS, METHOD,
					"updating status and status date in base record");
			parent.setValue("status", desiredStatus, MboConstants.NOACCESSCHECK);
			parent.setValue("statusdate", date, MboConstants.NOACCESSCHECK);
		}

		// historyflag is set whenever the internal target is EXPIRED, independent of the
		// comparison above.
		if (desiredMaxStatus.equals(EXPIRED)) {
			PmChgLogHelper.debugNote(CLASS, METHOD, "setting history flag");
			parent.setValue("historyflag", true, MboConstants.NOACCESSCHECK);
		}

		PmChgLogHelper.debugExit(CLASS, METHOD, "");
	}
}
