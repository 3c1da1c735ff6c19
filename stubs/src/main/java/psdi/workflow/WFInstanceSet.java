// Stand-in for the host's host framework (WFInstanceSet): written from the callers in the program.
package psdi.workflow;

public class WFInstanceSet extends psdi.mbo.MboSet implements psdi.workflow.WFInstanceSetRemote
{

    public WFInstanceSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new WFInstance(ms);
    }
}
