/*
 * Narrows a configuration-item data bean to rows in schedule conflict and keeps a cached row count
 * in step with them. After initialization, and after every sort, filter or filter reset, the
 * superclass acts first. removeNonScheduleConflictMbos then prunes the current MBO set and stores
 * the count returned by the inherited helper in mboSetCount. count() reports only that stored
 * value, so any new path that changes the rows must also re-run the pruning.
 */
package com.ibm.ism.pmchg.webclient.beans.fsc;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class PmChgFSCCISchedConflictBean extends PmChgFSCCIDataBean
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
	private static final Class CLASS = PmChgFSCCISchedConflictBean.class;
	/**
	 * Written by each pruning pass; it stays 0 until initialize has pruned the set, so count()
	 * returns 0 before then.
	 */
	private int mboSetCount = 0;
	@Override
	protected void initialize() throws MXException, RemoteException
	{
		final String METHOD = "initialize";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "");
		super.initialize();
		// Pruning runs after super.initialize() so that it acts on the set the superclass has just
		// prepared.
		removeNonScheduleConflictMbos(getMboSet());
		PmChgLogHelper.debugExit(CLASS, METHOD, "");
	}
	protected synchronized void removeNonScheduleConflictMbos(
		MboSetRemote mboSet)
		throws MXException, RemoteException
	{
		final String METHOD = "removeNonScheduleConflictMbos";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "");

		// The inherited overload matches rows on cinum, the linked task's schedstart and
		// schedfinish, and orgid, and its return value becomes the bean's count.
		mboSetCount =
			removeNonScheduleConflictMbos(
				mboSet,
				"cinum",
				"PMCHGFSCTRGCITOTSK.schedstart",
				"PMCHGFSCTRGCITOTSK.schedfinish",
				"orgid");
		PmChgLogHelper.debugExit(CLASS, METHOD, "");
	}
	/**
	 * Returns the cached figure from the last pruning pass instead of delegating to the
	 * superclass.
	 */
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
			removeNonScheduleConflictMbos(getMboSet());
		}
		catch (RemoteException ex)
		{
			// sort may declare only MXException, so a RemoteException is wrapped in an
			// MXSystemException with group system and key remoteexception.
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
	/**
	 * Returns getMboSet() directly, so a download holds the same pruned rows that the bean shows.
	 */
	@Override
	public MboSetRemote getRemoteForDownload()
		throws RemoteException, MXException
	{
		final String METHOD = "getRemoteForDownload";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "");
		MboSetRemote mboSet = getMboSet();
		PmChgLogHelper.debugExit(CLASS, METHOD, "");
		return mboSet;
	}
}
