// Stand-in for the host's host framework (FldCommonSpecAssetAttrid): written from the callers in the part folders.
package psdi.app.assetcatalog;

public class FldCommonSpecAssetAttrid extends psdi.mbo.MboValueAdapter
{

    public void setValueFromLookup(psdi.mbo.MboRemote p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public FldCommonSpecAssetAttrid(psdi.mbo.MboValue p0) throws psdi.util.MXException
    {
        super(p0);
    }
}
