// Stand-in for the host's host framework (WFCallStack): written from the callers in the part folders.
package psdi.workflow;

public class WFCallStack extends psdi.mbo.Mbo implements psdi.workflow.WFCallStackRemote
{

    public psdi.workflow.WFNode getCurrentNode() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public WFCallStack(psdi.mbo.MboSet p0)
    {
        super(p0);
    }
}
