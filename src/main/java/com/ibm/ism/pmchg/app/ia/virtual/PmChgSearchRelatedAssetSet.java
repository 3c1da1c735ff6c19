/*
 * Non-persistent set that holds PmChgSearchRelatedAsset rows. getMboInstance is the factory the
 * framework uses for each new row, so every row added here runs the owner-key copying in
 * PmChgSearchRelatedAsset.add.
 */
package com.ibm.ism.pmchg.app.ia.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.util.MXException;

public class PmChgSearchRelatedAssetSet extends NonPersistentMboSet implements NonPersistentMboSetRemote {
	
	private static final long serialVersionUID = -292099009100887926L;	
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	public PmChgSearchRelatedAssetSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		// Returning this subclass is what lets PmChgFldSearchAssetNUM cast the row to
		// PmChgSearchRelatedAsset.
		PmChgSearchRelatedAsset ciRel = new PmChgSearchRelatedAsset(ms);
		return ciRel;
	}
}
