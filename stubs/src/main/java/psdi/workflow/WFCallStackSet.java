// Stand-in for the host's host framework (WFCallStackSet): written from the callers in the part folders.
package psdi.workflow;

public class WFCallStackSet extends psdi.mbo.MboSet implements psdi.workflow.WFCallStackSetRemote
{

    public psdi.workflow.WFCallStack getWFCallStack() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public WFCallStackSet(psdi.mbo.MboServerInterface p0)
    {
        super(p0);
    }

    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new WFCallStack(ms);
    }
}
