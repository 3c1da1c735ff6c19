// Stand-in for the host's host framework (WFNode): written from the callers in the program.
package psdi.workflow;

public class WFNode extends psdi.mbo.Mbo
{

    /** the node's detail rows, in the table of its type (WFSTOP, WFSUBPROCESS, WFTASK ...; a wait node's WFWAITLIST); a new
     *  node's detail row is made with it, of its process, revision and number, saved with the node */
    public psdi.mbo.MboSet getCompanionSet() throws psdi.util.MXException, java.rmi.RemoteException
    {
        String type = getTranslator().toInternalString("WFNODETYPE", getString("NODETYPE"));
        psdi.mbo.MboSet companion = (psdi.mbo.MboSet) getMboSet("$COMPANION", "WFWAIT".equals(type) ? "WFWAITLIST" : type, "processname = :processname and processrev = :processrev and nodeid = :nodeid");
        if (toBeAdded() && companion.isEmpty())
            companion.add();
        return companion;
    }

    /** the node's kind, by its NODETYPE */
    public psdi.workflow.NodeDetail getNodeDetail() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new NodeDetail(getTranslator().toInternalString("WFNODETYPE", getString("NODETYPE")));
    }

    /** the actions leaving the node (WFACTION of its OWNERNODEID) */
    public psdi.mbo.MboSet getWorkflowActions() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return (psdi.mbo.MboSet) getMboSet("$WFACTIONS", "WFACTION", "processname = :processname and processrev = :processrev and ownernodeid = :nodeid");
    }

    public WFNode(psdi.mbo.MboSet ms)
    {
        super(ms);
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
