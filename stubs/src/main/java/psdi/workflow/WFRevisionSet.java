// Stand-in for the host's host framework (WFRevisionSet): written from the callers in the program.
package psdi.workflow;

public class WFRevisionSet extends psdi.mbo.MboSet implements psdi.workflow.WFRevisionSetRemote
{

    public WFRevisionSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new WFRevision(ms);
    }
}
