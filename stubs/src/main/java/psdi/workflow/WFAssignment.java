// Stand-in for the host's host framework (WFAssignment): an assignment of a workflow instance (WFASSIGNMENT: WFID,
// ASSIGNSTATUS); written from the callers in the program.
package psdi.workflow;

public class WFAssignment extends psdi.mbo.Mbo implements psdi.workflow.WFAssignmentRemote
{

    public WFAssignment(psdi.mbo.MboSet ms)
    {
        super(ms);
    }

    /** the workflow instance the assignment is of (WFINSTANCE of its WFID) */
    public psdi.workflow.WFInstanceRemote getWFInstance() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return (WFInstanceRemote) getMboSet("$WFINSTANCE", "WFINSTANCE", "wfid = :wfid").getMbo(0);
    }

    /** whether the assignment waits to be done: its ASSIGNSTATUS is ACTIVE */
    public boolean isActive() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return "ACTIVE".equals(getTranslator().toInternalString("WFASGNSTATUS", getString("ASSIGNSTATUS")));
    }
}
