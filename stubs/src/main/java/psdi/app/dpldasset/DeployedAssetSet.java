// Stand-in for the host's DeployedAssetSet: the deployed assets that discovery found (DEPLOYEDASSET), written from the
// callers in the program.
package psdi.app.dpldasset;

public class DeployedAssetSet extends psdi.mbo.MboSet
{
    public DeployedAssetSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new DeployedAsset(ms);
    }
}
