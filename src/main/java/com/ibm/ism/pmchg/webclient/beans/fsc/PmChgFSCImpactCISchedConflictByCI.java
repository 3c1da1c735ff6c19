/*
 * Shows only the impacted-CI rows that the parent record's by-CI conflict search reports, and
 * reapplies that filter every time initialize, sort, filterrows or clearfilter lets the parent
 * bean rebuild the set. Each pass asks the parent bean's current mbo, cast to PmChgFSCObjRemote,
 * for a set of conflicts and hands it, with cinum plus the work order number and site read through
 * PMCHGFSCIMPCITOTSK, to the inherited pruning overload. The rows left are stored in mboSetCount
 * for count(). execute() refreshes the application bean and returns 1.
 */
package com.ibm.ism.pmchg.webclient.beans.fsc;

import com.ibm.ism.pmchg.app.fsc.virtual.PmChgFSCObjRemote;
import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;
import java.util.HashSet;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.system.beans.DataBean;

public class PmChgFSCImpactCISchedConflictByCI extends PmChgFSCImpactCIDataBean
{
	public static final String COPYRIGHT = 
			"\n\nLicensed Materials - Property of IBM\n5725-E24\n" + 
			"(C)Copyright IBM Corporation 2007, 2012." + 
			"\nAll Rights Reserved." + 
			"\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	private static final Class CLASS = PmChgFSCImpactCISchedConflictByCI.class;
	/**
	 * Written only by the pruning pass, so count() reflects the set as of the last pass, not any
	 * change made to the set afterwards.
	 */
	private int mboSetCount = 0;
	protected void initialize() throws MXException, RemoteException{
		final String METHOD = "initialize";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "");
		super.initialize();
		removeNonScheduleConflictMbos(getMboSet());
		PmChgLogHelper.debugExit(CLASS, METHOD,"");
	}

	protected void removeNonScheduleConflictMbos(MboSetRemote mboSet) throws MXException, RemoteException {
		final String METHOD = "removeNonScheduleConflictMbos";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "");
		
		// 1 compares schedule dates, 2 keeps the conflicts found by the parent object
		int methodNumber = 2;
		if (methodNumber == 1) {
			mboSetCount = removeNonScheduleConflictMbos(mboSet, "cinum", 
					"PMCHGFSCIMPCITOTSK.schedstart", 
					"PMCHGFSCIMPCITOTSK.schedfinish",
					"orgid");
		} else if (methodNumber == 2) {
			// The cast throws ClassCastException unless the parent bean's current mbo is a
			// PmChgFSCObjRemote, so this bean only works beneath a parent whose record has that
			// type.
			PmChgFSCObjRemote mbo = (PmChgFSCObjRemote) getParent().getMbo();
			// The parent object recomputes the conflict set on every pass, so each sort, filter or
			// clear asks it again.
			HashSet<String> conflicts = mbo.findCICWSchedConflictsByCI(true);
					
			// This overload takes the conflict set in place of an org key and returns the rows
			// left, which count() then reports.
			mboSetCount = removeNonScheduleConflictMbos(mboSet, "cinum", 
					"PMCHGFSCIMPCITOTSK.wonum", 
					"PMCHGFSCIMPCITOTSK.siteid",
					conflicts);
		}
		
		PmChgLogHelper.debugExit(CLASS, METHOD,"");		
	}
	
	// Number of rows left after the non-conflicting ones were removed
	public synchronized int count() throws MXException, RemoteException {
		return mboSetCount;
	}
	
	public synchronized void sort(String sOrderByClause) throws MXException{
		final String METHOD = "sort";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "sOrderByClause=" + sOrderByClause);
		super.sort(sOrderByClause);
		try {
			removeNonScheduleConflictMbos(getMboSet());
		} catch (RemoteException ex) {
            // RemoteException is not in this override's throws clause, so it is rethrown as an
            // MXSystemException that carries the original as its cause.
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
	
	public MboSetRemote getRemoteForDownload() throws RemoteException, MXException {
		final String METHOD = "getRemoteForDownload";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "");
		MboSetRemote mboSet = getMboSet();
		PmChgLogHelper.debugExit(CLASS, METHOD, "");
		return mboSet;
	}
	
	/**
	 * Does nothing with this bean's own rows. It refreshes the whole application bean when that
	 * bean is a PmChgFSCBean and otherwise only logs an error; either way it returns 1.
	 */
	public synchronized int execute() throws MXException, RemoteException {
		final String METHOD = "execute";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "");
		
		int retcode = 1;
		DataBean appBean = app.getAppBean();
		if (appBean instanceof PmChgFSCBean) {
			((PmChgFSCBean)appBean).REFRESH();
		} else {
			PmChgLogHelper.errorNote(CLASS, METHOD, "appBean is not instance of PmChgFSCBean");
		}
		
		PmChgLogHelper.debugExit(CLASS, METHOD, "");
		return retcode;
	}
}
