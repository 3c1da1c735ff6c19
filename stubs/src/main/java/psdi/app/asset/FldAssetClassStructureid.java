// Stand-in for the host's host framework (FldAssetClassStructureid): written from the callers in the program.
// The classification of an asset: the common one, which gives the asset its specification rows (ASSETSPECCLASS).
package psdi.app.asset;

public class FldAssetClassStructureid extends psdi.app.assetcatalog.FldCommonClassStructureid
{
    public FldAssetClassStructureid(psdi.mbo.MboValue mbv) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(mbv);
    }
}
