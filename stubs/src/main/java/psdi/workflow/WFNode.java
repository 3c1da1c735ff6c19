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

    /** a node of a process (one a migration brings in) takes the process's name and revision */
    public void appValidate() throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.appValidate();
        psdi.mbo.MboRemote owner = getOwner();
        if (owner instanceof WFProcess)
        {
            setValue("PROCESSNAME", owner.getString("PROCESSNAME"), 11L);
            setValue("PROCESSREV", owner.getInt("PROCESSREV"), 11L);
        }
    }
}
