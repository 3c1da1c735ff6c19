/*
 * Supplies ticket status records as PmTKSLAHoldStatus objects. getMboInstance overrides the base
 * set's factory, so every member this set creates is that subclass. The constructor logs an info
 * note each time a set is built.
 */
package com.ibm.tsd.app.ticket;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.app.ticket.TKStatusSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PmTKSLAHoldStatusSet extends TKStatusSet implements
		PmTKSLAHoldStatusSetRemote {
	TsdLogHelper slaholdLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
	private static final Class CLASS = PmTKSLAHoldStatusSet.class;

	public PmTKSLAHoldStatusSet(MboServerInterface ms) throws MXException,
			RemoteException {
		super(ms);
		slaholdLogger.infoNote(CLASS, "PmTKSLAHoldStatusSet",
				"In PmTKSLAHoldStatusSet ctor");
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		// Each call returns a new record bound to the given set.
		return new PmTKSLAHoldStatus(ms);
	}

}
