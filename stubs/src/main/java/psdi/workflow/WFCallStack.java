// Stand-in for the host's host framework (WFCallStack): a row of a workflow instance's call stack (WFCALLSTACK: WFID,
// CALLSEQ, ACTIVE), the process revision and node the instance is at (PROCESSNAME, PROCESSREV, NODEID).
package psdi.workflow;

public class WFCallStack extends psdi.mbo.Mbo implements psdi.workflow.WFCallStackRemote
{

    /** the node the instance is at (WFNODE) */
    public psdi.workflow.WFNode getCurrentNode() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return (WFNode) getMboSet("$CURRENTNODE", "WFNODE", "processname = :processname and processrev = :processrev and nodeid = :nodeid").getMbo(0);
    }

    public WFCallStack(psdi.mbo.MboSet ms)
    {
        super(ms);
    }
}
