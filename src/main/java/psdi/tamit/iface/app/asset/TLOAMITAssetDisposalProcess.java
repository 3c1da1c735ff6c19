/*
 * Inbound integration processing for asset disposal. It applies the requested status by handing it
 * to TLOAMAsset.changeStatus with four flags all set to true.
 */
package psdi.tamit.iface.app.asset;

import java.rmi.RemoteException;

import psdi.iface.mic.StatefulMicSetIn;
import psdi.mbo.MboRemote;
import psdi.tamit.app.asset.TLOAMAsset;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public class TLOAMITAssetDisposalProcess extends StatefulMicSetIn
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	public TLOAMITAssetDisposalProcess() throws MXException, RemoteException
	{
		super();
	}

	public void changeStatus(MboRemote setMbo, String status, String memo)
		throws MXException, RemoteException
	{
		// The cast throws ClassCastException when the set's object is not a TLOAMAsset.
		TLOAMAsset asset = (TLOAMAsset)setMbo;
		
		asset.changeStatus(status, true, true, true, true);
	}
}
