// Stand-in for the host's reconciliation link set (ReconLinkSet): written from the callers in the program.
package psdi.app.reconlink;

public class ReconLinkSet extends psdi.mbo.MboSet implements ReconLinkSetRemote
{
    public ReconLinkSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new ReconLink(ms);
    }
}
