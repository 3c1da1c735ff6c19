/*
 * Non-persistent set of PmChgSearchRelatedCI rows that can collect the impacted CI behind each
 * row. getMboInstance makes every row a PmChgSearchRelatedCI, which lets getImpactedCIs cast each
 * row and call getImpactedCI on it.
 */
package com.ibm.ism.pmchg.app.ia.virtual;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;

import psdi.app.ci.CIRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

public class PmChgSearchRelatedCISet extends NonPersistentMboSet implements PmChgSearchRelatedCISetRemote {

	private static final long serialVersionUID = -292099009100887926L;
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	public PmChgSearchRelatedCISet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	@Override
	public Collection<CIRemote> getImpactedCIs() throws MXException, RemoteException {
		// Keyed by CINUM, so each CI appears once and a later row with the same CINUM replaces the
		// earlier entry. For example, rows that resolve to CIs X, X and Y, plus one row with none,
		// give two CIs.
		HashMap<String, CIRemote> impactedCIs = new HashMap<String, CIRemote>();
		MboSetEnumeration ciEnum = new MboSetEnumeration(this);
		while (ciEnum.hasMoreElements()) {
			PmChgSearchRelatedCIRemote relatedCI = (PmChgSearchRelatedCIRemote) ciEnum.nextMbo();
			CIRemote impactedCI = relatedCI.getImpactedCI();
			if (impactedCI != null) {
				impactedCIs.put(impactedCI.getString("CINUM"), impactedCI);
			}
		}
		// The result is the map's values view, in no set order.
		return impactedCIs.values();
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		PmChgSearchRelatedCI ciRel = new PmChgSearchRelatedCI(ms);
		return ciRel;
	}

}
