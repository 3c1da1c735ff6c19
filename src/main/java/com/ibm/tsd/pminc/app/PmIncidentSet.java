package com.ibm.tsd.pminc.app;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.plusp.app.ticket.PlusPIncidentSet;
import psdi.util.MXException;

/**
 * The set of incident tickets.
 * 
 */

public class PmIncidentSet extends PlusPIncidentSet implements PmIncidentSetRemote {
	/**
	 * Instance of the TSD logger
	 */
	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.INCIDENT_LOGGER);


	/**
	 * Construct the object with the specified parameters.
	 * 
	 * @param ms
	 *            Parent MBO server interface
	 * @exception MXException
	 *                If there is a data validation problem.
	 * @exception RemoteException
	 *                If there is a problem with network communication or serialization.
	 */
	public PmIncidentSet(MboServerInterface ms) throws MXException, RemoteException {
		// The base set does the construction; this constructor only logs.
		super(ms);
		comLogger.debugNote(PmIncidentSet.class, "PmIncidentSet", "In PmIncidentSet ctor");
	}
	/**
	 * This method is responsible for constructing PMIncident MboRemote object.
	 * 
	 * @param ms
	 *            Parent MBOSet Object
	 * @return MboRemote object PMIncident
	 * @exception MXException
	 *                If there is a data validation problem.
	 * @exception RemoteException
	 *                If there is a problem with network communication or serialization.
	 */
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		comLogger.debugNote(PmIncidentSet.class, "getMboInstance", "In PmIncidentSet:getMboInstance");
		// Every record in this set is built as a PmIncident, so the overrides in that class apply
		// to all incidents loaded through it.
		return new PmIncident(ms);
	}
}
