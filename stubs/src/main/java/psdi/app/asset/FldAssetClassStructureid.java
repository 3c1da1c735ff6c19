// Stand-in for the host's host framework (FldAssetClassStructureid): written from the callers in the part folders.
// The classification of an asset: one of the CLASSSTRUCTURE records.
package psdi.app.asset;

public class FldAssetClassStructureid extends psdi.mbo.MAXTableDomain
{
    public FldAssetClassStructureid(psdi.mbo.MboValue p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(p0);
        setRelationship("CLASSSTRUCTURE", "classstructureid = :classstructureid");
    }
}
