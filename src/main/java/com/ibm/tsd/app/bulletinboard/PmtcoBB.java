/*
 * Bulletin board record that takes its related service notices along when it is copied or deleted.
 * Both methods work on the PMTCOSRVNOTICE relation after the base class has handled the bulletin
 * board itself.
 */
package com.ibm.tsd.app.bulletinboard;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.app.bulletinboard.BB;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class PmtcoBB extends BB implements PmtcoBBRemote {
	static final String COPYRIGHT = "IBM Confidential OCO Source Material\n"
			+ "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n"
			+ "The source code for this program is not published or otherwise divested\n"
			+ "of its trade secrets, irrespective of what has been deposited with the\n"
			+ "U.S. Copyright Office.";
	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
	private static final Class<PmtcoBB> clas = PmtcoBB.class;

	/**
	 * 
	 * @param ms
	 * @throws RemoteException
	 */
	public PmtcoBB(final MboSet ms) throws RemoteException {
		super(ms);
	}

	/**
	 * duplicate the current bulletinboard and service notice
	 */
	@Override
	public MboRemote duplicate() throws MXException, RemoteException {
		final String METHOD = "duplicate";
		comLogger.debugEntry(clas, METHOD);
		// The copy must exist first so that its new bulletinboardid can be passed to
		// copyAndReplaceId along with the source and target notice sets.
		final MboRemote newBB = super.duplicate();
		final String id = newBB.getString("bulletinboardid");
		final MboSetRemote newSet = newBB.getMboSet("PMTCOSRVNOTICE");
		final MboSetRemote thisSet = getMboSet("PMTCOSRVNOTICE");
		copyAndReplaceId(thisSet, newSet, id);
		comLogger.debugExit(clas, METHOD);
		return newBB;
	}

	@Override
	public void delete(final long modifier) throws MXException, RemoteException {
		final String METHOD = "delete";
		comLogger.debugEntry(clas, METHOD);
		super.delete(modifier);
		// SRVNOTICESCOPE names the same PMTCOSRVNOTICE relation that duplicate() uses, so the
		// notices reached from this record are deleted with it.
		getMboSet(SRVNOTICESCOPE).deleteAll();
		comLogger.debugExit(clas, METHOD);
	}
}
