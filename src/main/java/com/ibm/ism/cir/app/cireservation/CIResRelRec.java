package com.ibm.ism.cir.app.cireservation;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;

/**
 * Record linking a reservation to a related work order or ticket. Every row must name at least one
 * of the two.
 */
@SuppressWarnings("serial")
public class CIResRelRec extends Mbo implements CIResRelRecRemote
{
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
	"5724-W78\n" +
	"(C) Copyright IBM Corp. 2010\n" +
	"All Rights Reserved\n" +
	"US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	private static final MXLogger LOGGER = CIReservationUtility.RESERVATIONLOGGER;
	
	public CIResRelRec(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}

	/**
	 * Existing records have their identifying fields made read-only
	 */
	@Override
	public void init() throws MXException
	{
		super.init();
		// Key fields stay editable only on new rows, so an existing link cannot be moved to
		// another record.
		if (!toBeAdded())
		{
			setFieldFlag("CLASS", MboConstants.READONLY, true);
			setFieldFlag("RESERVATIONNUM", MboConstants.READONLY, true);
			setFieldFlag("RESERVATIONNUM", MboConstants.READONLY, true);
			setFieldFlag("SITEID", MboConstants.READONLY, true);
			setFieldFlag("TICKETID", MboConstants.READONLY, true);
			setFieldFlag("WONUM", MboConstants.READONLY, true);
		}
	}

	/**
	 * Set default values on add
	 */
	@Override
	public void add() throws MXException, RemoteException
	{
		MboRemote owner = getOwner();
		if (owner != null)
		{
			if (LOGGER.isDebugEnabled())
			{
				LOGGER.debug("CIResRelRec.add() setting fields from owner. Reservation: " + getString("reservationnum"));
			}

			// Key and audit fields are set with access checks, validation and actions suppressed,
			// so adding never fails on these defaults or triggers their field actions.
			Date currentDT = MXServer.getMXServer().getDate();
			setValue("reservationnum", owner.getString("reservationnum"), MboConstants.NOACCESSCHECK + MboConstants.NOVALIDATION + MboConstants.NOACTION);
			setValue("changedate", currentDT, MboConstants.NOACCESSCHECK + MboConstants.NOVALIDATION + MboConstants.NOACTION);
			setValue("changeby", this.getUserInfo().getUserName(), MboConstants.NOACCESSCHECK + MboConstants.NOVALIDATION + MboConstants.NOACTION);

			if (LOGGER.isDebugEnabled())
			{
				LOGGER.debug("Leaving CIReservation.add() for reservationnum " + getString("reservationnum"));
			}
		}
	}

	/**
	    * Only allow if status is not CANCELLED or we are being cascade deleted
	    */
	@Override
	public void canDelete() throws MXException, RemoteException
	{
		MboRemote resMbo = getOwner();
		// When the record is not reached through a RESERVATION owner, the reservation is looked up
		// through the CIRESERVATION relationship instead.
		if (resMbo == null || !resMbo.getName().equals("RESERVATION"))
		{
			MboSetRemote mset = getMboSet("CIRESERVATION");
			if (mset.isEmpty())
			{
				throw new MXApplicationException("reservation", "ReservationDoesNotExist", new String[] { getString("reservationnum") });
			}
			else
			{
				resMbo = mset.getMbo(0);
			}
		}
		if (LOGGER.isDebugEnabled())
		{
			LOGGER.debug("In CIRes.canDelete() and owner is " + resMbo.getName());
		}
		// The status is compared by its internal value, so translated synonyms of CANCELLED are
		// also caught.
		String status = getTranslator().toInternalString("ciresstatus", resMbo.getString("status"));
		if (status.equals("CANCELLED"))
		{
			// If owner restrains delete, don't allow it here.
			// If cascade-deleting, allow it.
			if (!resMbo.toBeDeleted())
			{
				// Not being deleted. Bad status
				throw new MXApplicationException("reservation", "InvalidStatusForDelete", new String[] { getString("reservationnum") });
			}
		}
	}
	/**
	 * Make sure that a related record has at least a
	 * related wo or sr.
	 * @throws RemoteException
	 * @throws MXException
	       */
	@Override
	public void appValidate() throws MXException, RemoteException
	{
		// Either ticketid or wonum is enough; the check fails only when both are null.
		if ((isNull("ticketid")) && (isNull("wonum")))
		{
			Object[] param = { getString("reservationnum") };
			throw new MXApplicationException("reservation", "MissingRelatedRecord", param); // INTL_MOD_OK
		}
		super.appValidate();
	}

	@Override
	public void delete(long accessModifier) throws MXException, RemoteException
	{
		super.delete(accessModifier);
	}
	/**
	 * Validates that no other record in this set has the same record
	 * number and siteid as the given one.
	 */
	protected void checkDuplicateRelatedRecord(String newrecord, String siteid, boolean isWorkorder) throws MXException, RemoteException
	{
		// Every row in the set except the current position is scanned, so a row never counts as
		// its own duplicate.
		MboSetRemote queriedRecords = getThisMboSet();
		int cur = queriedRecords.getCurrentPosition();

		// isWorkorder chooses whether the wonum or the mrnum column is compared.
		String field = null;
		if (isWorkorder)
		{
			field = "wonum";
		}
		else
		{
			field = "mrnum";
		}

		// A null number or site skips the check, so nothing is rejected.
		if ((newrecord == null) || (siteid == null))
			return;

		int index = 0;
		// Start at zero and go through every record.
		for (MboRemote relrecord = queriedRecords.getMbo(index); relrecord != null; relrecord = queriedRecords.getMbo(index))
		{
			// If the index is not the current one,
			// then check against the record num
			if (index != cur)
			{
				String rec = relrecord.getString(field);
				String site = relrecord.getString("siteid");

				if (newrecord.equals(rec) && siteid.equals(site))
				{
					Object[] params = { newrecord, siteid, relrecord.getString("reservationnum") };
					throw new MXApplicationException("reservation", "DuplicateRelatedWO", params); // INTL_MOD_OK
				}
			}
			index = index + 1;
		}
	}
	/**
	 * Rejects a second row in this set with the same ticketid and class. A null ticket or class
	 * skips the check.
	 */
	protected void checkDuplicateRelatedTicket(String newTicket, String newClass) throws MXException, RemoteException
	{
		MboSetRemote queriedRecords = getThisMboSet();
		int cur = queriedRecords.getCurrentPosition();
		// Start at zero and go through every record.
		int index = 0;

		if ((newTicket == null) || (newClass == null))
		{
			return;
		}
		for (MboRemote relrecord = queriedRecords.getMbo(index); relrecord != null; relrecord = queriedRecords.getMbo(index))
		{
			// Now check against every record but itself.
			if (index != cur)
			{
				String ticket = relrecord.getString("ticketid");
				String class_name = relrecord.getString("class");
				if (newTicket.equals(ticket) && newClass.equals(class_name))
				{
					Object[] params = { newTicket, newClass, relrecord.getString("reservationnum") }; // INTL_MOD_OK
					throw new MXApplicationException("reservation", "DuplicateRelatedSR", params); // INTL_MOD_OK
				}
			}
			index = index + 1;
		}
	}

	/**
	 * Fields left out when a record is copied, so the copy gets fresh reservation and audit
	 * values. Names must be upper case to match MboValueInfo.getName().
	 */
	private static List<String> skipFieldCopy = new ArrayList<String>();

	static
	{
		skipFieldCopy.add("RESERVATIONNUM");
		skipFieldCopy.add("CHANGEBY");
		skipFieldCopy.add("CHANGEDATE");
}
	/**
	 * RelRec must override this so we know what not to copy
	 */
	@Override
	protected boolean skipCopyField(MboValueInfo mvi) throws MXException, RemoteException
	{
		if (skipFieldCopy.contains(mvi.getName()))
		{
			return true;
		}
		return false;
	}
	/**
	 * Prefers the owner when it is a CIReservation and otherwise falls back to the RESERVATION
	 * relationship. Throws instead of returning null.
	 */
	public CIReservationRemote getReservation() throws MXException, RemoteException
	{
		MboRemote theOwner = getOwner();
		if ((theOwner == null) || (!(theOwner instanceof CIReservation)))
		{
			theOwner = getMboSet("RESERVATION").moveFirst();
		}
		if (theOwner == null)
		{
			throw new MXApplicationException("reservation", "ReservationDoesNotExist", new String[] { getString("reservationnum") });
		}
		return (CIReservationRemote)theOwner;
	}
}
