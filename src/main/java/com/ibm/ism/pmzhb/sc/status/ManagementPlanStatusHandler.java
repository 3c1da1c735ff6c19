package com.ibm.ism.pmzhb.sc.status;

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
 * Status Handler for Management Plans
 */
public class ManagementPlanStatusHandler extends StatusHandler {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of ExampleSoft\n"
			+ "5724-W78\n" + "(C) Copyright ExampleSoft 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with ExampleSoft.";
	
	// Class variables
	private static final Class CLASS = ManagementPlanStatusHandler.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	private StatefulMbo parent = null;
	
	public static String MANAGEMENT_PLAN_STATES = "PMZHBSMPSTATUS";
	private static final String NOTSET = "NOTSET";
	private static final String DESIGN = "DESIGN";
	private static final String APPROVED = "APPROVED";

	/**
	 * Constructor
	 * @param sm The parent
	 */
	public ManagementPlanStatusHandler(StatefulMbo sm) {
		super(sm);
		parent = sm;

	}
	
	/**
	 * Converts the displayed status to its internal value before checking rights. The one-argument
	 * checkUserSecurity it calls has an empty body, so this check never rejects anything.
	 */
	public void checkStatusChangeAuthorization(String desiredExternalStatus) throws MXException, RemoteException {
		// Get the desired status value and check the user's rights
		String desiredMaxStatus = parent.getTranslator().toInternalString(MANAGEMENT_PLAN_STATES, desiredExternalStatus);
		checkUserSecurity(desiredMaxStatus);
	}

	/**
	 * Does nothing; the sig-option check is made from canChangeStatus.
	 * 
	 * @throws RemoteException
	 * @throws MXException
	 */
	public void checkUserSecurity(String desiredMaxStatus) throws MXException, RemoteException {
	}	
	
	/**
	 * With applevel true, the check uses the user's profile option for the current application.
	 * With applevel false, it uses the parent's sig option. It passes for any caller whose set has
	 * no application name.
	 */
	public void checkUserSecurity(String desiredMaxStatus, boolean applevel)
	throws MXException, RemoteException {
		String application = parent.getThisMboSet().getApp();
		if (application == null || application.equals("")) {
			return;
		}

		String optionName = null;

		// Only DESIGN and APPROVED map to an option name. Any other status leaves optionName null,
		// and the app-level branch then refuses access.
		if (desiredMaxStatus.equals(DESIGN)) {
			optionName = DESIGN;
		}
		if (desiredMaxStatus.equals(APPROVED)) {
			optionName = APPROVED;
		}

		if (applevel == true) { // app-level security check
			ProfileRemote p = parent.getMboServer().getProfile(parent.getUserInfo());

			// validate against the associated security group
			if (optionName == null || p.getAppOptionAuth(application, optionName, null) == false) {
				throw new MXAccessException("access", "notauthorized");
			}
		}
		else { // object-specific (SigOption) security check
			parent.sigOptionAccessAuthorized(optionName);
		}
	}
	
	/**
	 * Performs status validation for the desired target status.
	 *
	 * @param currentStatus The current status state.
	 * @param desiredStatus The new desired status state.
	 * @param accessModifier Any access modifiers for this status change.
	 * @throws RemoteException
	 * @throws MXException
	 */
	public void canChangeStatus(String currentStatus, String desiredStatus, long accessModifier)
	throws MXException, RemoteException {
		final String METHOD = "canChangeStatus";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// The statuses are translated first because the checks below compare against the internal
		// values NOTSET, DESIGN and APPROVED.
		String currentMaxStatus = parent.getTranslator().toInternalString(MANAGEMENT_PLAN_STATES, currentStatus);
		String desiredMaxStatus = parent.getTranslator().toInternalString(MANAGEMENT_PLAN_STATES, desiredStatus);

		// skip the security check for records that are still being added
		if ( ! parent.toBeAdded()){
			checkUserSecurity(desiredMaxStatus, false);
		}

		// Status Values: NOTSET, APPROVED and DESIGN
		// Prevent status changes from APPROVED to NOTSET
		if (desiredMaxStatus.equals(DESIGN)) {
			canDesign(currentMaxStatus);
		} else if (desiredMaxStatus.equals(APPROVED)) {
			canApproved(currentMaxStatus);
		} else { // catch bad status setting
			throw new MXApplicationException("management plan", "invalidstatus");
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Ensure that an Management Plan can change status to DESIGN.
	 * Needs to be in NOTSET or APPROVED state.
	 *
	 * @throws MXApplicationException
	 * @throws RemoteException
	 * @throws MXException
	 */
	private void canDesign(String currentMaxStatus) throws MXException, RemoteException {
		final String METHOD = "canDesign";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// Current statuses are compared ignoring case. A null current status is rejected rather
		// than treated as NOTSET.
		if ( currentMaxStatus == null ||
			( ! currentMaxStatus.equalsIgnoreCase(NOTSET) &&
			  ! currentMaxStatus.equalsIgnoreCase(APPROVED) ) ) {
			throw new MXApplicationException("management plan", "cannot switch to design");
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Ensure that an Management Plan can change status to APPROVED.
	 * Needs to be in DESIGN state.
	 *
	 * @throws MXApplicationException
	 * @throws RemoteException
	 * @throws MXException
	 */
	private void canApproved(String currentMaxStatus) throws MXException, RemoteException {
		final String METHOD = "canApproved";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		if ( currentMaxStatus == null || ! currentMaxStatus.equalsIgnoreCase(DESIGN) ) {
			throw new MXApplicationException("management plan", "cannot switch to approved");
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Overridden the default changeStatus method to add in some status date checks.
	 *
	 * @param currentStatus The current status state.
	 * @param desiredStatus The new desired status state.
	 * @param date The date this status change occurred.
	 * @param memo The memo for this status change.
	 * @throws RemoteException
	 * @throws MXException
	 */
	public void changeStatus( String currentStatus, String desiredStatus, Date date, String memo )
	throws MXException, RemoteException {

		// Throw an error if the new status date is earlier than the current status date
		 Date newDate = date;
		// Each new status date must be at least 1 second after the stored one. A date 400 ms after
		// a stored 10:00:00.000 becomes 10:00:01.000. A date earlier than the stored one is
		// refused.
		if(parent.getDate("statusdate")!=null){
			long lastStatusdate = parent.getDate("statusdate").getTime();
			if(date.getTime() < lastStatusdate){
				throw new MXApplicationException("management plan", "statusdate");
			}else if(date.getTime() < (lastStatusdate + (1000))){ 
				//modify the new date to last status date plus 1 second
				newDate.setTime(lastStatusdate + (1000));
			}
		}

		String currentMaxStatus = parent.getTranslator().toInternalString(MANAGEMENT_PLAN_STATES, currentStatus);
		String desiredMaxStatus = parent.getTranslator().toInternalString(MANAGEMENT_PLAN_STATES, desiredStatus);

		// A change to the same status writes nothing, so the status date stays as it was.
		if ( ! currentMaxStatus.equals(desiredMaxStatus) ) {
			parent.setValue("status", desiredStatus, MboConstants.NOACCESSCHECK);
			parent.setValue("statusdate", newDate, MboConstants.NOACCESSCHECK);
		}
	}

	/**
	 * An empty method to be overriden by a subclass wishing to perform some follow-up
	 * actions after a status change has been made.
	 *
	 * @param currentStatus The old status state.
	 * @param status The new desired status state.
	 * @param asOfDate The date this status change occurred.
	 * @param memo The memo for this status change.
	 * @throws RemoteException
	 * @throws MXException
	 */
	public void postStatusChange( String currentStatus, String status, Date asOfDate, String memo )
	throws MXException, RemoteException { ; }
	
}
