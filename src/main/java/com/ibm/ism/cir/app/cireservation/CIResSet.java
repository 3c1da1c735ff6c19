package com.ibm.ism.cir.app.cireservation;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.logging.MXLogger;

/**
 * Set of reserved resources. Adding is refused when the reservation cannot be modified.
 */
@SuppressWarnings({"unused","unchecked"})
public class CIResSet extends MboSet implements CIResSetRemote
{
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
	"5724-W78\n" +
	"(C) Copyright IBM Corp. 2010\n" +
	"All Rights Reserved\n" +
	"US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	private static final MXLogger LOGGER = CIReservationUtility.RESERVATIONLOGGER;
	
	public CIResSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}

	/**
	 * @see psdi.mbo.MboSet#getMboInstance(psdi.mbo.MboSet)
	 * getMboInstance returns an instance of the CIRes mbo.
	 */
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new com.ibm.ism.cir.app.cireservation.CIRes(ms);
	}

	/**
	 * Prevent resources from being added to reservations that cannot be modified
	 */
	@Override
	public void canAdd() throws MXException
	{
		if (LOGGER.isDebugEnabled())
		{
			LOGGER.debug("Enter CIResSet.canAdd()");
		}
		try
		{
			// A CIRes owner means a child resource is being added; the parent's reservation
			// decides whether that is allowed.
			MboRemote theOwner = getOwner();
			if (theOwner != null)
			{
				if (theOwner instanceof CIRes)
				{
					// Detected if being added to the CIRes. Use the reservation
					// associated with the CIRes
					theOwner = ((CIResRemote)theOwner).getReservation();
				}
				// With no owner, or an owner of another type, the add goes ahead.
				if (theOwner instanceof CIReservation)
				{
					if (!((CIReservationRemote)theOwner).canBeModified())
					{
						// Reservation cannot be modified. Not allowed...
						Object[] param =
						{ theOwner.getString("reservationnum") };
						throw new MXApplicationException("reservation", "AddNotAllowed", param); // INTL_MOD_OK
					}
				}
			}
		}
		catch (RemoteException re)
		{
			// canAdd declares only MXException, so remote failures are wrapped.
			throw new MXSystemException("system", "remote", re); // INTL_MOD_OK
		}
	}
}
