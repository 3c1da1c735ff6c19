// Stand-in for the host's workflow engine (WFActionSet): a process node's actions, as WFAction records.
package psdi.workflow;

public class WFActionSet extends psdi.mbo.MboSet
{
    public WFActionSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new WFAction(ms);
    }
}
