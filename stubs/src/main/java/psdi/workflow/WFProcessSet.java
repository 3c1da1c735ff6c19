// Stand-in for the host's host framework (WFProcessSet): written from the callers in the program.
package psdi.workflow;

public class WFProcessSet extends psdi.mbo.MboSet implements psdi.workflow.WFProcessSetRemote
{

    public WFProcessSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new WFProcess(ms);
    }
}
