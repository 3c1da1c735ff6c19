/*
 * In-memory search row for a CI. When it is added under an owner based on MULTIASSETLOCCI or
 * PMCHGIMPACTED, it copies cinum and recordkey but not siteid. getImpactedCI and getTargetCI each
 * open a named relationship from PmChgSearchRelatedCIRemote and return its first record when that
 * record is a CI, else null. PmChgSearchRelatedCISet uses getImpactedCI to gather impacted CIs.
 */
package com.ibm.ism.pmchg.app.ia.virtual;

import java.rmi.RemoteException;

import psdi.app.ci.CIRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMbo;
import psdi.util.MXException;

public class PmChgSearchRelatedCI extends NonPersistentMbo implements PmChgSearchRelatedCIRemote {
	
	private static final long serialVersionUID = -2798131560541532514L;
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	public static final String OFFLINE = "OFFLINE_KEY";
	public static final String DEGRADATION = "DEGRADATION_KEY";
	public static final String NONE = "NONE_KEY";

	public PmChgSearchRelatedCI(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}
	
	@Override
		public void add() throws MXException, RemoteException {
			super.add();
			// The owner is null for a set with no parent record, and the null check then skips the
			// copy.
			MboRemote owner = this.getOwner();
			
			// Copy the key fields from a supported owner record
			if (owner != null && (owner.isBasedOn("MULTIASSETLOCCI") || owner.isBasedOn("PMCHGIMPACTED")))
				{
				this.setValue("cinum", owner.getString("cinum"), 11L);
				this.setValue("recordkey", owner.getString("recordkey"), 11L);
				}
		
		}

	@Override
	public CIRemote getImpactedCI() throws MXException, RemoteException {
		CIRemote impactedCI = null;
		// Only the first record counts: if the relationship yields several, the rest are ignored,
		// and an empty set gives null.
		MboSetRemote impactedCis = getMboSet(IMPACTED_CI_REL);
		if (!impactedCis.isEmpty()) {
			MboRemote nextMbo = impactedCis.getMbo(0);
			// A first record that is not a CI gives null rather than a cast failure.
			if (nextMbo instanceof CIRemote) {
				impactedCI = (CIRemote)nextMbo;
			}
		}
		return impactedCI;
	}

	@Override
	public CIRemote getTargetCI() throws MXException, RemoteException {
		CIRemote targetCI = null;
		// Same steps as getImpactedCI, but through PMCHGTARGETCI.
		MboSetRemote targetCis = getMboSet(TARGET_CI_REL);
		if (!targetCis.isEmpty()) {
			MboRemote nextMbo = targetCis.getMbo(0);
			if (nextMbo instanceof CIRemote) {
				targetCI = (CIRemote)nextMbo;
			}
		}
		return targetCI;
	}


}
