/*
 * Stamps a change work order with the work order number, site and org of a related release,
 * through the pmchgrelid, pmchgrelsiteid and pmchgrelorgid fields. The type of the incoming record
 * picks the direction. A ticket or a change pulls release values onto one change. A release pushes
 * its own values onto each change linked to it. Both pulling paths end in the two-argument
 * copyReleaseInfo2Change, which reads only the first record of the release set it is given.
 */
package com.ibm.ism.pmchg.app.change;

import java.rmi.RemoteException;

import psdi.app.ticket.Ticket;
import psdi.app.workorder.WOChange;
import psdi.app.workorder.WORelease;
import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * Custom class to copy the related release information to changes
 */
public class PmChgCpRelInf2Chg implements ActionCustomClass, MboConstants {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\n"
			+ "All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private static final Class CLASS = PmChgCpRelInf2Chg.class;

	/**
	 * WORKORDER is the object name for the sets fetched in the release branch; the other constants
	 * name relationships read with getMboSet on the incoming record or the change.
	 */
	private static final String WORKORDER = "WORKORDER";
	private static final String PMRELTARGETCHANGEWO = "PMRELTARGETCHANGEWO";
	private static final String PMRELACTUALRELEASEWO = "PMRELACTUALRELEASEWO";
	private static final String PMCHGRELATEDREL = "PMCHGRELATEDREL";
	private static final String PMCHGRELATEDWOCHANGE = "PMCHGRELATEDWOCHANGE";
	private static final String PMCHGSELF = "PMCHGSELF";

	/**
	 * Target field names on the change work order, written by both the pulling and the pushing
	 * paths.
	 */
	public static final String PMCHGRELID = "pmchgrelid";
	public static final String PMCHGRELSITEID = "pmchgrelsiteid";
	public static final String PMCHGRELORGID = "pmchgrelorgid";

	@Override
	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
		String whereClause = null;

		// A ticket takes its change from PMRELTARGETCHANGEWO and its release from
		// PMRELACTUALRELEASEWO, using the first record of each.
		if (mbo instanceof Ticket) {
			MboSetRemote chngSet = mbo.getMboSet(PMRELTARGETCHANGEWO);
			MboSetRemote releaseSet = mbo.getMboSet(PMRELACTUALRELEASEWO);
			copyReleaseInfo2Change(chngSet.getMbo(0), releaseSet);
		} else if (mbo instanceof WOChange) {
			// A change reaches itself through PMCHGSELF; the one-argument overload then finds its
			// release through PMCHGRELATEDREL.
			MboSetRemote chngSet = mbo.getMboSet(PMCHGSELF);
			copyReleaseInfo2Change(chngSet.getMbo(0));
		} else if (mbo instanceof WORelease) {
			// copy this release's information to each related change
			MboSetRemote woSet = mbo.getMboSet("woSet", WORKORDER);
			MboSetRemote relatedRecSet = mbo.getMboSet(PMCHGRELATEDWOCHANGE);
			// For a release, every related change is pointed back at this release. A separate
			// work order set is fetched once per related record.
			for (int i =0; i < relatedRecSet.getSize(); i++) {
				MboRemote relatedRec = relatedRecSet.getMbo(i);
			    
				// The related record's key is bound through SqlFormat against WORKORDER.wonum
				// rather than pasted into the where clause text.
				String querywhere = "wonum=:1";
				SqlFormat sqf2 = new SqlFormat(mbo.getUserInfo(), querywhere);
			    sqf2.setObject(1, WORKORDER, "wonum", relatedRec.getString("relatedreckey"));				   				    
				whereClause = sqf2.format();
				
				// The set name carries the key, so relatedreckey 1001 gives woSet_1001 and each
				// related change gets its own named set on the release.
				woSet = mbo.getMboSet("woSet_" + relatedRec.getString("relatedreckey"), WORKORDER, whereClause);
				
				MboRemote wo = woSet.getMbo(0);
				// The release's own wonum, siteid and orgid go onto the change, the reverse
				// direction of copyReleaseInfo2Change.
				wo.setValue(PMCHGRELID, mbo.getString("wonum"));
				wo.setValue(PMCHGRELSITEID, mbo.getString("siteid"));
				wo.setValue(PMCHGRELORGID, mbo.getString("orgid"));
			}
		}
	}

	/**
	 * Finds the change's release through PMCHGRELATEDREL and hands that set to the overload below.
	 */
	private void copyReleaseInfo2Change(MboRemote chng) throws MXException, RemoteException {
		MboSetRemote releaseSet = chng.getMboSet(PMCHGRELATEDREL);
		copyReleaseInfo2Change(chng, releaseSet);
	}

	private void copyReleaseInfo2Change(MboRemote chng, MboSetRemote releaseSet) throws MXException, RemoteException {
		// Only the first release in the set is copied, and any further releases are ignored.
		MboRemote release = releaseSet.getMbo(0);
		chng.setValue(PMCHGRELID, release.getString("wonum"));
		chng.setValue(PMCHGRELSITEID, release.getString("siteid"));
		chng.setValue(PMCHGRELORGID, release.getString("orgid"));
	}
}
