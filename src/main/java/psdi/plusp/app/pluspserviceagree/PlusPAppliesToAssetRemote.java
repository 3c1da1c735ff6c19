package psdi.plusp.app.pluspserviceagree;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Remote view of an asset that a service agreement applies to.
 */
public interface PlusPAppliesToAssetRemote extends MboRemote
{
    void setDescription() throws MXException, RemoteException;
}
