/*
 * Holds one status-history row of a reservation. Rows are marked read-only on init, and on add
 * they copy reservation number, status, change date and changer from a CIRESERVATION owner. A row
 * may be deleted only while its reservation is neither cancelled nor completed, unless that
 * reservation is itself being deleted. getReservation supplies the reservation for that check,
 * preferring the owner and falling back to the CIRESERVATION relationship.
 */
package com.ibm.ism.cir.app.cireservation;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

@SuppressWarnings("serial")
public class CIResStatus extends Mbo implements CIResStatusRemote
{
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
	"5724-W78\n" +
	"(C) Copyright IBM Corp. 2010\n" +
	"All Rights Reserved\n" +
	"US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	public CIResStatus(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}

	/**
	 * Status history records are read-only
	 */
	@Override
	public void init() throws MXException
	{
		// The flag is set on the whole mbo, so no field of a history row can be edited through
		// normal access.
		setFlag(MboConstants.READONLY, true);
		super.init();
	}

	/**
	 * copy from owner
	 * @throws MXException 
	 * @see psdi.mbo.Mbo#add()
	 */
	@Override
	public void add() throws MXException, RemoteException
	{
		MboRemote owner = getOwner();
		if ((owner != null) && (owner.getName().equals("CIRESERVATION")))
		{
			// NOACCESSCHECK lets these copies go through even though init marked the row
			// read-only.
			setValue("reservationnum", owner.getString("reservationnum"), MboConstants.NOACCESSCHECK);
			setValue("status", owner.getString("status"), MboConstants.NOACCESSCHECK);
			setValue("changedate", owner.getDate("changedate"), MboConstants.NOACCESSCHECK);
			setValue("changeby", owner.getString("changeby"), MboConstants.NOACCESSCHECK);
		}
		else
		{
			// Any other owner, or none, is refused, so status rows can be created only beneath a
			// reservation.
			throw new MXApplicationException("reservation", "AddStatus");
		}
	}
	/**
	 * Only allow if reservation is neither cancelled nor completed,
	 * or it is being cascade deleted
	       * @see psdi.mbo.Mbo#canDelete()
	       */
	@Override
	public void canDelete() throws MXException, RemoteException
	{
		CIReservationRemote resmbo = getReservation();
		// Translating to the internal value lets synonyms of CANCELLED match the check below.
		String status = getTranslator().toInternalString("CIRESSTATUS", resmbo.getString("status"));

		if (status.equals("CANCELLED") || resmbo.hasCompleted())
		{
			// A reservation flagged for deletion is cascading to its children, so the delete is
			// allowed whatever its status.
			if (!resmbo.toBeDeleted())
			{
				// Not being deleted. Bad status
				throw new MXApplicationException("reservation", "InvalidStatusForDelete", new String[] { getString("reservationnum") });
			}
		}
	}

	public CIReservationRemote getReservation() throws MXException, RemoteException
	{
		MboRemote theOwner = getOwner();
		// When the owner is missing or not a CIReservation, the first row of the CIRESERVATION
		// relationship is used; an empty relationship leaves null and leads to the error below.
		if ((theOwner == null) || (!(theOwner instanceof CIReservation)))
		{
			theOwner = getMboSet("CIRESERVATION").moveFirst();
		}
		if (theOwner == null)
		{
			throw new MXApplicationException("reservation", "ReservationDoesNotExist", new String[] { getString("reservationnum") });
		}
		return (CIReservationRemote)theOwner;
	}
}
