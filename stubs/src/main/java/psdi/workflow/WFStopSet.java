// Stand-in for the host's workflow engine (WFStopSet): a process's stop nodes (WFSTOP), as WFStop records.
package psdi.workflow;

public class WFStopSet extends psdi.mbo.MboSet implements psdi.workflow.WFStopSetRemote
{
    public WFStopSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new WFStop(ms);
    }
}
