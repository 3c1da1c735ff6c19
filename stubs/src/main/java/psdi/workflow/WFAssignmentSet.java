// Stand-in for the host's host framework (WFAssignmentSet): workflow assignments, as WFAssignment records.
package psdi.workflow;

public class WFAssignmentSet extends psdi.mbo.MboSet
{

    public WFAssignmentSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new WFAssignment(ms);
    }
}
