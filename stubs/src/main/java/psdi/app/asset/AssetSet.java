// Stand-in for the host's host framework (AssetSet): written from the callers in the part folders.
package psdi.app.asset;

public class AssetSet extends psdi.mbo.MboSet implements psdi.app.asset.AssetSetRemote
{

    public void moveAsset() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public AssetSet(psdi.mbo.MboServerInterface p0)
    {
        super(p0);
    }
}
