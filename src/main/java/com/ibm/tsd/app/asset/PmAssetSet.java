/*
 * Asset record set whose factory method creates PmAsset objects, so each record it loads gets the
 * downtime and status-history behaviour defined there. Construction and each record creation log a
 * debug note.
 */
package com.ibm.tsd.app.asset;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.app.asset.AssetSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PmAssetSet extends AssetSet implements PmAssetSetRemote {
	TsdLogHelper comLogger = TsdLogHelper
	.getInstance(TsdLogHelper.Type.COMMON_LOGGER);

	public PmAssetSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
		comLogger.debugNote(PmAssetSet.class, "PmAssetSet", "In PmAssetSet.PmAssetSet() ");
	}
	
    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
    	comLogger.debugNote(PmAssetSet.class, "getMboInstance", "In PmAssetSet.getMboInstance() ");
        // Building every record as PmAsset is what makes its overrides take effect.
        return new PmAsset(ms);
    }

}
