/*
 * Limits the impacted-CI list to schedule-conflict rows by running a pruning pass over the bean's
 * mbo set after initialize, sort, filterrows and clearfilter each let the parent bean rebuild it.
 * The pass keys rows by cinum, by the schedule start and finish read through the
 * PMCHGFSCIMPCITOTSK relationship, and by orgid. It stores the surviving count in mboSetCount, and
 * count() reports that stored value instead of asking the set.
 */
package com.ibm.ism.pmchg.webclient.beans.fsc;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class PmChgFSCImpactCISchedConflictBean extends PmChgFSCImpactCIDataBean
{
	public static final String COPYRIGHT = 
			"\n\nLicensed Materials - Property of IBM\n5725-E24\n" + 
			"(C)Copyright IBM Corporation 2007, 2012." + 
			"\nAll Rights Reserved." + 
			"\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	private static final Class CLASS = PmChgFSCImpactCISchedConflictBean.class;
	/**
	 * Row count from the latest pruning pass; it stays 0 until initialize runs the first one.
	 */
	private int mboSetCount = 0;
	/**
	 * The parent must build the set first, because pruning acts on whatever getMboSet() returns
	 * after super.initialize().
	 */
	protected void initialize() throws MXException, RemoteException{
		final String METHOD = "initialize";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "");
		super.initialize();
		removeNonScheduleConflictMbos(getMboSet());
		PmChgLogHelper.debugExit(CLASS, METHOD,"");
	}

	/**
	 * Synchronized like count() and sort(), so count() cannot read mboSetCount while this pass is
	 * storing a new value, even when the caller is the unsynchronized filterrows or clearfilter.
	 */
	protected synchronized void removeNonScheduleConflictMbos(MboSetRemote mboSet) throws MXException, RemoteException{
		final String METHOD = "removeNonScheduleConflictMbos";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "");
		
		// The inherited four-argument overload does the removal on the given set and returns the
		// number of rows left, which becomes the value count() reports.
		mboSetCount = removeNonScheduleConflictMbos(mboSet, "cinum", 
				"PMCHGFSCIMPCITOTSK.schedstart", 
				"PMCHGFSCIMPCITOTSK.schedfinish", 
				"orgid");
		
		
		PmChgLogHelper.debugExit(CLASS, METHOD,"");		
	}
	
	// Number of rows left after the non-conflicting ones were removed
	public synchronized int count() throws MXException, RemoteException {
		return mboSetCount;
	}
	
	public synchronized void sort(final String sOrderByClause) throws MXException{
		final String METHOD = "sort";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "sOrderByClause=" + sOrderByClause);
		super.sort(sOrderByClause);
		try {
			removeNonScheduleConflictMbos(getMboSet());
		} catch (RemoteException ex) {
            // These overrides declare only MXException, so a RemoteException from the pruning pass
            // is wrapped under the "system" group and "remoteexception" key.
            throw new MXSystemException("system","remoteexception",ex);
        }
		PmChgLogHelper.debugExit(CLASS, METHOD,"");
	}
	
	public int filterrows() throws MXException{
		final String METHOD = "filterrows";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "");
		int retcode = super.filterrows();
		
		try {
			removeNonScheduleConflictMbos(getMboSet());
		} catch (RemoteException ex) {
            throw new MXSystemException("system","remoteexception",ex);
        }
		PmChgLogHelper.debugExit(CLASS, METHOD,"retcode=" + retcode);
		return retcode;
	}
	
	public int clearfilter() throws MXException{
		final String METHOD = "clearfilter";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "");
		int retcode = super.clearfilter();

		try {
			removeNonScheduleConflictMbos(getMboSet());
		} catch (RemoteException ex) {
            throw new MXSystemException("system","remoteexception",ex);
        }
		PmChgLogHelper.debugExit(CLASS, METHOD,"retcode=" + retcode);
		return retcode;
	}	
	
	/**
	 * Returns the bean's current mbo set, the same one each pruning pass has trimmed.
	 */
	public MboSetRemote getRemoteForDownload() throws RemoteException, MXException {
		final String METHOD = "getRemoteForDownload";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "");
		MboSetRemote mboSet = getMboSet();
		PmChgLogHelper.debugExit(CLASS, METHOD, "");
		return mboSet;
	}
}
