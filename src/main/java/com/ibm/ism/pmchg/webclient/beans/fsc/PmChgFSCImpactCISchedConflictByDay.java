/*
 * Uses the by-time bean's initialize, sort, filter, count and execute unchanged and replaces only
 * the pruning pass, which calls findCICWSchedConflictsByTime(true, true) where the by-time bean
 * passes (true, false). The inherited methods call removeNonScheduleConflictMbos through dynamic
 * dispatch, so each of them prunes with this version.
 */
package com.ibm.ism.pmchg.webclient.beans.fsc;

import com.ibm.ism.pmchg.app.fsc.virtual.PmChgFSCObjRemote;
import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;
import java.util.HashSet;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class PmChgFSCImpactCISchedConflictByDay extends PmChgFSCImpactCISchedConflictByTime
{
	public static final String COPYRIGHT = 
			"\n\nLicensed Materials - Property of IBM\n5725-E24\n" + 
			"(C)Copyright IBM Corporation 2007, 2012." + 
			"\nAll Rights Reserved." + 
			"\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**
	 * Shadows the by-time bean's private CLASS, so this override logs under this class while the
	 * inherited methods log under PmChgFSCImpactCISchedConflictByTime.
	 */
	private static final Class CLASS = PmChgFSCImpactCISchedConflictByDay.class;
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
			PmChgFSCObjRemote mbo = (PmChgFSCObjRemote) getParent().getMbo();
			HashSet<String> conflicts = mbo.findCICWSchedConflictsByTime(true,true);
					
			// Stores into the protected mboSetCount declared in the by-time bean, which its
			// count() returns.
			mboSetCount = removeNonScheduleConflictMbos(mboSet, "cinum", 
					"PMCHGFSCIMPCITOTSK.wonum", 
					"PMCHGFSCIMPCITOTSK.siteid",
					conflicts);
		}
		
		PmChgLogHelper.debugExit(CLASS, METHOD,"");		
	}
	
}
