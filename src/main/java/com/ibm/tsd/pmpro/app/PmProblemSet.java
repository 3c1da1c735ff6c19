/*
 * Problem set whose records are built as PmProblem, so every record fetched or added through it
 * gets the behaviour defined there.
 */
package com.ibm.tsd.pmpro.app;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.plusp.app.ticket.PlusPProblemSet;
import psdi.util.MXException;

public class PmProblemSet extends PlusPProblemSet implements PmProblemSetRemote {

	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.PROBLEM_LOGGER);
	public PmProblemSet(MboServerInterface mboservinterface) throws MXException,
			RemoteException {
		super(mboservinterface);
		comLogger.debugNote(PmProblemSet.class, "PmProblemSet", "In PmProblemSet ctor");
		
	}

	/**
	 * Creates a new PmProblem for this set.
	 */
	@Override
	protected Mbo getMboInstance(MboSet mboset) throws MXException,
			RemoteException {

		comLogger.debugNote(PmProblemSet.class,"getMboInstance","In PmProblemSet:getMboInstance");

		// Called for each record the set needs, and a new PmProblem is built on this set every
		// time.
		return new PmProblem(mboset);
	}

}
