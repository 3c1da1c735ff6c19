// Stand-in for the host's set of specification attributes (AssetAttributeSet, ASSETATTRIBUTE): its records are AssetAttribute records.
package psdi.app.assetcatalog;

public class AssetAttributeSet extends psdi.mbo.MboSet implements AssetAttributeSetRemote
{
    public AssetAttributeSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new AssetAttribute(ms);
    }
}
