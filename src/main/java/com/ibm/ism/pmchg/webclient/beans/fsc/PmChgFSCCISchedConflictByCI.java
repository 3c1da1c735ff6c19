/*
 * Limits a configuration-item data bean to the rows in the conflict set that the parent record
 * computes through findCICWSchedConflictsByCI, and caches how many rows remain. The inherited
 * pruning helper receives that set and matches rows on cinum plus the linked task's wonum and
 * siteid, and it returns the count that count() later reports. initialize, sort, filterrows and
 * clearfilter each let the superclass act first and then prune again. execute skips the superclass
 * behaviour and asks the application bean to refresh.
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

public class PmChgFSCCISchedConflictByCI extends PmChgFSCCIDataBean
{
	public static final String COPYRIGHT =
		"\n\n"
			+ "Licensed Materials - Property of Examplesoft\n"
			+ "5725-E24\n"
			+ "(C)Copyright Examplesoft Corporation 2007, 2012.\n"
			+ "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.\n"
			+ "\n";
	private static final Class CLASS = PmChgFSCCISchedConflictByCI.class;
	/**
	 * Written only by removeNonScheduleConflictMbos; until the first pruning in initialize it
	 * holds 0.
	 */
	private int mboSetCount = 0;
	@Override
	protected void initialize() throws MXException, RemoteException
	{
		final String METHOD = "initialize";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "");
		super.initialize();
		removeNonScheduleConflictMbos(getMboSet());
		PmChgLogHelper.debugExit(CLASS, METHOD, "");
	}
	protected void removeNonScheduleConflictMbos(MboSetRemote mboSet)
		throws MXException, RemoteException
	{
		final String METHOD = "removeNonScheduleConflictMbos";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "");

		// only the second strategy (conflicts computed by the parent object) is in use
		int methodNumber = 2;
		if (methodNumber == 1)
		{
			mboSetCount =
				removeNonScheduleConflictMbos(
					mboSet,
					"cinum",
					"PMCHGFSCTRGCITOTSK.schedstart",
					"PMCHGFSCTRGCITOTSK.schedfinish",
					"orgid");
		}
		else if (methodNumber == 2)
		{
			// Requires the parent bean's current MBO to be a PmChgFSCObjRemote; any other type
			// throws ClassCastException here.
			PmChgFSCObjRemote mbo =
				(PmChgFSCObjRemote) getParent().getMbo();
			// The parent is asked for the conflict set on every pruning pass, so a sort or filter
			// works from a freshly requested set.
			HashSet<String> conflicts =
				mbo.findCICWSchedConflictsByCI(false);
			// This overload takes the conflict set instead of a pair of schedule dates, and keys
			// each row by cinum together with the linked task's wonum and siteid.
			mboSetCount =
				removeNonScheduleConflictMbos(
					mboSet,
					"cinum",
					"PMCHGFSCTRGCITOTSK.wonum",
					"PMCHGFSCTRGCITOTSK.siteid",
					conflicts);
		}
		PmChgLogHelper.debugExit(CLASS, METHOD, "");
	}
	@Override
	public synchronized int count() throws MXException, RemoteException
	{
		return mboSetCount;
	}
	@Override
	public synchronized void sort(String sOrderByClause) throws MXException
	{
		final String METHOD = "sort";
		PmChgLogHelper.debugEntry(
			CLASS,
			METHOD,
			"sOrderByClause=" + sOrderByClause);
		super.sort(sOrderByClause);
		try
		{
			// Pruning again after super.sort keeps mboSetCount in line with the rows now in the
			// set.
			removeNonScheduleConflictMbos(getMboSet());
		}
		catch (RemoteException ex)
		{
			// The RemoteException is rethrown as an MXSystemException because this override may
			// declare only MXException.
			throw new MXSystemException(
				"system",
				"remoteexception",
				ex);
		}
		PmChgLogHelper.debugExit(CLASS, METHOD, "");
	}
	@Override
	public int filterrows() throws MXException
	{
		final String METHOD = "filterrows";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "");
		int retcode = super.filterrows();
		try
		{
			removeNonScheduleConflictMbos(getMboSet());
		}
		catch (RemoteException ex)
		{
			throw new MXSystemException(
				"system",
				"remoteexception",
				ex);
		}
		PmChgLogHelper.debugExit(CLASS, METHOD, "retcode=" + retcode);
		return retcode;
	}
	@Override
	public int clearfilter() throws MXException
	{
		final String METHOD = "clearfilter";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "");
		int retcode = super.clearfilter();
		try
		{
			removeNonScheduleConflictMbos(getMboSet());
		}
		catch (RemoteException ex)
		{
			throw new MXSystemException(
				"system",
				"remoteexception",
				ex);
		}
		PmChgLogHelper.debugExit(CLASS, METHOD, "retcode=" + retcode);
		return retcode;
	}
	@Override
	public MboSetRemote getRemoteForDownload()
		throws RemoteException, MXException
	{
		final String METHOD = "getRemoteForDownload";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "");
		// The download receives the pruned set itself, so it matches the rows that count()
		// reports.
		MboSetRemote mboSet = getMboSet();
		PmChgLogHelper.debugExit(CLASS, METHOD, "");
		return mboSet;
	}
	/**
	 * Returns 1 on both paths; if the application bean is not a PmChgFSCBean, nothing is refreshed
	 * and only an error note is logged.
	 */
	@Override
	public synchronized int execute() throws MXException, RemoteException
	{
		final String METHOD = "execute";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "");
		DataBean appBean = app.getAppBean();
		if (appBean instanceof PmChgFSCBean)
			((PmChgFSCBean) appBean).REFRESH();
		else
			PmChgLogHelper.errorNote(
				CLASS,
				METHOD,
				"appBean is not instance of PmChgFSCBean");
		PmChgLogHelper.debugExit(CLASS, METHOD, "");
		return 1;
	}
}
