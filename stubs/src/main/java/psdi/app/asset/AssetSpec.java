// Stand-in for the host's host framework (AssetSpec): written from the callers in the part folders.
package psdi.app.asset;

public class AssetSpec extends psdi.app.assetcatalog.SpecificationMbo implements psdi.app.asset.AssetSpecRemote
{

    public boolean isSpecModified() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public AssetSpec(psdi.mbo.MboSet p0)
    {
        super(p0);
    }
}
