package psdi.plusp.app.pluspserviceagree;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * An asset a service agreement applies to: its description is the asset's.
 */
public class PlusPAppliesToAsset extends PlusPAppliesToTable implements PlusPAppliesToAssetRemote
{
    public PlusPAppliesToAsset(MboSet ms) throws RemoteException
    {
        super(ms);
    }

    /**
     * Takes the description of the asset at the record's site, or none when the record names no asset.
     */
    public void setDescription() throws MXException, RemoteException
    {
        MboRemote asset = isNull("assetnum") ? null
                : getMboSet("$ASSET", "ASSET", "siteid = :siteid and assetnum = :assetnum").getMbo(0);
        if (asset == null)
            setValueNull("description", 11L);
        else
            setValue("description", asset.getString("description"), 11L);
    }
}
