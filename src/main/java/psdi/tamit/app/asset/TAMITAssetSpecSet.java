package psdi.tamit.app.asset;

import java.rmi.RemoteException;

import psdi.app.asset.AssetSpecSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * Asset specification set (ASSETSPEC) whose members are TAMITAssetSpec, so that a saved
 * specification value reaches the asset's linked CI.
 */
public class TAMITAssetSpecSet extends AssetSpecSet implements TAMITAssetSpecSetRemote
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	public TAMITAssetSpecSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}

	/**
	 * Returns a MBO of type TAMITAssetSpec
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new TAMITAssetSpec(ms);
	}
}
