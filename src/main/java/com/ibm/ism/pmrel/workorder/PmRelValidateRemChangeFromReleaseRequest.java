package com.ibm.ism.pmrel.workorder;

import com.ibm.ism.pmrel.util.logging.PmRelLogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * This class will be used to validate the target Change to be removed.
 */
public class PmRelValidateRemChangeFromReleaseRequest implements ActionCustomClass, MboConstants {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Group\n5725-E24\n(C)Copyright Northwind Group 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Northwind Group.\n\n";

	private static final Class CLASS = PmRelValidateRemChangeFromReleaseRequest.class;

	/**
	 * constructor
	 */
	public PmRelValidateRemChangeFromReleaseRequest() {
		PmRelLogHelper.debugExit(CLASS, "constructor", "");
	}

	/**
	 * Validates that the target Change is specified, valid and part of a Release.
	 *
	 * @param mbo
	 *            mbo contains the owner table
	 * @param params
	 *            action parameters
	 * @throws psdi.util.MXException
	 * @throws java.rmi.RemoteException
	 */
	public void applyCustomAction(psdi.mbo.MboRemote mbo, java.lang.Object[] params) throws psdi.util.MXException,
			RemoteException {

		final String METHOD = "applyCustomAction";
		PmRelLogHelper.debugEntry(CLASS, "applyCustomAction", "");
		// Only the first row of PMRELREMOVECHANGE is read; if that set is empty, getMbo(0) returns
		// null and the next line fails before any validation message is raised.
		MboSetRemote tgtChange = mbo.getMboSet("PMRELREMOVECHANGE");
		MboRemote tgtChg = tgtChange.getMbo(0);
		String chgKey = tgtChg.getString("tablevalue");
		// An empty tablevalue means no target Change was chosen, so validation stops here with
		// "chgnotspecified".
		if (chgKey.equals("")) {
			Object parms[] = null;
			throw new MXApplicationException("pmrelrel", "chgnotspecified", parms);
		}
		PmRelLogHelper.debugNote(CLASS, "applyCustomAction", "Target Change was specified correctly.");
		// Check to ensure that the entered change is valid, i.e. satisfies the
		// relationship to change list select from
		// PMRELREMOVECHANGEWO.
		MboSetRemote chgSet = mbo.getMboSet("PMRELREMOVECHANGEWO");
		// An empty set means the entered key does not satisfy the relationship the Change list is
		// drawn from, so it is rejected as not valid.
		if (chgSet.isEmpty()) {
			String parms[] = { chgKey };
			// With bidi enabled, the key is reformatted for the user's language before it is
			// placed in the message text.
			if (BidiUtils.isBidiEnabled()) {
				parms[0] = BidiUtils.buildAndPush(tgtChg.getName(), "tablevalue", parms[0], tgtChg.getUserInfo()
						.getLangCode());
			}
			throw new MXApplicationException("pmrelrel", "chgnotvalid", parms);
		}
		PmRelLogHelper.debugNote(CLASS, "applyCustomAction", "Target Change was valid.");
		// Check that the change really is in a Release.
		MboRemote chg = chgSet.getMbo(0);
		// A Change that passes the list check can still belong to no Release; removing it from a
		// Release needs at least one related Release.
		MboSetRemote relatedRelSet = chg.getMboSet("PMCHGRELATEDREL");
		if (relatedRelSet.isEmpty()) {
			String parms[] = { chgKey };
			if (BidiUtils.isBidiEnabled()) {
				parms[0] = BidiUtils.buildAndPush(chg.getName(), "tablevalue", parms[0], chg.getUserInfo()
						.getLangCode());
			}
			// The same "chgnotvalid" message is reused, so the user cannot tell a key outside the
			// list from a Change with no Release.
			throw new MXApplicationException("pmrelrel", "chgnotvalid", parms);
		}
		PmRelLogHelper.debugNote(CLASS, "applyCustomAction", "Change is in a Release so can be removed.");
		PmRelLogHelper.debugExit(CLASS, "applyCustomAction", "");
	}
}
