// Stand-in for the host's host framework (WFSubProcessSet): a subprocess node's rows (WFSUBPROCESS), each a WFSubProcess.
package psdi.workflow;

public class WFSubProcessSet extends psdi.mbo.MboSet
{
    public WFSubProcessSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new WFSubProcess(ms);
    }
}
