/*
 * In-memory search row for an asset. When it is added under an owner based on MULTIASSETLOCCI or
 * PMCHGIMPACTED, it copies assetnum, recordkey and siteid from that owner. PmChgFldSearchAssetNUM
 * calls setShowFlags after the asset number changes.
 */
package com.ibm.ism.pmchg.app.ia.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.util.MXException;

public class PmChgSearchRelatedAsset extends NonPersistentMbo implements PmChgSearchRelatedAssetRemote {
	
	private static final long serialVersionUID = -2798131560541532514L;
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	public PmChgSearchRelatedAsset(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}
	
	@Override
		public void add() throws MXException, RemoteException {
			// super.add runs first, so the owner's keys overwrite any defaults the base sets.
			super.add();
			MboRemote owner = this.getOwner();
			// Copy the key fields from a supported owner record
			if (owner != null && (owner.isBasedOn("MULTIASSETLOCCI") || owner.isBasedOn("PMCHGIMPACTED")))
				{
				this.setValue("assetnum", owner.getString("assetnum"), 11L);
				this.setValue("recordkey", owner.getString("recordkey"), 11L);
				this.setValue("siteid", owner.getString("siteid"), 11L);
				}
		}
	
	
	/**
	 * Called from the asset-number field action. It writes only a trace line to standard output
	 * and changes no field.
	 */
	public void setShowFlags() throws MXException,RemoteException 
	  {
		 System.out.println("Entering setShowFlags");
	}
	

}
