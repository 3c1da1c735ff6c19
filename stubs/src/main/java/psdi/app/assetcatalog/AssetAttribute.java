// Stand-in for the host's host framework (AssetAttribute): written from the callers in the part folders.
package psdi.app.assetcatalog;

public class AssetAttribute extends psdi.mbo.Mbo implements psdi.app.assetcatalog.AssetAttributeRemote
{

    public AssetAttribute(psdi.mbo.MboSet p0)
    {
        super(p0);
    }

    public java.lang.String getInternalDataType() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
