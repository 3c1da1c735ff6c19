/*
 * Remote asset interface adding a log summary and a sync flag that lets saving copy customers to
 * the linked CI.
 */
package psdi.plusp.app.asset;

import java.rmi.RemoteException;

import psdi.app.asset.AssetRemote;
import psdi.util.MXException;

public interface PlusPAssetRemote extends AssetRemote {

	public String getLogInfo() throws RemoteException, MXException;

	public void setSyncAction(boolean isSyncAction) throws RemoteException;
	
	public boolean isSyncAction() throws RemoteException;
}
