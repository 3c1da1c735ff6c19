// Stand-in for the host's host framework (AssetSpecSet): an asset's specification set (ASSETSPEC), which makes AssetSpec records.
package psdi.app.asset;

public class AssetSpecSet extends psdi.app.assetcatalog.SpecificationMboSet implements psdi.app.asset.AssetSpecSetRemote
{

    public AssetSpecSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new AssetSpec(ms);
    }
}
