package com.ibm.ism.pmrel.app.swdist;

import com.ibm.ism.pmrel.util.logging.PmRelLogHelper;

import java.rmi.RemoteException;
import java.util.Hashtable;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Static lookups that turn a distribution record's related CIs into OMP source tokens.
 */
public class SwDistHelper {

	private static final Class CLASS = SwDistHelper.class;

	/**
	 * Walks up the swd -> swimage -> OMP Sw CI Relationship and then returns
	 * the MBOs CISOURCETOKEN attribute.
	 * 
	 * @param pmRelSwDistMbo
	 *            , must not be null
	 * @return the CISOURCETOKEN value of the OMP MBO
	 * @throws RemoteException
	 * @throws MXException
	 */
	public static String getSoftwareImageSourceToken(MboRemote pmRelSwDistMbo)
			throws RemoteException, MXException {

		// Retrieve the relationship between the swd and the sw image ci
		MboSetRemote swCiSet = pmRelSwDistMbo.getMboSet("PMRELSWIMGCIRLN");
		// only take the first one - theoretically there should only be one
		MboRemote swCi = swCiSet.getMbo(0);
		if (swCi == null) {
			return null;
		}

		// retrieve the relationship between the sw image and its omp mbo
		MboSetRemote ompSwCiRlnSet = swCi.getMboSet("OMPCIRLN");
		// only take the first one - theoretically there should only be one
		MboRemote ompCi = ompSwCiRlnSet.getMbo(0);
		// If either relationship is empty, getMbo(0) returns null and null is returned.
		if (ompCi == null) {
			return null;
		}
		return ompCi.getString("CISOURCETOKEN");
	}

	/**
	 * From a given SWD object, retrieves the list of all related target CIs.
	 * Also for each CI, the CISOURCETOKEN of its OMP Source is returned in
	 * the list.
	 * 
	 * @param pmRelSwDistMbo
	 *            , must not be null
	 * @return Hashtable<String, String>, with target CI name as key and
	 *         corresponding source Token as value
	 */
	public static Hashtable<String, String> getTargetCIs(
			MboRemote pmRelSwDistMbo) throws RemoteException, MXException {

		// Keys are target CI names, so if a target CI appears more than once, the later row
		// replaces the earlier one.
		Hashtable<String, String> targetCIs = new Hashtable<String, String>();

		// look for related multi target cis
		MboSetRemote targetSet = pmRelSwDistMbo.getMboSet("PMRELSWDSTCIREL");

		// Get the ompGuid of the omp related to the current SWD
		PmRelLogHelper
				.debugNote(CLASS, "getTargetCIs", " Look for OMP GUI ID for selected OMP");

		// This stays null when no OMP is related; the filter below then holds the literal text
		// null.
		String ompGuiID = null;
		MboSetRemote ompSet = pmRelSwDistMbo.getMboSet("PMRELOMPRLN");
		if (!ompSet.isEmpty()) {
			MboRemote omp = ompSet.getMbo(0);
			ompGuiID = omp.getString("OMPGUID");
			PmRelLogHelper
					.debugNote(CLASS, "getTargetCIs", " >>> OMPGUID = " + ompGuiID);
		}

		// For each target, find in related omp, get the cisourceToken
		int targetSetCount = targetSet.count();
		for (int i = 0; i < targetSetCount; i++) {
			MboRemote pmRelSwDstCIRel = targetSet.getMbo(i);

			// Retrieve the relationship between the target and the ci
			MboSetRemote ciSet = pmRelSwDstCIRel.getMboSet("PMRELCICAL");
			// only take the first one - theoretically there should only be one
			MboRemote ci = ciSet.getMbo(0);

			// retrieve the relationship between the ci and its omp mbo
			// TODO: remove hard coded where clause
			MboSetRemote ompCiRlnSet = ci.getMboSet("OMPCIRLN");
			PmRelLogHelper
					.debugNote(CLASS, "getTargetCIs", " ompCiRlnSet count() before where clause = "
							+ ompCiRlnSet.count());
			// quotes in the guid are doubled so the value stays a SQL literal
			String whereClause = "OMPGUID='"
					+ (ompGuiID == null ? null : ompGuiID.replace("'", "''")) + "'";
			// The where clause replaces the relationship's current filter, and reset() then
			// requeries the set with it.
			ompCiRlnSet.setWhere(whereClause);
			ompCiRlnSet.reset();
			ompCiRlnSet.moveFirst();
			PmRelLogHelper
					.debugNote(CLASS, "getTargetCIs", " ompCiRlnSet count() after where clause = "
							+ ompCiRlnSet.count());

			// Take first result; there could be several
			MboRemote ompCiRln = ompCiRlnSet.getMbo(0);
			if (ompCiRln != null) {
				PmRelLogHelper
						.debugNote(
								CLASS,
								"getTargetCIs",
								" Target CI is"
										+ ompCiRln.getString("CIGUID")
										+ " Target CISOURCETOKEN = "
										+ ompCiRln
												.getString("CISOURCETOKEN"));
				// Keys and values are put into a Hashtable, which throws on null, so the target CI
				// and the token have to be non-null.
				targetCIs.put(pmRelSwDstCIRel.getString("TARGETCI"), ompCiRln
						.getString("CISOURCETOKEN"));
			} else {
				// Targets with no matching OMP row still appear in the result, with an empty
				// token.
				targetCIs.put(pmRelSwDstCIRel.getString("TARGETCI"), "");
			}
		}

		return targetCIs;

	}

}
