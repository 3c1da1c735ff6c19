// Stand-in for the host's host framework (WFNode): written from the callers in the part folders.
package psdi.workflow;

public class WFNode extends psdi.mbo.Mbo
{

    public psdi.mbo.MboSet getCompanionSet() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public psdi.workflow.NodeDetail getNodeDetail() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public psdi.mbo.MboSet getWorkflowActions() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public WFNode(psdi.mbo.MboSet p0)
    {
        super(p0);
    }
}
