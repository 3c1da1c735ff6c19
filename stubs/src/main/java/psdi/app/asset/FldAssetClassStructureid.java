// Stand-in for the host's host framework (FldAssetClassStructureid): written from the callers in the part folders.
package psdi.app.asset;

public class FldAssetClassStructureid extends psdi.mbo.MboValueAdapter
{

    public FldAssetClassStructureid(psdi.mbo.MboValue p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
