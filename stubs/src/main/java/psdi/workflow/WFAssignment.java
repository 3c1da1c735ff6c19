// Stand-in for the host's host framework (WFAssignment): written from the callers in the part folders.
package psdi.workflow;

public class WFAssignment extends psdi.mbo.Mbo implements psdi.workflow.WFAssignmentRemote
{

    public WFAssignment(psdi.mbo.MboSet p0)
    {
        super(p0);
    }

    public psdi.workflow.WFInstanceRemote getWFInstance() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public boolean isActive() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }
}
