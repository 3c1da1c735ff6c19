// Stand-in for the host's host framework (FldAssetItemnum): written from the callers in the part folders.
// The item of an asset: one of the ITEM records.
package psdi.app.asset;

public class FldAssetItemnum extends psdi.mbo.MAXTableDomain
{
    public FldAssetItemnum(psdi.mbo.MboValue p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(p0);
        setRelationship("ITEM", "itemnum = :itemnum");
    }
}
