// Stand-in for the host's host framework (WorkflowUtility): written from the callers in the part folders.
package psdi.workflow;

public class WorkflowUtility
{

    public static java.lang.String getSelfServiceApps() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
