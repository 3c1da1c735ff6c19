// Stand-in for the host's host framework (FldCIAssetNum): written from the callers in the part folders.
package psdi.app.ci;

public class FldCIAssetNum extends psdi.mbo.MAXTableDomain
{

    /** the CI's asset */
    public psdi.mbo.MboSet getMboSet() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return (psdi.mbo.MboSet) getMboValue().getMbo().getMboSet("ASSET");
    }

    /** the CI takes what its asset gives it (CI.actionOnAssetNumFld) */
    public void action() throws psdi.util.MXException, java.rmi.RemoteException
    {
        ((CI) getMboValue().getMbo()).actionOnAssetNumFld(getMboSet().getMbo(0));
    }

    public FldCIAssetNum(psdi.mbo.MboValue p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(p0);
        setRelationship("ASSET", "assetnum = :assetnum");
    }
}
