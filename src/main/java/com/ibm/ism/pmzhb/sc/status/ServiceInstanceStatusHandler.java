/*
 * Validates and applies status changes for a stateful service instance record. Each public entry
 * point first translates external status values to internal ones through the PMZHBSISTATUS domain.
 * canChangeStatus checks option authorization for records that already exist, then sends the
 * desired internal status to a per-target check that throws MXApplicationException unless the
 * current status is an allowed predecessor. changeStatus rejects a date earlier than the stored
 * statusdate, then writes status and statusdate only when the internal value actually changes. All
 * reads and writes go through the parent mbo that was handed to the superclass constructor.
 */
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

public class ServiceInstanceStatusHandler extends StatusHandler {
	
	static final String IBM_COPYRIGHT = 
     "Licensed Materials - Property of IBM\n" +
     "5724-W78\n" +
     "(C) Copyright IBM Corp. 2010\n" +
     "All Rights Reserved\n" +
     "US Government Users Restricted Rights - " +
     "Use, duplication or\n" +
     " disclosure restricted by GSA ADP Schedule " +
     "Contract with IBM Corp.";

	/**
	 * CLASS and LOGGER tag every LogHelper entry and exit trace written by this handler.
	 */
	private static final Class CLASS
		= ServiceInstanceStatusHandler.class;
	
	private static final String LOGGER
		= "maximo.application.pmzhb"; //$NON-NLS-1$
	
	/**
	 * Holds the same StatefulMbo passed to super, typed so that the translator, owning set,
	 * profile, user info and field accessors can be reached from every method.
	 */
	private StatefulMbo parent = null;
	
	
	/**
	 * status domain used to translate external to internal values
	 */
	public static String SERVICE_INSTANCE_STATES = 
		"PMZHBSISTATUS";	
	
	/**
	 * Internal status values. The dispatch in canChangeStatus and checkUserSecurity matches them
	 * case-sensitively, while the can* checks compare the current status ignoring case. No target
	 * branch handles NOTSET, so it can only appear as a current state.
	 */
	private static final String NOTSET = "NOTSET";
	private static final String DRAFT = "DRAFT";
	private static final String DESIGN = "DESIGN";
	private static final String APPROVED = "APPROVED";
	private static final String SCHEDULED = "SCHEDULED";
	private static final String TRANSITION = "TRANSITION";
	private static final String OPERATION = "OPERATION";
	private static final String MAINTENANCE = "MAINTENANCE";
	private static final String DECOMMISSIONING = "DECOMMISSIONING";
	private static final String DECOMMISSIONED = "DECOMMISSIONED";
	private static final String DECOMMISSION_FAILED = "DECOMMISSION_FAILED";
	private static final String CANCELED = "CANCELED";
	
	
	/**
	 * constructor
	 */
	public ServiceInstanceStatusHandler(StatefulMbo sm) {
		super(sm);
		parent = sm;
	}
	
	/**
	 * The translated value goes to the one-argument checkUserSecurity, which is empty, so this
	 * method performs no authorization check of its own.
	 */
	public void checkStatusChangeAuthorization(String desiredExternalStatus) throws MXException, RemoteException
    {

        String desiredMaxStatus = parent.getTranslator().toInternalString(SERVICE_INSTANCE_STATES, desiredExternalStatus);
        checkUserSecurity(desiredMaxStatus);
    }

    /**
     * Left empty on purpose, so this overload grants every change; canChangeStatus calls the
     * two-argument form instead.
     */
    public void checkUserSecurity(String desiredMaxStatus)
        throws MXException, RemoteException
    {
    	// Don't check anything
    }

    /**
     * Maps the internal status to a signature option name, then checks it either against the
     * user's profile for the current application or through the mbo itself. Example:
     * DECOMMISSION_FAILED and DECOMMISSIONED both map to the DECOMMISSIONED option, while CANCELED
     * or an unknown value leaves optionName null.
     */
    public void checkUserSecurity(String desiredMaxStatus, boolean applevel)
        throws MXException, RemoteException
    {
        String application = parent.getThisMboSet().getApp();
        // When the owning set has no application, the option check is skipped entirely.
        if(application == null || application.equals(""))
            return;
        String optionName = null;
        // DRAFT and DESIGN are tested as separate ifs before the else chain; because the values
        // are mutually exclusive, the result is the same as a single chain.
        if(desiredMaxStatus.equals(DRAFT))
            optionName = DRAFT;
        if(desiredMaxStatus.equals(DESIGN))
            optionName = DESIGN;
        if(desiredMaxStatus.equals(APPROVED))
            optionName = APPROVED;
        else
        if(desiredMaxStatus.equals(SCHEDULED))
            optionName = SCHEDULED;
        else
        if(desiredMaxStatus.equals(TRANSITION))
            optionName = TRANSITION;
        else
        if(desiredMaxStatus.equals(OPERATION))
            optionName = OPERATION;
        else
        if(desiredMaxStatus.equals(MAINTENANCE))
            optionName = MAINTENANCE;
        else
        if(desiredMaxStatus.equals(DECOMMISSIONING))
            optionName = DECOMMISSIONING;
        else if(
        		desiredMaxStatus.equals(DECOMMISSIONED) || 
        		desiredMaxStatus.equals(DECOMMISSION_FAILED))
            optionName = DECOMMISSIONED;
        // At application level, a null option name is refused outright, just like a missing option
        // grant.
        if(applevel)
        {
            ProfileRemote profile = parent.getMboServer().getProfile(parent.getUserInfo());
            if(optionName == null || !profile.getAppOptionAuth(application, optionName, null))
                throw new MXAccessException("access", "notauthorized");
        } else
        {
            // Otherwise the mbo's own signature-option check decides.
            parent.sigOptionAccessAuthorized(optionName);
        }
    }
	
	/**
	 * Both statuses are translated first, so the checks below see only internal values. Each can*
	 * helper either returns or throws, and a target with no branch ends in invalidstatus, so a
	 * normal return means the transition is allowed.
	 */
	public void canChangeStatus(
			String currentStatus, 
			String desiredStatus,
			long accessModifier)
		throws MXException, RemoteException {
		final String METHOD = "canChangeStatus"; //$NON-NLS-1$
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
		
		String currentMaxStatus = parent.getTranslator().toInternalString(SERVICE_INSTANCE_STATES, currentStatus);
        
		String desiredMaxStatus = parent.getTranslator().toInternalString(SERVICE_INSTANCE_STATES, desiredStatus);

        // A record that is still being added skips the option check, so its initial status can be
        // set without the user holding the option.
        if(!parent.toBeAdded())
            checkUserSecurity(desiredMaxStatus, false);
        
        if(desiredMaxStatus.equals(DRAFT))
		    canDraft(currentMaxStatus);
		else if(desiredMaxStatus.equals(DESIGN))
			canDesign(currentMaxStatus);
		else if(desiredMaxStatus.equals(APPROVED))
			canApproved(currentMaxStatus);
		else if(desiredMaxStatus.equals(SCHEDULED))
			canScheduled(currentMaxStatus);
		else if(desiredMaxStatus.equals(TRANSITION))
			canTransistion(currentMaxStatus);
		else if(desiredMaxStatus.equals(OPERATION))
			canOperation(currentMaxStatus);
		else if(desiredMaxStatus.equals(MAINTENANCE))
			canMaintenance(currentMaxStatus);
		else if(desiredMaxStatus.equals(DECOMMISSIONING))
			canDecommissioning(currentMaxStatus);
		else if(
					desiredMaxStatus.equals(DECOMMISSIONED) || 
					desiredMaxStatus.equals(DECOMMISSION_FAILED))
			canDecommissioned(currentMaxStatus);
		else if(desiredMaxStatus.equals(CANCELED))
			canCanceled(currentMaxStatus);	
		else
			throw new MXApplicationException("service instance", "invalidstatus");			
		// Reached only when no branch above threw.
		LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
	}
	
	/**
	 * DRAFT is allowed only from NOTSET; a null current status is rejected.
	 */
	private void canDraft(String currentMaxStatus)
	throws MXException, RemoteException {

		final String METHOD = "canDraft"; //$NON-NLS-1$
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$

		if ((currentMaxStatus != null) 
				&& (currentMaxStatus.equalsIgnoreCase(NOTSET))) {
			LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
			return;
		} else {
			throw new MXApplicationException("service instance", "cannot switch to design");
		}
	}

	/**
	 * DESIGN is allowed from NOTSET or DRAFT, so the DRAFT step can be skipped.
	 */
	private void canDesign(String currentMaxStatus)
	throws MXException, RemoteException {

		final String METHOD = "canDesign"; //$NON-NLS-1$
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$

		if ((currentMaxStatus != null) 
				&& (
						(currentMaxStatus.equalsIgnoreCase(NOTSET)) 
						|| (currentMaxStatus.equalsIgnoreCase(DRAFT)))) {
			LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
			return;
		} else {
			throw new MXApplicationException("service instance", "cannot switch to design");
		}
	}

	/**
	 * APPROVED is allowed only after DESIGN.
	 */
	private void canApproved(String currentMaxStatus)
	throws MXException, RemoteException {

		final String METHOD = "canApproved"; //$NON-NLS-1$
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$

		if ((currentMaxStatus != null) 
				&& (currentMaxStatus.equalsIgnoreCase(DESIGN))) {
			LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
			return;
		} else {
			throw new MXApplicationException("service instance", "cannot switch to approved");
		}
	}

	/**
	 * SCHEDULED is allowed only from APPROVED.
	 */
	private void canScheduled(String currentMaxStatus)
	throws MXException, RemoteException {

		final String METHOD = "canScheduled"; //$NON-NLS-1$
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$

		if ((currentMaxStatus != null) 
				&& (currentMaxStatus.equalsIgnoreCase(APPROVED))) {
			LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
			return;
		} else {
			throw new MXApplicationException("service instance", "cannot switch to scheduled");
		}
	}

	/**
	 * TRANSITION is allowed from APPROVED or SCHEDULED, so scheduling is optional.
	 */
	private void canTransistion(String currentMaxStatus)
	throws MXException, RemoteException {

		final String METHOD = "canTransistion"; //$NON-NLS-1$
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$

		if ((currentMaxStatus != null) 
				&& (
						(currentMaxStatus.equalsIgnoreCase(APPROVED))
						|| (currentMaxStatus.equalsIgnoreCase(SCHEDULED)))) {
			LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
			return;
		} else {
			throw new MXApplicationException("service instance", "cannot switch to transistion");
		}
	}

	/**
	 * OPERATION is allowed from TRANSITION or back from MAINTENANCE, which together with
	 * canMaintenance forms an OPERATION and MAINTENANCE loop.
	 */
	private void canOperation(String currentMaxStatus)
	throws MXException, RemoteException {

		final String METHOD = "canOperation"; //$NON-NLS-1$
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$

		if ((currentMaxStatus != null) 
				&& (
					(currentMaxStatus.equalsIgnoreCase(TRANSITION))
					|| (currentMaxStatus.equalsIgnoreCase(MAINTENANCE)))) {
			LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
			return;
		} else {
			throw new MXApplicationException("service instance", "cannot switch to operation");
		}
	}

	/**
	 * MAINTENANCE is allowed only while in OPERATION.
	 */
	private void canMaintenance(String currentMaxStatus)
	throws MXException, RemoteException {

		final String METHOD = "canMaintenance"; //$NON-NLS-1$
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$

		if ((currentMaxStatus != null) 
				&& (
						(currentMaxStatus.equalsIgnoreCase(OPERATION))
				)) {
			LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
			return;
		} else {
			throw new MXApplicationException("service instance", "cannot switch to maintenance");
		}
	}

	/**
	 * DECOMMISSIONING is allowed from any running state and also from DECOMMISSION_FAILED, so a
	 * failed run can be retried: DECOMMISSIONING, then DECOMMISSION_FAILED, then DECOMMISSIONING
	 * again.
	 */
	private void canDecommissioning(String currentMaxStatus)
	throws MXException, RemoteException {

		final String METHOD = "canDecommissioning"; //$NON-NLS-1$
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$

		if ((currentMaxStatus != null) 
				&& (
						(currentMaxStatus.equalsIgnoreCase(TRANSITION))
						|| (currentMaxStatus.equalsIgnoreCase(OPERATION)) 
						|| (currentMaxStatus.equalsIgnoreCase(MAINTENANCE))
						|| (currentMaxStatus.equalsIgnoreCase(DECOMMISSION_FAILED)))) {
					LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
			return;
		} else {
			throw new MXApplicationException("service instance", "cannot switch to decommissioning");
		}
	}

	/**
	 * Both end states, DECOMMISSIONED and DECOMMISSION_FAILED, require the record to be in
	 * DECOMMISSIONING.
	 */
	private void canDecommissioned(String currentMaxStatus)
	throws MXException, RemoteException {

		final String METHOD = "canDecommissioned"; //$NON-NLS-1$
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$

		if ((currentMaxStatus != null) 
				&& (currentMaxStatus.equalsIgnoreCase(DECOMMISSIONING))) {
			LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
			return;
		} else {
			throw new MXApplicationException("service instance", "cannot switch to decommissioned");
		}
	}

	/**
	 * Accepts any current status, including null.
	 */
	private void canCanceled(String currentMaxStatus)
	throws MXException, RemoteException {

		final String METHOD = "canCanceled"; //$NON-NLS-1$
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$

			LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
			return;
		
	}

	/**
	 * Equal times pass the date check. Example: with statusdate at 10:00, a date of 09:59 throws,
	 * while 10:00 proceeds. When two external values translate to the same internal status,
	 * nothing is written and statusdate keeps its old value.
	 */
	public void changeStatus(
			String currentStatus, 
			String desiredStatus,
			Date date,
			String memo) 
	throws MXException, RemoteException {

		if((parent
				.getDate("statusdate") != null) && (date
				.getTime() < parent.getDate("statusdate").getTime())) {
			throw new MXApplicationException("service instance", "statusdate");
		} else {

			String currentMaxStatus = parent.getTranslator().toInternalString(SERVICE_INSTANCE_STATES, currentStatus);
			String desiredMaxStatus = parent.getTranslator().toInternalString(SERVICE_INSTANCE_STATES, desiredStatus);
			
			if (!currentMaxStatus.equals(desiredMaxStatus)) {
				// The external value is stored, not the translated one. NOACCESSCHECK lets both
				// writes go through even where field access rules would otherwise block them.
				parent.setValue("status", //$NON-NLS-1$
						desiredStatus, MboConstants.NOACCESSCHECK);
				// update status date
				parent.setValue("statusdate", //$NON-NLS-1$
						date, MboConstants.NOACCESSCHECK);
			}
		}
	}

	/**
	 * No follow-up work is done after a status change.
	 */
	public void postStatusChange(
			String currentStatus, 
			String status, 
			Date asOfDate, 
			String memo)
	throws MXException, RemoteException {

	}
	
	
	
	
}
