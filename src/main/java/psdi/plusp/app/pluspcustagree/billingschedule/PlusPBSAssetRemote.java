/*
 * Remote methods of a billing asset line: deleting its range rows, and creating a sales order or a
 * billing transaction from an agreement and an asset record.
 */
package psdi.plusp.app.pluspcustagree.billingschedule;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PlusPBSAssetRemote extends MboRemote
{
	public void deleteRanges() throws MXException, RemoteException;
	public MboRemote createSalesOrder(MboRemote agreement, MboRemote asset) throws RemoteException, MXException;	
	public MboRemote createGBTrans(MboRemote agreement, MboRemote asset, double assetCount, double classPrice, double featPrice) throws MXException, RemoteException;
}
