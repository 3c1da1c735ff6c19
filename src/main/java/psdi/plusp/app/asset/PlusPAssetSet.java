/*
 * Asset set that creates each of its rows as a PlusPAsset, which carries the customer-association
 * handling.
 */
package psdi.plusp.app.asset;

import java.rmi.RemoteException;

import psdi.app.asset.AssetSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusPAssetSet extends AssetSet implements PlusPAssetSetRemote {

	public PlusPAssetSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PlusPAsset(ms);
	}

}
