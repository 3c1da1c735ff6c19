/*
 * Builds CIResRelRec mbos for related-record sets and refuses new rows when the owning reservation
 * is cancelled. canAdd checks status only when the owner is a CIReservation, so an absent or
 * different owner lets the add proceed.
 */
package com.ibm.ism.cir.app.cireservation;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

@SuppressWarnings("serial")
public class CIResRelRecSet extends MboSet implements CIResRelRecSetRemote
{
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
	"5724-W78\n" +
	"(C) Copyright IBM Corp. 2010\n" +
	"All Rights Reserved\n" +
	"US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	public CIResRelRecSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}

	/**
	 * @see psdi.mbo.MboSet#getMboInstance(psdi.mbo.MboSet)
	 * getMboInstance returns an instance of the CIResRelRec mbo.
	 */
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		// Each row the framework creates for this set is a CIResRelRec, so its init, add, delete
		// and validation rules apply.
		return new com.ibm.ism.cir.app.cireservation.CIResRelRec(ms);
	}


	/**
	 * Prevent relationrecord from being added to cancelled reservations
	 */
	@Override
	public void canAdd() throws MXException
	{
		try
		{
			MboRemote theOwner = getOwner();
			if (theOwner != null)
			{
				if (theOwner instanceof CIReservation)
				{
					// The stored status is a display value; translating it through the ciresstatus
					// domain means any synonym mapping to CANCELLED is also blocked.
					String status = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("ciresstatus", theOwner.getString("status"));
					if (status.equals("CANCELLED"))
					{
						// Reservation is cancelled. Not allowed...
						Object[] param =
						{ theOwner.getString("reservationnum") };
						throw new MXApplicationException("reservation", "AddNotAllowed", param);
					}
				}
			}
		}
		catch (RemoteException re)
		{
			// canAdd declares only MXException, so a remote failure is wrapped in a system error.
			throw new MXSystemException("system", "remote", re);
		}
	}
}
