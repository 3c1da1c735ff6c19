/*
 * Field class for an asset number on a PmChgSearchRelatedAsset row. It points lookups at ASSET
 * rows that match both the assetnum and the siteid of the owning record. It skips validation, so
 * any typed value is kept. Each change makes the owning row refresh its show flags.
 */
package com.ibm.ism.pmchg.app.ia.virtual;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PmChgFldSearchAssetNUM extends MAXTableDomain {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	private static final Class<PmChgFldSearchAssetNUM> CLASS = PmChgFldSearchAssetNUM.class;

	public PmChgFldSearchAssetNUM(MboValue mbv) throws RemoteException,
			MXException {
		super(mbv);
		// The two binds are used together, so the lookup lists only assets of the row's own site.
		setRelationship("ASSET", "assetnum =:assetnum and siteid=:siteid");
	}

	@Override
	public void validate() throws MXException, RemoteException {
		// Intentionally skips validation against the ASSET table.
	}

	@Override
	public void action() throws MXException, RemoteException {
		PmChgLogHelper.debugEntry(CLASS, "action", "Entering action.");
		MboValue thisValue = this.getMboValue();
		// The cast assumes the field sits on a PmChgSearchRelatedAsset. On any other record type
		// it throws ClassCastException.
		PmChgSearchRelatedAsset thismbo = (PmChgSearchRelatedAsset) thisValue
				.getMbo();
		thismbo.setShowFlags();
		PmChgLogHelper.debugExit(CLASS, "action", "Exiting action.");
	}
}
