package com.ibm.ism.cir.app.cireservation;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.SpecificationMboSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.logging.MXLogger;

/**
 * Set of capacity specifications, built on SpecificationMboSet so each member is created as a
 * CIResCapacitySpec.
 */
@SuppressWarnings("serial")
public class CIResCapacitySpecSet extends SpecificationMboSet implements CIResCapacitySpecSetRemote
{
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
	"5724-W78\n" +
	"(C) Copyright IBM Corp. 2010\n" +
	"All Rights Reserved\n" +
	"US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	private static final MXLogger LOGGER = CIReservationUtility.RESERVATIONLOGGER;
	
	public CIResCapacitySpecSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	/**
	 * @see psdi.mbo.MboSet#getMboInstance(psdi.mbo.MboSet)
	 * getMboInstance returns an instance of the CIResCapacitySpec mbo.
	 */
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new com.ibm.ism.cir.app.cireservation.CIResCapacitySpec(ms);
	}

	/**
	 * Prevent capacity specification from being added to reservations that cannot be modified
	 */
	@Override
	public void canAdd() throws MXException
	{
		if (LOGGER.isDebugEnabled())
		{
			LOGGER.debug("Enter CIResCapacitySpecSet.canAdd()");
		}
		try
		{
			// The owner may be a CIRes or the reservation itself; in either case the reservation's
			// canBeModified decides whether adding is allowed.
			MboRemote theOwner = getOwner();
			if (theOwner != null)
			{
				// A CIRes owner is swapped for its reservation so that the same modifiability rule
				// applies at both levels of nesting.
				if (theOwner instanceof CIRes)
				{
					// Detected if being added to the CIRes. Use the reservation
					// associated with the CIRes
					theOwner = ((CIResRemote)theOwner).getReservation();
				}
				// With no owner, or an owner of any other type, the add is allowed without a
				// check.
				if (theOwner instanceof CIReservation)
				{
					if (!((CIReservationRemote)theOwner).canBeModified())
					{
						// Reservation cannot be modified. Not allowed...
						Object[] param = { theOwner.getString("reservationnum") };
						throw new MXApplicationException("reservation", "AddNotAllowed", param); // INTL_MOD_OK
					}
				}
			}
		}
		catch (RemoteException re)
		{
			// canAdd declares only MXException, so remote failures are wrapped rather than
			// rethrown.
			throw new MXSystemException("system", "remote", re); // INTL_MOD_OK
		}
	}
}
