// Stand-in for the host's host framework (ReassignWFSet): written from the callers in the part folders.
package psdi.workflow.virtual;

public class ReassignWFSet
{

    public void execute() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
