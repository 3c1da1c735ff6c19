// Stand-in for the host's host framework (FldAssetItemnum): written from the callers in the part folders.
package psdi.app.asset;

public class FldAssetItemnum extends psdi.mbo.MboValueAdapter
{

    public psdi.mbo.MboSet getMboSet() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public FldAssetItemnum(psdi.mbo.MboValue p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
