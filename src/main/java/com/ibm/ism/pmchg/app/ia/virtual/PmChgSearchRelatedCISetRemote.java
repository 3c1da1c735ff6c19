/*
 * Remote contract for the CI search set. getImpactedCIs gives a client the distinct impacted CIs
 * behind all rows in one call.
 */
package com.ibm.ism.pmchg.app.ia.virtual;

import java.rmi.RemoteException;
import java.util.Collection;

import psdi.app.ci.CIRemote;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.util.MXException;

public interface PmChgSearchRelatedCISetRemote extends NonPersistentMboSetRemote {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	public Collection<CIRemote> getImpactedCIs() throws MXException, RemoteException;
}
