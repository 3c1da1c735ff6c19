package psdi.plusp.app.pluspserviceagree;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The assets a service agreement applies to (PLUSPAPPLASSET), each a PlusPAppliesToAsset; rows are
 * added only while the agreement may change.
 */
public class PlusPAppliesToAssetSet extends PlusPAppliesToTableSet
{
    public PlusPAppliesToAssetSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new PlusPAppliesToAsset(ms);
    }
}
