/*
 * Reuses the time-based conflict bean and changes only the conflict set it keeps: the parent is
 * asked for findCICWSchedConflictsByTime with its second argument true instead of false.
 * initialize, sort, filterrows and clearfilter are inherited and reach this override by dynamic
 * dispatch, so every refresh path prunes with the day variant.
 */
package com.ibm.ism.pmchg.webclient.beans.fsc;

import com.ibm.ism.pmchg.app.fsc.virtual.PmChgFSCObjRemote;
import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;
import java.util.HashSet;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class PmChgFSCCISchedConflictByDay
	extends PmChgFSCCISchedConflictByTime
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
	private static final Class CLASS = PmChgFSCCISchedConflictByDay.class;
	@Override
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
			// Assumes the parent bean's current MBO is a PmChgFSCObjRemote; any other type throws
			// ClassCastException.
			PmChgFSCObjRemote mbo =
				(PmChgFSCObjRemote) getParent().getMbo();
			// The second argument, true, is the only difference from the superclass's call.
			HashSet<String> conflicts =
				mbo.findCICWSchedConflictsByTime(false, true);
			// Writes the superclass's protected mboSetCount, which the inherited count() returns.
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
}
