/*
 * Remote contract for CI search rows. The two relationship names select the sets that
 * PmChgSearchRelatedCI reads, and the two getters return the first CI of each set, or null.
 */
package com.ibm.ism.pmchg.app.ia.virtual;

import java.rmi.RemoteException;

import psdi.app.ci.CIRemote;
import psdi.mbo.NonPersistentMboRemote;
import psdi.util.MXException;

public interface PmChgSearchRelatedCIRemote extends NonPersistentMboRemote {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	/**
	 * These names are passed straight to getMboSet, so changing one changes which relationship the
	 * getters open.
	 */
	public static final String IMPACTED_CI_REL = "PMCHGCI";
	public static final String TARGET_CI_REL = "PMCHGTARGETCI";

	public CIRemote getImpactedCI() throws MXException, RemoteException;
	public CIRemote getTargetCI() throws MXException, RemoteException;

}
