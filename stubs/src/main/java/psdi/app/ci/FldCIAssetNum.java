// Stand-in for the host's host framework (FldCIAssetNum): written from the callers in the part folders.
package psdi.app.ci;

public class FldCIAssetNum extends psdi.mbo.MAXTableDomain
{

    /** the CI's asset */
    public psdi.mbo.MboSet getMboSet() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return (psdi.mbo.MboSet) getMboValue().getMbo().getMboSet("ASSET");
    }

    public FldCIAssetNum(psdi.mbo.MboValue p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(p0);
        setRelationship("ASSET", "assetnum = :assetnum");
    }
}
