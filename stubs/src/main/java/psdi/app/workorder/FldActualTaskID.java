// Stand-in for the host's host framework (FldActualTaskID): written from the callers in the program.
// The task of a work order that a record charges: one of the tasks of its work order.
package psdi.app.workorder;

public class FldActualTaskID extends psdi.mbo.MAXTableDomain
{
    public FldActualTaskID(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
    }
}
