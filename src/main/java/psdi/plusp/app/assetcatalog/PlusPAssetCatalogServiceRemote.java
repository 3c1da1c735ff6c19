package psdi.plusp.app.assetcatalog;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.AssetCatalogServiceRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Remote view of the asset catalog service of the service provider.
 */
public interface PlusPAssetCatalogServiceRemote extends AssetCatalogServiceRemote
{
    String evaluateCustomerMatch(MboRemote mbo, MboRemote customer) throws MXException, RemoteException;
    void plusPFilterByCustomer(MboSetRemote specSet, MboRemote mbo) throws MXException, RemoteException;
}
